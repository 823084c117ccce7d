/*
 * Runs a four-seat riichi mahjong game as a state machine. step() dispatches on phase, and each
 * handler performs one action, sets the next phase and returns one EV_ code. When a manual seat 0
 * has a choice, the handler stores the offered ACT_ bits in actMask and returns EV_SELECT.
 * setAction then records selMask and selSlot, and the next step() re-enters the same handler,
 * which consumes them. Hand analysis works on 34-entry kind counts: isAgari and waitBits test
 * shapes, evaluate tries every decomposition through decomp and evalNormal and keeps the best
 * score via begin, add, addYm and finish, and settle moves the points. CPU seats decide with
 * shanten, visible counts and the percentages from param().
 */
package app;

import java.util.Arrays;
import java.util.Random;

/**
 * 麻雀エンジン.<br>
 * 四人打ち。席0 はプレイヤー(下)、1 右、2 対面、3 左。手番は 0→1→2→3。
 * 牌コード = 種類*16 + 数 (1-9 萬, 17-25 筒, 33-41 索, 49-52 東南西北, 53-55 白發中)。
 * 内部では牌種 0..33 (萬 0-8, 筒 9-17, 索 18-26, 字 27-33) で数える。
 * The game screen calls initGame() once, then step() until EV_GAME_END; while step() returns
 * EV_SELECT it reads getAction()/getSelectable() and answers with setAction().
 */
public class CycloneMj
{
	//	step() のイベント
	public static final int		EV_NONE			= 0;
	public static final int		EV_KYOKU_START	= 1;		//	配牌 (Mjg_sai, ドラ表示)
	public static final int		EV_TSUMO		= 2;		//	curOrder のツモ
	public static final int		EV_DAHAI		= 3;		//	curOrder の打牌
	public static final int		EV_PON			= 4;
	public static final int		EV_CHII			= 5;
	public static final int		EV_KAN			= 6;
	public static final int		EV_REACH		= 7;		//	立直宣言 (宣言牌は次の EV_DAHAI)
	public static final int		EV_SELECT		= 8;		//	席0 の選択待ち
	public static final int		EV_AGARI_TUMO	= 9;		//	curOrder のツモ和了 (精算済み)
	public static final int		EV_AGARI_RON	= 10;		//	curOrder のロン和了 (精算済み)
	public static final int		EV_RYUKYOKU		= 11;		//	流局 (精算済み)
	public static final int		EV_GAME_END		= 12;

	//	選択マスク (MjTable の Menu_table と同じ値)
	static final int	ACT_REACH	= 1;
	static final int	ACT_TUMO	= 2;
	static final int	ACT_RON		= 4;
	static final int	ACT_PON		= 8;
	static final int	ACT_CHII	= 16;
	static final int	ACT_KAN		= 32;
	/**
	 * ACT_CANCEL and ACT_DAHAI lie far above the call bits, so one int can carry every offer at
	 * once; setAction ignores any mask with no bit in common with the open offer.
	 */
	static final int	ACT_CANCEL	= 0x80000;
	static final int	ACT_DAHAI	= 0x100000;

	//	役 ID (= SYSINFO2_YAKU_00 からの記録番号)
	static final int	YK_REACH		= 0;
	static final int	YK_IPPATU		= 1;
	static final int	YK_TUMO			= 2;
	static final int	YK_PINFU		= 3;
	static final int	YK_TANYAO		= 4;
	static final int	YK_HAKU			= 5;		//	發 6, 中 7
	static final int	YK_BAKAZE		= 8;		//	東 8, 南 9 (西北 14, 15)
	static final int	YK_JIKAZE		= 10;		//	東南西北 10..13
	static final int	YK_HAITEI		= 16;
	static final int	YK_HOUTEI		= 17;
	static final int	YK_RINSHAN		= 18;
	static final int	YK_CHANKAN		= 19;
	static final int	YK_IIPEIKOU		= 20;
	static final int	YK_CHANTA		= 23;
	static final int	YK_ITTSU		= 24;
	static final int	YK_SANANKOU		= 25;
	static final int	YK_CHIITOI		= 26;
	static final int	YK_SANSHOKU		= 27;
	static final int	YK_JUNCHAN		= 28;
	static final int	YK_SANDOUKOU	= 29;
	static final int	YK_TOITOI		= 30;
	static final int	YK_SANKANTSU	= 31;
	static final int	YK_HONITSU		= 32;
	static final int	YK_WREACH		= 33;
	static final int	YK_RYANPEIKOU	= 35;
	static final int	YK_SANRENKOU	= 36;
	static final int	YK_HONROUTOU	= 37;
	static final int	YK_CHINITSU		= 38;
	static final int	YK_JUNSEI_CHUUREN	= 40;
	static final int	YK_SUUANKOU_TANKI	= 41;
	static final int	YK_SUURENKOU	= 42;
	static final int	YK_KOKUSHI		= 43;
	static final int	YK_DAISUUSHII	= 44;
	static final int	YK_SUUANKOU		= 45;
	static final int	YK_DAISHARIN	= 46;
	static final int	YK_TSUUIISOU	= 47;
	static final int	YK_KOKUSHI13	= 48;
	static final int	YK_SHOUSUUSHII	= 49;
	static final int	YK_TENHOU		= 50;
	static final int	YK_CHIIHOU		= 51;
	static final int	YK_RENHOU		= 52;
	static final int	YK_RYUUIISOU	= 53;
	static final int	YK_CHINROUTOU	= 54;
	static final int	YK_CHUUREN		= 55;
	static final int	YK_SHOUSANGEN	= 59;
	static final int	YK_DAISANGEN	= 60;
	static final int	YK_SUUKANTSU	= 61;
	static final int	YK_NAGASI		= 62;
	/**
	 * finish appends the YK_DORA and YK_URA rows after the yaku rows, and only for results that
	 * are not yakuman.
	 */
	static final int	YK_DORA			= 63;
	static final int	YK_URA			= 64;

	//	流局時の getYaku[34]
	static final int	GR_NOTEN	= 1;
	/**
	 * ryukyoku writes one of these into yakuRes[s][34] for every seat, the slot that holds the
	 * grade after a win.
	 */
	static final int	GR_TENPAI	= 2;

	//	CCData.getParam() の添字
	static final int	P_PON		= 1;
	static final int	P_CHII		= 2;
	static final int	P_MINKAN	= 3;
	static final int	P_KAKAN		= 4;
	static final int	P_ANKAN		= 5;
	static final int	P_REACH		= 6;
	static final int	P_TUMO		= 7;
	static final int	P_RON		= 8;
	static final int	P_KYUSHU	= 9;
	/**
	 * P_MEN and P_HAI are bases that cpuDahai adds 1 to 4 to: P_MEN+1 isolated, +2 pair, +3 with a
	 * neighbour, +4 triplet; P_HAI+1 simple, +2 terminal or honor, +3 main suit, +4 value tile;
	 * larger values make a tile less likely to be discarded.
	 */
	static final int	P_MEN		= 15;		//	面子の好み: なし/単騎/対子/順子/刻子
	static final int	P_HAI		= 23;		//	牌の好み: なし/中張/么九/染め/役牌

	//	副露の種類
	static final int	NK_CHII		= 1;
	static final int	NK_PON		= 2;
	static final int	NK_MINKAN	= 3;
	static final int	NK_KAKAN	= 4;
	static final int	NK_ANKAN	= 5;

	//	牌の表示フラグ (MjTable)
	static final int	HAI_KAKAN	= 0x1000;
	/**
	 * These flags and KAWA_NAKI are OR'd onto tile codes above the low six bits that kind() reads,
	 * so a flagged code keeps its kind.
	 */
	static final int	HAI_URA		= 0x1000000;
	static final int	HAI_SIDE	= 0x2000000;
	static final int	HAI_YOKO	= 0x4000000;
	/**
	 * doNaki sets this on the claimed discard; getKawa, isNagasi and visible skip entries that
	 * carry it.
	 */
	static final int	KAWA_NAKI	= 0x100;		//	鳴かれた捨て牌 (内部)

	//	待ちの形
	static final int	W_RYANMEN	= 0;
	/**
	 * W_RYANMEN is the only shape that allows pinfu; kanchan, penchan and tanki each add 2 fu in
	 * evalNormal, shanpon adds none.
	 */
	static final int	W_KANCHAN	= 1;
	static final int	W_PENCHAN	= 2;
	static final int	W_TANKI		= 3;
	static final int	W_SHANPON	= 4;

	//	進行
	static final int	PH_KYOKU	= 0;		//	配牌へ
	static final int	PH_TUMO		= 1;		//	curOrder のツモへ
	static final int	PH_TURN		= 2;		//	curOrder の和了/槓/立直/打牌
	static final int	PH_DAHAI	= 3;		//	立直宣言牌の打牌
	static final int	PH_NAKI		= 4;		//	捨て牌へのロン/鳴き
	static final int	PH_END		= 5;		//	局の精算後
	/**
	 * step has no case for PH_GAME_END, so once it is reached every later step() returns
	 * EV_GAME_END.
	 */
	static final int	PH_GAME_END	= 6;

	/**
	 * tumo takes the replacement tile at yamaTop minus RINSHAN_OFS[kanNum - 1]; with yamaTop 82
	 * the kans draw 80, 81, 78 and 79, which lie between yamaTop and the indicators doraIdx places
	 * from yamaTop - 6 downward.
	 */
	static final int	RINSHAN_OFS[]	= { 2, 1, 4, 3 };		//	嶺上牌 (yamaTop から戻る数)
	/**
	 * getBaStr picks an entry by how many seats the deal has moved from oyai.
	 */
	static final String	STR_NUM[]		= { "\uFF11", "\uFF12", "\uFF13", "\uFF14" };

	//	点棒: 0..3 持ち点, 4..7 今局の立直棒, 8 本場*100, 9 供託
	public int[]	Mjg_Tenbou		= new int[10];
	/**
	 * Snapshot of seat scores taken at each deal before that hand's payments. Mjg_Tenbou keeps the
	 * scores in 0..3, this hand's riichi sticks in 4..7, honba*100 in 8 (set at the deal; settle
	 * reads honba directly) and the carried deposit in 9.
	 */
	public int[]	Old_Mjg_Tenbou	= new int[4];
	/**
	 * Two dice from rollDice; their sum fixes the first dealer in initGame and the wall start in
	 * startKyoku.
	 */
	public int[]	Mjg_sai			= new int[2];
	public int		curOrder;
	/**
	 * Set to 1 by settle, to 2 or 3 by drawn, and back to 0 at each deal.
	 */
	public int		curPhase1;		//	0 対局中, 1 和了, 2 荒牌流局, 3 九種九牌

	/**
	 * Supplies the rule table read by rule() and the CPU parameters read by param().
	 */
	GameData	gd;
	Random		rnd		= new Random();
	/**
	 * When true, isManual is false for seat 0 too, so no EV_SELECT is produced.
	 */
	boolean		bAuto;				//	席0 も CPU (テスト)

