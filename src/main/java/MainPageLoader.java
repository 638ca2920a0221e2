final class MainPageLoader extends Thread {
    private GameUtil game;

    MainPageLoader(GameUtil game) {
        this.game = game;
    }

    /**
     * Loads resources only when none are loaded yet. If loading still fails, the overlay is hidden
     * and no main screen is created.
     */
    public final void run() {
        if (GameUtil.resources == null) {
            GameUtil.loadResources();
        }
        if (GameUtil.resources != null) {
            GameUtil.initMainPage();
            UiUtil.log("before new CM_Base_Main_Page");
            game.mainScreen = new ActivityScreen();
            UiUtil.log("after new CM_Base_Main_Page");
        } else {
            GameUtil.hideLoading();
        }
    }
}
