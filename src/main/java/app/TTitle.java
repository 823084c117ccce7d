/*
 * Runs the title screen as a Task whose update is called once per frame and steps a state machine.
 * The first frame runs init, which builds the sprites, touch regions, dialogs and background, then
 * calls setPage. setPage either starts an opening animation, when entered from TASK_STARTUP, or
 * goes straight to a three-row header carousel over PARAM_HEAD. Drags turn the carousel and a
 * release confirms; some headers first open a dialog before setNext stores the next task and mode
 * for Appli. destructor releases what init built and resets shared game data.
 */
package app;

import app.animation.AnimaSprite;
import app.board.FontControl;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMNotifyDialog;
import jp.talveren.android.sdk.core.GreeCore;

import bravinia.File;
import bravinia.Task;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

/**
 * Sprite slots, texture ids, positions and priorities are plain int tables; each header uses two
 * adjacent sprite slots and two adjacent texture ids, with the off image at the base and the on
 * image at base + 1.
 */
public class TTitle extends Task
{
	/** スプライト番号 */
	// ロゴ
	private static final int	SPR_LOGO		= 0;
	// メッセージフレーム
	private static final int	SPR_FRM_MSG		= 1;
	// ヘッダーテキスト
	private static final int	SPR_H_TOUR		= 2;
	/**
	 * Header slots step by two because slot n holds the off sprite and n + 1 the on sprite, e.g.
	 * SPR_H_FREE uses 4 and 5.
	 */
	private static final int	SPR_H_FREE		= 4;
	private static final int	SPR_H_DIRE		= 6;
	private static final int	SPR_H_RECORD	= 8;
	private static final int	SPR_H_YAKU		= 10;
	private static final int	SPR_H_SETTING	= 12;
	private static final int	SPR_H_HELP		= 14;
	private static final int	SPR_H_WEB		= 16;
	// オープニング背景
	private static final int	SPR_BG_FILL2	= 18;

	/**
	 * Five copies of the first opening character use slots 19 to 23 and five of the second use 24
	 * to 28. The four bubble frames use 29 to 32, which is why SPR_NUM is 33.
	 */
	private static final int	SPR_WU1			= 19;
	private static final int	SPR_WU2			= 24;
	private static final int	SPR_WA			= 29;

	/** スプライト最大数 */
	private static final int	SPR_NUM			= 33;

	/** テクスチャID */
	private static final int	RESID_LOGO			= 16;
	private static final int	RESID_FRM_MSG		= 15;
	/**
	 * Header texture ids follow the same off/on pairing: init loads the on image at id + 1, e.g.
	 * 19 and 20 for the tournament header.
	 */
	private static final int	RESID_H_TOUR		= 19;
	private static final int	RESID_H_FREE		= 21;
	private static final int	RESID_H_DIRE		= 23;
	private static final int	RESID_H_RECORD		= 25;
	private static final int	RESID_H_YAKU		= 27;
	private static final int	RESID_H_SETTING		= 29;
	private static final int	RESID_H_HELP		= 31;
	private static final int	RESID_H_WEB			= 33;

	private static final int	RESID_ICON_L		= 17;
	private static final int	RESID_ICON_R		= 18;

	/**
	 * RESID_WU1 and RESID_WU2 receive the images of the two characters drawn in init.
	 */
	private static final int	RESID_WU1			= 35;
	private static final int	RESID_WU2			= 36;
	private static final int	RESID_SKIP			= 37;

	/** テクスチャID */
	private static final int	RESID_STAR			= 38;
	/**
	 * init passes these ids to ScrollCosmosBg and loads none of them in this class.
	 */
	private static final int	RESID_STAR2			= 39;
	private static final int	RESID_PLANET		= 40;
	private static final int	RESID_METEOR		= 43;
	private static final int	RESID_UFO			= 44;
	private static final int	RESID_ROCKET		= 47;
	private static final int	RESID_FIRE			= 50;
	private static final int	RESID_BG			= 9;
	private static final int	RESID_WA			= 51;
	private static final int	RESID_KUMA			= 49;

	/** サイズ */
	private static final int	SIZE_LOGO_H			= 274;
	private static final int	SIZE_COPY_H			= 32;
	private static final int	SIZE_ICON_W			= 32;
	private static final int	SIZE_ICON_H			= 48;
	private static final int	SIZE_SKIP_W			= 296;
	private static final int	SIZE_SKIP_H			= 30;

	/** 座標 */
	private static final int	POS_LOGO_X			= 240;
	private static final int	POS_LOGO_Y			= 222;
	/**
	 * Position of the explanation font, whose text changeHead sets from title.txt.
	 */
	private static final int	POS_FONT_X			= 24;
	private static final int	POS_FONT_Y			= 650;
	private static final int	POS_FRM_MSG_X		= POS_LOGO_X;
	private static final int	POS_FRM_MSG_Y		= 662;
	private static final int	POS_ICON_L_X		= 105;
	private static final int	POS_ICON_L_Y		= 557;
	private static final int	POS_ICON_R_X		= 375;
	private static final int	POS_ICON_R_Y		= 557;
	private static final int	POS_SKIP_X			= 240;
	private static final int	POS_SKIP_Y			= 599;

	/** コマ */
	private static final int	COMA_ICON			= 6;
	/**
	 * Frame count passed to setImageSize for the skip button, as COMA_ICON is for the two arrow
	 * icons.
	 */
	private static final int	COMA_SKIP			= 3;

	/** 座標マトリクス */
	private static final int[][]	POS_HEAD		=
	{
		{POS_FRM_MSG_X, 507},
		{POS_FRM_MSG_X, 557},
		{POS_FRM_MSG_X, 607}
	};
	/**
	 * Touch rectangles for the three carousel rows, created in init with size 160 by 98. They lie
	 * further apart (457/557/657) than the drawn headers in POS_HEAD (507/557/607).
	 */
	private static final int[][]	POS_HEAD_TOUCH	=
	{
		{POS_FRM_MSG_X, 457},
		{POS_FRM_MSG_X, 557},
		{POS_FRM_MSG_X, 657}
	};