	/**
	 * oya is the current dealer, oyai the first dealer, kaze the round wind (0 first), and honba
	 * the repeat count.
	 */
	int		oya, oyai, kaze, honba;
	boolean	renchan;				//	次局 親続行
	/**
	 * Computed by settle or drawn and moved into honba by nextKyoku.
	 */
	int		nextHonba;
	boolean	gameEnd;
	int		phase;

	//	山
	int[]	yama	= new int[136];
	/**
	 * yama holds codes, with 0 for taken tiles. yamaTop is the index of the first live draw,
	 * tumoPos the live tiles drawn, and tumoNum the draws left (70 at the deal, also reduced by
	 * replacement draws).
	 */
	int		yamaTop, tumoPos, tumoNum, kanNum, doraNum;
	/**
	 * Set in agari when the winner is in riichi and the ura rule is on; getYama then also shows
	 * the ura indicators.
	 */
	boolean	uraOpen;

	//	手牌 (理牌済み、ツモ牌は最後)、副露、河
	int[][]	tehai		= new int[4][14];
	/**
	 * tehai is sorted by sortTehai except for a just-drawn or just-won tile appended at the end;
	 * tehaiNum counts it.
	 */
	int[]	tehaiNum	= new int[4];
	/**
	 * Up to four melds per seat. nakiType holds an NK_ value, nakiKind the lowest kind (the run
	 * start for chii), nakiHai the kind taken, and nakiFrom the giving seat (the owner for ankan).
	 */
	int[][]	nakiType	= new int[4][4];
	int[][]	nakiKind	= new int[4][4];		//	最小の牌種
	int[][]	nakiHai		= new int[4][4];		//	鳴いた牌種
	int[][]	nakiFrom	= new int[4][4];
	int[]	nakiNum		= new int[4];
	/**
	 * Up to 32 discards per seat, kept as codes plus the HAI_YOKO and KAWA_NAKI flags.
	 */
	int[][]	kawa		= new int[4][32];
	int[]	kawaNum		= new int[4];

	boolean[]	reach		= new boolean[4];
	boolean[]	wreach		= new boolean[4];
	boolean[]	ippatsu		= new boolean[4];
	/**
	 * Set when a seat passes a ron-able tile in naki and cleared on its next discard; reachFuriten
	 * stays set for the rest of the hand.
	 */
	boolean[]	furiten		= new boolean[4];		//	同巡内
	boolean[]	reachFuriten	= new boolean[4];
	/**
	 * Makes getTehai show that seat face-up; set on a win, on tenpai at a draw and on a nine-kind
	 * abort.
	 */
	boolean[]	reveal		= new boolean[4];
	boolean[]	reachYoko	= new boolean[4];		//	宣言牌が鳴かれた: 次の捨て牌を横に
	/**
	 * Discards made this hand; 0 marks the first turn for double riichi, nine-kind aborts and
	 * first-turn yakuman.
	 */
	int[]		dahaiNum	= new int[4];
	/**
	 * nakiAny records any call or kan this hand. rinshan marks a replacement draw that is due or
	 * just taken, and chankan marks a pending added kan. bNaki means the turn follows a pon or
	 * chii, so only a discard is allowed. reachDecl spans EV_REACH until its discard.
	 */
	boolean		nakiAny, rinshan, chankan, bNaki, reachDecl;
	/**
	 * reachJust is the seat whose last discard declared riichi, so a ron on it refunds the stick.
	 * kuikae is the kind just called, which may not be discarded this turn.
	 */
	int			lastDahai, lastSeat, reachJust, reachSlot, kuikae;
	/**
	 * claimStage 0 scans ron, 1 pon or kan, 2 chii, 3 done; claimIdx is the offset from the
	 * discarder of the next seat checked for ron, so a paused scan resumes at the same seat.
	 */
	int			claimStage, claimIdx;
	/**
	 * actMask -1 means no offer is open; selMask 0 means seat 0 has not answered.
	 */
	int			actMask	= -1, selMask, selSlot;
	/**
	 * Result of the last evaluate per seat, in the getYaku layout plus [37] and [38]; the nagashi
	 * and draw paths also write here.
	 */
	int[][]		yakuRes	= new int[4][40];		//	getYaku の内容 + [37] 役の翻, [38] 基本点

	//	評価用
	int[]		allCnt	= new int[34];
	/**
	 * Scratch result for canTsumo, canRon and isValid, so yakuRes is only filled for a real win.
	 */
	int[]		work	= new int[40];
	/**
	 * Block stack of decomp: dt is 0 for a run or 1 for a triplet, and dk is its lowest kind.
	 */
	int[]		dt		= new int[4], dk = new int[4];
	/**
	 * pk is the pair kind being tried; evS and evK are the seat and winning kind of the current
	 * evaluate.
	 */
	int			pk, evS, evK;
	/**
	 * Makes begin skip situation yaku while isValid checks each wait.
	 */
	boolean		evTsumo, evMenzen, bPlain;
	int[]		evR;
	/**
	 * Largest score key seen in this evaluate; -1 lets the first result through.
	 */
	long		bestKey;
	/**
	 * Rows of the current interpretation, normal yaku in n* and yakuman in y*; nHan and yMult sum
	 * them.
	 */
	int[]		nRow = new int[16], nVal = new int[16], yRow = new int[16], yVal = new int[16];
	int			nNum, yNum, nHan, yMult;
	int			shBest;

	/**
	 * コンストラクタ.<br>
	 * Rules are read from gd.getSysInfo2() when needed, CPU params from gd.cData[seat].
	 */
	public CycloneMj(GameData gd){
		this.gd	= gd;
	}

	//***********************************************************************************************
	//	対局の進行
	//***********************************************************************************************

	/**
	 * 対局開始: 持ち点 25000, 起家決めのサイコロ, 東場 0 本場.<br>
	 */
	public void initGame(){
		// Scores start at 25000 each; the stick, honba and deposit slots 4..9 are cleared.
		for(int i=0;i < 10;i++)	Mjg_Tenbou[i] = (i < 4)? 25000: 0;
		for(int i=0;i < 4;i++)	Old_Mjg_Tenbou[i] = 25000;
		rollDice();
		// Seat 0 counts as 1: dice 3 and 4 give (7 - 1) % 4 = 2, so seat 2 deals first.
		oyai		= (Mjg_sai[0] + Mjg_sai[1] - 1) % 4;
		oya			= oyai;
		kaze		= 0;
		honba		= 0;
		gameEnd		= false;
		curOrder	= oya;
		curPhase1	= 0;
		phase		= PH_KYOKU;
	}

	/**
	 * 次のイベントまで進める.<br>
	 */
	public int step(){
		// Each handler sets phase before returning, so the screen only has to call step() in a
		// loop.
		switch(phase){
		case PH_KYOKU:	return startKyoku();
		case PH_TUMO:	return tumo();
		case PH_TURN:	return turn();
		case PH_DAHAI:	return dahai(curOrder, reachSlot);
		case PH_NAKI:	return naki();
		case PH_END:	return nextKyoku();
		}
		return EV_GAME_END;
	}

	/**
	 * EV_SELECT 中の席0 の選択肢 (Menu_table のマスク).<br>
	 */
	public int getAction(){
		return (actMask < 0)? 0: actMask;
	}

	/**
	 * 席0 の選択: ACT_DAHAI+slot 打牌, ACT_REACH+slot 立直して打牌, ACT_TUMO, ACT_RON,
	 * ACT_PON/CHII/KAN, ACT_CANCEL 見送り.<br>
	 * On the own turn, ACT_CANCEL first drops the tsumo offer, then riichi and kan; the discard stays due.
	 */
	public void setAction(int mask, int slot){
		// Answers outside the open offer are dropped, as are all answers when no offer is open.
		if(actMask < 0 || 0 == (actMask & mask))	return;
		// On the own turn, cancel narrows the offer. DAHAI|TUMO|REACH|CANCEL becomes
		// DAHAI|REACH|CANCEL, then DAHAI. Cancel only arrives here when riichi or kan was offered,
		// since only those add ACT_CANCEL.
		if(PH_TURN == phase && ACT_CANCEL == mask){
			actMask	&= (0 != (actMask & ACT_TUMO))? ~ACT_TUMO: ~(ACT_REACH | ACT_KAN);
			if(0 == (actMask & (ACT_REACH | ACT_KAN)))	actMask &= ~ACT_CANCEL;
			return;
		}
		// The slot must be one that getSelectable marks; otherwise nothing is recorded and
		// EV_SELECT repeats.
		if(0 != (mask & (ACT_DAHAI | ACT_REACH))){
			int[] back = new int[16];
			getSelectable(back, mask);
			if(0 > slot || 16 <= slot || 0 == back[slot])	return;
		}
		// turn() or naki() reads these on the next step and clears them.
		selMask	= mask;
		selSlot	= slot;
	}

	/**
	 * back[slot] = 1 の牌が打てる. mask ACT_REACH: 聴牌が残る打牌のみ.<br>
	 */
	public void getSelectable(int[] back, int mask){
		// Always reads seat 0. Under the riichi mask a slot qualifies only if its discard leaves a
		// wait; in riichi only the last (drawn) slot qualifies; otherwise any tile not of the
		// kuikae kind does.
		int s = 0, n = tehaiNum[0], ok = 0;
		for(int i=0;i < back.length && i < 16;i++){
			int v = 0;
			if(i < n){
				if(ACT_REACH == mask)	v = (0 != waitBitsWithout(s, i))? 1: 0;
				else if(reach[s])		v = (i == n - 1)? 1: 0;
				else					v = (kind(tehai[s][i]) != kuikae)? 1: 0;
			}
			back[i]	= v;
			ok		+= v;
		}
		// If every slot was excluded, as when all tiles share the kuikae kind, all slots are
		// allowed again; the riichi mask gets no such fallback.
		if(0 == ok && ACT_REACH != mask)	for(int i=0;i < n && i < back.length;i++)	back[i] = 1;
	}

	public boolean isReach(int seat){
		return reach[seat];
	}

	/**
	 * 河 24 枠 (8 枚 3 段). 鳴かれた牌は除き、立直宣言牌は横向き.<br>
	 */
	public void getKawa(int seat, int[] pai){
		// Claimed discards are dropped, so later ones move up; only 24 shown entries fit.
		int n = 0;
		for(int i=0;i < kawaNum[seat] && n < 24;i++){
			if(0 == (kawa[seat][i] & KAWA_NAKI))	pai[n++] = kawa[seat][i];
		}
		while(n < 24)	pai[n++] = 0;
	}

	public int getKanNum(){
		return kanNum;
	}

	public boolean isGameEnd(){
		return gameEnd;
	}

	/**
	 * 順位 0..3. 同点は起家に近い席が上.<br>
	 */
	public void getRank(int[] r){
		// r[i] counts the seats strictly ahead: a higher score, or an equal score and nearer oyai.
		// With oyai 2 and seats 1 and 3 tied, seat 3 (distance 1) ranks above seat 1 (distance 3).
		// Ranks therefore always form 0..3 with no repeats.
		for(int i=0;i < 4;i++){
			r[i] = 0;
			for(int j=0;j < 4;j++){
				if(Mjg_Tenbou[j] > Mjg_Tenbou[i]
				||(Mjg_Tenbou[j] == Mjg_Tenbou[i] && (j - oyai + 4) % 4 < (i - oyai + 4) % 4))	r[i]++;
			}
		}
	}

