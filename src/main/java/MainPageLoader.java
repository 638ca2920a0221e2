final class MainPageLoader extends Thread {
    private GameCore game;

    MainPageLoader(GameCore game) {
        this.game = game;
    }

    /**
     * Loads resources only when none are loaded yet. If loading still fails, the overlay is hidden
     * and no main screen is created.
     */
    public final void run() {
        if (GameCore.resources == null) {
            GameCore.loadResources();
        }
        if (GameCore.resources != null) {
            GameCore.initMainPage();
            UiUtils.log("before new HomePage");
            game.mainScreen = new HomePage();
            UiUtils.log("after new HomePage");
        } else {
            GameCore.hideLoading();
        }
    }
}
