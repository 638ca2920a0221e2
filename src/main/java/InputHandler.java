/**
 * Told by the community layer to start a level the player chose for a challenge.
 */
public interface InputHandler {
	void startLevel(String levelId);
}