	public int getOya(){		return oya;		}
	public int getOyai(){		return oyai;	}
	public int getKaze(){		return kaze;	}
	public int getTumoNum(){	return tumoNum;	}
	public int getYamaTop(){	return yamaTop;	}

	public String getBaStr(){
		return STR_NUM[(oya - oyai + 4) % 4] + "\u5C40";
	}

	/**
	 * 役: [2i] 役 ID, [2i+1] 翻 (役満は 倍数<<8), [32] 行数, [33] 符, [34] 等級, [35][36] 支払.<br>
	 */
	public void getYaku(int[] pai, int seat){
		// Entries 37 and 38 are internal and are not copied.
		System.arraycopy(yakuRes[seat], 0, pai, 0, 37);
	}

	/**
	 * 手牌 [0..15] と副露 [16..31].<br>
	 */
	public void getTehai(int[] pai, int seat){
		// Other seats' concealed tiles get HAI_SIDE unless revealed.
		int hide = (0 != seat && !reveal[seat])? HAI_SIDE: 0;
		for(int i=0;i < 32;i++)	pai[i] = 0;
		for(int i=0;i < tehaiNum[seat];i++)	pai[i] = tehai[seat][i] | hide;
		for(int m=0;m < nakiNum[seat];m++){
			int b = 16 + m * 4, k = nakiKind[seat][m], c = code(k), t = nakiType[seat][m];
			// rel is the giver's offset from the owner. The sideways tile goes first for rel 3,
			// second for rel 2, and last for rel 1 (index 2, or 3 for an open kan); chii always
			// puts the taken tile first.
			int rel = (nakiFrom[seat][m] - seat + 4) % 4;
			int pos = (3 == rel)? 0: (2 == rel)? 1: (NK_MINKAN == t)? 3: 2;
			if(NK_CHII == t){
				int h = nakiHai[seat][m], j = 1;
				pai[b] = code(h) | HAI_YOKO;
				for(int x=k;x < k + 3;x++)	if(x != h)	pai[b + j++] = code(x);
			}
			else if(NK_ANKAN == t){
				// A concealed kan shows both ends face-down.
				pai[b] = pai[b + 3] = c | HAI_URA;
				pai[b + 1] = pai[b + 2] = c;
			}
			else{
				for(int j=0;j < ((NK_MINKAN == t)? 4: 3);j++)	pai[b + j] = c | ((j == pos)? HAI_YOKO: 0);
				// An added kan keeps the pon's sideways tile and marks the fourth with HAI_KAKAN.
				if(NK_KAKAN == t)	pai[b + 3] = c | HAI_KAKAN;
			}
		}
	}

	/**
	 * 山 136 枠. 取った牌は 0, 表示中のドラ (と和了時の裏ドラ) 表示牌以外は裏向き.<br>
	 */
	public void getYama(int[] pai){
		for(int i=0;i < 136;i++)	pai[i] = (0 == yama[i])? 0: yama[i] | HAI_URA;
		for(int d=0;d < doraNum;d++){
			int i = doraIdx(d, false);
			pai[i] = yama[i];
			if(uraOpen){
				i = doraIdx(d, true);
				pai[i] = yama[i];
			}
		}
	}

	/**
	 * 聴牌なら待ち牌のコードを [0] から、0 で終わる.<br>
	 */
	public void getAgari(int[] pai, int seat){
		int[] c = counts(seat);
		// With 3n+2 tiles the last (drawn or won) tile is removed, so the waits shown are those
		// from before it.
		if(2 == tehaiNum[seat] % 3)	c[kind(tehai[seat][tehaiNum[seat] - 1])]--;
		long wb = waitBits(c);
		int n = 0;
		for(int k=0;k < 34;k++)	if(0 != (wb >> k & 1))	pai[n++] = code(k);
		pai[n] = 0;
	}

	//***********************************************************************************************
	//	局の処理
	//***********************************************************************************************

	int startKyoku(){
		// Four copies of each of the 34 kinds, then a Fisher-Yates shuffle.
		for(int i=0;i < 136;i++)	yama[i] = code(i / 4);
		for(int i=135;i > 0;i--){
			int j = rnd.nextInt(i + 1), t = yama[i];
			yama[i] = yama[j];
			yama[j] = t;
		}
		int sai		= Mjg_sai[0] + Mjg_sai[1];
		// Each of the four sides holds 34 tiles. Dice 7 with oya 0 gives side (6 % 4) = 2 and
		// offset 14, so yamaTop = 68 + 14 = 82.
		yamaTop		= (((sai - 1 + oya) % 4) * 34 + sai * 2) % 136;
		tumoPos		= 0;
		// 136 minus 52 dealt tiles and a 14-tile dead wall leaves 70 draws.
		tumoNum		= 70;
		kanNum		= 0;
		doraNum		= 1;
		uraOpen		= false;
		for(int s=0;s < 4;s++){
			tehaiNum[s] = nakiNum[s] = kawaNum[s] = dahaiNum[s] = 0;
			reach[s] = wreach[s] = ippatsu[s] = furiten[s] = reachFuriten[s] = reveal[s] = reachYoko[s] = false;
			Arrays.fill(yakuRes[s], 0);
			Old_Mjg_Tenbou[s]	= Mjg_Tenbou[s];
			Mjg_Tenbou[4 + s]	= 0;
		}
		Mjg_Tenbou[8] = honba * 100;
		// Deals 52 tiles one at a time around the table from the dealer, 13 per seat.
		for(int i=0;i < 52;i++){
			int s = (oya + i % 4) % 4;
			tehai[s][tehaiNum[s]++] = liveTile();
		}
		for(int s=0;s < 4;s++)	sortTehai(s);
		nakiAny = rinshan = chankan = bNaki = reachDecl = false;
		reachJust	= kuikae = -1;
		actMask		= -1;
		selMask		= 0;
		curPhase1	= 0;
		curOrder	= oya;
		phase		= PH_TUMO;
		return EV_KYOKU_START;
	}

	int tumo(){
		int s = curOrder, t;
		// Exhaustion is checked only for live draws; a replacement draw still goes ahead.
		if(!rinshan && 0 >= tumoNum)	return ryukyoku();
		if(rinshan){
			int i = (yamaTop - RINSHAN_OFS[kanNum - 1] + 136) % 136;
			t		= yama[i];
			yama[i]	= 0;
		}
		else	t = liveTile();
		// Replacement draws also consume the count, so each kan shortens the live wall by one.
		tumoNum--;
		tehai[s][tehaiNum[s]++] = t;
		// Clearing bNaki allows tsumo, kan and riichi again for this turn.
		bNaki	= false;
		actMask	= -1;
		selMask	= 0;
		phase	= PH_TURN;
		return EV_TSUMO;
	}

	int turn(){
		int s = curOrder, m, slot;
		// The offer is built once per turn; EV_SELECT repeats until setAction records an answer.
		if(isManual(s)){
			if(0 > actMask)	actMask = turnMask(s);
			if(0 == selMask)	return EV_SELECT;
			m		= selMask;
			slot	= selSlot;
			selMask	= 0;
			actMask	= -1;
		}
		else{
			// CPU priority: tsumo, then a nine-kind abort (first turn, no calls), then kan, then
			// riichi, else a chosen discard; in riichi it discards the drawn tile.
			int[] p = param(s);
			int kk = bNaki? -1: findKan(s);
			m		= ACT_DAHAI;
			slot	= tehaiNum[s] - 1;
			if(!bNaki && canTsumo(s) && roll(p[P_TUMO]))	m = ACT_TUMO;
			else if(0 == dahaiNum[s] && !nakiAny && isKyushu(s) && roll(p[P_KYUSHU])){
				reveal[s] = true;
				// The dealer keeps the deal after this abort.
				return drawn(3, true);
			}
			else if(0 <= kk && cpuKan(s, kk))				m = ACT_KAN;
			else if(canReach(s) && roll(p[P_REACH])){
				m		= ACT_REACH;
				slot	= reachDahai(s);
			}
			else if(!reach[s])	slot = cpuDahai(s);
		}
		if(ACT_TUMO == m)	return agari(s, s, true);
		// The kind is recomputed, so the lowest kind that findKan reports is the one declared.
		if(ACT_KAN == m)	return kan(s, findKan(s));
		if(ACT_REACH == m){
			//	立直棒を出す (宣言牌がロンされたら戻す)
			reachDecl			= true;
			reachSlot			= slot;
			Mjg_Tenbou[s]		-= 1000;
			Mjg_Tenbou[4 + s]	= 1000;
			phase				= PH_DAHAI;
			return EV_REACH;
		}
		return dahai(s, slot);
	}

	int turnMask(int s){
		int m = ACT_DAHAI;
		// After a pon or chii, only a discard is offered.
		if(bNaki)	return m;
		if(canTsumo(s))			m |= ACT_TUMO;
		// Cancel comes with kan and riichi offers so setAction can withdraw them.
		if(0 <= findKan(s))		m |= ACT_KAN | ACT_CANCEL;
		if(canReach(s))			m |= ACT_REACH | ACT_CANCEL;
		return m;
	}

	int dahai(int s, int slot){
		int t = tehai[s][slot];
		// Removing and re-sorting merges the drawn tile into the sorted hand.
		removeSlot(s, slot);
		sortTehai(s);
		// Sideways for a riichi declaration, or for the next discard after a claimed declaration
		// tile.
		kawa[s][kawaNum[s]++] = t | ((reachDecl || reachYoko[s])? HAI_YOKO: 0);
		reachYoko[s]	= false;
		ippatsu[s]		= false;
		reachJust		= -1;
		// Riichi takes effect on the declaration discard; it is a double riichi when this is the
		// first discard and nobody has called.
		if(reachDecl){
			reach[s]	= true;
			wreach[s]	= (0 == dahaiNum[s] && !nakiAny);
			ippatsu[s]	= true;
			reachJust	= s;
			reachDecl	= false;
		}
		furiten[s]	= false;
		dahaiNum[s]++;
		rinshan		= chankan = bNaki = false;
		kuikae		= -1;
		lastDahai	= kind(t);
		lastSeat	= s;
		// Claim scanning restarts at the ron stage with the discarder's next seat.
		claimStage	= 0;
		claimIdx	= 1;
		actMask		= -1;
		selMask		= 0;
		phase		= PH_NAKI;
		return EV_DAHAI;
	}

