/*
 * Runs a bonus scene as a Task: update is called repeatedly and drives a state machine that first
 * calls init, then fades in, waits for a touch, and plays a timed sequence of the KUMA sprite,
 * fastener frames, ji text pieces, a white flash and two lines. It then reveals a bobbing fairy
 * with sparkle particles and new message text, and finally fades out to the directory task. init
 * loads the images and the text file and builds every sprite, animation, font and the scrolling
 * background, leaving most of them hidden; the states then switch them on and off with flag 1 and
 * alpha. Timed states count the shared wait field down by appli.elapsedTime, and alpha is shared
 * by the opening fade and the white fade. destructor releases what init built.
 */
package app;

import app.animation.AnimaSprite;

import java.util.Random;

import bravinia.File;
import bravinia.Task;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

/**
 * オマケ画面
 */
public class TOmake extends Task
{
	// ステータス
	private static final	int	ST_INIT				= 0;
	/**
	 * Steps 1 to 18 form the scene sequence; update reads the soft key only while state lies
	 * strictly between ST_INIT and ST_FADE_IN, so any new scene step must keep a number below 96.
	 */
	private static final	int	ST_SELECT_WAIT		= 1;
	private static final	int	ST_FADE_WAIT		= 2;
	private static final	int	ST_FASTENER_WAIT	= 3;
	private static final	int	ST_FASTENER1		= 4;
	private static final	int	ST_FASTENER2		= 5;
	private static final	int	ST_FASTENER3		= 6;
	private static final	int	ST_FLASH1			= 8;
	private static final	int	ST_FLASH2			= 9;
	private static final	int	ST_FLASH3			= 10;
	private static final	int	ST_WHITE_OUT1		= 11;
	private static final	int	ST_WHITE_OUT2		= 12;
	private static final	int	ST_WHITE_OUT3		= 13;
	private static final	int	ST_WHITE_OUT4		= 14;
	private static final	int	ST_WHITE_IN			= 15;
	private static final	int	ST_FAIRY_WAIT		= 16;
	private static final	int	ST_FAIRY			= 17;
	private static final	int	ST_BACK				= 18;
	private static final	int	ST_FADE_IN			= 96;
	private static final	int	ST_FADE_OUT			= 97;
	private static final	int	ST_SETNEXT			= 98;
	private static final	int	ST_END				= 99;

	// 画像
	private static final	int	RESID_FACE			= 10;
	private static final	int	RESID_WU			= 9;
	private static final	int	RESID_EFF			= 11;
	private static final	int	RESID_KUMA			= 12;
	private static final	int	RESID_FASTENER		= 13;
	private static final	int	RESID_JI			= 14;
	private static final	int	RESID_FLASH			= 15;
	private static final	int	RESID_LINE			= 16;
	private static final	int	RESID_KA			= 17;
	private static final	int	RESID_TU			= 18;
	private static final	int	RESID_FRM_MSG_L		= 19;
	private static final	int	RESID_FRM_NAME		= 20;
	/**
	 * RESID_BG is the base of six consecutive slots, 21 to 26, which init fills with bg_title1 to
	 * bg_title6; RESID_PUSH at 27 must stay above that range or the two loads would share a slot.
	 */
	private static final	int	RESID_BG			= 21;
	private static final	int	RESID_PUSH			= 27;
	private static final	int	RESID_BACK			= 28;
	private static final	int	RESID_BACK_EFF		= 29;

	// アニメ
	private static final	int	ANIMA_DATA_JI		= 0;
	private static final	int	ANIMA_DATA_EFF		= 1;
	private static final	int	ANIMA_DATA_BACK_EFF	= 2;

	// サイズ
	private static final	int	SIZE_FAS_W			= 128;
	private static final	int	SIZE_FAS_H			= 170;
	private static final	int	SIZE_JI_W			= 142;
	private static final	int	SIZE_JI_H			= 150;
	private static final	int	SIZE_FLASH_W		= 226;
	private static final	int	SIZE_FLASH_H		= 254;
	private static final	int	SIZE_EFF_W			= 14;
	private static final	int	SIZE_EFF_H			= 14;
	private static final	int	SIZE_LINE_W			= 480;
	private static final	int	SIZE_LINE_H			= 359;
	private static final	int	SIZE_MSG_L_W		= 240;
	private static final	int	SIZE_MSG_L_H		= 66;
	private static final	int	SIZE_BACK_EFF_W		= 160;
	private static final	int	SIZE_BACK_EFF_H		= 100;

