/*
 * Keeps the game's saved settings and records in two int arrays, sysInfo and sysInfo2, whose slots
 * are addressed by the SYSINFO_ and SYSINFO2_ index constants. It also keeps the current match's
 * character choice in mjData and cData. initData fills the arrays with defaults, save joins them
 * into one buffer with a byte-sum checksum in slot 0 and passes it to Bravinia.save, and load
 * reverses that and returns 0, 1 or 2. Several sysInfo2 slots are packed: the C slots hold
 * per-character state bits, and the ALL, WIN and LOSE slots each hold a tournament counter and a
 * free-match counter of 16 bits. loadCharaDataAll and initResource load character folders, fonts,
 * images and a black sprite through the Appli object passed in as mainObj.
 */
package app;

import bravinia.File;
import bravinia.Bravinia;
import bravinia.g2d.Sprite;

public class GameData {


  /**
   * Bit flags OR-ed into a character's SYSINFO2_C slot. CSTATE_NOTOPEN has no bit set, so
   * isCharaState with it returns false whatever the slot holds.
   */
  public static final int CSTATE_NOTOPEN      = 0x0000;
  public static final int CSTATE_OPEN         = 0x0001;
  public static final int CSTATE_OPEN_PRO     = 0x0002;
  public static final int CSTATE_OPEN_EPI     = 0x0004;

  /**
   * loadCharaDataAll needs exactly this many lines, and the C, ALL, WIN and LOSE blocks each have
   * this many slots.
   */
  public static final int MAX_CHARA_NUM       = 12;


  /**
   * Slots of sysInfo, 8 ints in all. Slot 0 gets the checksum in the saved buffer, and slot 7 gets
   * the CHECK_NO marker.
   */
  public static final int SYSINFO_CRC = 0;
  public static final int SYSINFO_WU_COUNT = SYSINFO_CRC + 1;
  public static final int SYSINFO_FIRSTPRC = 2;
  public static final int SYSINFO_N_TIME1 = 3;
  public static final int SYSINFO_N_TIME2 = 4;
  public static final int SYSINFO_NODATA_5 = 5;
  public static final int SYSINFO_NODATA_6 = 6;
  public static final int SYSINFO_CHECK = 7;

  public static final int SYSINFO_COUNT = SYSINFO_CHECK + 1;

  /**
   * Slots of sysInfo2, each one more than the last. BGM through COIN are 0..3, and SIAI (4)
   * through NAGASIMANGAN (17) form the rule block that initDataSub, backupRule and putBackRule
   * work on.
   */
  public static final int SYSINFO2_BGM = 0;
  public static final int SYSINFO2_SE = SYSINFO2_BGM + 1;
  public static final int SYSINFO2_NAKI = SYSINFO2_SE + 1;
  public static final int SYSINFO2_COIN = SYSINFO2_NAKI + 1;
  public static final int SYSINFO2_SIAI = SYSINFO2_COIN + 1;
  public static final int SYSINFO2_IKASAMA = SYSINFO2_SIAI + 1;
  public static final int SYSINFO2_ENSITU = SYSINFO2_IKASAMA + 1;
  public static final int SYSINFO2_KUITAN = SYSINFO2_ENSITU + 1;

  public static final int SYSINFO2_URADORA = SYSINFO2_KUITAN + 1;
  public static final int SYSINFO2_KANDORA = SYSINFO2_URADORA + 1;
  public static final int SYSINFO2_IPPATU = SYSINFO2_KANDORA + 1;
  public static final int SYSINFO2_RYANFAN = SYSINFO2_IPPATU + 1;
  public static final int SYSINFO2_ATODUKE = SYSINFO2_RYANFAN + 1;
  public static final int SYSINFO2_DAISHARIN = SYSINFO2_ATODUKE + 1;
  public static final int SYSINFO2_RENHO = SYSINFO2_DAISHARIN + 1;
  public static final int SYSINFO2_SANRENKOU = SYSINFO2_RENHO + 1;
  public static final int SYSINFO2_SURENKOU = SYSINFO2_SANRENKOU + 1;


  public static final int SYSINFO2_NAGASIMANGAN = SYSINFO2_SURENKOU + 1;


  /**
   * SOUND is 18 and ANIMA is 19. Both are switched on by initData.
   */
  public static final int SYSINFO2_SOUND = SYSINFO2_NAGASIMANGAN + 1;



  public static final int SYSINFO2_ANIMA = SYSINFO2_SOUND + 1;



