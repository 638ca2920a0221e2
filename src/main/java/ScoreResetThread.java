final class ScoreResetThread extends Thread {
    private ScoreScreen screen;

    ScoreResetThread(ScoreScreen screen) {
        this.screen = screen;
    }

    /**
     * Both menus are removed and deactivated first, so only the rebuilt rank menu stays active.
     * Sets mode 0 and hides loading last.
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
        screen.buildRank();
        screen.setCurrent(screen.rankMenu);
        screen.rankMenu.active = true;
        screen.rankMenu.show();
        ScoreScreen.setMode(screen, 0);
        GameUtil.hideLoading();
    }
}
