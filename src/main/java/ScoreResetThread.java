final class ScoreResetThread extends Thread {
    private ScoreScreen screen;

    ScoreResetThread(ScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Both components are removed and deactivated first, so only the rebuilt rank menu stays active.
     * Sets mode 0 and hides loading last.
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
        screen.buildRank();
        screen.addComponent(screen.rankMenu);
        screen.rankMenu.focused = true;
        screen.rankMenu.refresh();
        ScoreScreen.setMode(screen, 0);
        GameCore.hideLoading();
    }
}