  /**
   * TUMO is 20. The TOUR, TON and HANSOU groups follow at 21..26, 27..32 and 33..38, each made of
   * an ALL count, a MAX and four rank slots.
   */
  public static final int SYSINFO2_TUMO = SYSINFO2_ANIMA + 1;
  public static final int SYSINFO2_TOUR_ALL = SYSINFO2_TUMO + 1;
  public static final int SYSINFO2_TOUR_MAX = SYSINFO2_TOUR_ALL + 1;
  public static final int SYSINFO2_TOUR_TOP = SYSINFO2_TOUR_MAX + 1;
  public static final int SYSINFO2_TOUR_2ND = SYSINFO2_TOUR_TOP + 1;
  public static final int SYSINFO2_TOUR_3RD = SYSINFO2_TOUR_2ND + 1;
  public static final int SYSINFO2_TOUR_4TH = SYSINFO2_TOUR_3RD + 1;
  public static final int SYSINFO2_TON_ALL = SYSINFO2_TOUR_4TH + 1;
  public static final int SYSINFO2_TON_MAX = SYSINFO2_TON_ALL + 1;
  public static final int SYSINFO2_TON_TOP = SYSINFO2_TON_MAX + 1;
  public static final int SYSINFO2_TON_2ND = SYSINFO2_TON_TOP + 1;
  public static final int SYSINFO2_TON_3RD = SYSINFO2_TON_2ND + 1;
  public static final int SYSINFO2_TON_4TH = SYSINFO2_TON_3RD + 1;
  public static final int SYSINFO2_HANSOU_ALL = SYSINFO2_TON_4TH + 1;
  public static final int SYSINFO2_HANSOU_MAX = SYSINFO2_HANSOU_ALL + 1;
  public static final int SYSINFO2_HANSOU_TOP = SYSINFO2_HANSOU_MAX + 1;
  public static final int SYSINFO2_HANSOU_2ND = SYSINFO2_HANSOU_TOP + 1;
  public static final int SYSINFO2_HANSOU_3RD = SYSINFO2_HANSOU_2ND + 1;
  public static final int SYSINFO2_HANSOU_4TH = SYSINFO2_HANSOU_3RD + 1;
  /**
   * C00 is set to 77 directly, the slot right after TOUR_CHARA (76), so C00..C11 take 77..88. ALL,
   * WIN and LOSE continue from HANSOU_4TH at 39..50, 51..62 and 63..74.
   */
  public static final int SYSINFO2_C00 = 77;
  public static final int SYSINFO2_C01 = SYSINFO2_C00 + 1;
  public static final int SYSINFO2_C02 = SYSINFO2_C01 + 1;
  public static final int SYSINFO2_C03 = SYSINFO2_C02 + 1;
  public static final int SYSINFO2_C04 = SYSINFO2_C03 + 1;
  public static final int SYSINFO2_C05 = SYSINFO2_C04 + 1;
  public static final int SYSINFO2_C06 = SYSINFO2_C05 + 1;
  public static final int SYSINFO2_C07 = SYSINFO2_C06 + 1;
  public static final int SYSINFO2_C08 = SYSINFO2_C07 + 1;
  public static final int SYSINFO2_C09 = SYSINFO2_C08 + 1;
  public static final int SYSINFO2_C10 = SYSINFO2_C09 + 1;
  public static final int SYSINFO2_C11 = SYSINFO2_C10 + 1;
  public static final int SYSINFO2_ALL_C00 = SYSINFO2_HANSOU_4TH + 1;
  public static final int SYSINFO2_ALL_C01 = SYSINFO2_ALL_C00 + 1;
  public static final int SYSINFO2_ALL_C02 = SYSINFO2_ALL_C01 + 1;
  public static final int SYSINFO2_ALL_C03 = SYSINFO2_ALL_C02 + 1;
  public static final int SYSINFO2_ALL_C04 = SYSINFO2_ALL_C03 + 1;
  public static final int SYSINFO2_ALL_C05 = SYSINFO2_ALL_C04 + 1;
  public static final int SYSINFO2_ALL_C06 = SYSINFO2_ALL_C05 + 1;
  public static final int SYSINFO2_ALL_C07 = SYSINFO2_ALL_C06 + 1;
  public static final int SYSINFO2_ALL_C08 = SYSINFO2_ALL_C07 + 1;
  public static final int SYSINFO2_ALL_C09 = SYSINFO2_ALL_C08 + 1;
  public static final int SYSINFO2_ALL_C10 = SYSINFO2_ALL_C09 + 1;
  public static final int SYSINFO2_ALL_C11 = SYSINFO2_ALL_C10 + 1;
  public static final int SYSINFO2_WIN_C00 = SYSINFO2_ALL_C11 + 1;
  public static final int SYSINFO2_WIN_C01 = SYSINFO2_WIN_C00 + 1;
  public static final int SYSINFO2_WIN_C02 = SYSINFO2_WIN_C01 + 1;
  public static final int SYSINFO2_WIN_C03 = SYSINFO2_WIN_C02 + 1;
  public static final int SYSINFO2_WIN_C04 = SYSINFO2_WIN_C03 + 1;
  public static final int SYSINFO2_WIN_C05 = SYSINFO2_WIN_C04 + 1;
  public static final int SYSINFO2_WIN_C06 = SYSINFO2_WIN_C05 + 1;
  public static final int SYSINFO2_WIN_C07 = SYSINFO2_WIN_C06 + 1;
  public static final int SYSINFO2_WIN_C08 = SYSINFO2_WIN_C07 + 1;
  public static final int SYSINFO2_WIN_C09 = SYSINFO2_WIN_C08 + 1;
  public static final int SYSINFO2_WIN_C10 = SYSINFO2_WIN_C09 + 1;
  public static final int SYSINFO2_WIN_C11 = SYSINFO2_WIN_C10 + 1;
  public static final int SYSINFO2_LOSE_C00 = SYSINFO2_WIN_C11 + 1;
  public static final int SYSINFO2_LOSE_C01 = SYSINFO2_LOSE_C00 + 1;
  public static final int SYSINFO2_LOSE_C02 = SYSINFO2_LOSE_C01 + 1;
  public static final int SYSINFO2_LOSE_C03 = SYSINFO2_LOSE_C02 + 1;
  public static final int SYSINFO2_LOSE_C04 = SYSINFO2_LOSE_C03 + 1;
  public static final int SYSINFO2_LOSE_C05 = SYSINFO2_LOSE_C04 + 1;
  public static final int SYSINFO2_LOSE_C06 = SYSINFO2_LOSE_C05 + 1;
  public static final int SYSINFO2_LOSE_C07 = SYSINFO2_LOSE_C06 + 1;
  public static final int SYSINFO2_LOSE_C08 = SYSINFO2_LOSE_C07 + 1;
  public static final int SYSINFO2_LOSE_C09 = SYSINFO2_LOSE_C08 + 1;
  public static final int SYSINFO2_LOSE_C10 = SYSINFO2_LOSE_C09 + 1;
  public static final int SYSINFO2_LOSE_C11 = SYSINFO2_LOSE_C10 + 1;
  /**
   * The saved tournament stage and character sit at 75 and 76.
   */
  public static final int SYSINFO2_TOUR_STATE     = SYSINFO2_LOSE_C11 + 1;
  public static final int SYSINFO2_TOUR_CHARA     = SYSINFO2_TOUR_STATE + 1;
  /**
   * The YAKU slots run from 90 to 157.
   */
  public static final int SYSINFO2_YAKU_00        = 90;
  public static final int SYSINFO2_YAKU_01        = SYSINFO2_YAKU_00 + 1;
  public static final int SYSINFO2_YAKU_02        = SYSINFO2_YAKU_01 + 1;
  public static final int SYSINFO2_YAKU_03        = SYSINFO2_YAKU_02 + 1;
  public static final int SYSINFO2_YAKU_04        = SYSINFO2_YAKU_03 + 1;
  public static final int SYSINFO2_YAKU_05        = SYSINFO2_YAKU_04 + 1;
  public static final int SYSINFO2_YAKU_06        = SYSINFO2_YAKU_05 + 1;
  public static final int SYSINFO2_YAKU_07        = SYSINFO2_YAKU_06 + 1;
  public static final int SYSINFO2_YAKU_08        = SYSINFO2_YAKU_07 + 1;
  public static final int SYSINFO2_YAKU_09        = SYSINFO2_YAKU_08 + 1;
  public static final int SYSINFO2_YAKU_10        = SYSINFO2_YAKU_09 + 1;
  public static final int SYSINFO2_YAKU_11        = SYSINFO2_YAKU_10 + 1;
  public static final int SYSINFO2_YAKU_12        = SYSINFO2_YAKU_11 + 1;
  public static final int SYSINFO2_YAKU_13        = SYSINFO2_YAKU_12 + 1;
  public static final int SYSINFO2_YAKU_14        = SYSINFO2_YAKU_13 + 1;
  public static final int SYSINFO2_YAKU_15        = SYSINFO2_YAKU_14 + 1;
  public static final int SYSINFO2_YAKU_16        = SYSINFO2_YAKU_15 + 1;
  public static final int SYSINFO2_YAKU_17        = SYSINFO2_YAKU_16 + 1;
  public static final int SYSINFO2_YAKU_18        = SYSINFO2_YAKU_17 + 1;
  public static final int SYSINFO2_YAKU_19        = SYSINFO2_YAKU_18 + 1;
  public static final int SYSINFO2_YAKU_20        = SYSINFO2_YAKU_19 + 1;
  public static final int SYSINFO2_YAKU_21        = SYSINFO2_YAKU_20 + 1;
  public static final int SYSINFO2_YAKU_22        = SYSINFO2_YAKU_21 + 1;
  public static final int SYSINFO2_YAKU_23        = SYSINFO2_YAKU_22 + 1;
  public static final int SYSINFO2_YAKU_24        = SYSINFO2_YAKU_23 + 1;
  public static final int SYSINFO2_YAKU_25        = SYSINFO2_YAKU_24 + 1;
  public static final int SYSINFO2_YAKU_26        = SYSINFO2_YAKU_25 + 1;
  public static final int SYSINFO2_YAKU_27        = SYSINFO2_YAKU_26 + 1;
  public static final int SYSINFO2_YAKU_28        = SYSINFO2_YAKU_27 + 1;
  public static final int SYSINFO2_YAKU_29        = SYSINFO2_YAKU_28 + 1;
  public static final int SYSINFO2_YAKU_30        = SYSINFO2_YAKU_29 + 1;
  public static final int SYSINFO2_YAKU_31        = SYSINFO2_YAKU_30 + 1;
  public static final int SYSINFO2_YAKU_32        = SYSINFO2_YAKU_31 + 1;
  public static final int SYSINFO2_YAKU_33        = SYSINFO2_YAKU_32 + 1;
  public static final int SYSINFO2_YAKU_34        = SYSINFO2_YAKU_33 + 1;
  public static final int SYSINFO2_YAKU_35        = SYSINFO2_YAKU_34 + 1;
  public static final int SYSINFO2_YAKU_36        = SYSINFO2_YAKU_35 + 1;
  public static final int SYSINFO2_YAKU_37        = SYSINFO2_YAKU_36 + 1;
  public static final int SYSINFO2_YAKU_38        = SYSINFO2_YAKU_37 + 1;
  public static final int SYSINFO2_YAKU_39        = SYSINFO2_YAKU_38 + 1;
  public static final int SYSINFO2_YAKU_40        = SYSINFO2_YAKU_39 + 1;
  public static final int SYSINFO2_YAKU_41        = SYSINFO2_YAKU_40 + 1;
  public static final int SYSINFO2_YAKU_42        = SYSINFO2_YAKU_41 + 1;
  public static final int SYSINFO2_YAKU_43        = SYSINFO2_YAKU_42 + 1;
  public static final int SYSINFO2_YAKU_44        = SYSINFO2_YAKU_43 + 1;
  public static final int SYSINFO2_YAKU_45        = SYSINFO2_YAKU_44 + 1;
  public static final int SYSINFO2_YAKU_46        = SYSINFO2_YAKU_45 + 1;
  public static final int SYSINFO2_YAKU_47        = SYSINFO2_YAKU_46 + 1;
  public static final int SYSINFO2_YAKU_48        = SYSINFO2_YAKU_47 + 1;
  public static final int SYSINFO2_YAKU_49        = SYSINFO2_YAKU_48 + 1;
  public static final int SYSINFO2_YAKU_50        = SYSINFO2_YAKU_49 + 1;
  public static final int SYSINFO2_YAKU_51        = SYSINFO2_YAKU_50 + 1;
  public static final int SYSINFO2_YAKU_52        = SYSINFO2_YAKU_51 + 1;
  public static final int SYSINFO2_YAKU_53        = SYSINFO2_YAKU_52 + 1;
  public static final int SYSINFO2_YAKU_54        = SYSINFO2_YAKU_53 + 1;
  public static final int SYSINFO2_YAKU_55        = SYSINFO2_YAKU_54 + 1;
  public static final int SYSINFO2_YAKU_56        = SYSINFO2_YAKU_55 + 1;
  public static final int SYSINFO2_YAKU_57        = SYSINFO2_YAKU_56 + 1;
  public static final int SYSINFO2_YAKU_58        = SYSINFO2_YAKU_57 + 1;
  public static final int SYSINFO2_YAKU_59        = SYSINFO2_YAKU_58 + 1;
  public static final int SYSINFO2_YAKU_60        = SYSINFO2_YAKU_59 + 1;
  public static final int SYSINFO2_YAKU_61        = SYSINFO2_YAKU_60 + 1;
  public static final int SYSINFO2_YAKU_62        = SYSINFO2_YAKU_61 + 1;
  public static final int SYSINFO2_YAKU_63        = SYSINFO2_YAKU_62 + 1;
  public static final int SYSINFO2_YAKU_64        = SYSINFO2_YAKU_63 + 1;
  public static final int SYSINFO2_YAKU_65        = SYSINFO2_YAKU_64 + 1;
  public static final int SYSINFO2_YAKU_66        = SYSINFO2_YAKU_65 + 1;
  public static final int SYSINFO2_YAKU_67        = SYSINFO2_YAKU_66 + 1;

