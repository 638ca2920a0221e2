final class ScoreReloadThread extends Thread {
    private ScoreScreen screen;

    ScoreReloadThread(ScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Both menus are removed and deactivated first, so only the rebuilt score menu stays active.
     * Sets mode 1 and hides loading last.
     */
    public final void run() {
        if (screen.rankMenu != null) {
            screen.menus.removeElement(screen.rankMenu);
            screen.rankMenu.active = false;
        }
        if (screen.scoreMenu != null) {
            screen.menus.removeElement(screen.scoreMenu);
            screen.scoreMenu.active = false;
        }
        screen.buildScores();
        screen.setCurrent(screen.scoreMenu);
        screen.scoreMenu.active = true;
        screen.scoreMenu.show();
        ScoreScreen.setMode(screen, 1);
        GameUtil.hideLoading();
    }
}
