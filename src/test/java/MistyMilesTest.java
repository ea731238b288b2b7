import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

//what a player does in the game, each test through the MIDlet as the host starts it
public class MistyMilesTest
{
	MistyMiles midlet;
	GameCanvas game;
	MenuScreen menu;
	Image screen;

	@Before
	public void start() throws Exception
	{
		// Runs the MIDlet without a window and with an in-memory record store, so the score table
		// starts empty.
		Headless.main( new String[] { "--usesystemclassloader", "--rms", "memory", "MistyMiles" } );
		midlet = (MistyMiles) MIDletBridge.getCurrentMIDlet();
		game = midlet.gameCanvas;
		menu = midlet.menuScreen;
		screen = Image.createImage( midlet.screenWidth, midlet.screenHeight );
		// startApp made the menu current; wait until the host has shown it.
		waitFor( menu );
	}

	@After
	public void stop()
	{
		midlet.destroyApp( true );
	}

	//waits until the host has run what is queued: the canvas is shown and painted
	void waitFor( Canvas canvas ) throws Exception
	{
		// An array, so the anonymous Runnable can set it.
		final boolean[] done = { false };
		midlet.display.callSerially( new Runnable()
		{
			public void run()
			{
				done[ 0 ] = true;
			}
		} );
		// At most 200 waits of 10 ms; the assertion below fails if the canvas is still not
		// current.
		for( int i = 0; i < 200 && !done[ 0 ]; i++ )
			Thread.sleep( 10 );
		canvas.serviceRepaints();
		assertSame( canvas, midlet.display.getCurrent() );
	}

	//new game from the main menu, the test then paints each frame itself
	void play() throws Exception
	{
		// Stops the loop thread so only the test's paint calls move the game; 100 ms outlasts its
		// 50 ms sleep.
		midlet.running = false;
		Thread.sleep( 100 );
		menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		waitFor( game );
		game.enemyTurnLimit = Integer.MAX_VALUE; //no obstacle unless the test sends one
	}

	void key( int keyCode )
	{
		game.keyPressed( keyCode );
		// Press and release, so no key stays down into the next frame.
		game.keyReleased( keyCode );
		game.serviceRepaints();
	}

	void act( int action )
	{
		key( game.getKeyCode( action ) );
	}

	void frames( int count )
	{
		for( int i = 0; i < count; i++ )
			game.paint( screen.getGraphics() );
	}

	//one step, painted until the player stands still
	void move( int action )
	{
		act( action );
		// At most 30 frames, so a step that never ends cannot hang the test.
		for( int i = 0; i < 30 && ( game.moveState != 0 || game.pendingScreen != 0 ); i++ )
			frames( 1 );
	}

	//only this seat of the row asks: for a thing (1 to 3) at an anger state (3 to 6, or fresh)
	void ask( int row, int col, int thing, int state )
	{
		for( int j = 0; j < game.cellState[ row ].length; j++ )
			game.cellState[ row ][ j ] = -1;
		// Below 3 the state holds the thing less one, so a fresh request for thing 3 is state 2.
		game.cellState[ row ][ col ] = state < 3 ? thing - 1 : state;
		game.cellThing[ row ][ col ] = thing;
		game.cellTimer[ row ][ col ] = 1;
	}

	int pixel( int x, int y )
	{
		int[] rgb = new int[ 1 ];
		screen.getRGB( rgb, 0, 1, x, y, 1, 1 );
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return rgb[ 0 ] & 0xFFFFFF;
	}

	@Test
	public void startShowsTheMainMenu()
	{
		assertSame( menu, midlet.display.getCurrent() );
		assertEquals( 15, MistyMiles.nextScreen );
		assertNotNull( menu.menuRowImage );
	}

	@Test
	public void newGameFromTheMainMenuPlays() throws Exception
	{
		menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		waitFor( game );
		assertEquals( 1, game.gameState );
		assertEquals( 12, game.cursorRow[ 0 ] );
		assertEquals( 0, game.score );
		//the game loop paints the frames
		int frame = game.frameCounter;
		Thread.sleep( 300 );
		// Only the loop thread paints here, so a higher counter shows it is running.
		assertTrue( game.frameCounter > frame );
	}

