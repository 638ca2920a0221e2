/**
 * Sends a score to the community; challengeState 1 means sent, 2 failed.
 */
public final class QueryTask implements Runnable {
	private int score;

	public QueryTask(int score) {
		this.score = score;
	}

	public void run() {
		StoryPanel.challengeState = GameCore.submitScore(score) ? 1 : 2;
	}
}
