/** Asks before deleting FriendListScreen.selectedFriend; yes deletes and fetches the list again. */
final class ConfirmDialog extends BaseTask {
    private FriendListScreen screen;

    ConfirmDialog(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        if (choice == 1) {
            GameCore.deleteFriend(FriendListScreen.selectedFriend.openId);
            GameCore.showLoading();
            new FriendLoadThread(screen).start();
        }
    }
}
