import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One line of text in a panel or on a screen. Inside a panel x and y are relative to the panel.
 */
class MenuItem {
    int x;
    int y;
    int width;
    int height;
    String text;
    Font font;
    int color;
    int type;
    MenuPanel parent;
    BaseScreen owner;

    MenuItem(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font == null ? UiUtils.defaultFont : font;
        width = text == null ? 0 : this.font.stringWidth(text);
        height = this.font.getHeight();
    }

    /** True while this item is the chosen one of a focused panel. */
    boolean isHighlighted() {
        return parent != null && parent.focused && parent.getSelected() == this;
    }

    void paint(Graphics g) {
        if (isHighlighted()) {
            g.setColor(0x3296D4);
            g.fillRect(x - 1, y, width + 2, height);
        }
        if (text != null) {
            g.setFont(font);
            g.setColor(isHighlighted() ? 0xffffff : color);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (parent != null && parent.focusItems.contains(this) && !(parent instanceof Container)) {
            g.setColor(0x59A9DE);
            g.drawRect(x - 2, y - 1, width + 3, height + 1);
        }
    }
}
