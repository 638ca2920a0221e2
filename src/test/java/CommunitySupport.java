import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Runs the community as the game opens it: a fresh stand-in server in-process, the game started
 * in MicroEmulator, and keys pressed on the community canvas, whose own frame loop acts on them.
 */
final class CommunitySupport {
	static CommunityServer server;

	/** A fresh server and game, logged out; the player has agreed on the story pane. */
	static FrogCanvas start() throws Exception {
		stop();
		server = CommunityServer.start(0);
		System.setProperty("community.url", "http://127.0.0.1:" + server.port() + "/");
		MidpTestSupport.reset();
		GameCore.resources = null;
		GameCore.challengeName = null;
		FrogCanvas canvas = MidpTestSupport.start();
		for (int i = 0; i < 100 && current() != canvas; i++) {
			Thread.sleep(10);	// startApp's setCurrent is queued; the community keeps what is shown
		}
		StoryPanel.storyDone = true;
		StoryPanel.threadStarted = true;
		return canvas;
	}

	static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		GameCore.midlet = null;
		GameCore.leave();
	}

	/** Opens the community home page and waits for it. */
	static HomePage openHome() throws Exception {
		GameCore.showMain(GameMidlet.instance);
		return (HomePage) waitFor(HomePage.class);
	}

	/** Opens the main menu on the home page and chooses its entry n (0 好友 .. 3 账户设置). */
	static BaseScreen menu(int n, Class screen) throws Exception {
		openHome();
		press(-6);
		for (int i = 0; i < n; i++) {
			press(-2);
		}
		press(-5);
		return waitFor(screen);
	}

	/** Presses a key on the community canvas and waits until a frame has handled it. */
	static void press(int code) throws Exception {
		GameCore.instance.keyPressed(code);
		GameCore.instance.keyReleased(code);
		for (int i = 0; i < 100 && MidpTestSupport.getInt(GameCore.instance, "pressed") != 0; i++) {
			Thread.sleep(10);
		}
		idle();
	}

	static void presses(int code, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(code);
		}
	}

	/** Waits until the loading overlay is gone and two frames have passed. */
	static void idle() throws Exception {
		for (int i = 0; i < 200 && ((Boolean) MidpTestSupport.get(GameCore.class, "loading")).booleanValue(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(120);
	}

	/** Waits until the navigator shows a screen of that class. */
	static BaseScreen waitFor(Class screen) throws Exception {
		for (int i = 0; i < 200 && !screen.isInstance(GameCore.navigator.screen); i++) {
			Thread.sleep(20);
		}
		idle();
		if (!screen.isInstance(GameCore.navigator.screen)) {
			throw new AssertionError("expected " + screen.getName() + " but was " + GameCore.navigator.screen);
		}
		return GameCore.navigator.screen;
	}

	static Displayable current() {
		return Display.getDisplay(GameMidlet.instance).getCurrent();
	}
}
