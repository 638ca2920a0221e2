/**
 * Removes the current menu between fetchUsers and buildList, then reselects and shows it. The
 * loading overlay is hidden last.
 */
final class RemoveAndReloadThread extends Thread {
    private ListScreen screen;

    RemoveAndReloadThread(ListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ListScreen.fetchUsers(screen);
        screen.components.removeElement(screen.current);
        ListScreen.buildList(screen);
        screen.addComponent(screen.current);
        screen.current.focused = true;
        screen.current.refresh();
        GameCore.hideLoading();
    }
}
