/*
 * Draws a label and, to its right, a white input box whose frame turns blue while the item is
 * highlighted, with the value text two pixels inside the box. The constructor sizes the height
 * from the font and splits the width between label and box through setLabelWidth; setInputWidth
 * and setValueX can adjust the box afterwards.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A label followed by an input box that shows text; the screens fill text from a text box.
 */
class LabeledItem extends MenuItem {
    String label;
    int labelWidth;
    int valueX;
    private int inputWidth;

    LabeledItem(String label, Font font, int width) {
        super(0, null, font);
        this.label = label;
        this.width = width;
        height = this.font.getHeight() + 4;
        // This runs after width is set because setLabelWidth gives the box whatever width is left.
        // A null label leaves the whole width to the box; otherwise two pixels of gap follow the
        // label.
        setLabelWidth(label == null ? 0 : this.font.stringWidth(label) + 2);
    }

    void setLabelWidth(int w) {
        labelWidth = w;
        valueX = w;
        inputWidth = width - w;
    }

    void setInputWidth(int w) {
        inputWidth = w;
    }

    void setValueX(int x) {
        valueX = x;
    }

    void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        if (label != null) {
            g.drawString(label, x, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffffff);
        g.fillRect(x + valueX, y, inputWidth, height - 1);
        g.setColor(isHighlighted() ? 0x3296D4 : 0x999999);
        g.drawRect(x + valueX, y, inputWidth, height - 1);
        if (text != null) {
            g.setColor(0);
            g.drawString(text, x + valueX + 2, y + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
