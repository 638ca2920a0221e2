/**
 * Removes the current menu between beginRemove and endRemove, then reselects and shows it. The
 * loading overlay is hidden last.
 */
final class RemoveAndReloadThread extends Thread {
    private ListScreen screen;

    RemoveAndReloadThread(ListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ListScreen.beginRemove(screen);
        screen.menus.removeElement(screen.current);
        ListScreen.endRemove(screen);
        screen.setCurrent(screen.current);
        screen.current.active = true;
        screen.current.show();
        GameUtil.hideLoading();
    }
}
