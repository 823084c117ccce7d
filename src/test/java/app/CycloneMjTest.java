/*
 * Drives the mahjong engine directly: deal() builds a repeatable hand with chosen rule flags,
 * set(), meld() and the river arrays overwrite its state, and ron(), tsumo() and step() run its
 * win checks, scoring and turn flow. Tile codes are suit*16 plus the number, read from strings
 * such as "5p", while counts and melds use the engine's kind(). The scoring tests compare the
 * points a seat gains with fu and han tables, and the last test plays whole CPU games, checking
 * that points stay at 100000 and that ranks follow scores.
 */
package app;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * The engine through its own API and state: shapes, scoring, rule flags and a whole CPU game.
 * Hands are written as "123m456p789s11z" (z: 1-4 winds, 5-7 dragons).
 */
public class CycloneMjTest {

	/** A dealt hand with seat 0 as dealer, past the first go-around, dora (and ura) indicator 9s. */
	static CycloneMj deal(int... rules) {
		GameData gd = new GameData(null);
		gd.initData();
		// Rules come as flat pairs of flag index and value, so deal(GameData.SYSINFO2_KUITAN, 1)
		// sets one flag; they are written into the data before the engine is built.
		for (int i = 0; i < rules.length; i += 2) {
			gd.getSysInfo2()[rules[i]] = rules[i + 1];
		}
		CycloneMj m = new CycloneMj(gd);
		// The fixed seed, set before initGame, makes every call deal the same tiles and dice.
		m.rnd = new Random(7);
		m.initGame();
		m.oya = m.oyai = 0;
		assertEquals(CycloneMj.EV_KYOKU_START, m.step());
		// Three discards per seat keep these hands out of the first-turn case, which
		// nineTerminalKindsDrawKeepsTheDealer enters by setting a count back to 0.
		Arrays.fill(m.dahaiNum, 3);
		// Both indicators become 9s, so 1s is dora; the riichi hand of rulesSwitchYaku holds one
		// 1s and gains one han from it.
		m.yama[m.doraIdx(0, false)] = tile("9s");
		m.yama[m.doraIdx(0, true)] = tile("9s");
		return m;
	}