	/**
	 * 捨て牌 (または加槓の牌) へのロン、次にポン/カン、次にチー. 席0 には一つずつ聞く.<br>
	 */
	int naki(){
		int d = lastSeat, k = lastDahai;
		while(0 == claimStage && 3 >= claimIdx){
			int s = (d + claimIdx) % 4;
			if(canRon(s, k)){
				boolean bRon;
				if(isManual(s)){
					if(0 > actMask)	actMask = ACT_RON | ACT_CANCEL;
					if(0 == selMask)	return EV_SELECT;
					bRon	= (ACT_RON == selMask);
					selMask	= 0;
					actMask	= -1;
				}
				else	bRon = roll(param(s)[P_RON]);
				if(bRon)	return ron(s, d);
			}
			//	見逃し: 同巡内フリテン (立直中は以後ずっと)
			if(0 != (waitBits(counts(s)) >> k & 1)){
				furiten[s] = true;
				if(reach[s])	reachFuriten[s] = true;
			}
			claimIdx++;
		}
		// After the ron scan on an added kan no pon or chii is offered; the kan player draws its
		// replacement because addKan set rinshan.
		if(chankan){
			chankan		= false;
			claimStage	= 3;
			curOrder	= d;
			return tumo();
		}
		// Stage 1 is first reached here; re-entry after EV_SELECT keeps the stored stage.
		if(0 == claimStage)	claimStage = 1;
		// Calls stop once the live wall is empty.
		if(0 < tumoNum && 3 > claimStage){
			int ps = -1, cs = (d + 1) % 4;
			// With the discard out, three copies remain, so at most one other seat holds two;
			// seats in riichi cannot call.
			for(int i=1;i < 4;i++){
				int s = (d + i) % 4;
				if(!reach[s] && 2 <= counts(s)[k])	ps = s;
			}
			// Only the next seat may chii.
			if(reach[cs] || 0 > chiiForm(cs, k))	cs = -1;
			if(1 == claimStage){
				claimStage = 2;
				if(0 <= ps){
					// One combined offer goes to the pon seat: kan if it holds three and fewer
					// than four kans exist, plus chii when it is also the next seat.
					int m = ACT_PON | ((3 == counts(ps)[k] && 4 > kanNum)? ACT_KAN: 0) | ((ps == cs)? ACT_CHII: 0);
					int a = askNaki(ps, m, k);
					// While waiting for seat 0, the stage goes back to 1 so this branch asks
					// again.
					if(0 > a){
						claimStage = 1;
						return EV_SELECT;
					}
					if(0 != a)	return doNaki(ps, d, k, a);
					// A declined combined offer also covered chii, so the same seat is not asked
					// twice.
					if(ps == cs)	cs = -1;
				}
			}
			if(2 == claimStage && 0 <= cs){
				int a = askNaki(cs, ACT_CHII, k);
				if(0 > a)	return EV_SELECT;
				if(0 != a)	return doNaki(cs, d, k, a);
			}
		}
		// Nobody claims, so the next seat draws.
		claimStage	= 3;
		curOrder	= (d + 1) % 4;
		return tumo();
	}

	/**
	 * 鳴きの確認: -1 席0 の返事待ち, 0 見送り, 他は ACT_*.<br>
	 */
	int askNaki(int s, int m, int k){
		if(isManual(s)){
			// When this rule entry is 0, seat 0 is never offered calls.
			if(0 == rule(GameData.SYSINFO2_NAKI))	return 0;
			if(0 > actMask)	actMask = m | ACT_CANCEL;
			if(0 == selMask)	return -1;
			// ACT_CANCEL has no bit in m, so a cancel yields 0.
			int a = selMask & m;
			selMask	= 0;
			actMask	= -1;
			return a;
		}
		return cpuNaki(s, m, k);
	}

	int doNaki(int s, int d, int k, int a){
		int ev = EV_PON, n = nakiNum[s]++;
		// The taken discard is flagged rather than removed from the river.
		kawa[d][kawaNum[d] - 1] |= KAWA_NAKI;
		// A claimed riichi declaration tile passes its sideways display on to that seat's next
		// discard.
		if(0 != (kawa[d][kawaNum[d] - 1] & HAI_YOKO))	reachYoko[d] = true;
		nakiAny = true;
		// Any call ends every seat's ippatsu.
		Arrays.fill(ippatsu, false);
		nakiFrom[s][n]	= d;
		nakiHai[s][n]	= k;
		nakiKind[s][n]	= k;
		// For chii, nakiKind becomes the run start and only the two other tiles leave the hand.
		if(ACT_CHII == a){
			int f = chiiForm(s, k);
			nakiType[s][n] = NK_CHII;
			nakiKind[s][n] = f;
			for(int x=f;x < f + 3;x++)	if(x != k)	removeKind(s, x, 1);
			ev = EV_CHII;
		}
		else if(ACT_PON == a){
			nakiType[s][n] = NK_PON;
			removeKind(s, k, 2);
		}
		else{
			// An open kan sets rinshan and goes to PH_TUMO for the replacement; pon and chii go to
			// PH_TURN with bNaki and kuikae set.
			nakiType[s][n] = NK_MINKAN;
			removeKind(s, k, 3);
			addKan();
			ev = EV_KAN;
		}
		curOrder	= s;
		actMask		= -1;
		selMask		= 0;
		if(EV_KAN == ev)	phase = PH_TUMO;
		else{
			phase	= PH_TURN;
			bNaki	= true;
			kuikae	= k;
		}
		return ev;
	}

	/**
	 * 暗槓か加槓. 加槓は槍槓の確認へ.<br>
	 */
	int kan(int s, int k){
		// Four in hand make a concealed kan. Otherwise the matching pon becomes an added kan, and
		// the tile is offered for chankan through PH_NAKI; chankan tells naki to skip other calls.
		if(4 == counts(s)[k]){
			int n = nakiNum[s]++;
			nakiType[s][n]	= NK_ANKAN;
			nakiKind[s][n]	= nakiHai[s][n] = k;
			nakiFrom[s][n]	= s;
			removeKind(s, k, 4);
			phase = PH_TUMO;
		}
		else{
			for(int m=0;m < nakiNum[s];m++)	if(NK_PON == nakiType[s][m] && k == nakiKind[s][m])	nakiType[s][m] = NK_KAKAN;
			removeKind(s, k, 1);
			lastDahai	= k;
			lastSeat	= s;
			chankan		= true;
			claimStage	= 0;
			claimIdx	= 1;
			phase		= PH_NAKI;
		}
		// Every kan, concealed ones included, counts for nakiAny and ends all ippatsu.
		nakiAny = true;
		Arrays.fill(ippatsu, false);
		addKan();
		actMask	= -1;
		selMask	= 0;
		return EV_KAN;
	}

	void addKan(){
		kanNum++;
		// The dora count grows only under the kan-dora rule; rinshan makes the next tumo a
		// replacement draw.
		if(0 != rule(GameData.SYSINFO2_KANDORA))	doraNum++;
		rinshan = true;
	}

	int ron(int s, int d){
		//	立直宣言牌でのロン: 立直は不成立
		if(reachJust == d){
			// A ron on the riichi declaration tile refunds the stick and cancels that riichi
			// before scoring.
			Mjg_Tenbou[d]		+= 1000;
			Mjg_Tenbou[4 + d]	= 0;
			reach[d]			= false;
		}
		// The won tile is appended so that agari reads it as the last slot.
		tehai[s][tehaiNum[s]++] = code(lastDahai);
		int ev = agari(s, d, false);
		// After a chankan win, the declarer's added kan turns back into a pon.
		if(chankan){
			for(int m=0;m < nakiNum[d];m++)	if(NK_KAKAN == nakiType[d][m] && lastDahai == nakiKind[d][m])	nakiType[d][m] = NK_PON;
			chankan = false;
		}
		return ev;
	}

	/**
	 * 和了の精算. 手牌の最後が和了牌.<br>
	 */
	int agari(int s, int from, boolean tsumo){
		// yakuRes[s] receives the best interpretation; the minimum-yaku check already passed in
		// canTsumo or canRon.
		evaluate(s, counts(s), kind(tehai[s][tehaiNum[s] - 1]), tsumo, yakuRes[s]);
		uraOpen = reach[s] && 0 != rule(GameData.SYSINFO2_URADORA);
		return settle(s, from, tsumo);
	}

	/**
	 * On ron the discarder pays r[35] plus 300 per honba. On tsumo the dealer pays r[35] when a
	 * non-dealer wins, and the others pay r[36], each plus 100 per honba. A non-dealer mangan at 1
	 * honba collects 4100 + 2100 + 2100 = 8300.
	 */
	int settle(int s, int from, boolean tsumo){
		int[] r = yakuRes[s];
		int hb = honba * 100, got = 0;
		if(!tsumo){
			got = r[35] + hb * 3;
			Mjg_Tenbou[from] -= got;
		}
		else{
			for(int i=0;i < 4;i++){
				if(i == s)	continue;
				int v = ((s != oya && i == oya)? r[35]: r[36]) + hb;
				Mjg_Tenbou[i]	-= v;
				got				+= v;
			}
		}
		// The winner also takes the deposit and every riichi stick of this hand, its own included.
		got += Mjg_Tenbou[9];
		Mjg_Tenbou[9] = 0;
		for(int i=0;i < 4;i++){
			got += Mjg_Tenbou[4 + i];
			Mjg_Tenbou[4 + i] = 0;
		}
		Mjg_Tenbou[s] += got;
		reveal[s]	= true;
		curOrder	= s;
		curPhase1	= 1;
		// A dealer win repeats the deal with one more honba; any other win resets honba.
		renchan		= (s == oya);
		nextHonba	= renchan? honba + 1: 0;
		actMask		= -1;
		phase		= PH_END;
		return tsumo? EV_AGARI_TUMO: EV_AGARI_RON;
	}

	/**
	 * 荒牌流局: 流し満貫 (ツモ和了として精算) か 聴牌料.<br>
	 */
	int ryukyoku(){
		int tn = 0;
		boolean[] ten = new boolean[4];
		// Nagashi is checked from the dealer in turn order, and only the first qualifying seat
		// scores. It settles as a mangan tsumo, so the usual deal and honba rules of a win apply.
		if(0 != rule(GameData.SYSINFO2_NAGASIMANGAN)){
			for(int i=0;i < 4;i++){
				int s = (oya + i) % 4;
				if(isNagasi(s)){
					int[] r = yakuRes[s];
					r[0] = YK_NAGASI;	r[1] = 5;	r[32] = 1;	r[33] = 30;	r[34] = 3;
					// Non-dealer: 4000 from the dealer and 2000 from each other seat; dealer: 4000
					// from each.
					r[35] = (s == oya)? 0: 4000;
					r[36] = (s == oya)? 4000: 2000;
					return settle(s, s, true);
				}
			}
		}
		for(int s=0;s < 4;s++){
			// Riichi counts as tenpai; otherwise any wait in the concealed tiles does.
			ten[s] = reach[s] || 0 != waitBits(counts(s));
			if(ten[s]){
				tn++;
				reveal[s] = true;
			}
			yakuRes[s][34] = ten[s]? GR_TENPAI: GR_NOTEN;
		}
		// The 3000 is split: one tenpai seat gets 3000 while three pay 1000; two get 1500 from
		// two; three get 1000 from one. When all or none are tenpai, nothing moves.
		if(0 < tn && 4 > tn)	for(int s=0;s < 4;s++)	Mjg_Tenbou[s] += ten[s]? 3000 / tn: -3000 / (4 - tn);
		return drawn(2, ten[oya]);
	}

