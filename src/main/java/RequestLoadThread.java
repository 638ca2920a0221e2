/** Fetches the request page in the background and rebuilds the request list. */
final class RequestLoadThread extends Thread {
    private FriendListScreen screen;

    RequestLoadThread(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendListScreen.loadRequests(screen);
        // This keeps the request list's focus across the rebuild. Before the first build
        // requestMenu is null, so the new list starts unfocused.
        boolean focused = screen.requestMenu != null && screen.requestMenu.focused;
        // Both menus leave components and the friend list loses focus, so the rebuilt request list
        // replaces whichever list was there.
        screen.components.removeElement(screen.friendMenu);
        screen.components.removeElement(screen.requestMenu);
        screen.friendMenu.focused = false;
        screen.buildRequestList();
        screen.components.addElement(screen.requestMenu);
        screen.requestMenu.focused = focused;
        screen.requestMenu.resetSelection();
        GameCore.hideLoading();
    }
}
