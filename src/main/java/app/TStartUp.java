/*
 * Runs the startup screen as a state machine that advances once per update call. init builds the
 * heading text, and initSub loads saved data, images and sprites, then either shows the
 * membership-authentication prompt or goes straight to the logo. The state field picks the branch.
 * countTime is shared: it is a millisecond timer in the timed states and the selected menu option
 * (0 to 2) while the prompt is shown. When the logo time runs out, the title task is queued with
 * setNextTask and update returns false. destructor frees the sprites, fonts and FontControl
 * created here.
 */
package app;

import app.board.FontControl;

import java.util.Calendar;

import bravinia.Task;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

/***********************************************************************
 クラス: 起動画面
***********************************************************************/
public class TStartUp extends Task {
	// 認証応答の行番号
	public static final int LINE_USER_STATE						= 0;
	public static final int LINE_MILLI_SECOND_UNTIL_NEXT_MONTH	= 1;
	public static final int LINE_ERROR_MESSAGE					= 2;

	// 優先度
	private static final int PRI_BG			= 512;	// 背景画像
	private static final int PRI_LOGO		= 480;	// ロゴ画像
	/**
	 * Resource ids passed to loadImage in initSub and then used to create spr[1] and spr[2].
	 */
	private static final int RESID_LOGO_M	= 9;	// 使用リソースID
	private static final int RESID_LOGO_C	= 10;

	// ワークデータ
	private Sprite[] spr = null;		// スプライト
	/**
	 * Arrow cursor whose posY is copied from the highlighted option row.
	 */
	private Font fontCur = null;	// カーソル
	private Font[] font  = null;	// フォント
	private FontControl fontC = null;
	/**
	 * In ST_INIT2, ST_LOGO_M and ST_LOGO_C this accumulates elapsed milliseconds. In ST_CONF it is
	 * the selected option 0..2, which maps to font rows 3 to 5.
	 */
	private int countTime = 0;			// カウント用
	private int state = ST_INIT;		// 状態

	// テーブル
	private static final int WAIT_TIME1 = 1500;	// タイム[ms]
	private static final int WAIT_TIME2 =  800;	// タイム[ms]
	/**
	 * Logo duration: ST_LOGO_M leaves once countTime exceeds 2800 ms.
	 */
	private static final int WAIT_TIME3 =  2800;	// タイム[ms]
	private static final int ST_INIT	= 0;
	private static final int ST_INIT2	= 1;
	private static final int ST_CONF	= 2;
	private static final int ST_AUTH	= 3;
	private static final int ST_AUTH_ERR	= 4;
	private static final int ST_SET_LOGO_M	= 5;
	private static final int ST_LOGO_M	= 6;
	private static final int ST_LOGO_C	= 7;
	private static final int ST_SETNEXT	= 98;	// 次の画面に
	private static final int ST_END	= 99;
	/**
	 * Heading strings shown through fontC: index 0 while loading, 1 on the prompt, 2 while
	 * authenticating.
	 */
	private static final String[] STR_HEAD = {
			"確認中",
			"会員認証",
			"認証中",
	};
	/**
	 * Each message has six rows because font is sized from STR_MSG[0].length, and row i is written
	 * to font[i]. In message 0, rows 3 to 5 are the selectable options.
	 */
	private static final String[][] STR_MSG = {
			{	"通信して認証します。",
				"通信機能をONにしてください。",
				"",
				"　　認証を開始",
				"　　アプリを終了",
				"　　今後この画面を表示しない",
			},
			{	"","","　しばらくお待ちください。　","","","",
			},
			{	"　会員認証に失敗しました。",
				"　退会されていないお客様は",
				"　システム障害の可能性があ",
				"　ります。",
				"　しばらく時間をおいて起動",
				"　してください。",
			},
	};

	/***********************************************************************
		終了処理
		@param mainObj  : システムオブジェクト
	***********************************************************************/
	public void destructor(Object mainObj) {
		Appli appli = (Appli)mainObj;
		int i;

		// スプライト
		for (i = 0 ; i < spr.length ; i++) {
			if (spr[i] != null) {
				appli.destroySprite(spr[i]);
			}
		}
		spr = null;

		// フォント
		if (fontCur != null) {
			appli.destroyFont(fontCur);
		}
		fontCur = null;
		// font and fontCur are only created when authentication is required, so both are
		// null-checked before they are freed.
		if (font != null) {
			for (i = 0 ; i < font.length ; i++) {
				if (font[i] != null) {
					appli.destroyFont(font[i]);
				}
			}
		}
		font = null;
		if (fontC != null) {
			fontC.release(mainObj);
		}
		fontC = null;

		// リソース解放
		appli.getData().initResource(mainObj);
	}

