/*
 * Builds and tears down the shared screen parts of this task: a background, a header frame and
 * image, a four-line message area with its frame, a push-icon animation and a dialog menu.
 * initBase loads the images, creates every part, then calls changeBtmSpace with false, which sets
 * flag 1 on the message area and passes false to the dialog's show. release must come after
 * initBase, because it calls into every field without first checking that field for null. The
 * bottom argument of initBase picks the background style and where the message frame sits. The
 * show and hide methods toggle flag 1 on the same objects.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.Task;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

/***********************************************************
	TRuleBase クラス
***********************************************************/
public class TRuleBase extends Task {

// 定数

	// リソース
	protected static final int RESID_BASE_NUM = 19;

	protected static final int RESID_BASE_BG = 9;
	protected static final int RESID_BASE_FRM_HEAD = 15;
	protected static final int RESID_BASE_HEAD = 16;
	protected static final int RESID_BASE_FRM_MSG_L = 17;
	protected static final int RESID_BASE_PUSH = 18;

	// スプライト配列
	private static final int SPR_NUM = 2;
	/**
	 * Slot indices into baseSpr; SPR_NUM gives the array length.
	 */
	private static final int SPR_FRM_HEAD = 0;
	private static final int SPR_HEAD = 1;

	// スプライトコンテナ
	private static final int SPRC_NUM = 2;
	/**
	 * Slot indices into baseSprC; the SPRC_BG slot stays null unless initBase gets a nonzero
	 * bottom, which is why release and showBg test it.
	 */
	private static final int SPRC_BG = 0;
	private static final int SPRC_MSG = 1;

	// コマ
	public static final int COMA_PUSH = 2;

	// 基本スプライト プライオリティ
	protected static final int PRI_BASE_MIN = 384;
	/**
	 * Layer values passed to setPriority and createBg; the base layers fall between 416 and 512,
	 * far from the dialog's 32.
	 */
	private static final int PRI_BASE_BG = 480;
	private static final int PRI_BASE_FRM = 448;
	private static final int PRI_BASE_FONT = 416;
	private static final int PRI_BASE_BG_FILL = 512;

	protected static final int PRI_DIALOG = 32;

	// 基本スプライト位置
	private static final int POS_BG_X = 240;
	private static final int POS_BG_Y = 318;
	private static final int POS_HEAD_X = 240;
	private static final int POS_HEAD_Y = 24;
	private static final int POS_BG2_X = 120;
	private static final int POS_BG2_Y = 120;
	/**
	 * POS_MSG_L_Y2 lies 32 above POS_MSG_L_Y (619 - 587), the raise used for bottom mode 1.
	 */
	public static final int POS_MSG_L_X = 120;
	public static final int POS_MSG_L_Y = 619;
	public static final int POS_MSG_L_Y2 = 587;

	// 基本スプライトサイズ
	public static final int SIZE_PUSH_W = 18;
	public static final int SIZE_PUSH_H = 20;
	private static final int SIZE_BG2_W = 240;
	private static final int SIZE_BG2_H = 240;
	public static final int SIZE_MSG_L_W = 240;
	public static final int SIZE_MSG_L_H = 66;

	// 基本スプライト座標
	protected static final int POS_HEAD2_X = POS_HEAD_X;
	/**
	 * Works out to 69; the right cursor X below works out to 420.
	 */
	protected static final int POS_HEAD2_Y = 17 + 52;
	protected static final int POS_HEAD2_CURL_X = 65;
	protected static final int POS_HEAD2_CURR_X = 460 - 40;

	// 基本スプライトコマサイズ
	protected static final int SIZE_HEAD2_CUR_W = 30;
	protected static final int SIZE_HEAD2_CUR_H = 20;
	protected static final int COMA_HEAD2_CUR = 2;

	// 基本フォント 行数
	private static final int BASEFONT_LINE_NUM = 4;

	// 大ダイアログ座標
	public static final int POS_DIALOG_X = 240;
	public static final int POS_DIALOG_Y = 626;

	// 座標
	public static final int POS_PUSH_X = 460;
	public static final int POS_PUSH_Y = 706;

	// アニメ
	public static final int ANIMA_PUSH[] = {6, 0, 0, 0, 3, 0, 1};

// インスタンス変数

	// 背景
	private ScrollCosmosBg sBg = null;

	// スプライト
	private Sprite baseSpr[] = null;

	// スプライトコンテナ
	private SpriteCont baseSprC[] = null;

