import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class MistyMiles extends MIDlet implements Runnable
{
	public final void startApp()
	{
		if( gameCanvas != null )
		{	//back from pauseApp: show again the screen that was current
			display.setCurrent( display.getCurrent() );
			return;
		}
		display = Display.getDisplay( this );
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		fontHelper = new FontHelper();
		menuScreen = new MenuScreen( this );
		// Read after the menu went full screen, so they cover the whole display.
		screenWidth = menuScreen.getWidth();
		screenHeight = menuScreen.getHeight();
		gameCanvas = new GameCanvas( this );
		gameCanvas.setFullScreenMode( true );
		nextScreen = 15;
		display.setCurrent( menuScreen );
		running = true;
		// The only loop thread, because a startApp after a pause returns early.
		new Thread( this ).start();
	}

	public final void pauseApp()
	{
		gameCanvas.pause();
	}

	public final void destroyApp( boolean unconditional )
	{
		// The loop thread ends after its current sleep.
		running = false;
	}

	//the game loop: each paint of the game canvas is one frame
	public final void run()
	{
		while( running )
		{
			if( display.getCurrent() == gameCanvas )
				gameCanvas.refresh();
			// At most about 20 frames a second.
			try { Thread.sleep( 50 ); }
			catch( InterruptedException e ) {}
		}
	}

	//15 : main menu, 16 : high scores after a game
	static int nextScreen;

	Display display;
	Font font;
	FontHelper fontHelper;
	MenuScreen menuScreen;
	GameCanvas gameCanvas;
	int screenWidth, screenHeight;
	int soundMuted; //0 sound on, 1 muted
	boolean running;
}
