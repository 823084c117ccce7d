package app;

import bravinia.File;
import bravinia.Task;
import bravinia.Touch;
import bravinia.TouchManager;

/**
 * 対局画面. Steps the engine (CycloneMj) one event at a time, turns each event into game_data
 * words, sounds and waits, and lets MjTable draw the table from them once per frame. The seat-0
 * player acts by touch while the engine waits in EV_SELECT; the menu is offered only then, and a
 * game left for help, yaku list or settings is resumed from GameData.cMj.
 */
public class TGame extends Task {

	// 状態
	private static final int ST_INIT			= 0;
	private static final int ST_DICE			= 1;	// 親決めの大きなサイコロ
	private static final int ST_PLAY			= 2;	// エンジンを進める
	private static final int ST_BANNER			= 3;	// 鳴き・リーチ・和了の文字
	private static final int ST_CUTIN_REACH		= 4;
	private static final int ST_CUTIN_AGARI		= 5;
	private static final int ST_AGARI_TITLE		= 6;	// ツモ・ロンの文字の拡大とフラッシュ
	private static final int ST_SELECT			= 7;	// 自分の操作待ち
	private static final int ST_MENU			= 8;
	private static final int ST_RESULT_YAKU		= 9;	// 役の清算画面
	private static final int ST_RYUKYOKU		= 10;
	private static final int ST_RESULT_ALL		= 11;	// 点数の清算画面
	private static final int ST_TITLE_ATT		= 12;	// 大会中にタイトルへ戻る前の注意
	private static final int ST_SAVE			= 13;
	private static final int ST_SETNEXT			= 98;
	private static final int ST_END				= 99;

	// 待ち時間[ms]
	private static final int WAIT_DICE			= 1500;
	private static final int WAIT_START			= 800;
	private static final int WAIT_TSUMO			= 200;
	private static final int WAIT_DAHAI			= 300;
	private static final int WAIT_NAKI			= 800;
	private static final int WAIT_CUTIN			= 600;	// リーチのカットインが止まってから
	private static final int WAIT_ZOOM			= 60;
	private static final int WAIT_FLASH			= 100;
	private static final int WAIT_TITLE			= 1000;
	private static final int WAIT_SEKASI		= 20000;	// 急かしまでの放置時間
	private static final int CUTIN_SPEED_BG		= 24;
	private static final int CUTIN_SPEED		= 24;
	/**
	 * setNakiAgari values: 8x, 4x, 2x, then 1x.
	 */
	private static final int[] ZOOM_AGARI		= { 2, 1, 0, 3 };

	// game_data
	private static final int GD_DISP			= 8;
	private static final int GD_BTN				= 9;
	private static final int GD_BTN_CUR			= 11;
	private static final int GD_MENU_CUR		= 12;
	private static final int GD_POPUP			= 19;
	private static final int GD_KAWA_EFF		= 24;
	private static final int GD_KAWA_EFF_SEAT	= 26;
	private static final int GD_NAKI_KIND		= 41;
	private static final int GD_NAKI_SEAT		= 42;
	private static final int GD_RANK			= 44;
	private static final int GD_KAN				= 67;
	private static final int GD_FACE			= 69;

	// game_data[8] の表示ビット
	private static final int DISP_TABLE			= 0x00000BFF;	// 卓・牌・河・点数・積み棒
	private static final int DISP_DICE_BIG		= 0x00000003;
	private static final int DISP_MENU			= 0x00000400;
	private static final int DISP_FRONT			= 0x00001000;
	private static final int DISP_YAKU			= 0x00002000;
	private static final int DISP_SCORE			= 0x00004000;
	private static final int DISP_NAKI			= 0x00008000;
	private static final int DISP_RYUKYOKU		= 0x00040000;
	private static final int DISP_OLD			= 0x00080000;
	private static final int DISP_CHOOSE		= 0x00200000;
	private static final int DISP_SEKASI		= 0x00400000;
	private static final int DISP_BUTTON		= 0x00800000;
	private static final int DISP_TITLE			= 0x01000000;
	private static final int DISP_TOUR_ATT		= 0x02000000;
	private static final int DISP_SAVE			= 0x0C000000;
	private static final int DISP_CUTIN			= 0x10000000;
	private static final int DISP_FLASH			= 0x40000000;

