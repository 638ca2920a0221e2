import javax.microedition.lcdui.Canvas;

/**
 * Rows of ListItems. Up/down choose the row, left/right move inside the chosen row's content,
 * whose selectedIndex tells which item of the row is chosen; fire reports to the owner.
 */
class ListPanel extends MenuPanel {

    void addItem(MenuItem item) {
        item.x = 0;
        item.y = contentBottom;
        item.parent = this;
        items.addElement(item);
        contentBottom += item.height;
    }

    void select(int index) {
        ListItem old = (ListItem) getSelected();
        if (old != null) {
            old.content.focused = false;
        }
        super.select(index);
        ListItem row = (ListItem) getSelected();
        if (row != null) {
            row.content.focused = focused;
            row.content.select(row.content.selectedIndex < 0 ? 0 : row.content.selectedIndex);
        }
    }

    void update() {
        int key = Keys.pressedKey;
        ListItem row = (ListItem) getSelected();
        if (key == Canvas.UP || key == Canvas.DOWN) {
            step(key == Canvas.UP ? -1 : 1);
        } else if ((key == Canvas.LEFT || key == Canvas.RIGHT) && row != null) {
            row.content.step(key == Canvas.LEFT ? -1 : 1);
        } else if (key == Canvas.FIRE && row != null) {
            owner.onAction(this, Canvas.FIRE);
        }
    }
}