	/***********************************************************************
		更新処理
		@param mainObj  : システムオブジェクト
		@return : 実行状態(true:継続,false：終了)
	***********************************************************************/
	public boolean update(Object mainObj)
	{
		Appli appli = (Appli)mainObj;

		// Each call handles one state only. Returning false ends this task, and the failure and
		// quit paths also call setAppliEnd to close the application.
		switch(state)
		{
		/////////////////////////////////////////////////
		// 初期化
		/////////////////////////////////////////////////
		case ST_INIT:
			// 初期化処理
			if (!init(mainObj)) {
				appli.setAppliEnd();
				return(false);
			}

			// 次へ
			countTime = 0;
			state = ST_INIT2;
			// initSub chooses the next state itself: ST_CONF or ST_AUTH when authentication is
			// required, otherwise ST_LOGO_M.
			if (!initSub(mainObj)) {
				appli.setAppliEnd();
				return(false);
			}
			// Reset after initSub so that the timed logo state counts up from zero.
			countTime = 0;
			break;

		/////////////////////////////////////////////////
		// 遅延表示用初期化（画像）
		/////////////////////////////////////////////////
		case ST_INIT2:
			countTime += appli.elapsedTime;
			// Integer division: with WAIT_TIME1 = 1500 the threshold is 500 ms.
			if (countTime > WAIT_TIME1 / 3) {
				if (!initSub(mainObj)) {
					appli.setAppliEnd();
					return(false);
				}
				countTime = 0;
			}
			break;

		/////////////////////////////////////////////////
		// 会員認証の確認
		/////////////////////////////////////////////////
		case ST_CONF:
			if (appli.isPressKey(1)) {
				moveCursor(1);
			}
			else if (appli.isPressKey(1)) {
				moveCursor(1);
			}
			else if (appli.isPressKey(1)) {
				// アプリケーションを終了
				if (1 == countTime) {
					appli.setAppliEnd();
					return(false);
				}
				// 今後この画面を表示しない
				else if (2 == countTime) {
					// Option 2 stores 1 in sysInfo[2], which initSub checks on later starts to
					// skip this prompt. The value reaches storage through the save in ST_AUTH on
					// success.
					appli.getData().getSysInfo()[2] = 1;
				}
				// 認証実行中の表示
				initMsg(mainObj, 1);
				// Options 0 and 2 both reach this point, so authentication runs on the next
				// update.
				state = ST_AUTH;
			}
			break;

		/////////////////////////////////////////////////
		// 認証の実行
		/////////////////////////////////////////////////
		case ST_AUTH:
			// Runs within a single update. On success the data is saved and the logo sequence
			// begins; otherwise the error message replaces the rows.
			if (auth(mainObj)) {
				// 認証成功
				appli.getData().save(mainObj);
				state = ST_SET_LOGO_M;
			}
			else {
				// エラーを表示
				initMsg(mainObj, 2);
				state = ST_AUTH_ERR;
			}
			break;

		/////////////////////////////////////////////////
		// 認証エラー
		/////////////////////////////////////////////////
		case ST_AUTH_ERR:
			// The error screen stays until isPressKey(-1) reports a press, and then the
			// application ends.
			if (appli.isPressKey(-1)) {
				// アプリケーションを終了
				appli.setAppliEnd();
				return(false);
			}
			break;

		/////////////////////////////////////////////////
		// ロゴ表示処理の開始
		/////////////////////////////////////////////////
		case ST_SET_LOGO_M:
			// Reached only from ST_AUTH, where font and fontCur exist. Hides every message row and
			// the cursor, then shows the background and spr[2]; spr[1] stays hidden.
			for (int i = 0 ; i < font.length ; i++) {
				font[i].clearFlag(1);
			}
			fontCur.clearFlag(1);
			spr[0].setFlag(1);
			spr[2].setFlag(1);

			countTime = 0;
			state = ST_LOGO_M;
			break;

		/////////////////////////////////////////////////
		// ロゴ表示
		/////////////////////////////////////////////////
		case ST_LOGO_M:
			countTime += appli.elapsedTime;
			// Strict comparison: with 33 ms steps the state leaves after 85 updates (2805 ms), not
			// after 84 (2772 ms).
			if (WAIT_TIME3 < countTime) {
				state = ST_SETNEXT;
			}
			break;

		/////////////////////////////////////////////////
		// ロゴ表示(2)
		/////////////////////////////////////////////////
		case ST_LOGO_C:
			countTime += appli.elapsedTime;
			if (WAIT_TIME2 < countTime) {
				state = ST_SETNEXT;
			}
			break;

		/////////////////////////////////////////////////
		// 次の画面へ
		/////////////////////////////////////////////////
		case ST_SETNEXT:
		    appli.setNextTask(Appli.TASK_TITLE, Appli.MODE_NONE);
			// ST_END makes the following call return false, so the task ends one update after the
			// next task is queued.
			state = ST_END;
			break;

		/////////////////////////////////////////////////
		// 終了
		/////////////////////////////////////////////////
		case ST_END:
			return(false);
		}
		return(true);
	}

