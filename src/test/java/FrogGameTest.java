import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The game's jobs, each from the start, through FrogCanvas and LilyPadGame as the MIDlet joins
 * them. Keys: -1 up, -2 down, -3 left, -4 right, -5 select, -6 left soft (F1), -7 right soft (F2).
 */
public class FrogGameTest extends MidpTestSupport {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, F1 = -6, F2 = -7;

	@Before
	public void setUp() {
		reset();
	}

	@After
	public void tearDown() {
		reset();
	}

	/** From the logo: sound prompt answered with key, hop animation, main menu (pane open). */
	private FrogCanvas menu(int soundKey) throws Exception {
		FrogCanvas c = start();
		frames(c, 11);
		key(c, soundKey);
		frames(c, 31);
		return c;
	}

	/** The main menu with the story pane closed by F2, at item n. */
	private FrogCanvas menuItem(int n) throws Exception {
		FrogCanvas c = menu(F2);
		key(c, F2);
		keys(c, RIGHT, n);
		return c;
	}

	private static int screen(FrogCanvas c) {
		return getInt(c, "screenId");
	}

	private static int playerState(FrogCanvas c) {
		return ((Player) get(get(c, "soundPlayer"), "player")).getState();
	}

	@Test
	public void startShowsLogoSoundPromptHopAndMainMenu() throws Exception {
		FrogCanvas c = start();
		Image img = frames(c, 5);
		assertEquals(0x3cb043, pixel(img, 120, 160));	// logo
		assertEquals(0x000000, pixel(img, 120, 315));	// no prompt yet
		key(c, F2);											// locked for the first second
		assertEquals(0, getInt(c, "logoStage"));
		img = frames(c, 6);
		assertEquals(0x606060, pixel(img, 120, 315));	// "是否开启音乐？" bar
		key(c, F2);											// music off, hop starts
		assertEquals(0, FrogCanvas.musicOn);
		img = frames(c, 12);
		assertEquals(0x2a6fb5, pixel(img, 5, 5));
		assertEquals(0x80c060, pixel(img, 30, 140));		// hop frame 7 on the left
		frames(c, 19);
		assertEquals(23, screen(c));
		img = frames(c, 1);
		assertEquals(0x1e4f8c, pixel(img, 5, 5));			// menu backdrop
		assertEquals(0xe8dcb0, pixel(img, 30, 160));		// story pane over it
	}

	@Test
	public void mainMenuWrapsAndStoryPaneClosesWithEitherSoftKey() throws Exception {
		FrogCanvas c = menu(F2);
		key(c, RIGHT);									// the open pane takes the keys
		assertEquals(0, getInt(c, "selectedItem"));
		key(c, F2);
		assertTrue(StoryPanel.storyDone);
		assertFalse(StoryPanel.threadStarted);
		assertEquals(0x3a78c0, pixel(frames(c, 1), 30, 160));
		keys(c, RIGHT, 9);
		assertEquals(9, getInt(c, "selectedItem"));
		key(c, RIGHT);
		assertEquals(0, getInt(c, "selectedItem"));
		key(c, LEFT);
		assertEquals(9, getInt(c, "selectedItem"));
		keys(c, RIGHT, 3);
		key(c, FIRE);										// item 2 offline: the pane again
		assertFalse(StoryPanel.storyDone);
		key(c, F1);
		assertTrue(StoryPanel.storyDone);
		assertTrue(StoryPanel.threadStarted);			// LoginTask started
	}

	@Test
	public void frogJumpsToFirstPadNeverBackSinksPadThenWinsAndLoses() throws Exception {
		FrogCanvas c = menuItem(0);
		key(c, FIRE);
		assertEquals(21, screen(c));
		LilyPadGame g = (LilyPadGame) get(c, "game");
		byte[][] board = (byte[][]) get(g, "board");
		board[0][2] = 0;									// water between the frog (column 1) and column 3
		key(c, LEFT);										// back the way it faces
		key(c, UP);										// no pad that way
		assertEquals(40, getInt(g, "frogX"));
		assertTrue(board[0][1] > 0);
		key(c, RIGHT);
		assertTrue(board[0][1] < 0);						// the take-off pad sinks
		frames(c, 15);
		assertEquals(120, getInt(g, "frogX"));
		assertEquals(0, board[0][1]);
		set(g, "timeLeft", Integer.valueOf(45));			// the clock does not tick in the next 15 frames
		set(g, "frameCounter", Integer.valueOf(1));
		key(c, RIGHT);
		frames(c, 15);
		assertEquals(3, g.screenState);					// one pad left: won
		assertEquals(130, getInt(g, "score"));			// level 1 bonus + time bonus of 30 at exactly 45
		key(c, F1);										// next level
		assertEquals(2, getInt(g, "level"));
		assertEquals(1, g.screenState);
		board = new byte[6][6];							// level 2's frog stands at column 5, row 4
		board[4][5] = 2;
		board[4][2] = 3;
		board[0][0] = 4;
		set(g, "board", board);
		key(c, LEFT);
		frames(c, 15);
		assertEquals(80, getInt(g, "frogX"));
		assertEquals(4, g.screenState);					// stuck: lost
		key(c, F1);										// retry
		assertEquals(2, getInt(g, "level"));
		assertEquals(1, g.screenState);
		assertEquals(60, getInt(g, "timeLeft"));
		set(g, "timeLeft", Integer.valueOf(1));
		frames(c, 20);
		assertEquals(4, g.screenState);					// out of time: lost
	}