	// 座標
	private static final	int	POS_BG_X			= 240;
	private static final	int	POS_BG_Y			= 273;
	private static final	int	POS_KUMA_X			= 240;
	private static final	int	POS_KUMA_Y			= 340;
	private static final	int	POS_KATU_KA_X		= 159;
	private static final	int	POS_KATU_KA_Y		= 190;
	private static final	int	POS_KATU_TU_X		= 371;
	private static final	int	POS_KATU_TU_Y		= 546;
	private static final	int	POS_BACK_X			= 240;
	private static final	int	POS_BACK_Y			= 350;
	private static final	int	POS_BACK_EFF_X		= 385;
	private static final	int	POS_BACK_EFF_Y		= 192;
	private static final	int	POS_MSG_L_X			= 120;
	private static final	int	POS_MSG_L_Y			= 619;
	/**
	 * Offsets added to the KUMA position, e.g. the fastener sits at (240 + 70, 340 + 60) = (310,
	 * 400) and the flash at (366, 323).
	 */
	private static final	int	POS_FLASH_RX		= 126;
	private static final	int	POS_FLASH_RY		= -17;
	private static final	int	POS_FAS_RX			= 70;
	private static final	int	POS_FAS_RY			= 60;
	private static final	int	POS_FAI_X			= 240;
	private static final	int	POS_FAI_Y			= 240;

	/**
	 * One position per aSprJi entry, in the order the fastener states show them; the row count
	 * must match the aSprJi length of 3 set in init.
	 */
	private static final	int	[][]POS_JI			=	{
		{	388,	120	},	// かセリフ
		{	243,	287	},	// っセリフ
		{	101,	526	},	// つセリフ
	};

	/**
	 * Indices into spr; SPR_LINE and SPR_LINE + 1 (3 and 4) hold the two lines, and init fills
	 * every index below SPR_NUM, which its hide-all loop depends on.
	 */
	private static final	int	SPR_KUMA			= 0;
	private static final	int	SPR_FASTENER		= 1;
	private static final	int	SPR_FLASH			= 2;
	private static final	int	SPR_LINE			= 3;
	private static final	int	SPR_KA				= 5;
	private static final	int	SPR_TU				= 6;
	private static final	int	SPR_WHITE			= 7;
	private static final	int	SPR_FRM_NAME		= 8;
	private static final	int	SPR_KUMA_BACK		= 9;
	private static final	int	SPR_BG_FILL			= 10;
	private static final	int	SPR_NUM				= 11;

	private static final	int	SPRC_FRM			= 0;
	private static final	int	SPRC_NUM			= 1;

	private static final	int	FONT_NAME			= 0;
	private static final	int	FONT_MSG			= 1;
	/**
	 * Fonts 0 to 4 each show one text line; font 0 sits on the name bar and the others stack below
	 * it.
	 */
	private static final	int	FONT_NUM			= 5;

	// 優先度
	private static final	int	PRI_FONT			= 320;
	private static final	int	PRI_FRM				= 352;
	private static final	int	PRI_FAS				= 416;
	private static final	int	PRI_KUMA			= 448;
	private static final	int	PRI_LINE			= 256;
	private static final	int	PRI_KATU			= 224;
	private static final	int	PRI_JI				= 384;
	private static final	int	PRI_BG				= 480;
	private static final	int	PRI_BG_FILL			= 512;
	private static final	int	PRI_WHITE			= 288;

	// 文字列
	private static final	int	STR_INTRO			= 1;
	private static final	int	STR_TRUE			= 6;
	private static final	int	STR_BYE				= 11;

	// アニメデータ
	private static final	int	[][]ANIMA_DATA	=	{
		{
			4, 0, 0, 0, 2, 0, 1,
		},
		{
			21, 0, 0, 0, 4, 0, 1,
			8, 0, 2, 12, 0, 1,
			16, 0, 0, 20, 5,
		},
		{
			10, 0, 0, 0, 6, 0, 1,
		},
	};

	// パラメータ
	private static final	int		[][][]	PARAM_LINE		=	{
		{	// 初期
			{	0x2000,	240,	0	},	// 上線
			{	0x2000,	240,	718	},	// 下線
		},
		{	// 最終
			{	0x1000,	240,	179	},	// 上線
			{	0x1000,	240,	539	},	// 下線
		}
	};

	// インスタンス
	private ScrollCosmosBg	sBg				= null;
	private Sprite			[]spr			= null;
	private SpriteCont		[]sprC			= null;
	private AnimaSprite		[]aSprJi		= null;
	private AnimaSprite		[]aSprEff		= null;
	private AnimaSprite		aSprBack		= null;
	private CCSprite		cSprFairy		= null;
	/**
	 * Fairy bob state: posY is the current y and posDir is 0 while moving up and 1 while moving
	 * down; init resets both and fairyUpdate advances them.
	 */
	private int				posY;
	private int				posDir;
	private Font			[]font			= null;
	private LineBuffer		lbOmake			= null;
	private AnimaSprite		aSprPush		= null;

	// 変数
	private int				alpha			= 0;
	/**
	 * Time left in the units of appli.elapsedTime; a state moves on once it drops below zero, e.g.
	 * 300 with 16 per frame passes after 19 frames, at -4.
	 */
	private int				wait			= 0;

	private static final String PATH_OMAKE	= "res/omake.txt";
	private static final String PATH_FAIRY	= "res/c12/";

	private int				state			= ST_INIT;