	static int[] tiles(String s) {
		// Room for 14 tiles, a full hand with its drawn tile.
		int[] t = new int[14];
		int n = 0, start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetter(c)) {
				int suit = "mpsz".indexOf(c);
				// Each digit before a suit letter becomes suit*16 plus the digit, with m, p, s, z
				// as 0 to 3: "67p" gives 22 and 23, and "5z" gives 53.
				for (int j = start; j < i; j++) t[n++] = suit * 16 + (s.charAt(j) - '0');
				start = i + 1;
			}
		}
		return Arrays.copyOf(t, n);
	}

	static int tile(String s) {
		return tiles(s)[0];
	}

	/** Seat s holds hand (sorted) and then win, as just drawn. */
	static void set(CycloneMj m, int s, String hand, String win) {
		int[] t = tiles(hand);
		Arrays.sort(t);
		// Clearing the whole row leaves no dealt tiles past the new count.
		Arrays.fill(m.tehai[s], 0);
		System.arraycopy(t, 0, m.tehai[s], 0, t.length);
		m.tehaiNum[s] = t.length;
		// The won or drawn tile goes last and unsorted, where a fresh draw sits.
		if (win != null) m.tehai[s][m.tehaiNum[s]++] = tile(win);
	}

	static void meld(CycloneMj m, int s, int type, String low, int from) {
		// Takes the next meld slot and advances the count; the low tile is stored as a kind in
		// both the kind and tile arrays.
		int n = m.nakiNum[s]++;
		m.nakiType[s][n] = type;
		m.nakiKind[s][n] = m.nakiHai[s][n] = CycloneMj.kind(tile(low));
		m.nakiFrom[s][n] = from;
		m.nakiAny = true;
	}

	static int[] count(String s) {
		int[] c = new int[34];
		for (int t : tiles(s)) c[CycloneMj.kind(t)]++;
		return c;
	}

	/** Ron by s on d's discard of win: returns the points s gained. */
	static int ron(CycloneMj m, int s, int d, String win) {
		// The discard is recorded as a kind, together with its seat, before ron() settles it.
		m.lastDahai = CycloneMj.kind(tile(win));
		m.lastSeat = d;
		int before = m.Mjg_Tenbou[s];
		assertEquals(CycloneMj.EV_AGARI_RON, m.ron(s, d));
		// The gain includes honba and deposits, so it can exceed the hand's own value.
		return m.Mjg_Tenbou[s] - before;
	}

	static int tsumo(CycloneMj m, int s) {
		int before = m.Mjg_Tenbou[s];
		assertEquals(CycloneMj.EV_AGARI_TUMO, m.agari(s, s, true));
		return m.Mjg_Tenbou[s] - before;
	}

	static boolean hasYaku(CycloneMj m, int s, int id) {
		int[] r = new int[136];
		m.getYaku(r, s);
		// Slot 32 holds the number of yaku, and the ids sit at even slots, one pair per yaku.
		for (int i = 0; i < r[32]; i++) if (id == r[i * 2]) return true;
		return false;
	}

	@Test
	public void winningShapesAreFoundAndRefused() {
		assertTrue(CycloneMj.isAgari(count("123m456p789s111z22z")));
		assertTrue(CycloneMj.isAgari(count("1122m3344p5566s77z")));
		assertTrue(CycloneMj.isAgari(count("19m19p19s12345677z")));
		assertTrue(CycloneMj.isAgari(count("11122233344455m")));
		assertFalse(CycloneMj.isAgari(count("123m456p789s12z34z")));
		// Four 1m do not make two of the seven pairs, so this shape is refused.
		assertFalse(CycloneMj.isAgari(count("1111m2233p4455s66z")));
		assertFalse(CycloneMj.isAgari(count("19m19p19s1234566z1p")));

		// 九蓮宝燈の形は 9 面待ち, and getAgari lists them
		CycloneMj m = deal();
		set(m, 1, "1112345678999m", null);
		// Waits are written as tile codes from slot 0 and end at a zero, so 1m to 9m fill slots 0
		// to 8.
		int[] pai = new int[136];
		m.getAgari(pai, 1);
		for (int i = 0; i < 9; i++) assertEquals(i + 1, pai[i]);
		assertEquals(0, pai[9]);
	}

	@Test
	public void fuHanAndPayments() {
		// 平和断么九 30符2翻: 子のロン 2000, 親のロン 2900
		CycloneMj m = deal();
		set(m, 1, "234m234s678s55p67p", null);
		// 30 fu 2 han: 30*2^4 = 480 base, times 4 = 1920, rounded up to 2000, all from the
		// discarder.
		assertEquals(2000, ron(m, 1, 2, "5p"));
		assertEquals(23000, m.Mjg_Tenbou[2]);
		assertEquals(30, m.yakuRes[1][33]);
		m = deal();
		set(m, 0, "234m234s678s55p67p", null);
		// Dealer ron is base times 6: 2880, rounded up to 2900.
		assertEquals(2900, ron(m, 0, 2, "5p"));

		// 門前ツモ平和断么九 20符3翻: 子 700/1300, 親 1300 オール; 本場 +100 each, 供託 to the winner
		m = deal();
		m.honba = 1;
		// Slot 9 of the score array holds the deposited riichi sticks.
		m.Mjg_Tenbou[9] = 1000;
		set(m, 1, "234m234s678s55p67p", "5p");
		// 20 fu 3 han gives base 640: the dealer pays 1280, rounded to 1300, each other seat 640,
		// rounded to 700, plus 100 per payer for one honba and the 1000 deposit.
		assertEquals(1300 + 700 * 2 + 300 + 1000, tsumo(m, 1));
		assertEquals(20, m.yakuRes[1][33]);
		assertEquals(25000 - 1400, m.Mjg_Tenbou[0]);
		assertEquals(0, m.Mjg_Tenbou[9]);
		m = deal();
		set(m, 0, "234m234s678s55p67p", "5p");
		assertEquals(3900, tsumo(m, 0));

		// 白の暗刻, 嵌張, 中の雀頭, 門前ロン: 20+8+2+2+10 = 42 → 50符1翻 1600
		m = deal();
		set(m, 1, "123p456s555z46m77z", null);
		// 50 fu 1 han: base 400, times 4 = 1600.
		assertEquals(1600, ron(m, 1, 3, "5m"));
		assertEquals(50, m.yakuRes[1][33]);
		assertTrue(hasYaku(m, 1, CycloneMj.YK_HAKU));

		// 満貫: 白ポン 2萬ポン, 対々和 混一色 白 = 5翻, 東の単騎 (南家)
		m = deal();
		meld(m, 1, CycloneMj.NK_PON, "5z", 0);
		meld(m, 1, CycloneMj.NK_PON, "2m", 3);
		set(m, 1, "444m888m1z", null);
		assertEquals(8000, ron(m, 1, 2, "1z"));
		// Slot 34 holds the limit level: 3 for this mangan, 7 for yakuman below and 8 for the
		// double.
		assertEquals(3, m.yakuRes[1][34]);
		assertTrue(hasYaku(m, 1, CycloneMj.YK_TOITOI) && hasYaku(m, 1, CycloneMj.YK_HONITSU));

		// 役満: 国士無双 子のロン 32000, 十三面待ちは親ツモでダブル役満 32000 オール
		m = deal();
		set(m, 2, "19m19p19s1234566z", null);
		assertEquals(32000, ron(m, 2, 1, "7z"));
		assertEquals(7, m.yakuRes[2][34]);
		assertEquals(CycloneMj.YK_KOKUSHI, m.yakuRes[2][0]);
		assertEquals(1 << 8, m.yakuRes[2][1]);
		m = deal();
		set(m, 0, "19m19p19s1234567z", "1z");
		// A double yakuman dealer tsumo takes 32000 from each of three seats.
		assertEquals(96000, tsumo(m, 0));
		assertEquals(8, m.yakuRes[0][34]);
		assertEquals(CycloneMj.YK_KOKUSHI13, m.yakuRes[0][0]);

		// 九蓮宝燈は役満, 九面待ちの純正はダブル役満
		m = deal();
		set(m, 2, "1112245678999m", null);
		assertEquals(32000, ron(m, 2, 1, "3m"));
		assertEquals(CycloneMj.YK_CHUUREN, m.yakuRes[2][0]);
		m = deal();
		set(m, 2, "1112345678999m", null);
		assertEquals(64000, ron(m, 2, 1, "5m"));
		assertEquals(CycloneMj.YK_JUNSEI_CHUUREN, m.yakuRes[2][0]);
	}

	@Test
	public void rulesSwitchYaku() {
		// 喰いタン: open tanyao alone is a yaku only with KUITAN
		CycloneMj m = deal(GameData.SYSINFO2_KUITAN, 0);
		meld(m, 1, CycloneMj.NK_CHII, "2m", 0);
		set(m, 1, "567p345s66s78m", null);
		// With KUITAN off, the open all-simples hand has no yaku, so the ron is refused.
		assertFalse(m.canRon(1, CycloneMj.kind(tile("6m"))));
		m = deal(GameData.SYSINFO2_KUITAN, 1);
		meld(m, 1, CycloneMj.NK_CHII, "2m", 0);
		set(m, 1, "567p345s66s78m", null);
		assertTrue(m.canRon(1, CycloneMj.kind(tile("6m"))));
		// One han 30 fu: 30*2^3*4 = 960, rounded to 1000.
		assertEquals(1000, ron(m, 1, 0, "6m"));

		// 裏ドラ: the indicator 9s under the dora makes 1s dora for a riichi win only with URADORA
		for (int ura = 0; ura < 2; ura++) {
			m = deal(GameData.SYSINFO2_URADORA, ura);
			m.yama[m.doraIdx(0, true)] = tile("9s");
			m.reach[1] = true;
			set(m, 1, "123s456p789p234m9m", null);
			// Riichi plus one 1s dora, single wait on 9m: 20 + 10 closed ron + 2 wait = 32, so 40
			// fu; 2 han pays 2600, and the ura third han pays 5200.
			ron(m, 1, 2, "9m");
			assertEquals(ura == 1, hasYaku(m, 1, CycloneMj.YK_URA));
			assertEquals(ura == 1 ? 5200 : 2600, m.yakuRes[1][35]);
		}

		// フリテン: a wait in one's own river refuses the ron
		m = deal();
		set(m, 1, "234m234s678s55p67p", null);
		// The wait is 5p-8p, so an 8p in the own river refuses the 5p ron too.
		m.kawa[1][m.kawaNum[1]++] = tile("8p");
		assertFalse(m.canRon(1, CycloneMj.kind(tile("5p"))));
	}

	@Test
	public void playerTurnWaitsForTheChoice() {
		CycloneMj m = deal();
		m.curOrder = 0;
		assertEquals(CycloneMj.EV_TSUMO, m.step());
		// EV_SELECT repeats while no action is set: the engine waits instead of choosing.
		assertEquals(CycloneMj.EV_SELECT, m.step());
		assertEquals(CycloneMj.EV_SELECT, m.step());
		assertTrue((m.getAction() & CycloneMj.ACT_DAHAI) != 0);
		int code = m.tehai[0][13];
		m.setAction(CycloneMj.ACT_DAHAI, 13);
		assertEquals(CycloneMj.EV_DAHAI, m.step());
		int[] kawa = new int[24];
		m.getKawa(0, kawa);
		assertEquals(code, kawa[0]);
		assertEquals(13, m.tehaiNum[0]);
	}

	@Test
	public void nineTerminalKindsDrawKeepsTheDealer() {
		CycloneMj m = deal();
		// With P_KYUSHU at 100, seat 1 takes the abortive draw; dahaiNum 0 puts it on its first
		// turn.
		m.param(1)[CycloneMj.P_KYUSHU] = 100;
		m.dahaiNum[1] = 0;
		set(m, 1, "19m19p19s1234z258m", "7z");
		m.curOrder = 1;
		m.phase = CycloneMj.PH_TURN;
		assertEquals(CycloneMj.EV_RYUKYOKU, m.step());
		// curPhase1 3 marks this draw; the CPU games accept 2 or more for any draw.
		assertEquals(3, m.curPhase1);
		for (int i = 0; i < 4; i++) assertEquals(25000, m.Mjg_Tenbou[i]);
		assertEquals(CycloneMj.EV_KYOKU_START, m.step());
		assertEquals(0, m.oya);
		assertEquals(1, m.honba);
	}

	@Test
	public void firstDealerFollowsTheDiceShown() {
		for (int g = 0; g < 20; g++) {
			GameData gd = new GameData(null);
			gd.initData();
			CycloneMj m = new CycloneMj(gd);
			m.rnd = new Random(g);
			m.initGame();
			assertEquals(CycloneMj.EV_KYOKU_START, m.step());
			// The dealer is the dice sum minus 1, mod 4: 3 and 4 give seat 2.
			assertEquals((m.Mjg_sai[0] + m.Mjg_sai[1] - 1) % 4, m.oya);
		}
	}

	@Test
	public void cpuGamesRunToTheEnd() {
		int[][] rules = {
			{ GameData.SYSINFO2_SIAI, 0 },
			{ GameData.SYSINFO2_SIAI, 1, GameData.SYSINFO2_NAGASIMANGAN, 1, GameData.SYSINFO2_ATODUKE, 0,
				GameData.SYSINFO2_RYANFAN, 1, GameData.SYSINFO2_SANRENKOU, 1, GameData.SYSINFO2_RENHO, 1 },
		};
		for (int g = 0; g < 4; g++) {
			GameData gd = new GameData(null);
			gd.initData();
			int[] r = rules[g % 2];
			for (int i = 0; i < r.length; i += 2) gd.getSysInfo2()[r[i]] = r[i + 1];
			CycloneMj m = new CycloneMj(gd);
			// bAuto lets the CPU play every seat, so no step may stop for a choice.
			m.bAuto = true;
			m.rnd = new Random(g);
			m.initGame();
			int ev = 0, hands = 0;
			// The 100000-step cap turns a game that never ends into a failure instead of a hang.
			for (int n = 0; n < 100000 && CycloneMj.EV_GAME_END != ev; n++) {
				ev = m.step();
				assertNotEquals(CycloneMj.EV_SELECT, ev);
				int sum = m.Mjg_Tenbou[9];
				// Seat scores, slots 4 to 7 and the deposit slot 9 must total 100000 after every
				// step.
				for (int i = 0; i < 4; i++) sum += m.Mjg_Tenbou[i] + m.Mjg_Tenbou[4 + i];
				assertEquals(100000, sum);
				if (CycloneMj.EV_KYOKU_START == ev) hands++;
				if (CycloneMj.EV_RYUKYOKU == ev) assertTrue(2 <= m.curPhase1);
			}
			assertEquals(CycloneMj.EV_GAME_END, ev);
			assertTrue(m.isGameEnd());
			assertTrue(hands >= 4);
			assertTrue(m.getKaze() <= 1);
			int[] rank = new int[4];
			m.getRank(rank);
			int[] sorted = rank.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new int[] { 0, 1, 2, 3 }, sorted);
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					// Ranks form a permutation of 0 to 3, and a better rank never holds fewer
					// points.
					if (rank[i] < rank[j]) assertTrue(m.Mjg_Tenbou[i] >= m.Mjg_Tenbou[j]);
				}
			}
		}
	}
}