	// ボタン (MjTable.Menu_table の列0, getAction/setAction のマスク)
	private static final int BTN_REACH			= 1;
	private static final int BTN_TSUMO			= 2;
	private static final int BTN_RON			= 4;
	private static final int BTN_PON			= 8;
	private static final int BTN_CHII			= 16;
	private static final int BTN_KAN			= 32;
	private static final int BTN_CANCEL			= 0x80000;
	private static final int BTN_KIRU			= 0x100000;

	/**
	 * Touch ids of the hand tiles, one per slot, clear of MjTable's 2, 4, 5, 6, 8, 50 and 100..104.
	 */
	private static final int TOU_HAI			= 10;
	private static final int TOU_HAI_NUM		= 14;

	private static final String PATH_MJ			= "res/mjyaku.txt";

	/**
	 * Grade from getYaku[34] to the draw label: 0 noten, 14..18 no label, anything else tenpai.
	 */
	static final int[] Gread_table = { 15, 0, 28, 28, 28, 28, 28, 28, 28, 28 };
	/**
	 * Engine yaku id to lbMj line. Line 40 is dora (count appended) and line 45 ura dora (shown as
	 * value-1), so ids 40/45 and 63/64 trade lines.
	 */
	static final int[] Yaku_tabel = {
		 0,  1,  2,  3,  4,  5,  6,  7,  8,  9,
		10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
		30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
		63, 41, 42, 43, 44, 56, 46, 47, 48, 49,
		50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
		60, 61, 62, 40, 45, 65, 66, 67
	};

	// MjTable が読むデータ
	CycloneMj cMj = null;
	int[] game_data = null;
	int[] pai_work = new int[136];
	int[] pai_temp = new int[136];
	int[] pai_back = new int[16];
	long time = 0;
	LineBuffer lbMj = null;

	private MjTable mjTable = null;
	private Touch[] touch = null;

	private int task;
	private int state;
	private int nextState;
	private int nextTask;
	private int nextMode;
	private int wait = 0;
	private int idle = 0;
	private int zoom = 0;
	private int action = 0;			// EV_SELECT での getAction
	private int sekasiSeat = -1;	// 吹き出しを出している席
	private boolean diceBig = false;

	public TGame(int task) {
		this.task = task;
		state = ST_INIT;
	}

	@Override
	public void destructor(Object mainObj) {
		Appli appli = (Appli)mainObj;

		if (mjTable != null) {
			mjTable.release(mainObj);
		}
		mjTable = null;
		for (int i = 0; i < touch.length; i++) {
			appli.destroyTouch(touch[i]);
		}
		touch = null;
		appli.getData().initResource(mainObj);
	}