  /**
   * Length of sysInfo2. save and load move exactly this many ints after the 8 sysInfo ints, 256 in
   * all, so changing it changes the saved layout.
   */
  public static final int SYSINFO2_COUNT = 248;

  
  public static final int [] FLAG_IMG_QUARTER = { 1, 17, 33, 49 };

  /**
   * Stage values kept in the SYSINFO2_TOUR_STATE slot and in the tour_state field.
   */
  public static final int TOUR_PRO        = 0;
  public static final int TOUR_YOSEN      = 1;
  public static final int TOUR_SEMIFINAL  = 2;
  public static final int TOUR_FINAL      = 3;
  public static final int TOUR_EPI        = 4;

  /**
   * Full character list built by loadCharaDataAll. It is null before that call and after a
   * line-count mismatch.
   */
  private CCData[] cDataAll = null;


  /**
   * Four selected-character slots: index 0 is the player and 1..3 are CPU numbers 0..2.
   * initSelectCharaNo replaces the array with fresh objects.
   */
  public CCData[] cData;

  public int [] old_soft_key = new int [] { -1, -1 };
  /**
   * Copy of the rule block taken by backupRule. It is null when no copy is waiting, and
   * putBackRule then returns false.
   */
  public int [] backup;

  /**
   * Kept apart from the SYSINFO2_TOUR slots: setTourData and checkSaveTournament change only the
   * sysInfo2 copies.
   */
  public int tour_state;
  public int tour_chara;

