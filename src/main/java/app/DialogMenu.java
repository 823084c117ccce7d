/*
 * A yes/no dialog that reuses DialogSys's touch handling, cursor and update logic, but can be
 * placed anywhere. posX and posY give its centre, and setPos lays out the sprite container, four
 * text lines, the two touch boxes and the cursor from that point. create builds all the parts and
 * then calls setPos and setPriority, so those two rely on create having run first.
 */
package app;

import bravinia.Touch;
import bravinia.g2d.Font;
import bravinia.g2d.SpriteCont;

public class DialogMenu extends DialogSys {

	//----------------------------------------------------------
	//
	//	定数
	//
	//----------------------------------------------------------
	//	フォント位置
	private static final int POS_FONT1_X	= 30;
	private static final int POS_FONT1_Y	= 30;

	private static final int POS_FONT3_X	= 96;
	private static final int POS_FONT3_Y	= 98;

	/**
	 * Size of one quarter of the frame image; the dialog is built from four such quarters.
	 */
	public final static	int SIZE_IMG_W	= 174;
	public final static	int SIZE_IMG_H	= 88;


	//----------------------------------------------------------
	//
	//	変数
	//
	//----------------------------------------------------------
	//	表示位置
	public int posX, posY;

	//----------------------------------------------------------
	//
	//	処理
	//
	//----------------------------------------------------------

//	コンストラクタ
	public DialogMenu(int x, int y, int priority){

		super(priority);

		posX = x;
		posY = y;

	}

	//	ダイアログ作成（メニューダイアログ）
	public static SpriteCont createDialog2(Object main){

	    Appli ap = (Appli) main;

		// The quarters start at 0,0 here; setPos gives them their real positions.
		SpriteCont sc = ap.createSpriteCont(7, 4);  //  始点に移動
		sc.setInfo(0,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[0], 0xFF);
		sc.setInfo(1,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[1], 0xFF);
		sc.setInfo(2,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[2], 0xFF);
		sc.setInfo(3,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[3], 0xFF);

		return sc;

	}


	//	ダイアログ作成（メニューダイアログ）
	public static SpriteCont createDialogLong2(Object main){

	    Appli ap = (Appli) main;

		// Eight entries: rows 0 and 1 use the top quarter flags, and the remaining rows reuse the
		// lower quarter flags 2 and 3.
		SpriteCont sc = ap.createSpriteCont(7, 8);  //  始点に移動
		sc.setInfo(0,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[0], 0xFF);
		sc.setInfo(1,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[1], 0xFF);
		sc.setInfo(2,    0,   0, 0, 0, 28, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[2], 0xFF);
		sc.setInfo(3,    0,   0, 0, 0, 28, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[3], 0xFF);
		sc.setInfo(4,    0,   0, 0, 0, 28, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[2], 0xFF);
		sc.setInfo(5,    0,   0, 0, 0, 28, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[3], 0xFF);
		sc.setInfo(6,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[2], 0xFF);
		sc.setInfo(7,    0,   0, 0, 0, 0, SIZE_IMG_W, SIZE_IMG_H, GameData.FLAG_IMG_QUARTER[3], 0xFF);

		return sc;
	}


	//	ダイアログ読み込み
	@Override
	public void create(Object main){

		Appli ap = (Appli) main;

		//	スプライト作成
		sprC = createDialog2(main);

		//	カーソル作成
		sprCursor = ap.createSprite(8, false);	//	カーソルはパラメーターではない
		// The cursor starts hidden; setPos ends with setCursor, which shows it over the current
		// selection.
		sprCursor.setPriority(priority - 8);
		sprCursor.clearFlag(1);


		//	フォント作成
		//	選択肢はパラメーターではない
		font = new Font[4];
		// Font size 2, smaller than DialogSys's size 3, matching the 28-pixel line step in setPos.
		for(int i=0; i<4; ++i){

			font[i] = ap.createFont(2);
			font[i].setColor(255, 255, 255);

		}

		touch = new Touch[2];
		touch[0] = new Touch(0);
		touch[1] = new Touch(1);

		//	文字列設定
		font[0].string = "";
		font[1].string = "";
		font[2].string = "";
		font[3].string = "はい　　いいえ";

		//	座標・プライオリティ設定
		setPos(main, posX, posY);
		// Layout and priority are applied only after every part exists, because both touch sprC,
		// the fonts and sprCursor.
		setPriority(priority);

	}

	/**
	 * Example: centre (240,360) puts the container origin at (153,316) and the text base at
	 * (66,272), so font[3] lands at (162,398), with touch boxes at (162,398) and (290,398).
	 */
	public void setPos(Object main,	int px, int py){

		posX = px;
		posY = py;

		//	スプライトコンテナ
		//	始点基準
		int x = posX - (SIZE_IMG_W/2);
		int y = posY - (SIZE_IMG_H/2);

		sprC.setInfoPos(0, x					,y					);
		sprC.setInfoPos(1, x + SIZE_IMG_W	, y					);
		sprC.setInfoPos(2, x				, y + SIZE_IMG_H	);
		sprC.setInfoPos(3, x + SIZE_IMG_W	, y + SIZE_IMG_H	);

		//	メッセージ
		x = posX - SIZE_IMG_W ;
		y = posY - SIZE_IMG_H;	// 始点設定 始点基準
		font[0].setPos(x + POS_FONT1_X, y + POS_FONT1_Y);
		font[1].setPos(x + POS_FONT1_X, y + POS_FONT1_Y + 28);
		font[2].setPos(x + POS_FONT3_X, y + POS_FONT3_Y);
		font[3].setPos(x + POS_FONT3_X, y + POS_FONT3_Y + 28);

		// The touch boxes follow font[3], so they move with every setPos call; the second box
		// starts where the first one ends.
		touch[0].setParam(font[3].posX, font[3].posY, TOU_W, TOU_H);
		touch[1].setParam(font[3].posX + TOU_W, font[3].posY, TOU_W, TOU_H);

		setCursor(main, select);

	}
	
	/**
	 * The container takes the given value; the cursor and fonts take value minus 8, the same
	 * offset create uses.
	 */
	public void setPriority(int value){

		priority = value;
		sprC.setPriority(priority);
		sprCursor.setPriority(priority - 8);
		for(int i=0; i<4; ++i){

			font[i].setPriority(priority - 8);

		}
	}

}