	@Override
	public boolean update(Object mainObj) {
		Appli appli = (Appli)mainObj;

		time += appli.elapsedTime;

		switch (state) {
			case ST_INIT:
				if (!init(mainObj)) {
					appli.setAppliEnd();
					return false;
				}
				break;

			case ST_DICE:
				wait -= appli.elapsedTime;
				if (wait <= 0) {
					mjTable.releaseDiceBig(mainObj);
					game_data[GD_DISP] = DISP_TABLE;
					wait = WAIT_START;
					state = ST_PLAY;
				}
				break;

			case ST_PLAY:
				wait -= appli.elapsedTime;
				// EV_NONE and the player's own draw need no wait, so several steps may run in one
				// frame; any event that waits, or leaves ST_PLAY, ends the loop.
				for (int n = 0; n < 64 && ST_PLAY == state && wait <= 0; n++) {
					event(mainObj, cMj.step());
				}
				break;

			case ST_BANNER:
				wait -= appli.elapsedTime;
				if (wait <= 0) {
					game_data[GD_DISP] &= ~DISP_NAKI;
					if (ST_RESULT_YAKU == nextState) {
						setYaku(mainObj);
					} else {
						state = ST_PLAY;
					}
				}
				break;

			case ST_CUTIN_REACH:
				if (mjTable.updateCutInReach(CUTIN_SPEED_BG, CUTIN_SPEED)) {
					wait -= appli.elapsedTime;
					if (wait <= 0) {
						game_data[GD_DISP] &= ~(DISP_CUTIN | DISP_TITLE);
						mjTable.releaseCutIn(mainObj);
						setReach(mainObj);
						state = ST_PLAY;
					}
				}
				break;

			case ST_CUTIN_AGARI:
				if (mjTable.updateCutInAgari(CUTIN_SPEED_BG, CUTIN_SPEED)) {
					game_data[GD_DISP] |= DISP_TITLE;
					zoom = 0;
					mjTable.setNakiAgari(getAgariType(), ZOOM_AGARI[zoom]);
					wait = WAIT_ZOOM;
					state = ST_AGARI_TITLE;
				}
				break;

			case ST_AGARI_TITLE:
				mjTable.updateCutInAgari(CUTIN_SPEED_BG, CUTIN_SPEED);
				wait -= appli.elapsedTime;
				if (wait > 0) {
					break;
				}
				zoom++;
				if (zoom < ZOOM_AGARI.length) {
					mjTable.setNakiAgari(getAgariType(), ZOOM_AGARI[zoom]);
					wait = WAIT_ZOOM;
				} else if (zoom == ZOOM_AGARI.length) {
					game_data[GD_DISP] |= DISP_FLASH;
					appli.getSound().playSE(mainObj, SoundPlayer.SE_EXPLOSIVE);
					wait = WAIT_FLASH;
				} else if (zoom == ZOOM_AGARI.length + 1) {
					game_data[GD_DISP] &= ~DISP_FLASH;
					wait = WAIT_TITLE;
				} else {
					// The bits go before the next MjTable.update, which would touch the freed
					// cut-in sprites.
					game_data[GD_DISP] &= ~(DISP_CUTIN | DISP_TITLE);
					mjTable.releaseCutIn(mainObj);
					setYaku(mainObj);
				}
				break;

			case ST_SELECT:
				if (!appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					idle += appli.elapsedTime;
					if (WAIT_SEKASI <= idle && sekasiSeat < 0) {
						setSekasi(mainObj, 1 + Appli.getRandom().nextInt(3), CCData.STR_SEKASI);
					}
					break;
				}
				idle = 0;
				clearSekasi(mainObj);
				if (appli.isHitSoftKey(Appli.SOFTKEY_L)) {
					appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					game_data[GD_DISP] |= DISP_MENU;
					game_data[GD_MENU_CUR] = -1;
					state = ST_MENU;
					break;
				}
				if ((game_data[GD_DISP] & DISP_BUTTON) != 0 && touchButton(mainObj)) {
					break;
				}
				// 打牌: 1回目で牌を上げ、同じ牌をもう1回で捨てる
				if ((action & BTN_KIRU) != 0 && (game_data[GD_BTN] & BTN_KIRU) == 0) {
					for (int i = 0; i < TOU_HAI_NUM; i++) {
						if (pai_back[i] != 0 && appli.isHitTouch(TOU_HAI + i)) {
							if (game_data[GD_POPUP] != i) {
								game_data[GD_POPUP] = i;
							} else if ((game_data[GD_DISP] & DISP_CHOOSE) != 0) {
								act(mainObj, BTN_REACH, i);
							} else {
								act(mainObj, BTN_KIRU, i);
							}
							break;
						}
					}
				}
				break;

			case ST_MENU:
				if (appli.isTouch(TouchManager.TouchParam.TOUCH_PUSH | TouchManager.TouchParam.TOUCH_DRAG)) {
					game_data[GD_MENU_CUR] = -1;
					for (int i = 0; i < 5; i++) {
						if (appli.isHitTouch(MjTable.TOU_MENU_HELP + i)) {
							game_data[GD_MENU_CUR] = i;
						}
					}
				}
				if (!appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					break;
				}
				if (appli.isHitTouch(MjTable.TOU_MENU_HELP)) {
					setNext(Appli.TASK_HELP, Appli.MODE_NONE);
				} else if (appli.isHitTouch(MjTable.TOU_MENU_YAKU)) {
					setNext(Appli.TASK_YAKU, Appli.MODE_NONE);
				} else if (appli.isHitTouch(MjTable.TOU_MENU_SETTING)) {
					setNext(Appli.TASK_SETTING, Appli.MODE_NONE);
				} else if (appli.isHitTouch(MjTable.TOU_MENU_TITLE)) {
					// A tournament keeps its stage: tell the player, then save it.
					if (Appli.TASK_TOURNAMENT == task) {
						game_data[GD_DISP] = (game_data[GD_DISP] & ~DISP_MENU) | DISP_TOUR_ATT;
						state = ST_TITLE_ATT;
					} else {
						setNext(Appli.TASK_TITLE, Appli.MODE_NONE);
					}
				} else if (appli.isHitTouch(MjTable.TOU_MENU_GAME)) {
					game_data[GD_DISP] &= ~DISP_MENU;
					appli.setSoftkey(PictSoft.SOFT_MENU, PictSoft.SOFT_NONE);
					state = ST_SELECT;
				}
				game_data[GD_MENU_CUR] = -1;
				break;

			case ST_RESULT_YAKU:
			case ST_RYUKYOKU:
				if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					// DISP_YAKU is cleared first: setSeisanAll frees the waist-up the yaku sheet
					// draws.
					game_data[GD_DISP] = DISP_TABLE | DISP_FRONT | DISP_SCORE;
					mjTable.setSeisanAll(mainObj, this);
					state = ST_RESULT_ALL;
				}
				break;

			case ST_RESULT_ALL:
				if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					game_data[GD_DISP] = DISP_TABLE;
					wait = 0;
					state = ST_PLAY;
				}
				break;