  /**
   * Caps for counters. addRecordChara enforces MAX_SYSINFO2_CHARA, and test_max fills other
   * counters to one below their caps.
   */
  public static final int MAX_SYSINFO2_ALL = 9999;
  public static final int MAX_SYSINFO2_RANK = 9999;
  public static final int MAX_SYSINFO2_CHARA = 999;
  public static final int MAX_SYSINFO2_TEN = 999999;
  public static final int MAX_SYSINFO2_YAKU = 99999;

  /**
   * initData writes this marker into sysInfo[SYSINFO_CHECK]. load returns 1 when a buffer passes
   * the checksum but lacks it.
   */
  public static final int CHECK_NO = 0x12345678;

  public boolean bGetNew;


  /**
   * Created by initResource; null until then.
   */
  private Sprite spr;

  public static final String STR_NOT_OPEN = "\uff1f\uff1f\uff1f\uff1f";

  public static final String PATH_CHARALIST = "res/charaList.txt";

  /**
   * Both arrays are created once in the constructor and returned by reference from getSysInfo and
   * getSysInfo2, so callers write straight into the data that save stores.
   */
  private int[] sysInfo = null;
  private int[] sysInfo2 = null;
  /**
   * 88 ints, returned by reference from getMjData; only the selection slots are set in this class.
   */
  private int[] mjData = null;

  public CycloneMj cMj = null;

  /**
   * Resource ids passed to Appli. initResource loads only the font and image ids 2..8.
   */
  public static final int RESID_BGM = 0;
  public static final int RESID_SE = 1;
  public static final int RESID_FONT_DEFAULT = 2;
  public static final int RESID_FONT_SMALL = 3;
  public static final int RESID_FONT_LARGE = 4;
  public static final int RESID_SOFT = 5;
  public static final int RESID_FRM_DIALOG = 6;
  public static final int RESID_FRM_DIALOG2 = 7;
  public static final int RESID_CURSOR = 8;
  public static final int RESID_NUM = 9;