	@Test
	public void thePlayerWalksTheAislesAndTheBottom() throws Exception
	{
		play();
		move( Canvas.UP );
		assertEquals( 11, game.cursorRow[ 0 ] );
		assertEquals( 0, game.scrollOffset );
		move( Canvas.DOWN );
		assertEquals( 12, game.cursorRow[ 0 ] );
		assertEquals( game.slideHeight, game.scrollOffset );
		//along the bottom, between the tables
		int[] lefts = { 13, 13 };
		for( int i = 0; i < lefts.length; i++ )
		{	move( Canvas.LEFT );
			assertEquals( lefts[ i ], game.cursorRow[ 0 ] );
		}
		int[] rights = { 12, 14, 15, 16, 16 };
		for( int i = 0; i < rights.length; i++ )
		{	move( Canvas.RIGHT );
			assertEquals( rights[ i ], game.cursorRow[ 0 ] );
		}
		move( Canvas.LEFT );
		assertEquals( 15, game.cursorRow[ 0 ] );
		//up the right aisle, and over to the left one at row 7
		move( Canvas.UP );
		// Right aisle cells are 100 plus the row, so 111 is row 11.
		assertEquals( 111, game.cursorRow[ 0 ] );
		for( int i = 0; i < 4; i++ )
			move( Canvas.UP );
		assertEquals( 107, game.cursorRow[ 0 ] );
		move( Canvas.LEFT );
		assertEquals( 7, game.cursorRow[ 0 ] );
		assertEquals( 66, game.playerX[ 0 ] );
		move( Canvas.UP );
		assertEquals( 6, game.cursorRow[ 0 ] );
		move( Canvas.RIGHT );
		assertEquals( 106, game.cursorRow[ 0 ] );
		assertEquals( 110, game.playerX[ 0 ] );
		//an obstacle coming down the right aisle stands just above her
		game.enemyKind = 2;
		game.selectedThing[ 1 ] = 1;
		game.playerX[ 1 ] = game.rightLaneX;
		// Five pixels above her in her lane, so the step up is refused.
		game.playerY[ 1 ] = game.playerY[ 0 ] - 5;
		move( Canvas.UP );
		assertEquals( 106, game.cursorRow[ 0 ] );
	}

	@Test
	public void thingsAreFetchedAtTheTablesAndDelivered() throws Exception
	{
		play();
		move( Canvas.LEFT );
		move( Canvas.DOWN );
		assertEquals( 1, game.selectedThing[ 0 ] );
		move( Canvas.RIGHT );
		move( Canvas.UP );
		//a seat that asks for another thing takes nothing
		ask( 11, 0, 2, 0 );
		// A delivery needs the seat to ask for the thing carried.
		move( Canvas.LEFT );
		assertEquals( 0, game.score );
		assertEquals( 1, game.selectedThing[ 0 ] );
		//fresh request, left seats: 100
		ask( 11, 1, 1, 0 );
		move( Canvas.LEFT );
		assertEquals( 100, game.score );
		assertEquals( -1, game.cellState[ 11 ][ 1 ] );
		assertEquals( 0, game.selectedThing[ 0 ] );
		//angry, middle seat from the left aisle: 75
		move( Canvas.DOWN );
		move( Canvas.RIGHT );
		move( Canvas.DOWN );
		assertEquals( 2, game.selectedThing[ 0 ] );
		move( Canvas.LEFT );
		move( Canvas.UP );
		ask( 11, 2, 2, 3 );
		move( Canvas.RIGHT );
		assertEquals( 175, game.score );
		//angrier, middle seat from the right aisle: 50
		move( Canvas.DOWN );
		move( Canvas.RIGHT );
		move( Canvas.DOWN );
		move( Canvas.RIGHT );
		move( Canvas.UP );
		ask( 11, 2, 2, 4 );
		move( Canvas.LEFT );
		assertEquals( 225, game.score );
		//furious, right seats: 25
		move( Canvas.DOWN );
		move( Canvas.RIGHT );
		move( Canvas.DOWN );
		assertEquals( 3, game.selectedThing[ 0 ] );
		move( Canvas.LEFT );
		move( Canvas.UP );
		ask( 11, 4, 3, 6 );
		move( Canvas.RIGHT );
		assertEquals( 250, game.score );
		assertEquals( -1, game.cellState[ 11 ][ 4 ] );
	}

