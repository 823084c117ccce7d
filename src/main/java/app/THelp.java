/*
 * Runs the rule help screen as a task driven by repeated update calls. The first call runs init,
 * which loads the frame, page title and arrow images, reads res/Help.txt into a LineBuffer, and
 * builds 21 text lines plus two touch areas over the arrows. While selecting, a released touch on
 * the left soft key hands over to the next task. A touch on either arrow calls leafThrough, which
 * sets flag 1 on the new page's title sprite and refills the 21 lines from the buffer. destructor
 * frees the same sprite, font, animation and touch arrays that init fills.
 */
package app;

import app.animation.AnimaSprite;

import bravinia.File;
import bravinia.Touch;
import bravinia.TouchManager;
import bravinia.g2d.Font;
import bravinia.g2d.Sprite;

/**
 * ルール説明画面のタスククラスです
 */
public class THelp extends TRuleBase {
    // 状態定数
    private static final int ST_INIT = 0;// 初期化
    private static final int ST_SELECT = 1;// 選択

    // 次へ行くを設定
    private static final int ST_SETNEXT = 98;

    // 終了
    private static final int ST_END = 99;

    // スプライト数定数
    private final static int SPR_NUM = 4;

    // フレーム
    private final static int SPR_FRM = 0;
    // トーナメント
    private final static int SPR_TOUR = 1;
    // フリー対戦
    private final static int SPR_FREE = 2;
    // ルール画面
    private final static int SPR_RULE = 3;

    // フレーム画像の種類
    private final static int[] PAGE_FRM = {SPR_RULE, SPR_RULE, SPR_RULE, SPR_TOUR, SPR_FREE};

    // 矢印のデータ
    private final static int RESID_CURSOR_L = 23;
    private final static int RESID_CURSOR_R = 24;
    // その他のアニメーションの優先順位
    private final static int PRI_CURSOR = -45;

    // タッチ
    private final static int TOU_LEFT = 0;// 左
    private final static int TOU_RIGHT = 1;// 右

    /**
     * Highest page index, not a count: pages run from 0 to 4 inclusive, matching the five entries
     * of PAGE_FRM.
     */
    private final static int PAGE_NUM = 4;

    // ヘルプ画像
    private final static int RESID_F_MSG = 19;
    private final static int RESID_F_RULE = 22;
    private final static int RESID_F_TOUR = 20;
    private final static int RESID_F_FREE = 21;
    private final static int PRI_FRM = 19;
    /**
     * Shared by the text lines, the three title sprites and the right arrow.
     */
    private final static int PRI_FONT = -13;
    // フォント数
    private final static int FONT_NUM = 21;
    // ヘルプファイルパス
    private final static String PATH_HELP = "res/Help.txt";

    /**
     * Current page, 0 to PAGE_NUM; it selects both the title sprite through PAGE_FRM and the block
     * of help lines shown.
     */
    private int page = 0;
    /**
     * Holds the whole help text; page p shows its lines p*21 through p*21+20.
     */
    private LineBuffer lbHelp = null;
    private Font[] font = null;

    private AnimaSprite[] sprAnima = null;
    private Sprite[] spr = null;
    private Touch[] touch = null;

    /**
     * Task passed to setNextTask when the screen is left; nextMode stays MODE_NONE from the
     * constructor.
     */
    private int nextTask;
    private int nextMode;
    private int state;

    /**
     * コンストラクタ
     * 
     * @param _nextTask とぶタスク番号
     */
    public THelp(int _nextTask) {
        nextTask = _nextTask;
        nextMode = Appli.MODE_NONE;
        state = ST_INIT;
    }

    // デストラクタ
    public void destructor(Object mainObj) {
        Appli appli = (Appli)mainObj;
        
        // 基底クラスの開放処理
        release(appli);

        // スプライト解放
        for (int i = 0; i < spr.length; i++) {
            appli.destroySprite(spr[i]);
        }
        spr = null;
        // フォント解放
        for (int i = 0; i < font.length; i++) {
            appli.destroyFont(font[i]);
        }
        font = null;
        // アニメーション解放
        for (int i = 0; i < sprAnima.length; i++) {
            // Animations are released through their own release call rather than destroySprite.
            sprAnima[i].release(mainObj);
        }
        sprAnima = null;

        // タッチ解放
        for (int i = 0; i < touch.length; i++) {
            if (touch[i] != null) {
                appli.destroyTouch(touch[i]);
            }
        }
        touch = null;
        // ヘルプファイル解放
        appli.releaseFile(PATH_HELP);

        appli.getData().initResource(mainObj);
    }