  public static final int FONT_SIZE_DEFAULT = 24;
  public static final int FONT_SIZE_SMALL = 32;
  public static final int FONT_SIZE_LARGE = 48;

  public static final int[] ANIMA_CUR_DATA = new int[] {
    12,
    0, 0,
    0, 3,
    0, 1,
    6, 0,
    2, 9,
    0, 1,
  };
  public static final int[] ANIMA_METEOR_DATA = new int[] {
    6,
    0, 0,
    0, 1,
    0, 1,
    2, 0,
    2, 3,
    0, 3,
    4, 0,
    4, 5,
    5,
  };



  /**
   * Allocates the arrays first because initSelectCharaNo writes into mjData. sysInfo and sysInfo2
   * stay all zero here, so the CHECK marker and the defaults appear only after initData or a
   * successful load.
   */
  public GameData(Object mainObj) {
    sysInfo = new int[SYSINFO_COUNT];
    sysInfo2 = new int[SYSINFO2_COUNT];
    mjData = new int[88];

    initSelectCharaNo();

    clearCharaDataAll();

    tour_state = TOUR_PRO;
    tour_chara = -1;

    bGetNew = false;

    spr = null;
  }

  /**
   * Drops the reference only. loadCharaDataAll calls it first so that a failed load leaves null
   * behind.
   */
  public void clearCharaDataAll() {
    cDataAll = null;
  }

  /**
   * Reads res/charaList.txt and needs exactly MAX_CHARA_NUM lines; each line names a folder under
   * res/ that fills one CCData, so a line abc gives res/abc/. Any other line count leaves cDataAll
   * null, prints a message and returns null.
   */
  public CCData[] loadCharaDataAll(Object mainObj) {
    Appli appli = (Appli)mainObj;

    clearCharaDataAll();

    File f = appli.loadFile(PATH_CHARALIST);

    LineBuffer lbList = new LineBuffer(new String(f.get()));

    // The file is released as soon as its text is in the LineBuffer, before any character folder
    // is loaded.
    appli.releaseFile(PATH_CHARALIST);

    if(MAX_CHARA_NUM == lbList.GetLineCount()) {
      int i;

      cDataAll = new CCData[MAX_CHARA_NUM];

      for(i=0 ; i<MAX_CHARA_NUM ; i++) {
        cDataAll[i] = new CCData();
        cDataAll[i].setData(mainObj, "res/" + lbList.GetLine(i) + "/");
      }
    }
    else {
      cDataAll = null;
      System.out.println("GameData.loadCharaData max chara num error.");
    }

    return cDataAll;
  }

  /**
   * Releases what Appli holds, then loads three fonts and four images under their RESID ids and
   * builds a black sprite.
   */
  public void initResource(Object mainObj) {
    Appli appli = (Appli)mainObj;

    appli.releaseResource();

    appli.loadFont(RESID_FONT_DEFAULT, 0, 0, FONT_SIZE_DEFAULT);
    appli.loadFont(RESID_FONT_SMALL, 0, 0, FONT_SIZE_SMALL);
    appli.loadFont(RESID_FONT_LARGE, 0, 0, FONT_SIZE_LARGE);
    appli.loadImage(RESID_SOFT, "res/softkey.gif");
    appli.loadImage(RESID_FRM_DIALOG, "res/frm_dialog.gif");
    appli.loadImage(RESID_FRM_DIALOG2, "res/frm_dialog2.gif");
    appli.loadImage(RESID_CURSOR, "res/cursorMini.gif");

    // w is the screen width left after 480 scaled units. For example, SCREEN_W 1280 with
    // ScreenRate 2.0 gives 1280 - 960 = 320, and the sprite is then 320 wide and the full screen
    // height.
    int w = appli.SCREEN_W - (int)(480.0F * appli.ScreenRate);

    spr = appli.createSprite(-1, true);
    spr.setUV(0, 0, w, appli.SCREEN_H);
    spr.setColor(0, 0, 0);

    // Placed at x SCREEN_W + w and at half the screen height, with priority -256 and flag 1 passed
    // to the Sprite.
    spr.setPos(appli.SCREEN_W+w, appli.SCREEN_H/2);
    spr.setPriority(-256);
    spr.setFlag(1);
  }

  /**
   * Clears the player and CPU ids and replaces cData with four new CCData objects. Anyone holding
   * the old array still sees the old objects.
   */
  public void initSelectCharaNo() {
    // mjData[68] holds the player's character, mjData[0..2] the CPU characters
    mjData[68] = -1;
    mjData[0] = -1;
    mjData[1] = -1;
    mjData[2] = -1;
    cData = null;
    cData = new CCData[4];
    for (int i=0; i<cData.length; i++) {
      cData[i] = new CCData();
    }
  }

  public int getPcCharaNo() {
    return mjData[68];
  }

  /**
   * With null, slot 0 is cleared and the id becomes -1. Otherwise the id comes from data.id, and
   * data is copied into the existing cData[0] rather than stored by reference.
   */
  public void setPcCharaNo(CCData data) {
    if(null == data) {
      mjData[68] = -1;
      cData[0].clear();
    }
    else {
      mjData[68] = data.id;
      cData[0].copy(data);
    }
  }

