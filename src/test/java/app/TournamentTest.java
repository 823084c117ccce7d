package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bravinia.g2d.Layer;
import bravinia.g2d.SpriteCont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tournament and free-match screens around the game, played by touch from the start (issue 6).
 * Points are in the 480x800 layout: character cell i of the grid is centred at
 * (60 + 120 * (i % 4), 160 + 144 * (i / 4)); the yes/no dialog of the character, rule and game-end
 * screens answers at (162, 664) / (290, 664), the title's at (162, 625) / (290, 625).
 * Character 1 (c01) meets c02..c04 in the preliminary, c05..c07 in the semifinal and c08..c10 in
 * the final; c04 opens at one cleared character.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    @Test
    public void tournamentPicksThePlayerThenShowsPrologueEntrantsAndOpponents() {
        Host h = TitleTest.title(Host.start());
        GameData gd = h.appli.getData();
        h.tap(240, 557);
        assertTrue(h.waitText("名前：ハルカ", 3000));    // the grid has slid in
        pick(h, 1);
        assertTrue(h.waitText("このキャラクターで", 1000));
        h.tap(162, 664);
        assertTrue(h.waitFor(TTournament.class, 3000));
        assertTrue(h.waitText("宇宙麻雀大会の招待状が", 1000));    // c01's prologue
        tapUntil(h, 240, 400, () -> GameData.TOUR_YOSEN == gd.tour_state);
        intros(h, gd);
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, ids(gd));
    }

    @Test
    public void savedSemifinalIsOfferedAtTheTitleNoStartsAgainYesContinues() {
        Host h = offered(GameData.TOUR_SEMIFINAL);
        GameData gd = h.appli.getData();
        h.tap(290, 625);    // いいえ
        assertTrue(h.waitFor(TCharacterSelection.class, 1000));
        assertEquals(GameData.TOUR_PRO, gd.tour_state);
        assertEquals(-1, gd.getPcCharaNo());
        tapUntil(h, 80, 720, () -> h.task() instanceof TTitle);    // TITLE, once the grid is in
        tapUntil(h, 240, 557, () -> h.font("中断した大会があります。") != null);
        h.tap(162, 625);    // はい
        assertTrue(h.waitFor(TTournament.class, 1000));
        h.frame();    // its first frame loads the round
        assertEquals(GameData.TOUR_SEMIFINAL, gd.tour_state);
        assertArrayEquals(new int[] { 1, 5, 6, 7 }, ids(gd));
    }

    @Test
    public void freeMatchPicksFourCharactersThenTheRuleIsSavedAndTheGameStarts() {
        Host h = TitleTest.title(Host.start());
        GameData gd = h.appli.getData();
        h.drag(240, 557, 240, 457);    // the next entry: 自由対戦
        h.tap(240, 557);
        assertTrue(h.waitText("名前：ハルカ", 3000));
        // おまかせ: the player's character, then the three others
        h.tap(240, 554);
        assertTrue(h.waitText("このキャラクターで", 1000));
        h.tap(162, 664);
        h.tap(240, 554);
        assertTrue(h.waitText("この相手と対局します。", 1000));
        h.tap(162, 664);
        assertTrue(h.waitFor(TRule.class, 1000));
        int[] ids = ids(gd);
        Arrays.sort(ids);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, ids);
        // いいえ at the rules goes back to an empty selection
        h.tap(240, 484);
        assertTrue(h.waitText("対局を始めますか？", 1000));
        h.tap(290, 664);
        assertTrue(h.waitFor(TCharacterSelection.class, 1000));
        assertEquals(-1, gd.getPcCharaNo());

        assertTrue(h.waitText("名前：ハルカ", 3000));
        pick(h, 1);
        assertTrue(h.waitText("このキャラクターで", 1000));
        h.tap(162, 664);
        h.tap(240, 554);
        assertTrue(h.waitText("この相手と対局します。", 1000));
        h.tap(290, 664);    // いいえ: picked by hand instead
        assertEquals(-1, gd.getComCharaNo(0));
        assertEquals(1, gd.getPcCharaNo());
        pick(h, 3);
        pick(h, 0);
        pick(h, 2);
        assertTrue(h.waitText("この相手と対局します。", 1000));
        h.tap(162, 664);
        assertTrue(h.waitFor(TRule.class, 1000));
        assertEquals(0, gd.getSysInfo2()[GameData.SYSINFO2_DAISHARIN]);
        h.tap(399, 297);    // 大車輪
        assertEquals(1, gd.getSysInfo2()[GameData.SYSINFO2_DAISHARIN]);
        h.tap(240, 484);
        assertTrue(h.waitText("対局を始めますか？", 1000));
        h.tap(162, 664);
        assertTrue(h.waitFor(TGame.class, 3000));
        assertArrayEquals(new int[] { 1, 3, 0, 2 }, ids(gd));
        GameData saved = new GameData(h.appli);
        assertEquals(0, saved.load(h.appli));
        assertEquals(1, saved.getSysInfo2()[GameData.SYSINFO2_DAISHARIN]);
    }

    @Test
    public void gameEndShowsScoresAndRanksThenRetriesOrLeavesAndAWonRoundGoesOn() {
        Host h = GameTest.toGame();
        GameData gd = h.appli.getData();
        int[] ids = ids(gd);
        CycloneMj m = endMatch(h, 60000);
        assertTrue(h.waitText("このメンバーで", 1000));
        int[] rank = new int[4];
        m.getRank(rank);
        assertArrayEquals(Arrays.copyOf(m.Mjg_Tenbou, 4), shownScores(h));
        assertArrayEquals(rank, shownRanks(h));
        assertEquals(0, rank[0]);
        h.tap(162, 664);    // はい: the same four again
        assertTrue(h.waitFor(TGame.class, 1000));
        assertArrayEquals(ids, ids(gd));
        assertNotSame(m, endMatch(h, 10000));
        assertTrue(h.waitText("このメンバーで", 1000));
        h.tap(290, 664);    // いいえ
        assertTrue(h.waitFor(TTitle.class, 1000));

        // A saved semifinal won in first place goes on to the final.
        Host t = wonSaved(GameData.TOUR_SEMIFINAL);
        GameData tour = t.appli.getData();
        assertNull(t.font("はい"));    // first place: no retry offered
        tapUntil(t, 240, 400, () -> t.task() instanceof TTournament);
        t.frame();
        assertEquals(GameData.TOUR_FINAL, tour.tour_state);
        assertArrayEquals(new int[] { 1, 8, 9, 10 }, ids(tour));
    }

    @Test
    public void finalWonShowsEpilogueClearsTheCharacterAndOpensANewOne() {
        Host h = wonSaved(GameData.TOUR_FINAL);
        GameData gd = h.appli.getData();
        tapUntil(h, 240, 400, () -> h.task() instanceof TTournament);
        assertTrue(h.waitText("優勝できた！", 1000));    // c01's epilogue
        assertTrue(gd.isCharaState(1, GameData.CSTATE_OPEN_EPI));
        assertFalse(gd.isCharaState(4, GameData.CSTATE_OPEN));
        tapUntil(h, 240, 400, () -> h.font("新しいキャラクターが") != null);
        GameData saved = new GameData(h.appli);
        assertEquals(0, saved.load(h.appli));
        assertTrue(saved.isCharaState(1, GameData.CSTATE_OPEN_EPI));
        assertFalse(saved.checkSaveTournament());
        tapUntil(h, 240, 400, () -> h.task() instanceof TTitle);

        h.tap(240, 557);    // a new tournament: c04 (one star) can be picked now
        assertTrue(h.waitText("サクラ", 3000));
        assertTrue(h.waitText("名前：ハルカ", 3000));
        pick(h, 4);
        assertTrue(h.waitText("このキャラクターで", 1000));
        h.tap(162, 664);
        assertTrue(h.waitFor(TTournament.class, 3000));
        assertEquals(4, gd.cData[0].id);
    }

    /** The ids of the player's character and the three opponents. */
    private static int[] ids(GameData gd) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) r[i] = gd.cData[i].id;
        return r;
    }

    /** Starts from a save of character 1's tournament at stage, up to the title's offer to continue it. */
    private static Host offered(int stage) {
        Host h = TitleTest.title(TitleTest.startWith(d -> d.setTourData(stage, 1)));
        tapUntil(h, 240, 557, () -> h.font("中断した大会があります。") != null);
        return h;
    }

    /** Continues that saved tournament and wins its match in first place, up to TGameEnd. */
    private static Host wonSaved(int stage) {
        Host h = offered(stage);
        h.tap(162, 625);    // はい
        assertTrue(h.waitFor(TTournament.class, 1000));
        intros(h, h.appli.getData());
        endMatch(h, 60000);
        return h;
    }

    /** Taps at x,y until done holds: a screen may still be fading or sliding in. */
    private static void tapUntil(Host h, int x, int y, BooleanSupplier done) {
        for (int n = 0; n < 6 && !done.getAsBoolean(); n++) {
            h.tap(x, y);
            h.until(done, 1500);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps grid cell i twice: a first tap moves the cursor there, the next one picks. */
    private static void pick(Host h, int i) {
        h.tap(60 + 120 * (i % 4), 160 + 144 * (i / 4));
        h.tap(60 + 120 * (i % 4), 160 + 144 * (i / 4));
    }

    /** Touches through the entrants and each opponent's introduction into the match. */
    private static void intros(Host h, GameData gd) {
        for (int i = 1; i <= 3; i++) {
            int k = i;
            tapUntil(h, 240, 400, () -> h.font(gd.cData[k].strName) != null);
        }
        tapUntil(h, 240, 400, () -> h.task() instanceof TGame);
    }

    /**
     * Ends the match the way GameTest does: once the hand is dealt the wall is empty, and seat 1
     * is bust at the drawn hand's settlement, while seat 0 holds score0. Touches through the
     * results to TGameEnd; returns the finished engine.
     */
    private static CycloneMj endMatch(Host h, int score0) {
        TGame g = (TGame) h.task();
        assertTrue(h.until(() -> g.game_data != null && 3 == g.game_data[8], 3000));
        g.cMj.Mjg_Tenbou[0] = score0;
        GameTest.endMatch(h, g);
        assertTrue(h.waitFor(TGameEnd.class, 1000));
        return g.cMj;
    }

    /** The scores TGameEnd draws, seat by seat, read from the digits of its number strips. */
    private static int[] shownScores(Host h) {
        int[] r = new int[4];
        for (Layer l : h.layers()) {
            if (24 != l.resId) continue;
            List<SpriteCont.Info> digits = new ArrayList<>();
            for (Object o : (Vector<?>) Host.get(l, SpriteCont.class, "renderBuf")) digits.add((SpriteCont.Info) o);
            digits.sort(Comparator.comparingInt(d -> d.posX));
            int v = 0;
            for (SpriteCont.Info d : digits) v = (160 == d.u) ? v : v * 10 + d.u / 16;
            SpriteCont.Info d = digits.get(0);
            r[(d.posY > 400) ? 0 : (d.posY < 300) ? 2 : (d.posX > 240) ? 1 : 3] = (160 == d.u) ? -v : v;
        }
        return r;
    }

    /** The rank marks TGameEnd draws, seat by seat. */
    private static int[] shownRanks(Host h) {
        int[] r = new int[4];
        for (Layer l : h.layers()) {
            if (25 != l.resId) continue;
            SpriteCont.Info[] in = (SpriteCont.Info[]) Host.get(l, SpriteCont.class, "info");
            for (int i = 0; i < 4; i++) r[i] = in[i].u / 46;
        }
        return r;
    }
}
