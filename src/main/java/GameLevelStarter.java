import javax.microedition.lcdui.Display;

/**
 * Brings the game canvas back when the community layer starts a level.
 */
public final class GameLevelStarter implements LevelStarter {
	public void startLevel(String levelId) {
		Display.getDisplay(GameMidlet.instance).setCurrent(FrogCanvas.getInstance(GameMidlet.instance));
	}
}