	/**
	 * タスクの消去
	 */
	public void destructor(Object mainObj)
	{
		// Arrays are walked with null checks before release, but sBg, aSprPush and the font
		// entries are released directly, so this relies on init having run to completion.
		Appli	appli	= (Appli)mainObj;

		// 背景
		sBg.release(mainObj);
		sBg			= null;
		// スプライト
		if (spr != null)
		{
			for (int i = 0; i < spr.length; i++)
			{
				if (spr[i] != null)
				{
					appli.destroySprite(spr[i]);
				}
			}
		}
		spr			= null;
		// スプライトコンテナ
		if (sprC != null)
		{
			for (int i = 0; i < sprC.length; i++)
			{
				if (sprC[i] != null)
				{
					appli.destroySpriteCont(sprC[i]);
				}
			}
		}
		sprC		= null;
		// アニメ
		if (aSprJi != null)
		{
			for (int i = 0; i < aSprJi.length; i++)
			{
				if (aSprJi[i] != null)
				{
					aSprJi[i].release(mainObj);
				}
			}
		}
		aSprJi		= null;
		if (aSprEff != null)
		{
			for (int i = 0; i < aSprEff.length; i++)
			{
				if (aSprEff[i] != null)
				{
					aSprEff[i].release(mainObj);
				}
			}
		}
		aSprEff		= null;
		if (aSprBack != null)
		{
			aSprBack.release(mainObj);
		}
		aSprBack	= null;
		// CCSprite
		if (cSprFairy != null)
		{
			cSprFairy.releaseAll(mainObj);
		}
		cSprFairy	= null;
		// フォント
		if (font != null)
		{
			for (int i = 0; i < font.length; i++)
			{
				appli.destroyFont(font[i]);
			}
		}
		font		= null;

		aSprPush.release(mainObj);
		aSprPush	= null;

		appli.releaseFile(PATH_OMAKE);

		appli.getData().initResource(mainObj);
	}


	/**
	 * 更新処理
	 */
	public boolean update(Object mainObj)
	{
		Appli	appli	= (Appli)mainObj;

		//==============================
		//	キー処理
		if ((ST_INIT < state) && (state < ST_FADE_IN))
		{
			appli.isHitSoftKey(Appli.SOFTKEY_L);
		}

		//==============================
		//	処理
		switch (state)
		{
			//==========================
			//	初期化
		case ST_INIT:
			// init runs inside the first update call; a false result ends the app and returns
			// false so the task stops.
			if (init(mainObj) == false)
			{
				appli.setAppliEnd();
				return false;
			}

			// The push icon stays hidden during the fade-in and is shown once ST_FADE_IN sees the
			// fade finish.
			appli.getAnima().show(aSprPush, false);
			appli.getFade().setFadeType(mainObj, FadeControl.FADE_IN);
			state	= ST_FADE_IN;
			break;

			//==========================
			//	操作待ち
		case ST_SELECT_WAIT:
			appli.getAnima().update(aSprPush);
			// A touch release hides the message window and turns on KUMA, still at alpha 0 from
			// init, for ST_FADE_WAIT to raise.
			if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) == true)
			{
				showMsg(mainObj, false);
				spr[SPR_KUMA].setFlag(1);
				state	= ST_FADE_WAIT;
			}
			break;

			//==========================
			//	演出フェードイン
		case ST_FADE_WAIT:
			// Rises 10 per frame, 0, 10, ..., 250, then 260 is clamped to 255, so exactly 255 is
			// reached on the 26th frame and the equality test fires.
			alpha		+= 10;
			if (alpha > 255)	alpha = 255;
			spr[SPR_KUMA].setAlpha(alpha);
			if (alpha == 255)
			{
				wait	= 300;
				state	= ST_FASTENER_WAIT;
			}
			break;

			//==========================
			//	か
		case ST_FASTENER_WAIT:
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				// Shows fastener frame 0 together with the first ji sprite.
				spr[SPR_FASTENER].setFlag(1);
				spr[SPR_FASTENER].setUV(0, 0, SIZE_FAS_W, SIZE_FAS_H);