	// アニメ
	private AnimaSprite baseAnima = null;

	// フォント
	private Font baseFont[] = null;

	// ダイアログ
	private DialogMenu dlog = null;

// プログラム

	/* デストラクタ */
	public void destructor(Object mainObj) {
	}

	/* 更新 */
	public boolean update(Object mainObj) {

		// Does no per-frame work and always returns false; the background is advanced through
		// updateBg instead.
		return false;
	}

	/* 開放処理 */
	protected final void release(Object mainObj) {
		// Parts are destroyed through the Appli that created them, so mainObj must be that Appli
		// or the cast throws ClassCastException.
		Appli appli = (Appli)mainObj;

		// 背景
		sBg.release(mainObj);
		sBg = null;

		// スプライト
		for (int i = 0; i < SPR_NUM; i++) {
			if (baseSpr[i] != null) {
				appli.destroySprite(baseSpr[i]);
			}
		}
		baseSpr = null;

		// スプライトコンテナ
		for (int i = 0; i < SPRC_NUM; i++) {
			// SPRC_BG is null when initBase ran with bottom 0, so this check keeps null away from
			// destroySpriteCont.
			if (baseSprC[i] != null) {
				appli.destroySpriteCont(baseSprC[i]);
			}
		}
		baseSprC = null;

		// アニメ
		baseAnima.release(mainObj);
		baseAnima = null;

		// フォント
		for (int i = 0; i < baseFont.length; i++) {
			// No null check here: initBase fills all BASEFONT_LINE_NUM entries.
			appli.destroyFont(baseFont[i]);
		}
		baseFont = null;

		// ダイアログ
		dlog.release(mainObj);
		dlog = null;
	}

	/* 背景更新 */
	protected void updateBg(Object mainObj) {
		sBg.update(mainObj);
	}

