/*
 * Each test runs against a local community server that setUp starts and tearDown stops, so no
 * state carries between tests. Screens are driven with raw key codes through
 * CommunitySupport.press. Their list contents are read back by reflection through rows() and
 * compared as strings, together with the navigator's state number.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Ranking tree (RankPage) and the score board (ScoreScreen) through the stand-in. */
public class RankingTest {
	static final int LEFT = -3, RIGHT = -4, DOWN = -2, FIRE = -5, F2 = -7;

	@Before
	public void setUp() throws Exception {
		CommunitySupport.start();
	}

	@After
	public void tearDown() {
		CommunitySupport.stop();
	}

	/** Each row of the screen's list field: its first text and, if any, its second. */
	private static String rows(Object screen, String field) {
		// Reads the named MenuPanel field by reflection. Each row becomes its content's first
		// MenuItem text plus, if present, a space and the second text, and rows are joined with
		// "|", so an empty list gives "".
		Vector items = ((MenuPanel) MidpTestSupport.get(screen, field)).items;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			Container c = ((ListItem) items.elementAt(i)).content;
			b.append(i == 0 ? "" : "|").append(((MenuItem) c.items.elementAt(0)).text);
			if (c.items.size() > 1) {
				b.append(' ').append(((MenuItem) c.items.elementAt(1)).text);
			}
		}
		return b.toString();
	}

	@Test
	public void rankTreeDrillsDownAndGoesHome() throws Exception {
		BaseScreen page = CommunitySupport.menu(1, RankPage.class);
		assertEquals("全国排行|本游戏排行", rows(page, "listView"));
		CommunitySupport.press(FIRE);
		assertEquals("广东|浙江|北京", rows(page, "listView"));
		CommunitySupport.press(F2);
		CommunitySupport.waitFor(HomePage.class);
	}

	@Test
	public void unreachableServerBuildsNoList() throws Exception {
		// The server is stopped and the cached records cleared, so loadRanks must throw
		// IOException and the new RankPage has nothing to build from.
		CommunitySupport.stop();
		RankPage.records = null;
		try {
			GameCore.loadRanks();
			fail();
		} catch (java.io.IOException e) {
		}
		RankPage page = new RankPage();
		assertNull(MidpTestSupport.get(page, "listView"));
		assertEquals(0, page.components.size());
	}

	@Test
	public void playerEntryOpensTheUserView() throws Exception {
		CommunitySupport.menu(1, RankPage.class);
		CommunitySupport.press(FIRE);
		CommunitySupport.press(FIRE);
		// Same drill-down as the first test, one level deeper; DOWN moves to the second entry
		// before FIRE opens its user view.
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertEquals("荷叶仙子", CommunitySupport.waitFor(ListScreen.class).title);
		assertEquals("u02", ListScreen.userId);
		assertEquals(11, GameCore.navigator.state);
	}

	/** 本游戏排行 (id "0") opens state 12; ranks sort by score, ties by RecordComparator's name order. */
	@Test
	public void boardTabsAndBack() throws Exception {
		CommunitySupport.openHome();
		// The 1300 submitted here is what shows up as 4. 小青蛙 1300 and heads the own-scores tab.
		new ScoreSubmitTask(1300).run();
		CommunitySupport.menu(1, RankPage.class);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		ScoreScreen s = (ScoreScreen) CommunitySupport.waitFor(ScoreScreen.class);
		assertEquals(12, GameCore.navigator.state);
		assertEquals(Session.nick, s.title);
		assertEquals("本游戏排行", s.title);
		assertEquals("1. 绿衣侠 2000|2. 跳跳蛙 1500|3. 荷叶仙子 1500|4. 小青蛙 1300|5. 池塘小王子 600",
				rows(s, "rankMenu"));
		// RIGHT swaps the own-scores list in for the ranking list, and LEFT swaps it back with the
		// same order.
		CommunitySupport.press(RIGHT);
		assertEquals("小青蛙 1300|小青蛙 1200|小青蛙 800", rows(s, "scoreMenu"));
		assertTrue(s.components.contains(s.scoreMenu) && !s.components.contains(s.rankMenu));
		CommunitySupport.press(LEFT);
		assertTrue(s.components.contains(s.rankMenu) && !s.components.contains(s.scoreMenu));
		assertTrue(rows(s, "rankMenu").startsWith("1. 绿衣侠 2000|"));
		CommunitySupport.press(F2);
		CommunitySupport.waitFor(RankPage.class);
	}

	@Test
	public void emptyBoardShowsTheEmptyRow() throws Exception {
		CommunitySupport.openHome();
		Session.uid = "c999";
		Session.nick = "x";
		// A user with no recorded scores gets one placeholder row instead of an empty list.
		assertEquals("暂无记录", rows(new ScoreScreen(12), "rankMenu"));
	}
}
