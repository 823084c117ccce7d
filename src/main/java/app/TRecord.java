/*
 * Runs the records screen: a three-button menu that leads to tournament results, free results, or
 * a two-page table of agari yaku counts. update drives a state machine (init, select, show, set
 * next task, end) from touch input. init must run first because it builds every sprite, font, font
 * control and touch area that the other methods toggle. Labels come from lines of the record text
 * file and figures from the sysInfo2 array and per-character records, so every page is built once
 * in init and afterwards only shown or hidden. showRecord always clears everything through
 * hideRecord before enabling one page, and destructor frees what init created.
 */
package app;

import app.animation.AnimaSprite;
import app.board.FontControl;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

/**
 * initBase, release, setFontMsg, showMessage and hideMessage come from TRuleBase; this class calls
 * them but does not define them.
 */
public class TRecord extends TRuleBase
{
	/**
	 * Row count of the agari table: page 0 holds 21 entries and page 1 the other 24. FONT_YAKU_POS
	 * must have exactly this many rows, because initYaku and showAgari index it for every i below
	 * this count.
	 */
	private static final int				FONT_YAKU_NUM		= 45;
	private static final int				MAX_AGARI_YAKU		= FONT_YAKU_NUM;
	
	/**
	 * Loaded once in init into lbRecord; every STR_ constant below is a line index into this file.
	 */
	private static final String				PATH_RECORD			= "res/Record.txt";

	//movemode
	private static final int				MO_SELECT			= 0;
	/**
	 * Menu button n (touch id 0 to 2) selects mode n + 1; for example, touch 2 gives MO_AGARI.
	 */
	private static final int				MO_TOUR				= 1;
	private static final int				MO_FREE				= 2;
	private static final int				MO_AGARI			= 3;
	
	//str id
	private static final int				STR_EXP				= 0;
	private static final int				STR_KAI				= 12;
	private static final int				STR_TEN				= 13;
	private static final int				STR_HOSI			= 14;
	private static final int				STR_SEN				= 15;
	private static final int				STR_SHO				= 16;
	private static final int				STR_HAI				= 17;
	private static final int				STR_ALL				= 18;
	private static final int				STR_MAX				= 19;
	/**
	 * Four consecutive lines, one per placing, read as STR_JUNI + i.
	 */
	private static final int				STR_JUNI			= 20;
	/**
	 * First of FONT_YAKU_NUM consecutive labels, so the file needs 24 + 45 = 69 lines for every
	 * yaku label to exist.
	 */
	private static final int				STR_YAKU			= 24;

	//font control type
	//tournament / free
	private static final int				FC_TF_ALL			= 0;
	private static final int				FC_TF_MAX			= FC_TF_ALL + 1;
	private static final int				FC_TF_JUNI			= FC_TF_MAX + 1;
	/**
	 * The placings take four slots, 2 to 5, so character columns start at 6.
	 */
	private static final int				FC_TF_CHARA			= FC_TF_JUNI + 4;
	/**
	 * Twelve characters times three count columns. The slot for character i, column j is 6 + i * 3
	 * + j, giving 42 in all.
	 */
	private static final int				FC_TF_NUM			= FC_TF_CHARA + 12 * 3;

	//font type
	//tournament / free
	private static final int				FONT_TF_ALL			= 0;
	private static final int				FONT_TF_MAX			= FONT_TF_ALL + 1;
	private static final int				FONT_TF_JUNI		= FONT_TF_MAX + 1;
	private static final int				FONT_TF_NAME		= FONT_TF_JUNI + 4;
	/**
	 * Name labels occupy 6 to 17, so a tournament or free page has 18 fonts.
	 */
	private static final int				FONT_TF_NUM			= FONT_TF_NAME + 12;
	private static final int				FC_YAKU				= 0;
	private static final int				FC_YAKU_NUM			= FC_YAKU + FONT_YAKU_NUM;
	private static final int				FONT_YAKU			= 0;

	/**
	 * Menu button positions, 70 pixels apart vertically; only the y value is read, and x is always
	 * written as 240.
	 */
	private static final int[][]			CURSOR_POS			= { { 240, 200 }, { 240, 270 }, { 240, 340 } };

	private static final int				INTER_NAME_Y		= 6;
	/**
	 * Offsets added to POS_NAME_X, so the three count columns land at x 252, 348 and 444.
	 */
	private static final int[]				POS_CHARA_NUM_X		= { 36 + 180, 36 + 276, 36 + 372 };
	private static final int				POS_NAME_X			= 36;
	private static final int				POS_NAME_Y			= 300;