	/** プライオリティ */
	private static final int	PRI_HEAD_ON		= 320;
	private static final int	PRI_LOGO		= 352;
	private static final int	PRI_CURSOR		= 288;
	private static final int	PRI_DLOG		= 256;
	private static final int	PRI_STAR		= 448;
	private static final int	PRI_BG			= 480;
	private static final int	PRI_EFFECT		= 384;
	private static final int	PRI_EFF_PLA		= 416;
	/**
	 * Works out to 512.
	 */
	private static final int	PRI_BG_FILL		= PRI_BG + 32;

	/** 文字列 LineBuffer */
	private static final int	STR_TOUR_SAVE	= 17;

	/** パス */
	private static final String PATH_MSG		= "res/title.txt";

	/** 文字列 */
	private static final String	STR_COPY		= "(C)Example Games Inc.";

	/** ステート */
	private static final int	ST_INIT				= 0;
	private static final int	ST_SELECT			= 1;
	private static final int	ST_WAIT				= 2;
	private static final int	ST_WAYCONF			= 3;
	private static final int	ST_ENDCONF			= 4;
	private static final int	ST_ANIMA			= 5;
	private static final int	ST_WEB_CONF			= 6;
	/**
	 * ST_FADEOUT, ST_SETNEXT and ST_END form the exit sequence; in ST_END update returns false.
	 */
	private static final int	ST_FADEOUT			= 97;
	private static final int	ST_SETNEXT			= 98;
	private static final int	ST_END				= 99;

	/** パラメータテーブル */
	//resId/sprite/nextTask/str
	private static final int[][]	PARAM_HEAD		=
	{
		{ RESID_H_TOUR,		SPR_H_TOUR,		Appli.TASK_TOURNAMENT,	1 },
		{ RESID_H_FREE,		SPR_H_FREE,		Appli.TASK_FREE,	3 },
		{ RESID_H_DIRE,		SPR_H_DIRE,		Appli.TASK_DIRECTORY,	5 },
		{ RESID_H_RECORD,	SPR_H_RECORD,	Appli.TASK_RECORD,	7 },
		{ RESID_H_YAKU,		SPR_H_YAKU,		Appli.TASK_YAKU,	9 },
		{ RESID_H_SETTING,	SPR_H_SETTING,	Appli.TASK_SETTING,	11 },
		{ RESID_H_HELP,		SPR_H_HELP,		Appli.TASK_HELP,	15 }
	};

	/** アニメテーブル */
	private static final int ANIMA_DATA[][]	=
	{
		// 通常
		{ 60, 0, 0, 0, 56, 0, 4, 57, 0, 0, 58, 0, 5, 59, 0, 0 },
		// 切り替え（戻る）
		{ 5, 0, 0, 0, 1, 0, 1, 2, 0, 2, 3, 0, 3, 4, 5 },
		// 切り替え（進む）
		{ 5, 0, 0, 0, 1, 0, 3, 2, 0, 2, 3, 0, 1, 4, 5 },
		// スキップボタン
		{ 16, 0, 1, 0, 4, 1, 1, 8, 1, 2, 12, 1, 1 }
	};

	/**
	 * Created in init, updated near the end of every update call and released in destructor.
	 */
	private ScrollCosmosBg sBg;	//背景スプライト

	private Sprite		spr[];			// スプライト
	/**
	 * Both arrows are started and updated together so they stay in step; ST_WAIT watches only
	 * animaCur[0].
	 */
	private AnimaSprite	animaCur[];		// タッチボタン
	/**
	 * Created only for the opening and null otherwise, hence the null checks in updateAnima,
	 * setPage and destructor.
	 */
	private AnimaSprite animaBtn;
	private Touch		touch[];

	private Font		font;			// フォント
	private FontControl	fontC;
	private DialogMenu	sysMenu;		// システムメニュー
	private DialogSys	sysDlog;		// システムダイアログ
	/**
	 * Lines of res/title.txt: changeHead reads header descriptions from it, and init reads the
	 * tournament menu lines.
	 */
	private LineBuffer	lbExp;			// 解説文
	/**
	 * Loaded in init; used to draw the opening characters and to restore the tournament character.
	 */
	private CCData		cData[];		// 対戦キャラデータ

	/**
	 * select indexes PARAM_HEAD in the menu, but updateAnima phase 5 reuses it as the bounce frame
	 * counter and resets it to 0. waTime and waCount time the bubble cycle. nextTask and nextMode
	 * hold setNext's result until ST_SETNEXT.
	 */
	private int select, waTime, waCount, nextTask, nextMode, state;
	/**
	 * Decides whether the opening plays and which header setPage preselects.
	 */
	private int oldTask;
	/**
	 * Set when a gesture starts on IsHit id 1; drags turn the carousel only while it is set, and
	 * each turn or release clears it.
	 */
	private boolean touchflag;

	/**
	 * stateAnima is the opening phase 0 to 5, wait the milliseconds left in it, slideX/slideY the
	 * phase's start or target position, and slideValue the pixel spacing between trailing copies.
	 */
	private int stateAnima, slideValue, slideX, slideY, wait;

