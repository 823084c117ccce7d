/*
 * Robolectric tests that drive the app through Host the way a player would, with taps and drags on
 * the 480x800 layout, covering the title menu and the screens it opens. A test starts either from
 * Host.start() or from startWith(), which edits the freshly reset GameData and saves it before the
 * title is reached. title() then skips the opening, choose() opens an entry, and backToTitleAt()
 * returns with the soft key. Text checks compare h.texts() with lines read straight from the asset
 * files, so expected strings follow each asset's line layout rather than copies kept in the test.
 * Private state such as the BGM player or sprite tables is read by reflection through Host.get.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import bravinia.Bravinia;
import bravinia.SoundManager;
import bravinia.g2d.Sprite;
import bravinia.g2d.SpriteCont;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The title menu and the screens it opens, played by touch from the start (issue 7). Points are
 * in the 480x800 layout: the title's touch rows are at y 457 (next entry), 557 (centre, opens)
 * and 657 (previous entry); the left soft key is at (80, 720); the page arrows at (65, 70) and
 * (420, 70).
 */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    /** Title entries in menu order. */
    static final int TOURNAMENT = 0, DIRECTORY = 2, RECORD = 3, YAKU = 4, SETTING = 5, HELP = 6;
    /** title.txt line of each entry's description. */
    static final int[] TITLE_LINE = { 1, 3, 5, 7, 9, 11, 15 };

    /** The title menu after the start-up, the opening skipped by a release. */
    static Host title(Host h) {
        // The bound is long because the start-up screen has to finish before the title task
        // exists.
        assertTrue(h.waitFor(TTitle.class, 8000));
        // (240, 300) lies away from the three touch rows at 457, 557 and 657, so this release only
        // ends the opening.
        h.tap(240, 300);
        return h;
    }

    /** Starts on a save written by GameData.save: new data changed by edit. */
    static Host startWith(Consumer<GameData> edit) {
        // The data object belongs to the running app, so the edit changes what the app uses now as
        // well as what is written out by save.
        Host h = Host.start();
        GameData d = h.appli.getData();
        d.initData();
        edit.accept(d);
        d.save(h.appli);
        return h;
    }

    /**
     * Drags from the centre row to the upper one (next entry) or the lower one (previous entry),
     * the shorter way round from the tournament to entry, then releases on the centre row.
     */
    static void choose(Host h, int entry) {
        // The seven entries form a ring, so the loop takes the shorter direction: DIRECTORY (2)
        // takes min(2, 5) = 2 drags up, SETTING (5) takes min(5, 2) = 2 drags down, and RECORD (3)
        // takes 3 drags up because only entries below 4 go up.
        for (int i = 0; i < Math.min(entry, 7 - entry); i++) h.drag(240, 557, 240, entry < 4 ? 457 : 657);
        h.tap(240, 557);
    }

    static void frames(Host h, int n) {
        for (int i = 0; i < n; i++) h.frame();
    }

    static void softKey(Host h) {
        h.tap(80, 720);
    }

    /** The soft key goes back to the title, which shows the entry it was opened from. */
    static void backToTitleAt(Host h, int entry) throws Exception {
        // One frame after the title task returns is needed before the entry's description is drawn
        // and can appear in h.texts().
        softKey(h);
        assertTrue(h.waitFor(TTitle.class, 1000));
        h.frame();
        assertTrue(h.texts().contains(lines("title.txt").get(TITLE_LINE[entry])));
    }

    /**
     * The path is relative, so it resolves against the working directory and the tests must run
     * from the module root.
     */
    static List<String> lines(String file) throws Exception {
        return Files.readAllLines(Paths.get("src/main/assets/res", file));
    }

    /**
     * Lines are trimmed and blank ones are skipped; the range is inclusive, and an empty range
     * (from > to) passes.
     */
    static boolean shows(Host h, List<String> lines, int from, int to) {
        for (int i = from; i <= to; i++) {
            if (!lines.get(i).trim().isEmpty() && !h.texts().contains(lines.get(i).trim())) return false;
        }
        return true;
    }

    /**
     * Reaches the MediaPlayer through two private fields, the app's soundMgr and then
     * SoundManager's m_MediaPlayer.
     */
    static MediaPlayer bgm(Host h) {
        return (MediaPlayer) Host.get(Host.get(h.appli, Bravinia.class, "soundMgr"), SoundManager.class, "m_MediaPlayer");
    }

    /**
     * During the opening nothing is drawn as text, even after 300 more units of run time; the
     * release then shows the tournament entry. Seven drags up go once round the ring back to index
     * 0 through i % 7, and one drag down from there lands on HELP, the last entry.
     */
    @Test
    public void titleOpeningSkipsThenDragsThroughTheEntriesAndOpensOne() throws Exception {
        List<String> title = lines("title.txt");
        Host h = Host.start();
        assertTrue(h.waitFor(TTitle.class, 8000));
        h.run(300);
        assertEquals(List.of(), h.texts());
        h.tap(240, 300);
        assertTrue(h.texts().contains(title.get(TITLE_LINE[TOURNAMENT])));
        for (int i = 1; i <= 7; i++) {
            h.drag(240, 557, 240, 457);
            assertTrue(h.texts().contains(title.get(TITLE_LINE[i % 7])));
        }
        h.drag(240, 557, 240, 657);
        assertTrue(h.texts().contains(title.get(TITLE_LINE[HELP])));
        h.tap(240, 557);
        assertTrue(h.waitFor(THelp.class, 1000));
    }

    @Test
    public void directoryShowsProfilesAndTheBonusScenesReturnToIt() throws Exception {
        List<String> profile = lines("c00/a.txt"), omake = lines("omake.txt");
        Host h = title(startWith(d -> d.setCharaState(11, GameData.CSTATE_OPEN | GameData.CSTATE_OPEN_EPI)));
        choose(h, DIRECTORY);
        assertTrue(h.waitFor(TCharacterSelection.class, 1000));
        frames(h, 12);
        // frames(h, 12) lets the screen settle first; the check then reads sprite container 1 of
        // baseSprC and requires its third entry to sit exactly SIZE_MSG_L_H below its first.
        SpriteCont.Info[] frame = (SpriteCont.Info[]) Host.get(((SpriteCont[]) Host.get(h.task(), TRuleBase.class, "baseSprC"))[1], SpriteCont.class, "info");
        assertEquals(frame[0].posY + TRuleBase.SIZE_MSG_L_H, frame[2].posY);
        h.tap(60, 160);
        assertTrue(shows(h, profile, 65, 71));
        h.tap(240, 300);
        assertFalse(h.texts().contains(profile.get(69)));

        h.tap(240, 554);
        assertTrue(h.waitFor(TOmake.class, 2000));
        frames(h, 15);
        assertTrue(shows(h, omake, 1, 5));
        h.tap(240, 400);
        assertTrue(h.layers().contains(((Sprite[]) Host.get(h.task(), TOmake.class, "spr"))[0]));
        // This scene's line appears only after a delay, hence the wait of up to 8000 instead of a
        // direct check.
        assertTrue(h.waitText(omake.get(7), 8000));
        h.tap(240, 400);
        assertTrue(shows(h, omake, 11, 15));
        h.tap(240, 400);
        assertTrue(h.waitFor(TCharacterSelection.class, 2000));
        frames(h, 30);
        backToTitleAt(h, DIRECTORY);
    }

    @Test
    public void recordsShowTheSavedCounts() throws Exception {
        List<String> rec = lines("Record.txt");
        String kai = rec.get(12);
        Host h = title(startWith(d -> {
            int[] s = d.getSysInfo2();
            s[GameData.SYSINFO2_TOUR_ALL] = 7;
            s[GameData.SYSINFO2_TON_ALL] = 5;
            s[GameData.SYSINFO2_YAKU_00] = 4;
            s[127] = 2;    // the first count on the second page
            d.addRecordChara(2, 0, 1);
            d.addRecordChara(3, 0, 0);
            assertFalse(d.addRecordChara(3, GameData.MAX_CHARA_NUM, 1));
            assertFalse(d.getRecordChara(3, -1, new int[3]));
        }));
        choose(h, RECORD);
        assertTrue(h.waitFor(TRecord.class, 1000));
        h.frame();
        h.tap(420, 69);    // a page arrow does nothing on the menu

        String games = 1 + rec.get(15), won = 1 + rec.get(16), lost = 1 + rec.get(17);
        h.tap(240, 200);
        assertTrue(h.texts().containsAll(List.of(rec.get(18), 7 + kai, games, won)));
        assertFalse(h.texts().contains(lost));
        softKey(h);
        h.tap(240, 270);
        assertTrue(h.texts().containsAll(List.of(rec.get(18), 5 + kai, games, lost)));
        assertFalse(h.texts().contains(7 + kai) || h.texts().contains(won));
        softKey(h);
        h.tap(240, 340);
        assertTrue(h.texts().containsAll(List.of(rec.get(24), 4 + kai)));
        h.tap(420, 69);
        // The second page's heading is 21 lines after the first page's (24 + 21), and s[127] shows
        // as its first count.
        assertTrue(h.texts().containsAll(List.of(rec.get(24 + 21), 2 + kai)));
        assertFalse(h.texts().contains(rec.get(24)));
        // Two soft keys are needed: the first goes from the detail page back to the record menu,
        // the second from the menu to the title.
        softKey(h);
        softKey(h);
        assertTrue(h.waitFor(TTitle.class, 1000));
    }

    @Test
    public void planetsOnAShiftedBackgroundTakeTheNearestLinesSpeed() {
        Host h = Host.start();
        h.frame();
        ScrollCosmosBg bg = new ScrollCosmosBg();
        bg.createBgTitle(h.appli, 0, 0, -1, 300, 0);
        assertEquals(List.of(0, 5), List.of(bg.getLine(29), bg.getLine(600)));
    }

    @Test
    public void yakuListTurnsItsPagesAndShowsDescriptions() throws Exception {
        List<String> yaku = lines("YakuList.txt");
        int[] first = { 0, 5, 11, 13, 16, 23, 24, 26, 27, 35, 42, 45 };
        Host h = title(Host.start());
        choose(h, YAKU);
        assertTrue(h.waitFor(TYakuList.class, 1000));
        h.frame();
        assertTrue(shows(h, yaku, 0, 4) && shows(h, yaku, 46, 49));
        for (int p = 1; p <= 12; p++) {
            h.tap(420, 70);
            assertTrue(h.texts().contains(yaku.get(first[p % 12])));
            assertTrue(shows(h, yaku, 46 + 4 * first[p % 12], 49 + 4 * first[p % 12]));
        }
        h.tap(65, 70);
        assertTrue(h.texts().contains(yaku.get(45)));
        h.tap(420, 70);
        h.drag(50, 103, 50, 231);
        assertTrue(shows(h, yaku, 54, 57));
        assertFalse(h.texts().contains(yaku.get(46)));
        backToTitleAt(h, YAKU);
    }

    /**
     * The list is opened from the in-game menu. The soft key must go back to a TGame that still
     * holds the same cMj engine, so the running game continues rather than starting again.
     */
    @Test
    public void yakuListFromTheGameMenuGoesBackIntoTheGame() throws Exception {
        Host h = GameTest.toGame();
        TGame g = (TGame) h.task();
        assertTrue(GameTest.untilTurn(h, g));
        h.tap(80, 710);    // MENU
        // The menu is open once its second entry's string has been drawn.
        assertTrue(h.until(() -> null != h.font(MjTable.STR_MENU[1]), 1000));
        h.tap(240, 240);
        assertTrue(h.waitFor(TYakuList.class, 2000));
        frames(h, 2);
        h.tap(420, 70);
        assertTrue(h.texts().contains(lines("YakuList.txt").get(5)));
        softKey(h);
        assertTrue(h.waitFor(TGame.class, 2000));
        assertTrue(h.until(() -> g.cMj == ((TGame) h.task()).cMj, 1000));
    }

    /**
     * The first tap must take the BGM player to 0.8 at once, and the second must set slot 1 of
     * SoundPlayer's volume array to 40. A second Host.start then reads the sysinfo2 values from
     * the save, so the five indices checked show what the settings screen wrote.
     */
    @Test
    public void settingsChangeTheVolumeAtOnceAndAreSaved() throws Exception {
        Host h = title(Host.start());
        choose(h, SETTING);
        assertTrue(h.waitFor(TSetting.class, 1000));
        h.frame();
        h.tap(392, 191);
        assertEquals(0.8f, shadowOf(bgm(h)).getLeftVolume(), 0.001f);
        h.tap(324, 241);
        assertEquals(40, ((int[]) Host.get(h.appli.getSound(), SoundPlayer.class, "volume"))[1]);
        h.tap(392, 291);
        h.tap(290, 341);
        h.tap(290, 391);
        backToTitleAt(h, SETTING);

        Host again = Host.start();
        again.frame();
        int[] s = again.appli.getData().getSysInfo2();
        assertEquals(List.of(4, 2, 1, 0, 0), List.of(s[0], s[1], s[20], s[19], s[2]));
    }

    @Test
    public void helpTurnsItsFivePages() throws Exception {
        List<String> help = lines("Help.txt");
        Host h = title(Host.start());
        choose(h, HELP);
        assertTrue(h.waitFor(THelp.class, 1000));
        h.frame();
        assertTrue(shows(h, help, 0, 20));
        for (int p = 1; p <= 5; p++) {
            h.tap(420, 70);
            assertTrue(shows(h, help, 21 * (p % 5), 21 * (p % 5) + 20));
        }
        h.tap(65, 70);
        assertTrue(shows(h, help, 84, 104));
        assertFalse(h.texts().contains(help.get(0)));
        softKey(h);
        assertTrue(h.waitFor(TTitle.class, 1000));
    }

    /**
     * Back opens a dialog. Its negative button must leave the activity running, the menu usable
     * and the BGM playing. A second back followed by the positive button must finish the activity
     * and stop the BGM.
     */
    @Test
    public void backKeyAsksBeforeEnding() throws Exception {
        Host h = title(Host.start());
        Activity activity = (Activity) ((View) h.canvas.getParent()).getContext();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.frame();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("いいえ", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        h.run(200);
        assertFalse(dialog.isShowing() || activity.isFinishing());
        h.drag(240, 557, 240, 457);
        assertTrue(h.texts().contains(lines("title.txt").get(TITLE_LINE[1])));
        assertTrue(bgm(h).isPlaying());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.frame();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("はい", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.frame();
        assertTrue(activity.isFinishing());
        assertFalse(bgm(h).isPlaying());
    }

    /**
     * The broadcast carries the app's package as its category and a message extra. The main looper
     * is idled so it is delivered before Host starts. The extra run(300) after the first toast
     * checks that it is shown only once.
     */
    @Test
    public void pushedMessageShowsOnceOnTheTitle() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        Host h = title(Host.start());
        assertTrue(h.until(() -> 0 < ShadowToast.shownToastCount(), 2000));
        h.run(300);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * After run(500) the app is still in TStartUp with the ad view GONE; the ad view must turn
     * VISIBLE within a bound once the title is up.
     */
    @Test
    public void adBannerIsHiddenWhileStartingAndShownFromTheTitle() {
        Host h = Host.start();
        h.run(500);
        assertTrue(h.task() instanceof TStartUp);
        assertEquals(View.GONE, h.appli.ad.getVisibility());
        assertTrue(h.waitFor(TTitle.class, 8000));
        assertTrue(h.until(() -> View.VISIBLE == h.appli.ad.getVisibility(), 1000));
    }
}
