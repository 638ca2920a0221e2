final class ScoreReloadThread extends Thread {
    private ScoreScreen screen;

    ScoreReloadThread(ScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Both components are removed and deactivated first, so only the rebuilt score menu stays active.
     * Sets mode 1 and hides loading last.
     */
    public final void run() {
        if (screen.rankMenu != null) {
            screen.components.removeElement(screen.rankMenu);
            screen.rankMenu.focused = false;
        }
        if (screen.scoreMenu != null) {
            screen.components.removeElement(screen.scoreMenu);
            screen.scoreMenu.focused = false;
        }
        screen.buildScores();
        screen.addComponent(screen.scoreMenu);
        screen.scoreMenu.focused = true;
        screen.scoreMenu.refresh();
        ScoreScreen.setMode(screen, 1);
        GameCore.hideLoading();
    }
}
