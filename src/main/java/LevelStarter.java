/**
 * Told by the community layer to start a level the player chose for a challenge.
 */
public interface LevelStarter {
	void startLevel(String levelId);
}