  /**
   * no is the CPU number 0..2 and is read from mjData[no] with no range check.
   */
  public int getComCharaNo(int no) {
    return mjData[no];
  }

  /**
   * no must be 0..2 because the id goes to mjData[no] and the character to cData[no + 1]. With no
   * 3, mjData[3] is written and then cData[4] is out of bounds.
   */
  public void setComCharaNo(int no, CCData data) {
    if(null == data) {
      mjData[no] = -1;
      cData[no + 1].clear();
    }
    else {
      mjData[no] = data.id;
      cData[no + 1].copy(data);
    }
  }

  public int[] getMjData() {
    return mjData;
  }

  /**
   * Returns true only when the saved tournament state is above TOUR_YOSEN and not TOUR_EPI, and
   * its character is within 0..MAX_CHARA_NUM-1. Otherwise it resets both fields to TOUR_PRO and
   * -1 before returning false.
   */
  public boolean checkSaveTournament() {
    boolean ret = true;

    // For example, state TOUR_SEMIFINAL (2) with character 5 passes. State TOUR_YOSEN (1) or
    // TOUR_EPI (4), or character -1 or 12, causes the reset.
    if(TOUR_YOSEN >= sysInfo2[SYSINFO2_TOUR_STATE]
    ||TOUR_EPI == sysInfo2[SYSINFO2_TOUR_STATE]
    ||0 > sysInfo2[SYSINFO2_TOUR_CHARA]
    ||MAX_CHARA_NUM <= sysInfo2[SYSINFO2_TOUR_CHARA]) {

      ret = false;

      sysInfo2[SYSINFO2_TOUR_STATE] = TOUR_PRO;
      sysInfo2[SYSINFO2_TOUR_CHARA] = -1;
    }

    return ret;
  }

  /**
   * dat needs at least two elements. A null dat is ignored and nothing is written.
   */
  public void getTourData(int[] dat) {
    if(null != dat) {
      dat[0] = sysInfo2[SYSINFO2_TOUR_STATE];
      dat[1] = sysInfo2[SYSINFO2_TOUR_CHARA];
    }
  }

  /**
   * Stores the values with no range check; checkSaveTournament rejects bad values later.
   */
  public void setTourData(int state, int no) {
    sysInfo2[SYSINFO2_TOUR_STATE] = state;
    sysInfo2[SYSINFO2_TOUR_CHARA] = no;
  }

  /**
   * True when any bit of state is set in the character's C slot. For example, a slot of 3
   * (OPEN|OPEN_PRO) gives true for state 6, because bit 2 matches, and false for state 4. charaNo
   * 0..11 maps to slots 77..88 with no range check.
   */
  public boolean isCharaState(int charaNo, int state) {
    return !(0 == (sysInfo2[SYSINFO2_C00+charaNo] & state));
  }

  /**
   * Only adds bits. Nothing in this class clears a state bit except initData's full reset.
   */
  public void setCharaState(int charaNo, int state) {
    sysInfo2[SYSINFO2_C00+charaNo] |= state;
  }

  /**
   * Counts characters 0..11 with any bit of state set. Right after initData, CSTATE_OPEN gives 4.
   */
  public int getCharaStateNum(int state) {
    int ret = 0;

    for(int i=0 ; i<MAX_CHARA_NUM ; i++) {
      if(isCharaState(i, state)) ret++;
    }

    return ret;
  }

  /**
   * Returns the live array, so writes through it skip the range check in setSysInfo.
   */
  public int[] getSysInfo() {
    return sysInfo;
  }

  /**
   * An out-of-range index returns false and changes nothing.
   */
  public boolean setSysInfo(int index, int val) {
    if(0 <= index && SYSINFO_COUNT > index) {
      sysInfo[index] = val;

      return true;
    }

    return false;
  }

  public int[] getSysInfo2() {
    return sysInfo2;
  }

  public boolean setSysInfo2(int index, int val) {
    if(0 <= index && SYSINFO2_COUNT > index) {
      sysInfo2[index] = val;

      return true;
    }

    return false;
  }

  /**
   * Sets all slots to zero, then writes the CHECK marker, turns the sound and animation flags on,
   * sets the three MAX records to 25000, opens characters 0..3, clears the tournament character
   * and finally applies the rule defaults.
   */
  public void initData() {
    int i;

    for(i=0 ; i<sysInfo.length ; i++) sysInfo[i] = 0;
    for(i=0 ; i<sysInfo2.length ; i++) sysInfo2[i] = 0;

    sysInfo[SYSINFO_CHECK] = CHECK_NO;

    sysInfo2[SYSINFO2_BGM] = 1;
    sysInfo2[SYSINFO2_SE] = 1;
    sysInfo2[SYSINFO2_NAKI] = 1;
    sysInfo2[SYSINFO2_SOUND] = 1;
    sysInfo2[SYSINFO2_ANIMA] = 1;
    sysInfo2[SYSINFO2_TUMO] = 0;
    sysInfo2[SYSINFO2_TOUR_MAX] = sysInfo2[SYSINFO2_TON_MAX] = sysInfo2[SYSINFO2_HANSOU_MAX] = 25000;
    sysInfo2[SYSINFO2_C00+0] = 
    sysInfo2[SYSINFO2_C00+1] = 
    sysInfo2[SYSINFO2_C00+2] = 
    sysInfo2[SYSINFO2_C00+3] = CSTATE_OPEN;
    sysInfo2[SYSINFO2_TOUR_CHARA] = -1;

    initDataSub();
  }

