/**
 * Sends a score to the community; challengeState 1 means sent, 2 failed.
 */
public final class ScoreSubmitTask implements Runnable {
	private int score;

	public ScoreSubmitTask(int score) {
		this.score = score;
	}

	public void run() {
		StoryPanel.challengeState = GameCore.submitScore(score) ? 1 : 2;
	}
}