	//updateAnima
	private int				updateAnima(Object mainObj){
		// Advances the opening by one frame. It returns 2 on a release (skip), 1 after the logo
		// bounce ends and 0 otherwise; update treats any nonzero value as the end of the opening.
		Appli	appli	= (Appli)mainObj;
		int		ret;

		ret	= 0;

		// A release in any phase ends the opening; select, also the bounce counter, is reset to 0
		// for the menu.
		if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE))
		{
			select	= 0;

			ret	= 2;
		}
		else
		{
			// The skip button animates during every phase.
			if (animaBtn != null)
			{
				appli.getAnima().update(animaBtn);
			}
			switch (stateAnima)
			{
			// 待機
			case 0:
				// Phase 0 idles for the 700 ms set by update.
				wait	-= appli.elapsedTime;

				if (wait <= 0)
				{
					// The overshoot below zero is added to the next phase: wait -16 gives 766 ms.
					wait	= 750 - wait;
					stateAnima	= 1;
					// Phase 1 starts with the five copies 25 pixels apart.
					slideValue	= 25;
				}
				break;
			case 1:	// ＪＣＥメンバー表示アニメ
				wait	-= appli.elapsedTime;

				if (wait < 0)
				{
					// At phase end every copy snaps to x 240.
					slideX	= 240;
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU1 + i].setPos(slideX, slideY);
					}
					wait	= 750 - wait;
					slideValue	= 0;
					stateAnima	= 2;
				}
				else
				{
					// Quadratic ease: x = 240 - w·wait²/750², so wait 750 gives slideX and wait 0
					// gives 240. With w 200 and wait 375 the offset is 200·140625/562500 = 50, so
					// x is 190.
					int	w	= 240 - slideX;
					int	h	= slideY - slideY;
					int	x, y;
					x	= 240 - (w * wait * wait) / (750 * 750);
					y	= slideY - (h * wait * wait) / (750 * 750);
					// Spacing shrinks by one pixel per frame, so the trail closes up after 25
					// frames.
					slideValue--;
					if (slideValue < 0)
					{
						slideValue = 0;
					}
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU1 + i].setFlag(1);
						// 255/4 is 63 in integer division, so copy 0 has alpha 255 and copy 4 has
						// alpha 3; copy i sits slideValue·i pixels behind the leader.
						spr[SPR_WU1 + i].setAlpha(255 - i * (255/4));
						spr[SPR_WU1 + i].setPos(x - slideValue * i, y);
					}
				}
				break;
			case 2:	// ＪＣＥメンバーＩＮ・クマさんＯＵＴアニメ
				wait	-= appli.elapsedTime;

				if (wait < 0)
				{
					// Both sets are parked at IMG_PARAM[IMG_WU][0]/2 + 480, past the right edge.
					// The first set is switched off and the second switched on, ready to enter in
					// phase 3.
					slideX	= CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 + 480;
					for (int i=0; i<5; i++)
					{
						spr[SPR_WU1 + i].setPos(slideX, slideY);
						spr[SPR_WU1 + i].clearFlag(1);
						spr[SPR_WU2 + i].setPos(slideX, slideY);
						spr[SPR_WU2 + i].setFlag(1);
					}
					wait	= 750 - wait;
					slideValue	= 25;
					stateAnima	= 3;
				}
				else
				{
					// Same ease, from 240 toward the right parking x; spacing grows by 4 per frame
					// up to 25 so the trail opens while leaving.
					int	w	= CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 + 480 - slideX;
					int	h	= slideY - slideY;
					int	x, y;
					x	= CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 + 480 - (w * wait * wait) / (750 * 750);
					y	= slideY - (h * wait * wait) / (750 * 750);
					slideValue	+= 4;
					if (slideValue > 25)
					{
						slideValue = 25;
					}
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU1 + i].setAlpha(255 - i * (255/4));
						spr[SPR_WU1 + i].setPos(x - slideValue * i, y);
					}
				}
				break;
			case 3:	// ＪＣＥメンバーＯＵＴアニメ
				wait	-= appli.elapsedTime;
				if (wait < 0)
				{
					// The second character ends centred at 240, and phase 4 gets 1000 ms.
					slideX	= 240;
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU2 + i].setPos(slideX, slideY);
					}
					wait	= 1000 - wait;
					slideValue	= 0;
					stateAnima	= 4;
				}
				else
				{
					int	w	= 240 - slideX;
					int	h	= slideY - slideY;
					int	x, y;
					// Eases over 1000 ms, hence the 1000² divisor; copies trail to the right (x +
					// i·slideValue) because this set enters from the right.
					x	= 240 - (w * wait * wait) / (1000 * 1000);
					y	= slideY - (h * wait * wait) / (1000 * 1000);
					slideValue	--;
					if (slideValue < 0)
					{
						slideValue = 0;
					}
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU2 + i].setAlpha(255 - i * (255/4));
						spr[SPR_WU2 + i].setPos(x +  i * slideValue, y);
					}
				}
				break;
			case 4:	// クマさんＯＵＴ・ＪＣＥロゴＩＮアニメ
				wait	-= appli.elapsedTime;

				if (wait < 0)
				{
					// The second set is parked past the left edge and switched off. The logo is
					// placed at x 240, y -137 (-200 + 63), and select restarts at 0 as the bounce
					// counter.
					slideX	= -CCData.IMG_PARAM[CCData.IMG_WU][0] / 2;
					for (int i=0; i<5; i++)
					{
						spr[SPR_WU2 + i].setPos(slideX, slideY);
						spr[SPR_WU2 + i].clearFlag(1);
					}
					slideX	= 480 / 2;
					slideY	= -200 + 63;
					spr[SPR_LOGO].setPos(slideX, slideY);
					spr[SPR_LOGO].setFlag(1);
					wait	= 500 - wait;
					select	= 0;
					stateAnima	= 5;
				}
				else
				{
					// Eases from 240 toward the left parking x over 1000 ms.
					int	w	= -CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 - slideX;
					int	h	= slideY - slideY;
					int	x, y;
					x	= -CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 - (w * wait * wait) / (1000 * 1000);
					y	= slideY - (h * wait * wait) / (1000 * 1000);
					slideValue	+= 4;
					if (slideValue > 25)
					{
						slideValue = 25;
					}
					for (int i=4; i>=0; i--)
					{
						spr[SPR_WU2 + i].setAlpha(255 - i * (255/4));
						spr[SPR_WU2 + i].setPos(x +  i * slideValue, y );
					}
				}
				break;
			case 5:	// ロゴ落下・バウンドアニメ
				wait	-= appli.elapsedTime;
				if (wait < 0)
				{
					// After the 500 ms drop wait stays negative, so one offsetY entry is applied
					// per frame. That gives 18 frames of three bounces peaking at 28, 18 and 10
					// pixels, ending at offset 0 on POS_LOGO_Y.
					final int	offsetY[]	=
					{
						-10,	-18,	-24,	-28,	-24,	-18,	-10,
						0,		-8,		-14,	-18,	-14,	-8,
						0,		-6,		-10,	-6,		0
					};
					spr[SPR_LOGO].setPos(POS_LOGO_X, POS_LOGO_Y + offsetY[select]);
					select++;
					if (select >= offsetY.length)
					{
						select = 0;
						wait = 0;
						stateAnima = 0;
						ret = 1;
					}
				}
				else
				{
					// Drop: x stays at slideX while y eases from -137 to 222 over 500 ms. At wait
					// 250, h is 359 and y = 222 - 359·62500/250000 = 222 - 89 = 133.
					int	w	= slideX - slideX;
					int	h	= POS_LOGO_Y - slideY;
					int	x, y;
					x	= slideX - (w * wait * wait) / (500 * 500);
					y	= POS_LOGO_Y - (h * wait * wait) / (500 * 500); 
					spr[SPR_LOGO].setPos(x, y);
				}
				break;
			}
		}
		return ret;
	}

	// コンストラクタ
	public TTitle(int _oldTask)
	{
		// oldTask TASK_STARTUP selects the opening animation. Any other value is matched against PARAM_HEAD
		// column 2 to preselect the header just left.
		oldTask		= _oldTask;
		// Every resource starts null; init builds them on the first update in ST_INIT.
		sBg			= null;
		spr			= null;
		animaCur	= null;
		animaBtn	= null;
		touch		= null;

		font		= null;
		fontC		= null;
		sysMenu		= null;
		sysDlog		= null;
		lbExp		= null;
		cData		= null;

		select		= 0;
		waTime		= 0;
		waCount		= 0;
		// The task stays the title itself until setNext runs.
		nextTask	= Appli.TASK_TITLE;
		nextMode	= Appli.MODE_NONE;

		state		= ST_INIT;

		touchflag	= false;
	}

	// デストラクタ
	public void	destructor(Object mainObj)
	{
		// Expects init to have run: sBg, touch, animaCur, fontC, sysMenu and sysDlog are used
		// without null checks, while spr entries are checked because unused slots stay null.
		Appli	appli	= (Appli)mainObj;

		sBg.release(mainObj);
		sBg		= null;

		int	i;
		for (i=0; i<spr.length; i++)
		{
			if (spr[i] != null)
			{
				appli.destroySprite(spr[i]);
			}
		}
		spr		= null;
		for (i=0; i<touch.length; i++)
		{
			if (touch[i] != null)
			{
				appli.destroyTouch(touch[i]);
			}
		}
		touch	= null;
		appli.destroyFont(font);
		font	= null;

		for (i=0; i<animaCur.length; i++)
		{
			animaCur[i].release(mainObj);
		}
		animaCur	= null;
		if (animaBtn != null)
		animaBtn.release(mainObj);
		animaBtn = null;

		fontC.release(mainObj);
		fontC	= null;
		sysMenu.release(mainObj);
		sysMenu	= null;
		sysDlog.release(mainObj);
		sysDlog	= null;

		cData	= null;
		// Drops the character data loaded in init, then resets Appli's resources through
		// initResource.
		appli.getData().clearCharaDataAll();
		appli.getData().initResource(mainObj);
	}

	// 更新
	public boolean	update(Object mainObj)
	{
		// Returns false once the task is over: in ST_END, after the end dialog is confirmed, or
		// when init fails. Otherwise it returns true.
		Appli	appli	= (Appli)mainObj;

		int		ret;

		// state
		ret	= 0;
		switch (state)
		{
		// 初期化
		case ST_INIT:
			if (init(mainObj))
			{
				// After init, setPage has already set state to ST_ANIMA or ST_SELECT. The opening
				// idles 700 ms before phase 1, and its BGM_TITLE differs from the menu's BGM_TITLE2.
				wait = 700;
				stateAnima = 0;

				//音楽
				if(state==ST_ANIMA)
					appli.getSound().playBGM(mainObj, SoundPlayer.BGM_TITLE);
				else
					appli.getSound().playBGM(mainObj, SoundPlayer.BGM_TITLE2);
				
				// 通知ダイアログ起動
				GreeC2DMNotifyDialog.launchInAppNotificationWelcomeMsg(appli.m_Context);
				GreeCore.getInstance().setIsShowInAppView(true);
			}
			else
			{
				appli.setAppliEnd();
				return	false;
			}
			break;
		// セレクト(タッチ)
		case ST_SELECT:
			//ターゲットを移動させる
			//一度画面から指を離す
			if((appli.isTouch(TouchManager.TouchParam.TOUCH_PUSH)) == true){
				// A push on IsHit id 1 arms the gesture; the carousel turns only when a drag
				// continues from there.
				int id = appli.getTouchMgr().IsHit();
				if(id == 1){
					touchflag = true;
				}
			}else if((appli.isTouch(TouchManager.TouchParam.TOUCH_DRAG)) == true)
			{
				if(touchflag == true){
					int id = appli.getTouchMgr().IsHit();
					// A drag onto id 0 advances select with wrap-around (6 → 0 with seven headers)
					// and plays arrow animation 2; id 2 steps back (0 → 6) with animation 1.
					// Either way ST_WAIT blocks input until the arrows finish.
					if(id == 0){
						select++;
						if (PARAM_HEAD.length <= select)
						{
							select = 0;
						}
						changeHead(mainObj, select,false);
						
						for (int i = 0; i < animaCur.length; i++)
						{
							appli.getAnima().startUp(animaCur[i], 2, -1);
						}
						
						appli.getSound().playSE(mainObj, SoundPlayer.SE_CUR_MOVE);
						
						state	= ST_WAIT;
						touchflag = false;
						
					}else if(id == 2){
						select--;
						if (0 > select)
						{
							select = PARAM_HEAD.length - 1;
						}
						changeHead(mainObj, select,false);
						for (int i = 0; i < animaCur.length; i++)
						{
							appli.getAnima().startUp(animaCur[i], 1, -1);
						}
						appli.getSound().playSE(mainObj, SoundPlayer.SE_CUR_MOVE);
						
						state	= ST_WAIT;
						touchflag = false;
					}
				}else{
					// A drag that enters id 1 without a push also arms the gesture.
					int id = appli.getTouchMgr().IsHit();
					if(id == 1){
						touchflag = true;
					}
				}
			}
			else if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE))
			{
				// Only a release on id 1 confirms; releasing elsewhere just disarms.
				int	id	= appli.getTouchMgr().IsHit();
				if(id == 1)
				{
					ret	= 1;
				}
				touchflag = false;
			}
			// 決定
			if (1 == ret)
			{
				// With saved tournament progress, sysMenu asks how to continue; the break skips
				// the confirm sound and the arrow updates for this frame.
				if (Appli.TASK_TOURNAMENT == PARAM_HEAD[select][2]
				&&	appli.getData().checkSaveTournament())
				{
					changeHead(mainObj, select, true);
					sysMenu.setCursor(mainObj, 1);
					sysMenu.show(mainObj, true);

					appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					state = ST_WAYCONF;
					break;
				}
				else if(-1 == PARAM_HEAD[select][2])
				{
					// -1 in the nextTask column opens the web-link dialog with NO preselected.
					changeHead(mainObj, select, true);
					sysDlog.setMessage(DialogSys.LOG_WEB);
					sysDlog.setCursor(mainObj, DialogSys.SELECT_NO);
					sysDlog.show(mainObj, true);

					appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					state	= ST_WEB_CONF;
				}
				else
				{
					// Any other header goes straight to ST_SETNEXT without a dialog.
					setNext(mainObj);
					state	= ST_SETNEXT;
				}
				appli.getSound().playSE(mainObj, SoundPlayer.SE_CUR_SELECT);
			}

			// The arrows keep animating every frame in the select state.
			appli.getAnima().update(animaCur[0]);
			appli.getAnima().update(animaCur[1]);

			break;
		// 決定ウエイト
		case ST_WAIT:
			appli.getAnima().update(animaCur[0]);
			appli.getAnima().update(animaCur[1]);
			// When checkFlag(animaCur[0], 5) is true, both arrows restart animation 0 and input
			// resumes.
			if (appli.getAnima().checkFlag(animaCur[0], 5))
			{
				for (int i = 0; i < animaCur.length; i++)
				{
					appli.getAnima().startUp(animaCur[i], 0, -1);
					appli.getAnima().update(animaCur[i]);
				}
				state	= ST_SELECT;
			}
			break;
		// 続きのある大会確認
		case ST_WAYCONF:
			if (!sysMenu.update(mainObj))
			{
				// Menu choice 1 discards the saved tournament before setNext, so setNext then
				// picks MODE_TOURNAMENT.
				if (1 == sysMenu.select)
				{
					appli.getData().tour_state		= GameData.TOUR_PRO;
					appli.getData().tour_chara		= -1;
					appli.getData().setPcCharaNo(null);
				}
				setNext(mainObj);

				// setNext picks MODE_STORY only when tour_state is not TOUR_PRO, so this fade
				// branch runs with tour_state TOUR_EPI. The BGM stops once the fade ends in
				// ST_FADEOUT.
				if(nextMode == Appli.MODE_STORY  && (appli.getData().tour_state == GameData.TOUR_PRO || GameData.TOUR_EPI == appli.getData().tour_state))	//通常進行だったら
				{
					appli.getFade().setFadeType(mainObj, FadeControl.FADE_OUT);
					state = ST_FADEOUT;
				}
				else
				{
					state	= ST_SETNEXT;
				}
			}
			break;
		// 終了確認
		case ST_ENDCONF:
		// WEBリンクOPEN
		case ST_WEB_CONF:
			if (!sysDlog.update(mainObj))
			{
				// SELECT_YES confirms. ST_ENDCONF ends the app and ST_WEB_CONF opens baseUrl. Any
				// other choice restores the selection screen.
				if (DialogSys.SELECT_YES == sysDlog.select)
				{
					if (state == ST_ENDCONF)
					{
						appli.setAppliEnd();
						return	false;
					}
					else
					{
						appli.jump_URL(appli.baseUrl);
					}
				}
				else
				{
					changeHead(mainObj, select,false);
					sysDlog.show(mainObj, false);
					appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					state	= ST_SELECT;
				}
			}
			break;
		// アニメ
		case ST_ANIMA:
			// When the opening ends or is skipped, setPage(false) hides its sprites and lays out
			// the menu, and the menu BGM replaces the opening BGM.
			if (updateAnima(mainObj) != 0)
			{
				setPage(mainObj, false);
				appli.getSound().playBGM(mainObj, SoundPlayer.BGM_TITLE2);

				appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				state	= ST_SELECT;
			}
			break;
		// フェードアウト
		case ST_FADEOUT:
			// The fade update returning false means the fade has finished.
			if (!appli.getFade().update(mainObj))
			{
				appli.getSound().stopBGM(mainObj);
				state	= ST_SETNEXT;
			}
			break;
		// 次タスクセット
		case ST_SETNEXT:
			appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
			// Hands the stored task and mode to Appli; ST_END then returns false on every later
			// frame.
			appli.setNextTask(nextTask, nextMode);
			state	= ST_END;
			break;
		// 終了待ち
		case ST_END:
			return	false;
		}

		// The background scrolls in every state that reaches here, including the opening.
		sBg.update(mainObj);

		// The bubble cycle runs only outside the opening.
		if(ST_ANIMA != state)
		{

		// フキダシ
		if (waTime <= 0)
		{
			int	i;
			for (i=0; i<4; i++)
			{
				spr[SPR_WA + i].clearFlag(1);
			}

			// Each of the four frames shows for 200 ms of waCount, e.g. waCount 450 shows frame 2.
			// At 800 all frames are hidden and a 4000 ms pause follows.
			if (4 <= waCount / 200)
			{
				waCount	= 0;
				waTime	= 4000;

				return	true;
			}

			spr[SPR_WA + waCount / 200].setFlag(1);
			waCount	+= appli.elapsedTime;
		}
		else
		{
			waTime	-= appli.elapsedTime;
		}

		}
		return	true;
	}

	// 初期化
	private boolean	init(Object mainObj)
	{
		// Order matters: changeHead needs the header sprites, font and lbExp, and setPage needs
		// animaCur and fontC. So setPage comes after all of them, and it sets state.
		Appli	appli	= (Appli)mainObj;

		int	i;

		sBg	= new ScrollCosmosBg();
		cData	= appli.getData().loadCharaDataAll(mainObj);

		//タイトル画像読み込み
		appli.loadImage(RESID_LOGO,		"res/logo_title.gif");
		// Bubble frames use consecutive ids RESID_WA to RESID_WA + 3.
		for(i = 0;i < 4; i++)
		{
			appli.loadImage(RESID_WA + i,	"res/logo_title_wa" + (i + 1) + ".gif");
		}
		appli.loadImage(RESID_FRM_MSG,	"res/frm_title.gif");
		// Each header loads its off image at its id and its on image at id + 1, matching the
		// sprite pairs built below.
		appli.loadImage(RESID_H_TOUR,	"res/title_tour_off.gif");
		appli.loadImage(RESID_H_TOUR + 1,	"res/title_tour_on.gif");
		appli.loadImage(RESID_H_FREE,	"res/title_free_off.gif");
		appli.loadImage(RESID_H_FREE + 1,	"res/title_free_on.gif");
		appli.loadImage(RESID_H_DIRE,	"res/title_dire_off.gif");
		appli.loadImage(RESID_H_DIRE + 1,	"res/title_dire_on.gif");
		appli.loadImage(RESID_H_RECORD,	"res/title_record_off.gif");
		appli.loadImage(RESID_H_RECORD + 1,	"res/title_record_on.gif");
		appli.loadImage(RESID_H_YAKU,	"res/title_yaku_off.gif");
		appli.loadImage(RESID_H_YAKU + 1,	"res/title_yaku_on.gif");
		appli.loadImage(RESID_H_SETTING,	"res/title_setting_off.gif");
		appli.loadImage(RESID_H_SETTING + 1,	"res/title_setting_on.gif");
		appli.loadImage(RESID_H_HELP,	"res/title_exp_off.gif");
		appli.loadImage(RESID_H_HELP + 1,	"res/title_exp_on.gif");
		appli.loadImage(RESID_H_WEB,	"res/title_web_off.gif");
		appli.loadImage(RESID_H_WEB + 1,	"res/title_web_on.gif");

		appli.loadImage(RESID_ICON_L,	"res/icon_title_L.gif");
		appli.loadImage(RESID_ICON_R,	"res/icon_title_R.gif");

		appli.loadImage(RESID_SKIP, "res/btn_skip.gif");
		
		// 生成要求
		spr		= new Sprite[SPR_NUM];
		// Slots unused on the chosen path stay null; setPage and destructor skip null slots.
		animaCur	= new AnimaSprite[2];
		
		//テキストファイル読み込み
		File fl = appli.loadFile(PATH_MSG);
		
		// The text of title.txt feeds lbExp before the file is released.
		lbExp	= new LineBuffer(new String(fl.get()));
		appli.releaseFile(PATH_MSG);

		// The opening sprites, animaBtn and SPR_BG_FILL2 exist only when oldTask is TASK_STARTUP.
		// setPage(true) relies on them.
		if (oldTask == Appli.TASK_STARTUP)
		{
			// チュートリアル（オープニング）背景
			spr[SPR_BG_FILL2]	= appli.createSprite(-1, true);
			// Untextured sprite (resource -1), 480 by 240, centred at x 240, y 600, so it spans y
			// 480 to 720.
			spr[SPR_BG_FILL2].setUV(0, 0, 480, 240);
			spr[SPR_BG_FILL2].setPos(240, 240 / 2 + 480);
			spr[SPR_BG_FILL2].setPriority(PRI_LOGO);

			animaBtn	= appli.getAnima().createSprite(mainObj, 1, RESID_SKIP, POS_SKIP_X, POS_SKIP_Y, PRI_HEAD_ON);
			appli.getAnima().setImageSize(mainObj, animaBtn, 1, SIZE_SKIP_W, SIZE_SKIP_H, COMA_SKIP);
			appli.getAnima().createInputData(animaBtn, 1);
			appli.getAnima().setInputData(animaBtn,	0, ANIMA_DATA[3], -1);
			appli.getAnima().startUp(animaBtn, 0, -1);
			appli.getAnima().update(animaBtn);
			appli.getAnima().show(animaBtn, true);

			int top1 = -1;
			int top2 = -1;

			// 異なる2キャラが決まるまで抽選
			while (-1 == top2)
			{
				// Draws 0 to 10: Java's % keeps the sign of nextInt, so negatives are flipped. The
				// first open character becomes top1 and the next different open one top2, each
				// loading its image; the loop repeats until both are found.
				int rand = Appli.getRandom().nextInt() % 11;
				System.out.println("k = "+rand);

				if (rand < 0)
				{
					rand	= rand * -1;
				}

				if (appli.getData().isCharaState(cData[rand].id, GameData.CSTATE_OPEN))
				{
					if (-1 == top1)
					{
						top1	= rand;
						appli.loadImage(RESID_WU1,	cData[top1].getPathImage(CCData.IMG_WU));
					}
					else if (top1 != rand)
					{
						top2	= rand;
						appli.loadImage(RESID_WU2,	cData[top2].getPathImage(CCData.IMG_WU));
					}
				}
			}

			// Five copies per character: the first set starts at -IMG_PARAM[IMG_WU][0]/2 and the
			// second past the right edge, hidden until phase 2.
			for (i=4; i>=0; i--)
			{
				spr[SPR_WU1 + i]	= appli.createSprite(RESID_WU1, false);
				spr[SPR_WU1 + i].setPos(-CCData.IMG_PARAM[CCData.IMG_WU][0] / 2, 240);
				spr[SPR_WU1 + i].setPriority(PRI_LOGO + i * 5);
				spr[SPR_WU2 + i]	= appli.createSprite(RESID_WU2, false);
				spr[SPR_WU2 + i].setPos(CCData.IMG_PARAM[CCData.IMG_WU][0] / 2 + 480, 240);
				spr[SPR_WU2 + i].setPriority(PRI_LOGO + i * 5);
				spr[SPR_WU2 + i].clearFlag(1);
			}
		}

		
		//背景の描画
		sBg.createBgTitle(mainObj, PRI_BG_FILL, RESID_BG, -1, -1, PRI_BG);
		// These background pieces are created inside sBg, which updates and releases them.
		sBg.createStar(mainObj, RESID_STAR, RESID_STAR2, PRI_STAR);
		sBg.createPlanet(mainObj, RESID_PLANET, PRI_EFF_PLA);
		sBg.createFloating(mainObj, RESID_UFO, PRI_EFFECT);
		sBg.createMeteor(mainObj, RESID_METEOR, PRI_EFFECT);
		sBg.createFire(mainObj,RESID_FIRE, PRI_EFFECT);

		// ロゴ
		spr[SPR_LOGO]	= appli.createSprite(RESID_LOGO, false);
		spr[SPR_LOGO].setPos(POS_LOGO_X, POS_LOGO_Y);
		spr[SPR_LOGO].setPriority(PRI_LOGO);

		//ＷＡ表データ作成
		for(i = 0;i < 4;i++)
		{
			// Bubble frames share the logo's position and start hidden; update shows one at a
			// time.
			spr[SPR_WA + i]	= appli.createSprite(RESID_WA + i,false);
			spr[SPR_WA + i].setPos(POS_LOGO_X, POS_LOGO_Y);
			spr[SPR_WA + i].setPriority(PRI_HEAD_ON);
			spr[SPR_WA + i].clearFlag(1);
		}

		// メッセージフレーム
		spr[SPR_FRM_MSG]	= appli.createSprite(RESID_FRM_MSG, false);
		spr[SPR_FRM_MSG].setPos(POS_FRM_MSG_X, POS_FRM_MSG_Y);
		spr[SPR_FRM_MSG].setPriority(PRI_LOGO);

		font	= appli.createFont(2);
		font.setColor(255, 255, 255);
		font.setPos(POS_FONT_X, POS_FONT_Y);
		font.setPriority(PRI_HEAD_ON);
		font.string	= "";

		// 各種ヘッダ
		for (i=0; i<PARAM_HEAD.length; i++)
		{
			// Per PARAM_HEAD row, the off sprite goes in its slot at PRI_LOGO and the on sprite in
			// slot + 1 at PRI_HEAD_ON.
			spr[PARAM_HEAD[i][1]]		= appli.createSprite(PARAM_HEAD[i][0], false);
			spr[PARAM_HEAD[i][1]].setPriority(PRI_LOGO);
			spr[PARAM_HEAD[i][1] + 1]	= appli.createSprite(PARAM_HEAD[i][0] + 1, false);
			spr[PARAM_HEAD[i][1] + 1].setPriority(PRI_HEAD_ON);	
		}
		// Lays out the carousel for select 0; setPage lays it out again.
		changeHead(mainObj, select,false);

		// タッチ(切り替え)
		touch	= new Touch[3];
		for (i=0; i<3; i++)
		{
			// One touch per POS_HEAD_TOUCH row, each 160 by 98.
			touch[i]	= appli.createTouch(i);
			touch[i].setParam(POS_HEAD_TOUCH[i][0], POS_HEAD_TOUCH[i][1], 160, 98);
		}

		//カーソルの動作
		
		animaCur[0]	= appli.getAnima().createSprite(mainObj, 1, RESID_ICON_L, POS_ICON_L_X, POS_ICON_L_Y, PRI_HEAD_ON);
		appli.getAnima().setImageSize(mainObj, animaCur[0], 1, SIZE_ICON_W, SIZE_ICON_H, COMA_ICON);
		// Each arrow gets ANIMA_DATA rows 0 to 2; update starts 2 for forward turns and 1 for
		// backward turns, and returns to 0 afterwards.
		appli.getAnima().createInputData(animaCur[0], 3);
		appli.getAnima().setInputData(animaCur[0],	0, ANIMA_DATA[0], -1);
		appli.getAnima().setInputData(animaCur[0],	1, ANIMA_DATA[1], -1);
		appli.getAnima().setInputData(animaCur[0],	2, ANIMA_DATA[2], -1);
		appli.getAnima().startUp(animaCur[0], 0, -1);

		animaCur[1]	= appli.getAnima().createSprite(mainObj, 1, RESID_ICON_R, POS_ICON_R_X, POS_ICON_R_Y, PRI_HEAD_ON);
		appli.getAnima().setImageSize(mainObj, animaCur[1], 1, SIZE_ICON_W, SIZE_ICON_H, COMA_ICON);
		appli.getAnima().createInputData(animaCur[1], 3);
		appli.getAnima().setInputData(animaCur[1],	0, ANIMA_DATA[0], -1);
		appli.getAnima().setInputData(animaCur[1],	1, ANIMA_DATA[1], -1);
		appli.getAnima().setInputData(animaCur[1],	2, ANIMA_DATA[2], -1);
		appli.getAnima().startUp(animaCur[1], 0, -1);

		// コピー・ライト
		fontC	= new FontControl();
		
		fontC.createFontControl(mainObj, 2, 240, 692, PRI_LOGO);
		FontControl.setStringCenter(mainObj, fontC, STR_COPY);

		//fade-in
		if (oldTask == Appli.TASK_STARTUP)
		{
			setPage(mainObj, true);
		}
		else
		{
			setPage(mainObj, false);
		}

		// The dialogs are built after setPage, so setPage must not use sysDlog or sysMenu.
		sysDlog	= new DialogSys(PRI_DLOG);
		sysDlog.create(mainObj);
		sysDlog.show(mainObj, false);

		sysMenu	= new DialogMenu(240, 587, PRI_DLOG);
		sysMenu.create(mainObj);
		for (i =0; i <4; i++)
		{
			sysMenu.setMessage(i,  lbExp.GetLine(STR_TOUR_SAVE + i));
		}
		sysMenu.show(mainObj, false);

		// Restores tournament progress from the SYSINFO2_TOUR_STATE and SYSINFO2_TOUR_CHARA
		// slots. If no character id matches tour_chara, no player character is set.
		if (appli.getData().checkSaveTournament())
		{
			appli.getData().tour_state		= appli.getData().getSysInfo2()[GameData.SYSINFO2_TOUR_STATE];
			appli.getData().tour_chara		= appli.getData().getSysInfo2()[GameData.SYSINFO2_TOUR_CHARA];
			if (appli.getData().tour_chara >= 0)
			{
				for (i=0; i<cData.length; i++)
				{
					if (cData[i].id == appli.getData().tour_chara)
					{
						appli.getData().setPcCharaNo(cData[i]);
						break;
					}
				}
			}
		}
		System.out.println("init");
		appli.setAdVisible(true);

		return	true;
	}

	// 画面設定
	private void setPage(Object mainObj, boolean bSlide)
	{
		Appli	appli	= (Appli)mainObj;

		int	i;
		for (i=0; i<SPR_NUM; i++)
		{
			if (spr[i] != null)
			{
				spr[i].clearFlag(1);
			}
		}
		font.clearFlag(1);
		fontC.show(false);
		
		if (animaBtn != null)
		{
			appli.getAnima().show(animaBtn, false);
		}
		appli.getAnima().show(animaCur[0], false);
		appli.getAnima().show(animaCur[1], false);

		if (bSlide)
		{
			// The first set starts at -IMG_PARAM[IMG_WU][0]/2, with its centre half of
			// IMG_PARAM[IMG_WU][1] above y 480.
			slideX	= -CCData.IMG_PARAM[CCData.IMG_WU][0] / 2;
			slideY	= 480 - CCData.IMG_PARAM[CCData.IMG_WU][1] / 2;
			for (i=0; i<5; i++)
			{
				spr[SPR_WU1 + i].setPos(slideX, slideY);
			}
			spr[SPR_BG_FILL2].setFlag(1);

			appli.getAnima().show(animaBtn, true);

			appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
			state	= ST_ANIMA;
		}
		else
		{
			spr[SPR_LOGO].setPos(POS_LOGO_X, POS_LOGO_Y);
			spr[SPR_LOGO].setFlag(1);
			spr[SPR_FRM_MSG].setFlag(1);
			font.setFlag(1);

			for (i=0; i<PARAM_HEAD.length; i++)
			{
				// Preselects the header whose task matches oldTask; with no match, select keeps
				// its current value.
				if (oldTask == PARAM_HEAD[i][2])
				{
					select = i;
					break;
				}
			}
			changeHead(mainObj, select,false);
			fontC.show(true);

			//アニメーション
			for (i = 0;i < animaCur.length;i++)
			{	
				appli.getAnima().show(animaCur[i], true);
				appli.getAnima().update(animaCur[i]);
			}

			appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
			state	= ST_SELECT;
		}
	}

	// ヘッダ変更
	//SPR_WA は使ってない
	private void	changeHead(Object mainObj, int sel, boolean allOff)
	{
		// Turns every header off, then shows the selected one in the centre row and its neighbours
		// in the top and bottom rows with wrap-around. allOff true shows the selected header's off
		// image, as used while a dialog is open; false shows its on image. For sel 0, the top
		// shows row 6 (help) and the bottom row 1 (free).
		int	i;
		if (sel < 0 && sel >= POS_HEAD.length)
		{
			return;
		}

		//すべてのヘッドをOFFにする
		for (i=0; i<PARAM_HEAD.length; i++)
		{
			spr[PARAM_HEAD[i][1]].clearFlag(1);
			spr[PARAM_HEAD[i][1] + 1].clearFlag(1);
		}
		//選択しているヘッドを中心にもってくる
		if (allOff)
		{
			spr[PARAM_HEAD[sel][1]].setFlag(1);
			spr[PARAM_HEAD[sel][1]].setPos(POS_HEAD[1][0], POS_HEAD[1][1]);
		}
		else
		{
			spr[PARAM_HEAD[sel][1]	+ 1].setFlag(1);
			spr[PARAM_HEAD[sel][1]	+ 1].setPos(POS_HEAD[1][0], POS_HEAD[1][1]);
		}
		// The explanation line comes from title.txt line PARAM_HEAD[sel][3].
		font.string	= lbExp.GetLine(PARAM_HEAD[sel][3]);

		//選択して場所の前後のヘッドを出す
		int	j	= sel - 1;
		if (0 > j)
			j	= PARAM_HEAD.length - 1;
		spr[PARAM_HEAD[j][1]].setFlag(1);
		spr[PARAM_HEAD[j][1]].setPos(POS_HEAD[0][0], POS_HEAD[0][1]);

		j	= sel + 1;
		if (PARAM_HEAD.length <= j)
		j	=	0;
		spr[PARAM_HEAD[j][1]].setFlag(1);
		spr[PARAM_HEAD[j][1]].setPos(POS_HEAD[2][0], POS_HEAD[2][1]);
	}

	/**
	 * Maps the selected header to the next task and mode. A tournament with saved progress
	 * (tour_state not TOUR_PRO) uses MODE_STORY, otherwise MODE_TOURNAMENT.
	 */
	private void	setNext(Object mainObj)
	{
		Appli	appli	= (Appli)mainObj;

		if (Appli.TASK_TOURNAMENT == PARAM_HEAD[select][2])
		{
			nextTask	= Appli.TASK_TOURNAMENT;
			if (appli.getData().tour_state != GameData.TOUR_PRO)
				nextMode	= Appli.MODE_STORY;
			else
				nextMode	= Appli.MODE_TOURNAMENT;
		}
		else if (Appli.TASK_FREE == PARAM_HEAD[select][2])
		{
			nextTask	= Appli.TASK_FREE;
			nextMode	= Appli.MODE_FREE;
		}
		else if(Appli.TASK_DIRECTORY == PARAM_HEAD[select][2])
		{
			nextTask	= Appli.TASK_DIRECTORY;
			nextMode	= Appli.MODE_DIRECTORY;
		}
		else
		{
			// Any other header passes its task id through with MODE_NONE.
			nextTask	= PARAM_HEAD[select][2];
			nextMode	= Appli.MODE_NONE;
		}
	}
}
