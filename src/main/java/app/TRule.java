/*
 * Runs the rule-settings screen as a per-frame state machine. On its first call, update runs init,
 * which loads the rule text and builds the sprites, touch areas and labels. In the select state,
 * touch hits are mapped to rows of RULE_PARAM: a drag only moves a cursor, while a release toggles
 * a setting, resets data or opens the confirmation view. The confirmation view moves the same
 * sprites to their confirmation coordinates and waits on the base-class dialog, whose choice
 * decides the next task and mode. A RULE_PARAM row index doubles as touch id, label font index and
 * container cell index, which keeps settings, hit areas and graphics aligned.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

/**
 * ゲームルールモジュール
 */
public class TRule extends TRuleBase{
	///////////////////////////////////////////////////////////////////////////////////////////////
	//	【リソース関連】
	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	//空間リソース
	private static final int	SPRC_FRM_MSG_S = 0;
	/**
	 * Indices into sprC; SPRC_NUM sizes that array, so a new container needs an index below it and
	 * SPRC_NUM raised to match.
	 */
	private static final int	SPRC_BOX = 1;
	private static final int	SPRC_CHECK = 2;
	private static final int	SPRC_NUM = 3;
	//
	//スプライトリソース
	private static final int	SPR_BTN_FIN = 0;
	private static final int	SPR_BTN_INIT = 1;
	/**
	 * init fills spr[2] with the PC frame and spr[3] to spr[5] with the three COM frames, which is
	 * why the next index jumps to 6.
	 */
	private static final int	SPR_FRM_MINI = 2;
	/**
	 * setConfScreen addresses the H2 sprites and the S_FRM sprites as base plus 0 to 2, so each
	 * group of three must keep consecutive indices.
	 */
	private static final int	SPR_H2_CHARA = 6;
	private static final int	SPR_H2_FORM = 7;
	private static final int	SPR_H2_RULE = 8;
	private static final int	SPR_S_FRM1 = 9;
	private static final int	SPR_S_FRM2 = 10;
	private static final int	SPR_S_FRM3 = 11;
	private static final int	SPR_NUM = 12;
	//
	//アニメーションリソース
	private static final int	ANIMA_CUR_BOX = 0;
	private static final int	ANIMA_CUR_BTN = 1;
	private static final int	ANIMA_NUM = 2;
	//
	//コンテナアニメリソース
	private static final int	COMA_BOX = 3;
	//
	//CCSPRITE
	private static final int C_SPR_MINI = 0;
	/**
	 * Four party characters: this count drives the frame loop, the CCSprite array and the reads of
	 * cData[0] to cData[3].
	 */
	private static final int C_SPR_NUM = 4;
	//
	//フォントリソース
	private static final int	FONT_RULE = 2;
	/**
	 * Thirteen label fonts, one per setting row 0 to 12; FONT_RULE is the font resource handed to
	 * createFont.
	 */
	private static final int	FONT_NUM = 13;
	//
	private static final int	FONT_FORM = 0;
	//
	//タッチリソース
	private static final int	TOUCH_NUM = 15;
	//
	//ファイルのパスリソース
	private static final String	PATH_RULE = "res/rule.txt";
	///////////////////////////////////////////////////////////////////////////////////////////////
	//	【リソース関連】
	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	//IMGリソース
	private static final int	RESID_FRM_MSG_S = 19;
	private static final int	RESID_BOX = 20;
	private static final int	RESID_BOX_SEL = 21;
	private static final int	RESID_CHECK = 22;
	private static final int	RESID_FRM = 23;
	private static final int	RESID_BTN_FIN = 24;
	private static final int	RESID_BTN_INIT = 25;
	private static final int	RESID_FRM_MINI_PC = 26;
	private static final int	RESID_FRM_MINI_COM = 27;
	/**
	 * init adds the party index 0 to 3 to these bases, so ids 30 to 33 and 34 to 37 are taken and
	 * the H2 images start at 38.
	 */
	private static final int	RESID_MINI = 30;
	private static final int	RESID_MINI_ME = 34;
	//
	//H2 SPR
	private static final int	RESID_H2_CHARA = 38;
	private static final int	RESID_H2_FORM = 39;
	private static final int	RESID_H2_RULE = 40;
	//
	//プライオリティリソース
	private static final int	PRI_FRM = 19;
	private static final int	PRI_FONT = -13;
	private static final int	PRI_CURSOR = -45;
	private static final int	PRI_CHECK = -77;
	//
	//コマ数
	private static final int	COMA_FRM_RULE = 3;
	
	