	private static final int				INTER_ALL_Y			= 6;
	private static final int				POS_ALL_X			= 36;
	private static final int				POS_ALL_Y			= 104;
	/**
	 * initTourFree adds this to POS_ALL_X again, so summary numbers sit at x 36 + 216 = 252, lined
	 * up with the first character column.
	 */
	private static final int				POS_ALL_NUM_X		= POS_ALL_X + 180;
	/**
	 * Frame count of the cursor frame image, and also the number of count columns per character
	 * row.
	 */
	private static final int				COMA_FRM			= 3;

	private static final int				INTER_YAKU_Y		= 8;
	/**
	 * Indexed by the fourth FONT_YAKU_POS column: column 0 puts the count 216 pixels right of its
	 * label, column 1 puts it 336 pixels right.
	 */
	private static final int[]				POS_YAKU_NUM_X		= { 36 + 180, 36 + 300 };
	// { page, x, y, number column, sysInfo2 index }
	private static final int[][]			FONT_YAKU_POS		= {
		{ 0, 17, 104, 0, 90 }, { 0, 17, 136, 0, 91 },
			{ 0, 17, 168, 0, 92 }, { 0, 17, 200, 0, 93 },
			{ 0, 17, 232, 0, 110 }, { 0, 17, 264, 0, 94 },
			{ 0, 17, 296, 0, 95 }, { 0, 17, 328, 0, 106 },
			{ 0, 17, 360, 0, 107 }, { 0, 17, 392, 0, 108 },
			{ 0, 17, 424, 0, 109 }, { 0, 247, 104, 0, 123 },
			{ 0, 247, 136, 0, 116 }, { 0, 247, 168, 0, 117 },
			{ 0, 247, 200, 0, 114 }, { 0, 247, 232, 0, 113 },
			{ 0, 247, 264, 0, 120 }, { 0, 247, 296, 0, 115 },
			{ 0, 247, 328, 0, 119 }, { 0, 247, 360, 0, 121 },
			{ 0, 247, 392, 0, 149 }, { 1, 17, 104, 0, 127 },
			{ 1, 17, 136, 0, 126 }, { 1, 17, 168, 0, 125 },
			{ 1, 17, 200, 0, 122 }, { 1, 17, 232, 0, 118 },
			{ 1, 17, 264, 0, 128 }, { 1, 17, 296, 0, 133 },
			{ 1, 17, 328, 0, 135 }, { 1, 17, 360, 0, 150 },
			{ 1, 17, 392, 0, 139 }, { 1, 17, 424, 0, 137 },
			{ 1, 247, 104, 0, 143 }, { 1, 247, 136, 0, 144 },
			{ 1, 247, 168, 0, 145 }, { 1, 247, 200, 0, 151 },
			{ 1, 247, 232, 0, 140 }, { 1, 247, 264, 0, 141 },
			{ 1, 247, 296, 0, 142 }, { 1, 247, 328, 0, 136 },
			{ 1, 247, 360, 0, 132 }, { 1, 247, 392, 0, 130 },
			{ 1, 17, 456, 1, 134 }, { 1, 17, 488, 1, 138 },
			{ 1, 17, 520, 1, 131 } };
	/**
	 * sysInfo2 slots summed for the one table row whose index is 95; that row shows the total of
	 * all eleven instead of slot 95 alone.
	 */
	private static final int[]				SAVE_DATA_YAKUHAI	= { 95, 96, 97, 98, 99, 100, 101, 102, 103, 104,
			105 					};

	private static final int				PRI_FONT			= -13;
	private static final int				PRI_MENU			= -45;
	private static final int				PRI_FRM				= 19;

	private static final int				SPR_TOUR			= 0;
	private static final int				SPR_FREE			= 1;
	private static final int				SPR_AGARI			= 2;
	private static final int				SPR_H_TOUR			= 3;
	private static final int				SPR_H_FREE			= 4;
	private static final int				SPR_H_AGARI			= 5;
	private static final int				SPR_F_MSG			= 6;
	/**
	 * Size of spr; hideRecord clears the visible flag on every index below this.
	 */
	private static final int				SPR_NUM				= 7;

	private static final int				SIZE_FRM_W			= 240;
	private static final int				SIZE_FRM_H			= 46;

