/*
 * Lays out MenuItems in lines, keeps a selected index over choices(), and paints the items clipped
 * to the panel and shifted up by scrollY. addItem and appendItem place each item and push
 * contentBottom down. When the panel is scrollable, select scrolls to keep the chosen item in
 * view. update turns the frame's pressed key into a step or an onAction call on owner.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A panel of items laid out in lines: addItem starts a line, appendItem continues it. The
 * selection runs over items; up/down move it (left/right on a horizontal panel, which reports each
 * move), fire reports to the owner screen.
 */
class MenuPanel extends MenuItem {
    Vector items = new Vector();
    /**
     * MenuItem.paint outlines an item in blue when it is also listed here, unless this panel is a
     * Container.
     */
    Vector focusItems = new Vector();
    int selectedIndex;
    boolean focused = true;
    boolean scrollable;
    boolean cyclic;
    boolean bordered;
    boolean horizontal;
    int spacing;
    int margin;
    /** Bottom of the laid-out lines, in panel coordinates. */
    int contentBottom;
    int scrollY;

    MenuPanel() {
        super(0, null, null);
    }

    void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int lineStart() {
        return margin;
    }

    int lineGap() {
        return spacing;
    }

    void addItem(MenuItem item) {
        item.x = lineStart();
        // The first item sits one gap below the top, and each later one sits one gap below the
        // lowest bottom so far. For example, spacing 4 with contentBottom 30 gives y 34.
        item.y = items.size() == 0 ? lineGap() : contentBottom + lineGap();
        add(item);
    }

    void appendItem(MenuItem item) {
        if (items.size() == 0) {
            addItem(item);
            return;
        }
        MenuItem last = (MenuItem) items.lastElement();
        // An appended item sits spacing pixels right of the last item, on the same y. For example,
        // a last item at x 10 with width 40 and spacing 6 puts the new item at x 56.
        item.x = last.x + last.width + spacing;
        item.y = last.y;
        add(item);
    }

    private void add(MenuItem item) {
        item.parent = this;
        items.addElement(item);
        contentBottom = Math.max(contentBottom, item.y + item.height);
    }

    void addSelectable(MenuItem item) {
        focusItems.addElement(item);
    }

    /** The items the selection runs over. */
    Vector choices() {
        return items;
    }

    void select(int index) {
        selectedIndex = index;
        MenuItem item = getSelected();
        if (scrollable && item != null) {
            // The panel first scrolls down just enough to show the item's bottom, then up to show
            // its top. For example, height 100, scrollY 0 and an item at y 90 with height 20 give
            // scrollY 10. Because the top check runs second, an item taller than the panel shows
            // its top.
            if (item.y + item.height > scrollY + height) {
                scrollY = item.y + item.height - height;
            }
            if (item.y < scrollY) {
                scrollY = item.y;
            }
        }
    }

    MenuItem getSelected() {
        Vector v = choices();
        return selectedIndex >= 0 && selectedIndex < v.size() ? (MenuItem) v.elementAt(selectedIndex) : null;
    }

    void resetSelection() {
        scrollY = 0;
        select(0);
    }

    void refresh() {
        select(selectedIndex);
    }

    /** Moves the selection by step; returns whether it moved. */
    boolean step(int step) {
        int n = choices().size();
        int next = selectedIndex + step;
        if (n == 0) {
            return false;
        }
        if (next < 0 || next >= n) {
            if (!cyclic) {
                return false;
            }
            // Adding n before the modulo wraps -1 to the last index; with n 5 that is 4.
            next = (next + n) % n;
        }
        select(next);
        return true;
    }

    void update() {
        int key = Keys.pressedKey;
        if (key == Canvas.FIRE) {
            owner.onAction(this, Canvas.FIRE);
        } else if (horizontal && (key == Canvas.LEFT || key == Canvas.RIGHT)) {
            if (step(key == Canvas.LEFT ? -1 : 1)) {
                // Only a move that happened is reported, so the owner hears nothing at either end
                // of a non-cyclic panel.
                owner.onAction(this, key);
            }
        } else if (!horizontal && (key == Canvas.UP || key == Canvas.DOWN)) {
            step(key == Canvas.UP ? -1 : 1);
        }
    }

    void paint(Graphics g) {
        if (bordered) {
            g.setColor(0x59A9DE);
            g.drawRect(x, y, width - 1, height - 1);
        }
        // The caller's clip is saved here and restored at the end, since clipRect can only narrow
        // it.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (height > 0) {
            g.clipRect(x, y, width, height);
        }
        g.translate(x, y - scrollY);
        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.elementAt(i)).paint(g);
        }
        g.translate(-x, scrollY - y);
        g.setClip(cx, cy, cw, ch);
    }
}