	//
	//ステート
	private static final int	ST_INIT = 0;		//(0)	初期化ステート
	private static final int	ST_SELECT = 1;		//(1)	選択ステート
	private static final int	ST_CONF = 2;		//(2)	確認画面ステート
	private static final int	ST_SETNEXT = 98;	//(98)	次タスク設定ステート
	private static final int	ST_END = 99;		//(99)	終了ステート
	//
	//キー情報
	private static final int	KIND_FORM = 0;			//(0)	フォーメーション選択
	private static final int	KIND_RULE = 1;			//(1)	ルール
	private static final int	KIND_FIN = 13;			//(13)	終了時
	private static final int	KIND_INIT = 14;			//(14)	初期時
	
	//
	//各カーソルの座標リソース
	private static final int	POS_CHECK_RY = -2;
	
	//メッセージインデックス
	private static final int	MSG_ITEM = 0;
	private static final int	MSG_CONF	= 14;
	
	private static final int	MSG_EXP = 19;
	private static final int	MSG_EXP_LINE_NUM	= 5;
	
	
	private static final int SIZE_FRM_S_W = 480;
	private static final int SIZE_FRM_S_H = 34;
	
	/**
	 * Columns 0 and 1 give the select-screen centre and columns 2 and 3 the confirmation-screen
	 * centre; only the form and rule titles move, from y 69 to 265 and from y 184 to 345.
	 */
	private static final int[][] POS_FRM_S = {
		{SIZE_FRM_S_W/2, 69, SIZE_FRM_S_W/2, 69},			//キャラクタータイトル
		{SIZE_FRM_S_W/2, 69, SIZE_FRM_S_W/2, 265},	//フォームタイトル
		{SIZE_FRM_S_W/2, 184, SIZE_FRM_S_W/2, 345},	//ルールタイトル
	};
	
	
	private static final int SIZE_FRM_RULE_W = 240;
	private static final int SIZE_FRM_RULE_H = 46;
	
	
	private static final int SIZE_BOX_W = 32;
	private static final int SIZE_BOX_H = 32;
	
	private static final int SIZE_CHECK_W = 38;
	private static final int SIZE_CHECK_H = 30;
	
	/**
	 * Frame x positions are i*120+60, giving 60, 180, 300 and 420 for the four party slots.
	 */
	private static final int INTE_FRM_MINI = 120;
	
	private static final int POS_FRM_MINI_X = 60;
	private static final int POS_FRM_MINI_Y = 177;
	//
	//ルール設定パラメータリソース
	//0 : 設定種別 0:フォーメーション 1:ルール 13:終了ボタン 14:初期化ボタン
	//1 : システム参照配列先添字
	//2,3 : 座標x,y
	//4~7 : カーソル移動先 上下、左右
	//8,9 : 設定確認画面座標 x,y
	private static final int	RULE_KIND = 0;
	private static final int	RULE_SYSINFO2 = 1;
	private static final int	RULE_POS_X = 2;
	private static final int	RULE_POS_Y = 3;
	private static final int	RULE_MOVE_UP = 4;
	private static final int	RULE_MOVE_DOWN = 5;
	private static final int	RULE_MOVE_LEFT = 6;
	private static final int	RULE_MOVE_RIGHT = 7;
	private static final int	RULE_CONF_POS_X = 8;
	private static final int	RULE_CONF_POS_Y = 9;
	