	/***********************************************************************
		初期化
		@param mainObj  : システムオブジェクト
		@return : 実行成否(true:成功,false:失敗)
	***********************************************************************/
	private boolean init(Object mainObj) {
		Appli appli = (Appli)mainObj;

		// リソースクリア
		appli.getData().initResource(mainObj);

		// フォント制御
		int x = 240;
		int y = 360;
		fontC = new FontControl();
		// The heading datum is x = 240, 12 px above y = 360. initSub may move it later with
		// setDatumPos.
		fontC.createFontControl(mainObj, 2, x, y - 12, PRI_LOGO);
		fontC.getFont().setColor(255, 255, 255);
		FontControl.setStringCenter(mainObj, fontC, STR_HEAD[0]);

		return(true);
	}

	/***********************************************************************
		サブ・初期化
		@param mainObj  : システムオブジェクト
		@return : 実行成否(true:成功,false:失敗)
	***********************************************************************/
	private boolean initSub(Object mainObj) {
		Appli appli = (Appli)mainObj;

		// ワークデータ読み込み
		// Any nonzero load result replaces the data with initial values.
		if (appli.getData().load(mainObj) != 0) {
			appli.getData().initData();
		}
		// sysInfo[1] is incremented on each initSub call. While it is still 0, the loaded or
		// initialised data is saved once before the increment, and the incremented value is saved
		// afterwards.
		if (appli.getData().getSysInfo()[1] == 0) {
			appli.getData().save(mainObj);
		}
		appli.getData().getSysInfo()[1]++;
		appli.getData().save(mainObj);

		// 画像の読込み
		appli.loadImage(RESID_LOGO_M, "res/logo_mob.gif");
		appli.loadImage(RESID_LOGO_C, "res/cyclone_logo.gif");

		// スプライト生成
		spr = new Sprite[3];
		spr[0] = appli.createSprite(-1, true);
		spr[0].setUV(0, 0, 480, 800);
		spr[0].setColor(255, 255, 255);
		spr[0].setPos(240, 400);
		spr[0].setPriority(PRI_BG);
		spr[0].clearFlag(1);
		spr[1] = appli.createSprite(RESID_LOGO_M, false);
		spr[1].setPos(240, 400);
		spr[1].setPriority(PRI_LOGO);
		spr[1].clearFlag(1);
		spr[2] = appli.createSprite(RESID_LOGO_C, false);
		spr[2].setPos(240, 400);
		spr[2].setPriority(PRI_LOGO);
		spr[2].clearFlag(1);

		// 認証が必要
		if (appli.bAuth && checkAuth(mainObj)) {
			// メッセージ数
			font = new Font[STR_MSG[0].length];
			// 座標設定
			int x = 72;
			// Centres the six rows in a 720 px band. Six 24 px rows plus five 4 px gaps make 164,
			// so y = (720 - 164) / 2 = 278, and rows are then placed 28 px apart.
			int y = (720 - (font.length * 24) - (font.length - 1) * 4) / 2;
			// カーソル生成
			fontCur = appli.createFont(2);
			fontCur.setColor(255, 255, 255);
			// y + 84 equals row 3's offset (3 * 28), the first option, and the cursor sits 12 px
			// to the right of the text start.
			fontCur.setPos(x + 12, y + 84);
			fontCur.setPriority(PRI_LOGO);
			fontCur.string = "⇒";
			// タイトル位置設定
			fontC.setDatumPos(240, y - 48);
			// フォント生成
			for (int i = 0 ; i < font.length ; i++) {
				font[i] = appli.createFont(2);
				font[i].setColor(255, 255, 255);
				font[i].setPos(x, (i * 28) + y);
				font[i].setPriority(PRI_LOGO);
			}
			// 認証画面の初期表示(非表示設定がなければ認証説明、あれば認証実行)
			int msgId;
			// A nonzero sysInfo[2] means the user chose not to see the prompt again, so
			// authentication starts at once with message 1.
			if (appli.getData().getSysInfo()[2] == 0) {
				msgId = 0;
				state = ST_CONF;
			}
			else {
				msgId = 1;
				state = ST_AUTH;
			}
			initMsg(mainObj, msgId);
		}
		// 認証不要
		else {
			// No authentication: hides the heading, shows the background and spr[2] directly, and
			// enters the timed logo state.
			fontC.show(false);
			spr[0].setFlag(1);
			spr[2].setFlag(1);

			state = ST_LOGO_M;
		}

		// 音量設定
		appli.getSound().setVolume(mainObj, 0, appli.getData().getSysInfo2()[GameData.SYSINFO2_BGM]);
		// Applies the stored BGM and SE volumes to sound indexes 0 and 1.
		appli.getSound().setVolume(mainObj, 1, appli.getData().getSysInfo2()[GameData.SYSINFO2_SE]);

		// 広告消す
		appli.setAdVisible(false);

		return(true);
	}

