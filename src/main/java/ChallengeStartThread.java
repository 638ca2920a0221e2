/** Creates the challenge on the level chosen in the screen's level row. */
final class ChallengeStartThread extends Thread {
    private ChallengeSetupScreen screen;

    ChallengeStartThread(ChallengeSetupScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        String levelId = ((ProfileData) ChallengeSetupScreen.levels.elementAt(screen.levelIndex)).signature;
        ItemData result = GameCore.createChallenge(ChallengeSetupScreen.getChallengeType(screen),
                screen.durationField.text.trim(), ChallengeSetupScreen.challengeTitle, levelId);
        GameCore.hideLoading();
        if (result == null) {
            return;
        }
        if ("0".equals(result.remark)) {
            GameCore.challengeName = result.name;
            GameCore.resetChallenge();
            GameCore.levelId = levelId;
            GameCore.challengeListener.startLevel(levelId);
        } else if ("3001".equals(result.remark)) {
            ChallengeSetupScreen.showError(screen, result.extra);
        } else {
            GameCore.alert(result.extra);
        }
    }
}
