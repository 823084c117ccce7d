/*
 * Runs the settings screen as a task driven by repeated update calls. It reads the saved BGM, SE,
 * ツモ, 全体動作 and ナキ values from sysInfo2 and draws one selection bar per row over a framed
 * background. It turns touches on the option cells into new values through moveCursor, SetVolume
 * and setSysData. On the soft key it writes everything back, saves and hands control to the task
 * it was opened from. Labels and help text are lines of res/setting.txt, held in lbSet and
 * addressed by the STR_ indices and the third column of POS_SELECT.
 */
package app;

import app.board.FontControl;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

public class TSetting extends TRuleBase
{
	//----------------------------------------
	//	定数
	//----------------------------------------
	// 状態
	private static final int
		ST_INIT      = 0,	// 初期化
		ST_SELECT    = 1,	// 選択待ち

		ST_SETNEXT   = 98,	// 次にセット
		ST_END       = 99;	// 動作終了

	// スプライト
	private static final int
		SPR_SEL_BGM  = 0,	// 選択バー( BGM )
		SPR_SEL_SE   = 1,	// 選択バー( SE )
		SPR_SEL_TUMO = 2,	// 選択バー( ツモ )
		SPR_SEL_ANIMA= 3,	// 選択バー( 全体動作 )
		SPR_SEL_NAKI = 4,	// 選択バー( ナキ )
		SPR_CURSOR   = 5,	// カーソル
		SPR_NUM      = SPR_CURSOR + 1;
	// スプライトセット
	private static final int
		SPRC_FRM     = 0,	// FRAME
		SPRC_NUM     = SPRC_FRM + 1;
	// フォント
	private static final int
		FONT_BGM     = 0,	// 項目名
		FONT_NUM     = 5;

	// ヘッダー
	private final static int[][] PARAM_HEAD = {
			{6, 8},			// BGM
			{6, 9},			// SE
			{2, 10},		// ツモ
			{2, 11},		// 全体動作
			{2, 12},		// ナキ
		};

	private static final int STR_ZERO       = 0,
							STR_OFF         = 6,
							STR_BGM         = 8,
							STR_SE          = 9,
							STR_AUTO_TUMO   = 10,
							STR_ANIMA       = 11,
							STR_NAKI        = 12,
							STR_EXP         = 14;

	//----------
	// 座標
	//----------
	// 背景
	private static final int SIZE_BG_W   = 240;
	private static final int SIZE_BG_H   = 134;
	private static final int POS_BG_X    = 120;
	private static final int POS_BG_Y    = 223;
	// 選択バー
	private static final int[][][] POS_SELECT =
		{
		{
			{256,191,0},
			{290,191,1},
			{324,191,2},
			{358,191,3},
			{392,191,4},
			{426,191,5},
		},
		{
			{256,241,0},
			{290,241,1},
			{324,241,2},
			{358,241,3},
			{392,241,4},
			{426,241,5},
		},
		{
			{290,291,6},	// OFF
			{392,291,7},	// ON
		},
		{
			{290,341,6},	// OFF
			{392,341,7},	// ON
		},
		{
			{290,391,6},	// OFF
			{392,391,7},	// ON
		},
	};
	private static final int POS_FONT_X		= 65;	// 項目名文字列のｘ座標


	// カーソル
	private static final int POS_CURSOR_X    = 48;
	private static final int SIZE_CURSOR_W   = 30;
	private static final int SIZE_CURSOR_H   = 30;

	//----------
	// リソースID
	//----------
	// 画像
	private static final int RESID_CURSOR_S  = 19;
	private static final int RESID_CURSOR_L  = 20;
	private static final int RESID_FRM       = 21;
	private static final int RESID_CURSOR_D  = 22;

	//----------
	// プライオリティ
	//----------
	private static final int PRI_FRM         = 19;
	/**
	 * Each layer sits 32 below the one before it, so the frame is at 19, the selection bars at
	 * -13, and the cursor and text at -45.
	 */
	private static final int PRI_SELECT      = PRI_FRM - 32;
	private static final int PRI_FONT        = PRI_SELECT - 32;


