import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A community screen: a title bar (style 2), a content area below it and the components in it.
 */
class BaseScreen {
    String title;
    int style;
    Font font = UiUtils.defaultFont;
    int screenWidth = GameCore.WIDTH;
    int screenHeight = GameCore.HEIGHT;
    int contentX = 0;
    int contentY = 25;
    int contentWidth = screenWidth;
    int contentHeight = screenHeight - contentY - 20;
    Vector components = new Vector();
    /** The right soft key's label. */
    String backLabel = "返回";

    void addComponent(MenuItem component) {
        component.owner = this;
        components.addElement(component);
    }

    /** Two tabs side by side, added as a horizontal panel. */
    MenuPanel createTabs(String left, String right, int x, int y, int w, int h, int spacing) {
        MenuPanel tabs = new MenuPanel();
        tabs.horizontal = true;
        tabs.spacing = spacing;
        tabs.setBounds(x, y, w, h);
        String[] labels = {left, right};
        for (int i = 0; i < 2; i++) {
            MenuItem tab = new Button(labels[i], UiUtils.defaultFont, (w - spacing * 3) / 2);
            tab.height = h - 4;
            if (i == 0) {
                tabs.addItem(tab);
                tab.x = spacing;
                tab.y = 2;
            } else {
                tabs.appendItem(tab);
            }
        }
        addComponent(tabs);
        return tabs;
    }

    /** The right soft key goes back; the open main menu gets the keys from GameCore instead. */
    void update() {
        if (Keys.pressedKey == 99) {
            GameCore.navigator.back = true;
            goBack();
        }
    }

    /** The base handles a main-menu choice: the entry's type is the state to open. */
    void onAction(Object source, int code) {
        if (source == GameCore.mainMenu && code == Canvas.FIRE) {
            GameCore.navigator.state = GameCore.mainMenu.getSelected().type;
            GameCore.mainMenu = null;
        }
    }

    void goBack() {
        GameCore.navigator.state = -1;
    }

    void onShow() {
    }

    void onHide() {
    }

    void paintPage(Graphics g) {
        paintBackground(g);
        if (style == 2) {
            g.setColor(0x3296D4);
            g.fillRect(0, 0, screenWidth, contentY);
            g.setColor(0xffffff);
            g.setFont(UiUtils.defaultFont);
            g.drawString(title, screenWidth / 2, (contentY - UiUtils.defaultFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        paintContent(g);
    }

    void paintBackground(Graphics g) {
        g.setColor(0xF4F9FC);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    void paintContent(Graphics g) {
        for (int i = 0; i < components.size(); i++) {
            ((MenuItem) components.elementAt(i)).paint(g);
        }
    }
}
