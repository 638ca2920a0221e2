/*
 * Menu label that always draws at x = half the owner screen's width instead of its own x,
 * horizontally centred on its width. When it is the parent's selected item it draws a blue bar
 * with white text if the parent is focused. If the parent is not focused, it draws a white bar and
 * then black text. When it is not selected it draws black text only.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HighlightLabel extends MenuItem {
	private BaseScreen screen;

	HighlightLabel(BaseScreen owner, String text, Font font) 
	{
		super(0, text, font);
		screen=owner;
	}

	public final void paint(Graphics graphics) {
		if(parent.getSelected()==this){
			if(parent.focused){
				graphics.setColor(0x3296D4);
				graphics.fillRect(screen.screenWidth/2, y+1, width, height-1);
				graphics.setColor(0xffffff);
				// The text is centred vertically: height 20 with a 14 px font gives a 3 px offset.
				graphics.drawString(text, screen.screenWidth/2 + width/2, y + (height-graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
				return;
			}else{
				graphics.setColor(0xffffff);
				graphics.fillRect(screen.screenWidth/2, y+1, width, height-1);
			}
		}
		graphics.setColor(0x000000);
		graphics.drawString(text, screen.screenWidth/2 + width/2, y + (height-graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	public final void paintExtra(Graphics graphics, int value) {

	}
}