	/**
	 * 流局の精算 (荒牌流局か九種九牌): 供託を積み、keep なら親続行、1 本場積む.<br>
	 */
	int drawn(int ph, boolean keep){
		// This hand's riichi sticks go to the deposit, and honba always rises.
		for(int i=0;i < 4;i++){
			Mjg_Tenbou[9] += Mjg_Tenbou[4 + i];
			Mjg_Tenbou[4 + i] = 0;
		}
		curPhase1	= ph;
		renchan		= keep;
		nextHonba	= honba + 1;
		actMask		= -1;
		phase		= PH_END;
		return EV_RYUKYOKU;
	}

	/**
	 * 九種九牌: 么九牌が 9 種以上.<br>
	 */
	boolean isKyushu(int s){
		int[] c = counts(s);
		int n = 0;
		// Counts distinct terminal and honor kinds, not tiles.
		for(int q=0;q < 34;q++)	if(0 < c[q] && isYaochu(q))	n++;
		return 9 <= n;
	}

	boolean isNagasi(int s){
		// Needs at least one discard; every discard must be a terminal or honor, and none may be
		// claimed.
		if(0 == kawaNum[s])	return false;
		for(int i=0;i < kawaNum[s];i++){
			if(0 != (kawa[s][i] & KAWA_NAKI) || !isYaochu(kind(kawa[s][i])))	return false;
		}
		return true;
	}

	/**
	 * 親の移動、終局判定 (東風戦/半荘戦、箱割れ)、次局の配牌.<br>
	 */
	int nextKyoku(){
		int o = renchan? oya: (oya + 1) % 4;
		// The round wind advances when the deal passes back to oyai.
		int kz = (o == oyai && !renchan)? kaze + 1: kaze;
		// kz must stay 0, or may reach 1 when the SIAI entry is nonzero; any negative score also
		// ends the game.
		boolean end = kz > ((0 != rule(GameData.SYSINFO2_SIAI))? 1: 0);
		for(int i=0;i < 4;i++)	if(0 > Mjg_Tenbou[i])	end = true;
		if(end){
			//	供託はトップへ
			int[] r = new int[4];
			getRank(r);
			// Ranks are distinct, so exactly one seat takes the deposit.
			for(int i=0;i < 4;i++)	if(0 == r[i])	Mjg_Tenbou[i] += Mjg_Tenbou[9];
			Mjg_Tenbou[9]	= 0;
			gameEnd			= true;
			phase			= PH_GAME_END;
			return EV_GAME_END;
		}
		oya		= o;
		kaze	= kz;
		honba	= nextHonba;
		// New dice for every hand move yamaTop each time.
		rollDice();
		return startKyoku();
	}

	//***********************************************************************************************
	//	判定
	//***********************************************************************************************

	boolean canTsumo(int s){
		int[] c = counts(s);
		// The shape is checked first; evaluate and isValid then look for yaku using the work
		// array.
		if(!isAgari(c))	return false;
		evaluate(s, c, kind(tehai[s][tehaiNum[s] - 1]), true, work);
		return isValid(s, work, c, kind(tehai[s][tehaiNum[s] - 1]));
	}

	boolean canRon(int s, int k){
		int[] c = counts(s);
		long wb = waitBits(c);
		// The tile must be a wait and the seat must not be furiten.
		if(0 == (wb >> k & 1) || furiten[s] || reachFuriten[s])	return false;
		// Discard furiten: any own discard among the waits, claimed or not, blocks ron.
		for(int i=0;i < kawaNum[s];i++)	if(0 != (wb >> kind(kawa[s][i]) & 1))	return false;
		c[k]++;
		evaluate(s, c, k, false, work);
		return isValid(s, work, c, k);
	}

	/**
	 * 役の翻が足りるか (二翻縛り)、後付けなしなら鳴いた手はどの待ちでも役があるか.<br>
	 */
	boolean isValid(int s, int[] r, int[] c, int k){
		// r[37] excludes dora; two han are needed from 5 honba under the RYANFAN rule. r is read
		// here, before the loop reuses work, which canTsumo and canRon pass in as r.
		if(r[37] < ((0 != rule(GameData.SYSINFO2_RYANFAN) && 5 <= honba)? 2: 1))	return false;
		// Closed hands pass, as does any hand when atozuke is allowed. An open hand needs yaku on
		// every wait, each scored as ron with bPlain set so situation yaku do not count.
		if(0 != rule(GameData.SYSINFO2_ATODUKE) || isMenzen(s))	return true;
		c[k]--;
		long wb = waitBits(c);
		boolean ok = true;
		bPlain = true;
		for(int w=0;w < 34 && ok;w++){
			if(0 == (wb >> w & 1))	continue;
			c[w]++;
			evaluate(s, c, w, false, work);
			ok = (0 < work[37]);
			c[w]--;
		}
		bPlain = false;
		c[k]++;
		return ok;
	}

	boolean canReach(int s){
		// Needs 1000 points and four live draws. Shanten of 0 or less on 14 tiles means some
		// discard leaves tenpai, and reachDahai must find that discard.
		return !reach[s] && !bNaki && isMenzen(s) && 1000 <= Mjg_Tenbou[s] && 4 <= tumoNum
			&& 0 >= shanten(counts(s), nakiNum[s]) && 0 <= reachDahai(s);
	}

	/**
	 * 暗槓/加槓できる牌種 (なければ -1). 立直中は待ちが変わらない暗槓のみ.<br>
	 */
	int findKan(int s){
		// No kan once four kans exist or the live wall is empty.
		if(4 <= kanNum || 0 >= tumoNum)	return -1;
		int[] c = counts(s);
		int last = kind(tehai[s][tehaiNum[s] - 1]);
		for(int k=0;k < 34;k++){
			// In riichi, only a concealed kan of the drawn kind, and only if the waits before the
			// draw equal the waits after removing all four.
			if(reach[s]){
				if(k != last || 4 != c[k])	continue;
				int[] b = counts(s);
				b[last]--;
				long w = waitBits(b);
				c[k] -= 4;
				boolean same = (w == waitBits(c));
				c[k] += 4;
				if(same)	return k;
				continue;
			}
			// Otherwise the lowest kind held four times, or held once with a matching pon.
			if(4 == c[k])	return k;
			for(int m=0;m < nakiNum[s];m++)	if(NK_PON == nakiType[s][m] && k == nakiKind[s][m] && 0 < c[k])	return k;
		}
		return -1;
	}

	/**
	 * Returns the run start for called kind k, trying k as the high, then middle, then low tile;
	 * honors never qualify. For number 5 with 3 and 4 held, it returns k - 2. The n checks keep
	 * the run in one suit.
	 */
	int chiiForm(int s, int k){
		if(27 <= k)	return -1;
		int[] c = counts(s);
		int n = k % 9;
		if(2 <= n && 0 < c[k - 2] && 0 < c[k - 1])	return k - 2;
		if(1 <= n && 7 >= n && 0 < c[k - 1] && 0 < c[k + 1])	return k - 1;
		if(6 >= n && 0 < c[k + 1] && 0 < c[k + 2])	return k;
		return -1;
	}

	/**
	 * Concealed kans keep the hand closed.
	 */
	boolean isMenzen(int s){
		for(int m=0;m < nakiNum[s];m++)	if(NK_ANKAN != nakiType[s][m])	return false;
		return true;
	}

	/**
	 * 待ち牌のビット (c は 3n+1 枚). 手の内で 4 枚使っている牌は待ちにしない.<br>
	 */
	long waitBits(int[] c){
		// c must hold 3n+1 tiles; bit k is set when one more tile of kind k completes the hand. A
		// kind held four times is never a wait.
		long wb = 0;
		for(int k=0;k < 34;k++){
			if(4 <= c[k])	continue;
			c[k]++;
			if(isAgari(c))	wb |= 1L << k;
			c[k]--;
		}
		return wb;
	}

	long waitBitsWithout(int s, int slot){
		int[] c = counts(s);
		c[kind(tehai[s][slot])]--;
		return waitBits(c);
	}

	/**
	 * 和了形か (c は 3n+2 枚): 四面子一雀頭、七対子、国士無双.<br>
	 */
	static boolean isAgari(int[] c){
		// Seven pairs and thirteen orphans need 14 concealed tiles. Otherwise each possible pair
		// is removed and the rest must split into melds; this also works for open hands, since c
		// excludes melds.
		int n = 0;
		for(int k=0;k < 34;k++)	n += c[k];
		if(14 == n && (isChiitoi(c) || isKokushi(c)))	return true;
		for(int p=0;p < 34;p++){
			if(2 > c[p])	continue;
			c[p] -= 2;
			boolean ok = isMentsu(c, 0);
			c[p] += 2;
			if(ok)	return true;
		}
		return false;
	}

	/**
	 * The lowest remaining kind must start a triplet or a run; the triplet is tried first, and
	 * counts are restored after each attempt.
	 */
	static boolean isMentsu(int[] c, int i){
		while(i < 34 && 0 == c[i])	i++;
		if(34 == i)	return true;
		boolean ok = false;
		if(3 <= c[i]){
			c[i] -= 3;
			ok = isMentsu(c, i);
			c[i] += 3;
		}
		// Runs exist only for suited kinds starting at numbers 1 to 7.
		if(!ok && 27 > i && 7 > i % 9 && 0 < c[i + 1] && 0 < c[i + 2]){
			c[i]--;	c[i + 1]--;	c[i + 2]--;
			ok = isMentsu(c, i);
			c[i]++;	c[i + 1]++;	c[i + 2]++;
		}
		return ok;
	}

	static boolean isChiitoi(int[] c){
		int n = 0;
		for(int k=0;k < 34;k++){
			// Exactly seven kinds at two; a four of a kind fails.
			if(2 == c[k])	n++;
			else if(0 != c[k])	return false;
		}
		return 7 == n;
	}

	/**
	 * Needs all thirteen terminal and honor kinds, nothing else and 14 tiles, so exactly one kind
	 * is doubled.
	 */
	static boolean isKokushi(int[] c){
		int n = 0;
		for(int k=0;k < 34;k++){
			if(!isYaochu(k)){
				if(0 != c[k])	return false;
			}
			else if(0 == c[k])	return false;
			else	n += c[k];
		}
		return 14 == n;
	}

	//***********************************************************************************************
	//	点数計算
	//***********************************************************************************************

