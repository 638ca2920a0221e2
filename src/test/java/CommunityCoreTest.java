/*
 * Checks how the game hands the display to the community and takes it back: the home page,
 * starting a challenge, the story pane shown before agreement, the main menu's soft keys, and a
 * login that cannot reach the server. The game helper starts fresh, sets whether the pane counts
 * as agreed, answers the sound prompt with F2 after 11 frames, waits 31 frames through the hop
 * animation into the main menu, then moves right n items and fires.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** The community as the game opens it: home page, main menu, back to the game, failed login. */
public class CommunityCoreTest extends MidpTestSupport {
	@After
	public void tearDown() {
		CommunitySupport.stop();
	}

	/** From the logo to the game's main menu (pane closed), then fire on item n. */
	private static FrogCanvas game(boolean agreed, int n) throws Exception {
		FrogCanvas c = CommunitySupport.start();
		StoryPanel.threadStarted = agreed;
		frames(c, 11);
		key(c, -7);
		frames(c, 31);
		keys(c, -4, n);
		key(c, -5);
		return c;
	}

	@Test
	public void gameItem3ShowsHomeAndF2GivesTheDisplayBack() throws Exception {
		FrogCanvas c = game(true, 3);
		BaseScreen home = CommunitySupport.waitFor(HomePage.class);
		// The home page becomes the canvas's main screen and the community canvas becomes the
		// current display.
		assertSame(GameCore.instance.mainScreen, home);
		assertSame(GameCore.instance, CommunitySupport.current());
		assertEquals("登录成功", GameCore.resources.get("msg"));
		CommunitySupport.press(-7);
		assertSame(c, CommunitySupport.current());
		// 23 is the canvas's main-menu screen id, so F2 hands the display back to the game where
		// it left off.
		assertEquals(23, getInt(c, "screenId"));
	}

	@Test
	public void gameItem2StartsChallengeWithTheHandler() throws Exception {
		GameCore.challengeListener = null;
		game(true, 2);
		CommunitySupport.waitFor(ChallengeSetupScreen.class);
		// Item 2 installs a GameLevelStarter as the challenge listener, which the static was
		// cleared beforehand to show.
		assertTrue(GameCore.challengeListener instanceof GameLevelStarter);
	}

	@Test
	public void gameItem3BeforeTheStoryPaneIsAgreedShowsThePane() throws Exception {
		FrogCanvas c = game(false, 3);
		CommunitySupport.idle();	// setCurrent is queued
		assertFalse(StoryPanel.storyDone);
		assertSame(c, CommunitySupport.current());
	}

	@Test
	public void mainMenuF2ClosesAndF1OpensTheEntry() throws Exception {
		CommunitySupport.start();
		CommunitySupport.openHome();
		CommunitySupport.press(-6);
		assertEquals("好友", GameCore.mainMenu.getSelected().text);
		CommunitySupport.press(-7);
		assertNull(GameCore.mainMenu);
		CommunitySupport.waitFor(HomePage.class);
		CommunitySupport.press(-6);
		CommunitySupport.presses(-2, 5);	// wraps: 0 1 2 3 0 1
		CommunitySupport.press(-6);	// F1 确定 chooses the entry
		CommunitySupport.waitFor(RankPage.class);
		assertNull(GameCore.mainMenu);
		CommunitySupport.press(-7);
		CommunitySupport.waitFor(HomePage.class);
	}

	@Test
	public void failedLoginLeavesNoMainScreenAndF2Leaves() throws Exception {
		FrogCanvas c = CommunitySupport.start();
		CommunitySupport.server.stop();	// community.url now points at a closed port
		CommunitySupport.server = null;
		if (GameCore.instance != null) {
			GameCore.instance.mainScreen = null;
		}
		// The server is stopped and the main screen cleared before showMain, so the login request
		// fails and nothing is left over from an earlier run.
		GameCore.showMain(GameMidlet.instance);
		CommunitySupport.idle();
		assertNull(GameCore.resources);
		assertNull(GameCore.instance.mainScreen);
		assertNull(GameCore.navigator.screen);
		// A failed login still clears loading, and F2 still returns the display to the game
		// canvas.
		assertFalse(((Boolean) get(GameCore.class, "loading")).booleanValue());
		assertSame(GameCore.instance, CommunitySupport.current());
		CommunitySupport.press(-7);
		assertSame(c, CommunitySupport.current());
	}
}
