/*
 * Keeps one small system font whose style each setStyle call replaces, and draws strings in white
 * with it, so every caller shares the last style set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FontHelper
{
	public final void setStyle( int style )
	{
		font = Font.getFont( Font.FACE_SYSTEM, style, Font.SIZE_SMALL );
	}

	//white text in the style set last
	public final void drawText( Graphics g, String text, int x, int y, int anchor )
	{
		g.setFont( font );
		g.setColor( 0xFF, 0xFF, 0xFF );
		g.drawString( text, x, y, anchor );
	}

	Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
}
