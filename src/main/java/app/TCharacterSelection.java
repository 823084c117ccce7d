/*
 * Runs a character-selection screen as a state machine that update() advances once per frame. init
 * loads the message text and images and builds a 4-column grid of 12 character cells. The cells
 * then slide in from the left, a step that is skipped when returning from TASK_OMAKE, and
 * ST_SELECT reads touches to move the cursor and confirm. In selection modes the first pick
 * becomes the PC and is confirmed through a yes/no dialog, then three COM picks follow with one
 * dialog after the third; in MODE_DIRECTORY a second tap on a cell swaps the grid for a full view
 * with seven text lines over a scrolling background. The field select carries the chosen cell (or
 * 99 for the extra button) between methods, while GameData holds the PC and COM picks.
 */
package app;

import app.animation.AnimaSprite;
import app.board.FontControl;

import java.util.Random;
import java.util.Vector;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

/**
 * Character selection screen, run by update() as a state machine. MODE_TOURNAMENT picks a PC,
 * other selection modes then pick three COM, and MODE_DIRECTORY browses characters in a
 * directory view.
 */
public class TCharacterSelection extends TRuleBase {

	// ミニキャラクタフレーム
	private static final int FACE_BUTTON_H_NUM = 4;

	private static final String PATH_MSG = "res/charaSelect.txt";

	private static final int MSG_PC_CONF = 6;
	private static final int MSG_COM_CONF = 11;

	private static final int MSG_F_RAN = 1;

	private static final int MSG_OMAKE = 16;

	// サイズ定義
	private static final int SIZE_FRM_MINI_W = 116 ;
	private static final int SIZE_FRM_MINI_H = 144 ;
	
	private static final int SIZE_MSG_L_W = 240 ;
	private static final int SIZE_MSG_L_H = 132 ;

	private static final int SIZE_CLEAR_W = 30 ;
	private static final int SIZE_CLEAR_H = 30 ;

	private static final int SIZE_FRM_RANDOM_W = 228 ;
	private static final int SIZE_FRM_RANDOM_H = 46 ;

	// 位置定義
	private static final int POS_FRM_MINI_X = 60 ;
	/**
	 * POS_FRM_MINI_X/Y give the centre of cell 0; getMiniFrameCX/CY step 120 px per column and
	 * SIZE_FRM_MINI_H (144 px) per row from it.
	 */
	private static final int POS_FRM_MINI_Y = 160 ;

	private static final int POS_MSG_L_X = 120 ;
	private static final int POS_MSG_L_Y = 522 ;

	/**
	 * Offsets relative to a cell centre: the name sits 35 px lower, the clear mark at (-34, -50)
	 * and the mini sprite 14 px higher.
	 */
	private static final int POS_NAME_RY = 35 ;

	private static final int POS_CLEAR_RX = -34 ;
	private static final int POS_CLEAR_RY = -50 ;

	private static final int POS_MINI_RX = 0 ;
	private static final int POS_MINI_RY = -14 ;

	private static final int POS_RANDOM_X = 240 ;
	private static final int POS_RANDOM_Y = 554 ;

	private static final int POS_MSG_COMPART = 390 ;

	// リソースID
	private static final int RESID_FRM_MINI = 19 ;
	private static final int RESID_FRM_CUR = 20 ;
	private static final int RESID_NOT_OPEN = 21 ;
	private static final int RESID_CLEAR = 22 ;
	private static final int RESID_FRM_MSG_S = 23 ;
	private static final int RESID_BTN_RANDOM = 24 ;
	private static final int RESID_FRM_RANDOM = 25 ;
	private static final int RESID_FRM_CUR2 = 26 ;
	private static final int RESID_FRM_PC = 27 ;
	private static final int RESID_FRM_COM = 28 ;
	private static final int RESID_H2_SEL_PC = 29 ;
	private static final int RESID_H2_SEL_COM = 30 ;
	private static final int RESID_H2_SEL_COM_P2 = 31 ;
	private static final int RESID_H2_SEL_COM_P1 = 32 ;
	private static final int RESID_MINI = 33 ;
	private static final int RESID_MINI_ME = 45 ;
	private static final int RESID_WESTUP = 57 ;
	private static final int RESID_WESTUP_FACE = 69 ;
	
	// お楽しみ画像
	private static final int RESID_TITLE_BG = 82;

	private static final int RESID_FRM_DIRE = 81;

	// プライオリティ
	private static final int PRI_CURSOR = 0 ;
	/**
	 * The grid uses one priority per column, chosen with i % FACE_BUTTON_H_NUM from the pry_mini
	 * and pry_name arrays built in init.
	 */
	private static final int PRI_MINI00 = 384 ;
	private static final int PRI_MINI01 = 352 ;
	private static final int PRI_MINI02 = 320 ;
	private static final int PRI_MINI03 = 288 ;
	private static final int PRI_NAME00 = 128 ;
	private static final int PRI_NAME01 = 96 ;
	private static final int PRI_NAME02 = 64 ;
	private static final int PRI_NAME03 = 32 ;
	private static final int PRI_WU = 256 ;
	private static final int PRI_CLEAR = 192 ;
	private static final int PRI_FRM = 224 ;
	private static final int PRI_FONT = 160 ;


	private static final int PRI_TITLE_BG = 464;
	


	/**
	 * Slots in spr: SPR_FIX_COM takes 4, 5 and 6 for the three COM marks, and SPR_NOT_OPEN takes
	 * 11-22, one locked cover per grid cell, which is why SPR_NUM is 23.
	 */
	private static final int SPR_MSG_S = 0 ;
	private static final int SPR_BTN_RAN = 1 ;
	private static final int SPR_FIX_PC = 3 ;
	private static final int SPR_FIX_COM = 4 ;
	private static final int SPR_H2_PC = 7 ;
	private static final int SPR_H2_COM = 8 ;
	private static final int SPR_H2_COM_P2 = 9 ;
	private static final int SPR_H2_COM_P1 = 10 ;
	private static final int SPR_NOT_OPEN = 11 ;
	private static final int SPR_NUM = 23 ;

	private static final int ANIMA_CURSOR = 0;
	private static final int ANIMA_CURSOR2 = 1;
	private static final int ANIMA_FRM_RAN = 2;
	
	private static final int ANIMA_NUM = 3;

	private static final int COMA_FRM_MINI = 3 ;
	private static final int COMA_FRM_RANDOM = 3 ;

	private static final int SPRC_FRM_MINI = 0 ;
	private static final int SPRC_CLEAR = 1 ;
	private static final int SPRC_FRM_DIRE = 2 ;
	private static final int SPRC_NUM = 3 ;

	/**
	 * Touch ids 0-11 equal the grid cell indices that IsHit returns and changeSelect stores in
	 * select; TOU_RANDOM is remapped to 99, and TOU_NUM sizes the touch array.
	 */
	private static final int TOU_CHARA = 0;
	private static final int TOU_RANDOM = 12;
	private static final int TOU_YES = 13;
	private static final int TOU_NO = 14;

	private static final int TOU_NUM = 15;

	// 状態定義
	private static final int ST_INIT = 0;
	/**
	 * The path is ST_INIT to ST_SLIDE (or ST_FADE_IN when coming from TASK_OMAKE) to ST_SELECT,
	 * then ST_F_CONF_INIT and ST_F_CONF or ST_F_DIRECTORY, and finally ST_FADE_OUT or ST_SETNEXT
	 * to ST_END. update() compares values numerically, so ST_SELECT..ST_F_CONF covers 1, 2, 10 and
	 * 11.
	 */
	private static final int ST_SELECT = 1;
	private static final int ST_SLIDE = 2;
	private static final int ST_F_CONF_INIT = 10;
	private static final int ST_F_CONF = 11;

