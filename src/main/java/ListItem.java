/*
 * Paints one list row: a light blue fill while it is highlighted, a grey line along its bottom
 * edge, then its content translated to the row's origin.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One row of a ListPanel; its content Container holds the row's texts and choices.
 */
class ListItem extends MenuItem {
    Container content;
    int top;
    int padLeft = 2;
    int padRight = 2;

    ListItem() {
        super(0, null, null);
    }

    void setContent(Container c) {
        content = c;
        // The content width comes from this row's width, so the row's width must be set before
        // setContent is called.
        c.x = padLeft;
        c.width = width - padLeft - padRight;
        // The row is two pixels taller than its content, which leaves room for the bottom line.
        height = c.height + 2;
    }

    void paint(Graphics g) {
        if (isHighlighted()) {
            g.setColor(0xD8ECF8);
            g.fillRect(x, y, width, height);
        }
        g.setColor(0xDDDDDD);
        g.drawLine(x, y + height - 1, x + width, y + height - 1);
        g.translate(x, y);
        content.paint(g);
        g.translate(-x, -y);
    }
}
