/** Fetches the friend page in the background and rebuilds the friend list. */
final class FriendLoadThread extends Thread {
    private FriendListScreen screen;

    FriendLoadThread(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // The data is fetched first, and the friend list is rebuilt from it.
        FriendListScreen.loadData(screen);
        // The focus is saved before the rebuild and set again on whatever friendMenu refers to
        // afterwards, so the list keeps the keys only if it had them.
        boolean focused = screen.friendMenu.focused;
        screen.components.removeElement(screen.friendMenu);
        // Both menus are removed, but only friendMenu is added back.
        screen.components.removeElement(screen.requestMenu);
        screen.buildFriendList();
        screen.components.addElement(screen.friendMenu);
        screen.friendMenu.focused = focused;
        screen.friendMenu.resetSelection();
        GameCore.hideLoading();
    }
}
