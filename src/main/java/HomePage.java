import javax.microedition.lcdui.Graphics;

final class HomePage extends BaseScreen {

    public final void paintPage(Graphics g) {
        paintBackground(g);
        paintContent(g);
    }

    public final void update() {
        // Key code 98 opens the main menu instead of the usual update.
        if (Keys.pressedKey == 98) {
            GameCore.openMainMenu();
        } else {
            super.update();
        }
    }
}
