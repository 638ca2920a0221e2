/*
 * A rounded push button that reports a press to its owning screen as a FIRE action; its fill shows
 * whether it is focused or highlighted, is merely the selected item of its parent panel, or
 * neither.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class Button extends MenuItem {
    int style;
    boolean focused;

    Button(String text, Font font) {
        // The default width is the label's pixel width plus 12, leaving 6 pixels of padding on
        // each side.
        this(text, font, font.stringWidth(text) + 12);
    }

    Button(String text, Font font, int width) {
        super(0, text, font);
        this.width = width;
        height = this.font.getHeight() + 4;
    }

    /** Reports a press to the screen that holds the button. */
    void press() {
        owner.onAction(this, Canvas.FIRE);
    }

    void paint(Graphics g) {
        boolean lit = focused || isHighlighted();
        boolean chosen = parent != null && parent.getSelected() == this;
        // Colours rank in order: focused or highlighted gives the strong blue fill with white
        // text, otherwise being the parent's selection gives the light fill, otherwise the pale
        // default.
        g.setColor(lit ? 0x3296D4 : chosen ? 0xBFDDF2 : 0xE6F0F8);
        g.fillRoundRect(x, y, width, height, 6, 6);
        g.setColor(0x59A9DE);
        // The outline is one pixel smaller than the fill because drawRoundRect covers width+1 by
        // height+1 pixels, so this keeps it inside the filled area.
        g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
        g.setFont(font);
        g.setColor(lit ? 0xffffff : 0);
        // The text is centred vertically; with the constructor's height of font height plus 4 the
        // top offset is 2.
        g.drawString(text, x + width / 2, y + (height - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
