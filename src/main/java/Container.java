/*
 * Lays out rows of coloured text items inside a MenuPanel and reports fire to the owning screen.
 * Items go in through the base's addItem or appendItem, and after each one the height is reset to
 * the base's contentBottom plus lineSpacing, so the container's size follows its content. Left and
 * right step the selection through focusItems, which also serves as choices().
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * The content of a list row, or a small form: lines of texts and labels. The selection runs over
 * focusItems with left/right and fire reports; up/down are left to the screen.
 */
class Container extends MenuPanel {
    int indent;
    int lineSpacing;
    boolean autoWrap = true;
    byte gap;

    Container() {
        // A new container starts without focus.
        focused = false;
    }

    int lineStart() {
        return indent;
    }

    int lineGap() {
        return lineSpacing;
    }

    Vector choices() {
        return focusItems;
    }

    void select(int index) {
        // An empty focusItems gives -1; an index at or past the end is ignored and keeps the
        // current selection, e.g. with 3 items select(5) changes nothing while select(1) sets 1.
        selectedIndex = focusItems.size() == 0 ? -1 : index < focusItems.size() ? index : selectedIndex;
    }

    void addItem(MenuItem item) {
        super.addItem(item);
        // lineSpacing acts as a bottom margin, e.g. contentBottom 40 with lineSpacing 4 gives
        // height 44.
        height = contentBottom + lineSpacing;
    }

    void appendItem(MenuItem item) {
        super.appendItem(item);
        height = contentBottom + lineSpacing;
    }

    MenuItem addText(String text, int color) {
        return addLabel(text, color, font);
    }

    MenuItem appendText(String text, int color) {
        MenuItem item = new MenuItem(color, text, font);
        appendItem(item);
        return item;
    }

    MenuItem addLabel(String text, int color, Font f) {
        MenuItem item = new MenuItem(color, text, f);
        addItem(item);
        return item;
    }

    MenuItem appendLabel(String text, Font f) {
        // Appended labels always use the fixed colour 0x59A9DE, while addLabel takes the caller's
        // colour.
        MenuItem item = new MenuItem(0x59A9DE, text, f);
        appendItem(item);
        return item;
    }

    void update() {
        int key = Keys.pressedKey;
        if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            // Left steps back one item and right steps forward one, through the base's step.
            step(key == Canvas.LEFT ? -1 : 1);
        } else if (key == Canvas.FIRE) {
            // The container itself is reported as the source of the action.
            owner.onAction(this, Canvas.FIRE);
        }
    }
}