	// カーソル移動
	private void moveCursor(int key) {
		// ↓
		font[countTime + 3].setColor(255, 255, 255);
		// Key 1 moves up and wraps from 0 to 2; any other key moves down modulo 3, e.g. 2 becomes
		// 0. The old row is reset to white first, and the new row is turned red.
		if (1 == key) {
			countTime--;
			if (countTime < 0) {
				countTime = 2;
			}
		} else {
			countTime = (countTime + 1) % 3;
		}
		// ↑
		font[countTime + 3].setColor(255, 0, 0);
		// The cursor follows the highlighted row's y position.
		fontCur.posY = font[countTime + 3].posY;
	}

	// メッセージの初期化
	private void initMsg(Object mainObj, int index) {
		// 表示文字
		for (int i = 0 ; i < font.length ; i++) {
			// Resets every row to white and loads row i of the chosen message, so font must
			// already exist.
			font[i].setColor(255, 255, 255);
			font[i].string = STR_MSG[index][i];
		}

		// 認証説明
		if (index == 0) {
			// Message 0 resets the selection to option 0 (row 3), highlights it red and moves the
			// cursor there.
			countTime = 0;
			font[3].setColor(255, 0, 0);
			fontCur.posY = font[3].posY;
			FontControl.setStringCenter(mainObj, fontC, STR_HEAD[1]);
		}
		else {
			if (1 == index) {
				// 認証中
				FontControl.setStringCenter(mainObj, fontC, STR_HEAD[2]);
			} else {
				// Message 2 hides the heading. Both non-prompt messages hide the cursor, as the
				// line below shows.
				fontC.show(false);
			}
			fontCur.clearFlag(1);
		}
	}

	/********************************************************
		会員認証
	********************************************************/
	private boolean auth(Object mainObj) {
		return(false);
	}

	/********************************************************
		認証が必要かどうかを取得
	********************************************************/
	private boolean checkAuth(Object mainObj) {
		Appli appli = (Appli)mainObj;

		// インターバル値取得
		long time1 = appli.getData().getSysInfo()[3];
		long time2 = appli.getData().getSysInfo()[4];
		long nowTime = Calendar.getInstance().getTime().getTime();
		// Rebuilds a 64-bit millisecond time from two ints: sysInfo[3] is the low half, masked so
		// that its sign is not extended, and sysInfo[4] is the high half. E.g. low -1 and high 0
		// give 4294967295.
		long nextMonthTime = (time1 & 0x00000000FFFFFFFFL) | ((time2 << 32) & 0xFFFFFFFF00000000L);
		System.out.println("time1 = " + (time1 & 0x00000000FFFFFFFFL));
		System.out.println("time2 = " + (time2 & 0x00000000FFFFFFFFL));
		System.out.println("nowTime = " + nowTime);
		System.out.println("nextMonthTime = " + nextMonthTime);

		// 次回確認日時が現在時刻より新しければ認証「不要」
		if (nowTime > nextMonthTime) {
			// Returns true once the current time is past the stored time; initSub treats true as
			// authentication required.
			return(true);
		}

		return(false);
	}

	/********************************************************
		次の認証日時を設定
		@param untilNextMonth : 期限
	********************************************************/
	private void setNextAuthTime(Object mainObj, String untilNextMonth) {
		Appli appli = (Appli)mainObj;

		// 次回確認日時を取得
		long nowTime = Calendar.getInstance().getTime().getTime();
		// Parses a decimal millisecond count; a non-numeric string throws NumberFormatException.
		long untilNextMonthTime = Long.parseLong(untilNextMonth);
		long nextTime = nowTime + untilNextMonthTime;
		// Splits nextTime into the low and high 32-bit halves that checkAuth reassembles. This
		// method does not save the data.
		int time1 = (int)(nextTime & 0xFFFFFFFFL);
		int time2 = (int)((nextTime >> 32) & 0xFFFFFFFFL);
		appli.getData().getSysInfo()[3] = time1;
		appli.getData().getSysInfo()[4] = time2;
		System.out.println("nowTime = " + nowTime);
		System.out.println("untilNextMonthTime = " + untilNextMonthTime);
		System.out.println("nextTime = " + nextTime);
		System.out.println("SYSINFO_N_TIME1 = " + (appli.getData().getSysInfo()[3] & 0xFFFFFFFFL));
		System.out.println("SYSINFO_N_TIME2 = " + (appli.getData().getSysInfo()[4] & 0xFFFFFFFFL));
	}
}