  /**
   * Sets defaults for the same 14 slots, SIAI through NAGASIMANGAN, that backupRule copies. BGM,
   * SE, NAKI and COIN are outside this block.
   */
  public void initDataSub() {
    sysInfo2[SYSINFO2_ENSITU] = 0;
    sysInfo2[SYSINFO2_IKASAMA] = 0;
    sysInfo2[SYSINFO2_SIAI] = 0;
    sysInfo2[SYSINFO2_KUITAN] = 1;
    sysInfo2[SYSINFO2_URADORA] = 1;
    sysInfo2[SYSINFO2_KANDORA] = 1;
    sysInfo2[SYSINFO2_IPPATU] = 1;
    sysInfo2[SYSINFO2_RYANFAN] = 0;
    sysInfo2[SYSINFO2_ATODUKE] = 1;
    sysInfo2[SYSINFO2_DAISHARIN] = 0;
    sysInfo2[SYSINFO2_RENHO] = 0;
    sysInfo2[SYSINFO2_SANRENKOU] = 0;
    sysInfo2[SYSINFO2_SURENKOU] = 0;
    sysInfo2[SYSINFO2_NAGASIMANGAN] = 0;
  }

  /**
   * Copies slots 4..17 into a new array of 14 ints, replacing any earlier copy.
   */
  public void backupRule() {
    int i;

    backup = null;
    backup = new int [SYSINFO2_NAGASIMANGAN - SYSINFO2_SIAI + 1];

    for(i=0 ; i<backup.length ; i++) backup[i] = sysInfo2[SYSINFO2_SIAI + i];
  }

  /**
   * Restores the copy once and then drops it, so a second call returns false until backupRule runs
   * again.
   */
  public boolean putBackRule() {
    int i;

    if(null != backup) {
      for(i=0 ; i<backup.length ; i++) sysInfo2[SYSINFO2_SIAI + i] = backup[i];

      backup = null;

      return true;
    }

    return false;
  }

  /**
   * dat must hold at least three ints. On a bad charaNo, or a type other than TASK_TOURNAMENT or
   * TASK_FREE, dat is left untouched and false is returned.
   */
  public boolean getRecordChara(int type, int charaNo, int[] dat) {
    int shift;
    boolean ret = true;

    if(0<=charaNo && MAX_CHARA_NUM>charaNo && (Appli.TASK_TOURNAMENT==type || Appli.TASK_FREE==type)) {
      dat[0] = dat[1] = dat[2] = 0;

      // tournament records are kept in the upper 16 bits, others in the lower 16 bits
      shift = (Appli.TASK_TOURNAMENT == type) ? 16 : 0;

      // The mask after the shift removes the other half. For a slot of 0x000A0002, the tournament
      // read gives 10 and the free read gives 2.
      dat[0] = (sysInfo2[SYSINFO2_ALL_C00+charaNo] >> shift) & 0xffff;
      dat[1] = (sysInfo2[SYSINFO2_WIN_C00+charaNo] >> shift) & 0xffff;
      dat[2] = (sysInfo2[SYSINFO2_LOSE_C00+charaNo] >> shift) & 0xffff;
    }
    else {
      ret = false;
    }

    return ret;
  }

  /**
   * With valid input, the ALL counter goes up by one, then LOSE goes up when result is 0 and WIN
   * for any other result. The current values come from getRecordChara, so both methods must use
   * the same half for each type.
   */
  public boolean addRecordChara(int type, int charaNo, int result) {
    boolean ret = true;
    int [] buf = new int [3];

    if(0<=charaNo && MAX_CHARA_NUM>charaNo && (Appli.TASK_TOURNAMENT==type || Appli.TASK_FREE==type)) {
      getRecordChara(type, charaNo, buf);

      buf[0]++;

      // Counts stop at 999, so a counter already at 999 stays at 999.
      if(MAX_SYSINFO2_CHARA < buf[0])
        buf[0] = MAX_SYSINFO2_CHARA;

      // Each ALL/WIN/LOSE slot packs two 16-bit counters: the tournament in the high half, the
      // free match in the low half. For example, 0x00030005 means 3 for the tournament and 5 for
      // the free match.
      // Masking keeps the untouched half intact, and the cap of 999 keeps each counter within 16
      // bits.
      if(Appli.TASK_TOURNAMENT == type) {
        sysInfo2[SYSINFO2_ALL_C00+charaNo] &= 0xffff;
        sysInfo2[SYSINFO2_ALL_C00+charaNo] |= (buf[0]<<16) & 0xffff0000;
      }
      else {
        sysInfo2[SYSINFO2_ALL_C00+charaNo] &= 0xffff0000;
        sysInfo2[SYSINFO2_ALL_C00+charaNo] |= buf[0] & 0xffff;
      }

      // Trace of a tournament loss on a LOSE slot of 0x00020007: the high half 2 becomes 3, the
      // mask keeps 0x0007, and the slot becomes 0x00030007.
      if(0 == result) {
        buf[2]++;

        if(MAX_SYSINFO2_CHARA < buf[2])
          buf[2] = MAX_SYSINFO2_CHARA;

        if(Appli.TASK_TOURNAMENT == type) {
          sysInfo2[SYSINFO2_LOSE_C00+charaNo] &= 0xffff;
          sysInfo2[SYSINFO2_LOSE_C00+charaNo] |= (buf[2]<<16) & 0xffff0000;
        }
        else {
          sysInfo2[SYSINFO2_LOSE_C00+charaNo] &= 0xffff0000;
          sysInfo2[SYSINFO2_LOSE_C00+charaNo] |= buf[2] & 0xffff;
        }
      }
      else {
        buf[1]++;

        if(MAX_SYSINFO2_CHARA < buf[1])
          buf[1] = MAX_SYSINFO2_CHARA;

        if(Appli.TASK_TOURNAMENT == type) {
          sysInfo2[SYSINFO2_WIN_C00+charaNo] &= 0xffff;
          sysInfo2[SYSINFO2_WIN_C00+charaNo] |= (buf[1]<<16) & 0xffff0000;
        }
        else {
          sysInfo2[SYSINFO2_WIN_C00+charaNo] &= 0xffff0000;
          sysInfo2[SYSINFO2_WIN_C00+charaNo] |= buf[1] & 0xffff;
        }
      }
    }
    else {
      System.out.println("addRecordChara error.");
      ret = false;
    }

    return ret;
  }