	/**
	 * 和了の評価. c は席 s の手の内 (和了牌 k を含む). 最高点の解釈を r に書く.<br>
	 * r[37] は役の翻 (ドラ除く、役満は 99).
	 */
	void evaluate(int s, int[] c, int k, boolean tsumo, int[] r){
		Arrays.fill(r, 0);
		evS			= s;
		evK			= k;
		evTsumo		= tsumo;
		evMenzen	= isMenzen(s);
		evR			= r;
		bestKey		= -1;
		// allCnt adds the melds to the hand for the dora, colour and nine-gates checks.
		System.arraycopy(c, 0, allCnt, 0, 34);
		addNaki(s, allCnt);
		if(0 == nakiNum[s] && isKokushi(c)){
			begin();
			// A thirteen-sided wait scores double when the winning kind is the doubled one.
			if(2 == c[k])	addYm(YK_KOKUSHI13, 2);
			else			addYm(YK_KOKUSHI, 1);
			finish(0);
			return;
		}
		// Every pair choice is tried, and decomp scores each wait reading, so the highest key over
		// all readings wins.
		for(int p=0;p < 34;p++){
			if(2 > c[p])	continue;
			c[p] -= 2;
			pk = p;
			decomp(c, 0, 0);
			c[p] += 2;
		}
		// Seven pairs also goes through finish, competing with any regular reading of the same
		// tiles, at a fixed 25 fu.
		if(0 == nakiNum[s] && isChiitoi(c)){
			begin();
			add(YK_CHIITOI, 2);
			addColor();
			boolean wheel = 0 != rule(GameData.SYSINFO2_DAISHARIN);
			// Daisharin needs exactly two each of kinds 10..16 and nothing else.
			for(int q=0;q < 34;q++)	if(c[q] != ((10 <= q && 16 >= q)? 2: 0))	wheel = false;
			if(wheel)	addYm(YK_DAISHARIN, 1);
			finish(25);
		}
	}

	void decomp(int[] c, int i, int n){
		while(i < 34 && 0 == c[i])	i++;
		if(34 == i){
			//	和了牌を含むブロックごとに待ちの形を決める
			if(pk == evK)	evalNormal(n, W_TANKI, -1);
			for(int j=0;j < n;j++){
				if(1 == dt[j] && dk[j] == evK)	evalNormal(n, W_SHANPON, j);
				if(0 == dt[j] && evK >= dk[j] && evK <= dk[j] + 2){
					int pos = evK - dk[j];
					// The middle tile is kanchan; a run from 7 won on 7, or from 1 won on 3, is
					// penchan; anything else is ryanmen. So 3-4-5 won on 3 gives pos 0 and
					// ryanmen.
					evalNormal(n, (1 == pos)? W_KANCHAN: ((0 == pos && 6 == dk[j] % 9) || (2 == pos && 0 == dk[j] % 9))? W_PENCHAN: W_RYANMEN, j);
				}
			}
			return;
		}
		// A split that would need more than four concealed melds is abandoned.
		if(4 <= n)	return;
		if(3 <= c[i]){
			c[i] -= 3;
			dt[n] = 1;	dk[n] = i;
			decomp(c, i, n + 1);
			c[i] += 3;
		}
		if(27 > i && 7 > i % 9 && 0 < c[i + 1] && 0 < c[i + 2]){
			c[i]--;	c[i + 1]--;	c[i + 2]--;
			dt[n] = 0;	dk[n] = i;
			decomp(c, i, n + 1);
			c[i]++;	c[i + 1]++;	c[i + 2]++;
		}
	}

	/**
	 * 四面子一雀頭の一つの解釈 (dt/dk の n 面子 + 副露、雀頭 pk、待ち w、和了牌の面子 wj).<br>
	 */
	void evalNormal(int n, int w, int wj){
		int s = evS, ns = 0;
		int[] st = new int[4], sk = new int[4];
		boolean[] so = new boolean[4], kn = new boolean[4];
		for(int j=0;j < n;j++){
			st[ns] = dt[j];
			sk[ns] = dk[j];
			// A triplet completed by ron counts as open for fu and for concealed-triplet yaku.
			so[ns] = (j == wj && W_SHANPON == w && !evTsumo);	//	ロンで完成した刻子は明刻
			ns++;
		}
		for(int m=0;m < nakiNum[s];m++){
			int t = nakiType[s][m];
			st[ns] = (NK_CHII == t)? 0: 1;
			sk[ns] = nakiKind[s][m];
			// Called melds are open except concealed kans; kn covers minkan, kakan and ankan.
			so[ns] = (NK_ANKAN != t);
			kn[ns] = (NK_MINKAN <= t);
			ns++;
		}
		int seatWind = (s - oya + 4) % 4;
		int fu = 20, nSeq = 0, nTrip = 0, nKan = 0, nAnko = 0;
		for(int i=0;i < 4;i++){
			if(0 == st[i]){
				nSeq++;
				continue;
			}
			nTrip++;
			if(kn[i])	nKan++;
			if(!so[i])	nAnko++;
			// Triplet fu is 2, doubled for a terminal or honor, doubled again if concealed, and
			// times four for a kan; a concealed terminal kan gives 2*2*2*4 = 32.
			int v = 2;
			if(isYaochu(sk[i]))	v *= 2;
			if(!so[i])			v *= 2;
			if(kn[i])			v *= 4;
			fu += v;
		}
		// A dragon pair gives 2, as do the round wind and the seat wind, so a double-wind pair
		// gives 4.
		int pfu = ((31 <= pk)? 2: 0) + ((27 + kaze == pk)? 2: 0) + ((27 + seatWind == pk)? 2: 0);
		fu += pfu;
		if(W_KANCHAN == w || W_PENCHAN == w || W_TANKI == w)	fu += 2;
		if(evMenzen && !evTsumo)	fu += 10;

		begin();
		// Pinfu fixes fu at 20 on tsumo and 30 on ron.
		if(evMenzen && 4 == nSeq && 0 == pfu && W_RYANMEN == w){
			add(YK_PINFU, 1);
			fu = evTsumo? 20: 30;
		}
		else{
			if(evTsumo)	fu += 2;
			// Other hands round up: a closed ron with a concealed simple triplet gives 20 + 10 + 4
			// = 34, rounded to 40; an open hand at 20 becomes 30.
			fu = (fu + 9) / 10 * 10;
			if(20 == fu)	fu = 30;
		}
		//	役牌
		for(int i=0;i < 4;i++){
			if(1 != st[i])	continue;
			// Dragon triplets at kinds 31..33 give YK_HAKU plus 0..2; the round-wind id jumps past
			// the seat-wind ids for kaze 2 and 3.
			if(31 <= sk[i])				add(YK_HAKU + sk[i] - 31, 1);
			if(27 + kaze == sk[i])		add((2 > kaze)? YK_BAKAZE + kaze: YK_BAKAZE + 4 + kaze, 1);
			if(27 + seatWind == sk[i])	add(YK_JIKAZE + seatWind, 1);
		}
		//	一盃口/二盃口
		if(evMenzen){
			int pe = 0;
			for(int i=0;i < 4;i++){
				for(int j=i + 1;j < 4;j++){
					if(0 == st[i] && 0 == st[j] && sk[i] == sk[j]){
						pe++;
						st[j] = 2;		//	一度だけ数える
						break;
					}
				}
			}
			// The temporary mark is undone because later checks test st for 0. Three identical
			// runs count once, four count twice.
			for(int i=0;i < 4;i++)	if(2 == st[i])	st[i] = 0;
			if(2 <= pe)			add(YK_RYANPEIKOU, 3);
			else if(1 == pe)	add(YK_IIPEIKOU, 1);
		}
		//	全帯
		boolean yao = isYaochu(pk), honor = false;
		for(int q=27;q < 34;q++)	if(0 < allCnt[q])	honor = true;
		// Every block must hold a terminal or honor: runs starting at 1 or 7, and yaochu triplets
		// and pair. At least one run is needed, and any honor anywhere makes it chanta rather than
		// junchan.
		for(int i=0;i < 4;i++)	yao &= (0 == st[i])? (0 == sk[i] % 9 || 6 == sk[i] % 9): isYaochu(sk[i]);
		if(yao && 0 < nSeq)	add(honor? YK_CHANTA: YK_JUNCHAN, (honor? 2: 3) - (evMenzen? 0: 1));
		//	一気通貫, 三色
		for(int su=0;su < 27;su+=9){
			// Ittsu needs runs from 1, 4 and 7 of one suit; sanshoku needs the same run start in
			// all three suits, and sandoukou same-number triplets.
			if(has(st, sk, 0, su) && has(st, sk, 0, su + 3) && has(st, sk, 0, su + 6))	add(YK_ITTSU, evMenzen? 2: 1);
		}
		for(int q=0;q < 9;q++){
			if(7 > q && has(st, sk, 0, q) && has(st, sk, 0, q + 9) && has(st, sk, 0, q + 18))	add(YK_SANSHOKU, evMenzen? 2: 1);
			if(has(st, sk, 1, q) && has(st, sk, 1, q + 9) && has(st, sk, 1, q + 18))	add(YK_SANDOUKOU, 2);
		}
		//	刻子系
		if(4 == nAnko){
			if(W_TANKI == w)	addYm(YK_SUUANKOU_TANKI, 2);
			else				addYm(YK_SUUANKOU, 1);
		}
		else if(3 == nAnko)	add(YK_SANANKOU, 2);
		if(4 == nTrip)	add(YK_TOITOI, 2);
		if(4 == nKan)		addYm(YK_SUUKANTSU, 1);
		else if(3 == nKan)	add(YK_SANKANTSU, 2);
		int nd = 0, nw = 0, run = 0, maxRun = 0;
		// nd and nw count dragon and wind triplets. run counts triplets on consecutive numbers
		// within a suit, restarting at number 1 and cleared by honors; triplets of 3, 4 and 5 give
		// maxRun 3.
		for(int q=0;q < 34;q++){
			boolean t = has(st, sk, 1, q);
			if(t && 31 <= q)	nd++;
			if(t && 27 <= q && 31 > q)	nw++;
			run = (t && 27 > q)? ((0 < q % 9)? run + 1: 1): 0;
			if(run > maxRun)	maxRun = run;
		}
		if(3 == nd)					addYm(YK_DAISANGEN, 1);
		else if(2 == nd && 31 <= pk)	add(YK_SHOUSANGEN, 2);
		if(4 == nw)					addYm(YK_DAISUUSHII, 1);
		else if(3 == nw && 27 <= pk && 31 > pk)	addYm(YK_SHOUSUUSHII, 1);
		if(4 <= maxRun && 0 != rule(GameData.SYSINFO2_SURENKOU))		addYm(YK_SUURENKOU, 1);
		else if(3 <= maxRun && 0 != rule(GameData.SYSINFO2_SANRENKOU))	add(YK_SANRENKOU, 2);
		addColor();
		//	九蓮宝燈
		if(0 == nakiNum[s]){
			for(int su=0;su < 27;su+=9){
				boolean ok = (3 <= allCnt[su] && 3 <= allCnt[su + 8]);
				int t = 0;
				for(int q=0;q < 9;q++){
					ok &= (0 < allCnt[su + q]);
					t += allCnt[su + q];
				}
				//	和了牌を除いて 1112345678999 なら純正 (九面待ち)
				boolean junsei = (evK >= su && evK < su + 9 && allCnt[evK] == ((evK == su || evK == su + 8)? 4: 2));
				if(ok && 14 == t)	addYm(junsei? YK_JUNSEI_CHUUREN: YK_CHUUREN, junsei? 2: 1);
			}
		}
		finish(fu);
	}

