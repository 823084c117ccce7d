/*
 * A yes/no dialog shown as a four-quarter frame around (240,240), with four text lines, a cursor
 * sprite and two touch boxes on the choice line. create builds every part and setMessage fills the
 * lines. update is called each frame: pressing or dragging over a box moves the cursor there, and
 * releasing over a box plays a sound, stores the choice in select and returns false. show toggles
 * all parts and bShow, and update on a hidden dialog does nothing. release destroys the container,
 * the cursor and the fonts.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

public class DialogSys {

	//----------------------------------------------------------
	//
	//	定数
	//
	//----------------------------------------------------------
	private	static final	int	DIALOG_CX	= 240;
	private	static final	int	DIALOG_CY	= 240;

	private static	final	int	POS_FONT1_X	= 24;	//余白
	private static	final	int	POS_FONT1_Y	= 26;

	private static	final	int	POS_FONT3_X	= 112;
	private static	final	int	POS_FONT3_Y	= 108;

	protected	static final	int	SPACE_LINE	= 4;


	/** ログ 終了 */
	public static final	int	LOG_END		= 0;
	/** ログ タイトルへ */
	public static final	int	LOG_TITLE	= 1;
	/** ログ Webサイト接続 */
	public static final	int	LOG_WEB		= 2;

	//	選択肢
	public static final int SELECT_YES	= 0;
	public static final int SELECT_NO	= 1;



	//	文字列
	private static final String STR_LOG[][] = {
		{"アプリを終了します", "よろしいですか？","","はい　　いいえ"},
		{"タイトルに戻ります", "よろしいですか？","","はい　　いいえ"},
		{"サイトに接続します", "よろしいですか？","","はい　　いいえ"},
	};

	/**
	 * Size of each touch box; the two boxes sit side by side, starting at the choice line's
	 * position.
	 */
	public	static	final int TOU_W = 128;
	public	static	final int TOU_H = 96;

	//----------------------------------------------------------
	//
	//	変数
	//
	//----------------------------------------------------------

	//　カーソルのアニメパラメータ
	public	static	final	int	CURSOR_DATA[] = {
		15,0,0,0,
		3,0,1,4,0,
		0,5,0,1
	};

	//	ダイログ全体
	protected int priority;

	//	スプライトコンテナ
	protected SpriteCont sprC;

	//　カーソル
	protected Sprite sprCursor;

	//　フォント
	protected Font[] font;

	//　タッチ
	protected Touch[] touch;

	//	選択肢
	protected int select;

	//	表示非表示
	protected boolean bShow;


	//----------------------------------------------------------
	//
	//	処理
	//
	//----------------------------------------------------------

	//	コンストラクタ
	public DialogSys(int priority){

		this.priority = priority;

		sprC = null;

		sprCursor = null;

		font = null;

		touch = null;

		// Defaults to No, so the cursor first appears over the second choice.
		select = SELECT_NO;

		bShow = true;

	}

	//	解放処理
	public void release(Object main){

		// Needs create to have run, because font.length is read without a null check.
		Appli ap = (Appli) main;

		//	スプライトの削除
		ap.destroySpriteCont(sprC);

		sprC = null;

		ap.destroySprite(sprCursor);
		sprCursor = null;


		for(int i=0; i<font.length; ++i){
			if(font[i] != null){
				ap.destroyFont(font[i]);
			}
		}

		font = null;

	}

	//	カーソルアニメ作成
	public static AnimaSprite createCursor(
		Object main,
		int priority){

		Appli ap = (Appli) main;

		// Builds an anima cursor from resource 8 driven by CURSOR_DATA and shows it at once; the
		// caller positions it.
		AnimaSprite spr = ap.getAnima().createSprite(main,
			1,
			8,
			0,
			0,
			priority-8);

		ap.getAnima().setImageSize(main,
			spr,
			1,
			30,
			30,
			2);

		ap.getAnima().createInputData(spr, 1);

		ap.getAnima().setInputData(spr,
			0,
			DialogSys.CURSOR_DATA,
			-1);
		ap.getAnima().startUp(spr, 0, -1);

		ap.getAnima().show(spr, true);

		return spr;

	}

	//	カーソルアニメ作成 元からアニメがある場合
	public static AnimaSprite createCursor(
		Object main,
		int priority,
		int resid){

		Appli ap = (Appli) main;

		AnimaSprite spr = ap.getAnima().createSprite(main,
		    1, resid, 0, 0, priority-8);

		// Same as the other overload, but with a caller-given resource and 256, 64, 1 as the image
		// size arguments instead of 30, 30, 2.
		ap.getAnima().setImageSize(main, spr, 1, 256, 64, 1);
		ap.getAnima().createInputData(spr, 1);
		ap.getAnima().setInputData(spr, 0, DialogSys.CURSOR_DATA, -1);
		ap.getAnima().startUp(spr, 0, -1);
		ap.getAnima().show(spr, true);

		return spr;

	}

	//	リソース読み込み＆アニメ作成　リソースはリクエスト済み
	public void create(Object main){

		Appli ap = (Appli) main;

		// With quarters of 194 by 100, x and y come to 143 and 190, and the quarters are placed
		// one w or h apart from there.
		int x = DIALOG_CX - (194/2);
		int y = DIALOG_CY - (100/2);
		int w = 194;
		int h = 100;

		//	スプライト作成
		sprC = ap.createSpriteCont(6, 4);
		sprC.setPriority(priority);

		sprC.setInfo(0,	x		, y		, 0	, 0	, 0, w, h, GameData.FLAG_IMG_QUARTER[0], 0xFF);
		sprC.setInfo(1,	x + w	, y		, 0	, 0	, 0, w, h, GameData.FLAG_IMG_QUARTER[1], 0xFF);
		sprC.setInfo(2,	x		, y + h	, 0	, 0	, 0, w, h, GameData.FLAG_IMG_QUARTER[2], 0xFF);
		sprC.setInfo(3,	x + w	, y + h	, 0	, 0	, 0, w, h, GameData.FLAG_IMG_QUARTER[3], 0xFF);

		//	カーソル作成
		sprCursor = ap.createSprite(8, false);	//	カーソルはパラメーターではない
		sprCursor.setPriority(priority - 8);
		sprCursor.clearFlag(1);

		//	フォント作成
		//	選択肢はパラメーターではない
		font = new Font[4];
		touch = new Touch[2];
		for(int i=0; i<4; ++i){

			font[i] = ap.createFont(3);
			font[i].setColor(255, 255, 255);
			font[i].setPriority(priority - 8);

		}

		touch[0] = new Touch(0);
		touch[1] = new Touch(1);

		// Text is laid out from (46,140); for example font[3] lands at (158,284), and the cursor
		// for Yes at (182,294).
		x = DIALOG_CX - w;
		y = DIALOG_CY - h;

		font[0].setPos(x + POS_FONT1_X, y + POS_FONT1_Y);
		font[0].string = "";
		font[1].setPos(x + POS_FONT1_X, y + POS_FONT1_Y + 36);
		font[1].string = "";
		font[2].setPos(x + POS_FONT3_X, y + POS_FONT3_Y);
		font[2].string = "";
		font[3].setPos(x + POS_FONT3_X, y + POS_FONT3_Y + 36);
		font[3].string = "はい　　いいえ";

		touch[0].setParam(font[3].posX, font[3].posY, TOU_W, TOU_H);
		touch[1].setParam(font[3].posX + TOU_W, font[3].posY, TOU_W, TOU_H);

		// Shows the cursor over the default No choice, at x 294.
		setCursor(main, select);

	}

	//	更新処理　次のシーンに移る時可能性のあるのでtrue,falseを返す
	public boolean update(Object main){

	    Appli ap = (Appli) main;

		// A hidden dialog reports true, meaning no choice was made.
		if(bShow == false) return true;

		boolean bYes;
		boolean bNo;

		//	カーソル操作メイン
		if(ap.isTouch(TouchManager.TouchParam.TOUCH_PUSH | TouchManager.TouchParam.TOUCH_DRAG)){

			bYes = touch[0].IsHit(ap.getTouchParam());
			bNo  = touch[1].IsHit(ap.getTouchParam());

			if(bYes){
				setCursor(main, SELECT_YES);
			}
			else if(bNo){
				setCursor(main, SELECT_NO);
			}
			else{
				sprCursor.clearFlag(1);
			}

		}
		else{
			sprCursor.clearFlag(1);
		}

		// A release over a box confirms that box. A release outside both returns true, and select
		// keeps whatever setCursor last set while dragging.
		if(ap.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)){

			bYes = touch[0].IsHit(ap.getTouchParam());
			bNo  = touch[1].IsHit(ap.getTouchParam());

			if(bYes){

				ap.getSound().playSE(main, SoundPlayer.SE_CUR_SELECT);
				select = SELECT_YES;
				return false;

			}
			else if(bNo){

				ap.getSound().playSE(main, SoundPlayer.SE_CUR_SELECT);
				select = SELECT_NO;
				return false;

			}

		}

		return true;

	}

	//	カーソル設定処理
	protected void setCursor(Object main, int no){

		// The choices are 112 pixels apart: no 0 puts the cursor 24 pixels right of the choice
		// line, and no 1 puts it 136 pixels right; no is also recorded as select.
		int x = font[3].posX + (no * 112) + 24;
		int y = font[3].posY + 10;

		sprCursor.setPos(x, y);
		sprCursor.setFlag(1);

		select = no;
	}

	//	メッセージ設定
	public void setMessage(int lineNo, String str){

		// lineNo indexes font directly, so it must be 0 to 3, and create must have run.
		font[lineNo].string = str;
	}

	//	メッセージ設定
	public void setMessage(int logNo){

		// logNo picks a row of STR_LOG (LOG_END, LOG_TITLE or LOG_WEB) and replaces all four
		// lines, including the choice line.
		for(int i=0; i<4; ++i){

			setMessage(i, STR_LOG[logNo][i]);

		}

	}

	//	表示設定
	public void show(Object main, boolean b){

		if(b){

			sprC.setFlag(1);
			// The cursor stays hidden when the dialog is shown; the next setCursor call, made by
			// update on a touch, brings it back.
			sprCursor.clearFlag(1);

			for(int i=0; i<font.length; ++i){
				font[i].setFlag(1);
			}

		}
		else{

			sprC.clearFlag(1);
			sprCursor.clearFlag(1);

			for(int i=0; i<font.length; ++i){
				font[i].clearFlag(1);
			}

		}

		bShow = b;

	}

}