	/* リソース読み込み */
	protected final void initBase(Object mainObj, int bottom, String path) {
		Appli appli = (Appli)mainObj;

		// Amount the four text lines move up; it becomes 32 only in bottom mode 1, matching the
		// raised frame.
		int btmOffset = 0;

		// リソース読み込み
		if (bottom != 0) {
			// The menu background is loaded here only for a nonzero bottom, where it feeds the
			// tiled container.
			appli.loadImage(RESID_BASE_BG, "res/bg_menu.gif");
		}
		appli.loadImage(RESID_BASE_FRM_HEAD, "res/frm_head.gif");
		// The header image is the only resource whose path the caller chooses.
		appli.loadImage(RESID_BASE_HEAD, path);
		appli.loadImage(RESID_BASE_FRM_MSG_L, "res/frm_msg_l.gif");
		appli.loadImage(RESID_BASE_PUSH, "res/icon_push.gif");

		// スプライト
		baseSpr = new Sprite[SPR_NUM];

		// スプライトコンテナ
		baseSprC = new SpriteCont[SPRC_NUM];

		// フォント
		baseFont = new Font[BASEFONT_LINE_NUM];

		// 背景 (0 の時はスクロール背景、それ以外は 3x2 のタイル背景)
		sBg = new ScrollCosmosBg();
		if (bottom == 0) {
			// With bottom 0, the scroll background gets the image, the default position (240, 318)
			// and its layer.
			sBg.createBg(mainObj, PRI_BASE_BG_FILL, RESID_BASE_BG, POS_BG_X, POS_BG_Y, PRI_BASE_BG);
		} else {
			// With a nonzero bottom, the scroll background gets -1 for image, position and layer,
			// and the picture comes from six tiles instead.
			sBg.createBg(mainObj, PRI_BASE_BG_FILL, -1, -1, -1, -1);
			baseSprC[SPRC_BG] = appli.createSpriteCont(RESID_BASE_BG, 3 * 2);

			// スプライトコンテナ
			baseSprC[SPRC_BG].setPriority(PRI_BASE_BG);
			// The tile index is y*2+x; tile x=1, y=2 becomes index 5 at X 120+240=360, Y
			// 120-34+480=566. Only the first two quarter flags are used, picked by column.
			for (int y = 0; y < 3; y++) {
				for (int x = 0; x < 2; x++) {
					baseSprC[SPRC_BG].setInfo(
						y * 2 + x,
						POS_BG2_X + x * SIZE_BG2_W,
						POS_BG2_Y - 34 + y * SIZE_BG2_H,
						0,
						0,
						0,
						SIZE_BG2_W, SIZE_BG2_H,
						GameData.FLAG_IMG_QUARTER[x],
						255);
				}
			}
		}

		// スプライト
		baseSpr[SPR_FRM_HEAD] = appli.createSprite(RESID_BASE_FRM_HEAD, false);
		baseSpr[SPR_HEAD] = appli.createSprite(RESID_BASE_HEAD, false);

		baseSpr[SPR_FRM_HEAD].setPos(POS_HEAD_X, POS_HEAD_Y);
		baseSpr[SPR_FRM_HEAD].setPriority(PRI_BASE_FRM);

		baseSpr[SPR_HEAD].setPos(POS_HEAD_X, POS_HEAD_Y);
		baseSpr[SPR_HEAD].setPriority(PRI_BASE_FONT);

		// 画面下メッセージ枠
		if (bottom != 0 && 3 != bottom) {
			// Modes 1 and 2 each build the frame; any other value, including 0 and 3, takes the
			// else branch, which matches mode 2.
			if (1 == bottom) {
				baseSprC[SPRC_MSG] = appli.createSpriteCont(RESID_BASE_FRM_MSG_L, 4);
				baseSprC[SPRC_MSG].setPriority(PRI_BASE_FRM);

				// 外枠
				baseSprC[SPRC_MSG].setInfo(0 , POS_MSG_L_X, POS_MSG_L_Y2, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[0], 255);
				// The four entries form a 2x2 grid of 240x66 pieces, each with the quarter flag of
				// its corner.
				baseSprC[SPRC_MSG].setInfo(1, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y2, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[1], 255);
				baseSprC[SPRC_MSG].setInfo(2, POS_MSG_L_X, POS_MSG_L_Y2 + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[2], 255);
				baseSprC[SPRC_MSG].setInfo(3, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y2 + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[3], 255);
				// The frame top is at 587 instead of 619, so the text moves up by the same 32.
				btmOffset = 32;
			} else if (2 == bottom) {
				baseSprC[SPRC_MSG] = appli.createSpriteCont(RESID_BASE_FRM_MSG_L, 4);
				baseSprC[SPRC_MSG].setPriority(PRI_BASE_FRM);

				// 外枠
				baseSprC[SPRC_MSG].setInfo(0 , POS_MSG_L_X, POS_MSG_L_Y, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[0], 255);
				baseSprC[SPRC_MSG].setInfo(1, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[1], 255);
				baseSprC[SPRC_MSG].setInfo(2, POS_MSG_L_X, POS_MSG_L_Y + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[2], 255);
				baseSprC[SPRC_MSG].setInfo(3, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[3], 255);
				btmOffset = 0;
			}
		} else {
			baseSprC[SPRC_MSG] = appli.createSpriteCont(RESID_BASE_FRM_MSG_L, 4);
			baseSprC[SPRC_MSG].setPriority(PRI_BASE_FRM);

			// 外枠
			baseSprC[SPRC_MSG].setInfo(0 , POS_MSG_L_X, POS_MSG_L_Y, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[0], 255);
			baseSprC[SPRC_MSG].setInfo(1, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[1], 255);
			baseSprC[SPRC_MSG].setInfo(2, POS_MSG_L_X, POS_MSG_L_Y + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[2], 255);
			baseSprC[SPRC_MSG].setInfo(3, POS_MSG_L_X + SIZE_MSG_L_W, POS_MSG_L_Y + SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[3], 255);
			btmOffset = 0;
		}

		// アニメ
		baseAnima = appli.getAnima().createSprite(mainObj, 1, RESID_BASE_PUSH, POS_PUSH_X, POS_PUSH_Y, PRI_BASE_FONT);
		// The push icon uses 18x20 frames, COMA_PUSH (2) of them; one input slot is made, loaded
		// with ANIMA_PUSH, and started before the first update.
		appli.getAnima().setImageSize(mainObj, baseAnima, 1, SIZE_PUSH_W, SIZE_PUSH_H, COMA_PUSH);
		appli.getAnima().createInputData(baseAnima, 1);
		appli.getAnima().setInputData(baseAnima, 0, ANIMA_PUSH, -1);
		appli.getAnima().startUp(baseAnima, 0, -1);
		appli.getAnima().update(baseAnima);
		// Created hidden; showMessage decides whether it appears.
		appli.getAnima().show(baseAnima, false);

		// フォント
		for (int i = 0; i < BASEFONT_LINE_NUM; i++) {
			baseFont[i] = appli.createFont(2);
			// Lines are 28 apart: with offset 0 they sit at Y 596, 624, 652 and 680; in mode 1
			// they sit at 564, 592, 620 and 648.
			baseFont[i].setPos(24, 596 + i * 28 - btmOffset);
			baseFont[i].setPriority(PRI_BASE_FONT);
			baseFont[i].setColor(255, 255, 255);
		}

		// ダイアログ
		dlog = new DialogMenu(POS_DIALOG_X, POS_DIALOG_Y, PRI_DIALOG);
		dlog.create(mainObj);
		// Must follow dlog.create, since changeBtmSpace calls dlog.show.
		changeBtmSpace(mainObj, false);
	}

