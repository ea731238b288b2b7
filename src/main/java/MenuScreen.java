/*
 * Shows either the main menu or, while MistyMiles.nextScreen is 16, the high-score table, both as
 * image rows stacked up from the screen's bottom. Each showing reloads the images, and the first
 * showing after a game merges the game's score into a five-entry table. That table is kept as ints
 * in record 1 of the "scores" record store. The submitted flag blocks a second merge until New
 * Game clears it. Keys move a wrapping selection, start the game canvas or end the MIDlet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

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
		//Submit(#) on the score screen: the game's score goes in the table once
		if( MistyMiles.nextScreen == 16 && !submitted )
		{
			submitScore( midlet.gameCanvas.score );
			submitted = true;
		}
	}

	//puts the score in its place among the five best, best first, in the phone's record store
	private void submitScore( int score )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( "scores", true );
			highScores = new Vector();
			if( store.getNumRecords() > 0 )
			{
				byte[] record = store.getRecord( 1 );
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( record ) );
				// writeInt stores 4 bytes per score, so a 20-byte record gives five scores.
				for( int i = 0; i < record.length / 4; i++ )
					highScores.addElement( new Integer( in.readInt() ) );
			}
			int place = 0;
			// Equal scores pass, so a new score goes after older equal ones; 250 into [500, 400,
			// 300, 200, 100] stops at place 3, and 100 is then dropped.
			while( place < highScores.size() && ( (Integer) highScores.elementAt( place ) ).intValue() >= score )
				place++;
			highScores.insertElementAt( new Integer( score ), place );
			if( highScores.size() > 5 )
				highScores.removeElementAt( 5 );

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			for( int i = 0; i < highScores.size(); i++ )
				out.writeInt( ( (Integer) highScores.elementAt( i ) ).intValue() );
			byte[] record = bytes.toByteArray();
			// An empty store gets its first record, which takes id 1, the id read back above.
			if( store.getNumRecords() > 0 )
				store.setRecord( 1, record, 0, record.length );
			else
				store.addRecord( record, 0, record.length );
			store.closeRecordStore();
		}
		catch( Exception e )
		{	System.out.println( "Error in saving the scores" + e );	}
	}

	public final void paint( Graphics g )
	{
		g.drawImage( bgImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		String[] rows = menuItems;
		int bold = menuIndex;
		if( MistyMiles.nextScreen == 16 )
		{	//the high scores under their title
			rows = new String[ highScores.size() + 1 ];
			rows[ 0 ] = "High Scores";
			for( int i = 1; i < rows.length; i++ )
				rows[ i ] = i + ".  " + highScores.elementAt( i - 1 );
			// The title row is drawn bold, and the scores are drawn plain.
			bold = 0;
		}
		for( int i = 0; i < rows.length; i++ )
		{
			// Rows are placed from the bottom: three rows of height 20 on a 320 screen start at
			// 260, 280 and 300.
			int y = midlet.screenHeight - ( rows.length - i ) * menuRowImage.getHeight();
			g.drawImage( menuRowImage, 0, y, Graphics.TOP | Graphics.LEFT );
			midlet.fontHelper.setStyle( i == bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN );
			midlet.fontHelper.drawText( g, rows[ i ], 5, y + 4, Graphics.TOP | Graphics.LEFT );
		}
	}

	public final void keyPressed( int keyCode )
	{
		if( MistyMiles.nextScreen == 16 )
		{	//FIRE goes on from the high scores to the main menu
			if( getGameAction( keyCode ) == Canvas.FIRE )
				MistyMiles.nextScreen = 15;
			repaint();
			return;
		}
		switch( getGameAction( keyCode ) )
		{
			case Canvas.UP:
				// UP from the first item wraps to the last, and DOWN from the last wraps to the
				// first.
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
						// Clearing submitted lets the next score screen submit its score.
						submitted = false;
						midlet.display.setCurrent( midlet.gameCanvas );
						break;
					case 1: //exit
						// destroyApp clears running, which ends the MIDlet's loop thread.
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

	Vector highScores = new Vector(); //Integer, best first
	boolean submitted;
}