	private static final int ST_F_DIRECTORY = 20;

	private static final int ST_FADE_IN = 96;
	private static final int ST_FADE_OUT = 97;
	private static final int ST_SETNEXT = 98;
	private static final int ST_END = 99;

	/**
	 * charaSpr index = cell index + C_SPR_MINI; C_SPR_NUM (12) also sizes fontC and the slide
	 * arrays.
	 */
	private static final int C_SPR_MINI = 0;
	private static final int C_SPR_NUM = 12;

	private int oldTask;
	private int mode;
	private ScrollCosmosBg sBg;

	private SpriteCont sprC[] ;
	private Sprite spr[] ;
	private AnimaSprite aSpr[] ;
	private CCSprite charaSpr[] ;
	private FontControl fontC[] ;
	private Touch touch[] ;

	private Font font[];

	private LineBuffer lbMsg;
	private CCData cData[] ;

	/**
	 * select is a grid index 0-11, or 99 while the random/extra button is chosen.
	 */
	private int select;
	/**
	 * oldselect is the value before the last moveCursor; changeSelect overwrites it with -1 on no
	 * hit or 99 on the button, and update compares it with select to detect a second tap on the
	 * same target.
	 */
	private int oldselect;

	/**
	 * frmIndex is the aSpr slot of the cursor that moveCursor shows and hides.
	 */
	private int frmIndex;

	/**
	 * nextTask and nextMode are handed to setNextTask in ST_SETNEXT; they stay at
	 * TASK_TITLE/MODE_NONE unless a branch changes them.
	 */
	private int nextTask;
	private int nextMode;

	private int state;

	// スライドIn情報
	private int SlidePos[] ;
	/**
	 * SlidePos holds each cell's final x and SlideMove its current x during the slide; SlideMove
	 * starts at 0 because the array is freshly allocated.
	 */
	private int SlideMove[];

	/**
	 * Only stores the caller's task and mode and sets defaults; no resource exists until init runs
	 * in ST_INIT, so destructor expects init to have run because it walks the arrays without null
	 * checks.
	 */
	public TCharacterSelection(int oldTask, int selMode) {
		this.oldTask = oldTask;
		this.mode = selMode;

		sBg = null;
		sprC = null ;
		spr = null ;
		aSpr = null;
		charaSpr = null ;
		fontC = null ;
		touch = null ;

		lbMsg = null;
		cData = null;

		select = 0;
		oldselect = 0;

		frmIndex = ANIMA_CURSOR;

		nextTask = Appli.TASK_TITLE;
		nextMode = Appli.MODE_NONE;

		state = ST_INIT;

	}

	/**
	 * Releases everything init and the mode-specific init created, skipping null slots such as
	 * hidden cells and the objects a mode does not build. sBg is checked because only
	 * MODE_DIRECTORY creates it.
	 */
	@Override
	public void destructor(Object mainObj) {

		Appli appli = (Appli)mainObj;

		release(mainObj);
		
		if (sBg != null) {
			sBg.release(mainObj);
		}
		sBg = null;

		for (int i = 0 ; i < sprC.length ; i++) {
			if( sprC[i] != null )
				appli.destroySpriteCont( sprC[i] );
		}
		sprC = null ;

		for (int i = 0 ; i < spr.length ; i++) {
			if( spr[i] != null )
				appli.destroySprite( spr[i] ) ;
		}
		spr = null ;

		for (int i = 0; i < aSpr.length; i++) {
			if( aSpr[i] != null )
				aSpr[i].release(mainObj);
		}
		aSpr = null;

		for (int i = 0 ; i < fontC.length ; i++) {
			if( fontC[i] != null )
				fontC[i].release( mainObj ) ;
		}
		fontC = null ;

		for (int i = 0 ; i < charaSpr.length ; i++) {
			if( charaSpr[i] != null )
				charaSpr[i].releaseAll( mainObj ) ;
		}
		charaSpr = null ;

		for (int i = 0; i < font.length; i++) {
			if (font[i] != null) {
				appli.destroyFont(font[i]);
			}
		}
		font = null;
		
		for (int i = 0 ; i < touch.length ; i++) {
			if( touch[i] != null )
				appli.destroyTouch( touch[i] ) ;
		}
		touch = null ;

		lbMsg = null;

		appli.releaseFile(PATH_MSG);

		cData = null ;

        // Drops the character data loadData fetched and rebuilds the shared resources before the
        // next task starts.
        appli.getData().clearCharaDataAll();
        appli.getData().initResource( mainObj );
    }

