/*
 * Shows the final standings of a game and chooses the next task. init builds, per seat, a frame, a
 * rank mark, a seven-digit score strip and a mini portrait, adds a win effect over each
 * first-place seat, and then prepares either a touch-to-continue screen or a yes/no dialog. update
 * moves through the states up to ST_END, ticks the effect animations each frame, and in ST_SETNEXT
 * hands nextTask and nextMode to Appli. Ranks come from getMjData() entries 44 to 47, one per
 * seat, where 0 means first place.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.TouchManager;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

public class TGameEnd extends TRuleBase {
    /**
     * Frame centres for seats 0 to 3; every other piece is placed by an offset from these.
     */
    private static final int[][] POS_FRM = {
        { 240, 387 },
        { 374, 270 },
        { 240, 157 },
        { 106, 270 }
    };
    private static final int POS_TEM_RX = 48;
    private static final int POS_TEM_RY = 66;
    private static final int POS_RANK_RX = -37;
    private static final int POS_RANK_RY = -60;
    private static final int POS_MINI_RX = 0;
    private static final int POS_MINI_RY = -10;
    private static final int PRI_RANK = 288;
    private static final int PRI_FRM = 352;
    private static final int PRI_EFF = 320;
    private static final int PRI_MINI = 384;
    private static final int SIZE_NUM_L_W = 16;
    private static final int SIZE_NUM_L_H = 24;
    private static final int SIZE_RANK_W = 46;
    private static final int SIZE_RANK_H = 46;
    private static final int ST_INIT = 0;
    private static final int ST_CONF = 1;
    private static final int ST_SELECT = 2;
    private static final int ST_FADE_OUT = 3;
    private static final int ST_END = 99;
    private static final int ST_SETNEXT = 98;
    private int nextMode;
    private int nextTask;
    private int state;
    /**
     * spr holds the four frames at 0-3 and the four mini portraits at 4-7.
     */
    private static final int SPR_FRM_MINI = 0;
    private static final int SPR_MINI = 4;
    private static final int SPR_NUM = 8;
    private Sprite[] spr = null;
    /**
     * sprC holds the rank marks of all seats at 0 and one score strip per seat at 1-4.
     */
    private static final int SPRC_RANK = 0;
    private static final int SPRC_TEN = 1;
    private static final int SPRC_NUM = 5;
    private SpriteCont[] sprC = null;
    /**
     * One slot per seat, but only first-place seats get an effect; the rest stay null, which is
     * why destructor and update check for null.
     */
    private static final int ANIMA_EFF = 0;
    private static final int ANIMA_NUM = 4;
    private AnimaSprite[] sprA = null;
    /**
     * Slots 19-22 hold the per-seat frames and 26-29 the per-seat portraits, each found by adding
     * the seat index.
     */
    private static final int RESID_FRM_PC = 19;
    private static final int RESID_FRM_COM1 = 20;
    private static final int RESID_FRM_COM2 = 21;
    private static final int RESID_FRM_COM3 = 22;
    private static final int RESID_EFF_WIN = 23;
    private static final int RESID_NUMBER = 24;
    private static final int RESID_RANK = 25;
    private static final int RESID_MINI = 26;
    /**
     * The task passed in is the default next task; ST_CONF replaces it with the title when the
     * player answers no.
     */
    public TGameEnd(int task) {
        sprC = null;
        spr = null;
        sprA = null;
        nextTask = task;
        nextMode = Appli.MODE_NONE;
        state = ST_INIT;
    }

    @Override
    public void destructor(Object mainObj) {
        Appli appli = (Appli)mainObj;
        release(mainObj);
        for (int i=0; i<sprC.length; i++) {
            appli.destroySpriteCont( sprC[i] );
        }
        sprC = null;
        for (int i=0; i<spr.length; i++) {
            appli.destroySprite( spr[i] );
        }
        spr = null;
        for (int i=0; i<sprA.length; i++) {
            if ( sprA[i] != null )
                sprA[i].release(mainObj);
        }
        sprA = null;
        appli.getData().initResource(mainObj);
    }

    @Override
    public boolean update(Object mainObj) {

        Appli appli = (Appli)mainObj;
        
        switch( state ){
            case ST_INIT:
                // init already sets the next state, ST_CONF or ST_SELECT, before the BGM starts
                // here; if it fails the application ends.
                if ( !init(mainObj) ) {
                    appli.setAppliEnd();
                    return false;
                }
                // BGM再生
                if (appli.getData().getMjData()[44]==0) { //順位
                    // Seat 0 in first place gets BGM_TOUR, any other rank BGM_LOSE.
                    appli.getSound().playBGM(mainObj, SoundPlayer.BGM_TOUR);
                } else {
                    appli.getSound().playBGM(mainObj, SoundPlayer.BGM_LOSE);
                }
                break;

            case ST_CONF:
                if (!getDialog().update(mainObj)) {
                  // Choosing no switches to the title with no mode. Otherwise the task given to
                  // the constructor is kept.
                  if (DialogSys.SELECT_NO == getDialog().select) {
                      nextTask = Appli.TASK_TITLE;
                      nextMode = Appli.MODE_NONE;
                  }
                  state = ST_SETNEXT;
                }
                break;

            case ST_SELECT:

                // Only a touch release moves on, so holding a touch does not leave the screen.
                if ( appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE) ) {
                    // When tour_state is TOUR_EPI, the screen fades out before switching; in any
                    // other state it switches at once.
                    if (appli.getData().tour_state == GameData.TOUR_EPI) {
                        appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
                        appli.getFade().setFadeType(mainObj, FadeControl.FADE_OUT);
                        state = ST_FADE_OUT;
                    } else {
                        state = ST_SETNEXT;
                    }
                }
                break;

            case ST_FADE_OUT:
                // Waits until the fade reports it has finished by returning false.
                if (!appli.getFade().update(mainObj)) {
                    state = ST_SETNEXT;
                }
                break;

            // The BGM is stopped only when moving to a task other than the title with no mode, so
            // it keeps playing into the title or into MODE_STORY; cMj is then cleared and ST_END
            // ends this task on the next update.
            case ST_SETNEXT:
                     // BGM停止
                if (nextTask != Appli.TASK_TITLE &&
                        nextMode == Appli.MODE_NONE)
                    appli.getSound().stopBGM(mainObj);
                appli.getData().cMj = null;
                appli.setNextTask(nextTask, nextMode);
                state = ST_END;
				break;

            case ST_END:
                return false;


        }
        
        // Reached in every state but ST_END, so effects keep animating during the dialog, the
        // touch wait and the fade.
        for (int i=0; i<sprA.length; i++) {
            if ( sprA[i] != null )
                appli.getAnima().update(sprA[i]);
        }
        return true;

    }

    private boolean init( Object mainObj ){

        Appli appli = (Appli)mainObj;

		// Scores are read from cMj here, so cMj must still be set; ST_SETNEXT clears it only
		// later.
		int[] tensuu = new int[4];
        tensuu[0] = tensuu[1] = tensuu[2] = tensuu[3] = -1;
        for (int i=0; i<4; i++) {
        	tensuu[i] = appli.getData().cMj.Mjg_Tenbou[i];
        }
        initBase(mainObj, 1, "res/h1_gameend.gif");
        appli.loadImage(RESID_FRM_PC, "res/frm_pc.gif");
        appli.loadImage(RESID_FRM_COM1, "res/frm_com1.gif");
        appli.loadImage(RESID_FRM_COM2, "res/frm_com2.gif");
        appli.loadImage(RESID_FRM_COM3, "res/frm_com3.gif");
        appli.loadImage(RESID_EFF_WIN, "res/eff_mini_win.gif");
        appli.loadImage(RESID_NUMBER, "res/number_l.gif");
        appli.loadImage(RESID_RANK, "res/mark_rank.gif");
        for (int i=0; i<4; i++) {
            // A first-place seat uses IMG_MINI_EGAO, and every other seat uses IMG_MINI_MAKE.
            if (appli.getData().getMjData()[44+i] == 0)
                appli.loadImage(RESID_MINI+i, appli.getData().cData[i].getPathImage(CCData.IMG_MINI_EGAO));
            else
                appli.loadImage(RESID_MINI+i, appli.getData().cData[i].getPathImage(CCData.IMG_MINI_MAKE));
        }
        sprC = new SpriteCont[SPRC_NUM];
        spr = new Sprite[SPR_NUM];
        sprA = new AnimaSprite[ANIMA_NUM];
        
        for (int i=0; i<4; i++) {   
            // The frame image is RESID_FRM_PC + i, so seat 0 uses frm_pc and seats 1-3 the three
            // com frames.
            spr[SPR_FRM_MINI+i] = appli.createSprite( RESID_FRM_PC+i, false);
            spr[SPR_FRM_MINI+i].setPos( POS_FRM[i][0], POS_FRM[i][1] );
            spr[SPR_FRM_MINI+i].setPriority(PRI_FRM);
        }
        sprC[SPRC_RANK] = appli.createSpriteCont(RESID_RANK, 4);
        sprC[SPRC_RANK].setPriority(PRI_RANK);
        for (int i=0; i<4; i++) {
            // The rank picks a 46-pixel cell across the mark image, for example rank 2 reads from
            // u = 92.
            sprC[SPRC_RANK].setInfo(  i, POS_FRM[i][0]+POS_RANK_RX, POS_FRM[i][1]+POS_RANK_RY, 
                                        0, SIZE_RANK_W*appli.getData().getMjData()[44+i], 0, 
                                        SIZE_RANK_W, SIZE_RANK_H,1, 255 );
        }
        for (int i=0; i<4; i++) {
            sprC[SPRC_TEN+i] = appli.createSpriteCont(RESID_NUMBER, 7);
            sprC[SPRC_TEN+i].setPriority(PRI_RANK);
            for (int j=0; j<7; j++) {
                // Digit j sits 16 pixels left of digit j-1, so j = 0 is the rightmost; for seat 0
                // the digits run from x 288 down to 192.
                sprC[SPRC_TEN+i].setInfo(j, POS_FRM[i][0]+POS_TEM_RX-j*SIZE_NUM_L_W, 
                                            POS_FRM[i][1]+POS_TEM_RY, 0, 0, 0,
                                            SIZE_NUM_L_W, SIZE_NUM_L_H, 1, 255);
            }
            // Each strip is then filled from the score copied at the start of init.
            MjTable.putScore(sprC[SPRC_TEN+i], 0, tensuu[i]);
            spr[SPR_MINI+i] = appli.createSprite(RESID_MINI+i,false);
            spr[SPR_MINI+i].setPos(POS_FRM[i][0]+POS_MINI_RX,POS_FRM[i][1]+POS_MINI_RY);
            spr[SPR_MINI+i].setPriority(PRI_MINI);
            if (appli.getData().getMjData()[44+i] == 0) {
                // The effect is centred on the portrait and sized from the first row of
                // MjTable.PARAM_EFF.
                sprA[ANIMA_EFF+i] = appli.getAnima().createSprite(mainObj, 1, RESID_EFF_WIN, 
                                                                    POS_FRM[i][0]+POS_MINI_RX,
                                                                    POS_FRM[i][1]+POS_MINI_RY, PRI_EFF);
                appli.getAnima().setImageSize(mainObj, sprA[ANIMA_EFF+i], 1, 
                                                MjTable.PARAM_EFF[0][2], MjTable.PARAM_EFF[0][3], 
                                                MjTable.PARAM_EFF[0][4]);
                appli.getAnima().createInputData(sprA[ANIMA_EFF+i], 1); 
                appli.getAnima().setInputData(sprA[ANIMA_EFF+i], 0, MjTable.ANIMA_EFF_DATA, -1);
                appli.getAnima().startUp(sprA[ANIMA_EFF+i], 0, -1);
                // Advanced once here, before the first per-frame update in update.
                appli.getAnima().update(sprA[ANIMA_EFF+i]);

            }
        }
		// ST_CONF is the default; the tournament branch below can switch it to ST_SELECT.
		state = ST_CONF;
		appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);
        // For the tournament with seat 0 in first place, no dialog is shown: MODE_STORY is set
        // and the screen waits for a touch in ST_SELECT. Every other case asks through the dialog in ST_CONF.
        if (nextTask == Appli.TASK_TOURNAMENT) {
            if (appli.getData().getMjData()[44]==0) { //順位
                appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NEXT);
                hideMessage(mainObj);
                nextMode = Appli.MODE_STORY;
                state = ST_SELECT;
            } else {
                changeBtmSpace(mainObj, true);
                getDialog().setMessage(0, "１位になれませんでした");
                getDialog().setMessage(1, "再挑戦しますか？");
            }
        } else {
			changeBtmSpace(mainObj, true);
			getDialog().setMessage(0, "このメンバーで");
			getDialog().setMessage(1, "続けますか？");
        }
		return true;
	}

}