			case ST_TITLE_ATT:
				if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					game_data[GD_DISP] = (game_data[GD_DISP] & ~DISP_TOUR_ATT) | DISP_SAVE;
					state = ST_SAVE;
				}
				break;

			case ST_SAVE:
				// One frame has shown "セーブ中" before this runs.
				putBackTour(appli.getData());
				appli.getData().save(mainObj);
				setNext(Appli.TASK_TITLE, Appli.MODE_NONE);
				break;

			case ST_SETNEXT:
				appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				appli.setNextTask(nextTask, nextMode);
				state = ST_END;
				break;

			case ST_END:
				return false;
		}

		mjTable.update(mainObj, this);
		return true;
	}

	private boolean init(Object mainObj) {
		Appli appli = (Appli)mainObj;
		GameData gd = appli.getData();

		game_data = gd.getMjData();
		if (gd.cMj != null) {
			// メニューから戻った: 同じ局面の操作待ちから続ける
			cMj = gd.cMj;
			game_data[GD_DISP] &= ~DISP_MENU;
			for (int i = 4; i < 8; i++) {
				if (cMj.Mjg_Tenbou[i] >= 1000) {
					appli.getSound().playBGM(mainObj, SoundPlayer.BGM_MJ_R);
					break;
				}
			}
		} else {
			// 大会は標準ルールで打つ (putBackRule で戻す)
			if (Appli.TASK_TOURNAMENT == task) {
				gd.backupRule();
				gd.initDataSub();
			}
			cMj = new CycloneMj(gd);
			cMj.initGame();
			gd.cMj = cMj;
			diceBig = true;
			// [0..2] and [68] hold the character ids and are kept.
			for (int i = 8; i < 68; i++) {
				game_data[i] = (i >= 12 && i <= 31) ? -1 : 0;
			}
			for (int i = 69; i < 87; i++) {
				game_data[i] = 0;
			}
			for (int i = 0; i < 4; i++) {
				game_data[GD_FACE + 4 + i] = -1;
				game_data[GD_FACE + 12 + i] = -1;
			}
		}

		File f = appli.loadFile(PATH_MJ);
		lbMj = new LineBuffer(new String(f.get()));
		appli.releaseFile(PATH_MJ);

		mjTable = new MjTable();
		if (!mjTable.initGameStart(mainObj, this)) {
			return false;
		}
		touch = new Touch[TOU_HAI_NUM];
		for (int i = 0; i < TOU_HAI_NUM; i++) {
			touch[i] = appli.createTouch(TOU_HAI + i);
			touch[i].setParam(28 + 32 * i, 520, 32, 48);
		}

		wait = 0;
		state = ST_PLAY;
		return true;
	}

	/**
	 * Shows one engine event and sets how long play waits before the next step.
	 */
	private void event(Object mainObj, int ev) {
		Appli appli = (Appli)mainObj;

		switch (ev) {
			case CycloneMj.EV_KYOKU_START:
				for (int i = GD_POPUP; i < 32; i++) {
					game_data[i] = -1;
				}
				game_data[GD_KAN] = 0;
				appli.getSound().playBGM(mainObj, SoundPlayer.BGM_MJ);
				appli.getSound().playSE(mainObj, SoundPlayer.SE_DICE);
				if (diceBig) {
					diceBig = false;
					game_data[GD_DISP] = DISP_DICE_BIG;
					wait = WAIT_DICE;
					state = ST_DICE;
				} else {
					game_data[GD_DISP] = DISP_TABLE;
					wait = WAIT_START;
				}
				break;

			case CycloneMj.EV_TSUMO:
				game_data[GD_KAN] = cMj.getKanNum();
				mjTable.setFaceTsumoru(mainObj, this);
				wait = (0 == cMj.curOrder) ? 0 : WAIT_TSUMO;
				break;

			case CycloneMj.EV_DAHAI:
				// 捨て牌の印: 河の最後の牌
				cMj.getKawa(cMj.curOrder, pai_temp);
				game_data[GD_KAWA_EFF] = -1;
				for (int i = 0; i < 24; i++) {
					if ((pai_temp[i] & 0x3f) != 0) {
						game_data[GD_KAWA_EFF] = i;
					}
				}
				game_data[GD_KAWA_EFF_SEAT] = cMj.curOrder;
				appli.getSound().playSE(mainObj, SoundPlayer.SE_HAI);
				wait = WAIT_DAHAI;
				break;

			case CycloneMj.EV_PON:
			case CycloneMj.EV_CHII:
			case CycloneMj.EV_KAN:
				game_data[GD_NAKI_KIND] = ev - CycloneMj.EV_PON;
				game_data[GD_NAKI_SEAT] = cMj.curOrder;
				game_data[GD_KAWA_EFF] = -1;
				game_data[GD_KAN] = cMj.getKanNum();
				appli.getSound().playSE(mainObj, SoundPlayer.SE_NAKI);
				setBanner(WAIT_NAKI, ST_PLAY);
				break;

			case CycloneMj.EV_REACH:
				game_data[GD_NAKI_KIND] = 5;
				game_data[GD_NAKI_SEAT] = cMj.curOrder;
				if (isAnima(mainObj)) {
					mjTable.setCutIn(mainObj, appli.getData().cData[cMj.curOrder], 2);
					game_data[GD_DISP] |= DISP_CUTIN | DISP_TITLE;
					wait = WAIT_CUTIN;
					state = ST_CUTIN_REACH;
				} else {
					setReach(mainObj);
					setBanner(WAIT_NAKI, ST_PLAY);
				}
				break;

			case CycloneMj.EV_SELECT:
				setSelect(mainObj);
				break;

			case CycloneMj.EV_AGARI_TUMO:
			case CycloneMj.EV_AGARI_RON:
				game_data[GD_NAKI_KIND] = (CycloneMj.EV_AGARI_TUMO == ev) ? 4 : 3;
				game_data[GD_NAKI_SEAT] = cMj.curOrder;
				// The bottom row keeps the old scores until setSeisanAll.
				game_data[GD_DISP] = DISP_TABLE | DISP_OLD;
				appli.getSound().playSE(mainObj, (CycloneMj.EV_AGARI_TUMO == ev) ? SoundPlayer.SE_TUMO : SoundPlayer.SE_RON);
				if (0 == cMj.curOrder) {
					addYakuRecord(mainObj);
				} else {
					setSekasi(mainObj, cMj.curOrder, CCData.STR_SEKASI_WIN);
				}
				if (isAnima(mainObj)) {
					mjTable.setCutIn(mainObj, appli.getData().cData[cMj.curOrder], getAgariType());
					game_data[GD_DISP] |= DISP_CUTIN;
					state = ST_CUTIN_AGARI;
				} else {
					setBanner(WAIT_TITLE, ST_RESULT_YAKU);
				}
				break;

			case CycloneMj.EV_RYUKYOKU:
				// Any kind but 3 and 4 makes setSeisanAll take its draw branch.
				game_data[GD_NAKI_KIND] = 0;
				mjTable.setRyukyoku(mainObj, this);
				game_data[GD_DISP] = DISP_TABLE | DISP_RYUKYOKU | DISP_OLD;
				appli.getSound().playSE(mainObj, SoundPlayer.SE_RYUKYOKU);
				state = ST_RYUKYOKU;
				break;

			case CycloneMj.EV_GAME_END:
				gameEnd(mainObj);
				setNext(task, Appli.MODE_GAME_END);
				break;

			default:
				break;
		}
	}

	/**
	 * Enters the wait for the player: hand touches follow the tiles as drawn (the drawn tile sits
	 * 8 px apart, as MjTable.getLastHai decides), and the options are offered.
	 */
	private void setSelect(Object mainObj) {
		Appli appli = (Appli)mainObj;
		int[] reTumo = new int[2];

		action = cMj.getAction();
		for (int i = 0; i < 136; i++) {
			pai_temp[i] = 0;
		}
		cMj.getTehai(pai_temp, 0);
		mjTable.getLastHai(pai_temp, reTumo);
		for (int i = 0; i < TOU_HAI_NUM; i++) {
			touch[i].setParam(28 + 32 * i + ((1 == reTumo[0] && i == reTumo[1]) ? 8 : 0), 520, 32, 48);
		}
		game_data[GD_POPUP] = -1;
		idle = 0;
		appli.setSoftkey(PictSoft.SOFT_MENU, PictSoft.SOFT_NONE);
		offer(mainObj, 0);
	}

	/**
	 * Offers the player's options from step on: 0 a win (layout B, with KIRU to pass), 1 riichi
	 * and kan on one's own turn or calls on another's discard (layout A), 2 the bare discard, or a
	 * pass when nothing is left to offer.
	 */
	private void offer(Object mainObj, int step) {
		Appli appli = (Appli)mainObj;
		int own = action & BTN_KIRU;
		int win = action & (BTN_TSUMO | BTN_RON);
		// Calls come only while the NAKI setting is on: the engine does not offer them otherwise.
		int opt = action & ((own != 0) ? (BTN_REACH | BTN_KAN) : (BTN_PON | BTN_CHII | BTN_KAN));

		game_data[GD_DISP] &= ~(DISP_BUTTON | DISP_CHOOSE);
		game_data[GD_POPUP] = -1;
		if (0 == step && win != 0) {
			game_data[GD_BTN] = win | BTN_KIRU;
			game_data[GD_BTN_CUR] = win;
			game_data[GD_DISP] |= DISP_BUTTON;
		} else if (step <= 1 && opt != 0) {
			game_data[GD_BTN] = opt | BTN_CANCEL;
			game_data[GD_BTN_CUR] = BTN_CANCEL;
			game_data[GD_DISP] |= DISP_BUTTON;
		} else if (0 == own) {
			act(mainObj, BTN_CANCEL, 0);
			return;
		} else {
			game_data[GD_BTN] = 0;
		}
		if (own != 0) {
			setSelectable(BTN_KIRU);
			// 自動ツモ切り: リーチ中は捨てられる牌がツモ牌だけ
			if (0 == game_data[GD_BTN] && cMj.isReach(0) && 0 != appli.getData().getSysInfo2()[GameData.SYSINFO2_TUMO]) {
				for (int i = 0; i < TOU_HAI_NUM; i++) {
					if (pai_back[i] != 0) {
						act(mainObj, BTN_KIRU, i);
						return;
					}
				}
			}
		}
		state = ST_SELECT;
	}

	/**
	 * Handles a release on the buttons of the layout shown. Touch areas stay live while hidden, so
	 * only the ids of the current layout are tested. Returns true when the touch was used.
	 */
	private boolean touchButton(Object mainObj) {
		Appli appli = (Appli)mainObj;
		int btn = game_data[GD_BTN];

		if ((btn & BTN_CANCEL) == 0) {
			if (appli.isHitTouch(MjTable.TOU_SC_TSUMO)) {
				act(mainObj, btn & (BTN_TSUMO | BTN_RON), 0);
				return true;
			}
			if (appli.isHitTouch(MjTable.TOU_SC_KIRU)) {
				offer(mainObj, 1);
				return true;
			}
		} else if ((game_data[GD_DISP] & DISP_CHOOSE) != 0) {
			if (appli.isHitTouch(MjTable.TOU_SC_CANCEL)) {
				offer(mainObj, 1);
				return true;
			}
		} else {
			if (appli.isHitTouch(MjTable.TOU_SC_RIICHI) && (btn & BTN_REACH) != 0) {
				// リーチの打牌選択: 聴牌を保てる牌だけ選べる
				game_data[GD_DISP] |= DISP_CHOOSE;
				game_data[GD_BTN_CUR] = BTN_REACH;
				game_data[GD_POPUP] = -1;
				setSelectable(BTN_REACH);
				return true;
			}
			int[][] call = {
				{ MjTable.TOU_SC_PON, BTN_PON }, { MjTable.TOU_SC_CHII, BTN_CHII }, { MjTable.TOU_SC_KAN, BTN_KAN }
			};
			for (int i = 0; i < call.length; i++) {
				if (appli.isHitTouch(call[i][0]) && (btn & call[i][1]) != 0) {
					act(mainObj, call[i][1], 0);
					return true;
				}
			}
			if (appli.isHitTouch(MjTable.TOU_SC_CANCEL)) {
				offer(mainObj, 2);
				return true;
			}
		}
		return false;
	}

	private void setSelectable(int mask) {
		for (int i = 0; i < pai_back.length; i++) {
			pai_back[i] = 0;
		}
		cMj.getSelectable(pai_back, mask);
	}

	/**
	 * Hands the player's choice to the engine and goes back to stepping.
	 */
	private void act(Object mainObj, int mask, int slot) {
		Appli appli = (Appli)mainObj;

		cMj.setAction(mask, slot);
		game_data[GD_DISP] &= ~(DISP_BUTTON | DISP_CHOOSE);
		game_data[GD_BTN] = 0;
		game_data[GD_BTN_CUR] = 0;
		game_data[GD_POPUP] = -1;
		appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
		wait = 0;
		state = ST_PLAY;
	}

	/**
	 * Shows the call banner of kind [41] for seat [42] for ms, then goes on to next.
	 */
	private void setBanner(int ms, int next) {
		game_data[GD_DISP] |= DISP_NAKI;
		wait = ms;
		nextState = next;
		state = ST_BANNER;
	}

	private void setReach(Object mainObj) {
		Appli appli = (Appli)mainObj;

		mjTable.setFaceReach(mainObj, this, game_data[GD_NAKI_SEAT]);
		appli.getSound().playSE(mainObj, SoundPlayer.SE_RIICHI);
		appli.getSound().playBGM(mainObj, SoundPlayer.BGM_MJ_R);
	}

	/**
	 * Fills and shows the yaku sheet of the winner (curOrder).
	 */
	private void setYaku(Object mainObj) {
		Appli appli = (Appli)mainObj;

		clearSekasi(mainObj);
		game_data[GD_DISP] = DISP_TABLE | DISP_FRONT | DISP_YAKU | DISP_OLD;
		if (mjTable.setSeisanYaku(mainObj, this)) {
			appli.getSound().playSE(mainObj, SoundPlayer.SE_FANFARE);
		}
		state = ST_RESULT_YAKU;
	}

	// 0 ツモ, 1 ロン (setCutIn, setNakiAgari)
	private int getAgariType() {
		return (4 == game_data[GD_NAKI_KIND]) ? 0 : 1;
	}

	private boolean isAnima(Object mainObj) {
		return 0 != ((Appli)mainObj).getData().getSysInfo2()[GameData.SYSINFO2_ANIMA];
	}

	/**
	 * Balloon of a CPU seat: msg STR_SEKASI hurries the player (flustered face), STR_SEKASI_WIN is
	 * a win line (plain face). One of the three lines sets is picked at random.
	 */
	private void setSekasi(Object mainObj, int seat, int msg) {
		Appli appli = (Appli)mainObj;

		clearSekasi(mainObj);
		mjTable.setFaceSekasi(mainObj, this, seat, (CCData.STR_SEKASI == msg) ? 0 : 1);
		mjTable.setSekashi(appli.getData().cData[seat], seat, msg + 3 * Appli.getRandom().nextInt(3));
		game_data[GD_DISP] |= DISP_SEKASI;
		sekasiSeat = seat;
	}

	private void clearSekasi(Object mainObj) {
		if (sekasiSeat < 0) {
			return;
		}
		game_data[GD_DISP] &= ~DISP_SEKASI;
		mjTable.setFaceSekasi(mainObj, this, sekasiSeat, 2);
		sekasiSeat = -1;
	}

	/**
	 * Counts each yaku of the player's win; the engine id is the counter's offset. 流し満貫 is
	 * not counted.
	 */
	private void addYakuRecord(Object mainObj) {
		int[] si = ((Appli)mainObj).getData().getSysInfo2();

		for (int i = 0; i < 136; i++) {
			pai_work[i] = 0;
		}
		cMj.getYaku(pai_work, 0);
		for (int i = 0; i < pai_work[32]; i++) {
			int n = GameData.SYSINFO2_YAKU_00 + pai_work[i * 2];
			// 流し満貫 and the dora rows (62..64) are not yaku the records count
			if (pai_work[i * 2] < CycloneMj.YK_NAGASI && si[n] < GameData.MAX_SYSINFO2_YAKU) {
				si[n]++;
			}
		}
	}

	/**
	 * Ranks into game_data[44..47], the player's records, the tournament stage, then save.
	 */
	private void gameEnd(Object mainObj) {
		GameData gd = ((Appli)mainObj).getData();
		int[] si = gd.getSysInfo2();
		int[] rank = new int[4];
		int id = gd.cData[0].id;

		cMj.getRank(rank);
		for (int i = 0; i < 4; i++) {
			game_data[GD_RANK + i] = rank[i];
		}
		if (Appli.TASK_TOURNAMENT == task) {
			addRecord(si, GameData.SYSINFO2_TOUR_ALL, rank[0]);
		} else {
			addRecord(si, GameData.SYSINFO2_TON_ALL, rank[0]);
			if (1 == si[GameData.SYSINFO2_SIAI]) {
				addRecord(si, GameData.SYSINFO2_HANSOU_ALL, rank[0]);
			}
		}
		gd.addRecordChara(task, id, (0 == rank[0]) ? 1 : 0);

		if (Appli.TASK_TOURNAMENT == task) {
			// 1位なら次の段階へ (予選→準決勝→決勝→エピローグ)
			if (0 == rank[0]) {
				gd.tour_state++;
				if (GameData.TOUR_EPI == gd.tour_state && !gd.isCharaState(id, GameData.CSTATE_OPEN_EPI)) {
					gd.setCharaState(id, GameData.CSTATE_OPEN_EPI);
					gd.bGetNew = true;
				}
			}
			putBackTour(gd);
		}
		gd.save(mainObj);
	}

	/**
	 * Keeps the tournament's stage and character for the save, and gives the player's rules back.
	 */
	private void putBackTour(GameData gd) {
		gd.tour_chara = gd.cData[0].id;
		gd.setTourData(gd.tour_state, gd.tour_chara);
		gd.putBackRule();
	}

	// games, best score, then the count of each rank, from base
	private void addRecord(int[] si, int base, int rank) {
		si[base] = Math.min(si[base] + 1, GameData.MAX_SYSINFO2_ALL);
		si[base + 1] = Math.min(Math.max(si[base + 1], cMj.Mjg_Tenbou[0]), GameData.MAX_SYSINFO2_TEN);
		si[base + 2 + rank] = Math.min(si[base + 2 + rank] + 1, GameData.MAX_SYSINFO2_RANK);
	}

	private void setNext(int next, int mode) {
		nextTask = next;
		nextMode = mode;
		state = ST_SETNEXT;
	}

	/**
	 * MjTable draws the rivers through this: 24 slots, three rows of 8.
	 */
	void Mahjon_get_kawa(int seat, int[] pai) {
		cMj.getKawa(seat, pai);
	}
}