	private static final int				RESID_TOUR			= 20;
	private static final int				RESID_FREE			= 21;
	private static final int				RESID_AGARI			= 22;
	private static final int				RESID_H_TOUR		= 23;
	private static final int				RESID_H_FREE		= 24;
	private static final int				RESID_H_AGARI		= 25;
	private static final int				RESID_F_MSG			= 26;
	private static final int				RESID_F_CURSOR		= 19;
	/**
	 * The two arrow ids must stay adjacent, because init loads the arrow sprites as RESID_CURSOR_L
	 * + i.
	 */
	private static final int				RESID_CURSOR_L		= 27;
	private static final int				RESID_CURSOR_R		= 28;

	/**
	 * Touch ids 0 to 2 are the menu buttons, and 3 and 4 are the page arrows. update treats any id
	 * below TOUCH_NUM - 2 as a button.
	 */
	private static final int				TOUCH_NUM			= 5;

	private static final int				ST_INIT				= 0;
	private static final int				ST_SELECT			= 1;
	private static final int				ST_SHOW				= 2;
	private static final int				ST_SETNEXT			= 98;
	private static final int				ST_END				= 99;

	private Sprite[]						spr					= null;
	private AnimaSprite						curAnima			= null;

	private Touch[]							touch				= null;

	private Font[]							fTour				= null;
	private FontControl[]					fcTour				= null;
	private Font[]							fFree				= null;
	private FontControl[]					fcFree				= null;
	private Font[]							fYaku				= null;
	private FontControl[]					fcYaku				= null;

	private AnimaSprite[]					sprAnima			= null;

	/**
	 * Filled in init before any font string is set, since initTourFree and initYaku read labels
	 * from it.
	 */
	private LineBuffer						lbRecord;

	/**
	 * Menu button index in the select state; agari page index (0 or 1) in the show state.
	 */
	private int								select				= 0;
	/**
	 * Handed to setNextTask in ST_SETNEXT; in this class only the title task is ever chosen.
	 */
	private int								nextTask			= Appli.TASK_FREE;
	private int								nextMode			= Appli.MODE_NONE;

	private int								mode				= MO_SELECT;
	private int								state				= ST_INIT;

	@Override
	public void destructor( Object mainObj )
	{
		Appli app = (Appli) mainObj;

		// Base-class resources go first. The method then frees sprites, animated sprites, the
		// fonts and font controls of all three pages, and the touch areas, nulling each array.
		release( app );

		for ( int i = 0; i < spr.length; i++ )
			app.destroySprite( spr[i] );
		spr = null;

		curAnima.release( mainObj );
		curAnima = null;
		for ( int i = 0; i < sprAnima.length; i++ )
			sprAnima[i].release( mainObj );
		sprAnima = null;

		for ( int i = 0; i < fTour.length; i++ )
			app.destroyFont( fTour[i] );
		fTour = null;
		for ( int i = 0; i < fcTour.length; i++ )
			fcTour[i].release( mainObj );
		fcTour = null;

		for ( int i = 0; i < fFree.length; i++ )
			app.destroyFont( fFree[i] );
		fFree = null;
		for ( int i = 0; i < fcFree.length; i++ )
			fcFree[i].release( mainObj );
		fcFree = null;

		for ( int i = 0; i < fYaku.length; i++ )
			app.destroyFont( fYaku[i] );
		fYaku = null;
		for ( int i = 0; i < fcYaku.length; i++ )
			fcYaku[i].release( mainObj );
		fcYaku = null;

		for ( int i = 0; i < touch.length; i++ )
		{
			if ( touch[i] != null )
				app.destroyTouch( touch[i] );
		}
		touch = null;

		// Runs only after every object built in init has been freed, then asks the game data to
		// reinitialise its resources.
		app.releaseFile( PATH_RECORD );
		app.getData().initResource( mainObj );
	}

