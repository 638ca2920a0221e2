/** Asks before ignoring the friend request of FriendListScreen.selectedFriend. */
final class IgnoreDialog extends BaseTask {
    private FriendListScreen screen;

    IgnoreDialog(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (choice == 1) {
            FriendListScreen.ignoreRequest(screen, FriendListScreen.selectedFriend);
        }
    }
}
