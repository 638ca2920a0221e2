/**
 * Background job for the no-level mode: it creates a challenge from the screen's challenge type,
 * trimmed duration text and static title, with level id "0", and then hides loading. On a success
 * code it records the returned name and level in GameCore and asks the challenge listener to start
 * that level. A null result only hides loading.
 */
final class DefaultLevelChallengeThread extends Thread {
	private ChallengeSetupScreen screen;

	DefaultLevelChallengeThread(ChallengeSetupScreen owner) {
		this.screen = owner;
	}

	public final void run() {
		String levelId = "0";
		ChallengeResult result = GameCore.createChallenge(ChallengeSetupScreen.getChallengeType(screen), this.screen.durationField.text.trim(),  ChallengeSetupScreen.challengeTitle,levelId);
		GameCore.hideLoading();
		if (result != null) {
			// Code "0" is success, "3001" opens the error dialog, and any other code shows the
			// message as an alert.
			if ("0".equals(result.code)) {
				GameCore.challengeName = result.name;
				// The challenge state is reset before the new level id is stored and the level is
				// started.
				GameCore.resetChallenge();
				GameCore.levelId = levelId;
				UiUtils.log("....................levelId:"+levelId);
				GameCore.challengeListener.startLevel(levelId);
				return;
			}

			if ("3001".equals(result.code)) {
				ChallengeSetupScreen.showError(this.screen, result.message);
				return;
			}

			GameCore.alert(result.message);
		}

	}
}