	/**
	 * Row i is shared by the box cell, check cell, label font and touch id i. Rows 0 and 1 both
	 * map to system index 4, so they behave as a two-choice pair.
	 */
	private static final int[][] RULE_PARAM = {
		//0(kind),1(sysInfo2Index),2(xPoint),3(yPoint)  4(up),5(down),6(left),7(right),8(confPointX),9(confPointY)
		{KIND_FORM, 	4,	116,	129,	-1,	2,	1,	1,	116,	303},		//0
		{KIND_FORM, 	4,	276,	129,	-1,	2,	0,	0,	276,	303},		//1
		{KIND_RULE, 	7,	32,		233,	0,	5,	4,	3,	32,		385},		//2
		{KIND_RULE, 	8,	191,	233,	0,	6,	2,	4,	191,	385},		//3
		{KIND_RULE, 	9,	351,	233,	0,	7,	3,	2,	351,	385},		//4
		{KIND_RULE, 	10,	32,		297,	2,	8,	7,	6,	32,		425},		//5
		{KIND_RULE, 	12,	191,	297,	3,	9,	5,	7,	191,	425},		//6
		{KIND_RULE, 	13,	351,	297,	4,	10,	6,	5,	351,	425},		//7
		{KIND_RULE, 	14,	32,		361,	5,	11,	10,	9,	32,		465},		//8
		{KIND_RULE, 	15,	191,	361,	6,	12,	8,	10,	191,	465},		//9
		{KIND_RULE, 	16,	351,	361,	7,	12,	9,	8,	351,	465},		//10
		{KIND_RULE, 	11,	32,		425,	8,	13,	12,	12,	32,		505},		//11
		{KIND_RULE, 	17,	191,	425,	9,	13,	11,	11,	191,	505},		//12
		{KIND_FIN, 		-1,	240,	484,	11,	14,	-1,	-1,	240,	469},		//13
		{KIND_INIT, 	-1,	240,	550,	13,	-1,	-1,	-1,	240,	535},		//14
	};
	
	//システム
	private SpriteCont[] sprC = null;
	private Sprite[] spr = null;
	/**
	 * One CCSprite per party member, built from the matching entry of the game data's cData.
	 */
	private CCSprite[]	charaSpr = null;
	//
	//アニメーション管理リソース
	private AnimaSprite[] aSpr = null;
	//
	//フォント管理
	private Font[] font = null;
	//
	//タッチイベント管理
	private Touch[] touch = null;
	//
	//ラインバッファ
	private LineBuffer lbRule = null;
	//
	//カーソル
	private int select = KIND_FIN;
	//
	//遷移先
	private int nextTask = Appli.TASK_FREE;
	/**
	 * Both stay at these defaults until the ST_CONF branch of update overwrites them from the
	 * dialog choice.
	 */
	private int nextMode = Appli.MODE_NONE;
	
	//ステート
	private int	state = ST_INIT;
	
