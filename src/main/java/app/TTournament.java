/*
 * Runs one stage of the tournament flow as a frame-driven state machine: the first update call
 * runs init, which loads images, builds the sprites and picks the starting state from the saved
 * tour_state. On the prologue and epilogue, touches page through the character's story; on the
 * other paths, a member list of the player and three opponents is shown. From there, each touch
 * slides in one opponent's waist-up image with its lines, and after the third the flow hands off
 * to TASK_TOURNAMENT. The state and nextState fields work with the shared fade: a fade-out
 * rebuilds the sprites for nextState, and the following fade-in makes nextState the live state.
 * Every exit goes through ST_SETNEXT, which passes nextTask and nextMode to the app once, then
 * ST_END, where update returns false; destructor then frees everything init built.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

//------------------------------------------------------------------------------------------------------------
//          大会進出の表示
//------------------------------------------------------------------------------------------------------------
public class TTournament extends TRuleBase {
	// タスク ＝＝＝＝＝
	private static final int ST_END = 0x00000063;
	/**
	 * ST_SETNEXT and ST_END are the two exit states; the per-frame character updates skip them,
	 * and only ST_END makes update return false.
	 */
	private static final int ST_SETNEXT = 0x00000062;

	private static final int ST_INIT = 0x00000000;
	private static final int ST_FADE_OUT = 0x00000001;
	/**
	 * ST_FADE_OUT and ST_FADE_IN always run as a pair around nextState: the fade-out prepares the
	 * sprites for nextState, and the fade-in commits it.
	 */
	private static final int ST_FADE_IN = 0x00000002;
	private static final int ST_FAN_WAIT = 0x00000003;
	private static final int ST_STORY = 0x00000004;
	private static final int ST_MEMBER = 0x00000005;
	private static final int ST_EPI_CONF = 0x00000006;
	private static final int ST_WORD = 0x00000007;
	private static final int ST_GETNEW = 0x00000008;
	private static final int ST_SLIDE_IN = 0x00000009;
	private static final int ST_SLIDE_OUT = 0x0000000a;
	private static final int ST_SLIDE_WAIT = 0x0000000b;

	private static final int SPR_BG = 0x0;
	private static final int SPR_BG_MASK = SPR_BG + 1;
	private static final int SPR_BG_MONITOR = SPR_BG_MASK + 1;
	private static final int SPR_BG_FONT = SPR_BG_MONITOR + 1;
	/**
	 * SPR_BG_FONT takes two slots (3 and 4) for the scrolling strip, so the name frame is 5 and
	 * SPR_HEAD is 6.
	 */
	private static final int SPR_FRM_NAME = SPR_BG_FONT + 2;
	private static final int SPR_HEAD = SPR_FRM_NAME + 1;
	/**
	 * The mini frames use slots 12 to 15, one per charaSpr slot, which is why SPR_NUM is 16;
	 * SPR_GETNEW uses slots 8 and 9.
	 */
	private static final int SPR_FRM_MINI = 12;
	private static final int SPR_LETTER = 11;
	private static final int SPR_STAR = 10;
	private static final int SPR_BG_GETNEW = 7;
	private static final int SPR_GETNEW = 8;
	private static final int SPR_NUM = 16;

	private static final int RESID_BG = 19;
	private static final int RESID_BG_MONITOR = 20;
	private static final int RESID_BG_FONT = 21;
	private static final int RESID_FRM_MINI = 41;
	private static final int RESID_FRM_NAME = 22;
	private static final int RESID_METEOR = 24;
	private static final int RESID_GETNEW = 23;
	/**
	 * Ids for each character are offset by its charaSpr index 0..3: waist-up 25..28, faces 29..32,
	 * minis 33..36 and RESID_MINI_ME 37..40. RESID_FRM_MINI uses 41 for the player's frame and 42
	 * for the opponents'.
	 */
	private static final int RESID_WU = 25;
	private static final int RESID_WU_FACE = 29;
	private static final int RESID_MINI = 33;
	private static final int RESID_MINI_ME = 37;
	private static final int RESID_HEAD_BG = 46;
	private static final int RESID_LETTER = 45;

	private static final int PRI_BG = 480;
	private static final int PRI_BG_MASK = PRI_BG + 8;
	private static final int PRI_BG_MONITOR = 504;
	private static final int PRI_BG_FONT = 496;
	private static final int PRI_NAME = 224;
	/**
	 * Derived values: PRI_DLOG 192, PRI_FRM_MINI 256, PRI_MINI 288, PRI_FRM_NAME 320, PRI_WU 352
	 * and PRI_METEOR 480.
	 */
	private static final int PRI_DLOG = PRI_BG - 288;
	private static final int PRI_FRM_MINI = PRI_DLOG + 64;
	private static final int PRI_MINI = PRI_FRM_MINI + 32;
	private static final int PRI_FRM_NAME = PRI_FRM_MINI + 64;
	private static final int PRI_WU = PRI_BG - 128;
	private static final int PRI_METEOR = PRI_BG;

	/**
	 * Both initWaistUp and initMiniChar add C_SPR_MINI to the slot index, so one CCSprite holds
	 * both the waist-up and the mini image of a character. C_SPR_NUM is the player plus three
	 * opponents.
	 */
	private static final int C_SPR_MINI = 0;
	private static final int C_SPR_NUM = 4;
	private static final int ONE_PAGE_LINE_NUM = 5;		// 一ページ(一文脈)の行数
	/**
	 * meteorUpdate starts a meteor when nextInt() % 15 is 0 or 1. The remainder can be negative,
	 * so only those two values trigger it.
	 */
	private static final int ANIMA_FREQUENCY = 15;		// アニメーションの出現頻度
	private static final int COMA_METEOR = 5;

  //------------------------------------------------------------------------------------------------------------
  //    コンストラクタ
	//------------------------------------------------------------------------------------------------------------
	public TTournament() {
  	super();

		return;
  }

  //------------------------------------------------------------------------------------------------------------
  //    終了
	//------------------------------------------------------------------------------------------------------------
	@Override
	public void destructor(Object mainObj) {
		// Expects init to have run, since spr, charaSpr, font and sDlog are used here without null
		// checks on the arrays or objects.
		Appli target = (Appli)mainObj;

		// After the base release, only non-null slots are freed, because some slots (the letter,
		// the get-new sprites, opponents on the epilogue) are created only on certain paths.
		release(mainObj);

		for (int I=0; I<spr.length; I++) {
			if (spr[I] != null) {
				target.destroySprite(spr[I]);
			}
		}
		spr = null;
		for (int I=0; I<charaSpr.length; I++) {
			if (charaSpr[I] != null) {
				charaSpr[I].releaseAll(mainObj);
			}
		}
		charaSpr = null;
		if (sprAnima != null) {
			sprAnima.release(mainObj);
			sprAnima = null;
		}
		target.destroyFont(font);
		font = null;
		sDlog.release(mainObj);
		sDlog = null;

		// The resource reset comes last, after every sprite, font, animation and dialog built from
		// the loaded images has been released.
		target.getData().initResource(mainObj);
		return;
	}

  //------------------------------------------------------------------------------------------------------------
  // アップデート
	//------------------------------------------------------------------------------------------------------------
	@Override
	public boolean update(Object mainObj) {
		Appli target = (Appli)mainObj;
	
		// キャラクタのアップデート===============
		if (state != ST_INIT && ST_SETNEXT != state && ST_END != state) {
			// Skipped in ST_INIT because charaSpr is still null before init. Each existing slot
			// has both its mini and waist-up parts updated every frame, whether shown or not.
			for (int I=0; I<charaSpr.length; I++) {
				if (charaSpr[I] != null) {
					charaSpr[I].updateMe(mainObj, CCSprite.KIND_MINI, true, false);
					charaSpr[I].updateMe(mainObj, CCSprite.KIND_WU, true, false);
				}
			}
		}

		// One case runs per frame. After the switch, the background, the font strip and the push
		// indicator are updated for every state except ST_END and a failed ST_INIT, which return
		// before them.
		switch(state) {
			case ST_INIT: //----------------------------------------------------------------------------
				if (!init(mainObj)) {
					target.setAppliEnd();
					return false;
				}

				// init leaves state at ST_STORY for TOUR_PRO and TOUR_EPI and at ST_MEMBER otherwise;
				// the story path is entered through a fade-in that returns to it.
				if (state == ST_STORY) {
					target.getFade().setFadeType(mainObj, FadeControl.FADE_IN);
					// In the epilogue the BGM is stopped so SE_FANFARE can play after the
					// fade, followed by the 1500 ms wait.
					if (target.getData().tour_state == GameData.TOUR_EPI) {
						target.getSound().stopBGM(mainObj);
					} else {
						target.getSound().playBGM(mainObj, SoundPlayer.BGM_JNGL_PRO);
					}
					nextState = state;
					state = ST_FADE_IN;
				} else {
					target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				}
				break;

			case ST_FADE_OUT: //-------------------------------------------------------------
				// Waits until the fade's update returns false, then moves to ST_FADE_IN. While the
				// screen is covered, it rebuilds the display for nextState and keeps nextState so
				// that ST_FADE_IN can commit it.
				if (!target.getFade().update(mainObj)) {
					state = ST_FADE_IN;

					// 予戦表の表示へ ------------------------
					if (ST_MEMBER == nextState) {
						// Reached only through setYosenReady on the prologue, where init built all
						// four charaSpr slots, so the loop can touch each slot. The sprite setup
						// matches the member branch at the end of init, and the name and message
						// lines are cleared.
						target.getFade().setFadeType(mainObj, FadeControl.FADE_IN_RAN);
						if (spr[SPR_LETTER] != null) {
							spr[SPR_LETTER].clearFlag(1);		// 非表示
						}
						showBg(false);
						spr[SPR_BG].setFlag(1);
						spr[SPR_BG_MASK].setFlag(1);
						spr[SPR_BG_MONITOR].setFlag(1);
						spr[SPR_BG_FONT].setFlag(1);
						spr[SPR_BG_FONT+1].setFlag(1);
						spr[SPR_HEAD].setFlag(1);
						for (int I=0; I<C_SPR_NUM; I++) {
							charaSpr[I].show(mainObj, CCSprite.KIND_MINI, true);		// 三頭身表示
							spr[SPR_FRM_MINI+I].setFlag(1);		// ミニチャラREC表示
						}
						charaSpr[0].show(mainObj, CCSprite.KIND_WU, false);
						font.string = "";
						for (int I=0; I<4; I++) {
							setFontMsg(I, "");
						}
						target.getSound().playBGM(mainObj, SoundPlayer.BGM_TOUR);

					// 新キャラの表示へ ------------------------
					} else if (ST_GETNEW == nextState) {
						// Reached from epilogueEnd when bGetNew was still set. Slot 1 holds the
						// waist-up of the new character that init found, and it replaces the
						// player's image under the two fixed lines of text.
						target.getFade().setFadeType(mainObj, FadeControl.FADE_IN);
						charaSpr[0].show(mainObj, CCSprite.KIND_WU, false);
						setPosScrollBg(mainObj, -1, -1);

						spr[SPR_BG_GETNEW].setFlag(1);
						spr[SPR_GETNEW].setFlag(1);
						spr[SPR_GETNEW+1].setFlag(1);
						charaSpr[1].show(mainObj, CCSprite.KIND_WU, true);
						font.string = "";
						setFontMsg(0, "新しいキャラクターが");
						setFontMsg(1, "選択可能になりました！");
						setFontMsg(2, "");
						setFontMsg(3, "");
						target.getSound().playBGM(mainObj, SoundPlayer.BGM_GETNEW);
					} else {
						target.getFade().setFadeType(mainObj, FadeControl.FADE_IN);
					}
				}
				break;

			case ST_FADE_IN: //-------------------------------------------------------------
				// When the fade-in finishes, nextState becomes the live state and is reset to -1,
				// so any later fade must set it again.
				if (!target.getFade().update(mainObj)) {
					state = nextState;
					nextState = -1;

					// On the epilogue, ST_FAN_WAIT is inserted before the story, reusing nextState
					// to remember ST_STORY.
					if (ST_STORY == state) {
						if (target.getData().tour_state == GameData.TOUR_EPI) {
							target.getSound().playSE(mainObj, SoundPlayer.SE_FANFARE);
							nextState = ST_STORY;
							state = ST_FAN_WAIT;
						} else {
							target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
						}
					} else if (ST_GETNEW == state) {
						target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					} else if (ST_MEMBER == state) {
						target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					}
				}
				break;

			case ST_FAN_WAIT: //-------------------------------------------------------------
				// fanCnt is a millisecond timer here; once set to 1 it becomes the flag ST_STORY
				// uses to start BGM_JNGL_EPI after sound channel 1 has stopped.
				fanCnt += target.elapsedTime;
				if (fanCnt >= 1500) {
					target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
					fanCnt = 1;
					state = nextState;
					nextState = -1;
				}
				break;

			case ST_STORY: //-------------------------------------------------------------------------
				// Only the epilogue path sets fanCnt to 1, and it drops to 0 after BGM_JNGL_EPI
				// starts, so this runs once.
				if (1 == fanCnt) {
					if (target.getSound().isSoundStop(mainObj, 1)) {
						target.getSound().playBGM(mainObj, SoundPlayer.BGM_JNGL_EPI);
						fanCnt = 0;
					}
				}

				// Each touch release turns one page of ONE_PAGE_LINE_NUM lines. For example, 15
				// prologue lines give pageNum 3, so pages 0 to 2 are shown, and the touch on page
				// 2 makes pageCount 3 and leaves for the member list.
				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					// On the paths into ST_STORY, nextState is -1, so the letter, if it was
					// created, is hidden by the first page turn.
					if (ST_MEMBER != nextState && spr[SPR_LETTER] != null) {
						spr[SPR_LETTER].clearFlag(1);
					}
					charaSpr[0].show(mainObj, CCSprite.KIND_WU, true);
					pageCount++;

					if (target.getData().tour_state == GameData.TOUR_PRO) {
						if (pageNum <= pageCount) {
							setYosenReady(mainObj);
						} else {
							setStory(target.getData().cData[0].strPro, pageCount);
						}
					} else {
						// On the last epilogue page, the title softkey is offered unless a new
						// character is still pending.
						if ((pageNum-1) == pageCount) {
							if (!target.getData().bGetNew) {
								target.setSoftkey(PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE);
							}
						}
						if (pageNum <= pageCount) {
							epilogueEnd(mainObj);
						} else {
							setStory(target.getData().cData[0].strEpi, pageCount);
						}
					}
				}
				break;

			case ST_MEMBER: //-------------------------------------------------------------------------
				meteorUpdate(mainObj);

				target.getSound().playBGM(mainObj, SoundPlayer.BGM_TOUR);

				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					spr[SPR_HEAD].clearFlag(1);
					showBaseHeader(true);
					for (int I=0; I<C_SPR_NUM; I++) {
						charaSpr[I].show(mainObj, CCSprite.KIND_MINI, false);		// ミニチャラREC消去
						spr[SPR_FRM_MINI+I].clearFlag(1);
					}
					// pageCount now counts opponents 0..2. setNextChara shows charaSpr[1], and
					// slidePosX starts 480 right of the 240 centre (at 720) for ST_SLIDE_IN to
					// move it in.
					pageCount = 0;
					setNextChara(mainObj, pageCount);
					slidePosX = posX + 480;
					state = ST_SLIDE_IN;
				}
				break;

			case ST_EPI_CONF: //-------------------------------------------------------------------------
				if (!sDlog.update(mainObj)) {
					if (sDlog.select == DialogSys.SELECT_YES) {
						epilogueEnd(mainObj);
						returnTitle(mainObj);
					} else {
						sDlog.show(mainObj, false);
						target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
						state = ST_STORY;
					}
				}
				break;

			case ST_WORD: //-------------------------------------------------------------------------
				// Every frame this rewrites the opponent's name and lines strMsg[25..28]. On a
				// touch they are cleared before pageCount moves on.
				NextCharaMes(mainObj, pageCount, true);
				meteorUpdate(mainObj);
				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					// Touches on either softkey area are ignored, so only a touch elsewhere
					// advances to the next opponent.
					if (!target.isHitSoftKey(Appli.SOFTKEY_L) && !target.isHitSoftKey(Appli.SOFTKEY_R)) {
						NextCharaMes(mainObj, pageCount, false);
						pageCount++;
						// pageCount 0..2 walks the three opponents in cData[1..3]; after the
						// third, control goes to TASK_TOURNAMENT.
						if (2 < pageCount) {
							nextTask = Appli.TASK_TOURNAMENT;
							nextMode = Appli.MODE_NONE;
							state = ST_SETNEXT;
						} else {
							// The slide-out starts from the centre x of 240.
							slidePosX = posX;
							state = ST_SLIDE_OUT;
						}
					}
				}
				break;

			case ST_GETNEW: //-------------------------------------------------------------------------
				// A touch goes to the title at once, even while the two labels below are still
				// moving.
				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					nextTask = Appli.TASK_TITLE;
					nextMode = Appli.MODE_NONE;
					state = ST_SETNEXT;
				}

				{//=============================
					int facePat[][] = {{1, 2, 0},
																		{4, 3, 0}
																		};
					int faceWait[][] = {{1, 1, 0},
																		{2, 2, 2}
																		};
					int speed = 20;

					// The two copies of the label start at x -234 and 714. While both are outside
					// 180..300 they move 110 per frame, and after that 20: the left copy goes
					// -124, -14, 96, 206, 226, 246 and is clamped to 240, while the right copy
					// goes 604, 494, 384, 274, 254, 234 and is clamped to 240, so both arrive on
					// the same frame.
					if (spr[SPR_GETNEW].posX <= 180 && spr[SPR_GETNEW+1].posX >= 300) {
						speed = 110;
					}

					if (spr[SPR_GETNEW].posX < 240) {
						spr[SPR_GETNEW].setPos(spr[SPR_GETNEW].posX + speed, spr[SPR_GETNEW].posY);
						if (spr[SPR_GETNEW].posX > 240) {
							spr[SPR_GETNEW].setPos(240, spr[SPR_GETNEW].posY);
							spr[SPR_GETNEW].clearFlag(1);
							spr[SPR_GETNEW].setAlpha(255);
						}
					}
					if (spr[SPR_GETNEW+1].posX > 240) {
						spr[SPR_GETNEW+1].setPos(spr[SPR_GETNEW+1].posX - speed, spr[SPR_GETNEW+1].posY);
						if (spr[SPR_GETNEW+1].posX < 240) {
							spr[SPR_GETNEW+1].setPos(240, spr[SPR_GETNEW+1].posY);
							spr[SPR_GETNEW+1].clearFlag(1);
							spr[SPR_GETNEW+1].setAlpha(255);
						}
					}

					// Once both copies meet, only the left copy is animated. It plays pattern row
					// 0 (frames 1, 2, 0) once, then switches to row 1 (4, 3, 0) and loops it,
					// advancing a frame when animaWait exceeds that frame's faceWait entry.
					if (spr[SPR_GETNEW].posX == spr[SPR_GETNEW+1].posX) {
						spr[SPR_GETNEW].clearFlag(1);

						if (animaWait > faceWait[anima][animaCnt]) {
							animaCnt++;
							animaWait = 0;
						}
						animaWait++;
						if (animaCnt >= (facePat[anima].length)) {
							animaCnt = 0;
							if (anima == 0) {
								anima = 1;
							}
						}
						// Each pattern is a 42-pixel band of the 472-wide strip, so pattern 4
						// reads from y 168.
						spr[SPR_GETNEW].setUV(0, facePat[anima][animaCnt]*42, 472, 42);
						spr[SPR_GETNEW].setFlag(1);
					}

				}//=============================
				break;

			case ST_SLIDE_IN: //-------------------------------------------------------------------------
				meteorUpdate(mainObj);

				if (slideWU(mainObj, true, pageCount+1, 250)) {
					state = ST_WORD;
				}

				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					if (!target.isHitSoftKey(Appli.SOFTKEY_L)) {
						target.isHitSoftKey(Appli.SOFTKEY_R);
					}
				}
				break;

			case ST_SLIDE_OUT: //-------------------------------------------------------------------------
				meteorUpdate(mainObj);

				// pageCount was already incremented in ST_WORD, so charaSpr[pageCount] is the
				// opponent just shown. setNextChara then shows charaSpr[pageCount+1], still at its
				// start x of 720, for the next ST_SLIDE_IN.
				if (slideWU(mainObj, false, pageCount, -200)) {
					state = ST_SLIDE_WAIT;
					setNextChara(mainObj, pageCount);
				}

				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					if (!target.isHitSoftKey(Appli.SOFTKEY_L)) {
						target.isHitSoftKey(Appli.SOFTKEY_R);
					}
				}
				break;

			case ST_SLIDE_WAIT: //-------------------------------------------------------------------------
				meteorUpdate(mainObj);

				// elapsedTime accumulates to a 300 ms pause before the next opponent slides in
				// from 720.
				wait += target.elapsedTime;
				if (wait >= 300) {
					wait = 0;
					slidePosX = posX + 480;
					state = ST_SLIDE_IN;
				}

				if (target.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
					if (!target.isHitSoftKey(Appli.SOFTKEY_L)) {
						target.isHitSoftKey(Appli.SOFTKEY_R);
					}
				}
				break;

			case ST_SETNEXT: //------------------------------------------------------------------------
				// Runs for one frame only. It stops the BGM, clears the softkeys and passes
				// nextTask and nextMode to the app before ST_END.
				target.getSound().stopBGM(mainObj);
				target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
				target.setNextTask(nextTask, nextMode);
				state = ST_END;
				break;

			case ST_END: //---------------------------------------------------------------------------
				return false;

			default: break;
		}	// end of switch(state)

		updateBg(mainObj);
		scrollBgFont(-1);

		// ソフトキー ====================================================
		if (ST_STORY == state || ST_WORD == state || ST_GETNEW == state || ST_MEMBER == state) {
			// The push indicator is shown only in the four states that wait for a touch.
			target.getAnima().show(getPush(), true);
			target.getAnima().update(getPush());
		} else {
			target.getAnima().show(getPush(), false);
		}

		return true;
	}

	//------------------------------------------------------------------------------------------------------------
  //    セットアップ
	//------------------------------------------------------------------------------------------------------------
	private boolean init(Object mainObj) {
		// Always returns true. It fills spr and charaSpr, sets pageNum for the story paths and
		// leaves state at ST_STORY (prologue and epilogue) or ST_MEMBER (every other tour_state).
		Appli target = (Appli)mainObj;
		String pathHead = "res/h1_pre.gif";
		String pathHeadBg = "res/h1_pre_bg.gif";
		int startID = 0;
		CCData cData;

		sDlog = new DialogSys(PRI_DLOG);
		sDlog.create(mainObj);
		sDlog.setMessage(DialogSys.LOG_TITLE);
		sDlog.show(mainObj, false);

		spr = new Sprite[SPR_NUM];
		charaSpr = new CCSprite[C_SPR_NUM];

		// The header images and the opponent offset depend on the round. Every other tour_state
		// keeps the prologue header and offset 0.
		if (target.getData().tour_state == GameData.TOUR_SEMIFINAL) {
			startID = 1;
			pathHead = "res/h1_semifinal.gif";
			pathHeadBg = "res/h1_semifinal_bg.gif";
		} else if (target.getData().tour_state == GameData.TOUR_FINAL) {
			startID = 2;
			pathHead = "res/h1_finals.gif";
			pathHeadBg = "res/h1_finals_bg.gif";
		}
		// Three opponents per round: strTourChara offset 0 by default, 3 for TOUR_SEMIFINAL and 6
		// for TOUR_FINAL (e.g. the finals read entries 6..8).
		startID *= 3;

		initBase(mainObj, 0, pathHead);
		setPosScrollBg(mainObj, 240, 273);

		// リソース読み込み ======================
		target.loadImage(RESID_BG, "res/bg_talk.gif");
		target.loadImage(RESID_BG_MONITOR, "res/bg_talk_monitor.gif");
		target.loadImage(RESID_BG_FONT, "res/bg_talk_font.gif");
		target.loadImage(RESID_FRM_MINI, "res/frm_rule_conf_pc.gif");
		target.loadImage(RESID_FRM_MINI+1, "res/frm_rule_conf_com.gif");
		target.loadImage(RESID_FRM_NAME, "res/bar_name.gif");
		target.loadImage(RESID_METEOR, "res/eff_shooting.gif");
		target.loadImage(RESID_HEAD_BG, pathHeadBg);

		// 背景 ===================
		spr[SPR_BG] = target.createSprite(RESID_BG, false);
		spr[SPR_BG].setPos(POS_BG_TALK_X, POS_BG_TALK_Y);
		spr[SPR_BG].setPriority(PRI_BG);
		spr[SPR_BG].clearFlag(1);

		// A colour-only sprite, created with id -1 and given a 480x130 UV rectangle in the
		// ScrollCosmosBg background colour.
		spr[SPR_BG_MASK] = target.createSprite(-1, true);
		spr[SPR_BG_MASK].setColor(ScrollCosmosBg.COLOR_BG[0], ScrollCosmosBg.COLOR_BG[1], ScrollCosmosBg.COLOR_BG[2]);
		spr[SPR_BG_MASK].setUV(0, 0, SIZE_BG_MASK_W, SIZE_BG_MASK_H);
		spr[SPR_BG_MASK].setPos(POS_BG_MASK_X, POS_BG_MASK_Y);
		spr[SPR_BG_MASK].setPriority(PRI_BG_MASK);
		spr[SPR_BG_MASK].clearFlag(1);

		spr[SPR_BG_MONITOR] = target.createSprite(RESID_BG_MONITOR, false);
		spr[SPR_BG_MONITOR].setPos(POS_BG_TALK_MO_X, POS_BG_TALK_MO_Y);
		spr[SPR_BG_MONITOR].setPriority(PRI_BG_MONITOR);
		spr[SPR_BG_MONITOR].clearFlag(1);

		scrollWork = new int[4];

		// scrollWork holds one pair per strip sprite: a frame toggle and a y position. The strips
		// start at y 406 and 606, one strip height (200) apart, so they tile.
		for (int I=0; I<2; I++) {
			scrollWork[I*2+0] = 0;
			scrollWork[I*2+1] = (I*SIZE_BG_TALK_F_H + POS_BG_TALK_F_Y);

			spr[SPR_BG_FONT+I] = target.createSprite(RESID_BG_FONT, false);
			spr[SPR_BG_FONT+I].setPos(POS_BG_TALK_F_X, scrollWork[I*2+1]);
			spr[SPR_BG_FONT+I].setPriority(PRI_BG_FONT);
			spr[SPR_BG_FONT+I].clearFlag(1);
		}

		// キャラ画像 ===================
		spr[SPR_HEAD] = target.createSprite(RESID_HEAD_BG, true);
		spr[SPR_HEAD].setUV(0, 0, SIZE_HEAD_W, SIZE_HEAD_H);
		spr[SPR_HEAD].setScale(8192, 8192);
		spr[SPR_HEAD].setPos(POS_HEAD_X, POS_HEAD_Y);
		spr[SPR_HEAD].setPriority(PRI_WU);
		spr[SPR_HEAD].clearFlag(1);

		// ネームプレート
		spr[SPR_FRM_NAME] = target.createSprite(RESID_FRM_NAME, false);
		spr[SPR_FRM_NAME].setPos(240, 566);
		spr[SPR_FRM_NAME].setPriority(PRI_FRM_NAME);

		// フォント
		font = target.createFont(2);
		font.setColor(255, 255, 255);
		font.setPos(55, spr[SPR_FRM_NAME].posY-12);
		font.setPriority(PRI_NAME);

		// メティアアニメーション =====================
		sprAnima = target.getAnima().createSprite(mainObj, 1, RESID_METEOR, POS_METEOR[0][0], POS_METEOR[0][1], PRI_METEOR);
		target.getAnima().setImageSize(mainObj, sprAnima, 1, POS_METEOR_W, POS_METEOR_H, COMA_METEOR);
		target.getAnima().createInputData(sprAnima, 1);
		target.getAnima().setInputData(sprAnima, 0, GameData.ANIMA_METEOR_DATA, -1);
		target.getAnima().startUp(sprAnima, 0, 0);
		target.getAnima().show(sprAnima, false);

		// 三頭身 =======================
		posX = 240;
		// posY = 566 - 10 - 200 = 356, the y shared by every waist-up image and every slide.
		posY = spr[SPR_FRM_NAME].posY-10 - 200;

		cData = target.getData().cData[0];
		initMiniChar(mainObj, 0, cData, 240, 240);

		// The epilogue (TOUR_EPI) loads no opponents, so charaSpr[1..3] stay null unless a new
		// character fills slot 1. The ST_MEMBER display touches all four slots without null
		// checks.
		if (target.getData().tour_state != GameData.TOUR_EPI) {
			// Each opponent is read from the player's strTourChara list and stored with
			// setComCharaNo; the loop then reads it back from cData[I+1].
			for (int I=0; I<3; I++) {
				CCData ccData = new CCData();
				ccData.setData(mainObj, cData.strTourChara[startID+I]);
				target.getData().setComCharaNo(I, ccData);

				System.out.println("name = " + target.getData().cData[I+1].strName);

				initWaistUp(mainObj, I+1, target.getData().cData[I+1], CCData.IMG_WU_TSUJO, posX, posY);

				// The opponents' minis sit at x 100, 240 and 380 on y 400, below the player's mini
				// at 240.
				initMiniChar(mainObj, I+1, target.getData().cData[I+1], 100+I*140, 400);
			}
		}

		// ものがたり ===================
		if (target.getData().tour_state == GameData.TOUR_PRO) {
			// リソース読み込み
			target.loadImage(RESID_LETTER, "res/letter.gif");
			spr[SPR_LETTER] = target.createSprite(RESID_LETTER, false);
			spr[SPR_LETTER].setPos(240, 278);
			spr[SPR_LETTER].setPriority(PRI_WU);

			System.out.println("ID;" + cData.id);
			// For cData.id 10 or 11, the letter starts hidden.
			if (cData.id == 11 || cData.id == 10) {
				spr[SPR_LETTER].clearFlag(1);
			}
		}

		if (target.getData().tour_state == GameData.TOUR_PRO || target.getData().tour_state == GameData.TOUR_EPI) {
			if (target.getData().tour_state == GameData.TOUR_PRO) {
				initWaistUp(mainObj, 0, cData, CCData.IMG_WU_TSUJO, posX, posY);
			} else {
				initWaistUp(mainObj, 0, cData, CCData.IMG_WU_EGAO, posX, posY);
			}
			font.string = "";
			if (target.getData().tour_state == GameData.TOUR_PRO) {
				// Integer division: the page count is the number of whole 5-line groups in the
				// story.
				pageNum = cData.strPro.length/ONE_PAGE_LINE_NUM;
				setStory(cData.strPro, pageCount);
			} else {
				pageNum = cData.strEpi.length/ONE_PAGE_LINE_NUM;
				setStory(cData.strEpi, pageCount);
			}
			charaSpr[0].show(mainObj, CCSprite.KIND_WU, true);		// 三頭身表示

			state = ST_STORY;
			if (target.getData().tour_state == GameData.TOUR_EPI) {
				// 新キャラが追加されたかあとでチェックします
				if (target.getData().bGetNew) {
					showMessage(mainObj, true);
				      // 背景
				      spr[SPR_BG_GETNEW] = target.createSprite(-1, true);
				      // The get-new backdrop and both copies of the label are built hidden here;
				      // the ST_GETNEW branch of ST_FADE_OUT shows them.
				      spr[SPR_BG_GETNEW].setColor(0, 0, 0);
				      spr[SPR_BG_GETNEW].setUV(0, 0, 480, 130);
							spr[SPR_BG_GETNEW].setPos(POS_BG_MASK_X, POS_BG_MASK_Y);
				      spr[SPR_BG_GETNEW].setPriority(352);
				      spr[SPR_BG_GETNEW].clearFlag(1);
				      // フォント
							target.loadImage(RESID_GETNEW, "res/font_get_new.gif");
				      spr[SPR_GETNEW] = target.createSprite(RESID_GETNEW, true);
				      spr[SPR_GETNEW].setUV(0, 0, 472, 42);
				      spr[SPR_GETNEW].setAlpha(128);
				      // The two copies start on opposite sides and close in on x 240 in ST_GETNEW.
				      // Their alpha of 128 becomes 255 on arrival.
				      spr[SPR_GETNEW].setPos(-234, 95);
				      spr[SPR_GETNEW].setPriority(320);
				      spr[SPR_GETNEW].clearFlag(1);
				      spr[SPR_GETNEW+1] = target.createSprite(RESID_GETNEW, true);
				      spr[SPR_GETNEW+1].setUV(0, 0, 472, 42);
				      spr[SPR_GETNEW+1].setAlpha(128);
				      spr[SPR_GETNEW+1].setPos(714, 95);
				      spr[SPR_GETNEW+1].setPriority(320);
				      spr[SPR_GETNEW+1].clearFlag(1);

					// The full character list is loaded only to pick the new character, and is
					// cleared again right after.
					CCData[] cdata = target.getData().loadCharaDataAll(mainObj);
					CCData newC = getNewChara(mainObj, cdata);
					if (newC == null) {
						// Clearing bGetNew here makes epilogueEnd go straight to TASK_TITLE instead
						// of the ST_GETNEW screen.
						target.getData().bGetNew = false;
						System.out.println("追加キャラ：なし");
					} else {
						initWaistUp(mainObj, 1, newC, CCData.IMG_WU_TSUJO, posX, posY);
						charaSpr[1].setPos(mainObj, CCSprite.KIND_WU, posX, posY);

						System.out.println("追加キャラ：" + newC.strName);
					}
					cdata = null;
					target.getData().clearCharaDataAll();
				}
			} else {
				// On the prologue, the player's waist-up starts hidden so the first page shows the
				// letter; ST_STORY shows it again on the first touch.
				charaSpr[0].show(mainObj, CCSprite.KIND_WU, false);
			}
		} else {
			// The member list is shown directly without a fade: all four minis with their frames,
			// which assumes the opponent loop above filled slots 1 to 3.
			showBg(false);
			spr[SPR_BG].setFlag(1);
			spr[SPR_BG_MASK].setFlag(1);
			spr[SPR_BG_MONITOR].setFlag(1);
			spr[SPR_BG_FONT].setFlag(1);
			spr[SPR_BG_FONT+1].setFlag(1);
			spr[SPR_HEAD].setFlag(1);
			for (int I=0; I<C_SPR_NUM; I++) {
				charaSpr[I].show(mainObj, CCSprite.KIND_MINI, true);		// 三頭身表示
				spr[SPR_FRM_MINI+I].setFlag(1);		// ミニチャラREC表示
			}
			state = ST_MEMBER;
		}

		showBaseHeader(false);

		return true;
	}


	/**
	 * Loads the body and face images under ids offset by index and creates the slot's CCSprite if
	 * the mini setup has not already done so. The waist-up starts hidden, with opponents placed
	 * 480 right of posX so they can slide in.
	 */
	private void initWaistUp(Object mainObj, int index, CCData cData, int faceId, int posX, int posY) {
		Appli target = (Appli)mainObj;
		int slide = 0;

		target.loadImage(RESID_WU+index, cData.getPathImage(CCData.IMG_WU));
		target.loadImage(RESID_WU_FACE+index, cData.getPathImage(faceId));

		if (index != 0) slide= 480;

		if (charaSpr[index+C_SPR_MINI] == null) charaSpr[index+C_SPR_MINI] = new CCSprite(cData);
		charaSpr[index+C_SPR_MINI].create(mainObj, CCSprite.KIND_WU, faceId, RESID_WU+index, RESID_WU_FACE+index, posX+slide, posY, PRI_WU);
		charaSpr[index+C_SPR_MINI].show(mainObj, CCSprite.KIND_WU, false);
		return;
	}

	// 三頭身画像の初期化 -------------------------------
	private void initMiniChar(Object mainObj, int index, CCData cData, int posX, int posY) {
		// Builds the slot's mini, drawn 10 px below its frame. Index 0 gets the player frame image
		// and every other index the opponent frame.
		Appli target = (Appli)mainObj;
		int slide = 0;

		target.loadImage(RESID_MINI+index, cData.getPathImage(CCData.IMG_MINI_TSUJO));

		if (charaSpr[index+C_SPR_MINI] == null) charaSpr[index+C_SPR_MINI] = new CCSprite(cData);
		charaSpr[index+C_SPR_MINI].create(mainObj, CCSprite.KIND_MINI, CCData.IMG_MINI_TSUJO, RESID_MINI+index, RESID_MINI_ME+index, posX, posY+10, PRI_MINI);
		charaSpr[index+C_SPR_MINI].show(mainObj, CCSprite.KIND_MINI, false);

		if (index != 0) slide = 1;

		spr[SPR_FRM_MINI+index] = target.createSprite(RESID_FRM_MINI+slide, false);
		spr[SPR_FRM_MINI+index].setPos(posX, posY);
		spr[SPR_FRM_MINI+index].setPriority(PRI_FRM_MINI);
		spr[SPR_FRM_MINI+index].clearFlag(1);		// ミニチャラREC非表示

		return;
	}

	// ================================================================================================================
	//    セリフの表示（物語など）
	// ================================================================================================================
	private void setStory(String[] msg, int index) {

		for (int I=0; I<ONE_PAGE_LINE_NUM; I++) {
			if ((index*ONE_PAGE_LINE_NUM)+I < msg.length) {
				if (I == 0) {
					font.string = msg[index*ONE_PAGE_LINE_NUM+I];
				} else {
					setFontMsg(I-1, msg[index*ONE_PAGE_LINE_NUM+I]);
				}
			}
		}
	}

	// ================================================================================================================
	//    キャラ登録
	// ================================================================================================================
	private void setNextChara(Object mainObj, int index) {

		// Hides every waist-up and shows only opponent index+1, so index must be 0..2.
		for (int I=0; I<charaSpr.length; I++) {
			if (charaSpr[I] != null) {
				charaSpr[I].show(mainObj, CCSprite.KIND_WU, false);		// 消去
			}
		}
		charaSpr[index+1].show(mainObj, CCSprite.KIND_WU, true);		// 表示
	}

	// ================================================================================================================
	//    次のキャラのセリフ表示
	// ================================================================================================================
	private void NextCharaMes(Object mainObj, int count, boolean bSet) {
		// count is the opponent index 0..2, mapped to cData[1..3]. bSet false blanks the same name
		// and four lines.
		Appli target = (Appli)mainObj;
		CCData cData = target.getData().cData[count+1];

		if (bSet) {
			font.string = cData.strName;
			for (int I=0; I<4; I++) {
				setFontMsg(I, cData.strMsg[I+25]);
			}
		} else {
			font.string = "";
			for (int I=0; I<4; I++) {
				setFontMsg(I, "");
			}
		}
	}

	// ================================================================================================================
	//    新キャラを取得します。スターの数が条件に合うキャラを取得します
	// ================================================================================================================
	private CCData getNewChara(Object mainObj, CCData[] cd) {
		Appli target = (Appli)mainObj;
		int star = 0;
		CCData cData = null;

		// データ収集
		for (int N=0; N<GameData.MAX_CHARA_NUM; N++) {
			// Counts how many of the 12 characters are in CSTATE_OPEN_EPI. The first of the 12
			// loaded entries whose iStarNum equals that count is the new character, or null if
			// none matches; cd must hold at least 12 entries.
			if (target.getData().isCharaState(N, GameData.CSTATE_OPEN_EPI)) {
				star++;
			}
		}

		// For example, with 4 characters in CSTATE_OPEN_EPI, the first entry with iStarNum 4 is
		// returned.
		for (int I=0; I<GameData.MAX_CHARA_NUM; I++) {
			if (star == cd[I].iStarNum) {
				cData = cd[I];
				break;
			}
		}
		return cData;
	}

	// ================================================================================================================
	//    ウェストアップをスライド表示いたします
	// ================================================================================================================
	private boolean slideWU(Object mainObj, boolean i_slideIn, int i_index, int i_stopValue) {

		// Both directions move left 80 px per frame and return true once x is below the stop
		// value. Sliding in from 720 with stop 250 goes 640, 560, 480, 400, 320, 240 and then
		// stops at the centre; sliding out from 240 with stop -200 ends at -240.
		if (i_slideIn) {
			if (slidePosX < i_stopValue) return true;
			slidePosX -= 80;
			charaSpr[i_index].setPos(mainObj, CCSprite.KIND_WU, slidePosX, posY);
		} else if (!i_slideIn) {
			if (slidePosX < i_stopValue) return true;
			slidePosX -= 80;
			charaSpr[i_index].setPos(mainObj, CCSprite.KIND_WU, slidePosX, posY);
		}
		return false;
	}


	// ================================================================================================================
	//    タイトル画面に戻る
	// ================================================================================================================
	private void returnTitle(Object mainObj) {
		Appli target = (Appli)mainObj;

		if (target.getData().tour_state == GameData.TOUR_YOSEN) {
			target.getData().tour_state = GameData.TOUR_PRO;
			target.getData().tour_chara = -1;
		}

		nextTask = Appli.TASK_TITLE;
		nextMode = Appli.MODE_NONE;
		state = ST_SETNEXT;
	}

	// ================================================================================================================
	//    スキップ
	// ================================================================================================================
	private void skipNext(Object mainObj) {
		Appli target = (Appli)mainObj;

		if (state == ST_STORY) {
			pageCount = pageNum;
			if (target.getData().tour_state == GameData.TOUR_PRO) {
				setYosenReady(mainObj);
			} else {
				epilogueEnd(mainObj);
			}
		} else {
			nextTask = Appli.TASK_TOURNAMENT;
			nextMode = Appli.MODE_NONE;
			state = ST_SETNEXT;
		}
	}

	// ================================================================================================================
	//    流れ星を発動したり、消したり、様々
	// ================================================================================================================
	private void meteorUpdate(Object mainObj) {
		Appli target = (Appli)mainObj;

		// While the animation's flag 1 is set it keeps playing. When flag 2 appears, that flag is
		// cleared and the sprite is hidden, which lets a new meteor start on a later frame.
		if (target.getAnima().checkFlag(sprAnima, 1)) {
			target.getAnima().update(sprAnima);
			if (target.getAnima().checkFlag(sprAnima, 2)) {
				target.getAnima().clearStateFlag(sprAnima, 2);
				target.getAnima().show(sprAnima, false);
			}
		} else {
			int r = (Appli.getRandom().nextInt() % ANIMA_FREQUENCY);

			if (r == 0 || 1 == r) {
				// The remainder of nextInt() % 6 lies in -5..5, and the sign is dropped to get a
				// POS_METEOR row. Rows 0..2 clear flag 16 on the first sprite, and rows 3..5 set
				// it.
				r = (Appli.getRandom().nextInt() % POS_METEOR.length);
				if (r < 0) r *= -1;
				if (r >= 0) {
					sprAnima.setPos(POS_METEOR[r][0], POS_METEOR[r][1]);
					if (r < 3) {
						sprAnima.spr[0].clearFlag(16);
					} else {
						sprAnima.spr[0].setFlag(16);
					}
					target.getAnima().startUp(sprAnima, 0, -1);
					target.getAnima().show(sprAnima, true);
					target.getAnima().update(sprAnima);
				}
			}
		}
	}

	// ================================================================================================================
	//    予戦表へ移行
	// ================================================================================================================
	private void setYosenReady(Object mainObj) {
		// Sets up the fade-out whose ST_MEMBER branch builds the member list.
		Appli target = (Appli)mainObj;

		// TOUR_YOSEN marks that the prologue has been seen and the member list comes next.
		target.getData().tour_state = GameData.TOUR_YOSEN;
		target.getFade().setFadeType(mainObj, FadeControl.FADE_OUT_SLIDE);
		target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
		state = ST_FADE_OUT;
		nextState = ST_MEMBER;
	}

	// ================================================================================================================
	//    エピローグ終了...そのまま大会表に戻ります
	// ================================================================================================================
	private void epilogueEnd(Object mainObj) {
		Appli target = (Appli)mainObj;

		// The tour is reset and saved before branching, so both exits leave a saved TOUR_PRO.
		target.getData().tour_state = GameData.TOUR_PRO;
		target.getData().tour_chara = -1;
		target.getData().setTourData(target.getData().tour_state, target.getData().tour_chara);
		target.getData().save(mainObj);		// セーブ

		// bGetNew is consumed here. The fade-out then runs the ST_GETNEW branch, which shows the
		// new character held in slot 1.
		if (target.getData().bGetNew) {
			target.getData().bGetNew = false;
			target.getFade().setFadeType(mainObj, FadeControl.FADE_OUT);
			target.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
			nextState = ST_GETNEW;
			state = ST_FADE_OUT;
		} else {
			nextTask = Appli.TASK_TITLE;
			nextMode = Appli.MODE_NONE;
			state = ST_SETNEXT;
		}
	}

	// ================================================================================================================
	//    下から上に流れるScrollBgのフォントアップデート....ぢゃ。
	// ================================================================================================================
	private void scrollBgFont(int slide) {
		int centerY;
		// bg_y is the monitor's top edge: 244 - 124/2 = 182.
		int bg_y = POS_BG_TALK_MO_Y - SIZE_BG_TALK_MO_H/2;

		for (int I=0; I<2; I++) {
			// The toggle makes each strip move only every other call, so slide -1 moves it up 1 px
			// every two frames.
			scrollWork[I*2+0] = (scrollWork[I*2+0]+1)%2;	// +1

			// 座標を移動させる
			if (scrollWork[I*2+0] != 0) {
				scrollWork[I*2+1] += slide;	// POSITION

 				centerY = scrollWork[I*2+1]+SIZE_BG_TALK_F_H/2;
				// A strip wraps once its centre reaches the monitor top, that is when y reaches
				// 82: sub 0 gives y 482. By then the other strip has moved the same 324 px from
				// 606 to 282, and 282 + 200 = 482, so the two strips stay joined.
				if (centerY <= bg_y) {
					int sub = bg_y - centerY;
					scrollWork[I*2+1] = bg_y + 300 - sub;
				}
				spr[(SPR_BG_FONT+I)].posY = scrollWork[I*2+1];
			}
		}
		return;
	}

	// ---------------------------------------------------------------------------------------------------------
	private Sprite[] spr = null;
	/**
	 * Slot 0 is the player and slots 1 to 3 are the opponents, or slot 1 is the new character on
	 * the epilogue. Each slot holds both the mini and the waist-up image.
	 */
	private CCSprite[] charaSpr = null;
	private Font font = null;
	private AnimaSprite sprAnima = null;		// メティア
	private DialogSys sDlog = null;

	// 変数 ----
	private int pageNum = 0;		// ページ数
	/**
	 * Holds the story page during ST_STORY and the opponent index 0..2 during the member slides;
	 * it is reset when the member list is left.
	 */
	private int pageCount = 0;
	private int posX = 0;
	private int posY = 0;
	private int wait = 0;
	/**
	 * Current x of the sliding waist-up, shared by ST_MEMBER, ST_WORD, ST_SLIDE_WAIT and slideWU.
	 */
	private int slidePosX = 0;
	/**
	 * animaCnt, animaWait and anima drive only the face animation in ST_GETNEW, where anima moves
	 * from row 0 to row 1 and stays there.
	 */
	private int animaCnt = 0;
	private int animaWait = 0;
	private int anima = 0;
	private int fanCnt = 0;

	// スクロール変数
	private int[] scrollWork = null;

	// 予選用次タスク指示
	private int nextTask = Appli.TASK_TOURNAMENT;
	/**
	 * nextTask and nextMode are read only by ST_SETNEXT; each exit path sets both before entering
	 * it.
	 */
	private int nextMode = Appli.MODE_NONE;

	/**
	 * nextState is -1 except while a fade or ST_FAN_WAIT is pending.
	 */
	private int state = ST_INIT;
	private int nextState = -1;

	// 定数 ------------------------------------------------------------------------------------
	private static final int POS_BG_MASK_X = 240;
	private static final int POS_BG_MASK_Y = 65;
	private static final int POS_BG_TALK_X = 240;
	private static final int POS_BG_TALK_Y = 340;
	private static final int POS_BG_TALK_MO_X = 240;
	private static final int POS_BG_TALK_MO_Y = 244;
	private static final int POS_BG_TALK_F_X = 240;
	private static final int POS_BG_TALK_F_Y = 406;
	private static final int POS_HEAD_X = 240;
	private static final int POS_HEAD_Y = 80;

	private static final int SIZE_BG_MASK_W = 480;
	private static final int SIZE_BG_MASK_H = 130;
	private static final int SIZE_BG_TALK_F_H = 200;
	private static final int SIZE_BG_TALK_MO_H = 124;
	private static final int SIZE_HEAD_W = 106;
	private static final int SIZE_HEAD_H = 38;
	private static final int POS_METEOR_W = 52;
	private static final int POS_METEOR_H = 56;

	/**
	 * The meteor start points are chosen by meteorUpdate; the first three and the last three set
	 * flag 16 differently.
	 */
	private static final int[][] POS_METEOR = {{32, 67}, {101, 50}, {156, 76}, {275, 57}, {349, 70}, {406, 65}
																							};
}