  /**
   * Builds one buffer of 256 ints, sysInfo first and sysInfo2 after it, and puts the checksum only
   * into that buffer. sysInfo[SYSINFO_CRC] in memory keeps its old value. Any exception makes it
   * return false.
   */
  public boolean save(Object mainObj) {
    Appli appli = (Appli)mainObj;

    boolean ret = false;
    int i;
    int crc;

    try {

      int [] buf = new int [SYSINFO_COUNT + SYSINFO2_COUNT];

      System.arraycopy(sysInfo, 0, buf, 0, SYSINFO_COUNT);
      System.arraycopy(sysInfo2, 0, buf, SYSINFO_COUNT, SYSINFO2_COUNT);

      // The bytes are used only for the sum; the int buffer is what gets saved.
      byte [] bufByte = Bravinia.toByte(buf);

      // checksum over every byte after the checksum slot itself
      for(i=4, crc=0 ; i<bufByte.length ; i++) {
        // Java bytes are signed, so each adds a value from -128 to 127, and the sum can be
        // negative.
        crc += bufByte[i];
      }

      // Written after summing. load repeats the same sum from byte 4 and compares it with this
      // slot.
      buf[SYSINFO_CRC] = crc;

      bufByte = null;

      Bravinia.save(0, 0, buf, appli.getContext());


      ret = true;
      buf = null;
    }
    catch (Exception e) {
        System.err.println("GameData.save e : " + e.toString());
    }


    return ret;
  }

  /**
   * Returns 0 when both the checksum and the CHECK marker match, 1 on either mismatch, and 2 if
   * anything throws. On a checksum mismatch the arrays are left as they were, but on a CHECK
   * mismatch they already hold the loaded values.
   */
  public int load(Object mainObj) {
    Appli appli = (Appli)mainObj;

    int i;
    int crc;
    int ret = 0;

    try {
      // The checksum covers the whole returned buffer from byte 4 onward, so it matches only if
      // that buffer sums the same way as the one save wrote.
      int [] buf = Bravinia.load(0, 0, 1024, appli.getContext());
      byte [] bufByte = Bravinia.toByte(buf);

      for(i=4, crc=0 ; i<bufByte.length ; i++) {
        crc += bufByte[i];
      }

      if(buf[SYSINFO_CRC] == crc) {


        System.arraycopy(buf, 0, sysInfo, 0, SYSINFO_COUNT);
        System.arraycopy(buf, SYSINFO_COUNT, sysInfo2, 0, SYSINFO2_COUNT);

        // Prints every loaded sysInfo value, and the sysInfo2 values up to index 157.
        for(i=0 ; i<SYSINFO_COUNT ; i++) System.out.println("sysInfo[ " + i + " ] = " + sysInfo[i]);
        // SYSINFO2_YAKU_67 is the highest named index.
        for(i=0 ; i<SYSINFO2_COUNT ; i++) {  if(SYSINFO2_YAKU_67 >= i) System.out.println("sysInfo2[ " + i + " ] = " + sysInfo2[i]);  }

        if(sysInfo[SYSINFO_CHECK] != CHECK_NO) {
          ret = 1;
        }
      }
      else {
        ret = 1;
      }
    }
    catch (Exception e) {
        System.err.println("GameData.load e : " + e.toString());
        ret = 2;

    }

    return ret;
  }

  /**
   * Sets records to one below their caps: game counts and TOUR and TON ranks to 9998, and yaku
   * counts to 99998. Starting from zero, each character gets 998 wins and 998 losses per mode,
   * while its ALL counter gets 1996 increments and stops at 999.
   */
  private void test_max() {
    int i, j;

    sysInfo2[SYSINFO2_TOUR_ALL] = 9998;
    sysInfo2[SYSINFO2_TON_ALL] = 9998;

    // TOP, 2ND, 3RD and 4TH are consecutive slots, so adding i reaches all four.
    for(i=0 ; i<4 ; i++) {
      sysInfo2[SYSINFO2_TOUR_TOP + i] = 9998;
      sysInfo2[SYSINFO2_TON_TOP + i] = 9998;
    }

    for(i=0 ; i<MAX_CHARA_NUM ; i++) {
      for(j=0 ; j<998 ; j++) {
        addRecordChara(Appli.TASK_TOURNAMENT, i, 0);
        addRecordChara(Appli.TASK_TOURNAMENT, i, 1);
        addRecordChara(Appli.TASK_FREE, i, 0);
        addRecordChara(Appli.TASK_FREE, i, 1);
      }
    }
    for(i=SYSINFO2_YAKU_00 ; i<=SYSINFO2_YAKU_67 ; i++)  {
      sysInfo2[i] = 99998;
    }
  }

}