	/**
	 * Frees each resource array by iterating over its length, so it expects init to have allocated
	 * the arrays.
	 */
	@Override
	public void destructor(Object mainObj) {
		Appli a = (Appli)mainObj;
		// release runs before the per-array loops, so base-class resources are dropped first.
		this.release(mainObj);
		for(int i = 0;i < sprC.length;i++){
			a.destroySpriteCont(sprC[i]);
		}
		sprC = null;
		//
		for(int i = 0;i < spr.length;i++){
			a.destroySprite(spr[i]);
		}
		spr = null;
		//
		for(int i = 0;i < charaSpr.length;i++){
			charaSpr[i].releaseAll(mainObj);
		}
		charaSpr = null;
		//
		for(int i = 0;i < aSpr.length;i++) {
			aSpr[i].release(mainObj);
		}
		aSpr = null;
				
		for(int i = 0;i < font.length;i++){
			a.destroyFont(font[i]);
		}
		font = null;
		
		// Only touch slots that were filled are destroyed; a null slot is skipped.
		for (int i = 0; i < touch.length; ++i) {
			if (touch[i] != null) a.destroyTouch(touch[i]);
		}
		touch = null;
		//
		lbRule = null;
		a.releaseFile(PATH_RULE);
	}

	
	/**
	 * Returns true while the screen should keep running and false once it has ended, either after
	 * ST_END or after a failed init.
	 */
	@Override
	public boolean update(Object mainObj) {
		Appli a = (Appli)mainObj;
		switch (state) {
			case ST_INIT:
				// A false result from init means the rule text had no lines; the whole application
				// is then ended instead of showing an empty screen.
				if(init(mainObj) == false){
					a.setAppliEnd();
					return false;
				}
				a.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				state = ST_SELECT;
				break;
			case ST_SELECT://選択ステート
				// A hit while dragging only moves the cursor; on release it also confirms
				// the item.
				if (a.isTouch(TouchManager.TouchParam.TOUCH_DRAG)) {
					// IsHit returns the id of the touched area or -1; because ids equal RULE_PARAM
					// rows, the id goes straight to moveCursor.
					int sel = a.getTouchMgr().IsHit();
					if (sel != -1) {
						moveCursor(mainObj, sel);
					}
				}
				if (a.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					int sel = a.getTouchMgr().IsHit();
					if (sel != -1) {
						moveCursor(mainObj, sel);
						a.getSound().playSE(mainObj, SoundPlayer.SE_CUR_SELECT);
						
						// Only the finish row (13) opens the confirmation view. Rows 0 to 12
						// toggle a setting and row 14 resets data, and both refresh the check
						// marks.
						if(KIND_FIN == RULE_PARAM[select][RULE_KIND]){
							setConfScreen(mainObj);
							a.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
							state = ST_CONF;
						}else{
							setting(mainObj, select);
							showCheckMark(mainObj);
						}
						// Leaving the switch here skips the cursor animation update for this
						// frame.
						break;
					}
				}
				//アニメーション更新
				if(aSpr[ANIMA_CUR_BOX] != null) {
					a.getAnima().update(aSpr[ANIMA_CUR_BOX]);
				}
				if(aSpr[ANIMA_CUR_BTN] != null) {
					a.getAnima().update(aSpr[ANIMA_CUR_BTN]);
				}
				break;
			case ST_CONF:
				// When the dialog returns false, select 0 goes to TASK_FREE with MODE_NONE. Any
				// other choice clears the chosen character number and uses MODE_FREE.
				if(getDialog().update(mainObj) == false) {
					if(getDialog().select == 0) {
						nextTask = Appli.TASK_FREE;
						nextMode = Appli.MODE_NONE;
					}else{
						//キャラ選択確認画面へ
						a.getData().initSelectCharaNo();
						nextTask = Appli.TASK_FREE;
						nextMode = Appli.MODE_FREE;
					}
					state = ST_SETNEXT;
				}
				break;
			// Saves game data, stops BGM and passes the chosen task and mode to Appli; the next
			// call then hits ST_END and returns false.
			case ST_SETNEXT:
				a.getData().save(mainObj);
				a.getSound().stopBGM(mainObj);
				a.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				a.setNextTask(nextTask, nextMode);
				state = ST_END;
				break;
			case ST_END:
				return false;
		}
		return true;
	}

	
	
	
	/**
	 * Returns false only when the rule text has no lines, which happens before any array is
	 * allocated. Otherwise it creates all screen resources, leaving both cursors hidden until the
	 * first touch.
	 */
	private boolean init(Object mainObj)
	{
		Appli a = (Appli)mainObj;
		
		//ルール説明テキスト
		File f  = a.loadFile(PATH_RULE);
		// The file bytes are copied into a String before releaseFile, so lbRule stays readable
		// after the file is released.
		lbRule = new LineBuffer(new String(f.get()));
		a.releaseFile(PATH_RULE);
		if(lbRule.GetLineCount() <= 0){
			return false;
		}

		//=====================================================================
		//					【リソースロード】
		//=====================================================================
		a.loadImage(RESID_FRM_MSG_S, "res/frm_msg_s.gif");
		a.loadImage(RESID_BOX, "res/checkBox.gif");		//空枠
		a.loadImage(RESID_BOX_SEL, "res/checkBoxSel.gif");	//選択中の枠
		a.loadImage(RESID_CHECK, "res/mark_check.gif");	//チェックマーク
		a.loadImage(RESID_FRM, "res/frm_rule_btn.gif");	//説明画面枠
		a.loadImage(RESID_BTN_FIN, "res/btn_rule_finish.gif");	//ボタン完了
		a.loadImage(RESID_BTN_INIT, "res/btn_rule_init.gif");		//ボタン初期化
		a.loadImage(RESID_FRM_MINI_PC, "res/frm_rule_conf_pc.gif");		//PCキャラ枠
		a.loadImage(RESID_FRM_MINI_COM, "res/frm_rule_conf_com.gif");		//COMキャラ枠
		
		a.loadImage(RESID_H2_CHARA, "res/h2_character.gif");
		a.loadImage(RESID_H2_FORM, "res/h2_form.gif");
		a.loadImage(RESID_H2_RULE, "res/h2_rule.gif");

		
		//=====================================================================
		//						【リソース作成】
		//=====================================================================
		//各リソース作成
		sprC = new SpriteCont[SPRC_NUM];
		spr = new Sprite[SPR_NUM];
		charaSpr = new CCSprite[C_SPR_NUM];
		aSpr = new AnimaSprite[ANIMA_NUM];
		font = new Font[FONT_NUM];
		touch = new Touch[TOUCH_NUM];

		//	親クラス
		initBase(mainObj, 3, "res/h1_rule.gif");
		
		//空間リソース作成	冒頭メッセージ
		sprC[SPRC_FRM_MSG_S] = a.createSpriteCont(RESID_FRM_MSG_S, 3);
		sprC[SPRC_FRM_MSG_S].setPriority(PRI_FRM);
		{
			sprC[SPRC_FRM_MSG_S].setInfo(0, POS_FRM_S[0][0], POS_FRM_S[0][1], 0, 0, 0, SIZE_FRM_S_W, SIZE_FRM_S_H, 0, 0xFF);
			sprC[SPRC_FRM_MSG_S].setInfo(1, POS_FRM_S[1][0], POS_FRM_S[1][1], 0, 0, 0, SIZE_FRM_S_W, SIZE_FRM_S_H, 0, 0xFF);
			sprC[SPRC_FRM_MSG_S].setInfo(2, POS_FRM_S[2][0], POS_FRM_S[2][1], 0, 0, 0, SIZE_FRM_S_W, SIZE_FRM_S_H, 0, 0xFF);
		}
		// Flag 1 is cleared on the first title frame and the character heading, and setConfScreen
		// sets it again on all three frame and heading sprites.
		spr[SPR_S_FRM1] = a.createSprite(RESID_FRM_MSG_S, false);
		{
			spr[SPR_S_FRM1].setPos(POS_FRM_S[0][0], POS_FRM_S[0][1]);
			spr[SPR_S_FRM1].setPriority(PRI_FRM);
			spr[SPR_S_FRM1].clearFlag(1);
		}
		spr[SPR_S_FRM2] = a.createSprite(RESID_FRM_MSG_S, false);
		{
			spr[SPR_S_FRM2].setPos(POS_FRM_S[1][0], POS_FRM_S[1][1]);
			spr[SPR_S_FRM2].setPriority(PRI_FRM);
		}
		spr[SPR_S_FRM3] = a.createSprite(RESID_FRM_MSG_S, false);
		{
			spr[SPR_S_FRM3].setPos(POS_FRM_S[2][0], POS_FRM_S[2][1]);
			spr[SPR_S_FRM3].setPriority(PRI_FRM);
		}
		
		spr[SPR_H2_CHARA] = a.createSprite(RESID_H2_CHARA, false);
		{
			spr[SPR_H2_CHARA].setPos(POS_FRM_S[0][0], POS_FRM_S[0][1]);
			spr[SPR_H2_CHARA].setPriority(PRI_FONT);
			spr[SPR_H2_CHARA].clearFlag(1);
		}
		spr[SPR_H2_FORM] = a.createSprite(RESID_H2_FORM, false);
		{
			spr[SPR_H2_FORM].setPos(POS_FRM_S[1][0], POS_FRM_S[1][1]);
			spr[SPR_H2_FORM].setPriority(PRI_FONT);
		}
		spr[SPR_H2_RULE] = a.createSprite(RESID_H2_RULE, false);
		{
			spr[SPR_H2_RULE].setPos(POS_FRM_S[2][0], POS_FRM_S[2][1]);
			spr[SPR_H2_RULE].setPriority(PRI_FONT);
		}
		
		
		
		//空間リソース作成	ルール説明
		sprC[SPRC_BOX] = a.createSpriteCont(RESID_BOX, 13);
		sprC[SPRC_BOX].setPriority(PRI_FRM);
		
		sprC[SPRC_CHECK] = a.createSpriteCont(RESID_CHECK, 13);
		sprC[SPRC_CHECK].setPriority(PRI_CHECK);
		
			int i;
			// Covers rows 0 to 12, TOUCH_NUM minus the two button rows; after the loop i is 13,
			// the finish row.
			for(i = 0;i < (TOUCH_NUM-2);i++){
				
				//空枠
				sprC[SPRC_BOX].setInfo(i, RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y], 0, 0, 0, SIZE_BOX_W, SIZE_BOX_H, 1, 0xFF);
				
				//チェックマーク
				sprC[SPRC_CHECK].setInfo(i, RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y]+POS_CHECK_RY, 0, 0, 0, SIZE_CHECK_W, SIZE_CHECK_H, 0, 0xFF);
				