	@Override
	public boolean update( Object mainObj )
	{
		Appli app = (Appli) mainObj;

		// Returns true to keep the task running; false comes from ST_END or from a failed init.
		switch ( state )
		{
		case ST_INIT:
			// init fails when Record.txt has no lines or the character data cannot be loaded; the
			// application is then ended.
			if ( init( mainObj ) == false )
			{
				app.setAppliEnd();
				return false;
			}

			mode = MO_SELECT;

			app.setSoftkey( PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE );

			state = ST_SELECT;
			break;
		case ST_SELECT:
			// While a finger is down on one of the three buttons, the cursor frame jumps to it and
			// that button's explanation lines appear. A press anywhere else hides the cursor, so
			// the cursor only shows during a press.
			if ( app.isTouch(TouchManager.TouchParam.TOUCH_PUSH | TouchManager.TouchParam.TOUCH_DRAG) == true )
			{
				int tou;
				tou = app.getTouchMgr().IsHit();
				// touch.length - 2 is 3, so only ids 0 to 2, the menu buttons, count here; the
				// arrows 3 and 4 are ignored.
				if ( tou != -1 && tou < touch.length - 2 )
				{
					select = tou;
					moveCursor();
					app.getAnima().show( curAnima, true );
				}
				else
				{
					app.getAnima().show( curAnima, false );
				}
			}
			else
			{
				app.getAnima().show( curAnima, false );
			}

			if ( app.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) == true )
			{
				int tou;

				// The first soft key leads to the title. The break leaves the switch, skipping the
				// cursor animation update for this frame.
				tou = app.getTouchMgr().IsSoftHit();
				if ( tou == 0 )
				{
					nextTask = Appli.TASK_TITLE;
					nextMode = Appli.MODE_NONE;

					state = ST_SETNEXT;
					break;
				}

				tou = app.getTouchMgr().IsHit();
				if ( tou != -1 && tou < touch.length - 2 )
				{
					if ( tou == 0 )
						mode = MO_TOUR;
					if ( 1 == tou )
						mode = MO_FREE;
					if ( 2 == tou )
						mode = MO_AGARI;

					// Reset so the agari page opens on page 0, matching the showAgari(0) call in
					// showRecord.
					select = 0;

					showRecord( mainObj, mode );

					app.setSoftkey( PictSoft.SOFT_BACK, PictSoft.SOFT_NONE );

					app.getSound().playSE( mainObj, SoundPlayer.SE_CUR_SELECT );

					state = ST_SHOW;
				}
			}

			app.getAnima().update( curAnima );
			break;
		case ST_SHOW:
			if ( app.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) == true )
			{
				int tou;

				tou = app.getTouchMgr().IsSoftHit();
				if ( tou == 0 )
				{
					// select becomes the button index of the page being left: 0 for tournament, 1
					// for free, 2 for agari.
					if ( mode == MO_TOUR )
					{
						select = 0;
					}
					if ( mode == MO_FREE )
					{
						select = 1;
					}
					if ( mode == MO_AGARI )
					{
						select = 2;
					}

					// showRecord hides every page element before showing the menu buttons again.
					mode = MO_SELECT;

					showRecord( mainObj, mode );

					moveCursor();

					app.setSoftkey( PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE );

					state = ST_SELECT;
					break;
				}
				else if ( mode == MO_AGARI )
				{
					tou = app.getTouchMgr().IsHit();
					// Ids 3 and 4 are the left and right arrows. With two pages, either arrow
					// flips select, so 1 becomes (1 + 1) % 2 = 0, and moveCursor, called while the
					// state is ST_SHOW, shows that page.
					if ( tou >= 3 )
					{
						//switch yaku page
						select = ( select + 1 ) % 2;
						moveCursor();
					}
				}
			}

			// Only the agari page has arrow animations to advance.
			if ( mode == MO_AGARI )
			{
				app.getAnima().update( sprAnima[0] );
				app.getAnima().update( sprAnima[1] );
			}
			break;
		case ST_SETNEXT:
			// Clears both soft keys before the task switch; the next call reaches ST_END and
			// returns false.
			app.setSoftkey( PictSoft.SOFT_NONE, PictSoft.SOFT_NONE );

			app.setNextTask( nextTask, nextMode );