	@Test
	public void pauseMenuRowsAndBackToMenuSaveLevelScoreAndHighScore() throws Exception {
		FrogCanvas c = menuItem(0);
		key(c, FIRE);
		LilyPadGame g = (LilyPadGame) get(c, "game");
		set(g, "score", Integer.valueOf(120));
		key(c, F2);
		assertEquals(2, g.screenState);
		key(c, UP);										// wraps to row 6
		Image img = frames(c, 1);
		assertEquals(0xd8c89a, pixel(img, 70, 80));		// row 0
		assertEquals(0xffd700, pixel(img, 70, 222));		// row 6 highlighted
		keys(c, DOWN, 2);									// wraps to row 0, then row 1
		key(c, F1);										// community row, offline: the pane
		assertFalse(StoryPanel.storyDone);
		key(c, F2);
		assertTrue(StoryPanel.storyDone);
		keys(c, DOWN, 4);
		key(c, F1);										// help text
		assertEquals(2, g.subState);
		key(c, F2);
		assertEquals(0, g.subState);
		keys(c, UP, 2);
		set(g, "timeLeft", Integer.valueOf(30));
		key(c, F1);										// restart
		assertEquals(1, g.screenState);
		assertEquals(60, getInt(g, "timeLeft"));
		key(c, F2);
		key(c, UP);
		key(c, F1);										// "是否返回菜单?"
		assertEquals(3, g.subState);
		key(c, F1);										// 确定
		frames(c, 1);
		assertEquals(23, screen(c));
		assertArrayEquals(new int[] {1, 120}, RecordStorage.loadBackupInts());
		assertEquals(120, HighScorePanel.scores[0]);
		assertEquals(120, RecordStorage.loadInts()[0]);
	}

	@Test
	public void continueLoadsSavedLevelOrSaysNoRecord() throws Exception {
		FrogCanvas c = menuItem(1);
		key(c, FIRE);
		assertEquals(0x000000, pixel(frames(c, 1), 120, 145));	// "当前无记录" box
		frames(c, 30);
		assertFalse(((Boolean) get(c, "noRecordShown")).booleanValue());
		RecordStorage.saveBackupInts(new int[] {3, 240});
		key(c, FIRE);
		frames(c, 2);
		assertEquals(21, screen(c));
		LilyPadGame g = (LilyPadGame) get(c, "game");
		assertEquals(3, getInt(g, "level"));
		assertEquals(240, getInt(g, "score"));
		assertEquals(1, g.screenState);
	}

	@Test
	public void musicOnAtStartThenOffFromMenuWithoutSoundDevice() throws Exception {
		FrogCanvas c = menu(F1);
		assertEquals(1, FrogCanvas.musicOn);
		assertEquals(Player.STARTED, playerState(c));
		key(c, F2);
		keys(c, RIGHT, 5);
		key(c, FIRE);
		assertEquals(26, screen(c));
		assertEquals(0, FrogCanvas.musicOn);
		assertEquals(Player.PREFETCHED, playerState(c));
		key(c, F2);										// 关闭
		assertEquals(23, screen(c));
		assertEquals(0, FrogCanvas.musicOn);
		assertEquals(Player.PREFETCHED, playerState(c));
	}

	@Test
	public void highScoresHighestFirstAndKept() throws Exception {
		RecordStorage.saveInts(new int[] {50, 300, 10, 200, 100});	// an earlier run's table
		FrogCanvas c = menuItem(6);
		key(c, FIRE);
		assertEquals(30, screen(c));
		assertArrayEquals(new int[] {300, 200, 100, 50, 10}, HighScorePanel.scores);
		assertEquals(0x203a5c, pixel(frames(c, 1), 5, 5));
		key(c, F2);
		assertEquals(23, screen(c));
		int[] ends = {150, 250};							// two lost games back to the menu
		for (int i = 0; i < ends.length; i++) {
			LilyPadGame g = new LilyPadGame();
			set(g, "score", Integer.valueOf(ends[i]));
			g.screenState = 4;
			g.goBack();
			assertTrue(g.recordSaved);
		}
		int[] expected = {300, 250, 200, 150, 100};
		assertArrayEquals(expected, HighScorePanel.scores);
		assertArrayEquals(expected, RecordStorage.loadInts());
	}

	@Test
	public void helpAndCreditsScrollAndF2Returns() throws Exception {
		FrogCanvas c = menuItem(7);
		key(c, FIRE);
		assertEquals(25, screen(c));
		Image img = frames(c, 10);
		assertEquals(0x203a5c, pixel(img, 5, 5));
		assertEquals(0xc04040, pixel(img, 235, 305));	// 返回
		assertEquals(150, getInt(c, "scrollY"));
		key(c, UP);
		assertEquals(145, getInt(c, "scrollY"));
		key(c, DOWN);
		assertEquals(155, getInt(c, "scrollY"));
		key(c, F2);
		assertEquals(23, screen(c));
		key(c, RIGHT);
		key(c, FIRE);
		assertEquals(24, screen(c));
		frames(c, 3);
		key(c, UP);
		assertEquals(152, getInt(c, "scrollY"));
		key(c, F2);
		assertEquals(23, screen(c));
	}

	@Test
	public void moreGamesOpensUrlAndExitSavesScoresAndQuits() throws Exception {
		FrogCanvas c = menuItem(4);
		key(c, FIRE);
		assertTrue(lastUrl.startsWith("http://"));
		assertTrue(destroyed);
		destroyed = false;
		HighScorePanel.scores = new int[] {90, 80, 0, 0, 0};
		keys(c, RIGHT, 5);
		key(c, FIRE);
		assertEquals(28, screen(c));
		key(c, F1);										// "是否退出?" 是
		assertTrue(destroyed);
		assertArrayEquals(new int[] {90, 80, 0, 0, 0}, RecordStorage.loadInts());
	}
}