	static boolean has(int[] st, int[] sk, int type, int q){
		for(int i=0;i < 4;i++)	if(type == st[i] && q == sk[i])	return true;
		return false;
	}

	/**
	 * 牌の種類だけで決まる役: 断么九, 混一色/清一色, 混老頭, 字一色, 緑一色, 清老頭.<br>
	 */
	void addColor(){
		// green counts tiles of the six kinds listed below; each all-of-one-group test compares
		// its count with the total n.
		int suits = 0, yao = 0, n = 0, honor = 0, green = 0, term = 0;
		for(int q=0;q < 34;q++){
			int v = allCnt[q];
			if(0 == v)	continue;
			n += v;
			if(27 > q)	suits |= 1 << (q / 9);
			else		honor += v;
			if(isYaochu(q))	yao += v;
			if(27 > q && isYaochu(q))	term += v;
			if(19 == q || 20 == q || 21 == q || 23 == q || 25 == q || 32 == q)	green += v;
		}
		// Tanyao needs no terminal or honor anywhere; open hands also need the KUITAN rule.
		if(0 == yao && (evMenzen || 0 != rule(GameData.SYSINFO2_KUITAN)))	add(YK_TANYAO, 1);
		// One suit plus honors is honitsu, and one suit alone chinitsu; open hands lose one han.
		// All-honor hands set no suit bit and get neither.
		if(1 == Integer.bitCount(suits)){
			if(0 < honor)	add(YK_HONITSU, evMenzen? 3: 2);
			else			add(YK_CHINITSU, evMenzen? 6: 5);
		}
		// Honroutou needs both honors and terminals; all honors or all terminals are yakuman
		// instead.
		if(yao == n && 0 < honor && 0 < term)	add(YK_HONROUTOU, 2);
		if(honor == n)	addYm(YK_TSUUIISOU, 1);
		if(term == n)	addYm(YK_CHINROUTOU, 1);
		if(green == n)	addYm(YK_RYUUIISOU, 1);
	}

	/**
	 * 解釈ごとの役の積み上げを始める. 状況役 (立直, 一発, ツモ, 海底/河底, 嶺上, 槍槓, 天和/地和/人和) を先に.<br>
	 */
	void begin(){
		int s = evS;
		nNum = yNum = nHan = yMult = 0;
		// While isValid checks each wait, only hand-shape yaku are added.
		if(bPlain)	return;
		if(reach[s]){
			if(wreach[s])	add(YK_WREACH, 2);
			else			add(YK_REACH, 1);
			if(ippatsu[s] && 0 != rule(GameData.SYSINFO2_IPPATU))	add(YK_IPPATU, 1);
		}
		if(evTsumo && evMenzen)						add(YK_TUMO, 1);
		// Haitei is the last live draw unless it is a replacement; houtei is the last discard
		// unless it is a chankan.
		if(evTsumo && 0 == tumoNum && !rinshan)		add(YK_HAITEI, 1);
		if(!evTsumo && 0 == tumoNum && !chankan)	add(YK_HOUTEI, 1);
		if(evTsumo && rinshan)						add(YK_RINSHAN, 1);
		if(!evTsumo && chankan)						add(YK_CHANKAN, 1);
		// First-turn yakuman apply before this seat's first discard and before any call at the
		// table: tsumo gives tenhou or chiihou, and ron gives renhou to a non-dealer under the
		// RENHO rule.
		if(0 == dahaiNum[s] && !nakiAny){
			if(evTsumo)	addYm((s == oya)? YK_TENHOU: YK_CHIIHOU, 1);
			else if(s != oya && 0 != rule(GameData.SYSINFO2_RENHO))	addYm(YK_RENHOU, 1);
		}
	}

	void add(int id, int han){
		// At most 16 rows; further yaku are dropped without adding han.
		if(16 <= nNum)	return;
		nRow[nNum]	= id;
		nVal[nNum++]	= han;
		nHan		+= han;
	}

	void addYm(int id, int mult){
		if(16 <= yNum)	return;
		yRow[yNum]	= id;
		// The multiple is stored shifted by 8, so a double yakuman row holds 512.
		yVal[yNum++]	= mult << 8;
		yMult		+= mult;
	}

	/**
	 * 解釈の点数を出し、今までの最高より高ければ evR に書く.<br>
	 */
	void finish(int fu){
		int[] row = new int[16], val = new int[16];
		int num, han, base, grade, yhan;
		// A yakuman drops all normal rows and dora: base is 8000 per multiple, grade is 8 for
		// double or more, and fu is reported as 0.
		if(0 < yMult){
			num = yNum;
			System.arraycopy(yRow, 0, row, 0, num);
			System.arraycopy(yVal, 0, val, 0, num);
			han		= 0;
			yhan	= 99;
			base	= 8000 * yMult;
			grade	= (2 <= yMult)? 8: 7;
			fu		= 0;
		}
		else{
			num = nNum;
			System.arraycopy(nRow, 0, row, 0, num);
			System.arraycopy(nVal, 0, val, 0, num);
			yhan = han = nHan;
			int d = countDora(false);
			if(0 < d && 16 > num){
				row[num] = YK_DORA;
				val[num++] = d;
				han += d;
			}
			if(reach[evS] && 0 != rule(GameData.SYSINFO2_URADORA) && 16 > num){
				d = countDora(true);
				row[num] = YK_URA;
				val[num++] = d + 1;
				han += d;
			}
			if(13 <= han)		{	base = 8000;	grade = 7;	}
			else if(11 <= han)	{	base = 6000;	grade = 6;	}
			else if(8 <= han)	{	base = 4000;	grade = 5;	}
			else if(6 <= han)	{	base = 3000;	grade = 4;	}
			else{
				// Base is fu times 2^(2+han): 30 fu 3 han gives 960, while 40 fu 4 han gives 2560,
				// capped at 2000. 5 han is always 2000.
				base	= fu << (2 + han);
				grade	= 0;
				if(5 <= han || 2000 <= base){
					base	= 2000;
					grade	= 3;
				}
			}
		}
		// The key ranks yaku first (any yhan sets bit 40, and yakuman has 99), then base, then
		// han, so a reading with yaku beats one scoring only dora.
		long key = ((0 < yhan)? 1L << 40: 0) + ((long)base << 8) + han;
		if(key <= bestKey)	return;
		bestKey = key;
		int[] r = evR;
		Arrays.fill(r, 0);
		for(int i=0;i < num;i++){
			r[i * 2]		= row[i];
			r[i * 2 + 1]	= val[i];
		}
		r[32] = num;
		r[33] = fu;
		r[34] = grade;
		// Ron pays base x6 for the dealer or x4 otherwise, rounded up to 100: 960 x4 = 3840
		// becomes 3900. On tsumo the dealer gets x2 from each; a non-dealer gets x2 from the
		// dealer (r[35]) and x1 from others (r[36]).
		if(!evTsumo)			r[35] = up100(base * ((evS == oya)? 6: 4));
		else if(evS == oya)		r[36] = up100(base * 2);
		else{
			r[35] = up100(base * 2);
			r[36] = up100(base);
		}
		r[37] = yhan;
		r[38] = base;
	}

	static int up100(int v){
		return (v + 99) / 100 * 100;
	}

	int countDora(boolean ura){
		int n = 0;
		for(int d=0;d < doraNum;d++){
			int k = kind(yama[doraIdx(d, ura)]);
			// The dora is the kind after the indicator: numbers wrap from 9 to 1, winds cycle
			// through 27..30 and dragons through 31..33. Indicator 30 gives 27 + 4 % 4 = 27, and
			// indicator 8 gives 0.
			k = (27 > k)? k / 9 * 9 + (k % 9 + 1) % 9: (31 > k)? 27 + (k - 26) % 4: 31 + (k - 30) % 3;
			n += allCnt[k];
		}
		return n;
	}

	int doraIdx(int d, boolean ura){
		// Indicators run from yamaTop - 6 downward in steps of two, each with its ura one slot
		// above: yamaTop 82 gives 76 and 77, then 74 and 75.
		return (yamaTop - 6 - d * 2 + (ura? 1: 0) + 136) % 136;
	}

	//***********************************************************************************************
	//	CPU
	//***********************************************************************************************

	/**
	 * 向聴数: 一般形 (m は副露数)、門前なら七対子/国士も.<br>
	 */
	int shanten(int[] c, int m){
		// The regular count starts at 8 and takes the best scan result. Closed hands also try
		// seven pairs (6 - pairs, plus any kinds missing from seven) and thirteen orphans (13 -
		// kinds, minus 1 if one is doubled).
		shBest = 8;
		scan(c, 0, m, 0, 0);
		int sh = shBest;
		if(0 == m){
			int pairs = 0, kinds = 0, yk = 0, yp = 0;
			for(int k=0;k < 34;k++){
				if(0 < c[k])	kinds++;
				if(1 < c[k])	pairs++;
				if(isYaochu(k) && 0 < c[k]){
					yk++;
					if(1 < c[k])	yp = 1;
				}
			}
			sh = Math.min(sh, 6 - pairs + Math.max(0, 7 - kinds));
			sh = Math.min(sh, 13 - yk - yp);
		}
		return sh;
	}

	void scan(int[] c, int i, int m, int t, int p){
		int rest = 0;
		while(i < 34 && 0 == c[i])	i++;
		for(int j=i;j < 34;j++)	rest += c[j];
		// Shanten is 8 - 2*melds - partials - pair, with partials capped at the melds still
		// needed.
		int v = 8 - m * 2 - Math.min(t, 4 - m) - p;
		if(34 == i){
			if(v < shBest)	shBest = v;
			return;
		}
		//	残りの牌で届かなければ打ち切り
		if(v - Math.min((rest * 2 + 2) / 3, (4 - m) * 2 - Math.min(t, 4 - m) + 1 - p) >= shBest)	return;
		boolean seq = 27 > i && 7 > i % 9;
		if(3 <= c[i]){
			c[i] -= 3;	scan(c, i, m + 1, t, p);	c[i] += 3;
		}
		if(seq && 0 < c[i + 1] && 0 < c[i + 2]){
			c[i]--;	c[i + 1]--;	c[i + 2]--;
			scan(c, i, m + 1, t, p);
			c[i]++;	c[i + 1]++;	c[i + 2]++;
		}
		if(2 <= c[i] && 0 == p){
			c[i] -= 2;	scan(c, i, m, t, 1);	c[i] += 2;
		}
		// Partial blocks are tried only while melds plus partials stay below four.
		if(4 > m + t){
			if(2 <= c[i]){
				c[i] -= 2;	scan(c, i, m, t + 1, p);	c[i] += 2;
			}
			if(27 > i && 8 > i % 9 && 0 < c[i + 1]){
				c[i]--;	c[i + 1]--;	scan(c, i, m, t + 1, p);	c[i]++;	c[i + 1]++;
			}
			if(seq && 0 < c[i + 2]){
				c[i]--;	c[i + 2]--;	scan(c, i, m, t + 1, p);	c[i]++;	c[i + 2]++;
			}
		}
		//	残りは孤立牌
		int n = c[i];
		c[i] = 0;
		scan(c, i + 1, m, t, p);
		c[i] = n;
	}

