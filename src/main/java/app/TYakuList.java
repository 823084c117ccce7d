/*
 * Drives the yaku list screen as a small state machine: update() runs init() once, then handles
 * touches every frame until soft key 0 hands control to the next task. The list is split into
 * twelve pages, with select running 0..PAGE_NUM. Each page shows a header sprite, a run of yaku
 * names as fonts, and under each name a row of up to 18 tile entries kept in one shared container
 * at slot yaku*18+tile. Tapping a side cursor calls leafThrough to hide one page and show the
 * next, while dragging over a name calls moveCursor to move the cursor and show that yaku's four
 * description lines. FONT_LINE_NUM, the YAKU_NUM_* values and the YAKU_* values all describe the
 * same split of 46 yaku into pages, so they must be edited together.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

//-----------------------------------------------------------------------------
// Task 役一覧画面
//-----------------------------------------------------------------------------
public class TYakuList extends TRuleBase
{
	// 状態
	private static final int ST_INIT = 0;
	private static final int ST_SELECT = 1;
	/**
	 * ST_SETNEXT hands off to nextTask on the following frame, then ST_END makes update return
	 * false from then on.
	 */
	private static final int ST_SETNEXT = 98;
	private static final int ST_END = 99;

	/**
	 * One font per line of res/YakuList.txt. Entries 0..45 are yaku names, and entries 46..229 are
	 * description lines, four per yaku, so yaku k owns 46+4k to 46+4k+3.
	 */
	private Font[] font = null;
	private Sprite[] spr = null;
	/**
	 * Indexed by the SPRC_* constants. init fills only the SPRC_CURSOR, SPRC_F_MSG and
	 * SPRC_YAKUHAI slots.
	 */
	private SpriteCont[] sprCont = null;
	private AnimaSprite[] sprAnima = null;
	/**
	 * Each touch area's id equals its index: 0..45 are the yaku names, followed by TOUCH_CURSOR_L
	 * and TOUCH_CURSOR_R.
	 */
	private Touch[] touch = null;

	private static final String PATH_YAKU = "res/YakuList.txt";

	// 役種類
	private static final int YAKU_DEFAULT = 0;
	/**
	 * Flat slot indexes into the tile container at which each page's first yaku starts, equal to
	 * that yaku's index times YAKU_HAI; for example 90 = 5*18 and 198 = 11*18, and 828 = 46*18 is
	 * also the container size.
	 */
	private static final int YAKU_1HAIMEN = 90;
	private static final int YAKU_1HAI = 198;
	private static final int YAKU_2HAIMEN = 234;
	private static final int YAKU_2HAIKUI = 288;
	private static final int YAKU_2HAI = 414;
	private static final int YAKU_3HAI = 432;
	private static final int YAKU_3HAIKUI = 468;
	private static final int YAKU_6HAIKUI = 486;
	private static final int YAKU_YAKUMAN_A = 630;
	private static final int YAKU_YAKUMAN_B = 756;
	private static final int YAKU_WYAKUMAN = 810;
	private static final int YAKU_TOKU = 828;
	/**
	 * Each yaku owns YAKU_HAI tile slots, and there are YAKU_NUM yaku in all.
	 */
	private static final int YAKU_HAI = 18;
	private static final int YAKU_NUM = 46;

	//役数合計
	private static final int YAKU_NUM_DEFAULT = 0;
	/**
	 * Index of the first yaku of each page, so page p covers values p to p+1 minus one, and
	 * YAKU_NUM_TOKU = 46 closes the last page. These values match the second column of
	 * FONT_LINE_NUM.
	 */
	private static final int YAKU_NUM_1HAIMEN = 5;
	private static final int YAKU_NUM_1HAI = 11;
	private static final int YAKU_NUM_2HAIMEN = 13;
	private static final int YAKU_NUM_2HAIKUI = 16;
	private static final int YAKU_NUM_2HAI = 23;
	private static final int YAKU_NUM_3HAI = 24;
	private static final int YAKU_NUM_3HAIKUI = 26;
	private static final int YAKU_NUM_6HAIKUI = 27;
	private static final int YAKU_NUM_YAKUMAN_A = 35;
	private static final int YAKU_NUM_YAKUMAN_B = 42;
	private static final int YAKU_NUM_WYAKUMAN = 45;
	private static final int YAKU_NUM_TOKU = 46;

	//テキスト行位置
	private static final int BASE_FONT_X           = 50;
	private static final int BASE_FONT_Y           = 103;
	/**
	 * A tile row sits 45 px below its name, and successive rows on a page are BASE_SPACE apart.
	 */
	private static final int BASE_YAKU_POS_Y       = BASE_FONT_Y+45;
	private static final int BASE_SPACE            = 64;
    private static final int RESID_F_MSG           = 19;
	// ページごとの {行数-1, 先頭の役, 最後の役}
    private static final int [][] FONT_LINE_NUM =
	{
					{4,0,4},
					{5,5,10},
					{1,11,12},
					{2,13,15},
					{6,16,22},
					{0,23,23},
					{1,24,25},
					{0,26,26},
					{7,27,34},
					{6,35,41},
					{2,42,44},
					{0,45,45},
	};

	//srcテーブル
	private static final int HAI_HIDE = 56;    //非表示
    /**
     * One row per yaku with 18 entries, each an index into MjTable.pai_uv[1] that picks the tile
     * image. A row whose first entry is HAI_HIDE has no tile line. Slots holding HAI_HIDE still
     * get coordinates, but they never get flag 1 set. Rows 19 and 28 fill 17 and 18 slots, which
     * is why init gives them a different gap column.
     */
    private static final int [][] YAKUHAI_SRC =
    {
		{7,8,9,17,17,22,23,24,35,36,37,39,40,38,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,1,5,5,5,18,18,19,19,20,20,37,38,36,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{3,4,5,7,7,18,18,18,34,35,36,37,37,7,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{3,3,5,24,24,33,33,38,38,52,52,54,54,5,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,1,1,17,19,25,25,39,40,41,52,52,52,18,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,2,4,5,6,7,8,9,21,21,35,36,37,3,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{3,4,5,7,8,19,20,21,35,36,37,38,38,6,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{6,6,6,18,19,22,22,22,38,38,38,49,49,17,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{9,9,23,23,23,34,34,50,50,50,51,51,51,9,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{2,2,2,5,6,20,20,20,37,37,39,39,39,4,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{0,5,5,0,0,22,22,0,0,33,33,0,35,36,37,50,50,HAI_HIDE},
		{1,1,2,2,2,3,3,3,22,23,24,41,41,1,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{9,9,17,17,17,33,33,49,49,49,52,52,52,9,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{34,35,36,38,39,40,53,53,53,54,54,54,55,55,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{8,8,17,17,18,18,19,19,37,37,38,38,39,39,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,2,3,3,4,5,7,8,52,52,55,55,55,6,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,2,3,17,17,18,19,23,24,25,41,41,41,17,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{17,18,19,19,20,21,21,21,22,22,23,23,24,25,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{8,8,20,20,20,35,35,35,38,38,38,52,52,52,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{0,5,5,0,0,7,7,0,0,18,18,0,0,51,51,0,54,54},
		{1,1,1,2,2,2,3,3,3,4,4,4,33,33,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{6,6,19,20,53,53,53,54,54,54,55,55,55,18,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,9,17,25,25,41,49,50,51,52,53,54,55,33,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{18,19,19,20,20,21,21,22,22,23,23,24,24,18,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{17,17,49,49,49,50,50,50,51,51,51,52,52,17,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{17,49,49,49,50,50,50,51,51,51,52,52,52,17,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{49,49,49,50,50,50,51,51,53,53,54,54,54,51,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,1,1,9,9,9,17,17,33,33,33,41,41,17,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{34,34,35,35,36,36,38,38,40,40,54,54,54,38,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,1,1,2,2,3,4,6,7,8,9,9,9,5,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{8,20,20,20,35,35,35,38,38,38,52,52,52,8,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,9,17,25,33,41,49,50,51,52,53,54,55,1,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{1,1,1,2,3,4,5,6,7,8,9,9,9,4,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE},
		{HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE,HAI_HIDE}
    };

	/**
	 * The small tile size sets both the horizontal step of a tile row and the size of each cut
	 * from hai_s.gif.
	 */
	private static final int SIZE_HAI_S_W        = 24;
	private static final int SIZE_HAI_S_H        = 32;
	private static final int SIZE_FRM_S_W        = 480;
	private static final int SIZE_FRM_S_H        = 34;

    /**
     * PAGE_NUM is the last page index, not the page count: there are twelve pages, 0..11, and
     * leafThrough wraps at these two bounds.
     */
    private static final int PAGE_NUM            = 11;
	private static final int TOUCH_NUM           = YAKU_NUM + 2;
	/**
	 * Eleven page headers, SPR_H_*, plus the message frame at SPR_F_MSG.
	 */
	private static final int SPR_NUM             = PAGE_NUM + 1;
	private static final int SPR_H_1HAIMEN       = 0;
	private static final int SPR_H_1HAI          = 1;
	private static final int SPR_H_2HAIMEN       = 2;
	private static final int SPR_H_2HAIKUI       = 3;
	private static final int SPR_H_2HAI          = 4;
	private static final int SPR_H_3HAI          = 5;
	private static final int SPR_H_3HAIKUI       = 6;
	private static final int SPR_H_6HAIKUI       = 7;
	private static final int SPR_H_YAKUMAN       = 8;
	private static final int SPR_H_WYAKUMAN      = 9;
	private static final int SPR_H_TOKU          = 10;
	private static final int SPR_F_MSG           = 11;
	/**
	 * 46*5 = 230 fonts, one name plus four description lines per yaku.
	 */
	private static final int FONT_NUM            = YAKU_NUM * 5;
	private static final int SPRC_CURSOR         = 0;
	private static final int SPRC_YAKUHAI        = 58;
	private static final int SPRC_F_MSG          = 48;
	private static final int SPRC_NUM            = SPRC_YAKUHAI + YAKU_TOKU;
	private static final int TOUCH               = 0;
	/**
	 * The cursor touch ids follow the 46 name areas, giving 46 and 47.
	 */
	private static final int TOUCH_CURSOR_L      = TOUCH + YAKU_NUM;
	private static final int TOUCH_CURSOR_R      = TOUCH + YAKU_NUM + 1;
	private static final int MSG_ITEM            = 0;        //表示する項目
	private static final int MSG_POS_X           = 24;
	/**
	 * Description lines start at y 566 and are stacked 28 px apart.
	 */
	private static final int MSG_POS_Y           = 566;

    //モード系定数
	private int select = 0;
	/**
	 * Global index of the yaku under the cursor. It selects both the cursor container entry and
	 * the four description fonts at mode*4+YAKU_NUM.
	 */
	private int mode = 0;

	private static final int PRI_FRM        = 19;
	private static final int PRI_FONT       = -13;

	private static final int RESID_H_1HAIMEN  = 21;
	private static final int RESID_H_1HAI     = 22;
	private static final int RESID_H_2HAIMEN  = 23;
	private static final int RESID_H_2HAIKUI  = 24;
	private static final int RESID_H_2HAI     = 25;
	private static final int RESID_H_3HAI     = 26;
	private static final int RESID_H_3HAIKUI  = 27;
	private static final int RESID_H_6HAIKUI  = 28;
	private static final int RESID_H_YAKUMAN  = 29;
	private static final int RESID_H_WYAKUMAN = 30;
	private static final int RESID_H_TOKU     = 31;
	private static final int RESID_CURSOR     = 32;
	private static final int RESID_CURSOR_L   = 33;
	private static final int RESID_CURSOR_R   = 34;
	private static final int RESID_YAKUHAI    = 35;
	private static final int RESID_H_YAKU     = 20;

	/**
	 * The task passed to the constructor. It is handed to setNextTask on leaving, and it also
	 * decides between the title and back soft key labels.
	 */
	private int nextTask;
	private int nextMode;
	private int state;
	/**
	 * Holds the lines of res/YakuList.txt. init reads name i from line MSG_ITEM+i, and description
	 * line k from line MSG_ITEM+k for k of 46 or more.
	 */
	private LineBuffer lbYakuList;

	/**
	 * Stores only the task to return to; every resource is created later, on the first update in
	 * ST_INIT.
	 */
	public TYakuList(int oldTask )
	{
		nextTask = oldTask;
		nextMode = -1;

		state = ST_INIT;
	}

	/**
	 * Frees what init created, in this order: sprites, containers, animated cursors, touch areas
	 * and fonts. It then releases the text file and has GameData reset resources.
	 */
	public void destructor( Object mainObj )
	{
		Appli appli = (Appli)mainObj;

		release( appli );

		int i;
		for( i=0; i<spr.length; i++ )
		{
			appli.destroySprite( spr[i] );
		}
		spr = null;

		for( i=0; i<sprCont.length; i++ )
		{
			appli.destroySpriteCont( sprCont[i] );
		}
		sprCont = null;

		for( i=0; i<sprAnima.length; i++ )
		{
			sprAnima[i].release( mainObj );
		}

		sprAnima = null;

		for( i=0; i<touch.length; i++ )
		{
			if( touch[i] != null )
			{
				appli.destroyTouch( touch[i] );
			}
		}
		touch = null;

		for( i=0; i<font.length; i++ )
		{
			appli.destroyFont( font[i] );
		}
		font = null;

		appli.releaseFile( PATH_YAKU );

		appli.getData().initResource( mainObj );
	}

	/**
	 * Called once per frame. It returns true while the screen runs and false once init fails or
	 * the state has reached ST_END.
	 */
	public boolean update( Object mainObj )
	{
		Appli appli = (Appli)mainObj;

		switch( state )
		{
			case ST_INIT:	// 初期化

				// A failed init, which here means the yaku text had no lines, ends the whole
				// application.
				if( !init( mainObj ) )
				{
					//なんかエラー
					appli.setAppliEnd();
					return false;
				}
				// The soft key reads as a title button when returning to the title task, and as a
				// back button otherwise.
				if(Appli.TASK_TITLE == nextTask)
				{
					appli.setSoftkey(PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE);
				}
				else
				{
					appli.setSoftkey(PictSoft.SOFT_BACK, PictSoft.SOFT_NONE);
				}
				state = ST_SELECT;
				break;

			case ST_SELECT:
				if( appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) )
				{
					// A release on soft key 0 leaves the screen. ST_SETNEXT does the hand-off on
					// the next frame.
					int soft = appli.getTouchMgr().IsSoftHit();
					if(soft == 0)
					{
						state = ST_SETNEXT;
						break;
					}
					// IsHit returns the id of the touched area. Only the two cursor ids act on
					// release, so releasing over a name changes nothing here.
					int tou = appli.getTouchMgr().IsHit();
					if(tou == TOUCH_CURSOR_L)
					{
						leafThrough(TOUCH_CURSOR_L);
						break;
					}
					else if(tou == TOUCH_CURSOR_R)
					{
						leafThrough(TOUCH_CURSOR_R);
						break;
					}
				}
				// Only the current page's name range FONT_LINE_NUM[select][1..2] is tested,
				// because every page's touch areas keep their positions even while hidden. If
				// several areas match, the last one tested sets the cursor.
				if( appli.isTouch(TouchManager.TouchParam.TOUCH_DRAG) )
				{
					for(int i = FONT_LINE_NUM[select][1]; i <= FONT_LINE_NUM[select][2]; i++)
					{
						if( touch[i].IsHit(appli.getTouchParam()) )
						{
							moveCursor(i);
						}
					}
				}
				break;

			case ST_SETNEXT:
				// Soft keys are cleared before the task switch, so the next task starts without
				// this screen's labels.
				appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				appli.setNextTask( nextTask, nextMode );
				state = ST_END;
				break;

			case ST_END:
				return false;
		}

		// The cursor animations advance on every frame that leaves the switch, including the frame
		// on which init ran.
		if( sprAnima != null )
		{
			// The left page cursor is sprAnima[0] and the right one sprAnima[1].
			appli.getAnima().update( sprAnima[0] );
			appli.getAnima().update( sprAnima[1] );
		}

		return true;
	}

	/**
	 * Loads images and builds all sprites, fonts and touch areas. It then shows page 0 with the
	 * cursor on yaku 0, and returns false only when the text file has no lines.
	 */
	private boolean init( Object mainObj )
	{
		int i;

		Appli appli = (Appli)mainObj;

		initBase( mainObj, 1, "res/h1_yaku.gif" );
		appli.loadImage( RESID_F_MSG, "res/frm_msg_s.gif" );
		appli.loadImage( RESID_H_1HAIMEN, "res/h2_1paiMen.gif" );
		appli.loadImage( RESID_H_1HAI, "res/h2_1pai.gif" );
		appli.loadImage( RESID_H_2HAIMEN, "res/h2_2paiMen.gif" );
		appli.loadImage( RESID_H_2HAIKUI, "res/h2_2paiKui.gif" );
		appli.loadImage( RESID_H_2HAI, "res/h2_2pai.gif" );
		appli.loadImage( RESID_H_3HAI, "res/h2_3pai.gif" );
		appli.loadImage( RESID_H_3HAIKUI, "res/h2_3paiKui.gif" );
		appli.loadImage( RESID_H_6HAIKUI, "res/h2_6paiKui.gif" );
		appli.loadImage( RESID_H_YAKUMAN, "res/h2_yakuman.gif" );
		appli.loadImage( RESID_H_WYAKUMAN, "res/h2_Wyakuman.gif" );
		appli.loadImage( RESID_H_TOKU, "res/h2_toku.gif" );
		appli.loadImage( RESID_CURSOR, "res/cursor.gif" );
		appli.loadImage( RESID_CURSOR_L, "res/cursorL_s.gif" );
		appli.loadImage( RESID_CURSOR_R, "res/cursorR_s.gif" );
		appli.loadImage( RESID_YAKUHAI, "res/hai_s.gif" );

		//====================
		// スプライト確保
		//====================
		spr = new Sprite[ SPR_NUM ];
		sprCont = new SpriteCont[ SPRC_NUM ];
		sprAnima = new AnimaSprite[2];
		touch = new Touch[ TOUCH_NUM ];
		// Each name's cursor y is collected during the font loop, because the cursor container is
		// built only after that loop.
		int[] cursorY = new int[YAKU_NUM];

		//====================
		// スプライトコンテナ作成
		//====================
		sprCont[SPRC_F_MSG] = appli.createSpriteCont( RESID_F_MSG, 10 );             //セリフ
		// Ten frame entries, each SIZE_FRM_S_W by SIZE_FRM_S_H at (240,69), with flag 1 cleared on
		// each.
		sprCont[SPRC_F_MSG].setPriority( PRI_FRM );
		for( i = 0; i < 10; i++ )
		{
			sprCont[SPRC_F_MSG].setInfo(i, 240, 69, 0, 0, 0, SIZE_FRM_S_W, SIZE_FRM_S_H, 0, 0xFF);
			sprCont[SPRC_F_MSG].clearInfoFlag( i, 1 );
		}
		sprCont[SPRC_F_MSG].setInfoFlag( 0, 1 );
		sprCont[SPRC_F_MSG].setInfoFlag( 1, 1 );
		sprCont[SPRC_F_MSG].clearInfoFlag( 0, 1 );
		sprCont[SPRC_F_MSG].clearInfoFlag( 1, 1 );

		//==================
		//牌コンテナ
		//==================
		int cnt = 0;
		// cnt is the row within the page being laid out, offsetY is the upward shift built up from
		// tile-less rows above it, and pageCnt is that page.
		int offsetY = 0;
		int pageCnt = 0;
		int u = 0;
		int v = 0;
		sprCont[SPRC_YAKUHAI] = appli.createSpriteCont( RESID_YAKUHAI, YAKU_TOKU );
		sprCont[SPRC_YAKUHAI].setPriority( PRI_FONT );
		for( i = 0; i < YAKU_NUM; i++ )
		{
			for( int j = 0; j < YAKU_HAI; j++ )
			{
				// The tile image's u and v are looked up from the row's source index; HAI_HIDE
				// slots are looked up too, but they stay hidden.
				u = MjTable.pai_uv[1][YAKUHAI_SRC[i][j]][0];
				v = MjTable.pai_uv[1][YAKUHAI_SRC[i][j]][1];
				// Example: yaku 7 is row 2 of page 1, and yaku 6 above it has no tiles, so py =
				// 148 + 2*64 - 32 = 244.
				int py = BASE_YAKU_POS_Y + cnt * BASE_SPACE - offsetY;
				// The last tile of a hand is set apart by 20 px. For most rows that tile is at
				// column 13, but row 19 uses column 16 and row 28 uses column 17.
				if(
					(j == 13 && i != 19 && i != 28) ||
					(j == 16 && i == 19) ||
					(j == 17 && i == 28)
				)
				{
					// For column 13 this gives x = 50 + 13*24 = 362 instead of 342.
					sprCont[SPRC_YAKUHAI].setInfo(i*YAKU_HAI+j, 50+j*SIZE_HAI_S_W, py, 0, u, v, SIZE_HAI_S_W, SIZE_HAI_S_H, 0, 0xFF);
				}
				else
				{
					sprCont[SPRC_YAKUHAI].setInfo(i*YAKU_HAI+j, 30+j*SIZE_HAI_S_W, py, 0, u, v, SIZE_HAI_S_W, SIZE_HAI_S_H, 0, 0xFF);
				}
			}
			// A yaku with no tile row frees 32 px, so the rows after it on the same page move up;
			// the shift is added after this row has been placed.
			if(YAKUHAI_SRC[i][0] == HAI_HIDE)
			{
				offsetY+= 32;
			}
			cnt++;
			// FONT_LINE_NUM[p][0] is the row count minus one. On page 0 the value is 4, so after
			// the fifth yaku cnt becomes 5, exceeds it, and layout restarts at the top of page 1.
			if(FONT_LINE_NUM[pageCnt][0] < cnt)
			{
				cnt = 0;
				offsetY = 0;
				pageCnt++;
			}
		}
		// Only page 0's tiles, yaku 0..4, are shown at start, skipping HAI_HIDE slots.
		for( i = 0; i < YAKU_NUM_1HAIMEN; i++ )
		{
			for( int j = 0; j < YAKU_HAI; j++ )
			{
				if(YAKUHAI_SRC[i][j] != HAI_HIDE)
				{
					sprCont[SPRC_YAKUHAI].setInfoFlag(i*YAKU_HAI+j, 1);
				}
			}
		}

		//==================
		//コンテナ使わない分
		//==================
		spr[SPR_F_MSG] = appli.createSprite( RESID_F_MSG, false );            //セリフ
		spr[SPR_F_MSG].setPos( 240, 69 );
		spr[SPR_F_MSG].setPriority( PRI_FRM );

		//==================
		//牌画像
		//==================
		spr[SPR_H_1HAIMEN] = appli.createSprite( RESID_H_1HAIMEN, false );
		// Every page header is placed at (237,69) and starts hidden, and the page's entry in
		// SPR_TABLE shows one at a time.
		spr[SPR_H_1HAIMEN].setPos( 237, 69 );
		spr[SPR_H_1HAIMEN].setPriority( PRI_FONT );
		spr[SPR_H_1HAIMEN].clearFlag( 1 );

		spr[SPR_H_1HAI] = appli.createSprite( RESID_H_1HAI, false );
		spr[SPR_H_1HAI].setPos( 237, 69 );
		spr[SPR_H_1HAI].setPriority( PRI_FONT );
		spr[SPR_H_1HAI].clearFlag( 1 );

		spr[SPR_H_2HAIMEN] = appli.createSprite( RESID_H_2HAIMEN, false );
		spr[SPR_H_2HAIMEN].setPos( 237, 69 );
		spr[SPR_H_2HAIMEN].setPriority( PRI_FONT );
		spr[SPR_H_2HAIMEN].clearFlag( 1 );

		spr[SPR_H_2HAIKUI] = appli.createSprite( RESID_H_2HAIKUI, false );
		spr[SPR_H_2HAIKUI].setPos( 237, 69 );
		spr[SPR_H_2HAIKUI].setPriority( PRI_FONT );
		spr[SPR_H_2HAIKUI].clearFlag( 1 );

		spr[SPR_H_2HAI] = appli.createSprite( RESID_H_2HAI, false );
		spr[SPR_H_2HAI].setPos( 237, 69 );
		spr[SPR_H_2HAI].setPriority( PRI_FONT );
		spr[SPR_H_2HAI].clearFlag( 1 );

		spr[SPR_H_3HAI] = appli.createSprite( RESID_H_3HAI, false );
		spr[SPR_H_3HAI].setPos( 237, 69 );
		spr[SPR_H_3HAI].setPriority( PRI_FONT );
		spr[SPR_H_3HAI].clearFlag( 1 );

		spr[SPR_H_3HAIKUI] = appli.createSprite( RESID_H_3HAIKUI, false );
		spr[SPR_H_3HAIKUI].setPos( 237, 69 );
		spr[SPR_H_3HAIKUI].setPriority( PRI_FONT );
		spr[SPR_H_3HAIKUI].clearFlag( 1 );

		spr[SPR_H_6HAIKUI] = appli.createSprite( RESID_H_6HAIKUI, false );
		spr[SPR_H_6HAIKUI].setPos( 237, 69 );
		spr[SPR_H_6HAIKUI].setPriority( PRI_FONT );
		spr[SPR_H_6HAIKUI].clearFlag( 1 );

		spr[SPR_H_YAKUMAN] = appli.createSprite( RESID_H_YAKUMAN, false );
		spr[SPR_H_YAKUMAN].setPos( 237, 69 );
		spr[SPR_H_YAKUMAN].setPriority( PRI_FONT );
		spr[SPR_H_YAKUMAN].clearFlag( 1 );

		spr[SPR_H_WYAKUMAN] = appli.createSprite( RESID_H_WYAKUMAN, false );
		spr[SPR_H_WYAKUMAN].setPos( 237, 69 );
		spr[SPR_H_WYAKUMAN].setPriority( PRI_FONT );
		spr[SPR_H_WYAKUMAN].clearFlag( 1 );

		spr[SPR_H_TOKU] = appli.createSprite( RESID_H_TOKU, false );
		spr[SPR_H_TOKU].setPos( 237, 69 );
		spr[SPR_H_TOKU].setPriority( PRI_FONT );
		spr[SPR_H_TOKU].clearFlag( 1 );

		// The page-0 header is shown first.
		setRenderFlag(SPR_H_1HAIMEN);

		//====================
		// 左右カーソル作成
		//====================
		sprAnima[0] = appli.getAnima().createSprite(mainObj, 1, RESID_CURSOR_L, 0, 0, PRI_FONT);
		// Both page cursors get the same animation setup with DialogSys.CURSOR_DATA and differ
		// only in image and position.
		appli.getAnima().setImageSize( mainObj, sprAnima[0], 1, 30, 20, 2);
		appli.getAnima().createInputData( sprAnima[0], 1);
		appli.getAnima().setInputData( sprAnima[0], 0, DialogSys.CURSOR_DATA, -1);
		appli.getAnima().startUp( sprAnima[0], 0, 0);
		appli.getAnima().show( sprAnima[0], true);
		sprAnima[0].setPos(65, 70);
		sprAnima[1] = appli.getAnima().createSprite(mainObj, 1, RESID_CURSOR_R, 0, 0, PRI_FONT);
		appli.getAnima().setImageSize( mainObj, sprAnima[1], 1, 30, 20, 2);
		appli.getAnima().createInputData( sprAnima[1], 1);
		appli.getAnima().setInputData( sprAnima[1], 0, DialogSys.CURSOR_DATA, -1);
		appli.getAnima().startUp( sprAnima[1], 0, 0);
		appli.getAnima().show( sprAnima[1], true);
		sprAnima[1].setPos(420, 70);

		//====================
		// タッチエリア設定
		//====================
		touch[TOUCH_CURSOR_L] = appli.createTouch(TOUCH_CURSOR_L);
		// Each touch area is a 64x64 box anchored at its cursor's position, so the cursor's setPos
		// calls above must come first.
		touch[TOUCH_CURSOR_L].setParam(sprAnima[0].posX, sprAnima[0].posY, 64, 64);
		touch[TOUCH_CURSOR_R] = appli.createTouch(TOUCH_CURSOR_R);
		touch[TOUCH_CURSOR_R].setParam(sprAnima[1].posX, sprAnima[1].posY, 64, 64);

		//====================
		// 役一覧テキスト
		//====================
		File file = appli.loadFile(PATH_YAKU);
		// The file is released as soon as its text is copied into the LineBuffer, which is all
		// that later code reads.
		lbYakuList = new LineBuffer(new String(file.get()));
		appli.releaseFile(PATH_YAKU);

		cnt = 0;
		offsetY = 0;
		pageCnt = 0;
		int cntMsg = 0;
		// Only a file with no lines is rejected here. A shorter file still reaches GetLine for all
		// 230 indexes.
		if(lbYakuList.GetLineCount() > 0)
		{
			font = new Font[FONT_NUM];
			for( i = 0; i < FONT_NUM; i++ )
			{
				if(i < YAKU_NUM)
				{
					// Cursor y is the name's y plus 15. For example, row 2 of page 0 gives 103 +
					// 128 + 15 = 246.
					cursorY[i] = BASE_FONT_Y + cnt*BASE_SPACE - offsetY + 15;
					font[i] = appli.createFont( GameData.RESID_FONT_DEFAULT );
					font[i].setColor(255, 255, 255);
					// Names use the same cnt, offsetY and pageCnt walk as the tile loop above,
					// which keeps each name exactly 45 px above its own tile row.
					font[i].setPos( BASE_FONT_X, BASE_FONT_Y + cnt*BASE_SPACE - offsetY );
					font[i].setPriority( PRI_FONT );
					font[i].string = lbYakuList.GetLine( MSG_ITEM+i );
					font[i].clearFlag( 1 );
					touch[i] = appli.createTouch(i);
					// The 280x32 touch area covers the name text and is what the drag handler in
					// update tests.
					touch[i].setParam(font[i].posX, font[i].posY, 280, 32);

					if(YAKUHAI_SRC[i][0] == HAI_HIDE)
					{
						offsetY+= 32;
					}
					cnt++;
					if(FONT_LINE_NUM[pageCnt][0] < cnt)
					{
						cnt = 0;
						offsetY = 0;
						pageCnt++;
					}
				}
				else
				{
					font[i] = appli.createFont( GameData.RESID_FONT_DEFAULT );
					font[i].setColor(255, 255, 255);
					// cntMsg cycles 0..3, so every yaku's four lines share the y values 566, 594,
					// 622 and 650. Only one yaku's set is therefore ever shown.
					font[i].setPos( MSG_POS_X, MSG_POS_Y + cntMsg*28 );
					font[i].setPriority( PRI_FONT );
					font[i].string = lbYakuList.GetLine( MSG_ITEM+i );
					font[i].clearFlag( 1 );

					cntMsg++;
					if(cntMsg == 4)
					{
						cntMsg = 0;
					}
				}
			}

			//ページ表示ONのため、表示ON
			for(i = FONT_LINE_NUM[0][1]; i <= FONT_LINE_NUM[0][2]; i++)
			{
				// Flag 1 is the display flag this class sets to show an item.
				font[i].setFlag( 1 );
			}
			// Fonts 46..49 are yaku 0's description lines, matching the starting mode of 0.
			for(i = YAKU_NUM; i < YAKU_NUM + 4; i++)
			{
				font[i].setFlag( 1 );
			}

			//====================
			// カーソル作成
			//====================
			sprCont[SPRC_CURSOR] = appli.createSpriteCont( RESID_CURSOR, YAKU_NUM );
			sprCont[SPRC_CURSOR].setPriority( PRI_FONT );
			for(i = 0; i < YAKU_NUM; i++)
			{
				// Each yaku gets its own 30x30 cursor entry at x 30, level with its name. Only the
				// entry at mode is flagged for display, and moving the cursor moves the flag, not
				// a position.
				sprCont[SPRC_CURSOR].setInfo(i, 30, cursorY[i], 0, 0, 0, 30, 30, 0, 255);
			}
			// The cursor starts on yaku 0, the one mode names.
			sprCont[SPRC_CURSOR].setInfoFlag(mode, 1 );
		}
		else
		{
			return false;
		}
		return true;
	}
	/**
	 * Shows or hides one spr entry by its SPR_* index through display flag 1.
	 */
	private void setRenderFlag(int i_index)
	{
		spr[i_index].setFlag( 1 );
	}
	private void clearRenderFlag(int i_index)
	{
		spr[i_index].clearFlag( 1 );
	}

	//カーソル操作
	private void moveCursor(int i_yaku)
	{
		int i;
		// Hides the old yaku's cursor entry and description fonts before switching mode to i_yaku
		// and showing the new ones. For example, i_yaku 2 shows fonts 54..57. Picking the yaku
		// already selected just hides and reshows it.
		sprCont[SPRC_CURSOR].clearInfoFlag(mode, 1);
		for(i = mode*4+YAKU_NUM; i < mode*4+YAKU_NUM+4; i++)
		{
			font[i].clearFlag( 1 );
		}
		mode = i_yaku;
		sprCont[SPRC_CURSOR].setInfoFlag(mode, 1);
		for(i = mode*4+YAKU_NUM; i < mode*4+YAKU_NUM+4; i++)
		{
			font[i].setFlag( 1 );
		}
	}

	private void clearCursor()
	{
		int i;
		sprCont[SPRC_CURSOR].clearInfoFlag(mode, 1);
		for(i = mode*4+YAKU_NUM; i < mode*4+YAKU_NUM+4; i++)
		{
			font[i].clearFlag( 1 );
		}
		// The target is the current page's first yaku, so select must already hold the new page
		// when this runs.
		mode = FONT_LINE_NUM[select][1];
		sprCont[SPRC_CURSOR].setInfoFlag(mode, 1);
		for(i = mode*4+YAKU_NUM; i < mode*4+YAKU_NUM+4; i++)
		{
			font[i].setFlag( 1 );
		}
	}

	/**
	 * Turns one page toward the touched cursor id, wrapping between page 0 and PAGE_NUM, and
	 * leaves the cursor on the new page's first yaku.
	 */
	private void leafThrough(int i_dir)
	{
		// Thirteen bounds for twelve pages: page p covers yaku [p] to [p+1]-1, and the extra last
		// entry is what lets page 11 read select+1.
		int[] YAKU_NUM_TABLE = {
								YAKU_NUM_DEFAULT,
								YAKU_NUM_1HAIMEN,
								YAKU_NUM_1HAI,
								YAKU_NUM_2HAIMEN,
								YAKU_NUM_2HAIKUI,
								YAKU_NUM_2HAI,
								YAKU_NUM_3HAI,
								YAKU_NUM_3HAIKUI,
								YAKU_NUM_6HAIKUI,
								YAKU_NUM_YAKUMAN_A,
								YAKU_NUM_YAKUMAN_B,
								YAKU_NUM_WYAKUMAN,
								YAKU_NUM_TOKU,
		};

		// One header per page. Pages 8 and 9 both use the YAKUMAN header, so SPR_TABLE has twelve
		// entries while there are eleven headers.
		int[] SPR_TABLE = {
							SPR_H_1HAIMEN,
							SPR_H_1HAI,
							SPR_H_2HAIMEN,
							SPR_H_2HAIKUI,
							SPR_H_2HAI,
							SPR_H_3HAI,
							SPR_H_3HAIKUI,
							SPR_H_6HAIKUI,
							SPR_H_YAKUMAN,
							SPR_H_YAKUMAN,
							SPR_H_WYAKUMAN,
							SPR_H_TOKU,
		};

		// Flat tile-slot bounds per page, the same split as YAKU_NUM_TABLE multiplied by YAKU_HAI.
		int[] YAKU_TABLE = {
								YAKU_DEFAULT,
								YAKU_1HAIMEN,
								YAKU_1HAI,
								YAKU_2HAIMEN,
								YAKU_2HAIKUI,
								YAKU_2HAI,
								YAKU_3HAI,
								YAKU_3HAIKUI,
								YAKU_6HAIKUI,
								YAKU_YAKUMAN_A,
								YAKU_YAKUMAN_B,
								YAKU_WYAKUMAN,
								YAKU_TOKU,
		};

		int i;
		for(i = FONT_LINE_NUM[select][1]; i <= FONT_LINE_NUM[select][2]; i++)
		{
			font[i].clearFlag( 1 );
		}
		clearRenderFlag(SPR_TABLE[select]);
		// Every slot of the old page is cleared, including HAI_HIDE slots that were never shown.
		// For example, page 1 clears slots 90..197.
		for(i = YAKU_TABLE[select]; i < YAKU_TABLE[select+1]; i++)
		{
			sprCont[SPRC_YAKUHAI].clearInfoFlag(i, 1);
		}
		select += (i_dir == TOUCH_CURSOR_R) ? +1 : -1;
		// Wrap: moving right from page 11 reaches 12 and becomes 0, and moving left from page 0
		// reaches -1 and becomes 11.
		if(select > PAGE_NUM)
		{
			select = 0;
		}
		if(select < 0)
		{
			select = PAGE_NUM;
		}
		for(i = FONT_LINE_NUM[select][1]; i <= FONT_LINE_NUM[select][2]; i++)
		{
			font[i].setFlag( 1 );
		}
		setRenderFlag(SPR_TABLE[select]);
		// Each yaku's tiles are shown only where the source is not HAI_HIDE. For example, page 2
		// covers yaku 11 and 12, which are slots 198..233.
		for( i = YAKU_NUM_TABLE[select]; i < YAKU_NUM_TABLE[select+1]; i++ )
		{
			for( int j = 0; j < YAKU_HAI; j++ )
			{
				if(YAKUHAI_SRC[i][j] != HAI_HIDE)
				{
					sprCont[SPRC_YAKUHAI].setInfoFlag(i*YAKU_HAI+j, 1);
				}
			}
		}
		// Called last because it reads the updated select to find the new page's first yaku.
		clearCursor();
	}
}