				touch[i] = a.createTouch(i);
				// The hit area starts 48 px right of the box and spans 128 by 48; for row 2 at x
				// 32 that is x 80.
				touch[i].setParam(RULE_PARAM[i][RULE_POS_X]+48, RULE_PARAM[i][RULE_POS_Y], 128, 48);
				
					
				font[i] = a.createFont(FONT_RULE);
				font[i].setColor(0xFF, 0xFF, 0xFF);
				// The label sits just right of the 32 px box and 12 px above its y; for row 2 that
				// is (64, 221).
				font[i].setPos(RULE_PARAM[i][RULE_POS_X] + SIZE_BOX_W, RULE_PARAM[i][RULE_POS_Y]-12);
				font[i].setPriority(PRI_FONT);
				font[i].string = lbRule.GetLine(MSG_ITEM + i);
				
			}
			
			//チェックボックス用カーソル
			{
				// The box cursor is created at (0,0) and hidden, because moveCursor positions it
				// on the first hit.
				aSpr[ANIMA_CUR_BOX] = a.getAnima().createSprite(mainObj, 1, RESID_BOX_SEL,  0, 0, PRI_CURSOR);
				a.getAnima().setImageSize(mainObj, aSpr[ANIMA_CUR_BOX], 1, SIZE_BOX_W, SIZE_BOX_H, COMA_BOX);	//コマ配列登録
				a.getAnima().createInputData(aSpr[ANIMA_CUR_BOX], 1);
				a.getAnima().setInputData(aSpr[ANIMA_CUR_BOX], 0, GameData.ANIMA_CUR_DATA, -1);
				a.getAnima().startUp(aSpr[ANIMA_CUR_BOX], 0, -1);
				a.getAnima().update(aSpr[ANIMA_CUR_BOX]);
				a.getAnima().show(aSpr[ANIMA_CUR_BOX], false);
			}
			
			// i is 13 here, so the finish button takes row 13's coordinates; i++ below moves to
			// row 14 for the initialise button.
			spr[SPR_BTN_FIN] = a.createSprite(RESID_BTN_FIN, false);
			spr[SPR_BTN_FIN].setPos(RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y]);
			spr[SPR_BTN_FIN].setPriority(PRI_FRM);
			// The two button touches get ids 13 and 14 through the KIND constants, matching their
			// row indices.
			touch[i] = a.createTouch(KIND_FIN);
			touch[i].setParam(RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y], SIZE_FRM_RULE_W-2, 44);

			i++;
			spr[SPR_BTN_INIT] = a.createSprite(RESID_BTN_INIT, false);
			spr[SPR_BTN_INIT].setPos(RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y]);
			spr[SPR_BTN_INIT].setPriority(PRI_FRM);
			touch[i] = a.createTouch(KIND_INIT);
			touch[i].setParam(RULE_PARAM[i][RULE_POS_X], RULE_PARAM[i][RULE_POS_Y], SIZE_FRM_RULE_W-2, 44);

			
			{
				// select still holds KIND_FIN, so the button cursor starts at the finish button's
				// coordinates, hidden.
				aSpr[ANIMA_CUR_BTN] = a.getAnima().createSprite(mainObj, 1, RESID_FRM,  RULE_PARAM[select][RULE_POS_X], RULE_PARAM[select][RULE_POS_Y], PRI_CURSOR);
				a.getAnima().setImageSize(mainObj, aSpr[ANIMA_CUR_BTN], 1, SIZE_FRM_RULE_W, SIZE_FRM_RULE_H, COMA_FRM_RULE);	//コマ配列登録
				a.getAnima().createInputData(aSpr[ANIMA_CUR_BTN], 1);
				a.getAnima().setInputData(aSpr[ANIMA_CUR_BTN], 0, GameData.ANIMA_CUR_DATA, -1);
				a.getAnima().startUp(aSpr[ANIMA_CUR_BTN], 0, -1);
				a.getAnima().update(aSpr[ANIMA_CUR_BTN]);
				a.getAnima().show(aSpr[ANIMA_CUR_BTN], false);
			}
			
			
			// Sets each check mark from the current system values before the screen is first
			// drawn.
			showCheckMark(mainObj);
			
			//メッセージ関連
			{
				for(i = 0; i < 4; ++ i) {
					setFontMsg(i,lbRule.GetLine(MSG_EXP + 1 + i));
				}
			}
			
			//パーティキャラクター表示
			spr[SPR_FRM_MINI] = a.createSprite(RESID_FRM_MINI_PC, false);
			for (i = 0; i < 3; i++) {
				spr[SPR_FRM_MINI + 1 + i] = a.createSprite(RESID_FRM_MINI_COM, false);
			}

			for(i = 0;i < C_SPR_NUM;i ++){
				final int xBase = i * INTE_FRM_MINI + POS_FRM_MINI_X;
				spr[SPR_FRM_MINI + i].setPos(xBase, 167);
				spr[SPR_FRM_MINI + i].setPriority(PRI_CURSOR);
				spr[SPR_FRM_MINI + i].clearFlag(1);
				
				//CCSprite作成
				charaSpr[C_SPR_MINI + i] = new CCSprite(a.getData().cData[i]);
				// Image ids advance with the slot, e.g. slot 2 uses RESID_MINI+2 (32) and
				// RESID_MINI_ME+2 (34+2=36), placed at x 300.
				charaSpr[C_SPR_MINI + i].create(mainObj, CCSprite.KIND_MINI, CCData.IMG_MINI_TSUJO, RESID_MINI + i, RESID_MINI_ME + i, xBase, POS_FRM_MINI_Y, PRI_FRM);
				
				// Created hidden; setConfScreen shows them when the confirmation view opens.
				charaSpr[C_SPR_MINI + i].show(mainObj, CCSprite.KIND_MINI, false);
			}
			
		System.out.println("TRule.init end.");

		return true;
	}

	private void moveCursor(Object mainObj, int sel)
	{
		Appli a = (Appli)mainObj;
		final int preSelect = this.select;
		// A -1 keeps the current row; the move sound plays only when the row actually changes, so
		// repeated drag hits on one item stay silent.
		this.select = (-1 != sel) ? sel : this.select;
		if(preSelect != this.select)
			a.getSound().playSE(mainObj, SoundPlayer.SE_CUR_MOVE);
		
		// Button rows (13 and 14) show the frame-shaped button cursor; every other row hides it
		// and shows the box cursor instead, so only one cursor is ever visible.
		if(KIND_FIN == RULE_PARAM[select][RULE_KIND] || KIND_INIT == RULE_PARAM[select][RULE_KIND]){
			//ルール説明 ボタン アニメーション
			a.getAnima().show(aSpr[ANIMA_CUR_BOX], false);
			aSpr[ANIMA_CUR_BTN].setPos(RULE_PARAM[select][RULE_POS_X], RULE_PARAM[select][RULE_POS_Y]);
			a.getAnima().show(aSpr[ANIMA_CUR_BTN], true);
			
		}else{
			//枠
			a.getAnima().show(aSpr[ANIMA_CUR_BTN], false);
			aSpr[ANIMA_CUR_BOX].setPos(RULE_PARAM[select][RULE_POS_X], RULE_PARAM[select][RULE_POS_Y]);
			a.getAnima().show(aSpr[ANIMA_CUR_BOX], true);
			
		}
		
		//メッセージ
		for(int i= 0; i < 4; ++ i) {
			// Replaces the four explanation lines with the block for the new row, as laid out
			// under MSG_EXP.
			setFontMsg(i,lbRule.GetLine(MSG_EXP + select*MSG_EXP_LINE_NUM + (i+1)));
		}
	}

	/**
	 * Never called for the finish row, because update routes that row to the confirmation view
	 * first.
	 */
	private void setting(Object mainObj, int select)
	{
		Appli a = (Appli)mainObj;
		
		if(KIND_INIT == RULE_PARAM[select][RULE_KIND]){
			a.getData().initDataSub() ;
		}else{
			// Flips the stored value with (v+1)%2: 0 becomes 1 and 1 becomes 0. Rows 0 and 1 share
			// index 4, so tapping either one flips that single value.
			final int num = (a.getData().getSysInfo2()[RULE_PARAM[select][RULE_SYSINFO2]] + 1) % 2;
			a.getData().setSysInfo2(RULE_PARAM[select][RULE_SYSINFO2], num);
		}
	}
	
	/**
	 * Scans rows 0 to 12 and sets flag 1 on the check cells whose setting is on, where a set flag
	 * means the check is shown.
	 */
	private void showCheckMark(Object mainObj){
		Appli a = (Appli)mainObj;
		
		for(int i = 0;i < (TOUCH_NUM-2);i++){
			// For the form pair, value 0 checks cell i and unchecks cell i+1, and any other value
			// does the reverse.
			if(RULE_PARAM[i][RULE_KIND] == KIND_FORM){
				if(a.getData().getSysInfo2()[RULE_PARAM[i][RULE_SYSINFO2]] == 0){
					sprC[SPRC_CHECK].setInfoFlag(i, 1);
					sprC[SPRC_CHECK].clearInfoFlag(i+1, 1);
				}else{
					sprC[SPRC_CHECK].clearInfoFlag(i, 1);
					sprC[SPRC_CHECK].setInfoFlag(i+1, 1);
				}
				// Skips the second row of the pair; this relies on the two form rows being
				// adjacent and on that row not being KIND_RULE.
				i++;
			}
			// Rule rows show their check only when the stored value is non-zero.
			if(KIND_RULE == RULE_PARAM[i][RULE_KIND]){
				if(a.getData().getSysInfo2()[RULE_PARAM[i][RULE_SYSINFO2]] == 0){
					sprC[SPRC_CHECK].clearInfoFlag(i, 1);
				}else{
					//✓
					sprC[SPRC_CHECK].setInfoFlag(i, 1);
				}
			}
		}
	}
	
	
	/**
	 * Moves the existing select-screen graphics to confirmation coordinates instead of building
	 * new ones; touch areas keep their select-screen positions.
	 */
	private void setConfScreen(Object mainObj){
		Appli a = (Appli)mainObj;
		
		//メインスプライト
		for(int i = 0; i < 3; i++){
			// Column pairs 2 and 3 of POS_FRM_S hold the confirmation-screen centres.
			final int x = POS_FRM_S[i][2];
			final int y = POS_FRM_S[i][3];
			
			// Flag 1 is cleared on the three container cells and set on the matching standalone
			// frame and heading sprites.
			sprC[SPRC_FRM_MSG_S].setInfoPos(i, x, y);
			sprC[SPRC_FRM_MSG_S].clearInfoFlag(i, 1);
			
			spr[i+SPR_H2_CHARA].setPos(x, y);
			spr[i+SPR_H2_CHARA].setFlag(1);
			
			spr[i+SPR_S_FRM1].setPos(x, y);
			spr[i+SPR_S_FRM1].setFlag(1);
		}
		
		// Sets flag 1 on all four party frames and shows the character sprites that init created
		// hidden.
		for(int i = 0; i < C_SPR_NUM; ++ i){
			spr[SPR_FRM_MINI + i].setFlag(1);
			charaSpr[C_SPR_MINI + i].show(mainObj, CCSprite.KIND_MINI, true);
		}
		
		// Rows 0 to 12 move to their confirmation coordinates; for example row 2 goes from
		// (32,233) to (32,385).
		for(int i = 0;i < 13;i++){
			final int x = RULE_PARAM[i][RULE_CONF_POS_X];
			final int y = RULE_PARAM[i][RULE_CONF_POS_Y];
			
			//空枠
			sprC[SPRC_BOX].setInfoPos(i, x, y);
			
			//チェックマーク
			sprC[SPRC_CHECK].setInfoPos(i, x, y+POS_CHECK_RY);
				
			font[i].setPos(x + SIZE_BOX_W, y-12);
			
		}
		
		
		// Recomputes the check marks so their visibility matches the values after the move.
		showCheckMark(mainObj);
		
		a.getAnima().show(aSpr[ANIMA_CUR_BOX], false);
		// Clears flag 1 on both buttons and hides both cursors, leaving only the summary and the
		// dialog.
		spr[SPR_BTN_FIN].clearFlag(1);
		spr[SPR_BTN_INIT].clearFlag(1);
		
		a.getAnima().show(aSpr[ANIMA_CUR_BTN], false);
		
		changeBtmSpace(mainObj, true);
		for(int i = 0; i < 4; ++ i) {
			getDialog().setMessage(i, lbRule.GetLine(MSG_CONF+i));
		}
	}
}
