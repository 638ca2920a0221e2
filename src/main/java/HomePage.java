import javax.microedition.lcdui.Graphics;

final class HomePage extends BaseScreen {

    public final void paintPage(Graphics g) {
        paintBackground(g);
        paintContent(g);
    }

    public final void tick() {
        // Key code 98 opens the main menu instead of the usual tick.
        if (KeyState.keyCode == 98) {
            GameUtil.openMainMenu();
        } else {
            super.tick();
        }
    }
}