	@Test
	public void passengersLeftAloneEndTheGame() throws Exception
	{
		play();
		game.score = 100;
		//a request left alone grows angry, with its sound, up to furious
		ask( 11, 0, 3, 0 );
		int anger = 2;
		int misses = 0;
		// Each frame the seat's state and the misses grow by at most one each.
		for( int i = 0; i < 5000 && game.gameState == 1; i++ )
		{
			frames( 1 );
			int state = game.cellState[ 11 ][ 0 ];
			assertTrue( state == anger || state == anger + 1 );
			if( state == 3 && anger == 2 )
				assertEquals( Player.STARTED, game.angry0Player.getState() );
			anger = state;
			assertTrue( game.misses == misses || game.misses == misses + 1 );
			misses = game.misses;
		}
		assertEquals( 6, anger );
		assertEquals( 2, game.gameState );
		assertEquals( 5, misses );
		int furious = 0;
		for( int i = 0; i < game.rowCount; i++ )
			for( int j = 0; j < game.cellState[ i ].length; j++ )
				if( game.cellState[ i ][ j ] == 6 )
					furious++;
		// The game ends at 5 misses, with at least 6 furious seats.
		assertTrue( furious >= 6 );
		//the score screen draws 100 in digit images
		act( Canvas.FIRE );
		frames( 2 );
		assertEquals( 1, game.screenState );
		int w = game.scoreDigitImages[ 0 ].getWidth();
		// 100 reads left to right, centred at x 88, one digit width apart.
		assertEquals( pixelOf( 1 ), pixel( 88 - w, 110 ) );
		assertEquals( pixelOf( 0 ), pixel( 88, 110 ) );
		assertEquals( pixelOf( 0 ), pixel( 88 + w, 110 ) );
		//play again
		key( Canvas.KEY_STAR );
		frames( 1 );
		assertEquals( 0, game.screenState );
		assertEquals( 1, game.gameState );
		assertEquals( 0, game.score );
		assertEquals( 0, game.misses );
	}

	//the colour of a score card digit
	int pixelOf( int digit )
	{
		int[] rgb = new int[ 1 ];
		game.scoreDigitImages[ digit ].getRGB( rgb, 0, 1, 0, 0, 1, 1 );
		return rgb[ 0 ] & 0xFFFFFF;
	}

	@Test
	public void theInGameMenuChoosesWithFireOrStar() throws Exception
	{
		play();
		//'*' opens it, FIRE on Continue closes it
		key( Canvas.KEY_STAR );
		assertTrue( game.menuOpen );
		assertEquals( 0, game.menuIndex );
		act( Canvas.FIRE );
		assertFalse( game.menuOpen );
		//New Game with '*', from a game that has grown harder
		game.score = 50;
		game.levelNumber = 9;
		game.stageStep = 20;
		Player music = game.bgMusicPlayer;
		key( Canvas.KEY_STAR );
		act( Canvas.DOWN );
		key( Canvas.KEY_STAR );
		assertFalse( game.menuOpen );
		frames( 1 );
		assertEquals( 0, game.score );
		// New Game puts the level and stage step back to 5 and 30 and closes the music.
		assertEquals( 5, game.levelNumber );
		assertEquals( 30, game.stageStep );
		assertEquals( Player.CLOSED, music.getState() );
		//Sound On flips to Sound Off and back
		key( Canvas.KEY_STAR );
		act( Canvas.DOWN );
		act( Canvas.DOWN );
		act( Canvas.FIRE );
		assertEquals( 1, midlet.soundMuted );
		assertEquals( "Sound Off", game.menuItems[ 2 ] );
		key( Canvas.KEY_STAR );
		// '*' also chooses the item under the cursor.
		assertEquals( 0, midlet.soundMuted );
		assertEquals( "Sound On", game.menuItems[ 2 ] );
		//Main Menu, and its New Game starts afresh
		act( Canvas.DOWN );
		act( Canvas.FIRE );
		waitFor( menu );
		assertEquals( 15, MistyMiles.nextScreen );
		game.score = 50;
		menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		waitFor( game );
		assertFalse( game.menuOpen );
		assertEquals( 0, game.score );
		//UP from Continue comes round to Exit
		key( Canvas.KEY_STAR );
		act( Canvas.UP );
		// The in-game menu has five items, and index 4 is Exit.
		assertEquals( 4, game.menuIndex );
		act( Canvas.FIRE );
		// Exit ends the MIDlet, so the host no longer holds it as current.
		assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
		assertFalse( midlet.running );
	}