    // 更新
    public boolean update(Object mainObj) {
        final Appli appli = (Appli)mainObj;

        // One step per call: ST_INIT and ST_SETNEXT each last a single call, and ST_SELECT repeats
        // until the soft key is hit.
        switch (state) {
        case ST_INIT: {
            // A failed init, such as one caused by an empty help file, ends the whole application
            // instead of moving to ST_SELECT.
            if (init(mainObj) == false) {
                appli.setAppliEnd();
                return false;
            } else {
                // ソフトキー設定
                if (Appli.TASK_TITLE == nextTask) {
                    // Returning to the title shows the title soft key label; any other target
                    // shows the back label.
                    appli.setSoftkey(PictSoft.SOFT_TITLE, PictSoft.SOFT_NONE);
                } else {
                    appli.setSoftkey(PictSoft.SOFT_BACK, PictSoft.SOFT_NONE);
                }
                state = ST_SELECT;
            }
        }
            break;

        case ST_SELECT: {
            // Only a release counts, so a press alone turns no page.
            if (appli.isTouch(TouchManager.TouchParam.TOUCH_RELEASE)) {
                // The soft key check comes first, so a release on it never also turns a page.
                if (appli.isHitSoftKey(Appli.SOFTKEY_L)) {
                    state = ST_SETNEXT;
                } else {
                    // The result is compared with the ids TOU_LEFT and TOU_RIGHT that init passed
                    // to createTouch; any other value is ignored.
                    final int tou = appli.isHitTouch();
                    switch (tou) {
                    // 左
                    case TOU_LEFT:
                        // ページめくり処理
                        leafThrough(0);
                        break;
                    // 右
                    case TOU_RIGHT:
                        // ページめくり処理
                        leafThrough(1);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
            break;

        case ST_SETNEXT: {
            // ソフトキー設定
            appli.setSoftkey(PictSoft.SOFT_NONE, PictSoft.SOFT_NONE);

            // 次のタスクを設定
            appli.setNextTask(nextTask, nextMode);
            state = ST_END;
        }
            break;

        case ST_END: {
            // Clears the text of every line before returning false; the fonts themselves are freed
            // later in destructor.
            for (int i = 0; i < FONT_NUM; i++) {
                font[i].string = null;
            }
            return false;
        }
        default:
            break;
        }

        // Arrow animations advance on every call that gets past the switch; ST_END returns earlier
        // and skips them.
        if (sprAnima != null) {
            // アニメーション更新
            appli.getAnima().update(sprAnima[0]);
            appli.getAnima().update(sprAnima[1]);
        }
        return true;
    }

    private boolean init(Object mainObj) {
        final Appli appli = (Appli)mainObj;
        // 基底クラスの初期化処理
        initBase(mainObj, 1, "res/h1_help.gif");
        hideMessage(mainObj);

        appli.loadImage(RESID_F_MSG, "res/frm_msg_s.gif");
        appli.loadImage(RESID_F_RULE, "res/h2_base_rule.gif");
        appli.loadImage(RESID_F_TOUR, "res/h2_tournament.gif");
        appli.loadImage(RESID_F_FREE, "res/h2_free.gif");
        appli.loadImage(RESID_CURSOR_L, "res/cursorL_s.gif");
        appli.loadImage(RESID_CURSOR_R, "res/cursorR_s.gif");

        sprAnima = new AnimaSprite[2];
        spr = new Sprite[SPR_NUM];
        // フレーム設定
        spr[SPR_FRM] = appli.createSprite(RESID_F_MSG, false);
        // The frame sits at x 240, while the three title sprites sit 3 pixels to its left at x
        // 237, all at y 69.
        spr[SPR_FRM].setPos(40 * 6, 69);
        spr[SPR_FRM].setPriority(PRI_FRM);
        spr[SPR_TOUR] = appli.createSprite(RESID_F_TOUR, false);
        spr[SPR_TOUR].setPos((40 * 6) - 3, 69);
        spr[SPR_TOUR].setPriority(PRI_FONT);
        // The tournament and free play titles start with flag 1 cleared; the rule title keeps it,
        // matching page 0, which maps to SPR_RULE.
        spr[SPR_TOUR].clearFlag(1);

        spr[SPR_FREE] = appli.createSprite(RESID_F_FREE, false);
        spr[SPR_FREE].setPos((40 * 6) - 3, 69);
        spr[SPR_FREE].setPriority(PRI_FONT);
        spr[SPR_FREE].clearFlag(1);

        spr[SPR_RULE] = appli.createSprite(RESID_F_RULE, false);
        spr[SPR_RULE].setPos((40 * 6) - 3, 69);
        spr[SPR_RULE].setPriority(PRI_FONT);

        // 矢印アニメ設定
        sprAnima[0] = appli.getAnima().createSprite(mainObj, 1, RESID_CURSOR_L, 0, 0, PRI_CURSOR);
        appli.getAnima().setImageSize(mainObj, sprAnima[0], 1, 240 / 8, 160 / 8, 2);
        appli.getAnima().createInputData(sprAnima[0], 1);
        appli.getAnima().setInputData(sprAnima[0], 0, DialogSys.CURSOR_DATA, -1);
        appli.getAnima().startUp(sprAnima[0], 0, 0);
        appli.getAnima().show(sprAnima[0], true);
        // Left arrow at x 240/8*2 + 10/2 = 65, y 70; init later reads this position back for the
        // touch area.
        sprAnima[0].setPos(240 / 8 * 2 + 10 / 2, 70);

        sprAnima[1] = appli.getAnima().createSprite(mainObj, 1, RESID_CURSOR_R, 0, 0, PRI_FONT);
        appli.getAnima().setImageSize(mainObj, sprAnima[1], 1, 240 / 8, 160 / 8, 2);
        appli.getAnima().createInputData(sprAnima[1], 1);
        appli.getAnima().setInputData(sprAnima[1], 0, DialogSys.CURSOR_DATA, -1);
        appli.getAnima().startUp(sprAnima[1], 0, 0);
        appli.getAnima().show(sprAnima[1], true);
        // Right arrow at x 420, at the same y as the left one.
        sprAnima[1].setPos(420, 70);

        File file = appli.loadFile(PATH_HELP);
        // The file is released right after its bytes become a LineBuffer, so only the buffer keeps
        // the text.
        lbHelp = new LineBuffer(new String(file.get()));
        appli.releaseFile(PATH_HELP);

        // An empty help file makes init fail, which ends the application.
        if (lbHelp.GetLineCount() > 0) {

            font = new Font[FONT_NUM];
            for (int i = 0; i < FONT_NUM; i++) {
                // 文字を設定
                font[i] = appli.createFont(2);
                font[i].setColor(0xFF, 0xFF, 0xFF);
                font[i].setPos(39, (i * 140 / 5) + 105);
                font[i].setPriority(PRI_FONT);
                // Page 0 starts with the first 21 lines of the file.
                font[i].string = lbHelp.GetLine(i);
            }
        } else {
            return false;
        }

        // タッチ設定
        touch = new Touch[2];
        touch[TOU_LEFT] = appli.createTouch(TOU_LEFT);
        // Each touch area is 64 by 64, placed from the arrow's position, e.g. (65, 70) for the
        // left one.
        touch[TOU_LEFT].setParam(sprAnima[0].posX, sprAnima[0].posY, 64, 64);

        touch[TOU_RIGHT] = appli.createTouch(TOU_RIGHT);
        touch[TOU_RIGHT].setParam(sprAnima[1].posX, sprAnima[1].posY, 64, 64);

        return true;
    }

    /**
     * ヘルプファイルの再設定をし、ページをめくります<br>
     * i_dir:0は戻る 1は進む
     * 
     * @param i_dir [in] 方向
     */
    private void leafThrough(int i_dir) {
        // Flag 1 is cleared on the old page's title first; pages 0 to 2 share SPR_RULE, so for
        // them the same sprite is cleared and then set again.
        spr[PAGE_FRM[page]].clearFlag(1);

        page += (i_dir == 1) ? 1 : -1;
        // Wraps across five pages: moving right from 4 gives 5, reset to 0; moving left from 0
        // gives -1, set to 4.
        if (page > PAGE_NUM)
            page = 0;
        if (page < 0)
            page = PAGE_NUM;

        spr[PAGE_FRM[page]].setFlag(1);

        for (int i = 0; i < FONT_NUM; i++) {
            font[i].string = lbHelp.GetLine((page * FONT_NUM) + i);
        }
    }

}
