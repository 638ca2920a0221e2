import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing and text-layout helpers for a 240x320 screen. The image helpers reset the clip to
 * the full screen when they finish.
 */
public final class RenderUtils {
    /**
     * 绘制数字
     */
    public static final void drawNumber(Graphics g, Image numberImg, int number, int x, int y,
                                        int numberW, int numberH, int gap, boolean isAlignRight) {


        // Zero is handled here because the digit loops below produce no digits for 0. Digit 0 is
        // the leftmost cell of the image, so drawing at x shows it.
        if (number == 0) {
            g.setClip(x, y, numberW, numberH);
            g.drawImage(numberImg, x, y, 0);
            g.setClip(0, 0, 240, 320);
            return;
        }

        // Counts the digits. For 305, scale goes 1, 10, 100, 1000, so i ends at 3. A negative
        // number gives no digits, so nothing is drawn.
        int i = 0, scale = 1;
        while (number / scale > 0) {
            scale *= 10;
            i++;
        }

        int[] nums = new int[i];
        i = 0;
        scale = 1;

        // Fills nums least significant digit first, so 305 becomes {5, 0, 3}.
        while (number / scale > 0) {
            nums[i] = (number / scale % 10);
            scale *= 10;
            i++;
        }

        // the image holds the digits side by side; shifting it left by digit * width shows that digit in the clip
        if (isAlignRight) {
            // Right-aligned: x is the cell of the units digit, and each further digit is drawn one
            // cell to the left.
            for (int u = 0; u < nums.length; u++) {
                g.setClip(x, y, numberW, numberH);
                if (nums[u] == 0) {
                    g.drawImage(numberImg, x, y, 0);
                } else {
                    // With a cell width of 10 at x = 100, digit 3 draws the image at 70, so image
                    // columns 30..39 land in the clip.
                    int offsetW = x - nums[u] * numberW;
                    g.drawImage(numberImg, offsetW, y, 0);
                }

                x -= numberW;
            }
        } else {
            // Left-aligned: starts with the most significant digit at x and moves right.
            for (int n = nums.length - 1; n >= 0; n--) {
                g.setClip(x, y, numberW, numberH);
                if (nums[n] == 0) {
                    g.drawImage(numberImg, x, y, 0);
                } else {
                    int offsetW = x - nums[n] * numberW;
                    g.drawImage(numberImg, offsetW, y, 0);
                }

                x += numberW;
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Splits text into lines no wider than availableWidth. Tabs become eight spaces and '\n'
     * forces a break. Null text returns null. The remaining text is always added as the last line,
     * so empty text gives one empty line.
     */
    public static final String[] wrapText(String text, Font font, int availableWidth) {
        if (text == null) {
            return null;
        }
        // If the reference character is wider than 160, the limit is widened to that character's
        // width, so one such character fits on a line.
        if (160 < font.charWidth('\u6768')) {
            availableWidth = font.charWidth('\u6768');
        }

        char c;
        int i = 0;
        int drawnWidth = 0;
        Vector lines = new Vector();

        for (; ; ) {
            if (text.length() <= i) {
                lines.addElement(text);
                String[] output = new String[lines.size()];
                lines.copyInto(output);
                return output;
            }

            // The tab case leaves i unchanged, so the next pass measures the first inserted space.
            switch (c = text.charAt(i)) {
                case '\t':
                    // Replace tabs by eight spaces
                    StringBuffer ss = new StringBuffer(text);
                    ss.deleteCharAt(i);
                    ss.insert(i, "        ");
                    text = ss.toString();
                    break;

                case '\n':
                    lines.addElement(text.substring(0, i));
                    text = text.substring(i + 1);
                    i = 0;
                    drawnWidth = 0;
                    break;

                default:
                    // A character that would overflow starts the next line. When the break falls
                    // after a Latin letter, a hyphen is appended to the finished line.
                    if (drawnWidth + font.charWidth(c) > availableWidth) {
                        if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')
                            lines.addElement(new StringBuffer().append(text.substring(0, i))
                                    .append('-').toString());
                        else
                            lines.addElement(text.substring(0, i));
                        // The overflowing character is kept at the start of the remaining text and
                        // measured again on the new line.
                        text = text.substring(i);
                        drawnWidth = 0;
                        i = 0;
                    } else {
                        drawnWidth += font.charWidth(c);
                        i++;
                    }
            }
        }
    }

    /**
     * Draws lines at x = 38, shifted by scrollY, and draws only those whose y lies in [50, 275).
     * With lineHeight 20: y = 50 or y >= 255 is drawn in color 0, y in (50, 70] or [235, 255) uses
     * edgeColor, the next band in from each edge uses fadeColor, and the rest use mainColor. The
     * clip stays set to the text area afterwards.
     */
    public static final void drawScrollingLines(Graphics graphics, String[] lines, Font font,
                                                int x, int startY, int lineHeight,
                                                int paddingLeft, int scrollY, int mainColor, int fadeColor,
                                                int edgeColor, int clip_h) {
        graphics.setFont(font);
        graphics.setClip(38, 50 - lineHeight, 240, lineHeight + 225 + 10);
        for (int j = 0; j < lines.length; j++) {
            if (50 + j * lineHeight + scrollY < 275 &&
                    50 + j * lineHeight + scrollY >= 50) {
                if (50 + j * lineHeight + scrollY < 275 - lineHeight &&
                        50 + j * lineHeight + scrollY > 50) {
                    if ((50 + j * lineHeight + scrollY >= 275 - lineHeight * 2 &&
                            50 + j * lineHeight + scrollY < 275 - lineHeight) ||
                            (50 + j * lineHeight + scrollY <= lineHeight + 50 &&
                                    50 + j * lineHeight + scrollY > 50)) {
                        graphics.setColor(edgeColor);
                    } else if ((50 + j * lineHeight + scrollY >= 275 - lineHeight * 3 &&
                            50 + j * lineHeight + scrollY < 275 - lineHeight * 2) ||
                            (50 + j * lineHeight + scrollY <= 50 + lineHeight * 2 &&
                                    50 + j * lineHeight + scrollY > 50 + lineHeight)) {
                        graphics.setColor(fadeColor);
                    } else {
                        graphics.setColor(mainColor);
                    }
                } else {
                    graphics.setColor(0);
                }
                graphics.drawString(lines[j], 38, 50 + j * lineHeight + scrollY, 0);
            }
        }
    }

    /**
     * The image is placed so that image point (draw_x, draw_y) appears at the clip's top-left.
     * Clip x 10 with draw_x 30 draws the image at -20.
     */
    public static final void drawClippedImage(Graphics graphics, int clip_x, int clip_y,
                                              int clip_w, int clip_h, Image image,
                                              int draw_x, int draw_y) {
        graphics.setClip(clip_x, clip_y, clip_w, clip_h);
        graphics.drawImage(image, clip_x - draw_x, clip_y - draw_y, 0);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * In-place bubble sort, O(n^2). Arrays of length 0 or 1 are left unchanged.
     */
    public static final void sortArray(int[] data, boolean descending) {

        for (int i = 0; i < data.length - 1; i++) {
            for (int j = 0; j < data.length - i - 1; j++) {

                if (descending) {
                    if (data[j] < data[j + 1]) {
                        int temp = data[j];
                        data[j] = data[j + 1];
                        data[j + 1] = temp;
                    }
                } else {
                    if (data[j] > data[j + 1]) {
                        int temp = data[j];
                        data[j] = data[j + 1];
                        data[j + 1] = temp;
                    }
                }
            }
        }
    }

    /**
     * The y argument is overwritten, and a null font draws nothing at all, not even the box.
     */
    public static void drawTitleBox(Graphics g, int y, String title, Font f, int titleColor) {

        if (f == null) return;

        // Minus binds tighter than shift, so this is (240 - 230) >> 1 = 5, which centres the
        // 230-wide box.
        int x = 240 - 230 >> 1;
        // the box is always drawn at a fixed height
        y = 140;
        int h = 40;
        int w = 230;
        int tw = 8;
        int th = 8;

        g.setColor(0);
        g.fillRect(x, y, w, h);

        g.setColor(0xffffff);
        g.drawRoundRect(x + 1, y + 1, w - 2, h - 2, tw, th);

        // Evaluated as (40 - fontHeight) >> 1. A 16 px font puts the text at y = 152, vertically
        // centred in the box.
        y += h - f.getHeight() >> 1;
        int width = f.stringWidth(title);

        //draw title text
        g.setColor(titleColor);
        g.setFont(f);
        // The text is centred on x = 125.
        g.drawString(title, 125 - (width >> 1), y, 0);
    }

}
