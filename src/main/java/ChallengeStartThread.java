/** Creates the challenge on the level chosen in the screen's level row. */
final class ChallengeStartThread extends Thread {
    private ChallengeSetupScreen screen;

    ChallengeStartThread(ChallengeSetupScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        // screen.levelIndex must be a valid index into the shared ChallengeSetupScreen.levels
        // vector.
        String levelId = ((ProfileData) ChallengeSetupScreen.levels.elementAt(screen.levelIndex)).id;
        ChallengeResult result = GameCore.createChallenge(ChallengeSetupScreen.getChallengeType(screen),
                screen.durationField.text.trim(), ChallengeSetupScreen.challengeTitle, levelId);
        // Hidden before the result is examined, so the overlay also goes away when createChallenge
        // returns null offline.
        GameCore.hideLoading();
        if (result == null) {
            return;
        }
        if ("0".equals(result.code)) {
            GameCore.challengeName = result.name;
            // resetChallenge sets state 0, drops the dialog and menu and calls leave, which stops
            // the frame loop and gives the display back to the game before startLevel runs.
            GameCore.resetChallenge();
            GameCore.levelId = levelId;
            GameCore.challengeListener.startLevel(levelId);
        } else if ("3001".equals(result.code)) {
            // Code "3001" opens the screen's error dialog; any other non-zero code only alerts the
            // server's message.
            ChallengeSetupScreen.showError(screen, result.message);
        } else {
            GameCore.alert(result.message);
        }
    }
}
