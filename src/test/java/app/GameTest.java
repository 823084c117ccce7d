package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program from its start into a match and through it, by touch, as its host runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** From the start through the title, the character selection and the rules into a free match. */
    static Host toGame() {
        Host h = Host.start();
        assertTrue(h.waitFor(TTitle.class, 8000));
        h.tap(240, 400);
        assertTrue(h.waitText("大会に出場", 3000));
        h.drag(240, 557, 240, 457);
        assertTrue(h.waitText("自由に対局", 3000));
        h.tap(240, 557);
        assertTrue(h.waitFor(TCharacterSelection.class, 3000));
        // おまかせ: the player's character, then the three opponents
        for (int i = 0; i < 2; i++) {
            tapUntil(h, 240, 554, "はい");
            h.tap(162, 664);    // はい
        }
        assertTrue(h.waitFor(TRule.class, 5000));
        tapUntil(h, 240, 484, "はい");
        h.tap(162, 664);
        assertTrue(h.waitFor(TGame.class, 5000));
        // the first hand is dealt while the big dice show
        assertTrue(h.until(() -> ((TGame) h.task()).game_data != null && 3 == ((TGame) h.task()).game_data[8], 3000));
        return h;
    }

    /** Taps at x,y until the text shows: a screen may still be sliding in. */
    static void tapUntil(Host h, int x, int y, String text) {
        for (int n = 0; n < 8; n++) {
            h.tap(x, y);
            if (h.waitText(text, 800)) return;
        }
        throw new AssertionError("no " + text + " on " + h.texts());
    }

    @Test
    public void startShowsLogoThenTitle() {
        Host h = Host.start();
        h.frame();
        assertTrue(h.task() instanceof TStartUp);
        assertTrue(h.layers().stream().anyMatch(l -> 10 == l.resId));    // cyclone_logo
        assertTrue(h.waitFor(TTitle.class, 6000));
    }

    /** Runs until the player is to discard, passing a ron or call that a CPU discard offers first. */
    static boolean untilTurn(Host h, TGame g) {
        return h.until(() -> {
            if (0 != (g.cMj.getAction() & 0x100000)) return true;
            if (0 != (g.game_data[8] & 0x800000) && 0 != (g.game_data[9] & 4)) h.tap(356, 661);    // 切る
            else if (0 != (g.game_data[8] & 0x800000) && 0 != (g.game_data[9] & 0x80000)) h.tap(240, 618);    // キャンセル
            else if (0 != (g.game_data[8] & 0x1000)) h.tap(240, 300);    // a CPU's win: through its sheets
            return false;
        }, 15000);
    }

    /** Waits for the player's turn, then discards the first tile that may go: a tap raises it, a second discards it. */
    static void discard(Host h, TGame g) {
        CycloneMj m = g.cMj;
        assertTrue(untilTurn(h, g) && h.until(() -> 0 < IntStream.of(g.pai_back).sum(), 1000));
        if (0 != (g.game_data[9] & 2)) h.tap(356, 661);    // a dealt win: pass it
        int n = m.tehaiNum[0];
        int i = 0;
        while (0 == g.pai_back[i]) i++;
        int x = 28 + 32 * i + ((i == n - 1 && 2 == n % 3) ? 8 : 0);
        h.tap(x, 520);
        assertEquals(i, g.game_data[19]);    // raised
        assertEquals(0, m.kawaNum[0]);
        h.tap(x, 520);
        assertEquals(1, m.kawaNum[0]);
        assertEquals(n - 1, m.tehaiNum[0]);
    }

    /**
     * Near the end of a match: the wall is empty, and seat 1 is bust once the drawn hand is
     * settled. Touches through the draw and the score sheet.
     */
    static void endMatch(Host h, TGame g) {
        g.cMj.tumoNum = 0;
        g.cMj.Mjg_Tenbou[1] = -10000;
        assertTrue(h.until(() -> 0 != (g.game_data[8] & 0x40000), 5000));    // 流局
        h.tap(240, 300);
        assertTrue(h.until(() -> 0 != (g.game_data[8] & 0x4000), 1000));
        h.tap(240, 300);
    }

    @Test
    public void playerDiscardsByTouchThenCpuPlays() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        CycloneMj m = g.cMj;
        int cpu = m.dahaiNum[1] + m.dahaiNum[2] + m.dahaiNum[3];
        discard(h, g);
        assertTrue(h.until(() -> cpu < m.dahaiNum[1] + m.dahaiNum[2] + m.dahaiNum[3], 5000));
    }

    @Test
    public void menuHelpThenBackResumesTheGame() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        assertTrue(untilTurn(h, g));
        h.tap(80, 710);    // MENU
        assertTrue(h.waitText("ゲーム説明", 1000));
        h.tap(240, 190);
        assertTrue(h.waitFor(THelp.class, 2000));
        h.run(300);
        h.tap(80, 710);    // BACK
        assertTrue(h.waitFor(TGame.class, 2000));
        TGame g2 = (TGame) h.task();
        assertNotSame(g, g2);
        assertTrue(h.until(() -> null != g2.cMj, 1000));
        assertSame(g.cMj, g2.cMj);
        assertEquals(0, g.cMj.kawaNum[0]);
        discard(h, g2);
    }

    /**
     * While the big dice show: the player holds hand, and seat s draws tile next. Runs until the
     * player's buttons show.
     */
    static void deal(Host h, TGame g, int[] hand, int s, int tile) {
        CycloneMj m = g.cMj;
        System.arraycopy(hand, 0, m.tehai[0], 0, 13);
        m.yama[(m.yamaTop + m.tumoPos) % 136] = tile;
        m.curOrder = s;
        assertTrue(h.until(() -> 0 != (g.game_data[8] & 0x800000), 5000));
    }

    @Test
    public void wonHandShowsItsYakuThenScores() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        CycloneMj m = g.cMj;
        // The player draws first and wins on 5m: 234m 234p 234s 678s 5m.
        m.dahaiNum[0] = 1;    // not the first turn (地和)
        deal(h, g, new int[] { 2, 3, 4, 18, 19, 20, 34, 35, 36, 38, 39, 40, 5 }, 0, 5);
        assertEquals(2 | 0x100000, g.game_data[9]);    // ツモ and 切る
        h.tap(240, 598);
        assertTrue(h.waitText("門前清自摸和", 5000));
        assertNotNull(h.font("断么九"));
        assertNotNull(h.font("三色同順"));
        assertNotNull(h.font("符"));
        int[] si = h.appli.getData().getSysInfo2();
        assertEquals(1, si[GameData.SYSINFO2_YAKU_00 + CycloneMj.YK_TUMO]);
        assertEquals(1, si[GameData.SYSINFO2_YAKU_00 + CycloneMj.YK_SANSHOKU]);
        assertEquals(0, si[GameData.SYSINFO2_YAKU_00 + CycloneMj.YK_PINFU]);
        h.tap(240, 300);
        assertTrue(h.until(() -> 0 != (g.game_data[8] & 0x4000), 1000));
        assertTrue(25000 < m.Mjg_Tenbou[0]);
        h.tap(240, 300);
        // the next hand is dealt
        assertTrue(h.until(() -> m.Old_Mjg_Tenbou[0] == m.Mjg_Tenbou[0], 3000));
    }

    @Test
    public void riichiOffersOnlyTheTilesThatKeepTenpai() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        CycloneMj m = g.cMj;
        // The player draws 1z to 234m 5m 234p 234s 678s: 2m, 5m or 1z keeps a single wait.
        deal(h, g, new int[] { 2, 3, 4, 5, 18, 19, 20, 34, 35, 36, 38, 39, 40 }, 0, 49);
        assertEquals(1 | 0x80000, g.game_data[9]);    // リーチ and キャンセル
        h.tap(124, 575);
        int[] keep = new int[14];
        keep[0] = keep[3] = keep[13] = 1;
        assertArrayEquals(keep, Arrays.copyOf(g.pai_back, 14));
        h.tap(452, 520);
        h.tap(452, 520);
        assertTrue(h.until(() -> m.isReach(0), 5000));
        assertEquals(24000, m.Mjg_Tenbou[0]);
        assertEquals(1000, m.Mjg_Tenbou[4]);
    }

    @Test
    public void ponByTouchMakesTheMeldThenThePlayerDiscards() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        CycloneMj m = g.cMj;
        // Seat 3, in riichi, draws and lets go 5z; the player holds 5z5z, the others none.
        int[] none = { 1, 4, 7, 18, 21, 24, 35, 38, 41, 49, 50, 51, 52 };
        for (int s = 1; s < 4; s++) System.arraycopy(none, 0, m.tehai[s], 0, 13);
        m.reach[3] = true;
        deal(h, g, new int[] { 2, 3, 4, 18, 19, 20, 34, 35, 36, 38, 39, 53, 53 }, 3, 53);
        assertEquals(8 | 0x80000, g.game_data[9]);    // ポン and キャンセル
        h.tap(356, 575);
        assertTrue(untilTurn(h, g));
        assertEquals(1, m.nakiNum[0]);
        assertEquals(CycloneMj.NK_PON, m.nakiType[0][0]);
        assertEquals(11, m.tehaiNum[0]);
        assertEquals(0, m.kawaNum[0]);
    }

    @Test
    public void matchEndRanksAndSavesRecords() {
        Host h = toGame();
        TGame g = (TGame) h.task();
        CycloneMj m = g.cMj;
        endMatch(h, g);
        assertTrue(h.waitFor(TGameEnd.class, 3000));

        int[] rank = new int[4];
        m.getRank(rank);
        for (int i = 0; i < 4; i++) assertEquals(rank[i], h.appli.getData().getMjData()[44 + i]);
        assertEquals(3, rank[1]);
        GameData saved = new GameData(h.appli);
        assertEquals(0, saved.load(h.appli));
        int[] si = saved.getSysInfo2();
        assertEquals(1, si[GameData.SYSINFO2_TON_ALL]);
        assertEquals(Math.max(25000, m.Mjg_Tenbou[0]), si[GameData.SYSINFO2_TON_MAX]);
        assertEquals(1, si[GameData.SYSINFO2_TON_TOP + rank[0]]);
        int[] rec = new int[3];
        saved.getRecordChara(3, h.appli.getData().cData[0].id, rec);
        assertEquals(1, rec[0]);
        assertEquals((0 == rank[0]) ? 1 : 0, rec[1]);
    }
}
