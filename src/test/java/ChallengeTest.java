/*
 * Exercises the challenge setup screen that the game opens with a GameLevelStarter, and the
 * ScoreSubmitTask that reports a finished challenge's score. setUp clears the static level id,
 * level list and back state so each test starts from the same values, and tearDown also removes
 * the level-select system property that one test sets. The fire helper presses fire on the focused
 * field and reads that field's text reflectively, so one call both steps a value and reports it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Challenge setup (state 7) through its threads and the stand-in; ScoreSubmitTask's two outcomes. */
public class ChallengeTest {
	static final int LEFT = -3, RIGHT = -4, DOWN = -2, FIRE = -5, F1 = -6, F2 = -7;

	@Before
	public void setUp() throws Exception {
		CommunitySupport.start();
		GameCore.levelId = null;
		ChallengeSetupScreen.levels = null;
		ChallengeSetupScreen.backState = 0;
	}

	@After
	public void tearDown() {
		System.clearProperty("community.levelselect");
		CommunitySupport.stop();
	}

	private static BaseScreen open() throws Exception {
		GameCore.startGame(GameMidlet.instance, new GameLevelStarter());
		return CommunitySupport.waitFor(ChallengeSetupScreen.class);
	}

	/** Presses fire and returns the field's text. */
	private static String fire(BaseScreen s, String field) throws Exception {
		CommunitySupport.press(FIRE);
		return ((LabeledItem) MidpTestSupport.get(s, field)).text;
	}

	private static void assertStarted(String level) {
		assertNotNull(GameCore.challengeName);
		assertEquals(level, GameCore.levelId);
		assertTrue(CommunitySupport.current() instanceof FrogCanvas);
	}

	@Test
	public void durationStepsAndConfirmStartsTheGame() throws Exception {
		ChallengeSetupScreen s = (ChallengeSetupScreen) open();
		assertEquals("6", fire(s, "durationField"));
		CommunitySupport.press(RIGHT);
		// After RIGHT, each fire doubles the duration and holds at 48: 12, 24, 48, then 48 again.
		assertEquals("12 24 48 48", fire(s, "durationField") + " " + fire(s, "durationField") + " "
				+ fire(s, "durationField") + " " + fire(s, "durationField"));
		// LEFT reverses the direction, so the next fire steps 48 back to 24.
		CommunitySupport.press(LEFT);
		assertEquals("24", fire(s, "durationField"));
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertStarted("0");
		String name = GameCore.challengeName;
		s.onAction(MidpTestSupport.get(s, "menu"), 8); // within a second: ignored, no 3001 dialog
		CommunitySupport.idle();
		assertNull(GameCore.dialogs[1]);
		assertEquals(name, GameCore.challengeName);
	}

	@Test
	public void levelChoiceStartsTheChosenLevel() throws Exception {
		// The property is set after setUp's start, so start runs again to have the game pick it
		// up; with it set to 1 the setup screen shows a level field.
		System.setProperty("community.levelselect", "1");
		CommunitySupport.start();
		BaseScreen s = open();
		assertEquals("月夜跳跃", ((LabeledItem) MidpTestSupport.get(s, "levelField")).text);
		CommunitySupport.press(DOWN);
		assertEquals("荷塘初见 荷塘初见", fire(s, "levelField") + " " + fire(s, "levelField"));
		CommunitySupport.press(RIGHT);
		// Fire steps the level in the current direction and holds at either end: backward it stops
		// at 荷塘初见, forward at 莲花深处.
		assertEquals("月夜跳跃 雨中疾行 莲花深处 莲花深处", fire(s, "levelField") + " " + fire(s, "levelField")
				+ " " + fire(s, "levelField") + " " + fire(s, "levelField"));
		CommunitySupport.press(LEFT);
		assertEquals("雨中疾行", fire(s, "levelField"));
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertStarted("3");
	}

	@Test
	public void openChallengeDialogAndOtherErrors() throws Exception {
		CommunitySupport.openHome();
		// An open challenge created beforehand makes confirm fail with a ChallengeErrorDialog
		// instead of starting the game.
		GameCore.createChallenge(1, "6", "", "0");
		BaseScreen s = open();
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertTrue(GameCore.dialogs[1] instanceof ChallengeErrorDialog);
		assertEquals("您已有一个进行中的挑战", GameCore.dialogs[1].message);
		CommunitySupport.press(F2);
		assertNull(GameCore.dialogs[1]);
		assertSame(s, GameCore.navigator.screen);
		// lastClickTime is reset to 0 so the next fire is not ignored as a repeat within a second
		// of the previous confirm.
		MidpTestSupport.set(s, "lastClickTime", Long.valueOf(0));
		CommunitySupport.press(FIRE);
		// F1 on the error dialog opens the game's ranking screen, from which F2 returns to the
		// setup screen.
		CommunitySupport.press(F1);
		assertEquals("本游戏排行", CommunitySupport.waitFor(ScoreScreen.class).title);
		CommunitySupport.press(F2);
		CommunitySupport.waitFor(ChallengeSetupScreen.class);
		// With the token set to "bad", confirm shows the 未登录 alert and sets no challenge name.
		MidpTestSupport.set(GameCore.class, "token", "bad");
		CommunitySupport.press(DOWN);
		CommunitySupport.press(FIRE);
		assertEquals("未登录", ((Alert) CommunitySupport.current()).getString());
		assertNull(GameCore.challengeName);
	}

	@Test
	public void cancelAndBackGoToResultState() throws Exception {
		// Opened from the main menu, the button right of confirm cancels and returns to the home
		// page.
		CommunitySupport.menu(2, ChallengeSetupScreen.class);
		CommunitySupport.press(DOWN);
		CommunitySupport.press(RIGHT);
		CommunitySupport.press(FIRE);
		CommunitySupport.waitFor(HomePage.class);
		// With backState 6, F2 on the setup screen leads to the ranking page instead.
		ChallengeSetupScreen.backState = 6;
		open();
		CommunitySupport.press(F2);
		CommunitySupport.waitFor(RankPage.class);
	}

	@Test
	public void scoreSubmitTaskSendsTheScore() throws Exception {
		CommunitySupport.openHome();
		// Run directly while the server is up, the task sets challengeState to 1 and the score is
		// stored for level "0"; after stop the send fails and the state becomes 2.
		new ScoreSubmitTask(4321).run();
		assertEquals(1, StoryPanel.challengeState);
		assertEquals(Integer.valueOf(4321), ((ScoreEntry) GameCore.getScores("0", 1).elementAt(0)).getScore());
		CommunitySupport.stop();
		new ScoreSubmitTask(5).run();
		assertEquals(2, StoryPanel.challengeState);
	}
}
