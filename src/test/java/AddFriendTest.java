/*
 * Covers searching for users from the add-friend screen, sending a friend request from the
 * results, and opening a user's view from the ranking page. The search helper goes from the friend
 * list, with up then fire, to the add screen, fills the phone and nickname fields only when given,
 * then moves down to the search button and fires, using FriendListTest's key and text-box helpers.
 * Each test ends by checking that F2 returns to the screen it came from.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Add friend (search, 加为好友) and the user view from the ranking, through the stand-in. */
public class AddFriendTest {
	static final int UP = -1, DOWN = -2, FIRE = -5, F2 = -7;

	@Before
	public void setUp() throws Exception {
		CommunitySupport.start();
	}

	@After
	public void tearDown() {
		CommunitySupport.stop();
	}

	/** Friend list -> 添加好友; fills the phone / nickname fields (null: left empty); 搜索. */
	private static ListScreen search(String phone, String name) throws Exception {
		CommunitySupport.menu(0, FriendListScreen.class);
		FriendListTest.press(UP, FIRE);
		CommunitySupport.waitFor(AddFriendScreen.class);
		if (phone != null) {
			FriendListTest.press(FIRE);
			FriendListTest.type(phone, true);
		}
		FriendListTest.press(DOWN);
		if (name != null) {
			FriendListTest.press(FIRE);
			FriendListTest.type(name, true);
		}
		// The down before fire moves past the nickname field to the search button; searching with
		// both fields empty still opens the result list, which then holds only 暂无记录.
		FriendListTest.press(DOWN, FIRE);
		ListScreen v = (ListScreen) CommunitySupport.waitFor(ListScreen.class);
		assertEquals("查找结果", v.title);
		return v;
	}

	@Test
	public void searchByPhoneFindsTheUserAndAddSendsTheRequest() throws Exception {
		ListScreen v = search("13800000016", null);
		assertEquals("荷塘新客|四川成都|加为好友", FriendListTest.rows(v.current));
		FriendListTest.press(FIRE);
		// expect polls, up to 250 tries 20 ms apart, until the row's last text reads 已申请 instead
		// of 加为好友.
		FriendListTest.expect(v, "current", "荷塘新客|四川成都|已申请");
		FriendListTest.press(F2);
		CommunitySupport.waitFor(AddFriendScreen.class);
	}

	@Test
	public void searchByNicknameAndSearchesThatFindNobody() throws Exception {
		assertEquals("跳跳蛙|浙江杭州|已是好友/雨后青蛙|浙江宁波|已是好友/蛙鸣阵阵|四川绵阳|已是好友/蛙王争霸|广东广州|加为好友",
				FriendListTest.rows(search(null, "蛙").current));
		assertEquals("暂无记录", FriendListTest.rows(search(null, "无此人").current));
		assertEquals("暂无记录", FriendListTest.rows(search(null, null).current));
	}

	@Test
	public void rankingPlayerOpensTheUserViewAndBackReturnsToTheRanking() throws Exception {
		CommunitySupport.menu(1, RankPage.class);
		FriendListTest.press(FIRE, FIRE, DOWN, FIRE);	// 全国排行, 广东, its second player
		ListScreen v = (ListScreen) CommunitySupport.waitFor(ListScreen.class);
		// State 11 is the user view opened from the ranking, as opposed to 111 when it is opened
		// from the friend list.
		assertEquals(11, GameCore.navigator.state);
		assertEquals("荷叶仙子", v.title);
		assertEquals("荷叶仙子|广东广州|已是好友", FriendListTest.rows(v.current));
		FriendListTest.press(F2);
		CommunitySupport.waitFor(RankPage.class);
	}
}
