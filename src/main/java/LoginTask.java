/**
 * Logs in to the community in the background once the player agrees to go online.
 */
public final class LoginTask implements Runnable {
	public void run() {
		GameCore.loadResources();
	}
}
