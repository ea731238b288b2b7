import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen extends Canvas
{
	public MenuScreen( MistyMiles midlet )
	{
		this.midlet = midlet;
		setFullScreenMode( true );
	}

	//loads the menu's images, the game's in-game menu draws with them too
	public final void resume()
	{
		try
		{
			bgImage = Image.createImage( "/menubg.png" );
			menuRowImage = Image.createImage( "/menurow.png" );
		}
		catch( Exception e )
		{	System.out.println( "Error in image loading" + e );	}
	}

	public final void showNotify()
	{
		resume();
	}

	public final void paint( Graphics g )
	{
		g.drawImage( bgImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		for( int i = 0; i < menuItems.length; i++ )
		{
			int y = midlet.screenHeight - ( menuItems.length - i ) * menuRowImage.getHeight();
			g.drawImage( menuRowImage, 0, y, Graphics.TOP | Graphics.LEFT );
			midlet.fontHelper.setStyle( i == menuIndex ? Font.STYLE_BOLD : Font.STYLE_PLAIN );
			midlet.fontHelper.drawText( g, menuItems[ i ], 5, y + 4, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void keyPressed( int keyCode )
	{
		switch( getGameAction( keyCode ) )
		{
			case Canvas.UP:
				menuIndex = menuIndex <= 0 ? menuItems.length - 1 : menuIndex - 1;
				break;
			case Canvas.DOWN:
				menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;
				break;
			case Canvas.FIRE:
				switch( menuIndex )
				{
					case 0: //new game, also when left through the in-game menu
						midlet.gameCanvas.screenState = 20;
						midlet.gameCanvas.menuOpen = false;
						midlet.display.setCurrent( midlet.gameCanvas );
						break;
					case 1: //exit
						midlet.destroyApp( false );
						midlet.notifyDestroyed();
						break;
				}
				break;
		}
		repaint();
	}

	MistyMiles midlet;

	Image bgImage;
	Image menuRowImage;

	String menuItems[] = { "New Game", "Exit" };
	int menuIndex;
}