	/**
	 * 見えている枚数 (河, 副露, 自分の手, ドラ表示牌).<br>
	 */
	int[] visible(int s){
		// Counts the own hand, unclaimed discards, every meld and the dora indicators; claimed
		// discards are counted once, through the meld.
		int[] v = counts(s);
		for(int i=0;i < 4;i++){
			for(int j=0;j < kawaNum[i];j++)	if(0 == (kawa[i][j] & KAWA_NAKI))	v[kind(kawa[i][j])]++;
			addNaki(i, v);
		}
		for(int d=0;d < doraNum;d++)	v[kind(yama[doraIdx(d, false)])]++;
		return v;
	}

	/**
	 * 打牌選択: 向聴数の少ない順、受け入れ枚数の多い順、キャラの好み (面子/牌) で残したい牌は後.<br>
	 */
	int cpuDahai(int s){
		int[] c = counts(s), v = visible(s), p = param(s);
		int m = nakiNum[s], n = tehaiNum[s], best = -1, bestScore = Integer.MIN_VALUE, minSh = 99;
		int[] sh = new int[n];
		int suit = 0;
		// suit is the suit with the most tiles in hand, used for the flush preference.
		for(int su=1;su < 3;su++)	if(sum(c, su * 9) > sum(c, suit * 9))	suit = su;
		for(int i=0;i < n;i++){
			int k = kind(tehai[s][i]);
			sh[i] = 99;
			// The kuikae kind is never a candidate; if every tile is of that kind, the last slot
			// is discarded.
			if(k == kuikae)	continue;
			c[k]--;
			sh[i] = shanten(c, m);
			c[k]++;
			minSh = Math.min(minSh, sh[i]);
		}
		if(99 == minSh)	return n - 1;
		for(int i=0;i < n;i++){
			int k = kind(tehai[s][i]);
			// Only slots at the best shanten are scored, and each run of equal codes only once.
			if(sh[i] != minSh || (0 < i && tehai[s][i] == tehai[s][i - 1]))	continue;
			c[k]--;
			int uke = 0;
			// In tenpai, acceptance counts the unseen copies of the waits; otherwise it counts
			// those of kinds that lower shanten. near() limits the kinds tried.
			long wb = (0 == minSh)? waitBits(c): 0;		//	聴牌なら待ち牌
			for(int j=0;j < 34;j++){
				if(4 <= v[j] || !near(c, j))	continue;
				if(0 == minSh){
					if(0 != (wb >> j & 1))	uke += 4 - v[j];
					continue;
				}
				c[j]++;
				if(shanten(c, m) < minSh)	uke += 4 - v[j];
				c[j]--;
			}
			c[k]++;
			//	残したい度合い
			int w = p[P_HAI + ((isYaochu(k))? 2: 1)];
			if(27 > k && k / 9 == suit)	w += p[P_HAI + 3];
			if(isYakuhai(s, k))			w += p[P_HAI + 4];
			boolean nb = 27 > k && ((0 < k % 9 && 0 < c[k - 1]) || (8 > k % 9 && 0 < c[k + 1]));
			w += p[P_MEN + ((3 <= c[k])? 4: (2 == c[k])? 2: nb? 3: 1)];
			// Each accepted tile is worth 50 against the keep weight, so 8 tiles with w 20 score
			// 380; ties keep the earlier slot.
			int score = uke * 50 - w;
			if(score > bestScore){
				bestScore	= score;
				best		= i;
			}
		}
		return best;
	}

	static int sum(int[] c, int from){
		int n = 0;
		for(int k=from;k < from + 9;k++)	n += c[k];
		return n;
	}

	static boolean near(int[] c, int j){
		// True for a held kind, or for a suited kind within two numbers of a held tile of the same
		// suit.
		if(0 < c[j])	return true;
		if(27 <= j)		return false;
		for(int d=-2;d <= 2;d++){
			int q = j + d;
			if(q >= j / 9 * 9 && q < j / 9 * 9 + 9 && 0 < c[q])	return true;
		}
		return false;
	}

	/**
	 * 立直の宣言牌: 聴牌が残り、待ちの残り枚数が最も多い牌 (なければ -1).<br>
	 */
	int reachDahai(int s){
		int[] v = null;
		// visible is computed only once some slot leaves a wait. The slot with the most unseen
		// wait tiles wins, the first on ties; -1 means no discard leaves tenpai.
		int best = -1, bestN = -1;
		for(int i=0;i < tehaiNum[s];i++){
			long wb = waitBitsWithout(s, i);
			if(0 == wb)	continue;
			if(null == v)	v = visible(s);
			int n = 0;
			for(int k=0;k < 34;k++)	if(0 != (wb >> k & 1))	n += 4 - v[k];
			if(n > bestN){
				bestN	= n;
				best	= i;
			}
		}
		return best;
	}

	boolean cpuKan(int s, int k){
		int[] c = counts(s), p = param(s);
		boolean ankan = (4 == c[k]);
		// The kan percentage is rolled first; in riichi, findKan has already checked the waits.
		if(!roll(p[ankan? P_ANKAN: P_KAKAN]))	return false;
		if(reach[s])	return true;
		int before = shanten(c, nakiNum[s]);
		c[k] -= ankan? 4: 1;
		// Otherwise the kan happens only if shanten does not worsen; a concealed kan adds one
		// meld, an added kan does not.
		return shanten(c, nakiNum[s] + (ankan? 1: 0)) <= before;
	}

	/**
	 * 鳴き: 向聴数が進み、役の見込み (役牌, 喰いタン, 染め, 既に鳴いた役牌) があれば、キャラの確率で.<br>
	 */
	int cpuNaki(int s, int m, int k){
		int[] c = counts(s), p = param(s);
		int before = shanten(c, nakiNum[s]);
		// Yaku prospects: the called kind is a value tile, an earlier pon or kan is one, or
		// another value pair is held.
		boolean yaku = isYakuhai(s, k);
		for(int i=0;i < nakiNum[s];i++)	if(NK_CHII != nakiType[s][i] && isYakuhai(s, nakiKind[s][i]))	yaku = true;
		for(int q=0;q < 34;q++)	if(2 <= c[q] && isYakuhai(s, q) && q != k)	yaku = true;
		int[] a = counts(s);
		addNaki(s, a);
		a[k]++;
		int yao = 0;
		for(int q=0;q < 34;q++)	if(isYaochu(q))	yao += a[q];
		// Tanyao prospect: at most two terminals or honors after the call, a simple called tile,
		// and the KUITAN rule.
		if(2 >= yao && !isYaochu(k) && 0 != rule(GameData.SYSINFO2_KUITAN))	yaku = true;
		//	染め: 他の色が 2 枚以下
		int n = sum(a, 0) + sum(a, 9) + sum(a, 18), mx = Math.max(sum(a, 0), Math.max(sum(a, 9), sum(a, 18)));
		// Flush prospect: at most two tiles outside the biggest suit, and the called tile is an
		// honor or of that suit.
		if(2 >= n - mx && (27 <= k || sum(a, k / 9 * 9) == mx))	yaku = true;
		if(!yaku)	return 0;
		// An open kan needs an earlier call and no worse shanten; pon and chii must improve
		// shanten.
		if(0 != (m & ACT_KAN) && 0 < nakiNum[s] && roll(p[P_MINKAN])){
			c[k] -= 3;
			if(shanten(c, nakiNum[s] + 1) <= before)	return ACT_KAN;
			c[k] += 3;
		}
		if(0 != (m & ACT_PON) && roll(p[P_PON])){
			c[k] -= 2;
			boolean ok = shanten(c, nakiNum[s] + 1) < before;
			c[k] += 2;
			if(ok)	return ACT_PON;
		}
		if(0 != (m & ACT_CHII) && roll(p[P_CHII])){
			int f = chiiForm(s, k);
			for(int x=f;x < f + 3;x++)	if(x != k)	c[x]--;
			if(shanten(c, nakiNum[s] + 1) < before)	return ACT_CHII;
		}
		return 0;
	}

	boolean isYakuhai(int s, int k){
		// Dragons, the round wind and the seat wind.
		return 31 <= k || 27 + kaze == k || 27 + (s - oya + 4) % 4 == k;
	}

	boolean roll(int percent){
		// percent 0 never passes; 100 or more always passes.
		return rnd.nextInt(100) < percent;
	}

	int[] param(int s){
		return gd.cData[s].getParam();
	}

	boolean isManual(int s){
		return 0 == s && !bAuto;
	}

	int rule(int i){
		return gd.getSysInfo2()[i];
	}

	//***********************************************************************************************
	//	牌
	//***********************************************************************************************

	static int kind(int code){
		// The suit comes from bits 4-5 and the number from bits 0-3: code 53 gives 3*9 + 5 - 1 =
		// 31, and code(31) gives 3*16 + 4 + 1 = 53.
		return ((code >> 4) & 3) * 9 + (code & 15) - 1;
	}

	static int code(int k){
		return k / 9 * 16 + k % 9 + 1;
	}

	static boolean isYaochu(int k){
		return 27 <= k || 0 == k % 9 || 8 == k % 9;
	}

	void rollDice(){
		Mjg_sai[0] = rnd.nextInt(6) + 1;
		Mjg_sai[1] = rnd.nextInt(6) + 1;
	}

	int liveTile(){
		// Live tiles are taken forward from yamaTop, wrapping at 136, and their slots are zeroed.
		int i = (yamaTop + tumoPos++) % 136, t = yama[i];
		yama[i] = 0;
		return t;
	}

	int[] counts(int s){
		// Concealed tiles only; addNaki adds the melds separately.
		int[] c = new int[34];
		for(int i=0;i < tehaiNum[s];i++)	c[kind(tehai[s][i])]++;
		return c;
	}

	/**
	 * 席 s の副露の牌を c に数える.<br>
	 */
	void addNaki(int s, int[] c){
		for(int m=0;m < nakiNum[s];m++){
			// Added, open and concealed kans all count four.
			int q = nakiKind[s][m], t = nakiType[s][m];
			if(NK_CHII == t){
				c[q]++;	c[q + 1]++;	c[q + 2]++;
			}
			else	c[q] += (NK_PON == t)? 3: 4;
		}
	}

	void sortTehai(int s){
		Arrays.sort(tehai[s], 0, tehaiNum[s]);
	}

	void removeSlot(int s, int slot){
		System.arraycopy(tehai[s], slot + 1, tehai[s], slot, tehaiNum[s] - slot - 1);
		tehai[s][--tehaiNum[s]] = 0;
	}

	void removeKind(int s, int k, int n){
		// Removes from the end so that shifting never skips a match, then re-sorts.
		for(int i=tehaiNum[s] - 1;i >= 0 && 0 < n;i--){
			if(kind(tehai[s][i]) == k){
				removeSlot(s, i);
				n--;
			}
		}
		sortTehai(s);
	}
}
