import javax.microedition.lcdui.Font;

/**
 * The one font the game draws its text with, and its measures.
 */
public final class UiFont {
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** Width of one Chinese character. */
	static int charWidth = font.charWidth('中');
	/** Height of one line. */
	static int lineHeight = font.getHeight();
}
