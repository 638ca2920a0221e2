import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet start class. startApp shows the game canvas; quit and openUrl serve the whole game.
 */
public final class GameMidlet extends MIDlet {
	static GameMidlet instance;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		instance = this;
		Display.getDisplay(this).setCurrent(FrogCanvas.getInstance(this));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Ends the MIDlet: destroyApp, then notifyDestroyed.
	 */
	static void quit() {
		if (instance == null) {
			return;
		}
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/**
	 * Asks the device to open url; a device that cannot is not an error.
	 */
	static void openUrl(String url) {
		try {
			if (instance != null) {
				instance.platformRequest(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
