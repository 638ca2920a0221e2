/*
 * Exercises the friend screen reached through the home page's main menu: paging the friend list,
 * accepting and ignoring requests, deleting, viewing a friend, sending a message and moving focus
 * among tabs, list and add button. Results are checked both on screen, by flattening panels with
 * rows, and on the server, through GameCore's friend and request queries or the server's recorded
 * messages. press, rows, expect and type are static so AddFriendTest reuses them.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The friend screen's jobs from the home page's 好友, through the stand-in server. */
public class FriendListTest extends MidpTestSupport {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, F1 = -6, F2 = -7;
	/**
	 * The leading texts of the first friend's row, nickname then place, shared by several
	 * assertions.
	 */
	static final String ME2 = "荷叶仙子|广东广州|";
	FriendListScreen s;

	@Before
	public void setUp() throws Exception {
		CommunitySupport.start();
		s = (FriendListScreen) CommunitySupport.menu(0, FriendListScreen.class);
	}

	@After
	public void tearDown() {
		CommunitySupport.stop();
	}

	static void press(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			CommunitySupport.press(codes[i]);
		}
	}

	/** The rows of a list panel: items of a row joined by |, rows by /. */
	static String rows(MenuPanel p) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < p.items.size(); i++) {
			Vector items = ((ListItem) p.items.elementAt(i)).content.items;
			for (int j = 0; j < items.size(); j++) {
				// A row's first item is preceded by / unless it is the first row, and each later
				// item by |, so two rows of two items read a|b/c|d.
				b.append(j == 0 ? (i == 0 ? "" : "/") : "|").append(((MenuItem) items.elementAt(j)).text);
			}
		}
		return b.toString();
	}

	/** Waits until the screen's list panel field shows rows starting with want. */
	static void expect(Object screen, String field, String want) throws Exception {
		String got = null;
		// Polls up to 250 times 20 ms apart, re-reading the field each time, for panels that do
		// not change within a single press.
		for (int i = 0; i < 250 && !(got = rows((MenuPanel) get(screen, field))).startsWith(want); i++) {
			Thread.sleep(20);
		}
		// got carries the last flattened rows into the failure message.
		assertTrue(got, got.startsWith(want));
	}

	/** Answers the open text box with OK (text) or Cancel. */
	static void type(String text, boolean ok) {
		TextInput in = GameCore.getTextInput();
		TextBox box = (TextBox) CommunitySupport.current();
		box.setString(text);
		// The OK or Cancel command is read from the TextInput's private field and dispatched as if
		// chosen on the TextBox.
		in.commandAction((Command) get(in, ok ? "ok" : "cancel"), box);
	}

	static String names(Vector users) {
		String r = "";
		for (int i = 0; i < users.size(); i++) {
			// Each nickname is followed by a space, so checks use startsWith or indexOf rather
			// than equality.
			r += ((UserProfile) users.elementAt(i)).nickname + " ";
		}
		return r;
	}

	@Test
	public void listShowsPageAndPagerFetchesNextAndPrevious() throws Exception {
		String r = rows(s.friendMenu);
		assertTrue(r, r.startsWith(ME2 + "发信息|查看|删除/跳跳蛙|浙江杭州|"));
		assertTrue(r, r.endsWith("/飞虫猎手|江苏苏州|发信息|查看|删除/下一页|1/2"));
		// GameCore keeps totalPages and currentPage statically, set when the list loads.
		assertEquals(2, GameCore.totalPages);
		assertEquals(1, GameCore.currentPage);
		CommunitySupport.presses(DOWN, 11);	// the tabs, then row 0 .. the pager row
		press(FIRE);
		expect(s, "friendMenu", "水边小石|广东珠海|发信息|查看|删除/夏日蝉鸣|浙江温州|发信息|查看|删除/上一页|2/2");
		assertEquals(2, GameCore.currentPage);
		// On page 2 the pager row holds only 上一页, so moving down to it and firing goes back to
		// page 1.
		press(DOWN, DOWN, FIRE);
		expect(s, "friendMenu", ME2);
		assertEquals(1, GameCore.currentPage);
	}

	@Test
	public void requestTabAcceptsAndIgnoresOnTheServer() throws Exception {
		press(RIGHT);
		expect(s, "requestMenu", "青苔|北京北京|添加|拒绝/蛙王争霸|广东广州|添加|拒绝");
		assertFalse(s.components.contains(s.friendMenu));
		press(DOWN, FIRE);	// 添加
		expect(s, "requestMenu", "蛙王争霸|广东广州|添加|拒绝");
		// The accepted requester now appears among the server's friends.
		assertTrue(names(GameCore.getFriends(2, 10)).indexOf("青苔") >= 0);
		press(RIGHT, FIRE);	// 拒绝
		// 拒绝 first asks 确认忽略?; F2 cancels, leaving the request on the server, and fire then F1
		// confirms it.
		assertEquals("确认忽略?", GameCore.dialogs[1].message);
		press(F2);
		assertEquals(1, GameCore.getFriendRequests(1, 10).size());
		press(FIRE, F1);
		expect(s, "requestMenu", "暂无记录");
		assertEquals(0, GameCore.getFriendRequests(1, 10).size());
		assertEquals(-1, names(GameCore.getFriends(2, 10)).indexOf("蛙王争霸"));
		press(UP, LEFT);	// the list hands focus back to the tabs, which switch
		assertTrue(s.components.contains(s.friendMenu));
		assertFalse(s.components.contains(s.requestMenu));
	}

	@Test
	public void deleteAsksAndRemovesOnlyOnF1() throws Exception {
		// From the first friend row, RIGHT twice moves from 发信息 past 查看 to 删除.
		press(DOWN, RIGHT, RIGHT, FIRE);
		assertEquals("确认删除?", GameCore.dialogs[1].message);
		press(F2);
		assertTrue(names(GameCore.getFriends(1, 10)).startsWith("荷叶仙子"));
		press(FIRE, F1);
		expect(s, "friendMenu", "跳跳蛙|");
		assertTrue(names(GameCore.getFriends(1, 10)).startsWith("跳跳蛙"));
		// Removing a first-page friend moves one friend up from the second page, which now returns
		// one entry instead of two.
		assertEquals(1, GameCore.getFriends(2, 10).size());
	}

	@Test
	public void detailsShowTheFriendAndGoBackToTheList() throws Exception {
		press(DOWN, RIGHT, FIRE);
		ListScreen v = (ListScreen) CommunitySupport.waitFor(ListScreen.class);
		// State 111 is the user view opened from the friend list; its back label names the friend
		// screen.
		assertEquals(111, GameCore.navigator.state);
		assertEquals("荷叶仙子", v.title);
		assertEquals("好友首页", v.backLabel);
		assertEquals(ME2 + "已是好友", rows(v.current));
		press(F2);
		CommunitySupport.waitFor(FriendListScreen.class);
	}

	@Test
	public void messageSendsOnOkAndNothingOnCancel() throws Exception {
		// The server's list of posted messages, read reflectively, so the test sees the recipient
		// and text as sent.
		List sent = (List) get(CommunitySupport.server, "messages");
		press(DOWN, FIRE);
		assertEquals("荷叶仙子", ((TextBox) CommunitySupport.current()).getTitle());
		type("你好 & 再见 = 100%", true);	// sent as typed
		CommunitySupport.idle();
		assertEquals("发送成功", ((Alert) CommunitySupport.current()).getString());
		assertEquals(1, sent.size());
		assertEquals("u02", get(sent.get(0), "to"));
		assertEquals("你好 & 再见 = 100%", get(sent.get(0), "text"));
		press(FIRE);
		// Cancel sends nothing and returns the display to the community canvas with the friend
		// screen still shown.
		type("再见", false);
		CommunitySupport.idle();	// setCurrent(canvas) is queued
		assertSame(GameCore.instance, CommunitySupport.current());
		assertEquals(1, sent.size());
		assertSame(s, GameCore.navigator.screen);
	}

	@Test
	public void focusMovesBetweenListTabsAndAddButtonWhichOpensAddFriend() throws Exception {
		Button add = (Button) get(s, "addButton");
		press(DOWN, UP);	// the first row hands focus back to the tabs
		assertFalse(s.friendMenu.focused);
		// Leaving the list clears its selection to -1.
		assertEquals(-1, s.friendMenu.selectedIndex);
		press(UP);
		assertTrue(add.focused);
		press(DOWN);
		assertFalse(add.focused);
		// UP from the tabs focuses the add button; fire on it opens the add-friend screen, and
		// each F2 then goes back one screen.
		press(UP, FIRE);
		CommunitySupport.waitFor(AddFriendScreen.class);
		press(F2);
		CommunitySupport.waitFor(FriendListScreen.class);
		press(F2);
		CommunitySupport.waitFor(HomePage.class);
	}
}