				appli.getAnima().show(aSprJi[0], true);
				wait	= 300;
				state	= ST_FASTENER1;
			}
			break;

			//==========================
			//	っ
		case ST_FASTENER1:
			// Each fastener state keeps updating the ji sprites already shown and adds the next
			// one, moving the fastener UV one 128-pixel column to the right: 0, 128, 256.
			appli.getAnima().update(aSprJi[0]);
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				spr[SPR_FASTENER].setUV(SIZE_FAS_W, 0, SIZE_FAS_W, SIZE_FAS_H);
				appli.getAnima().show(aSprJi[1], true);
				wait	= 300;
				state	= ST_FASTENER2;
			}
			break;

			//==========================
			//	つ
		case ST_FASTENER2:
			appli.getAnima().update(aSprJi[0]);
			appli.getAnima().update(aSprJi[1]);
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				spr[SPR_FASTENER].setUV(SIZE_FAS_W * 2, 0, SIZE_FAS_W, SIZE_FAS_H);
				appli.getAnima().show(aSprJi[2], true);
				// A longer hold of 2000 lets all three ji sprites play together before the flash.
				wait	= 2000;
				state	= ST_FASTENER3;
			}
			break;

			//==========================
			//	フラッシュ
		case ST_FASTENER3:
			appli.getAnima().update(aSprJi[0]);
			appli.getAnima().update(aSprJi[1]);
			appli.getAnima().update(aSprJi[2]);
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				for (int i = 0; i < aSprJi.length; i++)
				{
					appli.getAnima().show(aSprJi[i], false);
				}

				// フラッシュ
				spr[SPR_FLASH].setFlag(1);
				// Flash frames at x 0, 226 and 452 follow every 100 units, while the white sheet's
				// alpha climbs in thirds: 85, 170, 255.
				spr[SPR_FLASH].setUV(SIZE_FLASH_W * 0, 0, SIZE_FLASH_W, SIZE_FLASH_H);
				wait	= 100;
				state	= ST_FLASH1;
			}
			break;

			//==========================
			//	フラッシュ
		case ST_FLASH1:
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				spr[SPR_FLASH].setUV(SIZE_FLASH_W * 1, 0, SIZE_FLASH_W, SIZE_FLASH_H);
				spr[SPR_WHITE].setFlag(1);
				spr[SPR_WHITE].setAlpha(85);
				wait	= 100;
				state	= ST_FLASH2;
			}
			break;

			//==========================
			//	フラッシュ
		case ST_FLASH2:
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				spr[SPR_FLASH].setUV(SIZE_FLASH_W * 2, 0, SIZE_FLASH_W, SIZE_FLASH_H);
				spr[SPR_WHITE].setAlpha(170);
				wait	= 100;
				state	= ST_FLASH3;
			}
			break;

			//==========================
			//	フラッシュ
		case ST_FLASH3:
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				// At full white, KUMA, the fastener and the flash are hidden and both lines appear
				// at their initial PARAM_LINE placement.
				spr[SPR_KUMA].clearFlag(1);
				spr[SPR_FASTENER].clearFlag(1);
				spr[SPR_FLASH].clearFlag(1);
				spr[SPR_WHITE].setAlpha(255);
				for (int i = 0; i < 2; i++)
				{
					spr[SPR_LINE + i].setFlag(1);
				}
				wait	= 100;
				state	= ST_WHITE_OUT1;
			}
			break;

			//==========================
			//	ホワイトアウト１
		case ST_WHITE_OUT1:
			{
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				for (int i = 0; i < 2; i++)
				{
					// Moves the lines to the final PARAM_LINE row: scale drops from 0x2000 to
					// 0x1000, y from 0 and 718 to 179 and 539, and both become half transparent.
					spr[SPR_LINE + i].setScale(PARAM_LINE[1][i][0], PARAM_LINE[1][i][0]);
					spr[SPR_LINE + i].setPos(PARAM_LINE[1][i][1], PARAM_LINE[1][i][2]);
					spr[SPR_LINE + i].setAlpha(128);
				}

				// かつ
				spr[SPR_KA].setFlag(1);
				spr[SPR_TU].setFlag(1);
				wait	= 100;
				state	= ST_WHITE_OUT2;
			}
			break;
			}
			
			//==========================
			//	ホワイトアウト２
		case ST_WHITE_OUT2:
			{
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				for (int i = 0; i < 2; i++)
				{
					spr[SPR_LINE + i].clearFlag(1);
				}

				// The ka and tu sprites dim to alpha 128 one step after the lines vanish, then
				// ST_WHITE_OUT3 hides them.
				spr[SPR_KA].setAlpha(128);
				spr[SPR_TU].setAlpha(128);
				wait	= 100;
				state	= ST_WHITE_OUT3;
			}
			break;
			}
			
			//==========================
			//	ホワイトアウト３
		case ST_WHITE_OUT3:
			{
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				spr[SPR_KA].clearFlag(1);
				spr[SPR_TU].clearFlag(1);
				wait	= 500;
				state	= ST_WHITE_OUT4;
			}
			break;
			}
			
			//==========================
			//	ホワイトアウト４
		case ST_WHITE_OUT4:
			{
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				// While the white sheet is still fully opaque, the fairy and scrolling background
				// are switched on and the black fill removed, so they are in place when the white
				// fades.
				alpha	= 255;
				cSprFairy.show(mainObj, CCSprite.KIND_WU, true);
				fairyUpdate(mainObj);
				spr[SPR_BG_FILL].clearFlag(1);
				sBg.showBg(true);
				wait	= 0;
				state	= ST_WHITE_IN;
			}
			break;
			}
			
			//==========================
			//	ホワイトイン
		case ST_WHITE_IN:
			{
			// Alpha is applied before the decrement, so 255, 245, ..., 5 are drawn; -5 then ends
			// the state after 26 frames, and the sheet is hidden rather than given a negative
			// alpha.
			fairyUpdate(mainObj);
			spr[SPR_WHITE].setAlpha(alpha);
			alpha	-= 10;
			if (alpha < 0)
			{
				spr[SPR_WHITE].clearFlag(1);
				wait	= 500;
				state	= ST_FAIRY_WAIT;
			}
			break;
			}
			
			//==========================
			//	妖精待ち
		case ST_FAIRY_WAIT:
			{
			fairyUpdate(mainObj);
			wait		-= appli.elapsedTime;
			if (wait < 0)
			{
				// Loads all five fonts with the STR_TRUE block before showMsg redisplays the
				// message window.
				for (int i = 0; i < FONT_NUM; i++)
				{
					font[i].string	= lbOmake.GetLine(STR_TRUE + i);
				}
				showMsg(mainObj, true);

				wait	= 0;
				state	= ST_FAIRY;
			}
			break;
			}
			
			//==========================
			//	妖精
		case ST_FAIRY:
			{
			appli.getAnima().update(aSprPush);

			fairyUpdate(mainObj);
			// A touch hides the fairy and every particle, shows KUMA_BACK with its animation, and
			// swaps the message, which stays visible, to the STR_BYE block.
			if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) == true)
			{
				cSprFairy.show(mainObj, CCSprite.KIND_WU, false);
				for (int i = 0; i < aSprEff.length; i++)
				{
					appli.getAnima().show(aSprEff[i], false);
				}

				// クマさん
				spr[SPR_KUMA_BACK].setFlag(1);
				appli.getAnima().show(aSprBack, true);

				// メッセージ
				for (int i = 0; i < FONT_NUM; i++)
				{
					font[i].string	= lbOmake.GetLine(STR_BYE + i);
				}

				state	= ST_BACK;
			}
			break;
			}
			
			//==========================
			//	バック
		case ST_BACK:
			{
			appli.getAnima().update(aSprPush);
			appli.getAnima().update(aSprBack);
			// Either a touch release or soft key L starts the fade-out; soft keys are cleared
			// first.
			if ((appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) == true)
			||	(appli.isHitSoftKey(Appli.SOFTKEY_L) == true))
			{
				appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				appli.getFade().setFadeType(mainObj, FadeControl.FADE_OUT);
				state	= ST_FADE_OUT;
			}
			break;
			}
			
			//==========================
			//	フェードイン
		case ST_FADE_IN:
			// The state advances once getFade().update returns false; the push icon is shown only
			// from this point.
			if (appli.getFade().update(mainObj) == false)
			{
				appli.getAnima().show(aSprPush, true);

				appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				state	= ST_SELECT_WAIT;
			}
			break;

			//==========================
			//	フェードアウト
		case ST_FADE_OUT:
			if (appli.getFade().update(mainObj) == false)
			{
				state	= ST_SETNEXT;
			}
			break;

		//====================================================//
		//      次タスク設定
		//====================================================//
		case ST_SETNEXT:
			appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
			// The directory task is queued here, and ST_END makes the next update return false.
			appli.setNextTask(Appli.TASK_DIRECTORY, Appli.MODE_DIRECTORY);
			state	= ST_END;
			break;

		case ST_END:
			// Returning here also skips sBg.update, so the background is not updated after the
			// scene ends.
			return false;
		}

		//==============================
		//	背景
		sBg.update(mainObj);

		return true;
	}


	/**
	 * 初期化
	 */
	private boolean init(Object mainObj)
	{
		Appli					appli	= (Appli)mainObj;

		// 画像
		appli.loadImage(RESID_EFF,			"res/omake_eff_fairy.gif");
		appli.loadImage(RESID_KUMA,			"res/omake_kuma.gif");
		appli.loadImage(RESID_FASTENER,		"res/omake_fastener.gif");
		appli.loadImage(RESID_JI,			"res/omake_ji.gif");
		appli.loadImage(RESID_FLASH,		"res/omake_kuma_eff.gif");
		appli.loadImage(RESID_LINE,			"res/omake_line.gif");
		appli.loadImage(RESID_KA,			"res/omake_ka.gif");
		appli.loadImage(RESID_TU,			"res/omake_tu.gif");
		appli.loadImage(RESID_FRM_MSG_L,	"res/frm_msg_l.gif");
		appli.loadImage(RESID_FRM_NAME,		"res/bar_name.gif");
		// RESID_BG is the base slot later handed to createBg, and i + 1 makes the file names run
		// from bg_title1 to bg_title6.
		for (int i = 0; i < 6; i++)
		{
			appli.loadImage(RESID_BG+i,			"res/bg_title" + (i + 1) + ".gif");
		}
		appli.loadImage(RESID_PUSH,			"res/icon_push.gif");
		appli.loadImage(RESID_BACK,			"res/omake_kuma2.gif");
		appli.loadImage(RESID_BACK_EFF,		"res/omake_kuma2_eff.gif");

		// Zero here means KUMA is created invisible; ST_FADE_WAIT raises it.
		alpha		= 0;

		//==============================
		//	インスタンスの生成
		spr			= new Sprite[SPR_NUM];
		sprC		= new SpriteCont[SPRC_NUM];
		aSprJi		= new AnimaSprite[3];
		font		= new Font[FONT_NUM];

		File	file	= appli.loadFile(PATH_OMAKE);
		// The whole file is turned into a LineBuffer, and the file is released at once because all
		// later lines are read from lbOmake.
		lbOmake		= new LineBuffer(new String(file.get()));
		appli.releaseFile(PATH_OMAKE);

		// 動物
		spr[SPR_KUMA]	= appli.createSprite(RESID_KUMA, false);
		spr[SPR_KUMA].setPos(POS_KUMA_X, POS_KUMA_Y);
		spr[SPR_KUMA].setPriority(PRI_KUMA);
		spr[SPR_KUMA].setAlpha(alpha);

		// 止め具
		spr[SPR_FASTENER]	= appli.createSprite(RESID_FASTENER, true);
		spr[SPR_FASTENER].setUV(0, 0, SIZE_FAS_W, SIZE_FAS_H);
		spr[SPR_FASTENER].setPos(POS_KUMA_X + POS_FAS_RX, POS_KUMA_Y + POS_FAS_RY);
		spr[SPR_FASTENER].setPriority(PRI_FAS);

		// クマさん
		spr[SPR_KUMA_BACK]	= appli.createSprite(RESID_BACK, false);

		spr[SPR_KUMA_BACK].setPos(POS_BACK_X, POS_BACK_Y);
		spr[SPR_KUMA_BACK].setPriority(PRI_KUMA);
		// Started and updated once, then hidden, so its first frame is ready when ST_FAIRY shows
		// it; the ji sprites below follow the same pattern.
		aSprBack	= appli.getAnima().createSprite(mainObj, 1, RESID_BACK_EFF, POS_BACK_EFF_X, POS_BACK_EFF_Y, PRI_FAS);
		appli.getAnima().setImageSize(mainObj, aSprBack, 1, SIZE_BACK_EFF_W, SIZE_BACK_EFF_H, 2);
		appli.getAnima().createInputData(aSprBack, 1);
		appli.getAnima().setInputData(aSprBack, 0, ANIMA_DATA[ANIMA_DATA_BACK_EFF], -1);
		appli.getAnima().startUp(aSprBack, 0, -1);
		appli.getAnima().update(aSprBack);
		appli.getAnima().show(aSprBack, false);

		// ジ
		for (int i = 0; i < aSprJi.length; i++)
		{
			aSprJi[i] = appli.getAnima().createSprite(mainObj, 1, RESID_JI, POS_JI[i][0], POS_JI[i][1], PRI_JI);
			appli.getAnima().setImageSize(mainObj, aSprJi[i], 1, SIZE_JI_W, SIZE_JI_H, 2);
			appli.getAnima().createInputData(aSprJi[i], 1);
			appli.getAnima().setInputData(aSprJi[i], 0, ANIMA_DATA[ANIMA_DATA_JI], -1);
			appli.getAnima().startUp(aSprJi[i], 0, -1);
			appli.getAnima().update(aSprJi[i]);
			appli.getAnima().show(aSprJi[i], false);
		}

		// フラッシュ
		spr[SPR_FLASH]	= appli.createSprite(RESID_FLASH, true);
		spr[SPR_FLASH].setUV(0, 0, SIZE_FLASH_W, SIZE_FLASH_H);
		spr[SPR_FLASH].setPos((POS_KUMA_X + POS_FLASH_RX), (POS_KUMA_Y + POS_FLASH_RY));
		spr[SPR_FLASH].setPriority(PRI_JI);

		// ホワイト
		spr[SPR_WHITE]	= appli.createSprite(-1, true);
		spr[SPR_WHITE].setColor(255, 255, 255);
		spr[SPR_WHITE].setUV(0, 0, 480, 720);
		spr[SPR_WHITE].setPos(240, 360);
		spr[SPR_WHITE].setPriority(PRI_WHITE);

		// フィルイン
		spr[SPR_BG_FILL]	= appli.createSprite(-1, true);
		spr[SPR_BG_FILL].setColor(0, 0, 0);
		spr[SPR_BG_FILL].setUV(0, 0, 480, 720);
		spr[SPR_BG_FILL].setPos(240, 360);
		spr[SPR_BG_FILL].setPriority(PRI_BG_FILL);

		// 背景
		sBg	= new ScrollCosmosBg();
		// The background is built on the RESID_BG base slot and stays hidden until ST_WHITE_OUT4.
		sBg.createBg(mainObj, 544, RESID_BG, POS_BG_X, POS_BG_Y, PRI_BG);

		// メッセージ背景
		sprC[SPRC_FRM]	= appli.createSpriteCont(RESID_FRM_MSG_L, 4);
		sprC[SPRC_FRM].setPriority(PRI_FRM);
		// The message frame is four 240 by 66 tiles at x 120 or 360 and y 619 or 685, each with
		// its own GameData.FLAG_IMG_QUARTER entry.
		sprC[SPRC_FRM].setInfo(0, 
						POS_MSG_L_X, POS_MSG_L_Y,
						0, 0, 0, 
						SIZE_MSG_L_W, SIZE_MSG_L_H,
						GameData.FLAG_IMG_QUARTER[0],
						255);
		sprC[SPRC_FRM].setInfo(1, 
						360, POS_MSG_L_Y,
						0, 0, 0, 
						SIZE_MSG_L_W, SIZE_MSG_L_H,
						GameData.FLAG_IMG_QUARTER[1],
						255);
		sprC[SPRC_FRM].setInfo(2, 
						POS_MSG_L_X, POS_MSG_L_Y + SIZE_MSG_L_H,
						0, 0, 0, 
						SIZE_MSG_L_W, SIZE_MSG_L_H,
						GameData.FLAG_IMG_QUARTER[2],
						255);
		sprC[SPRC_FRM].setInfo(3, 
						360, POS_MSG_L_Y + SIZE_MSG_L_H,
						0, 0, 0, 
						SIZE_MSG_L_W, SIZE_MSG_L_H,
						GameData.FLAG_IMG_QUARTER[3],
						255);

		// 名前背景
		spr[SPR_FRM_NAME]	= appli.createSprite(RESID_FRM_NAME, false);
		spr[SPR_FRM_NAME].setPos(240, 566);
		spr[SPR_FRM_NAME].setPriority(PRI_FRM);

		// 妖精ＣＧ
		{
			// The fairy is built from the data under PATH_FAIRY and kept hidden until
			// ST_WHITE_OUT4; resetting posY and posDir makes the bob start at 240 moving up.
			CCData ccData = new CCData();
			ccData.setData(mainObj, PATH_FAIRY);
			cSprFairy = new CCSprite(ccData);
			cSprFairy.create(mainObj, CCSprite.KIND_WU, CCData.IMG_WU_TSUJO, RESID_WU, RESID_FACE, POS_FAI_X, POS_FAI_Y, PRI_KUMA);
		}
		cSprFairy.show(mainObj, CCSprite.KIND_WU, false);
		posY		= POS_FAI_Y;
		posDir		= 0;

		// エフェクト
		aSprEff	= new AnimaSprite[30];
		for (int i = 0; i < aSprEff.length; i++)
		{
			aSprEff[i]	= appli.getAnima().createSprite(mainObj, 1, RESID_EFF, 0, 0, PRI_JI);
			appli.getAnima().setImageSize(mainObj, aSprEff[i], 1, SIZE_EFF_W, SIZE_EFF_H, 3);
			appli.getAnima().createInputData(aSprEff[i], 1);
			appli.getAnima().setInputData(aSprEff[i], 0, ANIMA_DATA[ANIMA_DATA_EFF], -1);
			appli.getAnima().show(aSprEff[i], false);
		}

		//==============================
		//	フォント
		for (int i = 0; i < FONT_NUM; i++)
		{
			font[i]		= appli.createFont(2);
			font[i].setColor(255, 255, 255);
			// Font 0 sits 12 above the name bar's y (566 - 12 = 554); fonts 1 to 4 go at x 24 and
			// y 596, 624, 652 and 680.
			if (i == 0)
			{
				font[i].setPos(55, spr[SPR_FRM_NAME].posY - 12);
			}
			else
			{
				font[i].setPos(24, 596 + 28 * (i - 1));
			}
			font[i].setPriority(PRI_FONT);
			font[i].string	= lbOmake.GetLine(STR_INTRO + i);
		}

		// The push icon uses TRuleBase.ANIMA_PUSH and is left visible here; update hides it in
		// ST_INIT until the fade-in ends.
		aSprPush	= appli.getAnima().createSprite(mainObj, 1, RESID_PUSH, 460, 706, PRI_FONT);
		appli.getAnima().setImageSize(mainObj, aSprPush, 1, 18, 20, 2);
		appli.getAnima().createInputData(aSprPush, 1);
		appli.getAnima().setInputData(aSprPush, 0, TRuleBase.ANIMA_PUSH, -1);
		appli.getAnima().startUp(aSprPush, 0, -1);
		appli.getAnima().update(aSprPush);

		// 線
		for (int i = 0; i < 2; i++)
		{
			// Both lines start on the initial PARAM_LINE row, at scale 0x2000 and y 0 and 718.
			spr[SPR_LINE + i]	= appli.createSprite(RESID_LINE, true);
			spr[SPR_LINE + i].setUV(0, 0, SIZE_LINE_W, SIZE_LINE_H);
			spr[SPR_LINE + i].setPos(PARAM_LINE[0][i][1], PARAM_LINE[0][i][2]);
			spr[SPR_LINE + i].setPriority(PRI_LINE);
			spr[SPR_LINE + i].setScale(PARAM_LINE[0][i][0], PARAM_LINE[0][i][0]);
		}
		// 下線は反転表示
		spr[SPR_LINE + 1].setFlag(48);

		// かつ
		spr[SPR_KA]	= appli.createSprite(RESID_KA, false);
		spr[SPR_KA].setPos(POS_KATU_KA_X, POS_KATU_KA_Y);
		spr[SPR_KA].setPriority(PRI_KATU);
		spr[SPR_TU]	= appli.createSprite(RESID_TU, false);
		spr[SPR_TU].setPos(POS_KATU_TU_X, POS_KATU_TU_Y);
		spr[SPR_TU].setPriority(PRI_KATU);

		// Hides every spr entry; a slot left unfilled above would fail here.
		for (int i = 0; i < spr.length; i++)
		{
			spr[i].clearFlag(1);
		}
		// With the background hidden and the black fill shown, the screen behind KUMA stays black
		// until the white-out.
		sBg.showBg(false);
		spr[SPR_BG_FILL].setFlag(1);

		// The message window starts visible with the STR_INTRO text loaded into the fonts.
		showMsg(mainObj, true);

		return true;
	}


	//==================================================================
	//	妖精
	//==================================================================
	/**
	 * 妖精とパーティクルの更新
	 */
	private void fairyUpdate(Object mainObj)
	{
		Appli	appli	= (Appli)mainObj;
		Random	random	= Appli.getRandom();

		// 移動
		if (posDir == 0)
		{
			posY	-= 2;
			if ((POS_FAI_Y - 10) > posY)
			{
				posDir	= 1;
			}
		}
		else
		{
			posY	+= 3;
			if ((POS_FAI_Y + 10) < posY)
			{
				posDir	= 0;
			}
		}

		cSprFairy.setPos(mainObj, CCSprite.KIND_WU, POS_FAI_X, posY);
		cSprFairy.updateMe(mainObj, CCSprite.KIND_WU, true, false);

		// パーティクル
		for (int i = 0; i < aSprEff.length; i++)
		{
			// A slot whose flag 1 is clear is idle and may spawn; a running slot is either retired
			// or advanced below.
			if (appli.getAnima().checkFlag(aSprEff[i], 1) == false)
			{
				// Java % keeps the sign, so nextInt() % 4 lies in -3..3 and is 0 for any multiple
				// of four, about one call in four; only then does the idle slot spawn.
				int		r		= ((random.nextInt()) % 4);

				int		offsetX		= 240;
				int		offsetY		= 240;

				// 顔の範囲を避けて位置を決める
				boolean	roop		= true;
				while (roop)
				{
					roop		= false;
					// offsetX lands in 41..439 and offsetY in posY - 179..posY + 179; the loop
					// draws again while the point falls in the box x 185 to 295, y posY - 150 to
					// posY - 30, which keeps sparkles off the face.
					offsetX		= ((240 + (random.nextInt()) % 200));
					offsetY		= ((posY + (random.nextInt()) % 180));

					if ((offsetX >= 185) && (offsetX <= 295))
					{
						if ((offsetY >= (posY - 150))
						&&	(offsetY <= (posY -  30)))
						{
							roop	= true;
						}
					}
				}

				// The position drawn above is used only when r is 0.
				if (r == 0)
				{
					aSprEff[i].setPos(offsetX, offsetY);
					appli.getAnima().show(aSprEff[i], true);
					appli.getAnima().startUp(aSprEff[i], 0, -1);
				}
			}
			else
			{
				// When flag 2 is set, the slot's flag 2 is cleared and the slot is hidden, freeing
				// it to spawn again; otherwise its animation advances one step.
				if (appli.getAnima().checkFlag(aSprEff[i], 2) == true)
				{
					appli.getAnima().clearStateFlag(aSprEff[i], 2);
					appli.getAnima().show(aSprEff[i], false);
				}
				else
				{
					appli.getAnima().update(aSprEff[i]);
				}
			}
		}

		return;
	}


	/**
	 * メッセージ表示
	 */
	private void showMsg(Object mainObj, boolean bDisp)
	{
		// Switches the name bar, the frame container, every font and the push icon together
		// through flag 1; update calls it to hide the message on the first touch and to restore it
		// in ST_FAIRY_WAIT.
		Appli	appli	= (Appli)mainObj;

		if (bDisp)
		{
			spr[SPR_FRM_NAME].setFlag(1);
			sprC[SPRC_FRM].setFlag(1);

			for (int i = 0; i < font.length; i++)
			{
				font[i].setFlag(1);
			}
		}
		else
		{
			spr[SPR_FRM_NAME].clearFlag(1);
			sprC[SPRC_FRM].clearFlag(1);

			for (int i = 0; i < font.length; i++)
			{
				font[i].clearFlag(1);
			}
		}

		appli.getAnima().show(aSprPush, bDisp);

		return;
	}
}