	@Test
	public void exitOnTheMainMenuEndsTheMidlet()
	{
		menu.keyPressed( menu.getKeyCode( Canvas.DOWN ) );
		assertEquals( 1, menu.menuIndex );
		menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
		assertFalse( midlet.running );
	}

	@Test
	public void hashPausesAndGoesOn() throws Exception
	{
		play();
		key( Canvas.KEY_POUND );
		assertTrue( game.paused );
		int frame = game.frameCounter;
		frames( 5 );
		assertEquals( frame, game.frameCounter );
		// Paused frames paint black at the left edge, halfway down.
		assertEquals( 0, pixel( 2, midlet.screenHeight / 2 ) );
		key( Canvas.KEY_POUND );
		frames( 5 );
		assertTrue( game.frameCounter >= frame + 5 );
	}

	@Test
	public void theHostPausingReleasesAndReloads() throws Exception
	{
		play();
		frames( 1 );
		Player music = game.bgMusicPlayer;
		assertEquals( Player.STARTED, music.getState() );
		MIDletBridge.getMIDletAccess( midlet ).pauseApp();
		// A host pause frees the background image and closes the music.
		assertNull( game.bgImage );
		assertEquals( Player.CLOSED, music.getState() );
		MIDletBridge.getMIDletAccess( midlet ).startApp();
		waitFor( game );
		assertNotNull( game.bgImage );
		assertFalse( game.paused );
		int frame = game.frameCounter;
		frames( 5 );
		// After startApp each paint counts as a frame again.
		assertEquals( frame + 5, game.frameCounter );
		assertEquals( Player.STARTED, game.bgMusicPlayer.getState() );
	}

	//a game played to its end with this score, then FIRE for the score screen
	void scoreScreen( int score ) throws Exception
	{
		play();
		game.score = score;
		for( int i = 0; i < 5000 && game.gameState == 1; i++ )
			frames( 1 );
		act( Canvas.FIRE );
		frames( 1 );
	}

	@Test
	public void theScoreScreenIsDrawnAgainAfterTheHostPauses() throws Exception
	{
		scoreScreen( 100 );
		MIDletBridge.getMIDletAccess( midlet ).pauseApp();
		// The digit images are freed on a pause and loaded again for the score screen.
		assertNull( game.scoreDigitImages );
		MIDletBridge.getMIDletAccess( midlet ).startApp();
		waitFor( game );
		frames( 2 );
		assertEquals( 1, game.screenState );
		int w = game.scoreDigitImages[ 0 ].getWidth();
		assertEquals( pixelOf( 1 ), pixel( 88 - w, 110 ) );
		assertEquals( pixelOf( 0 ), pixel( 88, 110 ) );
	}

	//then Submit(#) on the score screen
	void submit( int score ) throws Exception
	{
		scoreScreen( score );
		key( Canvas.KEY_POUND );
		frames( 1 );
		waitFor( menu );
		assertEquals( 16, MistyMiles.nextScreen );
		// Paints once so the table is drawn as the menu shows it.
		menu.paint( screen.getGraphics() );
	}

	@Test
	public void submitKeepsTheFiveBestScores() throws Exception
	{
		submit( 300 );
		assertEquals( "[300]", menu.highScores.toString() );
		//shown again by the host, the table takes the score no second time
		MIDletBridge.getMIDletAccess( midlet ).pauseApp();
		MIDletBridge.getMIDletAccess( midlet ).startApp();
		waitFor( menu );
		assertEquals( "[300]", menu.highScores.toString() );
		menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		assertEquals( 15, MistyMiles.nextScreen );
		int[] scores = { 100, 500, 200, 400 };
		for( int i = 0; i < scores.length; i++ )
		{
			submit( scores[ i ] );
			menu.keyPressed( menu.getKeyCode( Canvas.FIRE ) );
		}
		assertEquals( "[500, 400, 300, 200, 100]", menu.highScores.toString() );
		submit( 250 );
		// 250 goes in at place 3 and pushes out 100.
		assertEquals( "[500, 400, 300, 250, 200]", menu.highScores.toString() );
	}
}