	//----------
	// 音量
	//----------
	private static final int SOUND_MIN = 0;
	/**
	 * The inclusive range 0 to 5 matches the six volume columns of POS_SELECT rows 0 and 1, so a
	 * clamped level is always a valid column.
	 */
	private static final int SOUND_MAX = 5;

	//----------
	// パス
	//----------
	private static final String PATH_HEAD  = "res/setting.txt";

	// フォントコントロールのカウント
	private static final int FC_BGM = 0,
							FC_SE = FC_BGM + PARAM_HEAD[0][0],
							FC_TUMO = FC_SE + PARAM_HEAD[1][0],
							FC_ANIMA = FC_TUMO + PARAM_HEAD[2][0],	// 全体動作
							FC_NAKI = FC_ANIMA + PARAM_HEAD[3][0],	// ナキ
							FC_NUM = FC_NAKI + PARAM_HEAD[4][0];

/**
 * With FC_BGM at 0 this equals FC_NUM, 6+6+2+2+2 = 18: one touch region per option cell, in the
 * same order as fontCont.
 */
private static final int TOUCH_NUM = FC_NUM - FC_BGM;

	//----------------------------------------
	//	メンバ
	//----------------------------------------
	private SpriteCont[]  sprCont    = null;
	private Sprite[]      spr        = null;
	private Touch[]       touch      = null;
	private FontControl[] fontCont   = null;
	private Font[]        font       = null;
	private LineBuffer    lbSet      = null;		// 設定画面の文字列
	/**
	 * select is the highlighted row from 0 to 4. bgm and se are columns 0 to 5, and the three
	 * toggles are 0 (OFF) or 1 (ON). init replaces these defaults with the saved values.
	 */
	private int select = 0,
				bgm = 3,
				se = 3,
				autoTumo = 0,
				anima = 0,
				autoNaki = 0;

	//	制御用
	private int nextTask;		// 次のタスク情報
	private int nextMode;
	private int state;			// 状態

	//----------------------------------------
	//	コンストラクタ
	//----------------------------------------
	public TSetting( int oldTask )
	{
		// The task that opened this screen is kept so that ST_SETNEXT returns to it.
		nextTask = oldTask;
		nextMode = Appli.MODE_NONE;
		state    = ST_INIT;
	}

	//----------------------------------------
	//	デストラクタ
	//----------------------------------------
	public void destructor( Object mainObj )
	{
		// Frees what init created, in the order sprite sets, sprites, font controls, fonts and
		// touches, then resets the resource list. It assumes init has run, because every array is
		// dereferenced without a null check.
		Appli app = (Appli)mainObj;
		release( mainObj );	// 親クラスの開放

		int i;
		for( i = 0; i < sprCont.length; i++ ){
			app.destroySpriteCont( sprCont[i] );
		}
		sprCont = null;

		for( i = 0; i < spr.length; i++ ){
			app.destroySprite( spr[i] );
		}
		spr = null;

		for( i = 0; i < fontCont.length; i++ ){
			fontCont[i].release( mainObj );
		}
		fontCont = null;

		for( i = 0; i < font.length; i++ ){
			app.destroyFont( font[i] );
		}
		font = null;

		// Each slot is checked for null before it is destroyed.
		for( i = 0; i < touch.length; i++ ){
			if( touch[i] != null ){
				app.destroyTouch( touch[i] );
			}
		}
		touch = null;
		lbSet = null;

		// リソースリスト初期化
		app.getData().initResource( mainObj );
	}

