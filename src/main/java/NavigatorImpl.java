/**
 * Community states: the screen of a changed state is built on the next frame. A back rebuilds the
 * screen of its state even when the state did not change.
 */
final class NavigatorImpl {
    int state = -2;
    boolean back;
    BaseScreen screen;
    private int shown = -2;

    void update() {
        if (state == shown && !back) {
            return;
        }
        back = false;
        int next = state;
        BaseScreen built;
        switch (next) {
            case -1:
                shown = -1;
                show(null);
                GameCore.leave();
                return;
            case 0:
                built = GameCore.instance.mainScreen;
                if (built == null) {
                    return;
                }
                break;
            case 3:
            case 12:
                built = new ScoreScreen(next);
                break;
            case 5:
                built = new FriendListScreen();
                break;
            case 6:
                built = new RankPage();
                break;
            case 7:
                built = new ChallengeSetupScreen();
                break;
            case 8:
                built = new AccountSettingPage();
                break;
            case 9:
                // The message box opens over the friend list, which stays.
                state = 5;
                shown = 5;
                GameCore.getTextInput().open(9);
                return;
            case 11:
            case 53:
            case 111:
                built = new ListScreen(next);
                break;
            case 52:
                built = new AddFriendScreen();
                break;
            default:
                return;
        }
        shown = next;
        show(built);
        GameCore.hideLoading();
    }

    private void show(BaseScreen next) {
        if (screen != null) {
            screen.onHide();
        }
        screen = next;
        if (next != null) {
            next.onShow();
        }
    }
}