	/**
	 * update returns false only on init failure or in ST_END; after the state switch it refreshes
	 * every mini sprite so the highlight follows select.
	 */
	@Override
	public boolean update(Object mainObj) {
		
		Appli appli = (Appli)mainObj;
		
		switch (state) {
		// 初期化
		case ST_INIT:
			if (init(mainObj) == false) {
				appli.setAppliEnd();
				return false;
			}


			appli.getSound().playBGM(mainObj, SoundPlayer.BGM_MENU) ;


			// Coming back from TASK_OMAKE, init has already placed the cells at their final
			// columns, so the slide is skipped. select is set to 99 so the extra button is focused
			// with the MSG_OMAKE lines, and the screen fades in.
			if (oldTask == Appli.TASK_OMAKE) {
				appli.getFade().setFadeType( mainObj, FadeControl.FADE_IN);
				select = 99;
				showMessage(mainObj, true);
				appli.getAnima().show(getPush(), false);
				for (int i = 0; i < 4; i++) {
					setFontMsg(i, lbMsg.GetLine(i + MSG_OMAKE));
				}
				if (spr[SPR_BTN_RAN] != null) {
					spr[SPR_BTN_RAN].setFlag(1);
				}
				state = ST_FADE_IN;
			} else {
				state = ST_SLIDE;
			}

			break;

		// 通常処理
		case ST_SELECT:

			// A debug-only key in directory mode jumps straight to TASK_OMAKE.
			if( appli.bDebug )
				if( mode == Appli.MODE_DIRECTORY ) {
					if( appli.isPressKey( 1 ) ) {
						appli.getAnima().show(aSpr[ANIMA_CURSOR], false );
						appli.getFade().setFadeType( mainObj, FadeControl.FADE_OUT);
						appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE) ;
						nextTask = Appli.TASK_OMAKE;
						nextMode = Appli.MODE_NONE;

						state = ST_FADE_OUT;
						break;
					}
				}

			// While dragging, moveCursor follows the cell under the finger so the cursor and text
			// track it.
			if( appli.isTouch(TouchManager.TouchParam.TOUCH_DRAG) ) {
				moveCursor( mainObj, 4 );
			}

			if( appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) ) {
				// A soft-key hit with id 0 leaves at once through ST_SETNEXT with the current
				// nextTask, which is TASK_TITLE here.
				int hit = appli.getTouchMgr().IsSoftHit();

				if( hit == 0 ) {
					state = ST_SETNEXT;
					break;
				} else {
					moveCursor( mainObj, 32 );
				
					// A confirm needs the release to land on the target that was already selected.
					// For example, a drag ending on cell 5 leaves oldselect at 5, and a fresh tap
					// on a new cell first only moves the cursor. A tap on the button counts at
					// once because changeSelect sets oldselect to 99, and with no hit oldselect
					// becomes -1, so nothing is confirmed.
					if (oldselect == select) {
					if (mode == Appli.MODE_DIRECTORY) {
						if (99 == select) {
							appli.getAnima().show(aSpr[ANIMA_CURSOR], false );
							appli.getFade().setFadeType( mainObj, FadeControl.FADE_OUT);
							appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE) ;
							nextTask = Appli.TASK_OMAKE;
							nextMode = Appli.MODE_NONE;

							state = ST_FADE_OUT;
						} else {
							switchChar(false, mainObj);
							state = ST_F_DIRECTORY;
							
							appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE) ;
						}
					} else {
						if (99 == select) {
							selectCharaRandom(mainObj);
							state = ST_F_CONF_INIT;
							break;
						} else {
							// selectChara returns true only after the PC pick or the third COM
							// pick, so picks for COM slots 0 and 1 stay in ST_SELECT without a
							// dialog.
							if (selectChara(mainObj, select) == true) {
								state = ST_F_CONF_INIT;
							}
						}
					}
					appli.getSound().playSE(mainObj, SoundPlayer.SE_CUR_SELECT) ;
					break;
					}
				}
			}

			// The cursor animations advance only in ST_SELECT; the null checks cover directory
			// mode, which has no ANIMA_CURSOR2 and may have no button frame.
			if (aSpr[ANIMA_CURSOR] != null)	{
				appli.getAnima().update( aSpr[ANIMA_CURSOR]);
			}
			
			if (aSpr[ANIMA_CURSOR2] != null) {
				appli.getAnima().update( aSpr[ANIMA_CURSOR2]);
			}

			if (aSpr[ANIMA_FRM_RAN] != null) {
				appli.getAnima().update( aSpr[ANIMA_FRM_RAN]);
			}

			break;

		// スライド出現
		case ST_SLIDE:
			// slideIn returns true once all 12 cells reach their columns; only then do the
			// message, button, cursor and soft key appear.
			if (slideIn(mainObj)) {
				showMessage( mainObj, true);
				appli.getAnima().show( getPush(), false);

				if (spr[SPR_BTN_RAN] != null)
				{
					spr[SPR_BTN_RAN].setFlag(1);
				}

				appli.getAnima().show( aSpr[ANIMA_CURSOR], true );
				appli.getAnima().update( aSpr[ANIMA_CURSOR] );
				appli.setSoftkey( PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE) ;
				state = ST_SELECT;
			}
			break;

			// 決定時確認処理初期化
		case ST_F_CONF_INIT:
			
			// Hides the cursor and the button while the dialog is open; both are restored in
			// ST_F_CONF.
			aSpr[ANIMA_CURSOR].show(false);

			spr[SPR_BTN_RAN].clearFlag(1) ;

			aSpr[ANIMA_FRM_RAN].show(false);

			int msg;
			// COM slot 2 is empty when this dialog follows the PC pick, so the PC text is shown;
			// it is filled only after the third COM pick, which selects the COM text.
			if (-1 == appli.getData().getComCharaNo(2)) {
				msg = MSG_PC_CONF;
			} else {
				msg = MSG_COM_CONF;
			}
			for ( int i = 0 ; i < 4 ; i++ )
				getDialog().setMessage( i, lbMsg.GetLine( msg + i ) );

			getDialog().setCursor( mainObj, 1 ) ;

			changeBtmSpace( mainObj, true ) ;
			appli.setSoftkey(PictSoft.SOFT_NONE ,PictSoft.SOFT_NONE) ;

			state = ST_F_CONF;
			break;

		// 決定時確認処理
		case ST_F_CONF:

			// The dialog returns false once closed; select 0 is the yes answer and any other value
			// the no answer.
			if( getDialog().update( mainObj ) == false ) {
				
				if (getDialog().select == 0) {
					// MODE_TOURNAMENT only picks the PC, so yes goes straight to the next task after
					// the fade.
					if (mode == Appli.MODE_TOURNAMENT) {
						appli.getFade().setFadeType( mainObj, FadeControl.FADE_OUT);
						appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE) ;
						nextTask = Appli.TASK_TOURNAMENT;
						nextMode = Appli.MODE_STORY ;
						state = ST_FADE_OUT;
						break;
					} else {
						// COMを選択するモード
						if (-1 == appli.getData().getComCharaNo(2)) {
							// まだCOMが３人選択されていない
							changeBtmSpace(mainObj, false);

							// ランダムボタン再表示
							spr[SPR_BTN_RAN].setFlag(1);

							setCursorFirstChara( mainObj );

							// COM picks use the second cursor, so frmIndex becomes ANIMA_CURSOR2
							// for later moveCursor calls.
							switchCursor(mainObj, false);
							
							appli.setSoftkey(PictSoft.SOFT_TITLE ,PictSoft.SOFT_NONE) ;
							
							state = ST_SELECT;
						} else {
							// COM全選択完了
							nextTask = Appli.TASK_FREE;
							nextMode = Appli.MODE_RULE ;
							state = ST_SETNEXT;
						}
					}
				} else {
					// On no, clearSelectChara undoes the group the dialog asked about (the PC, or
					// all three COMs), and the cursor returns to cell 0.
					changeBtmSpace( mainObj, false ) ;

					spr[SPR_BTN_RAN].setFlag(1);

					// キャラクタ選択解除
					clearSelectChara(  mainObj );
					
					setCursorFirstChara( mainObj );

					appli.setSoftkey(PictSoft.SOFT_TITLE ,PictSoft.SOFT_NONE) ;
					
					state = ST_SELECT;
				}

				// Refreshes the header for the new PC/COM state after either answer; the
				// tournament branch breaks out before reaching it.
				setHeadMsgFree(  mainObj );

			}

			break;

		case ST_F_DIRECTORY:

			// In the full directory view the background scrolls and the selected character's WU
			// sprite animates; any release returns to the grid.
			sBg.update(mainObj);
			charaSpr[select+C_SPR_MINI].updateMe(mainObj, CCSprite.KIND_WU,true,false);

				if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) ) {
					state = ST_SELECT;
					appli.setSoftkey(PictSoft.SOFT_TITLE ,PictSoft.SOFT_NONE) ;
					switchChar(true, mainObj);
			}
			break;

		// フェードイン
		case ST_FADE_IN:
			// The fade from TASK_OMAKE has ended with select at 99, so the cursor stays hidden and
			// the button frame is shown instead.
			if (appli.getFade().update( mainObj ) == false)	{
				appli.getAnima().show( aSpr[frmIndex], false);
				appli.getAnima().show( aSpr[ANIMA_FRM_RAN], true );
				appli.getAnima().update( aSpr[ANIMA_FRM_RAN]);
				appli.setSoftkey(PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE) ;
				state = ST_SELECT; 
			}
			break;

		// フェードアウト
		case ST_FADE_OUT:

			if( appli.getFade().update( mainObj ) == false ) {
				state = ST_SETNEXT;
			}
			break;

		// 次の状態をセットして終了
		case ST_SETNEXT:
            appli.setSoftkey(PictSoft.SOFT_NONE ,PictSoft.SOFT_NONE) ;
			appli.setNextTask( nextTask, nextMode ) ;
			state = ST_END;
			break;

		case ST_END:
			return false;
		}

		// The cell matching select gets true while state is 1..11, which includes ST_SLIDE. For
		// example, cell 0 is highlighted during the slide, and select 99 highlights no cell.
		for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
			if( charaSpr[i+C_SPR_MINI] != null ) {
				if( ( state >= ST_SELECT ) && ( state <= ST_F_CONF ) && ( select == i ) ) {
					charaSpr[i+C_SPR_MINI].updateMe( mainObj, CCSprite.KIND_MINI, true, false );

				} else {
					charaSpr[i+C_SPR_MINI].updateMe( mainObj, CCSprite.KIND_MINI, false, false );
				}
			}
		}


		// On a change of select, the new cell gets one extra call with the last flag set, then
		// oldselect is synced so the call happens once per change.
		if( oldselect != select ) {

			for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
				if( charaSpr[i+C_SPR_MINI] != null && ( state >= ST_SELECT ) && ( state <= ST_F_CONF ) && ( select == i ) ) {
					charaSpr[i+C_SPR_MINI].updateMe( mainObj, CCSprite.KIND_MINI, true, true );

					oldselect = select;
				}
			}
		}

		return true;
	}

	/**
	 * Reads the message file into a LineBuffer and releases the file right away, since the text
	 * has been copied into a String. It then loads every character's data and the images; the set
	 * of images depends on mode.
	 */
	private boolean loadData(Object mainObj) {

		Appli appli = (Appli)mainObj;

		File hfile = appli.loadFile(PATH_MSG);
		lbMsg = new LineBuffer(new String(hfile.get()));
		appli.releaseFile(PATH_MSG);

		cData = appli.getData().loadCharaDataAll(mainObj) ;

		appli.loadImage( RESID_FRM_MINI, "res/frm_mini.gif") ;
		appli.loadImage( RESID_FRM_CUR, "res/frm_sel_pc.gif" ) ;
		appli.loadImage( RESID_NOT_OPEN, "res/mini_not_open.gif") ;
		appli.loadImage( RESID_CLEAR, "res/mark_clear.gif") ;

		// MODE_DIRECTORY stops here. It reuses RESID_BTN_RANDOM for a different button image and
		// loads six title backgrounds at ids 82-87; the selection-only images are not loaded.
		if (mode == Appli.MODE_DIRECTORY) {
			
	        appli.loadImage(RESID_FRM_DIRE,    "res/frm_dire_window.gif");
	        appli.loadImage(RESID_BTN_RANDOM,  "res/btn_omake.gif");
	        appli.loadImage(RESID_FRM_RANDOM,  "res/frm_random.gif");
	        
	        
			for (int i = 0; i < 6; i++) {
		    	appli.loadImage(i+RESID_TITLE_BG, "res/bg_title" + (i+1) +".gif");
			}
			return true;
		}
		appli.loadImage( RESID_FRM_MSG_S, "res/frm_msg_s.gif" ) ;
		appli.loadImage( RESID_H2_SEL_PC, "res/h2_select_pc.gif") ;
		appli.loadImage( RESID_BTN_RANDOM, "res/btn_random.gif") ;
		appli.loadImage( RESID_FRM_RANDOM, "res/frm_random.gif") ;
		appli.loadImage( RESID_FRM_CUR2, "res/frm_sel_com.gif") ;
		appli.loadImage( RESID_FRM_PC, "res/frm_fix_pc.gif") ;
		appli.loadImage( RESID_FRM_COM, "res/frm_fix_com.gif") ;
		appli.loadImage( RESID_H2_SEL_COM, "res/h2_select_com.gif") ;
		appli.loadImage( RESID_H2_SEL_COM_P2, "res/h2_select_com_p2.gif") ;
		appli.loadImage( RESID_H2_SEL_COM_P1, "res/h2_select_com_p1.gif") ;
		
		return true;
	}

	/**
	 * Order matters: loadData must fill cData before the unlock loop and the grid, and the cursors
	 * must exist before setCursorFirstChara positions them. Returns false only when loadData
	 * fails.
	 */
	public boolean init(Object mainObj) {

		Appli appli = (Appli)mainObj;

		String path = null;

		if (!loadData(mainObj))
		{
			return false;
		}

		int pry_mini[] = {
			PRI_MINI00, PRI_MINI01, PRI_MINI02, PRI_MINI03
		} ;
		int pry_name[] = {
			PRI_NAME00, PRI_NAME01, PRI_NAME02, PRI_NAME03
		} ;

		// Every character whose iStarNum is at most the count returned for CSTATE_OPEN_EPI becomes
		// open. For example, a count of 3 opens characters needing 0-3.
		int star = appli.getData().getCharaStateNum(GameData.CSTATE_OPEN_EPI);

		// ある星数を入手したら解放されるキャラの解除を行う(データクラスで）
		for (int i = 0; i < cData.length ; i++) {
			if( star >= cData[i].iStarNum ) {
				appli.getData().setCharaState( cData[i].id, GameData.CSTATE_OPEN );
			}
		}

		appli.getData().initSelectCharaNo();

		sprC = new SpriteCont[SPRC_NUM] ;
		spr = new Sprite[SPR_NUM] ;
		aSpr = new AnimaSprite[ANIMA_NUM];
		charaSpr = new CCSprite[C_SPR_NUM] ;
		fontC = new FontControl[C_SPR_NUM] ;
		// The seven Font lines are filled and used only by initDirectory and switchChar.
		font = new Font[7];
		touch = new Touch[TOU_NUM] ;

		if (mode == Appli.MODE_TOURNAMENT) {
			path = "res/h1_tournament.gif";
		}
		if (mode == Appli.MODE_FREE) {
			path = "res/h1_free.gif";
		}
		if (mode == Appli.MODE_DIRECTORY) {
			path = "res/h1_dire.gif";
		}

		initBase(mainObj, 2, path);

		aSpr[ANIMA_CURSOR] = appli.getAnima().createSprite(mainObj, 1, RESID_FRM_CUR, 0, 0, 0 );
		appli.getAnima().setImageSize(mainObj, aSpr[ANIMA_CURSOR], 1, SIZE_FRM_MINI_W, SIZE_FRM_MINI_H, COMA_FRM_MINI );
		appli.getAnima().createInputData( aSpr[ANIMA_CURSOR], 1 );
		appli.getAnima().setInputData( aSpr[ANIMA_CURSOR], 0, GameData.ANIMA_CUR_DATA, -1 );
		appli.getAnima().startUp(aSpr[ANIMA_CURSOR], 0, -1);

		appli.getAnima().show(aSpr[ANIMA_CURSOR], false );

		sprC[SPRC_FRM_MINI] = appli.createSpriteCont( RESID_FRM_MINI, C_SPR_NUM );
		sprC[SPRC_FRM_MINI].setPriority( PRI_FRM ) ;

		sprC[SPRC_CLEAR] = appli.createSpriteCont( RESID_CLEAR, C_SPR_NUM );
		sprC[SPRC_CLEAR].setPriority( PRI_CLEAR );

		SlidePos = new int[C_SPR_NUM];
		SlideMove = new int[C_SPR_NUM];

		// Builds each of the 12 cells from cData[i], so cData must hold at least 12 entries. The
		// starting x is -150, or the final column when the slide is skipped.
		for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
			int x ;
			// When returning from TASK_OMAKE the slide is skipped, so sprites start at their final
			// column. Otherwise they start at -150 and slideIn moves them in.
			if( oldTask != Appli.TASK_OMAKE)
				x = -150;
			else
				x = getMiniFrameCX( i ) ;

			SlidePos[i] = getMiniFrameCX( i ) ;

			int y = getMiniFrameCY( i ) ;
			// Locked cells show this placeholder instead of a name.
			String name = "？？？？" ;

			charaSpr[i+C_SPR_MINI] = null ;
			spr[i+SPR_NOT_OPEN] = null ;
			touch[i] = null ;
			// Only open characters get a mini sprite, a real name and a touch area whose id equals
			// the cell index, so locked cells can never be selected by touch.
			if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN ) ) {
				charaSpr[i+C_SPR_MINI] = new CCSprite( cData[i] ) ;

				charaSpr[i+C_SPR_MINI].create( mainObj, CCSprite.KIND_MINI, CCData.IMG_MINI_TSUJO, (RESID_MINI+i), (RESID_MINI_ME+i), x+POS_MINI_RX, y+POS_MINI_RY, pry_mini[i%FACE_BUTTON_H_NUM] ) ;
				name = cData[i].strName ;
				touch[i] = appli.createTouch( i ) ;
				touch[i].setParam( getMiniFrameCX( i ), getMiniFrameCY( i ), 120, 160 ) ;
			} else {

				// A hidden locked character gets no cover, frame, name or clear mark; continue
				// skips the rest of the loop, leaving fontC[i] null.
				if (cData[i].checkKakusi())
				{
				// これがnull化がいらないのではなく、このループの最初でnull化しているタイミング的にnullのはず
					spr[i+SPR_NOT_OPEN] = null ;
					continue;
				}

				spr[i+SPR_NOT_OPEN] = appli.createSprite( RESID_NOT_OPEN, false ) ;
				spr[i+SPR_NOT_OPEN].setPos( x+POS_MINI_RX, y+POS_MINI_RY ) ;
				spr[i+SPR_NOT_OPEN].setPriority( pry_mini[i%FACE_BUTTON_H_NUM] ) ;
			}
			sprC[SPRC_FRM_MINI].setInfo( i, x, y, 0, 0, 0, SIZE_FRM_MINI_W, SIZE_FRM_MINI_H, 1, 255 ) ;

			fontC[i] = new FontControl() ;
			fontC[i].createFontControl( mainObj, 2, x, (y+POS_NAME_RY), pry_name[i%FACE_BUTTON_H_NUM] ) ;
			FontControl.setStringCenter( mainObj, fontC[i], name ) ;

			// The clear mark appears only on characters in CSTATE_OPEN_EPI.
			if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN_EPI ) ) {
				sprC[SPRC_CLEAR].setInfo( i, x+POS_CLEAR_RX, y+POS_CLEAR_RY, 0, 0, 0, SIZE_CLEAR_W, SIZE_CLEAR_H, 1, 255 ) ;
			}
		}

		if (mode != Appli.MODE_DIRECTORY) {
			initSelectChara(mainObj);
		} else {
			initDirectory(mainObj);
		}
		setCursorFirstChara( mainObj );

		// The button stays hidden until the slide or fade ends; in directory mode the sprite may
		// not exist.
		if( spr[SPR_BTN_RAN] != null )
			spr[SPR_BTN_RAN].clearFlag( 1 );

		hideMessage(mainObj);

		return true;
	}

	// 図鑑モード初期化
	private boolean initDirectory(Object mainObj) {
		
		// Builds the directory-only pieces, all hidden until switchChar(false): the background, a
		// WU sprite for each open character at (240, 257), seven text lines at y = 490 + 28*i (490
		// to 658) and a framed window.
		Appli appli = (Appli)mainObj;
		
		sBg = new ScrollCosmosBg();
		sBg.createBg(mainObj, 544, RESID_TITLE_BG, -1, -1, PRI_TITLE_BG);
		sBg.showBg( false );
		
		for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
			if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN ) ) {

				charaSpr[i+C_SPR_MINI].create( mainObj, CCSprite.KIND_WU, CCData.IMG_WU_TSUJO, (RESID_WESTUP+i), (RESID_WESTUP_FACE+i), 240, 257, PRI_WU ) ;

				charaSpr[i+C_SPR_MINI].show( mainObj, CCSprite.KIND_WU, false);
			}
		}	
		
		// select is still 0 here, so the initial text comes from character 0, or is blank if that
		// character is locked.
		boolean bOpen = appli.getData().isCharaState( cData[select].id, GameData.CSTATE_OPEN ) ;
		
		for (int i = 0; i < 7; i++)
		{
			font[i] = appli.createFont(2);
			font[i].setColor(255, 255, 255);
			font[i].setPos(24, i * 28 + 490);
			font[i].setPriority(PRI_FONT);
			font[i].string = bOpen ? cData[select].strMsg[i+0] : "" ;
			font[i].clearFlag(1);
		}
		
		sprC[SPRC_FRM_DIRE] = appli.createSpriteCont(RESID_FRM_DIRE, 4);
		sprC[SPRC_FRM_DIRE].setPriority( PRI_FRM ) ;
		
		// The window is a 2x2 tiling of 240x132 pieces at x 120/360 and y 522/654, each drawn with
		// its own FLAG_IMG_QUARTER entry.
		sprC[SPRC_FRM_DIRE].setInfo(0, 120, 522, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H, GameData.FLAG_IMG_QUARTER[0] , 255 );
		sprC[SPRC_FRM_DIRE].setInfo(1, 360, 522, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H,GameData.FLAG_IMG_QUARTER[1], 255 );
		sprC[SPRC_FRM_DIRE].setInfo(2, 120, 522+SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H,GameData.FLAG_IMG_QUARTER[2] , 255 );
		sprC[SPRC_FRM_DIRE].setInfo(3, 360, 522+SIZE_MSG_L_H, 0, 0, 0, SIZE_MSG_L_W, SIZE_MSG_L_H,GameData.FLAG_IMG_QUARTER[3] , 255 );
		
		sprC[SPRC_FRM_DIRE].clearFlag(1);
		
		// The extra button exists only when character id 11 has CSTATE_OPEN_EPI, the state that draws
		// the clear mark. Otherwise spr[SPR_BTN_RAN] and aSpr[ANIMA_FRM_RAN] stay null.
		if (appli.getData().isCharaState( 11, GameData.CSTATE_OPEN_EPI )) {
			spr[SPR_BTN_RAN] = appli.createSprite( RESID_BTN_RANDOM, false );
			spr[SPR_BTN_RAN].setPos( POS_RANDOM_X, POS_RANDOM_Y ) ;
			spr[SPR_BTN_RAN].setPriority( PRI_FRM ) ;
			
			aSpr[ANIMA_FRM_RAN] = appli.getAnima().createSprite( mainObj, 1, RESID_FRM_RANDOM, POS_RANDOM_X, POS_RANDOM_Y, PRI_FONT) ;
			appli.getAnima().setImageSize( mainObj, aSpr[ANIMA_FRM_RAN], 1, SIZE_FRM_RANDOM_W, SIZE_FRM_RANDOM_H, COMA_FRM_RANDOM );
			appli.getAnima().createInputData( aSpr[ANIMA_FRM_RAN], 1 );
			appli.getAnima().setInputData( aSpr[ANIMA_FRM_RAN], 0, GameData.ANIMA_CUR_DATA, -1 );
			appli.getAnima().startUp( aSpr[ANIMA_FRM_RAN], 0, -1);
			appli.getAnima().update( aSpr[ANIMA_FRM_RAN]);
			appli.getAnima().show( aSpr[ANIMA_FRM_RAN], false );
			
			touch[TOU_RANDOM] = appli.createTouch( TOU_RANDOM ) ;
			touch[TOU_RANDOM].setParam( POS_RANDOM_X, POS_RANDOM_Y, SIZE_FRM_RANDOM_W, SIZE_FRM_RANDOM_H ) ;
			
			
		}
		
		return true;
	}
	
	// 対戦選択初期化
	private boolean initSelectChara(Object mainObj) {

		// Builds the selection-only sprites: headers at (240, 69), the COM cursor, the random
		// button with its touch area, the hidden PC and COM marks, and the two hints at x
		// POS_MSG_COMPART.
		Appli appli = (Appli)mainObj;

		spr[SPR_MSG_S] = appli.createSprite( RESID_FRM_MSG_S, false );
		spr[SPR_MSG_S].setPos( 240, 69 ) ;
		spr[SPR_MSG_S].setPriority( PRI_FRM ) ;


		spr[SPR_H2_PC] = appli.createSprite( RESID_H2_SEL_PC, false );
		spr[SPR_H2_PC].setPos( 240, 69 ) ;
		spr[SPR_H2_PC].setPriority( 192 ) ;



		aSpr[ANIMA_CURSOR2] = appli.getAnima().createSprite( mainObj, 1, RESID_FRM_CUR2, 0, 0, 0 );
		appli.getAnima().setImageSize(mainObj, aSpr[ANIMA_CURSOR2], 1, SIZE_FRM_MINI_W, SIZE_FRM_MINI_H, COMA_FRM_MINI );
		appli.getAnima().createInputData(aSpr[ANIMA_CURSOR2], 1);
		appli.getAnima().setInputData(aSpr[ANIMA_CURSOR2], 0, GameData.ANIMA_CUR_DATA, -1);
		appli.getAnima().startUp(aSpr[ANIMA_CURSOR2], 0, -1);
		appli.getAnima().update(aSpr[ANIMA_CURSOR2]);
		appli.getAnima().show(aSpr[ANIMA_CURSOR2], false);

		spr[SPR_BTN_RAN] = appli.createSprite( RESID_BTN_RANDOM, false );
		spr[SPR_BTN_RAN].setPos( POS_RANDOM_X, POS_RANDOM_Y ) ;
		spr[SPR_BTN_RAN].setPriority( PRI_FRM ) ;
		
		aSpr[ANIMA_FRM_RAN] = appli.getAnima().createSprite( mainObj, 1, RESID_FRM_RANDOM, POS_RANDOM_X, POS_RANDOM_Y, PRI_FONT) ;
		appli.getAnima().setImageSize( mainObj, aSpr[ANIMA_FRM_RAN], 1, SIZE_FRM_RANDOM_W, SIZE_FRM_RANDOM_H, COMA_FRM_RANDOM );
		appli.getAnima().createInputData( aSpr[ANIMA_FRM_RAN], 1 );
		appli.getAnima().setInputData( aSpr[ANIMA_FRM_RAN], 0, GameData.ANIMA_CUR_DATA, -1 );
		appli.getAnima().startUp( aSpr[ANIMA_FRM_RAN], 0, -1);
		appli.getAnima().update( aSpr[ANIMA_FRM_RAN]);
		appli.getAnima().show( aSpr[ANIMA_FRM_RAN], false );
		
		touch[TOU_RANDOM] = appli.createTouch( TOU_RANDOM ) ;
		touch[TOU_RANDOM].setParam( POS_RANDOM_X, POS_RANDOM_Y, SIZE_FRM_RANDOM_W, SIZE_FRM_RANDOM_H ) ;

		spr[SPR_FIX_PC] = appli.createSprite( RESID_FRM_PC, false );
		spr[SPR_FIX_PC].setPriority( PRI_FONT ) ;
		spr[SPR_FIX_PC].clearFlag( 1 );

		// The three COM marks fill spr slots 4-6 in COM slot order.
		for( int i = 0 ; i < 3 ; i++ ) {
			spr[SPR_FIX_COM+i] = appli.createSprite( RESID_FRM_COM, false );
			spr[SPR_FIX_COM+i].setPriority( PRI_FONT ) ;
			spr[SPR_FIX_COM+i].clearFlag( 1 );
		}

		spr[SPR_H2_COM] = appli.createSprite( RESID_H2_SEL_COM, false );
		spr[SPR_H2_COM].setPos( 240, 69 ) ;
		spr[SPR_H2_COM].setPriority( 192 ) ;



		spr[SPR_H2_COM_P2] = appli.createSprite( RESID_H2_SEL_COM_P2, false );
		spr[SPR_H2_COM_P2].setPos( POS_MSG_COMPART, 69 ) ;
		spr[SPR_H2_COM_P2].setPriority( PRI_FONT ) ;



		spr[SPR_H2_COM_P1] = appli.createSprite( RESID_H2_SEL_COM_P1, false );
		spr[SPR_H2_COM_P1].setPos( POS_MSG_COMPART, 69 ) ;
		spr[SPR_H2_COM_P1].setPriority( PRI_FONT ) ;

		setHeadMsgFree( mainObj ) ;

		return true;
	}

	// キャラクタ位置計算（番号から）
	private int getMiniFrameCX( int no ) {
		// Column = no % 4, x = column * 120 + 60; for example, cell 6 is in column 2, so x = 300.
		return ((no%FACE_BUTTON_H_NUM)*120)+POS_FRM_MINI_X ;
	}

	private int getMiniFrameCY( int no ) {
		// Row = no / 4, y = row * 144 + 160; for example, cell 6 is in row 1, so y = 304.
		return ((no/FACE_BUTTON_H_NUM)*SIZE_FRM_MINI_H)+POS_FRM_MINI_Y ;
	}

	// カーソル初期位置
	private void setCursorFirstChara( Object mainObj ) {
		// Resets to cell 0 and lets moveCursor reposition the cursor and refresh the text, unless
		// a touch is active at that moment, in which case the touched id wins.
		select = 0;
		moveCursor( mainObj, 1);
	}

	// キャラ選択マーク
	private void setSelectMark( boolean bShow, int sprIndex, int no) {
		// When showing, the mark is centred on cell no; when hiding, no is ignored, so callers
		// pass -1.
		int x, y ;


			if( bShow == true ) {
			x = getMiniFrameCX( no ) ;
				y = getMiniFrameCY( no ) ;
				spr[sprIndex].setPos( x, y ) ;
				spr[sprIndex].setFlag( 1 );
			} else
				spr[sprIndex].clearFlag( 1 );
			}

	// プレイヤー、COMメッセージ
	private void setHeadMsgFree( Object mainObj ) {
		// Hides all four headers, then shows one set. With no PC, only the PC header appears.
		// Otherwise i is the first empty COM slot: i = 1 adds the P2 hint, i = 2 the P1 hint, and
		// with all three filled (i = 3) nothing is shown.
		Appli appli = (Appli)mainObj;
		spr[SPR_H2_PC].clearFlag( 1 ) ;

		spr[SPR_H2_COM].clearFlag( 1 ) ;
		spr[SPR_H2_COM_P2].clearFlag( 1 ) ;
		spr[SPR_H2_COM_P1].clearFlag( 1 ) ;

		if( -1 != appli.getData().getPcCharaNo() ) {
			int i ;
			for( i = 0 ; i < 3 ; i++ ) {
				if( -1 == appli.getData().getComCharaNo( i ) ) break ;
			}
			if( 2 < i ) {
				return ;
			}
			spr[SPR_H2_COM].setFlag( 1 ) ;
			if( 1 == i )
				spr[SPR_H2_COM_P2].setFlag( 1 ) ;
			else if( 2 == i )
				spr[SPR_H2_COM_P1].setFlag( 1 ) ;
		} else {
			spr[SPR_H2_PC].setFlag( 1 ) ;
		}
	}

	// キャラ決定
	private boolean selectChara( Object mainObj, int sel) {
		// Rejects locked characters and any already picked as PC or COM. The first accepted pick
		// becomes the PC and returns true. Later picks fill the first empty COM slot, and true is
		// returned only when that slot is 2 (or none was free), so slots 0 and 1 return false.
		Appli appli = (Appli)mainObj;

		// 未開放のキャラは選択不可
		if( appli.getData().isCharaState( cData[sel].id, GameData.CSTATE_OPEN ) == false )
			return false ;

		if( cData[sel].id == appli.getData().getPcCharaNo() )
			return false ;

		int i ;
		for( i = 0 ; i < 3 ; i++ ) {
			if( cData[sel].id == appli.getData().getComCharaNo(i) )
				return false ;
		}

		if( -1 == appli.getData().getPcCharaNo() ) {
			appli.getData().setPcCharaNo( cData[sel] ) ;

			setSelectMark( true, SPR_FIX_PC, sel );
			
			return true ;
		}

		for( i = 0 ; i < 3 ; i++ ) {
			if( -1 == appli.getData().getComCharaNo(i) ) {
				appli.getData().setComCharaNo( i, cData[sel] ) ;

				setSelectMark( true, SPR_FIX_COM+i, sel );
				setHeadMsgFree( mainObj ) ;

				break ;
			}
		}

		if( 2 <= i ) {
			return true ;
		}

		return false ;
	}


	// ランダムでキャラ選択
	private void selectCharaRandom( Object mainObj ) {
		// Clears all three COM picks, then draws from the open cells other than the PC. With a PC
		// set, it takes three distinct cells by removing each from v; otherwise it takes one as
		// the PC. v must hold at least as many entries as are drawn.
		Appli appli = (Appli)mainObj;

		Random r = Appli.getRandom();

		Vector v = new Vector() ;

		// COM選択を初期化
		for( int i = 0 ; i < 3 ; i++ ) {
			appli.getData().setComCharaNo( i, null ) ;
			setSelectMark( false, SPR_FIX_COM+i, -1 ) ;
		}

		// 開放されたキャラをリストアップ
		for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
			if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN ) ) {
				if( cData[i].id != appli.getData().getPcCharaNo() ) {
					v.addElement( new Integer( i ) ) ;
				}
			}
		}

		if( -1 != appli.getData().getPcCharaNo() ) {
			for( int i = 0 ; i < 3 ; i++ ) {
				int random_no = getRandomInt( r, v.size() ) ;

				int no = ((Integer)v.elementAt( random_no )).intValue() ;

				v.removeElementAt( random_no ) ;

				appli.getData().setComCharaNo( i, cData[no] ) ;

				setSelectMark( true, SPR_FIX_COM+i, no ) ;
			}

			setHeadMsgFree( mainObj ) ;
		} else {
			int random_no = getRandomInt( r, v.size() ) ;

			int no = ((Integer)v.elementAt( random_no )).intValue() ;

			v.removeElementAt( random_no ) ;

			appli.getData().setPcCharaNo( cData[no] ) ;

			setSelectMark( true, SPR_FIX_PC, no ) ;
		}

		v.removeAllElements() ;
	}

	/**
	 * nextInt() % value lies in -(value-1)..value-1, and negating negatives folds it into
	 * 0..value-1. For example, value 5 and nextInt -7 give -2, then 2.
	 */
	private int getRandomInt( Random r, int value ) {
		int i = r.nextInt() % value ;
		if( i < 0 ) i *= -1 ;

		return i ;
	}

	// キャラクタ選択解除
	private void clearSelectChara( Object mainObj ) {
		// An empty COM slot 2 means the pending dialog was about the PC, so only the PC is
		// cleared; otherwise all three COM picks and marks are cleared.
		Appli appli = (Appli)mainObj;

		if( -1 == appli.getData().getComCharaNo( 2 ) ) {
			appli.getData().setPcCharaNo( null ) ;
			spr[SPR_FIX_PC].clearFlag( 1 ) ;
		} else {
			for( int i = 0 ; i < 3 ; i++ ) {
				appli.getData().setComCharaNo( i, null ) ;
				spr[SPR_FIX_COM+i].clearFlag( 1 ) ;
			}
		}

	}

	// 移動カーソル
	private void moveCursor(Object mainObj,int dir) {
		// A move sound plays only when select changes and neither the previous select nor the
		// oldselect left by changeSelect is -1. A touch that hits nothing therefore stays silent.
		Appli appli = (Appli)mainObj;

		boolean bSe = false;
		if (select != -1) {
			bSe = true;
		}
		int x, y;
		
		oldselect = select ;
		select = changeSelect(mainObj, select, dir);

		if( oldselect == -1 ) {
			bSe = false ;
		}
		if( oldselect != select && bSe == true) 
			appli.getSound().playSE( mainObj, SoundPlayer.SE_CUR_MOVE ) ;

		// select 99 has no grid cell, so the cursor is hidden and the random-button text is shown
		// instead. MODE_DIRECTORY uses the lines from 16, other modes those from 1.
		if( 99 == select ) {
			appli.getAnima().show(aSpr[frmIndex], false);
			appli.getAnima().show(aSpr[ANIMA_FRM_RAN], true);
			for (int i = 0; i < 4; i++)
				if (mode == Appli.MODE_DIRECTORY) {
					setFontMsg(i, lbMsg.GetLine(i + MSG_OMAKE));
				} else {
					setFontMsg(i, lbMsg.GetLine(i + MSG_F_RAN));
				}
			return;
		}

		x = getMiniFrameCX(select);
		y = getMiniFrameCY(select) ;

		aSpr[ANIMA_CURSOR].setPos(x, y);

		// ANIMA_CURSOR2 exists only outside MODE_DIRECTORY.
		if (mode != Appli.MODE_DIRECTORY)
		{
			aSpr[ANIMA_CURSOR2].setPos(x, y);
		}

		appli.getAnima().show(aSpr[frmIndex], true);

		if (aSpr[ANIMA_FRM_RAN] != null) {
			appli.getAnima().show(aSpr[ANIMA_FRM_RAN], false);
		}

		// Locked cells get empty text lines.
		boolean bOpen = appli.getData().isCharaState( cData[select].id, GameData.CSTATE_OPEN ) ;
		
		for (int i = 0; i < 4; i++)
		{
			setFontMsg(i, bOpen ?
						  cData[select].strMsg[i+0] : "");
		}
	}

	/**
	 * The touch manager is read only while a drag or release is active; with no hit, oldselect
	 * becomes -1 and sel is returned unchanged, so a miss keeps the cursor where it was.
	 */
	private int changeSelect(Object mainObj, int sel, int dir) {
		Appli appli = (Appli)mainObj;

		int idx ;

		if( appli.isTouch(TouchManager.TouchParam.TOUCH_DRAG | TouchManager.TouchParam.TOUCH_RELEASE) )
			idx = appli.getTouchMgr().IsHit() ;
		else
			idx = -1 ;

		if( idx != -1 ) {

			// ランダムボタンは選択番号99として扱う
			if (idx == TOU_RANDOM) {
				idx = 99;

				oldselect = idx;
			}

			return idx ;
		} else {
			oldselect = -1 ;
			return sel;
		}
	}

	/**
	 * Shows one of the two cursors and records it in frmIndex so that moveCursor and ST_FADE_IN
	 * show and hide the right one.
	 */
	private void switchCursor(Object mainObj , boolean pc) {
		
		Appli appli = (Appli)mainObj;
		
		if (pc) {
			appli.getAnima().show(aSpr[ANIMA_CURSOR], true );
			appli.getAnima().show(aSpr[ANIMA_CURSOR2], false);
			// frmIndex is the aSpr index of the cursor in use.
			frmIndex = ANIMA_CURSOR;
		} else {
			appli.getAnima().show(aSpr[ANIMA_CURSOR], false );
			appli.getAnima().show(aSpr[ANIMA_CURSOR2], true);
			frmIndex = ANIMA_CURSOR2;
		}
	}

	/**
	 * true restores the grid (cursor, frames, minis, covers, names, button, four text lines) and
	 * hides the full view; false does the reverse. It then recreates and shows the selected WU
	 * sprite and fills the seven lines from strMsg[0..6].
	 */
	private void switchChar(boolean bGrid, Object mainObj) {
		Appli appli = (Appli)mainObj;
	
		if (bGrid) {
				appli.getAnima().show(aSpr[ANIMA_CURSOR], true);
				
				sprC[SPRC_FRM_MINI].setFlag(1);
				sprC[SPRC_CLEAR].setFlag(1);
				

				for( int i = 0 ; i < C_SPR_NUM ; i++ )
				{
					if ( charaSpr[i+C_SPR_MINI] != null )
					{
						charaSpr[i+C_SPR_MINI].show( mainObj, CCSprite.KIND_MINI, true ) ;
					}

					if (spr[i+SPR_NOT_OPEN] != null)
						spr[i+SPR_NOT_OPEN].setFlag(1);

					if ( fontC[i] != null )
						fontC[i].show( true ) ;

				}

				if (spr[SPR_BTN_RAN] != null) {
					spr[SPR_BTN_RAN].setFlag(1);
				}


				boolean bOpen = appli.getData().isCharaState( cData[select].id, GameData.CSTATE_OPEN );
				for (int i = 0; i < 4; i++)
				{
					setFontMsg(i, bOpen ? cData[select].strMsg[i+0] : "");
				}

				for( int i = 0 ; i < 7 ; i++ ) {
					font[i].clearFlag(1);
				}

				showMessage( mainObj, false);

				// select reaches the full view only through a tap on a grid cell, and touch areas
				// exist only for open cells, so charaSpr[select] is set here.
				charaSpr[select+C_SPR_MINI].show( mainObj, CCSprite.KIND_WU, false ) ;

				sprC[SPRC_FRM_DIRE].clearFlag(1);

				sBg.showBg( false );
				
		} else {
				appli.getAnima().show( aSpr[ANIMA_CURSOR], false ) ;
				
				sprC[SPRC_FRM_MINI].clearFlag(1);
				sprC[SPRC_CLEAR].clearFlag(1);
				

				for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
					if ( charaSpr[i+C_SPR_MINI] != null )
					{
						charaSpr[i+C_SPR_MINI].show( mainObj, CCSprite.KIND_MINI, false ) ;
					}

					if (spr[i+SPR_NOT_OPEN] != null)
						spr[i+SPR_NOT_OPEN].clearFlag(1);

					if ( fontC[i] != null )
						fontC[i].show( false ) ;
				}

				if (spr[SPR_BTN_RAN] != null) {
					spr[SPR_BTN_RAN].clearFlag(1);
				}

				hideMessage( mainObj ) ;

				System.out.println("" + select);
				
				if (appli.getData().isCharaState( cData[select].id, GameData.CSTATE_OPEN )) {

					charaSpr[select+C_SPR_MINI].create( mainObj, CCSprite.KIND_WU, CCData.IMG_WU_TSUJO, (RESID_WESTUP+select), (RESID_WESTUP_FACE+select), 240, 257, PRI_WU ) ;

					charaSpr[select+C_SPR_MINI].show( mainObj, CCSprite.KIND_WU, true);
				}

				boolean bOpen = appli.getData().isCharaState( cData[select].id, GameData.CSTATE_OPEN );

				for (int i = 0; i < 7; i++)
				{
					font[i].string = bOpen ? cData[select].strMsg[i+0] : "" ;
					font[i].setFlag(1);
				}
				
				for (int i = 0; i < 4; i++)
				{
					setFontMsg(i, "");
				}

				sprC[SPRC_FRM_DIRE].setFlag(1);

				sBg.showBg( true );
		}

	}

	// スライドIn
	private boolean slideIn(Object mainObj) {
		// Each cell still short of its target advances 50 px per call and is clamped to its
		// target. For example, column 0 (target 60) moves 50 then 60, and column 3 (target 420)
		// needs nine calls. Hidden cells still advance before continue, so they count toward
		// completion.
		Appli appli = (Appli)mainObj;

		for( int i = 0 ; i < C_SPR_NUM ; i++ ) {
			String name = "？？？？" ;

			if( SlideMove[i] < SlidePos[i] ) {

				SlideMove[i] += 50 ;

				if( SlideMove[i] > SlidePos[i] ) {
					SlideMove[i] = SlidePos[i] ;
				}

			if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN ) ) {
					charaSpr[i+C_SPR_MINI].setPos( mainObj, CCSprite.KIND_MINI, SlideMove[i]+POS_MINI_RX, getMiniFrameCY( i )+POS_MINI_RY ) ;
					name = cData[i].strName ;
				} else {
					if (cData[i].checkKakusi())
					{
						spr[i+SPR_NOT_OPEN] = null ;
						continue;
					}
					spr[i+SPR_NOT_OPEN].setPos( SlideMove[i]+POS_MINI_RX, getMiniFrameCY( i )+POS_MINI_RY ) ;
				}
				sprC[SPRC_FRM_MINI].setInfo( i,  SlideMove[i], getMiniFrameCY( i ), 0, 0, 0, SIZE_FRM_MINI_W, SIZE_FRM_MINI_H, 1, 255 ) ;
				fontC[i].posX = SlideMove[i] ;
				FontControl.setStringCenter( mainObj, fontC[i], name ) ;

				if( appli.getData().isCharaState( cData[i].id, GameData.CSTATE_OPEN_EPI ) ) {
					sprC[SPRC_CLEAR].setInfo( i, SlideMove[i]+POS_CLEAR_RX, getMiniFrameCY( i )+POS_CLEAR_RY, 0, 0, 0, SIZE_CLEAR_W, SIZE_CLEAR_H, 1, 255 ) ;
				}
			}
		}

		// The slide is finished only when all 12 cells report their final x.
		int ct = 0 ;
		for( int i = 0 ; i < C_SPR_NUM ; i++ )
			if( SlideMove[i] == SlidePos[i] )
				ct++ ;

		return ct == C_SPR_NUM ;
	}
}
