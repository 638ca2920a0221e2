import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Fonts and small helpers shared by the community screens.
 */
final class UiUtils {
    static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static void log(String text) {
        System.out.println(text);
    }

    /** Splits text at every separator; the parts between them are kept, empty ones too. */
    static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Adds text to the container as lines no wider than width. */
    static void addTextTo(Container container, String text, int width, int color) {
        String[] lines = RenderUtils.wrapText(text, container.font, width);
        for (int i = 0; i < lines.length; i++) {
            container.addText(lines[i], color);
        }
    }

    /** A row of type 2 that says the list is empty. */
    static ListItem createEmptyRow(int width, byte indent) {
        return row(width, indent, 2, new String[]{"暂无记录"});
    }

    /** Adds a row of type 1 with 上一页 / 下一页 where there is such a page. */
    static void addPager(MenuPanel panel, int screenWidth, int totalPages, int currentPage) {
        if (totalPages <= 1) {
            return;
        }
        Vector labels = new Vector();
        if (currentPage > 1) {
            labels.addElement("上一页");
        }
        if (currentPage < totalPages) {
            labels.addElement("下一页");
        }
        String[] texts = new String[labels.size()];
        labels.copyInto(texts);
        ListItem pager = row(panel.width, (byte) (screenWidth / 40), 1, texts);
        pager.content.addText(currentPage + "/" + totalPages, 0);
        pager.setContent(pager.content);
        panel.addItem(pager);
    }

    private static ListItem row(int width, byte indent, int type, String[] texts) {
        ListItem item = new ListItem();
        item.type = type;
        item.width = width;
        Container row = new Container();
        row.indent = indent;
        row.spacing = 10;
        row.lineSpacing = 2;
        row.font = defaultFont;
        for (int i = 0; i < texts.length; i++) {
            MenuItem text = i == 0 ? row.addText(texts[i], type == 1 ? 0x59A9DE : 0) : row.appendText(texts[i], 0x59A9DE);
            if (type == 1) {
                row.focusItems.addElement(text);
            }
        }
        row.select(0);
        item.setContent(row);
        return item;
    }
}