	//----------------------------------------
	//	更新
	//	戻り：	false = 終了
	//----------------------------------------
	public boolean update( Object mainObj )
	{
		Appli app = (Appli)mainObj;
		int sel;

		// The state advances ST_INIT, then ST_SELECT, which repeats each frame, then ST_SETNEXT,
		// then ST_END. Returning false ends the task, either when init fails or once ST_END is
		// reached.
		switch( state )
		{
		case ST_INIT:
			if( !init( mainObj ) ){
				app.setAppliEnd();
				return	false;
			}
			// The soft-key label depends on where the screen returns to: the title screen gets
			// SOFT_TITLE, and any other task gets SOFT_BACK.
			if( Appli.TASK_TITLE == nextTask ){
				app.setSoftkey( PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE );
			}
			else{
				app.setSoftkey( PictSoft.SOFT_BACK, PictSoft.SOFT_NONE );
			}
			state = ST_SELECT;
			break;

		case ST_SELECT:
			if( app.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) ){
				// A soft-key result of 0 on release is what leaves the screen. The break skips
				// touch handling for this frame.
				int soft = app.getTouchMgr().IsSoftHit();	// ソフトキータッチ
				if( 0 == soft ){
					state = ST_SETNEXT;
					break;
				}
			}
			if( app.isTouch(TouchManager.TouchParam.TOUCH_PUSH | TouchManager.TouchParam.TOUCH_DRAG) ){
				// sel is a flat cell index from 0 to 17, and the FC_ boundaries split it into
				// rows. For example, sel 8 is at or above FC_SE (6) and below FC_TUMO (12), so it
				// sets SE to level 8-6 = 2.
				sel = app.getTouchMgr().IsHit();
				if( -1 != sel ){
					//カーソルに値を設定してあるので代入
					if( sel < FC_SE ){
						moveCursor( 0 );
						SetVolume( 0, sel, mainObj );	// BGM
					}
					else if( sel < FC_TUMO ){
						moveCursor( 1 );
						SetVolume( 1, (sel - FC_SE), mainObj );	// SE
					}
					else if( sel < FC_ANIMA ){	// ツモ (sel = 12,13) = (0,1)
						// moveCursor must run before setSysData, because setSysData picks the
						// field to change from select.
						moveCursor( 2 );
						setSysData( (sel - FC_TUMO), mainObj );
					}
					else if( sel < FC_NAKI ){	// 全体動作 (sel = 14,15) = (0,1)
						moveCursor( 3 );
						setSysData( (sel - FC_ANIMA), mainObj );
					}
					else if( sel < FC_NUM ){	// ナキ (sel = 16,17) = (0,1)
						moveCursor( 4 );
						setSysData( (sel - FC_NAKI), mainObj );
					}

				}
			}
			break;

		case ST_SETNEXT:
			//データの書き込み
			app.getData().getSysInfo2()[ GameData.SYSINFO2_BGM ] = bgm;
			app.getData().getSysInfo2()[ GameData.SYSINFO2_SE ] = se;
			app.getData().getSysInfo2()[ GameData.SYSINFO2_TUMO ] = autoTumo;
			app.getData().getSysInfo2()[ GameData.SYSINFO2_ANIMA ] = anima;
			app.getData().getSysInfo2()[ GameData.SYSINFO2_NAKI ] = autoNaki;

			app.getData().save( mainObj ); //これで反映？？
			app.setSoftkey( PictSoft.SOFT_NONE, PictSoft.SOFT_NONE );
			// This hands over to the next task. ST_END then makes the following update return
			// false.
			app.setNextTask( nextTask, nextMode );
			state = ST_END;
			break;

		case ST_END:
			return	false;
		}
		return	true;
	}

	//------------------------------------------------------------------------------
	//	メモリ確保など
	//------------------------------------------------------------------------------
	private boolean init( Object mainObj )
	{
		Appli app = (Appli)mainObj;
		int i;

		//=====================================================================================================================
		//==============================	ＰＯＳ・検索バー ,操作説明のデータ読み込み
		//=====================================================================================================================
		// ヘッダー読み込み
		File file = app.loadFile( PATH_HEAD );

		// The file bytes are turned into a String held by lbSet before the file is released, so
		// the lines stay readable after releaseFile.
		lbSet = new LineBuffer( new String( file.get() ) );

		app.releaseFile( PATH_HEAD );

		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		//	システムデータ確認
		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		int sysInfo2[] = app.getData().getSysInfo2();

		// These five values later index POS_SELECT columns directly. Saved volumes must therefore
		// lie in 0 to 5 and toggles in 0 to 1, or the sprite placement below throws.
		bgm = sysInfo2[ GameData.SYSINFO2_BGM ];
		se = sysInfo2[ GameData.SYSINFO2_SE ];
		autoTumo = sysInfo2[ GameData.SYSINFO2_TUMO ];
		anima = sysInfo2[ GameData.SYSINFO2_ANIMA ];
		autoNaki = sysInfo2[ GameData.SYSINFO2_NAKI ];

		//=====================================================================================================================
		//==============================	スプライト,スプライトセット,フォントの確保
		//=====================================================================================================================
		// 背景画像読み込み
		initBase( mainObj, 1, "res/h1_setting.gif" );


		// 画像読み込み
		app.loadImage( RESID_CURSOR_S, "res/sel_s.gif" );		// カーソル( 1/4 )
		app.loadImage( RESID_CURSOR_L, "res/sel_l.gif" );		// カーソル( 1/2 )
		app.loadImage( RESID_FRM, "res/frm_setting.gif" );		// 全景画像
		app.loadImage( RESID_CURSOR_D, "res/cursor.gif" );		// カーソル

		// 確保
		sprCont  = new SpriteCont[ SPRC_NUM ];
		spr      = new Sprite[ SPR_NUM ];
		fontCont = new FontControl[FC_NUM];
		font     = new Font[ FONT_NUM ];
		touch    = new Touch[ TOUCH_NUM ];

		// 枠
		sprCont[ SPRC_FRM ] = app.createSpriteCont( RESID_FRM, 4 );
		sprCont[ SPRC_FRM ].setPriority( PRI_FRM );
		// The four quarters tile a 480 by 268 frame starting at (120, 223).
		sprCont[ SPRC_FRM ].setInfo( 0, POS_BG_X, POS_BG_Y, 0, 0, 0, SIZE_BG_W, SIZE_BG_H, GameData.FLAG_IMG_QUARTER[0], 255 );
		sprCont[ SPRC_FRM ].setInfo( 1, POS_BG_X + SIZE_BG_W, POS_BG_Y, 0, 0, 0, SIZE_BG_W, SIZE_BG_H, GameData.FLAG_IMG_QUARTER[1], 255 );
		sprCont[ SPRC_FRM ].setInfo( 2, POS_BG_X, POS_BG_Y + SIZE_BG_H, 0, 0, 0, SIZE_BG_W, SIZE_BG_H, GameData.FLAG_IMG_QUARTER[2], 255 );
		sprCont[ SPRC_FRM ].setInfo( 3, POS_BG_X + SIZE_BG_W, POS_BG_Y + SIZE_BG_H, 0, 0, 0, SIZE_BG_W, SIZE_BG_H, GameData.FLAG_IMG_QUARTER[3], 255 );


		// カーソル
		spr[ SPR_CURSOR ] = app.createSprite( RESID_CURSOR_D, true );
		spr[ SPR_CURSOR ].setUV( 0, 0, SIZE_CURSOR_W, SIZE_CURSOR_H );
		// The cursor stays at x 48 and takes its y from the first cell of the selected row. Since
		// select starts at 0, it begins on the BGM row.
		spr[ SPR_CURSOR ].setPos( POS_CURSOR_X, POS_SELECT[ select ][ 0 ][ 1 ] );
		spr[ SPR_CURSOR ].setPriority( PRI_FONT );

		spr[ SPR_CURSOR ].clearFlag( 1 );		// 処理開始


		// スプライト
		spr[ SPR_SEL_BGM ] = app.createSprite( RESID_CURSOR_S, false );
		// Each selection bar is placed on the cell of its current value. For example, bgm 3 puts
		// it at (358, 191).
		spr[ SPR_SEL_BGM ].setPos( POS_SELECT[ 0 ][ bgm ][ 0 ], POS_SELECT[ 0 ][ bgm ][ 1 ] );
		spr[ SPR_SEL_BGM ].setPriority( PRI_SELECT );

		spr[ SPR_SEL_SE ] = app.createSprite( RESID_CURSOR_S, false );
		spr[ SPR_SEL_SE ].setPos( POS_SELECT[ 1 ][ se ][ 0 ], POS_SELECT[ 1 ][ se ][ 1 ] );
		spr[ SPR_SEL_SE ].setPriority( PRI_SELECT );

		spr[ SPR_SEL_TUMO ] = app.createSprite( RESID_CURSOR_L, false );
		spr[ SPR_SEL_TUMO ].setPos( POS_SELECT[ 2 ][ autoTumo ][ 0 ], POS_SELECT[ 2 ][ autoTumo ][ 1 ] );
		spr[ SPR_SEL_TUMO ].setPriority( PRI_SELECT );

		spr[ SPR_SEL_ANIMA ] = app.createSprite( RESID_CURSOR_L, false );
		spr[ SPR_SEL_ANIMA ].setPos( POS_SELECT[ 3 ][ anima ][ 0 ], POS_SELECT[ 3 ][ anima ][ 1 ] );
		spr[ SPR_SEL_ANIMA ].setPriority( PRI_SELECT );

		spr[ SPR_SEL_NAKI ] = app.createSprite( RESID_CURSOR_L, false );
		spr[ SPR_SEL_NAKI ].setPos( POS_SELECT[ 4 ][ autoNaki ][ 0 ], POS_SELECT[ 4 ][ autoNaki ][ 1 ] );
		spr[ SPR_SEL_NAKI ].setPriority( PRI_SELECT );

		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		// フォントセット
		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		// 項目名
		for( i = 0; i < PARAM_HEAD.length; i++ ){
			// One header font per row, drawn 12 pixels above the row's cell y, for example at y
			// 179 for BGM.
			font[ i ] = app.createFont( 2 );
			font[ i ].setColor( 255, 255, 255 );
			font[ i ].setPos( POS_FONT_X, POS_SELECT[i][0][1] - 12 );
			// 表示プライオリティ設定
			font[ i ].setPriority( PRI_FONT );
			// i + STR_BGM gives the same line as PARAM_HEAD[i][1].
			font[ i ].string = lbSet.GetLine( i + STR_BGM );	// BGM・SE・ツモ・全体動作・ナキ
		}

		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		// フォントコントロールセット
		//＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		int j, k;

		// 選択肢
		for( i = 0, k = 0; i < PARAM_HEAD.length ; i++ ){
			// k runs through the cells row by row: BGM 0 to 5, SE 6 to 11, ツモ 12 to 13, 全体動作 14 to
			// 15, ナキ 16 to 17. Each cell is labelled with the lbSet line stored in its POS_SELECT
			// entry.
			for( j = 0; j < PARAM_HEAD[ i ][ 0 ]; j++ ){
				fontCont[ k ] = new FontControl();
				fontCont[ k ].createFontControl( mainObj, 2, POS_SELECT[ i ][ j ][ 0 ], POS_SELECT[ i ][ j ][ 1 ] - 12, PRI_FONT );
				FontControl.setStringCenter( mainObj, fontCont[ k ], lbSet.GetLine( POS_SELECT[i][j][2] ) );
				k++;
			}
		}

		// 操作説明
		for( i = 0; i < 4; i++ ){
			setFontMsg( i, lbSet.GetLine( (select * 4) + STR_EXP + i) );
		}

		// タッチ
		k = 0;
		for( i = 0; i < PARAM_HEAD.length; i++ ){
				for( j = 0; j < PARAM_HEAD[ i ][ 0 ]; j++ ){
				touch[ k ] = app.createTouch( k );
				// Touches are numbered by the same k sequence as the font controls, which is what
				// lets update map a hit index to a row through the FC_ boundaries. Volume cells
				// get a 64-wide region and OFF/ON cells a 128-wide one.
				if( i < 2 ){	// 0, 1
					touch[ k ].setParam( POS_SELECT[ i ][ j ][ 0 ], POS_SELECT[ i ][ j ][ 1 ], 64, 64 );
				}
				else{			// 2, 3, 4
					touch[ k ].setParam( POS_SELECT[ i ][ j ][ 0 ], POS_SELECT[ i ][ j ][ 1 ], 128, 64 );
				}
				k++;
			}
		}


		return	true;
	}


	//------------------------------------------------------------------------------
	//	カーソルの移動
	//------------------------------------------------------------------------------
	private void moveCursor( int keyParam )
	{
		// keyParam is a row from 0 to 4. The help text and the cursor both follow the new select.
		select = keyParam;

		// 操作説明文字列切替
		for( int i = 0; i < 4; i++ ){
			setFontMsg( i, lbSet.GetLine( (select * 4) + STR_EXP + i) );
		}

		spr[ SPR_CURSOR ].setPos( POS_CURSOR_X, POS_SELECT[ select ][ 0 ][ 1 ] );
		spr[ SPR_CURSOR ].clearFlag( 1 );		// 処理再開
	}
	//------------------------------------------------------------------------------
	//	音量の設定
	//------------------------------------------------------------------------------
	private void SetVolume( int track, int level, Object mainObj )
	{
		// track 0 is BGM and 1 is SE. level is the absolute level taken from the touched column,
		// and clamping keeps it a valid POS_SELECT column. The volume and sysInfo2 change at once,
		// before the save on exit.
		Appli app = (Appli)mainObj;
		// The sound player's setVolume is called with channel 0 for BGM and 1 for SE, so the new
		// level takes effect immediately.
		SoundPlayer sndPlay = app.getSound();

		if( track == 0 )
		{
			//加算する値と数値をあわせる
			bgm = level;

			//オーバーチェック
			if( bgm > SOUND_MAX ) bgm = SOUND_MAX;
			if( bgm < SOUND_MIN ) bgm = SOUND_MIN;

			//選択バーの位置を再設定する
			spr[ SPR_SEL_BGM ].setPos( POS_SELECT[ 0 ][ bgm ][ 0 ], POS_SELECT[ 0 ][ bgm ][ 1 ] );

			//サンプルの鳴らし
			sndPlay.setVolume( mainObj, 0, bgm );

			// ソフトセットを書き換える
			app.getData().setSysInfo2( GameData.SYSINFO2_BGM, bgm );

		}
		else if( track == 1 )
		{
			//加算する値と数値をあわせる
			se = level;

			//オーバーチェック
			if( se > SOUND_MAX ) se = SOUND_MAX;
			if( se < SOUND_MIN ) se = SOUND_MIN;

			//選択バーの位置を再設定する
			spr[ SPR_SEL_SE ].setPos( POS_SELECT[ 1 ][ se ][ 0 ], POS_SELECT[ 1 ][ se ][ 1 ] );

			//サンプルの鳴らし
			sndPlay.setVolume( mainObj, 1, se );

			// ソフトセットを書き換える
			app.getData().setSysInfo2( GameData.SYSINFO2_SE, se );
		}
	}
	/**
	 * value is 0 for OFF or 1 for ON, matching the two columns of POS_SELECT rows 2 to 4. Nothing
	 * changes unless select is 2, 3 or 4.
	 */
	private void setSysData( int value, Object mainObj )
	{
		// Only the toggle chosen by select is changed. Its sysInfo2 entry and its selection bar
		// are updated together, the bar moving to x 290 for OFF or 392 for ON.
		Appli app = (Appli)mainObj;

		if( select == 2 )	// ツモ
		{
			autoTumo = value;

			autoTumo = autoTumo>1 ? 1 : value;
			autoTumo = autoTumo<0 ? 0 : value;

			// ソフトセットを書き換える
			app.getData().setSysInfo2( GameData.SYSINFO2_TUMO, autoTumo );


			//選択バーの位置を再設定する
			spr[ SPR_SEL_TUMO ].setPos( POS_SELECT[ 2 ][ autoTumo ][ 0 ], POS_SELECT[ 2 ][ autoTumo ][ 1 ] );
		}
		else if( select == 3 )	// 全体動作
		{
			anima = value;

			anima = anima>1 ? 1 : value;
			anima = anima<0 ? 0 : value;

			// ソフトセットを書き換える
			app.getData().setSysInfo2( GameData.SYSINFO2_ANIMA, anima );

			//選択バーの位置を再設定する
			spr[ SPR_SEL_ANIMA ].setPos( POS_SELECT[ 3 ][ anima ][ 0 ], POS_SELECT[ 3 ][ anima ][ 1 ] );
		}
		else if( select == 4 )	// ナキ
		{
			autoNaki = value;

			autoNaki = autoNaki>1 ? 1 : value;
			autoNaki = autoNaki<0 ? 0 : value;

			// ソフトセットを書き換える
			app.getData().setSysInfo2( GameData.SYSINFO2_NAKI, autoNaki );

			//選択バーの位置を再設定する
			spr[ SPR_SEL_NAKI ].setPos( POS_SELECT[ 4 ][ autoNaki ][ 0 ], POS_SELECT[ 4 ][ autoNaki ][ 1 ] );
		}
	}


}

// end of file