			state = ST_END;
			break;
		case ST_END:
			return false;
		default:
			break;
		}

		return true;
	}

	//
	// < private func >
	//
	private boolean init( Object mainObj )
	{
		Appli app = (Appli) mainObj;

		// The base screen and its header image are set up before anything else. Every image id is
		// then loaded before a sprite is created from it.
		initBase( mainObj, 1, "res/h1_record.gif" );

		app.loadImage( RESID_TOUR, "res/btn_tournament.gif" );
		app.loadImage( RESID_FREE, "res/btn_free.gif" );
		app.loadImage( RESID_AGARI, "res/btn_agariyaku.gif" );

		app.loadImage( RESID_F_CURSOR, "res/frm_rule_btn.gif" );
		app.loadImage( RESID_F_MSG, "res/frm_msg_s.gif" );

		app.loadImage( RESID_H_TOUR, "res/h2_tournament.gif" );
		app.loadImage( RESID_H_FREE, "res/h2_free.gif" );
		app.loadImage( RESID_H_AGARI, "res/h2_agariyaku.gif" );

		app.loadImage( RESID_CURSOR_L, "res/cursorL_s.gif" );
		app.loadImage( RESID_CURSOR_R, "res/cursorR_s.gif" );

		spr = new Sprite[SPR_NUM];
		sprAnima = new AnimaSprite[2];
		touch = new Touch[TOUCH_NUM];

		// The cursor frame starts on the first button and uses three 240 by 46 frames from the
		// button frame image, animated with ANIMA_CUR_DATA.
		curAnima = app.getAnima().createSprite( mainObj, 1, RESID_F_CURSOR, 240, CURSOR_POS[0][1], PRI_MENU );

		app.getAnima().setImageSize( mainObj, curAnima, 1, SIZE_FRM_W, SIZE_FRM_H, COMA_FRM );

		app.getAnima().createInputData( curAnima, 1 );
		app.getAnima().setInputData( curAnima, 0, GameData.ANIMA_CUR_DATA, -1 );
		app.getAnima().startUp( curAnima, 0, -1 );
		app.getAnima().update( curAnima );

		spr[SPR_TOUR] = app.createSprite( RESID_TOUR, false );
		spr[SPR_TOUR].setPos( 240, CURSOR_POS[0][1] );
		spr[SPR_TOUR].setPriority( PRI_FRM );

		spr[SPR_FREE] = app.createSprite( RESID_FREE, false );
		spr[SPR_FREE].setPos( 240, CURSOR_POS[1][1] );
		spr[SPR_FREE].setPriority( PRI_FRM );

		spr[SPR_AGARI] = app.createSprite( RESID_AGARI, false );
		spr[SPR_AGARI].setPos( 240, CURSOR_POS[2][1] );
		spr[SPR_AGARI].setPriority( PRI_FRM );

		spr[SPR_F_MSG] = app.createSprite( RESID_F_MSG, false );
		spr[SPR_F_MSG].setPos( 240, 69 );
		spr[SPR_F_MSG].setPriority( PRI_FRM );

		spr[SPR_H_TOUR] = app.createSprite( RESID_H_TOUR, false );
		spr[SPR_H_TOUR].setPos( 240, 69 );
		spr[SPR_H_TOUR].setPriority( PRI_MENU );

		spr[SPR_H_FREE] = app.createSprite( RESID_H_FREE, false );
		spr[SPR_H_FREE].setPos( 240, 69 );
		spr[SPR_H_FREE].setPriority( PRI_MENU );

		spr[SPR_H_AGARI] = app.createSprite( RESID_H_AGARI, false );
		spr[SPR_H_AGARI].setPos( 240, 69 );
		spr[SPR_H_AGARI].setPriority( PRI_MENU );

		touch[0] = app.createTouch( 0 );
		// Each touch box is 238 by 70 at its button's position. Because the buttons are 70 apart
		// vertically, a box is as tall as the spacing between them.
		touch[0].setParam( 240, CURSOR_POS[0][1], SIZE_FRM_W - 2, 70 );

		touch[1] = app.createTouch( 1 );
		touch[1].setParam( 240, CURSOR_POS[1][1], SIZE_FRM_W - 2, 70 );

		touch[2] = app.createTouch( 2 );
		touch[2].setParam( 240, CURSOR_POS[2][1], SIZE_FRM_W - 2, 70 );

		for ( int i = 0; i < sprAnima.length; i++ )
		{
			// The arrows use resource ids 27 and 28, each with two 30 by 20 frames animated with
			// the dialog cursor data.
			sprAnima[i] = app.getAnima().createSprite( mainObj, 1, RESID_CURSOR_L + i, 0, 0, PRI_FONT );

			app.getAnima().setImageSize( mainObj, sprAnima[i], 1, 30, 20, 2 );

			app.getAnima().createInputData( sprAnima[i], 1 );
			app.getAnima().setInputData( sprAnima[i], 0, DialogSys.CURSOR_DATA, -1 );
			app.getAnima().startUp( sprAnima[i], 0, -1 );
		}

		// Both arrows sit on the header row at y 69, at x 65 and x 420.
		sprAnima[0].setPos( 65, 69 );
		sprAnima[1].setPos( 420, 69 );

		touch[3] = app.createTouch( 3 );
		// The arrow touch areas copy the arrows' positions, so they must be created after the
		// setPos calls above.
		touch[3].setParam( sprAnima[0].posX, sprAnima[0].posY, 64, 64 );

		touch[4] = app.createTouch( 4 );
		touch[4].setParam( sprAnima[1].posX, sprAnima[1].posY, 64, 64 );

		//Record.TXTから文字列取得する
		File f;

		f = app.loadFile( PATH_RECORD );

		// The file is released right after its bytes are copied into lbRecord; an empty result
		// makes init fail.
		lbRecord = new LineBuffer( new String( f.get() ) );

		app.releaseFile( PATH_RECORD );

		if ( lbRecord.GetLineCount() <= 0 )
		{
			return false;
		}

		{
			CCData[] cData = app.getData().loadCharaDataAll( mainObj );
			if ( cData == null )
				return false;

			String strName[] = new String[cData.length];
			for ( int i = 0; i < strName.length; i++ )
			{
				// Names are stored by character id, not by load order. An open character shows its
				// name. A hidden one (checkKakusi) that is not open gets null, so its rows stay
				// blank. Any other character shows a question-mark placeholder.
				if ( app.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN ) == true )
				{
					strName[cData[i].id] = cData[i].strName;
				}
				else
				{
					if ( cData[i].checkKakusi() == true )
					{
						strName[cData[i].id] = null;
					}
					else
					{
						strName[cData[i].id] = "？？？？";
					}
				}
			}

			// All three pages are built now and stay hidden; later page switches only toggle
			// visibility.
			fTour = new Font[FONT_TF_NUM];
			fcTour = new FontControl[FC_TF_NUM];
			initTourFree( mainObj, Appli.TASK_TOURNAMENT, strName, fTour, fcTour );

			fFree = new Font[FONT_TF_NUM];
			fcFree = new FontControl[FC_TF_NUM];
			initTourFree( mainObj, Appli.TASK_FREE, strName, fFree, fcFree );

			fYaku = new Font[FONT_YAKU_NUM];
			fcYaku = new FontControl[FC_YAKU_NUM];
			initYaku( mainObj, fYaku, fcYaku );
		}

		// The menu opens with the first button's four explanation lines, STR_EXP 0 to 3.
		for ( int i = 0; i < 4; i++ )
			setFontMsg( i, lbRecord.GetLine( STR_EXP + i ) );

		showRecord( mainObj, MO_SELECT );

		moveCursor();

		return true;
	}

	/**
	 * Builds the records page for one task: the tournament reads sysInfo2 from SYSINFO2_TOUR_ALL,
	 * anything else from SYSINFO2_TON_ALL, six slots each in the order total, maximum, placings one
	 * to four.
	 */
	private void initTourFree( Object mainObj, int task, String[] strName, Font[] fonts, FontControl[] fc )
	{
		Appli app = (Appli) mainObj;

		// Receives three counts per character from getRecordChara, labelled by strId in the same
		// order.
		int[] nData = new int[3];

		int[] strId = { STR_SEN, STR_SHO, STR_HAI };
		int sysInfoId = task == Appli.TASK_TOURNAMENT ? GameData.SYSINFO2_TOUR_ALL : GameData.SYSINFO2_TON_ALL;

		int posX;
		int posY;
		int n;
		int m;

		m = 0;
		for ( int i = 0; i < 6; i++ )
		{
			posX = POS_ALL_X;
			// Rows are 30 pixels apart (24 plus INTER_ALL_Y 6), giving y 104, 134 and so on up to
			// 254 for the six summary rows.
			posY = POS_ALL_Y + INTER_ALL_Y * m + 24 * m;

			fonts[FONT_TF_ALL + i] = app.createFont( 2 );
			fonts[FONT_TF_ALL + i].setColor( 255, 255, 255 );
			fonts[FONT_TF_ALL + i].setPos( posX, posY );
			fonts[FONT_TF_ALL + i].setPriority( PRI_FONT );

			posX += POS_ALL_NUM_X;
			fc[FC_TF_ALL + i] = new FontControl();
			fc[FC_TF_ALL + i].createFontControl( mainObj, 2, posX, posY, PRI_FONT );

			m++;
		}

		for ( int i = 0; i < 12; i++ )
		{
			posX = POS_NAME_X;
			// Character rows continue at y 300 + 30 * i, so the twelfth row sits at 630.
			posY = POS_NAME_Y + INTER_NAME_Y * i + 24 * i;

			fonts[FONT_TF_NAME + i] = app.createFont( 2 );
			fonts[FONT_TF_NAME + i].setColor( 255, 255, 255 );
			fonts[FONT_TF_NAME + i].setPos( posX, posY );
			fonts[FONT_TF_NAME + i].setPriority( PRI_FONT );

			for ( int j = 0; j < COMA_FRM; j++ )
			{
				// For example, character 2, column 1 uses control 2 * 3 + 6 + 1 = 13.
				n = i * COMA_FRM + FC_TF_CHARA + j;
				posX = POS_NAME_X + POS_CHARA_NUM_X[j];

				fc[n] = new FontControl();
				fc[n].createFontControl( mainObj, 2, posX, posY, PRI_FONT );
			}
		}

		//すべて表示
		n = app.getData().getSysInfo2()[sysInfoId];
		fonts[FONT_TF_ALL].string = lbRecord.GetLine( STR_ALL );
		// Numbers are right-aligned in their control and followed by a unit line from the file.
		FontControl.setStringRight( mainObj, fc[FC_TF_ALL], n + lbRecord.GetLine( STR_KAI ) );

		// Moves to the next sysInfo2 slot; the four placings then read the four slots after it.
		sysInfoId++;

		//最大獲得点
		n = app.getData().getSysInfo2()[sysInfoId];
		fonts[FONT_TF_MAX].string = lbRecord.GetLine( STR_MAX );
		FontControl.setStringRight( mainObj, fc[FC_TF_MAX], n + lbRecord.GetLine( STR_TEN ) );

		sysInfoId++;

		//順位
		for ( int i = 0; i < 4; i++ )
		{
			n = app.getData().getSysInfo2()[sysInfoId + i];
			fonts[FONT_TF_JUNI + i].string = lbRecord.GetLine( STR_JUNI + i );
			FontControl.setStringRight( mainObj, fc[FC_TF_JUNI + i], n + lbRecord.GetLine( STR_KAI ) );
		}

		//キャラクターランク
		for ( int i = 0; i < 12; i++ )
		{
			// A null name marks a hidden character that is not open; its label and all three
			// counts get empty strings, so the row shows nothing.
			if ( strName[i] == null )
			{
				//隠しキャラ未出現
				fonts[FONT_TF_NAME + i].string = "";

				for ( int j = 0; j < COMA_FRM; j++ )
				{
					n = i * COMA_FRM + FC_TF_CHARA + j;
					FontControl.setStringRight( mainObj, fc[n], "" );
				}
			}
			else
			{
				// Counts are looked up by task, so the same character index yields tournament or
				// free figures.
				app.getData().getRecordChara( task, i, nData );

				fonts[FONT_TF_NAME + i].string = lbRecord.GetLine( STR_HOSI ) + strName[i];

				for ( int j = 0; j < COMA_FRM; j++ )
				{
					n = i * COMA_FRM + FC_TF_CHARA + j;
					FontControl.setStringRight( mainObj, fc[n], nData[j] + lbRecord.GetLine( strId[j] ) );
				}
			}
		}
	}

	private void initYaku( Object mainObj, Font[] fonts, FontControl[] fc )
	{
		Appli app = (Appli) mainObj;
		int n;

		// Each entry gets a label at its table position from line STR_YAKU + i, plus a
		// right-aligned count.
		for ( int i = 0; i < FONT_YAKU_NUM; i++ )
		{
			fonts[FONT_YAKU + i] = app.createFont( 2 );
			fonts[FONT_YAKU + i].setColor( 255, 255, 255 );
			fonts[FONT_YAKU + i].setPos( FONT_YAKU_POS[i][1], FONT_YAKU_POS[i][2] );
			fonts[FONT_YAKU + i].setPriority( PRI_FONT );
			fonts[FONT_YAKU + i].string = lbRecord.GetLine( STR_YAKU + i );

			// this entry shows the sum of the yakuhai counters
			if ( 95 == FONT_YAKU_POS[i][4] )
			{
				n = 0;
				for ( int j = 0; j < SAVE_DATA_YAKUHAI.length; j++ )
				{
					n += app.getData().getSysInfo2()[SAVE_DATA_YAKUHAI[j]];

					// The running total is capped after each addition, so the sum shown never
					// exceeds 99999.
					if ( n > 99999 )
						n = 99999;
				}
			}
			else
			{
				n = app.getData().getSysInfo2()[FONT_YAKU_POS[i][4]];
			}

			fc[FC_YAKU + i] = new FontControl();
			// For example, entry {1, 17, 456, 1, 134} puts its count at x 17 + 336 = 353, y 456.
			fc[FC_YAKU + i].createFontControl( mainObj, 2, FONT_YAKU_POS[i][1] + POS_YAKU_NUM_X[FONT_YAKU_POS[i][3]], FONT_YAKU_POS[i][2], PRI_FONT );

			FontControl.setStringRight( mainObj, fc[FC_YAKU + i], n + lbRecord.GetLine( STR_KAI ) );
		}
	}

	private void moveCursor()
	{
		if ( ST_SELECT == state )
		{
			curAnima.setPos( 240, CURSOR_POS[select][1] );

			for ( int i = 0; i < 4; i++ )
				setFontMsg( i, lbRecord.GetLine( i + STR_EXP + select * 4 ) );
		}
		else if ( ST_SHOW == state )
		{
			if ( MO_AGARI == mode )
			{
				showAgari( select );
			}
		}
	}

	private void showAgari( int num )
	{
		//show the yaku of this page, hide the rest
		for ( int i = 0; i < FONT_YAKU_NUM; i++ )
		{
			// Column 0 of the table is the page number, so only entries whose page equals num get
			// the visible flag.
			if ( num == FONT_YAKU_POS[i][0] )
			{
				fYaku[FONT_YAKU + i].setFlag( 1 );
			}
			else
			{
				fYaku[FONT_YAKU + i].clearFlag( 1 );
			}
		}
		// FC_YAKU_NUM equals FONT_YAKU_NUM, so the same table row decides which page each count
		// belongs to.
		for ( int i = 0; i < FC_YAKU_NUM; i++ )
		{
			if ( num == FONT_YAKU_POS[i][0] )
			{
				fcYaku[FC_YAKU + i].show( true );
			}
			else
			{
				fcYaku[FC_YAKU + i].show( false );
			}
		}
	}

	private void showRecord( Object mainObj, int mode )
	{
		Appli app = (Appli) mainObj;

		// Everything is hidden first, so switching pages never leaves elements of the previous
		// page on screen.
		hideRecord( mainObj );

		if ( mode == MO_SELECT )
		{
			// On the menu the cursor stays hidden until update shows it during a press.
			app.getAnima().show( curAnima, false );

			spr[SPR_TOUR].setFlag( 1 );
			spr[SPR_FREE].setFlag( 1 );
			spr[SPR_AGARI].setFlag( 1 );

			showMessage( mainObj, false );
		}
		else
		{
			if ( MO_TOUR == mode )
			{
				spr[SPR_F_MSG].setFlag( 1 );
				spr[SPR_H_TOUR].setFlag( 1 );

				for ( int i = 0; i < FONT_TF_NUM; i++ )
					fTour[i].setFlag( 1 );

				for ( int i = 0; i < FC_TF_NUM; i++ )
					fcTour[i].show( true );
			}
			else if ( MO_FREE == mode )
			{
				spr[SPR_F_MSG].setFlag( 1 );
				spr[SPR_H_FREE].setFlag( 1 );

				for ( int i = 0; i < FONT_TF_NUM; i++ )
					fFree[i].setFlag( 1 );

				for ( int i = 0; i < FC_TF_NUM; i++ )
					fcFree[i].show( true );
			}
			else if ( MO_AGARI == mode )
			{
				spr[SPR_F_MSG].setFlag( 1 );
				spr[SPR_H_AGARI].setFlag( 1 );

				app.getAnima().show( sprAnima[0], true );
				app.getAnima().show( sprAnima[1], true );

				// The agari page always opens on page 0, and update sets select to 0 to match.
				showAgari( 0 );
			}
		}
	}

	private void hideRecord( Object mainObj )
	{
		Appli app = (Appli) mainObj;

		hideMessage( mainObj );

		// Clears all seven sprites, including the menu buttons and every header; the fonts and
		// counts of all three pages are then hidden whatever the current mode.
		for ( int i = 0; i < SPR_NUM; i++ )
			spr[i].clearFlag( 1 );

		for ( int i = 0; i < FONT_TF_NUM; i++ )
		{
			fTour[i].clearFlag( 1 );
			fFree[i].clearFlag( 1 );
		}
		for ( int i = 0; i < FC_TF_NUM; i++ )
		{
			fcTour[i].show( false );
			fcFree[i].show( false );
		}

		for ( int i = 0; i < FONT_YAKU_NUM; i++ )
			fYaku[i].clearFlag( 1 );

		for ( int i = 0; i < FC_YAKU_NUM; i++ )
			fcYaku[i].show( false );

		app.getAnima().show( curAnima, false );

		app.getAnima().show( sprAnima[0], false );
		app.getAnima().show( sprAnima[1], false );
	}
}