	/* スクロール背景位置設定 */
	protected void setPosScrollBg(Object mainObj, int x, int y) {
		// A negative coordinate falls back to the default, so (-1, 50) gives X 240, Y 50.
		sBg.createBg(mainObj, PRI_BASE_BG_FILL, RESID_BASE_BG, x >= 0 ? x : POS_BG_X, y >= 0 ? y : POS_BG_Y, PRI_BASE_BG);
	}

	/* ベースフォント文字列設定 */
	protected final void setFontMsg(int num, String msg) {
		// num selects one of the four lines, 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException.
		baseFont[num].string = msg;
	}

	/* ベースフォント位置取得 */
	protected final int[] getFontMsgPos(int num, int pos[]) {
		// pos, when given, must hold at least two ints; it is filled, and a separate new array
		// with the same pair is still returned.
		if (pos != null) {
			pos[0] = baseFont[num].posX;
			pos[1] = baseFont[num].posY;
		}

		return new int[]{
			baseFont[num].posX,
			baseFont[num].posY
		};
	}

	/* ベースダイアログ取得 */
	protected final DialogMenu getDialog() {
		return dlog;
	}

	/* 改行アニメ取得 */
	protected final AnimaSprite getPush() {
		return baseAnima;
	}

	/* 画面下メッセージスペース変更 */
	protected final void changeBtmSpace(Object mainObj, boolean bDialog) {
		// true clears flag 1 on the frame and all four lines and passes true to the dialog; false
		// sets flag 1 back. Unlike hideMessage, the push icon is left as it is.
		if (bDialog) {
			baseSprC[SPRC_MSG].clearFlag(1);
			for (int i = 0; i < BASEFONT_LINE_NUM; i++) {
				baseFont[i].clearFlag(1);
			}
		} else {
			baseSprC[SPRC_MSG].setFlag(1);
			for (int i = 0; i < BASEFONT_LINE_NUM; i++) {
				baseFont[i].setFlag(1);
			}
		}
		dlog.show(mainObj, bDialog);
	}

	/* メッセージ非表示 */
	protected final void hideMessage(Object mainObj) {
		Appli appli = (Appli)mainObj;

		baseSprC[SPRC_MSG].clearFlag(1);
		for (int i = 0; i < BASEFONT_LINE_NUM; i++) {
			baseFont[i].clearFlag(1);
		}
		// Unlike changeBtmSpace, this also hides the push icon and leaves the dialog untouched.
		appli.getAnima().show(baseAnima, false);
	}

	/* メッセージ表示 */
	protected final void showMessage(Object mainObj, boolean push) {
		Appli appli = (Appli)mainObj;

		baseSprC[SPRC_MSG].setFlag(1);
		for (int i = 0; i < BASEFONT_LINE_NUM; i++) {
			baseFont[i].setFlag(1);
		}
		// push decides whether the push icon is shown along with the text.
		appli.getAnima().show(baseAnima, push);
	}

	/* ベースヘッダ表示設定 */
	protected void showBaseHeader(boolean disp) {
		if (disp) {
			baseSpr[SPR_FRM_HEAD].setFlag(1);
			baseSpr[SPR_HEAD].setFlag(1);
		} else {
			baseSpr[SPR_FRM_HEAD].clearFlag(1);
			baseSpr[SPR_HEAD].clearFlag(1);
		}
	}

	/* 背景表示設定 */
	protected void showBg(boolean disp) {
		// The scroll background is toggled in every mode; the tile container exists only for a
		// nonzero bottom.
		sBg.showBg(disp);

		if (disp) {
			if (baseSprC[SPRC_BG] != null) {
				baseSprC[SPRC_BG].setFlag(1);
			}
		} else {
			if (baseSprC[SPRC_BG] != null) {
				baseSprC[SPRC_BG].clearFlag(1);
			}
		}
	}
}
