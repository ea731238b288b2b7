/*
 * Runs a scrolling seat-grid game on a MIDP Canvas. The player walks two aisles and a bottom
 * strip, picks up one of three things at the bottom and hands it to a seat that wants it before
 * that seat's timer climbs through its later states. paint does all per-frame work: it steps the
 * frame counters, calls updateGame to spawn and age things, then draws the scene, while
 * drawEnemies and drawPlayer both draw their actor and move it. keyPressed only sets requests
 * (moveState, playerMode, queuedMove, menu and screen codes) that later paints carry out, and
 * keyReleased clears queuedMove so a held key keeps walking. screenState picks the game, the score
 * screen, or a loading state that releases and reloads images and sounds.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Every piece of game, menu and score-screen state lives in fields of this one canvas and is
 * shared between paint and the key callbacks.
 */
final class GameCanvas extends Canvas
{
	/**
	 * Caches the midlet's screen size only. Images and sounds are loaded later by loadAssets,
	 * which resume triggers when the canvas is shown with screenState 0.
	 */
	public GameCanvas(MistyMiles midlet) 
	{
		this.midlet = midlet;
		this.width = midlet.screenWidth;
		this.height = midlet.screenHeight;
	}
	/**
	 * Re-acquires what pause released, matching what the current screen needs. The game screen
	 * reloads its full asset set directly, while the score screen is sent back through state 21 so
	 * the next paint reloads its own smaller set. Other screen states reload nothing here. The
	 * menu screen's resume runs first in every case.
	 */
	public final void resume()
	{
		midlet.menuScreen.resume();			
		
		if( screenState == 0 )
			loadAssets();
		else
		if( screenState == 1 ) //the score screen loads its images again
			screenState = 21;
			
		// While paused is true paint draws only the overlay, so no game update runs until this is
		// cleared.
		paused = false;
	}
	
	/**
	 * Frees images, players and streams, then marks the canvas paused. The PAUSED overlay uses
	 * only fillRect and drawString, so the nulled image fields are not read again until resume
	 * reloads them.
	 */
	public final void pause()
	{
        try { releaseImages(); }
        catch( Exception e ) { System.out.println( "Error in image loading" + e ); }
		paused = true;
	}
	
	/**
	 * Closes the four players and then their source streams, and drops every image reference so
	 * the arrays can be collected. Everything sits in one try: if any close throws, the steps
	 * after it, including the nulling, are skipped and only a message is printed. Before anything
	 * is drawn again, loadAssets or the score-screen load in paint must refill the images.
	 */
	private void releaseImages ()
	{	
		//close the players and their streams, release the images for the garbage collector
		try
		{
			// Players are closed before the streams they were created from.
			if( bgMusicPlayer != null ) bgMusicPlayer.close();
			if( correctPlayer != null ) correctPlayer.close();
			if( angry0Player != null ) angry0Player.close();
			if( angry1Player != null ) angry1Player.close();
			if( bgMidStream != null ) bgMidStream.close();
			if( correctStream != null ) correctStream.close();
			if( angry0Stream != null ) angry0Stream.close();
			if( angry1Stream != null ) angry1Stream.close();
		
			bgImage = null;
			topWall = null;
			sideWall = null;
			chairImage = null;
			arrowRightImages = null;
			arrowLeftImages = null;
			gfImage = null;
			dividerImages = null;
			thingImages = null;
			nthingImages = null;
			manImages = null;
			girlImages = null;
			tableImages = null;
			starImages = null;
			obstacleImages = null;
			scoreDigitImages = null;
			signImages = null;
					
			// Only a request to the VM; collection is not guaranteed to happen at once.
			System.gc(); 
		}
		catch( Exception e )
		{ 	System.out.println( "Error in image loading" + e );	}	
	}
	/**
	 * The platform calls this each time the canvas becomes visible, so every show goes through
	 * resume and reloads the assets the current screen state needs.
	 */
	public final void showNotify()
	{
		resume();
	}
	
    /**
     * Draws one frame and, on the game screen, also advances the game by one step, so the game's
     * pace follows the rate at which paint is called. The paused and menu overlays return before
     * any update. The loading states do their work synchronously inside paint, after drawing
     * LOADING into the same Graphics.
     */
    public final void paint(Graphics g)
    {	g.setFont( midlet.font );
    	// Overlays replace the whole frame: nothing else is drawn and no game logic runs while
    	// paused or while the in-game menu is open. paused is checked first, so it wins if both
    	// are set.
    	if( paused || menuOpen )
    	{	
    		if( paused )
    		{
    			//draw paused message
				g.setColor( 0x00, 0x00, 0x00 );
				g.fillRect( 0, height / 2 - 15, width, 30 );
				g.setColor( 0xFF, 0xFF, 0xFF );
				g.drawString ("PAUSED", width / 2, height / 2 - 15 + 8, Graphics.TOP | Graphics.HCENTER );	
    		}
    		else
    		if( menuOpen )
    		{	//draw menu
				// Menu rows are stacked so the last one touches the bottom edge: row i sits at
				// height - n*rowH + i*rowH. With 5 items, 20 px rows and a height of 320, the rows
				// start at 220, 240, 260, 280 and 300.
				for( int i=0; i < menuItems.length; i++ )
				{	
					g.drawImage( midlet.menuScreen.menuRowImage
									, 0, height - menuItems.length * midlet.menuScreen.menuRowImage.getHeight() + i * midlet.menuScreen.menuRowImage.getHeight()
									, Graphics.TOP | Graphics.LEFT );
					// The selected item is drawn bold and the others plain. The text is inset 5 px
					// right and 4 px down inside its row image.
					if( i != menuIndex )
						midlet.fontHelper.setStyle(Font.STYLE_PLAIN);
					else
						midlet.fontHelper.setStyle(Font.STYLE_BOLD);
								
					midlet.fontHelper.drawText( g
							, menuItems[i], 5
							, height - menuItems.length * midlet.menuScreen.menuRowImage.getHeight() + i * midlet.menuScreen.menuRowImage.getHeight() + 4
							, Graphics.TOP | Graphics.LEFT );
				}
    		}
    		return;
    	}
    	// Each loading state changes screenState at the end of its case, so the next paint shows
    	// the result.
    	switch( screenState )
    	{
    		case 1: //game over
    		    g.drawImage( bgImage , 0, 0, Graphics.TOP | Graphics.LEFT );	
    			// On this screen scoreDigitImages holds 11 images loaded by state 21. Index 10 is
    			// the extra image drawn above the score, and 0..9 are the digits drawScore uses.
    			g.drawImage( scoreDigitImages[ 10 ], width / 2, 70, Graphics.TOP | Graphics.HCENTER );
    			// Digits are spaced by the width of the 0 image and centered on the screen at y
    			// 105.
    			drawScore( g, width / 2, 105, scoreDigitImages[ 0 ].getWidth() );
    			
		        // Bottom bar: the left soft key or * starts a new game (state 20), and the right
		        // soft key or # goes back to the menu (state 101), as handled in keyPressed.
		        g.setColor( 0x00, 0x00, 0x00 );
				g.fillRect( 0, midlet.screenHeight - 15, midlet.screenWidth, 19 );
				midlet.fontHelper.setStyle(Font.STYLE_BOLD);
				midlet.fontHelper.drawText( g, "Play Again(*)", 5, midlet.screenHeight - 15 + 3
				, Graphics.TOP | Graphics.LEFT );			
				midlet.fontHelper.drawText( g, "Submit(#)", midlet.screenWidth - 5, midlet.screenHeight - 15 + 3
				, Graphics.TOP | Graphics.RIGHT );
			break;
			// New game: LOADING is drawn into this frame, then assets are released and loaded
			// again and all game state is reset before switching to the game screen. The whole
			// reload blocks inside this paint call.
			case 20: //start a new game
				g.setColor( 0x00, 0x00, 0x00 );
				g.fillRect( 0, 0, 320, 320 );
				g.setColor( 0xFF, 0xFF, 0xFF );
				g.drawString ("LOADING...", midlet.screenWidth / 2, height / 2 - 15
				, Graphics.TOP | Graphics.HCENTER );
			
				// Releasing first closes the previous players and streams, so loadAssets can
				// create fresh ones.
				releaseImages();
	            loadAssets();
	            // resetGame must follow loadAssets because it reads chairImage's width to place
	            // the right block of seats.
	            resetGame();
	        	screenState = 0;
				break;
			// Switches to the score screen: drops the game assets, then loads the menu background
			// and the 11 scorecard images that case 1 expects. A failed load is only printed, and
			// the state still moves to 1.
			case 21: //load the game over screen
				g.setColor( 0x00, 0x00, 0x00 );
				g.fillRect( 0, 0, 240, 320 );
				g.setColor( 0xFF, 0xFF, 0xFF );
				g.drawString ("LOADING...", midlet.screenWidth / 2, height / 2 - 15
				, Graphics.TOP | Graphics.HCENTER );	
			
		        releaseImages();
	            try
	            {
		            bgImage = Image.createImage( "/menubg.png" );
					// 11 images rather than the 10 loadAssets reads, so index 10 exists for the
					// score screen.
					scoreDigitImages = new Image[11];
					for( int i = 0; i < scoreDigitImages.length; i++ )	
						scoreDigitImages[ i ] = Image.createImage ("/scorecard/" + i + ".png" );
	            }
		        catch( Exception e ) 
		        {	System.out.println( "Error in image loading" + e );	}
	            screenState = 1;
			break;
			// Hands control to midlet.menuScreen after storing 16 in MistyMiles.nextScreen. No
			// assets are released here.
			case 101: //back to the menu from the game over screen
				g.setColor( 0x00, 0x00, 0x00 );
				g.fillRect( 0, 0, 240, 320 );
				g.setColor( 0xFF, 0xFF, 0xFF );
				g.drawString ("LOADING...", midlet.screenWidth / 2, height / 2 - 15
				, Graphics.TOP | Graphics.HCENTER );	
	            MistyMiles.nextScreen = 16; 
	            midlet.display.setCurrent( midlet.menuScreen );
			break;
			// Game screen: while playing, timers and game logic advance first, then the frame is
			// drawn back to front.
			case 0: //game screen
			{
				// Updates run only while gameState is 1. At 0 (waiting for FIRE) and at 2 (game
				// over) the scene is drawn frozen.
				if( gameState == 1 )
				{	if( midlet.soundMuted == 0 )
					{ 	try
						{ bgMusicPlayer.start(); }
						catch(Exception e){}
					}

					// frameCounter counts 1..1000 and wraps to 1. Many timers act only on
					// multiples of 10, so a tick is every tenth frame, and the wrap keeps that
					// rhythm: from 1000 back through 1 to 10 is again ten frames.
					if( frameCounter < 1000 )
						frameCounter++;
					else
						frameCounter = 1;

					// On each tick tickInLevel runs 0..30 and raises levelNumber when it wraps, so
					// the cap on placed things grows by one every 31 ticks (310 frames).
					// stage1Limit and stageStep each shrink by one per tick until they reach 15,
					// shortening the stages of every seat's timer as play goes on.
					if( frameCounter % 10 == 0 )
					{
						if( tickInLevel < 30 )
						{	tickInLevel++;
						}
						else
						{
							tickInLevel = 0;
							levelNumber++;
						}
						if( stage1Limit > 15 )
							stage1Limit--;
						if( stageStep > 15 )
							stageStep--;
					}
					
					// updateGame runs before any drawing, so this frame already shows new spawns
					// and state changes.
					updateGame();
				}
				//draw background
				for( int i = 0; i < ( width / bgImage.getWidth() + 1 ); i++ )
				{
					// Background rows are shifted by scrollOffset so the background scrolls with
					// the scene. Tiles outside the canvas are clipped by the Graphics.
					for( int j = 0; j < 244; j++ )
					{	
						g.drawImage( bgImage
							, 0 + i * bgImage.getWidth(), 0 + j * bgImage.getHeight() - scrollOffset
							, Graphics.TOP | Graphics.LEFT );
					}
				}
	     
				//draw boundaries
				for( int i = 0; i < boundaryCount; i++ )
				{	//left boundary
					// Wall tiles run inward from both edges. Left copies are anchored LEFT from
					// boundaryX, and right copies are anchored RIGHT from width - boundaryX, so
					// the two runs mirror each other.
					g.drawImage( topWall, boundaryX + i * topWall.getWidth(), scrollY - scrollOffset
						, Graphics.TOP | Graphics.LEFT );
					//right boundary
					g.drawImage( topWall, width - boundaryX - i * topWall.getWidth(), scrollY - scrollOffset
						, Graphics.TOP | Graphics.RIGHT );
				}
				for( int i = 0; i < midBoundaryCount; i++ )
				{
					// The middle run starts at midBoundaryX and sits 20 px higher than the side
					// runs.
					g.drawImage( topWall, midBoundaryX + i * topWall.getWidth(), scrollY - 20 - scrollOffset
						, Graphics.TOP | Graphics.LEFT );
				}
       		    
				//draw score title
				g.setColor( 0x00, 0x00, 0x00 );
				// Black box from x 16 to 52 behind the score text, which is centered at 34, the
				// box's middle.
				g.fillRect( 16, 2 - scrollOffset, 36, 12 );
				midlet.fontHelper.setStyle(Font.STYLE_ITALIC);
				midlet.fontHelper.drawText( g, score + "", 34, 4 - scrollOffset, Graphics.TOP | Graphics.HCENTER );
				// signIndex 0 and 1 show one sign image whole. Cases 2 and 3 draw one image, then
				// clip to half its width and draw the other over it, so the left half shows the
				// second image. The clip is then reset to 320x320 so later drawing is not cut.
				switch( signIndex )
				{
					case 0: g.drawImage( signImages[ 1 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT ); break;
					case 1: g.drawImage( signImages[ 0 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT ); break;
					case 2: 
						g.drawImage( signImages[ 1 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT );
						g.setClip( 128, 2 - scrollOffset, signImages[ 0 ].getWidth() / 2, signImages[ 0 ].getHeight() );
						g.drawImage( signImages[ 0 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT );
						g.setClip( 0, 0, 320, 320 );
						break;
					case 3: 
						g.drawImage( signImages[ 0 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT );
						g.setClip( 128, 2 - scrollOffset, signImages[ 0 ].getWidth() / 2, signImages[ 0 ].getHeight() );
						g.drawImage( signImages[ 1 ], 128, 2 - scrollOffset, Graphics.TOP | Graphics.LEFT );
						g.setClip( 0, 0, 320, 320 );
						break;
				}
				// On each tick signTimer counts 0..20. On the next tick it resets and picks a new
				// signIndex 0..3, the absolute value of a remainder by 4.
				if( frameCounter % 10 == 0 )
				{
					if( signTimer < 20 )
						signTimer++;
					else
					{
						signTimer = 0;
						signIndex = Math.abs( random.nextInt() % 4 );
					}
				}
       			    
				// Side walls run down both edges. The right one is mirrored with drawSprite and
				// anchored at width.
				for( int i = 0; i < 244; i++ )
				{	g.drawImage( sideWall, 0, 0 + i * sideWall.getHeight() - scrollOffset
						, Graphics.TOP | Graphics.LEFT );
					drawSprite( g, sideWall, width, 0 + i * sideWall.getHeight() - scrollOffset, Graphics.TOP | Graphics.RIGHT, Sprite.TRANS_MIRROR );
				}
				// playerLayer chooses where in the back-to-front order the actors are drawn: 1
				// draws them before every row, so all seats cover them; 2 draws them between rows
				// 5 and 6; 0 draws them after the rows and dividers. With playerLayer at 0, 1 or
				// 2, exactly one of the three spots runs, so drawEnemies and drawPlayer each run
				// once per frame.
				if( playerLayer == 1 )
				{
					// Whichever actor stands lower on screen is drawn last so it overlaps the
					// other. The player's y includes the step in progress (stepDy), and the
					// enemy's scene y is moved to screen space by subtracting scrollOffset.
					if( playerY[ 0 ] + stepDy > playerY[ 1 ] - scrollOffset )
					{	drawEnemies( g ); drawPlayer( g ); }
					else
					{	drawPlayer( g ); drawEnemies( g ); }
				}
				//draw chairs and things of rows 0 to 5
				for( int i = 0; i < 6; i++ )
				{   for( int j = 0; j < ( leftCols * 2 + rightCols ); j++ )
					{	
						// Rows 0..5 are drawn here, before the layer-2 spot. Columns run
						// 0..leftCols*2+rightCols-1, five with the defaults: 0 and 1 are the left
						// block, 2 the middle, 3 and 4 the right block. cellKind -1 means no
						// chair; any other value indexes manImages.
						if( cellKind[ i ][ j ] >= 0 )
						{
							// Column j maps to x as follows: left block leftX + j*colSpacing,
							// middle midX + (j-leftCols)*colSpacing, right rightX +
							// (j-leftCols-rightCols)*colSpacing. The middle test also admits j =
							// leftCols-1, but the left test catches that column first. With the
							// defaults, j=1 is at 32 and j=2 at 77.
							if( j >= 0 && j <= ( leftCols - 1 ) )
							{	g.drawImage( chairImage, leftX + j * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								// The occupant is centered on its chair, shifted sideways by
								// cellOffset (±1 while shaking) and vertically by manOffsetY.
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, leftX + chairImage.getWidth() / 2 + j * colSpacing + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
							else
							if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
							{
								g.drawImage( chairImage, midX + ( j - leftCols ) * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, midX + ( j - leftCols )* colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
							else
							if( j >= leftCols + rightCols )       			
							{
								g.drawImage( chairImage, rightX + ( j - leftCols - rightCols ) * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
						}
						// cellState -1 is an empty seat. States 0..2 draw the fresh image for that
						// state, and states 3..6 draw a bubble (nthingImages[11]) holding the
						// wanted thing, with the state's own image beside it.
						if( cellState[ i ][ j ] >= 0 )
						{
							// With the defaults only columns 1 and 4 are mirrored. Their bubbles
							// are anchored BOTTOM|RIGHT at the seat center and grow leftwards, so
							// the inner images subtract the bubble width.
							if( j != 0 && j != 2 && j != 3 )
							{	//these seats are drawn mirrored
								// States 0..2 need a single image; cellThing is not read for them.
								if( cellState[ i ][ j ] <= 2 )
								{
									if( j >= 0 && j <= ( leftCols - 1 ) )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
									else
									if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
									else
									if( j >= leftCols + rightCols )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
								}
								else
								{   if( j >= 0 && j <= ( leftCols - 1 ) )
									{
										// Bubble frame first, then the wanted thing 3 px inside it
										// (cellThing 1..3 maps to thingImages 0..2), then the
										// state's image 20 px in. Both inner images sit 3 px below
										// the bubble top.
										drawSprite( g, nthingImages[ 11 ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
									else 
									if( j >= leftCols - 1 && j < leftCols + rightCols )
									{
										drawSprite( g, nthingImages[ 11 ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
									else
									if( j >= leftCols + rightCols )
									{
										drawSprite( g, nthingImages[ 11 ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
								}
							}
							else
							if( cellState[ i ][ j ] <= 2 )
							{
								// Unmirrored columns (0, 2 and 3 with the defaults) are anchored
								// BOTTOM|LEFT at the seat center, so the bubble extends
								// rightwards.
								if( j >= 0 && j <= ( leftCols - 1 ) )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								if( j >= leftCols + rightCols )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
							}
							else
							{
								// Same three layers as in the mirrored case, without subtracting
								// the bubble width.
								if( j >= 0 && j <= ( leftCols - 1 ) )
								{
									g.drawImage( nthingImages[ 11 ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
								else
								if( j >= leftCols - 1 && j < leftCols + rightCols )
								{
									g.drawImage( nthingImages[ 11 ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
								else
								if( j >= leftCols + rightCols )
								{
									g.drawImage( nthingImages[ 11 ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
							}
						}
					}
				}
				// Layer-2 spot: the actors end up drawn over rows 0..5 and under rows 6 onward.
				if( playerLayer == 2 )
				{
					if( playerY[ 0 ] + stepDy > playerY[ 1 ] - scrollOffset )
					{	drawEnemies( g ); drawPlayer( g ); }
					else
					{	drawPlayer( g ); drawEnemies( g ); }
				}
				//draw chairs and things of rows 6 to rowCount - 1
				for( int i = 6; i < rowCount; i++ )
				{   for( int j = 0; j < ( leftCols * 2 + rightCols ); j++ )
					{	
						// Identical to the first pass. The rows are split into two passes only so
						// that actors at layer 2 fall between rows 5 and 6.
						if( cellKind[ i ][ j ] >= 0 )
						{
							if( j >= 0 && j <= ( leftCols - 1 ) )
							{	g.drawImage( chairImage, leftX + j * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, leftX + chairImage.getWidth() / 2 + j * colSpacing + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
							else
							if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
							{
								g.drawImage( chairImage, midX + ( j - leftCols ) * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, midX + ( j - leftCols )* colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
							else
							if( j >= leftCols + rightCols )       			
							{
								g.drawImage( chairImage, rightX + ( j - leftCols - rightCols ) * colSpacing
									, topY + i * rowHeight - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
								g.drawImage( manImages[ cellKind[ i ][ j ] ]
									, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
									, topY + i * rowHeight + manOffsetY - scrollOffset
									, Graphics.TOP | Graphics.HCENTER );
							}
						}
						if( cellState[ i ][ j ] >= 0 )
						{
							// Same mirroring and bubble rules as for rows 0..5.
							if( j != 0 && j != 2 && j != 3 )
							{	//these seats are drawn mirrored
								if( cellState[ i ][ j ] <= 2 )
								{
									if( j >= 0 && j <= ( leftCols - 1 ) )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
									else
									if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
									else
									if( j >= leftCols + rightCols )
									{	drawSprite( g, nthingImages[ cellState[ i ][ j ] ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
									}
								}
								else
								{   if( j >= 0 && j <= ( leftCols - 1 ) )
									{
										drawSprite( g, nthingImages[ 11 ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
									else 
									if( j >= leftCols - 1 && j < leftCols + rightCols )
									{
										drawSprite( g, nthingImages[ 11 ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
									else
									if( j >= leftCols + rightCols )
									{
										drawSprite( g, nthingImages[ 11 ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
											, topY + i * rowHeight - scrollOffset
											, Graphics.BOTTOM | Graphics.RIGHT, Sprite.TRANS_MIRROR );
										g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
										g.drawImage( nthingImages[ cellState[ i ][ j ] ]
											, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20 - nthingImages[ 11 ].getWidth()
											, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
											, Graphics.TOP | Graphics.LEFT );
									}
								}
							}
							else
							if( cellState[ i ][ j ] <= 2 )
							{
								if( j >= 0 && j <= ( leftCols - 1 ) )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								if( j >= ( leftCols - 1 ) && j < leftCols + rightCols )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
								else
								if( j >= leftCols + rightCols )
								{	g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
								}
							}
							else
							{
								if( j >= 0 && j <= ( leftCols - 1 ) )
								{
									g.drawImage( nthingImages[ 11 ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, leftX + j * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
								else
								if( j >= leftCols - 1 && j < leftCols + rightCols )
								{
									g.drawImage( nthingImages[ 11 ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, midX + ( j - leftCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
								else
								if( j >= leftCols + rightCols )
								{
									g.drawImage( nthingImages[ 11 ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ]
										, topY + i * rowHeight - scrollOffset
										, Graphics.BOTTOM | Graphics.LEFT );
									g.drawImage( thingImages[ cellThing[ i ][ j ] - 1 ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 3
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
									g.drawImage( nthingImages[ cellState[ i ][ j ] ]
										, rightX + ( j - leftCols - rightCols ) * colSpacing + chairImage.getWidth() / 2 + cellOffset[ i ][ j ] + 20
										, topY + i * rowHeight - nthingImages[ 11 ].getHeight() + 3 - scrollOffset
										, Graphics.TOP | Graphics.LEFT );
								}
							}
						}
					}
				}
				
				//draw panel walls
				for( int i = 0; i < boundaryCount; i++ )
				{	//draw left side
					// The divider strip sits right under the last row at topY +
					// rowCount*rowHeight, 188 with the defaults before scrolling, and is tiled
					// like the wall runs.
					g.drawImage( dividerImages[ 1 ]
						, boundaryX + i * dividerImages[ 1 ].getWidth(), topY + rowCount * rowHeight - scrollOffset
						, Graphics.TOP | Graphics.LEFT );
					//draw right side
					g.drawImage( dividerImages[ 1 ]
						, width - boundaryX - i * dividerImages[ 1 ].getWidth(), topY + rowCount * rowHeight - scrollOffset
						, Graphics.TOP | Graphics.RIGHT );
				}
				for( int i = 0; i < midBoundaryCount; i++ )
				{	//draw mid divider
					g.drawImage( dividerImages[ 1 ]
						, midBoundaryX + i * dividerImages[ 1 ].getWidth(), topY + rowCount * rowHeight - scrollOffset
						, Graphics.TOP | Graphics.LEFT );
				}
			       			
				// Layer-0 spot: actors are drawn above every row and divider.
				if( playerLayer == 0 )
				{
					if( playerY[ 0 ] + stepDy > playerY[ 1 ] - scrollOffset )
					{	drawEnemies( g ); drawPlayer( g ); }
					else
					{	drawPlayer( g ); drawEnemies( g ); }
				}
	       
				//draw the arrows beside the player's row
				if( moveState == 0 )
				{
					// Arrows show only while the player stands still. In a left-aisle row
					// (cursorRow 0..rowCount-1), one arrow points at the left seats and one at the
					// middle seat. Arrow image 1 replaces image 0 when a seat on that side wants
					// the thing being carried.
					if( cursorRow[ 0 ] >= 0 && cursorRow[ 0 ] <= rowCount - 1 )
					{
						// Image 0 is used only if neither left seat wants the carried thing. With
						// empty hands selectedThing is 0, which never equals cellThing (-1 or
						// 1..3), so image 0 shows.
						if( cellThing[ cursorRow[ 0 ] ][ 0 ] != selectedThing[ 0 ]
							&& cellThing[ cursorRow[ 0 ] ][ 1 ] != selectedThing[ 0 ] )
							g.drawImage( arrowLeftImages[ 0 ]
								, leftX + ( leftCols - 1 ) * colSpacing + chairImage.getWidth()
								, topY + cursorRow[ 0 ] * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
								, Graphics.TOP | Graphics.LEFT );
						else
							g.drawImage( arrowLeftImages[ 1 ]
								, leftX + ( leftCols - 1 ) * colSpacing + chairImage.getWidth()
								, topY + cursorRow[ 0 ] * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
								, Graphics.TOP | Graphics.LEFT );
					
						// Rows 0, 6 and 7 have no middle chair, so no arrow points toward it.
						if( cursorRow[ 0 ] != 0 && cursorRow[ 0 ] != 6 && cursorRow[ 0 ] != 7 )
						{
							if( cellThing[ cursorRow[ 0 ] ][ 2 ] == selectedThing[ 0 ] )
								g.drawImage( arrowRightImages[ 1 ]
									, midX
									, topY + cursorRow[ 0 ] * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
									, Graphics.TOP | Graphics.RIGHT );
							else
								g.drawImage( arrowRightImages[ 0 ]
									, midX
									, topY + cursorRow[ 0 ] * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
									, Graphics.TOP | Graphics.RIGHT );
						}
					}
					// Right-aisle rows are coded 100..100+rowCount-1, and subtracting 100 gives
					// the grid row. Here the outer arrow points at columns 3 and 4, and the inner
					// one at the middle seat.
					if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] <= 100 + rowCount - 1 )
					{
						if( cellThing[ cursorRow[ 0 ] - 100 ][ 3 ] != selectedThing[ 0 ]
							&& cellThing[ cursorRow[ 0 ] - 100 ][ 4 ] != selectedThing[ 0 ] )
							g.drawImage( arrowRightImages[ 0 ]
								, rightX
								, topY + ( cursorRow[ 0 ] - 100 ) * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
								, Graphics.TOP | Graphics.RIGHT );
						else
							g.drawImage( arrowRightImages[ 1 ]
								, rightX
								, topY + ( cursorRow[ 0 ] - 100 ) * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
								, Graphics.TOP | Graphics.RIGHT );
				
						// Codes 100, 106 and 107 are rows 0, 6 and 7, which have no middle chair.
						if( cursorRow[ 0 ] != 100 && cursorRow[ 0 ] != 106 && cursorRow[ 0 ] != 107 )
						{
							if( cellThing[ cursorRow[ 0 ] - 100 ][ 2 ] == selectedThing[ 0 ] )
								g.drawImage( arrowLeftImages[ 1 ]
									, midX + ( rightCols - 1 ) * colSpacing + chairImage.getWidth()
									, topY + ( cursorRow[ 0 ] - 100 ) * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
							else
								g.drawImage( arrowLeftImages[ 0 ]
									, midX + ( rightCols - 1 ) * colSpacing + chairImage.getWidth()
									, topY + ( cursorRow[ 0 ] - 100 ) * rowHeight + arrowLeftImages[ 0 ].getHeight() / 2 - scrollOffset
									, Graphics.TOP | Graphics.LEFT );
						}
					}
				}
					
				//draw the tables below the rows
				g.setColor( 0xFF, 0x00, 0x00 );
				g.drawImage( tableImages[ 0 ]
					, sideWall.getWidth()
					, topY + rowCount * rowHeight + 20 + tableImages[ 0 ].getHeight() - scrollOffset
					, Graphics.BOTTOM | Graphics.LEFT );
				g.drawImage( tableImages[ 2 ]
					, width - sideWall.getWidth()
					, topY + rowCount * rowHeight + 20 + tableImages[ 0 ].getHeight() - scrollOffset
					, Graphics.BOTTOM | Graphics.RIGHT);							       			
				g.drawImage( tableImages[ 1 ]
					, width / 2
					, topY + rowCount * rowHeight + 20 + tableImages[ 0 ].getHeight() - scrollOffset
					, Graphics.BOTTOM | Graphics.HCENTER );	
				
				// A vertical move across the grid's bottom edge is carried out here, one frame at
				// a time, by the slide methods that scroll the scene. Each one clears
				// pendingScreen when done. Codes: 12 up and 18 down on the left, 102 up and 108
				// down on the right.
				switch( pendingScreen )
				{
					case 12: slideUpScreen(); break;
					case 18: slideDownScreen(); break;
					case 102: slideUpRightAisle(); break;
					case 108: slideDownRightAisle(); break;
				}
				
				// The game-over image is drawn on top of the frozen scene. FIRE then moves to the
				// score screen through state 21.
				if( gameState == 2 )
				{	
					g.drawImage( gfImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER );
					return;
				}
			}
	    		return;
    	}
    }
   
	/**
	 * Maps keys to game actions. In play, direction keys start a move or a delivery only when
	 * gameState is 1 and moveState is 0, so no new move begins while one is running; the move
	 * itself runs in paint. With the menu open, UP and DOWN move menuIndex and FIRE acts on it.
	 * Soft keys, * and # are matched by raw key code in default.
	 */
	public final void keyPressed( int keyCode )
	{	switch( getGameAction( keyCode ) )
        {	case Canvas.UP: 
        		if( !paused && !menuOpen )
        		{	switch( screenState )
	    		    {
	    		     	case 0:
	    		     		if( gameState == 1 && moveState == 0 )
	    		     		{
	    		     			// Left rows 1..rowCount, where rowCount is the bottom-left spot:
	    		     			// stepping up is refused if a left-lane enemy (kind 1 or 3) is
	    		     			// level with or above the player and within one row. When leaving
	    		     			// the bottom spot the limit is slideHeight instead, measured
	    		     			// against the enemy's unscrolled y.
	    		     			if( cursorRow[ 0 ] > 0 && cursorRow[ 0 ] <= rowCount )
	    		     			{	//blocked by an enemy on the left lane
	    		     				if( ( enemyKind == 1 || enemyKind == 3 )
	    		     					&& playerY[ 0 ] >= playerY[ 1 ] - scrollOffset
	    		     					&& ( cursorRow[ 0 ] == rowCount
	    		     						? playerY[ 0 ] - slideHeight <= playerY[ 1 ]
	    		     						: playerY[ 0 ] - rowHeight <= playerY[ 1 ] - scrollOffset ) )
	    		     					break;
	    		     			}
	    		     			else
	    		     			if( ( cursorRow[ 0 ] <= 100 || cursorRow[ 0 ] > 100 + ( rowCount - 1 ) ) && cursorRow[ 0 ] != rowCount + 3
	    		     				|| ( enemyKind == 2 || enemyKind == 4 )
	    		     					&& playerY[ 0 ] >= playerY[ 1 ] - scrollOffset
	    		     					&& ( cursorRow[ 0 ] == rowCount + 3
	    		     						? playerY[ 0 ] - slideHeight <= playerY[ 1 ]
	    		     						: playerY[ 0 ] - rowHeight <= playerY[ 1 ] - scrollOffset ) )
	    		     				break;
	    		     			// Reached only from left rows 1..rowCount, right rows
	    		     			// 101..100+rowCount-1, or spot rowCount+3 when no enemy blocks.
	    		     			// Row 0, row 100 and the other bottom spots fall into the break
	    		     			// above. Example: for cursorRow 0 the first test fails and the
	    		     			// second holds (0 <= 100 and 0 differs from rowCount+3), so
	    		     			// nothing moves.
	    		     			queuedMove = 1;
	    		     			// playerMode 2 makes drawPlayer walk upward. queuedMove 1 keeps it
	    		     			// repeating row after row until keyReleased clears it.
	    		     			playerMode = 2;
	    		     			stepCount[ 0 ] = 1;
	    		     			moveState = 1;
	    		     		}
	    		     		break;
	    		    }
	    		    return;
        		}
        		if( menuOpen )
        		{	menuIndex = menuIndex <= 0 ? menuIndex + ( menuItems.length - 1 ) : menuIndex - 1;
        			return;
    		    }
    		    break;
			case Canvas.LEFT:
        		if( !paused && !menuOpen )
        		{	switch( screenState )
	    		    {
	    		     	case 0:
	    		     		if( gameState == 1 && moveState == 0 )
	    		     		{
	    		     			// In a left-aisle row, LEFT hands the carried thing to a left seat
	    		     			// instead of moving.
	    		     			if( cursorRow[ 0 ] >= 0 && cursorRow[ 0 ] <= ( rowCount - 1 ) )
	    		     			{
	    		     				deliverToLeftSeats();
	    		     				deliveryPhase = 0;
	    		     				return;
	    		     			}
	    		     			// In a right-aisle row that has a middle chair, LEFT delivers to
	    		     			// the middle seat. The > 100 test already excludes row 100.
	    		     			if( cursorRow[ 0 ] > 100 && cursorRow[ 0 ] <= 100 + ( rowCount - 1 ) && cursorRow[ 0 ] != 100 && cursorRow[ 0 ] != 106 && cursorRow[ 0 ] != 107 )
	    		     			{
	    		     				deliverToMiddleSeatFromRight();
	    		     				deliveryPhase = 0;
	    		     				return;
	    		     			}
	    		     			// Otherwise LEFT is a sideways move. What reaches this point is
	    		     			// bottom spots rowCount..rowCount+4 and right rows 100, 106 and
	    		     			// 107 (those without a middle chair, where the aisle can be
	    		     			// crossed). Only spot rowCount+1, the leftmost, breaks out without
	    		     			// moving. queuedMove is set before that check, even when the key
	    		     			// is refused.
	    		     			queuedMove = 1;
	    		     			if( cursorRow[ 0 ] < rowCount || cursorRow[ 0 ] > rowCount + 4 || cursorRow[ 0 ] == rowCount + 1 )
	    		     			{
	    		     				if( cursorRow[ 0 ] != 100 && cursorRow[ 0 ] != 106 && cursorRow[ 0 ] != 107 )
	    		     					break;
	    		     				switch( cursorRow[ 0 ] )
	    		     				{
	    		     					case 100:
	    		     						// Crossing from right row 100 puts the actors at layer
	    		     						// 1, behind every row. Crossing from 106 or 107 puts
	    		     						// them at layer 2, so rows 6 onward are drawn over the
	    		     						// player.
	    		     						playerLayer = 1;
	    		     						break;
	    		     					case 106:
	    		     					case 107:
	    		     						playerLayer = 2;
	    		     						break;
	    		     				}
	    		     			}
	    		     			// playerMode 4 is the leftward move. drawPlayer takes its distance
	    		     			// and target from cursorRow.
	    		     			playerMode = 4;
	    		     			stepCount[ 0 ] = 1;
	    		     			moveState = 1;
	    		     		}
	    		     		break;
	    		    }
	    		    return;
        		}
        		break;
			case Canvas.RIGHT:
        		if( !paused && !menuOpen )
        		{	switch( screenState )
	    		    {
	    		     	case 0:
	    		     		if( gameState == 1 && moveState == 0 )
	    		     		{
	    		     			// In a right-aisle row, RIGHT delivers to the right seats.
	    		     			if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] <= 100 + ( rowCount - 1 ) )
	    		     			{
	    		     				deliverToRightSeats();
	    		     				deliveryPhase = 0;
	    		     				return;
	    		     			}
	    		     			// In a left row that has a middle chair, RIGHT delivers to the
	    		     			// middle seat. cursorRow > 0 already excludes row 0.
	    		     			if( cursorRow[ 0 ] > 0 && cursorRow[ 0 ] <= rowCount - 1 && cursorRow[ 0 ] != 0 && cursorRow[ 0 ] != 6 && cursorRow[ 0 ] != 7 )
	    		     			{
	    		     				deliverToMiddleSeatFromLeft();
	    		     				deliveryPhase = 0;
	    		     				return;
	    		     			}
	    		     			// Otherwise RIGHT is a sideways move. Bottom spots
	    		     			// rowCount..rowCount+3 and left rows 0, 6 and 7 may move, and spot
	    		     			// rowCount+4, the rightmost, breaks out. Rows 0, 6 and 7 also set
	    		     			// the draw layer, as in the LEFT case.
	    		     			queuedMove = 1;
	    		     			if( cursorRow[ 0 ] < rowCount || cursorRow[ 0 ] > rowCount + 3 )
	    		     			{
	    		     				if( cursorRow[ 0 ] != 0 && cursorRow[ 0 ] != 6 && cursorRow[ 0 ] != 7 )
	    		     					break;
	    		     				switch( cursorRow[ 0 ] )
	    		     				{
	    		     					case 0:
	    		     						playerLayer = 1;
	    		     						break;
	    		     					case 6:
	    		     					case 7:
	    		     						playerLayer = 2;
	    		     						break;
	    		     				}
	    		     			}
	    		     			// playerMode 6 is the rightward move.
	    		     			playerMode = 6;
	    		     			stepCount[ 0 ] = 1;
	    		     			moveState = 1;
	    		     		}
	    		     		break;
	    		    }
	    		    return;
        		}
        		break;
			case Canvas.DOWN:
        		if( !paused && !menuOpen )
        		{	switch( screenState )
	    		    {
	    		     	case 0:
	    		     		if( gameState == 1 && moveState == 0 )
	    		     		{
	    		     			// Left rows: step down unless a left-lane enemy is below the
	    		     			// player and too close, meaning within one row plus the obstacle
	    		     			// image's height. From the last row, which slides into the bottom
	    		     			// strip, the limit is slideHeight plus that height; this case also
	    		     			// resets playerLayer to 0.
	    		     			if( cursorRow[ 0 ] >= 0 && cursorRow[ 0 ] <= rowCount - 1 )
	    		     			{
	    		     				if( enemyKind != 1 && enemyKind != 3 )
	    		     				{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     				else
	    		     				if( playerY[ 0 ] > playerY[ 1 ] - scrollOffset )
	    		     				{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     				else
	    		     				if( cursorRow[ 0 ] == rowCount - 1 )
	    		     				{
	    		     					// The slide test compares against the enemy's unscrolled
	    		     					// y, as the upward one does.
	    		     					if( playerY[ 0 ] + slideHeight < playerY[ 1 ] - obstacleImages[ 2 ].getHeight() )
	    		     					{	queuedMove = 1; playerLayer = 0; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1; }
	    		     				}
	    		     				else
	    		     				if( playerY[ 0 ] + rowHeight < playerY[ 1 ] - scrollOffset - obstacleImages[ 2 ].getHeight() )
	    		     				{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     			}
	    		     			else
	    		     			if( cursorRow[ 0 ] != rowCount )
	    		     			{
	    		     				// Right rows use the right-lane kinds 2 and 4 and
	    		     				// obstacleImages[0] for the clearance. Spot rowCount, the
	    		     				// bottom-left spot, only switches to the walking-down pose,
	    		     				// since nothing lies below it.
	    		     				if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] <= 100 + ( rowCount - 1 ) )
	    		     				{
	    		     					if( enemyKind != 2 && enemyKind != 4 )
	    		     					{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     					else
	    		     					if( playerY[ 0 ] > playerY[ 1 ] - scrollOffset )
	    		     					{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     					else
	    		     					if( cursorRow[ 0 ] == 100 + ( rowCount - 1 ) )
	    		     					{
	    		     						if( playerY[ 0 ] + slideHeight < playerY[ 1 ] - obstacleImages[ 0 ].getHeight() )
	    		     						{	queuedMove = 1; playerLayer = 0; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1; }
	    		     					}
	    		     					else
	    		     					if( playerY[ 0 ] + rowHeight < playerY[ 1 ] - scrollOffset - obstacleImages[ 0 ].getHeight() )
	    		     					{	queuedMove = 1; playerMode = 8; stepCount[ 0 ] = 1; moveState = 1;	}
	    		     				}
	    		     				else
	    		     				if( cursorRow[ 0 ] == 100 + ( rowCount + 3 ) )
	    		     					playerMode = 8;
	    		     			}
	    		     			else
	    		     				playerMode = 8;

	    		     			// Pickups: DOWN on bottom spot rowCount+1, rowCount+2 or
	    		     			// rowCount+4 (13, 14 and 16 with the defaults) takes thing 1, 2 or
	    		     			// 3, replacing whatever was carried. This runs after the move
	    		     			// checks, on any idle DOWN press in play.
	    		     			switch( cursorRow[ 0 ] )
	    		     			{
	    		     				case 13: selectedThing[ 0 ] = 1; break;
	    		     				case 14: selectedThing[ 0 ] = 2; break;
	    		     				case 16: selectedThing[ 0 ] = 3; break;
	    		     			}
	    		     		}
	    		     		break;
	    		    }
	    		    return;
        		}
        		if( menuOpen )
        		{	menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;
        			return;
        		}
			    break;
			case Canvas.FIRE:
        		if( !paused && !menuOpen )
        		{	switch( screenState )
	    		    {
	    		     	case 0:
	    		     		switch( gameState )
	    		     		{
	    		     			// FIRE starts play from the waiting state, and after game over it
	    		     			// loads the score screen.
	    		     			case 0:
	    		     				gameState = 1;
	    		     				break;
	    		     			case 2:
	    		     				screenState = 21;
	    		     				break;
	    		     		}
	    		     		break;
	    		    }
	    		    return;
        		}
        		if( menuOpen )
        		{	switch( menuIndex )
	    			{	case 0: //continue play
	    					menuOpen = false;
	    					// Continue closes the menu and repaints at once, so the game frame
	    					// replaces the overlay.
	    					repaint();
	    					break;
	    				case 1: //new game
						    // The reload happens in the next paint through state 20.
						    screenState = 20;
	    				    menuOpen = false;
			    			break;
	    				case 2: //sound on/off
			    			// The item's own text stores the sound state, so the label must stay
			    			// exactly "Sound On" or "Sound Off" for the toggle to work. Muting
			    			// stops the background player. Unmuting only clears the flag, and the
			    			// next playing frame starts the music again.
			    			if( menuItems[ 2 ].equals( "Sound On" ) )
							{
								menuItems[ 2 ] = "Sound Off";
								midlet.soundMuted = 1;
								try { bgMusicPlayer.stop(); }
								catch(Exception e){}
							}
				    		else
							if( menuItems[ 2 ].equals( "Sound Off" ) )
							{
								menuItems[ 2 ] = "Sound On";
								midlet.soundMuted = 0;
							}
	    					break;
	    				case 3: //main menu
			    			// This path stores 15, unlike the score screen's 16, and leaves the
			    			// game state untouched.
			    			MistyMiles.nextScreen = 15;
        					midlet.display.setCurrent( midlet.menuScreen );
	    					break;		
	    				case 4: //exit
	                    	// destroyApp(false) runs the midlet's cleanup before notifyDestroyed
	                    	// tells the platform the midlet has ended.
	                    	midlet.destroyApp( false );
	                    	midlet.notifyDestroyed();
	                    	break;
	    			}
	    			return;
        		}
        		break;
			// Soft keys have no game action, so they are matched by raw code: -21 or 21 for the
			// left key or *, and -22 or 22 for the right key or #.
			default:
				//left soft key or '*'
				if( keyCode == -21 || keyCode == Canvas.KEY_STAR || keyCode == 21 )
				{
					switch( screenState )
					{
						case 0: 
							// The left key does nothing while paused. Otherwise it opens the menu
							// at item 0, or, if the menu is already open, acts on the selected
							// item exactly as FIRE does.
							if( !paused )
							{	if( !menuOpen )
								{
									menuIndex = 0;
									menuOpen = !menuOpen;
									repaint();
								}
								else
								switch( menuIndex )
								{	case 0: //continue play
										menuOpen = false;
										repaint();
										break;
									case 1: //new game
										screenState = 20;
										menuOpen = false;
										break;
									case 2: //sound on/off
										if( menuItems[ 2 ].equals( "Sound On" ) )
										{
											menuItems[ 2 ] = "Sound Off";
											midlet.soundMuted = 1;
											try { bgMusicPlayer.stop(); }
											catch(Exception e){}
										}
										else
										if( menuItems[ 2 ].equals( "Sound Off" ) )
										{
											menuItems[ 2 ] = "Sound On";
											midlet.soundMuted = 0;
										}
										break;
									case 3: //main menu
										MistyMiles.nextScreen = 15;
										midlet.display.setCurrent( midlet.menuScreen );
										break;		
									case 4: //exit
										midlet.destroyApp( false );
										midlet.notifyDestroyed();
										break;
								}
							}
							break;
						// On the score screen the left key starts a new game.
						case 1: 
							screenState = 20;
							break;
					}
				}
				//right soft key or '#'
				if( keyCode != -22 && keyCode != Canvas.KEY_POUND && keyCode != 22 )
					break;
				// In play the right key toggles pause when the menu is closed and repaints at
				// once. On the score screen it leaves for the menu through state 101.
				switch( screenState )
				{
					case 0:
						if( !menuOpen )
						{	paused = !paused;
							repaint();
							return;
						}
						break;
					case 1:
						screenState = 101;
						break;
				}
				break;
        }
	}
	
	
	/**
	 * Releasing any direction during play clears queuedMove. The move in progress still finishes,
	 * but its last frame then sets moveState to 0 instead of 2, so walking stops at the next row
	 * or spot.
	 */
	public final void keyReleased( int keyCode )
	{	switch( getGameAction( keyCode ) )
		{
			case Canvas.LEFT:			
			case Canvas.RIGHT:
			case Canvas.UP:
			case Canvas.DOWN:
				if( !paused && !menuOpen )
	     		{
	     			switch( screenState )
		    		{
		    			case 0: 
			    			switch( gameState )
			    			{
			    				case 1:
			    					queuedMove = 0;
			    		    		break;		    			
			    			}
			    		    break;
   			 		}      	
		      	}
		      	break;
       }
    }
    
	
	/**
	 * Draws img with a Sprite transform (mirroring here) at a Graphics-style anchor, which Sprite
	 * does not take: the anchor is turned into a top-left offset by hand. setPosition after
	 * setTransform places the top-left of the transformed frame, so the mirrored image fills the
	 * same box an unmirrored drawImage would. Example: a 20x10 image anchored BOTTOM|RIGHT at (50,
	 * 40) gets its top-left at (30, 30).
	 */
	private static void drawSprite( Graphics g, Image img,
                                    int x, int y, int anchor,
                                    int transform )
	{
	    int xDraw = 0, yDraw = 0;
	
	    if( ( anchor & Graphics.RIGHT ) != 0 )
	    {
	        xDraw = -img.getWidth();
	    }
	    else if( ( anchor & Graphics.HCENTER ) != 0 )
	    {
	        // Centering uses half the size, rounded down by the shift.
	        xDraw = -(img.getWidth() >> 1);
	    }
	
	    if( ( anchor & Graphics.BOTTOM ) != 0 )
	    {
	        yDraw = -img.getHeight();
	    }
	    else if( ( anchor & Graphics.VCENTER ) != 0 )
	    {
	        yDraw = -(img.getHeight() >> 1);
	    }
	
	    Sprite sprite = new Sprite( img );
	    sprite.setTransform( transform );
	    sprite.setPosition( x + xDraw, y + yDraw );
	    sprite.paint( g );
	}

	
/**
 * Creates and realizes the four MIDI players from resources, then loads every game image into
 * fresh arrays. Sounds and images sit in separate try blocks, so a missing sound still lets the
 * images load; within each block the first failure skips everything after it and is only printed.
 * Array lengths fix how many files are read and must cover the largest index drawn: nthingImages
 * 12 (index 11 is the bubble, 7..10 the points images), manImages 8 to match cellKind's 0..7,
 * girlImages 10.
 */
private void loadAssets()
{	try
	{		bgMidStream = getClass().getResourceAsStream("/bg.mid"); bgMusicPlayer = Manager.createPlayer(bgMidStream, "audio/midi");	 bgMusicPlayer.realize(); 
			correctStream = getClass().getResourceAsStream("/correct.mid"); correctPlayer = Manager.createPlayer(correctStream, "audio/midi"); correctPlayer.realize();
			angry0Stream = getClass().getResourceAsStream("/angry0.mid"); angry0Player = Manager.createPlayer(angry0Stream, "audio/midi"); angry0Player.realize();
			angry1Stream = getClass().getResourceAsStream("/angry1.mid"); angry1Player = Manager.createPlayer(angry1Stream, "audio/midi"); angry1Player.realize();
	}
	catch( Exception e )
	{	System.out.println( "Error in sound loading" + e );	}
	try
	{
			bgImage = Image.createImage( "/bg.png" );
			topWall = Image.createImage( "/bwall.png" );
			sideWall = Image.createImage( "/twall.png" );
			chairImage = Image.createImage( "/chair.png" );		
			gfImage = Image.createImage( "/gf.png" );	
			dividerImages = new Image[ 2 ];
			thingImages = new Image[ 3 ];
			nthingImages = new Image[ 12 ];  				
			manImages = new Image[ 8 ];   				
			girlImages = new Image[ 10 ];
			tableImages = new Image[ 3 ];
			starImages = new Image[ 6 ];
			obstacleImages = new Image[ 3 ];
			// Ten images here; state 21 replaces the array with eleven from /scorecard/.
			scoreDigitImages = new Image[ 10 ];
			signImages = new Image[ 3 ];	
			arrowRightImages = new Image[ 2 ];
			arrowLeftImages = new Image[ 2 ];
			// One loop fills both arrow arrays, which relies on the two having the same length.
			for( int i = 0; i < arrowRightImages.length; i++ )
			{	arrowRightImages[ i ] = Image.createImage( "/arr" + i + ".png" );
				arrowLeftImages[ i ] = Image.createImage( "/arl" + i + ".png" );
			}
		    for( int i = 0; i < signImages.length; i++ )
				signImages[ i ] = Image.createImage( "/sign" + i + ".png" );
		    for( int i = 0; i < scoreDigitImages.length; i++ )	
				scoreDigitImages[ i ] = Image.createImage( "/score/" + i + ".png" );	
		    for( int i = 0; i < obstacleImages.length; i++ )	
				obstacleImages[ i ] = Image.createImage( "/obstacle" + i + ".png" );
			for( int i = 0; i < starImages.length; i++ )
				starImages[ i ] = Image.createImage( "/st" + i + ".png" );		
			for( int i = 0; i < thingImages.length; i++ )
		 		thingImages[ i ] = Image.createImage( "/thing" + i + ".png" );
		 	for( int i = 0; i < nthingImages.length; i++ )
		 		nthingImages[ i ] = Image.createImage( "/nthing" + i + ".png" );	
		 	for( int i = 0; i < tableImages.length; i++ )
		 		tableImages[ i ] = Image.createImage( "/table" + i + ".png" );
			for( int i = 0; i < manImages.length; i++ )
		   		manImages[ i ] = Image.createImage( "/man/" + i + ".png" );		
		    for( int i = 0; i < dividerImages.length; i++ )
		  		dividerImages[ i ] = Image.createImage( "/divider" + i + ".png" );
		 	for( int i = 0; i < girlImages.length; i++ )
		  		girlImages[ i ] = Image.createImage( "/girl" + i + ".png" );
	}
    catch( Exception e ) 
    {	System.out.println( "Error in image loading" + e );	}	
}

/**
 * Runs once per playing frame. It advances the spawn state machine by at most one step, then ages
 * every seat holding a thing. Spawning is spread over frames: wait, pick a row, pick a column
 * until its same-side neighbour is free, check the seats above and below, then place. thingsPlaced
 * counts the things on the grid against the cap levelNumber, and deliveries lower it.
 */
private void updateGame()
{	switch( spawnState )
	{	case 0:	//check for condition to spawn a new thing
				if( thingsPlaced < levelNumber )
				{  	spawnTimer = thingsPlaced == 0 ? 2 : ( 5 + Math.abs( random.nextInt() % 6 ) );
        			spawnState = 1;
				}
				break;
			case 1: //wait before spawning
				if( frameCounter % 10 == 0 )
					if( spawnTimer <= 0 )
						spawnState = 2;
					else
						spawnTimer--;
				break;
			case 2: //pick a row
				// Row 0..rowCount-1.
				randRow = Math.abs( random.nextInt() % rowCount );
				spawnState = 3;
				break;
			// Rows 0, 6 and 7 have no middle chair, so the column is drawn from 0..2*leftCols-1
			// and the values leftCols and leftCols+1 are pushed past the middle. With the defaults
			// 2 becomes 3 and 3 becomes 4, giving columns 0, 1, 3 and 4.
			case 3:	if( randRow != 0 && randRow != 6 && randRow != 7 )
					randCol = Math.abs( random.nextInt() % ( leftCols * 2 + rightCols ) );
				else
				{	randCol = Math.abs( random.nextInt() % ( leftCols * 2 ) );
					if( randCol == leftCols || randCol == leftCols + 1 )
						randCol = randCol + rightCols;
				}								
																		
				//the neighbouring seat on the same side must be free
				switch( randCol )
				{
					// Column 0 needs column 1 free, 3 needs 4 free, and the reverse; the middle
					// column 2 has no neighbour. If the neighbour is taken the state stays at 3,
					// and a new column is drawn next frame for the same row.
					case 0:	
						if( cellState[ randRow ][ 1 ] == -1 ) spawnState = 4;
						break;		
					case 1:				
						if( cellState[ randRow ][ 0 ] == -1 ) spawnState = 4;
						break;		
					case 2:				
						spawnState = 4;
						break;		
					case 3:				
						if( cellState[ randRow ][ 4 ] == -1 ) spawnState = 4;
						break;		
					case 4:				
						if( cellState[ randRow ][ 3 ] == -1 ) spawnState = 4;
						break;
					default:
						break;
				}
				break;
			case 4: //the seats above and below must be free too
				// The chosen seat needs a chair and no thing, or else a new row is drawn (state
				// 2). It also needs the same column free in the row above and the row below, only
				// one of them at the grid's edges; if not, state 3 draws a new column in the same
				// row.
				if( cellKind[ randRow ][ randCol ] >= 0 && cellState[ randRow ][ randCol ] == -1 )
				{	if( randRow > 0 && randRow < rowCount - 1 )
						spawnState = ( cellState[ randRow - 1 ][ randCol ] == -1 
										&& cellState[ randRow + 1 ][ randCol ] == -1 ) ? 5 : 3;
					if( randRow == 0 )
						spawnState = ( cellState[ randRow + 1 ][ randCol ] == -1  ) ? 5 : 3;
					if( randRow == rowCount - 1 )	    		    				
						spawnState = ( cellState[ randRow - 1 ][ randCol ] == -1 ) ? 5 : 3;
				}
				else
				{	spawnState = 2; } //retry with another row
				break;
			case 5: //spawn one of the three things
				// cellState 0..2 picks the thing, and cellThing keeps it as 1..3 for matching
				// against the carried thing, since cellState later moves on through 3..6. The
				// timer starts at 1.
				cellState[ randRow ][ randCol ]
						= Math.abs( random.nextInt() % 3 );
				cellThing[ randRow ][ randCol ] = cellState[ randRow ][ randCol ] + 1;
				cellTimer[ randRow ][ randCol ] = 1;
				thingsPlaced++;
				spawnState = 0;							
				break;
		}
		
		// Every seat holding a thing follows one timer through cumulative limits: stage1Limit,
		// then plus stageStep, 2*stageStep, 3*stageStep and 4*stageStep, ticking once per ten
		// frames. Example with stage1Limit 10 and stageStep 30: fresh until 10, state 3 until 40,
		// 4 until 70, 5 until 100, 6 until 130. Both limits are read live, so they tighten as
		// paint lowers them.
		for( int i = 0; i < rowCount; i++ )
        {   for( int j = 0; j < ( leftCols * 2 + rightCols ); j++ )
        	{	if( cellState[ i ][ j ] >= 0 && cellState[ i ][ j ] <= 2 )
            	{	if( cellTimer[ i ][ j ] < stage1Limit )
                	{	if( frameCounter % 10 == 0 )
                    	cellTimer[ i ][ j ]++;
                	}
          			else
                	{	if( midlet.soundMuted == 0 )
                		{	try { angry0Player.start(); }
                    	catch(Exception e){}
                		}
                		// The first later stage starts with the angry0 sound unless muted. The
                		// switch below then handles state 3 in this same call.
                		cellState[ i ][ j ] = 3;
            		}
        		}
        		switch( cellState[ i ][ j ] )
        		{	case 3:
        				if( frameCounter % 10 == 0 )
        				{
        					if( cellTimer[ i ][ j ] < stage1Limit + stageStep )
                			cellTimer[ i ][ j ]++;
              				else 
                			cellState[ i ][ j ]++;
              			}	
              			break;
            		case 4:
            			if( frameCounter % 10 == 0 )
            			{
            				if( cellTimer[ i ][ j ] < stage1Limit + stageStep * 2 )
                			cellTimer[ i ][ j ]++;
              				else
              				{
	              				// angry1 plays when a seat moves from state 4 to 5.
	              				if( midlet.soundMuted == 0 )
								{ 	try { angry1Player.start(); }
					              	catch(Exception e){}
								}
                			cellState[ i ][ j ]++;
                			}
                		}
                		break;
            		case 5:
            			if( frameCounter % 10 == 0 )
            			{
            				if( cellTimer[ i ][ j ] < stage1Limit + stageStep * 3 )
                			cellTimer[ i ][ j ]++;
              				else
              				{
              					// Entering state 6 clears the shared missCounted flag, so the next
              					// expired seat can be counted.
              					missCounted = 0;
                				cellState[ i ][ j ]++;
                		  	}
                		}
                		break;
            		// State 6 shakes the occupant by switching cellOffset between -1 and 1 with
            		// the frame's parity.
            		case 6:
        				if( frameCounter % 2 == 0 )
        					cellOffset[ i ][ j ] = -1;
        				else
        					cellOffset[ i ][ j ] = 1;
        					
            			if( frameCounter % 10 == 0 )
            			{
            				if( cellTimer[ i ][ j ] < stage1Limit + stageStep * 4 )
                			cellTimer[ i ][ j ]++;
              				else
              				{
              					// After the last limit the seat stays in state 6. It is counted as
              					// a miss only while missCounted is 0; that one field serves all
              					// seats, is set after a count, and is cleared whenever any seat
              					// enters state 6. misses counts up to 5, and the next count after
              					// that ends the game.
              					if( missCounted == 0 )
              					{	
              						if( misses < 5 )
              						{	misses++;
              							missCounted = 1;
              						}
              						else
              						{
              							// Players are stopped only when sound is on. gameState 2
              							// freezes updates and shows the game-over image.
              							if( midlet.soundMuted == 0 )
              							{	try
              								{	bgMusicPlayer.stop();
												correctPlayer.stop();
												angry0Player.stop();
												angry1Player.stop();
              								}
              								catch(Exception e) {}
              							}
              							
              							gameState = 2;
			        		    	}
		              			}
            				}
            			}
            			break;
			    }
			}
        }
}

/**
 * Gives the carried thing to whichever left seat (columns 0 and 1) of the current row wants it.
 * Points fall with the seat's state: 100 in states 0..2, 75 in 3, 50 in 4 and 5, 25 in 6, and
 * pointsImageIndex 7..10 picks the matching nthing image for the pop-up. The hand is emptied on
 * the first match, so the second seat cannot also match in the same press. Only deliveryPhase 0
 * does anything.
 */
private void deliverToLeftSeats()
{	switch( deliveryPhase )
	{
		case 0:
			for( int i = 0; i < 2; i++ )
			{
				if( cellThing[ cursorRow[ 0 ] ][ i ] == selectedThing[ 0 ] )
				{
					deliveryTicks = 0;
					switch( cellState[ cursorRow[ 0 ] ][ i ] )
					{	case 0: pointsImageIndex = 7; score += 100; break;
						case 1: pointsImageIndex = 7; score += 100; break;
						case 2: pointsImageIndex = 7; score += 100; break;
						case 3: pointsImageIndex = 8; score += 75; break;
						case 4: pointsImageIndex = 9; score += 50; break;
						case 5: pointsImageIndex = 9; score += 50; break;
						case 6: pointsImageIndex = 10; score += 25; break;
					}					
					// Walking-up pose 2 becomes delivery animation 24, and walking-down 8 becomes
					// 84. drawPlayer returns to 2 or 8 after seven frames. Other modes are left as
					// they are.
					switch( playerMode )
					{
						case 2: playerMode = 24; break;
						case 8: playerMode = 84; break;
					}
					
					// Freeing a slot lets the spawner place another thing, and the check keeps the
					// count from going below 0.
					if( thingsPlaced > 0 )
						thingsPlaced--;
					selectedThing[ 0 ] = 0;
					// The seat goes back to empty, and its timer returns to 1 as at spawn.
					cellTimer[ cursorRow[ 0 ] ][ i ] = 1;
					cellState[ cursorRow[ 0 ] ][ i ] = -1;
					cellThing[ cursorRow[ 0 ] ][ i ] = -1;
					if( midlet.soundMuted == 0 )
					{	try { correctPlayer.start(); }
						catch(Exception e){}
					}
				}
			}
			break;
	}
	
}

/**
 * Same as deliverToLeftSeats for the middle column, reached from a left-aisle row; it switches to
 * delivery animations 26 and 86.
 */
private void deliverToMiddleSeatFromLeft()
{	switch( deliveryPhase )
	{	case 0:
			for( int i = 2; i < 3; i++ )
			{
				if( cellThing[ cursorRow[ 0 ] ][ i ] == selectedThing[ 0 ] )
				{
					deliveryTicks = 0;
					switch( cellState[ cursorRow[ 0 ] ][ i ] )
					{	case 0: pointsImageIndex = 7; score += 100; break;
						case 1: pointsImageIndex = 7; score += 100; break;
						case 2: pointsImageIndex = 7; score += 100; break;
						case 3: pointsImageIndex = 8; score += 75; break;
						case 4: pointsImageIndex = 9; score += 50; break;
						case 5: pointsImageIndex = 9; score += 50; break;
						case 6: pointsImageIndex = 10; score += 25; break;
					}
					switch( playerMode )
					{
						case 2: playerMode = 26; break;
						case 8: playerMode = 86; break;
					}
					
					if( thingsPlaced > 0 )
						thingsPlaced--;
					selectedThing[ 0 ] = 0;
					cellTimer[ cursorRow[ 0 ] ][ i ] = 1;
					cellState[ cursorRow[ 0 ] ][ i ] = -1;
					cellThing[ cursorRow[ 0 ] ][ i ] = -1;
					if( midlet.soundMuted == 0 )
					{	try { correctPlayer.start(); }
						catch(Exception e){}
					}
				}
			}
			break;
	}
	
}

/**
 * Middle column reached from a right-aisle row, so the grid row is cursorRow - 100. It switches to
 * animations 24 and 84.
 */
private void deliverToMiddleSeatFromRight()
{	switch( deliveryPhase )
	{	case 0:
			for( int i = 2; i < 3; i++ )
			{
				if( cellThing[ cursorRow[ 0 ] - 100 ][ i ] == selectedThing[ 0 ] )
				{
					deliveryTicks = 0;
					switch( cellState[ cursorRow[ 0 ] - 100 ][ i ] )
					{	case 0: pointsImageIndex = 7; score += 100; break;
						case 1: pointsImageIndex = 7; score += 100; break;
						case 2: pointsImageIndex = 7; score += 100; break;
						case 3: pointsImageIndex = 8; score += 75; break;
						case 4: pointsImageIndex = 9; score += 50; break;
						case 5: pointsImageIndex = 9; score += 50; break;
						case 6: pointsImageIndex = 10; score += 25; break;
					}
					switch( playerMode )
					{
						case 2: playerMode = 24; break;
						case 8: playerMode = 84; break;
					}
					
					if( thingsPlaced > 0 )
						thingsPlaced--;
					selectedThing[ 0 ] = 0;
					cellTimer[ cursorRow[ 0 ] - 100 ][ i ] = 1;
					cellState[ cursorRow[ 0 ] - 100 ][ i ] = -1;
					cellThing[ cursorRow[ 0 ] - 100 ][ i ] = -1;
					if( midlet.soundMuted == 0 )
					{	try { correctPlayer.start(); }
						catch(Exception e){}
					}
				}
			}
			break;
	}
}

/**
 * Right block, columns 3 and 4, reached from a right-aisle row, with the grid row cursorRow - 100.
 * It switches to animations 26 and 86.
 */
private void deliverToRightSeats()
{	switch( deliveryPhase )
	{	case 0:
			for( int i = 3; i < 5; i++ )
			{
				if( cellThing[ cursorRow[ 0 ] - 100 ][ i ] == selectedThing[ 0 ] )
				{
					deliveryTicks = 0;
					switch( cellState[ cursorRow[ 0 ] - 100 ][ i ] )
					{	case 0: pointsImageIndex = 7; score += 100; break;
						case 1: pointsImageIndex = 7; score += 100; break;
						case 2: pointsImageIndex = 7; score += 100; break;
						case 3: pointsImageIndex = 8; score += 75; break;
						case 4: pointsImageIndex = 9; score += 50; break;
						case 5: pointsImageIndex = 9; score += 50; break;
						case 6: pointsImageIndex = 10; score += 25; break;
					}
					switch( playerMode )
					{
						case 2: playerMode = 26; break;
						case 8: playerMode = 86; break;
					}
					if( thingsPlaced > 0 )
						thingsPlaced--;
					selectedThing[ 0 ] = 0;
					cellTimer[ cursorRow[ 0 ] - 100 ][ i ] = 1;
					cellState[ cursorRow[ 0 ] - 100 ][ i ] = -1;
					cellThing[ cursorRow[ 0 ] - 100 ][ i ] = -1;
					if( midlet.soundMuted == 0 )
					{	try { correctPlayer.start(); }
						catch(Exception e){}
					}
				}
			}
			break;
	}

}

/**
 * Moves the player up one row over stepsPerMove frames. stepDy holds the offset for the frame
 * being drawn, and only the last frame adds it to playerY and changes cursorRow, so playerY always
 * rests on a whole row. With rowHeight 14 and 3 steps the offsets are -4, -9 and -14. At the end
 * moveState becomes 2 if the key is still held, which makes drawPlayer start the next row, or 0
 * otherwise.
 */
private void stepUpRow()
{
	if( stepCount[ 0 ] < stepsPerMove )
	{   stepDy = 0 - ( stepCount[ 0 ] * rowHeight / stepsPerMove );
		stepCount[ 0 ]++;
	}
	else
	{	stepDy = 0 - ( stepCount[ 0 ] * rowHeight / stepsPerMove ); 
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]--; stepCount[ 0 ] = 1;
	 	moveState = queuedMove == 0 ? 0 : 2;		
	}
	// animFrame flips between 0 and 1 every frame to alternate the walking images.
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}

/**
 * Moves from bottom spot rowCount into the last left row by scrolling the scene down instead of
 * moving the player. scrollOffset drops by slideHeight/slideSteps per frame for slideSteps frames:
 * with slideHeight 30 and slideSteps 5 (set in resetGame), that is 6 px for 5 frames, exactly 30.
 * playerY only takes stepDy, which this method does not change. paint calls it while pendingScreen
 * is 12.
 */
private void slideUpScreen()
{
	if( stepCount[ 0 ] < slideSteps )
	{   
		scrollOffset -= slideHeight / slideSteps;
		stepCount[ 0 ]++;
	}
	else
	{	scrollOffset -= slideHeight / slideSteps;
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]--; stepCount[ 0 ] = 1;
	 	pendingScreen = 0;
	 	moveState = queuedMove == 0 ? 0 : 2;
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}

/**
 * Mirror of stepUpRow: offsets +4, +9 and +14 with the defaults, then cursorRow goes up by one.
 */
private void stepDownRow()
{
	if( stepCount[ 0 ] < stepsPerMove )
	{   stepDy = stepCount[ 0 ] * rowHeight / stepsPerMove;
		stepCount[ 0 ]++;
	}
	else
	{	stepDy = stepCount[ 0 ] * rowHeight / stepsPerMove; 
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]++; stepCount[ 0 ] = 1;
	 	moveState = queuedMove == 0 ? 0 : 2;		
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
/**
 * Mirror of slideUpScreen, scrolling up by slideHeight to reveal the bottom strip and landing on
 * spot rowCount. It always ends with moveState 0, so a held key does not carry the walk on into
 * the strip.
 */
private void slideDownScreen()
{
	if( stepCount[ 0 ] < slideSteps )
	{
		scrollOffset += slideHeight / slideSteps;
		stepCount[ 0 ]++;
	}
	else
	{	scrollOffset += slideHeight / slideSteps;
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]++; stepCount[ 0 ] = 1;
	 	pendingScreen = 0;
	 	moveState = 0;
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
//-----------------------------------------------------------------------
private void stepUpRowRightAisle()
{
	// Same as stepUpRow for the right aisle, where the codes 100 and up simply count down.
	if( stepCount[ 0 ] < stepsPerMove )
	{   stepDy = 0 - ( stepCount[ 0 ] * rowHeight / stepsPerMove );
		stepCount[ 0 ]++;
	}
	else
	{	stepDy = 0 - ( stepCount[ 0 ] * rowHeight / stepsPerMove ); 
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]--; stepCount[ 0 ] = 1;
	 	moveState = queuedMove == 0 ? 0 : 2;		
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
/**
 * Goes from bottom spot rowCount+3 into right row 100+rowCount-1, with the same scroll as
 * slideUpScreen.
 */
private void slideUpRightAisle()
{
	if( stepCount[ 0 ] < slideSteps )
	{   
		scrollOffset -= slideHeight / slideSteps;
		stepCount[ 0 ]++;
	}
	else
	{	scrollOffset -= slideHeight / slideSteps;
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ] = 100 + ( rowCount - 1 ); stepCount[ 0 ] = 1;
	 	pendingScreen = 0;
	 	moveState = queuedMove == 0 ? 0 : 2;
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
/**
 * Same as stepDownRow on the right aisle.
 */
private void stepDownRowRightAisle()
{
	if( stepCount[ 0 ] < stepsPerMove )
	{   stepDy = stepCount[ 0 ] * rowHeight / stepsPerMove;
		stepCount[ 0 ]++;
	}
	else
	{	stepDy = stepCount[ 0 ] * rowHeight / stepsPerMove; 
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ]++; stepCount[ 0 ] = 1;
	 	moveState = queuedMove == 0 ? 0 : 2;		
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
/**
 * Goes from the last right row to bottom spot rowCount+3, scrolling like slideDownScreen and
 * always stopping there.
 */
private void slideDownRightAisle()
{
	if( stepCount[ 0 ] < slideSteps )
	{
		scrollOffset += slideHeight / slideSteps;
		stepCount[ 0 ]++;
	}
	else
	{	scrollOffset += slideHeight / slideSteps;
	 	playerY[ 0 ] = playerY[ 0 ] + stepDy; stepDy = 0;
	 	cursorRow[ 0 ] = rowCount + 3; stepCount[ 0 ] = 1;
	 	pendingScreen = 0;
	 	moveState = 0;
	}
	animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
}
//------------------------------------------------
private void drawEnemies( Graphics g )
{
	// selectedThing[1] is the enemy's flag: 0 waiting, 1 active. While waiting, stepCount[1]
	// counts ticks during play up to enemyTurnLimit (15 ticks, 150 frames), then a random kind
	// 1..4 is placed. Kinds 1 and 2 enter at the top of the left and right lanes; kinds 3 and 4
	// enter below the grid at y 244 + the obstacle height, one obstacle width outward. The enemy's
	// y is in scene coordinates and is shifted by scrollOffset when drawn or compared with the
	// player's screen y.
	switch( selectedThing[ 1 ] )
	{
		case 0:
			//count down until the next enemy appears
			if( gameState == 1 && frameCounter % 10 == 0 )
			{ 	if( stepCount[ 1 ] < enemyTurnLimit )
			    	stepCount[ 1 ]++;
			    else
			    {
				    enemyKind = 1 + ( Math.abs( random.nextInt() % 4 ) );
				    switch( enemyKind )
				    {	case 1: //from the top, left side
				    		playerX[ 1 ] = leftLaneX;
				    		playerY[ 1 ] = 0;
				    		break;
				    	case 2: //from the top, right side
				    		playerX[ 1 ] = rightLaneX;
				    		playerY[ 1 ] = 0;
				    		break;
				    	case 3: //from the bottom, left side
				    		playerX[ 1 ] = leftLaneX - obstacleImages[ 0 ].getWidth();
				    		playerY[ 1 ] = 244 + obstacleImages[ 0 ].getHeight();
				    		break;
				    	case 4: //from the bottom, right side
				    		playerX[ 1 ] = rightLaneX + obstacleImages[ 0 ].getWidth();
				    		playerY[ 1 ] = 244 + obstacleImages[ 0 ].getHeight();
				    		break;		    		    				
				    }
				    stepCount[ 1 ] = 0;
				    selectedThing[ 1 ] = 1; //1 : enemy active
			    }
			}
			break;
			
		case 1: //move the active enemy
			// Kinds 1 and 2 walk down one pixel per playing frame until y passes 244 + the image
			// height. On their own side of the grid (left rows and spot rowCount for kind 1; right
			// rows and spot rowCount+3 for kind 2) they halt while their screen y lies between the
			// player's y minus half the girlImages[9] height and the player's y, blocking the
			// player from above. Elsewhere they keep walking.
			switch( enemyKind )
		    {   case 1:
		    	case 2:
		    		g.drawImage( obstacleImages[ 2 ]
		   				, playerX[ 1 ], playerY[ 1 ] - scrollOffset
		   				, Graphics.BOTTOM | Graphics.HCENTER );
		   			// After game over the enemy is still drawn but no longer moves.
		   			if( gameState != 1 )
		   				return;
 			    	if( playerY[ 1 ] <= 244 + obstacleImages[ 2 ].getHeight() )
 			    	{	switch( enemyKind )
 			    	    {	case 1:
 			    	    		if( cursorRow[ 0 ] <= rowCount )
 			    	    		{
 			    	    			// At y 230 a descending enemy steps one image width sideways:
 			    	    			// left for kind 1, right for kind 2.
 			    	    			if( playerY[ 1 ] - scrollOffset > playerY[ 0 ] )
 			    	    			{ 	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 2 ].getWidth();
 			    	    				playerY[ 1 ] += 1; 
 			    	    				if( frameCounter % 1 == 0 ) 
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    			else
 			    	    			if( playerY[ 1 ] - scrollOffset < playerY[ 0 ] - girlImages[ 9 ].getHeight() / 2 )
 			    	    			{	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 2 ].getWidth();
 			    	    				playerY[ 1 ] += 1;
 			    	    				if( frameCounter % 1 == 0 )
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    		}
 			    	    		else
 			    	    		{	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 2 ].getWidth();
 			    	    			playerY[ 1 ] += 1;
 			    	    		}
 			    	    		break;
 			    	    	case 2:
 			    	    		if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] <= 100 + ( rowCount - 1 ) || cursorRow[ 0 ] == rowCount + 3 )
 			    	    		{	if( playerY[ 1 ] - scrollOffset > playerY[ 0 ] )
 			    	    			{ 	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 2 ].getWidth();
 			    	    				playerY[ 1 ] += 1;
 			    	    				if( frameCounter % 1 == 0 )
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    			else
 			    	    			{	if( playerY[ 1 ] - scrollOffset < playerY[ 0 ] - girlImages[ 9 ].getHeight() / 2 )
 			    	    				{	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 2 ].getWidth();
 			    	    					playerY[ 1 ] += 1;
 			    	    				}
 			    	    				if( frameCounter % 1 == 0 )
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    		}
 			    	    		else
 			    	    		{	if( playerY[ 1 ] == 230 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 2 ].getWidth();
 			    	    			playerY[ 1 ] += 1;
 			    	    			if( frameCounter % 1 == 0 )
 			    	    				animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0; 
 			    	    		}
 			    	    		break;
 			    	    }
 			    	}
 			    	else //enemy left the screen
 			    	{
 			    	    // Once off screen the enemy goes back to waiting, and the countdown
 			    	    // restarts from 0.
 			    	    stepCount[ 1 ] = 0;			    	    		
 			    	    selectedThing[ 1 ] = 0;
 			    	}
 			    	break;
				case 3:
				case 4:
					// Kinds 3 and 4 walk up, alternating obstacleImages 0 and 1 through
					// animFrame[1]. On their side they halt when their screen y is at or below the
					// player's and their top edge (y minus image height) is no lower than the
					// player's y minus a quarter of the girlImages[9] height. At y 235 they step
					// one width back inward, so a kind 3 spawned at leftLaneX - width ends on
					// leftLaneX.
					g.drawImage( obstacleImages[ animFrame[ 1 ] ]
		   				, playerX[ 1 ], playerY[ 1 ] - scrollOffset
		   				, Graphics.BOTTOM | Graphics.HCENTER );
					if( gameState != 1 )
						return;
 			    	// Ascending enemies leave at the top once y drops below 0.
 			    	if( playerY[ 1 ] >= 0 )
 			    	{	switch( enemyKind )
 			    	    {	case 3:
 			    	    		if( cursorRow[ 0 ] <= rowCount  )
 			    	    		{
 			    	    			if( playerY[ 1 ] - scrollOffset < playerY[ 0 ] )
 			    	    			{ 	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 0 ].getWidth();
 			    	    				playerY[ 1 ] -= 1; 
 			    	    				if( frameCounter % 1 == 0 )
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    			else
 			    	    			if( playerY[ 1 ] - scrollOffset - obstacleImages[ 0 ].getHeight() > playerY[ 0 ] - girlImages[ 9 ].getHeight() / 4 )
 			    	    			{	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 0 ].getWidth();
 			    	    				playerY[ 1 ] -= 1;
 			    	    				if( frameCounter % 1 == 0 )
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    		}
 			    	    		else
 			    	    		{	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] + obstacleImages[ 0 ].getWidth();
 			    	    			playerY[ 1 ] -= 1;
 			    	    			if( frameCounter % 1 == 0 )
 			    	    				animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0; 			    	    				
 			    	    		}
 			    	    		break;
 			    	    	case 4:
 			    	    		if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] <= 100 + ( rowCount - 1 ) || cursorRow[ 0 ] == rowCount + 3 )
 			    	    		{	if( playerY[ 1 ] - scrollOffset < playerY[ 0 ]  )
 			    	    			{ 	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 0 ].getWidth();
 			    	    				playerY[ 1 ] -= 1;
 			    	    				if( frameCounter % 1 == 0 ) 
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    			else
 			    	    			if( playerY[ 1 ] - scrollOffset - obstacleImages[ 0 ].getHeight()
 			    	    					> playerY[ 0 ] - girlImages[ 9 ].getHeight() / 4 )
 			    	    			{	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 0 ].getWidth();
 			    	    				playerY[ 1 ] -= 1;
 			    	    				if( frameCounter % 1 == 0 ) 
 			    	    					animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0;
 			    	    			}
 			    	    		}
 			    	    		else
 			    	    		{	if( playerY[ 1 ] == 235 ) playerX[ 1 ] = playerX[ 1 ] - obstacleImages[ 0 ].getWidth();
 			    	    			playerY[ 1 ] -= 1;
 			    	    			if( frameCounter % 1 == 0 )
 			    	    				animFrame[ 1 ] = animFrame[ 1 ] < 1 ? animFrame[ 1 ] + 1 : 0; 
 			    	    		}
		    	    			break;
 			    	    }
 			    	}
 			    	else //enemy left the screen
 			    	{		stepCount[ 1 ] = 0;			    	    		
 			    	    	selectedThing[ 1 ] = 0;
 			    	}
					break;
			}
			break;
  }
}

/**
 * Draws the player for the current playerMode and, while moveState is 1 or 2, advances the move by
 * one frame. Modes: 2 up, 4 left, 6 right, 8 down, and 24, 26, 84 and 86, short delivery
 * animations that return to 2 or 8. Vertical moves are also checked here against the enemy in the
 * player's lane; when it is too close, the move and the held-key repeat are both cancelled.
 */
private void drawPlayer( Graphics g )
{
	switch( playerMode )
	{
		case 2: //walking up
			g.drawImage( girlImages[ 4 + animFrame[ 0 ] ]
				, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
				, Graphics.BOTTOM | Graphics.HCENTER );								
			// When idle only the pose is drawn.
			if( moveState != 1 && moveState != 2 )
				break;
			// Rows 0 and 100 are the tops of the two aisles, so the move ends there.
			if( cursorRow[ 0 ] == 0 || cursorRow[ 0 ] == 100 )
			{	moveState = 0;
				break;
			}
			// Stepping up in a left row needs the left-lane enemy (kind 1 or 3) to be below the
			// player or more than one row above.
			if( cursorRow[ 0 ] > 0 && cursorRow[ 0 ] < rowCount )
			{
				if( enemyKind != 1 && enemyKind != 3 ) stepUpRow();
				else if( playerY[ 0 ] < playerY[ 1 ] - scrollOffset ) stepUpRow();
				else if( playerY[ 0 ] - rowHeight > playerY[ 1 ] - scrollOffset ) stepUpRow();
				else
				{
					queuedMove = 0;
					moveState = 0;	
				}
			}
			else
			if( cursorRow[ 0 ] == rowCount )
			{
				// From bottom spot rowCount the slide up is requested through pendingScreen, which
				// paint runs after the tables are drawn. The clearance is slideHeight, measured
				// against the enemy's unscrolled y.
				if( enemyKind != 1 && enemyKind != 3 ) pendingScreen = 12;
				else if( playerY[ 0 ] < playerY[ 1 ] - scrollOffset ) pendingScreen = 12;
				else if( playerY[ 0 ] - slideHeight > playerY[ 1 ] ) pendingScreen = 12;
				else
				{
					queuedMove = 0;
					moveState = 0;	
				}
			}
			else
			if( cursorRow[ 0 ] == rowCount + 3 )
			{
				// Spot rowCount+3 is the bottom of the right aisle.
				if( enemyKind != 2 && enemyKind != 4 ) pendingScreen = 102;
				else if( playerY[ 0 ] < playerY[ 1 ] - scrollOffset ) pendingScreen = 102;
				else if( playerY[ 0 ] - slideHeight > playerY[ 1 ] ) pendingScreen = 102;
				else
				{
					queuedMove = 0;
					moveState = 0;	
				}
			}
			else
			if( cursorRow[ 0 ] > 100 && cursorRow[ 0 ] <= 100 + rowCount - 1 )
			{
				// Right rows check the right-lane kinds 2 and 4.
				if( enemyKind != 2 && enemyKind != 4 ) stepUpRowRightAisle();
				else if( playerY[ 0 ] < playerY[ 1 ] - scrollOffset ) stepUpRowRightAisle();
				else if( playerY[ 0 ] - rowHeight > playerY[ 1 ] - scrollOffset ) stepUpRowRightAisle();
				else
				{
					queuedMove = 0;
					moveState = 0;	
				}
			}
			break;
		case 4: //jump to the left
				// When a sideways move has ended (moveState 0), the standing pose and any carried
				// thing are drawn once, and the mode drops back to 8 with layer 0, so later frames
				// draw the down pose over every row.
				if( moveState == 0 )
				{
					g.drawImage( girlImages[ 0 ]
			 			, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
			 			, Graphics.BOTTOM | Graphics.HCENTER );
			 		if( selectedThing[ 0 ] > 0 )
			 			g.drawImage( thingImages[ selectedThing[ 0 ] - 1 ]
			 				, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 0 ].getHeight() + thingOffset
			 				, Graphics.TOP | Graphics.HCENTER );
       				playerMode = 8;
       				playerLayer = 0;
				}
				if( moveState != 1 && moveState != 2 )
	    			break;
				
				g.drawImage( girlImages[ 6 + animFrame[ 0 ] ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );
				if( selectedThing[ 0 ] > 0 )
					g.drawImage( thingImages[ selectedThing[ 0 ] - 1 ]
						, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 6 + animFrame[ 0 ] ].getHeight() + thingOffset
					 	, Graphics.TOP | Graphics.HCENTER );											
				// Bottom spots from left to right are rowCount+1, rowCount, rowCount+2, rowCount+3
				// and rowCount+4, with gaps of jumpDx, halfAisleGap, halfAisleGap and jumpDxAlt
				// (40, 22, 22, 40). From resetGame's startX 66, spot rowCount is at leftLaneX and
				// rowCount+3 at 66+22+22 = 110, rightLaneX. A hop takes animSteps/2 frames, and
				// stepDx is folded into playerX on the last one. Example from rowCount: -8, -16,
				// -24, -32, -40, then cursorRow rowCount+1.
				switch( cursorRow[ 0 ] )
      			{	case 12:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = 0 - ( stepCount[ 0 ] * jumpDx / ( animSteps / 2 ) );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = 0 - ( stepCount[ 0 ] * jumpDx / ( animSteps / 2 ) ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] = rowCount + 1; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      				case 13:
        				moveState = 0; 
        				break;
      				case 14:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] = rowCount; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      				case 15:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ]--; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
	      			case 16:
    	    			if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = 0 - ( stepCount[ 0 ] * jumpDxAlt / ( animSteps / 2 ) );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = 0 - ( stepCount[ 0 ] * jumpDxAlt / ( animSteps / 2 ) ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ]--; stepCount[ 0 ] = 1;
        					moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      			    // From right rows 100, 106 and 107 the aisle gap of 2*halfAisleGap (44) is
      			    // crossed in animSteps frames, for example -22 at step 5, landing on the same
      			    // row of the left aisle. moveState goes straight to 0, so a held key does not
      			    // repeat the crossing.
      			    case 100:
        			case 106:
        			case 107: //from the right rows back to the left rows
        				if( stepCount[ 0 ] < ( animSteps ) )
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap * 2 / ( animSteps ) );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = 0 - ( stepCount[ 0 ] * halfAisleGap * 2 / ( animSteps ) ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] -= 100; stepCount[ 0 ] = 1;
        			 		moveState = 0;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
	      		}
			break;
		// Mirror of mode 4, drawn flipped with drawSprite. Each spot hops to its right neighbour,
		// and rowCount+4, the rightmost, stops.
		case 6: //jump to the right
			if( moveState == 0 )
			{
				g.drawImage( girlImages[ 1 ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );									
				if( selectedThing[ 0 ] > 0 )
					g.drawImage( thingImages[ selectedThing[ 0 ] - 1 ]
						, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 1 ].getHeight() + thingOffset
					 	, Graphics.TOP | Graphics.HCENTER );
       			playerMode = 8;
       			playerLayer = 0;
			}
			if( moveState != 1 && moveState != 2 )
	    		break;
				
				drawSprite( g, girlImages[ 6 + animFrame[ 0 ] ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR );
				if( selectedThing[ 0 ] > 0 )
					g.drawImage( thingImages[ selectedThing[ 0 ] - 1 ]
						, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 6 + animFrame[ 0 ] ].getHeight() + thingOffset
					 	, Graphics.TOP | Graphics.HCENTER );											
				switch( cursorRow[ 0 ] )
				{	case 0:
					case 6:
					// Left rows 0, 6 and 7 cross to the right aisle, adding 100 to the row code.
					case 7: //from the left rows over to the right rows
        				if( stepCount[ 0 ] < ( animSteps ) )
        				{	stepDx = stepCount[ 0 ] * halfAisleGap * 2 / ( animSteps );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = stepCount[ 0 ] * halfAisleGap * 2 / ( animSteps ); 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] = 100 + cursorRow[ 0 ]; stepCount[ 0 ] = 1;
        			 		moveState = 0;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      			    case 12:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) ; 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] = rowCount + 2; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
					case 13:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = stepCount[ 0 ] * jumpDx / ( animSteps / 2 );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = stepCount[ 0 ] * jumpDx / ( animSteps / 2 ) ; 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ] = rowCount; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      				case 14:
        				if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) ;
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = stepCount[ 0 ] * halfAisleGap / ( animSteps / 2 ) ;
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ]++; stepCount[ 0 ] = 1;
        					moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
	      			case 15:
    	    			if( stepCount[ 0 ] < ( animSteps / 2 ) )
        				{	stepDx = stepCount[ 0 ] * jumpDxAlt / ( animSteps / 2 );
        					stepCount[ 0 ]++;
        				}
        				else
        				{	stepDx = stepCount[ 0 ] * jumpDxAlt / ( animSteps / 2 ) ; 
        					playerX[ 0 ] = playerX[ 0 ] + stepDx; stepDx = 0;
        					cursorRow[ 0 ]++; stepCount[ 0 ] = 1;
        			 		moveState = queuedMove == 0 ? 0 : 2;
        		 		}
        				animFrame[ 0 ] = animFrame[ 0 ] < 1 ? animFrame[ 0 ] + 1 : 0;
        				break;
      				case 16:
        				moveState = 0; 
        				break;
      			}
			break;
 		// Walking down: left rows above the last step one row with stepDownRow, and the last left
 		// row slides into spot rowCount through pendingScreen 18. Right rows do the same with
 		// pendingScreen 108 into spot rowCount+3. Each step needs the lane's enemy above the
 		// player, or below by more than a row (or slideHeight) plus its image height. Bottom spots
 		// have no downward move, so only the pose is drawn there.
 		case 8: //walking down
				g.drawImage( girlImages[ animFrame[ 0 ] ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );
				if( selectedThing[ 0 ] > 0 )
					g.drawImage( thingImages[ selectedThing[ 0 ] - 1 ]
						, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ animFrame[ 0 ] ].getHeight() + thingOffset
					 	, Graphics.TOP | Graphics.HCENTER );
					
				if( moveState != 1 && moveState != 2 )
	    			break;
				
				if( cursorRow[ 0 ] < rowCount - 1 )
				{
					if( enemyKind != 1 && enemyKind != 3 ) stepDownRow();
					else if( playerY[ 0 ] > playerY[ 1 ] - scrollOffset ) stepDownRow();
					else if( playerY[ 0 ] + rowHeight < playerY[ 1 ] - scrollOffset - obstacleImages[ 2 ].getHeight() ) stepDownRow();
					else
					{	queuedMove = 0;
						moveState = 0;
					}
				}
				else
				if( cursorRow[ 0 ] == rowCount - 1 )
				{
					if( enemyKind != 1 && enemyKind != 3 ) pendingScreen = 18;
					else if( playerY[ 0 ] > playerY[ 1 ] - scrollOffset ) pendingScreen = 18;
					else if( playerY[ 0 ] + slideHeight < playerY[ 1 ] - obstacleImages[ 2 ].getHeight() ) pendingScreen = 18;
					else
					{	queuedMove = 0;
						moveState = 0;
					}
				}
				else
				if( cursorRow[ 0 ] >= 100 && cursorRow[ 0 ] < 100 + rowCount - 1 )
				{
					if( enemyKind != 2 && enemyKind != 4 ) stepDownRowRightAisle();
					else if( playerY[ 0 ] > playerY[ 1 ] - scrollOffset ) stepDownRowRightAisle();
					else if( playerY[ 0 ] + rowHeight < playerY[ 1 ] - scrollOffset - obstacleImages[ 0 ].getHeight() ) stepDownRowRightAisle();
					else
					{	queuedMove = 0;
						moveState = 0;
					}
				}
				else
				if( cursorRow[ 0 ] == 100 + rowCount - 1 )
				{
					// One combined test with the same meaning as the three-branch form used for
					// the other rows.
					if( enemyKind != 2 && enemyKind != 4 || playerY[ 0 ] > playerY[ 1 ] - scrollOffset
						|| playerY[ 0 ] + slideHeight < playerY[ 1 ] - obstacleImages[ 0 ].getHeight() )
						pendingScreen = 108;
					else
					{	queuedMove = 0;
						moveState = 0;
					}
				}
			break;
		// Delivery pop-up: the points image (nthingImages 7..10) rises one pixel per frame above
		// the head, ringed by six stars chosen at random each frame. After seven frames
		// (deliveryTicks 0..6) the mode returns to walking up.
		case 24: //delivery animation while walking up
				g.drawImage( girlImages[ 8 ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );	
				g.drawImage( nthingImages[ pointsImageIndex ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 8 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				// Stars sit 4 px left and right of the points image, and a quarter of its width
				// either side of its center 4 px above and below it.
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 - 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx + nthingImages[ pointsImageIndex ].getWidth() / 2 + 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
					if( deliveryTicks < 6 )
				{deliveryTicks++; } else { deliveryTicks = 0; playerMode = 2; }
			break;
		case 26: //delivery animation while walking up, other side
				// Same pop-up with girlImages[9] as the body pose, returning to mode 2.
				g.drawImage( girlImages[ 9 ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );	
				g.drawImage( nthingImages[ pointsImageIndex ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 9 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 - 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx + nthingImages[ pointsImageIndex ].getWidth() / 2 + 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
					if( deliveryTicks < 6 )
				{deliveryTicks++; } else { deliveryTicks = 0; playerMode = 2; }
			break;
		case 84: //delivery animation while walking down
				// Same pop-up drawn over girlImages[2]; it returns to mode 8, walking down.
				g.drawImage( girlImages[ 2 ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );			
				g.drawImage( nthingImages[ pointsImageIndex ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 - 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx + nthingImages[ pointsImageIndex ].getWidth() / 2 + 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
					if( deliveryTicks < 6 )
				{deliveryTicks++; } else { deliveryTicks = 0; playerMode = 8; }
			break;
		case 86: //delivery animation while walking down, other side
				// The girlImages[3] version, also returning to mode 8.
				g.drawImage( girlImages[ 3 ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy
					, Graphics.BOTTOM | Graphics.HCENTER );			
				g.drawImage( nthingImages[ pointsImageIndex ]
					, playerX[ 0 ] + stepDx, playerY[ 0 ] + stepDy - girlImages[ 3 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 - 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx + nthingImages[ pointsImageIndex ].getWidth() / 2 + 4, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks + nthingImages[ pointsImageIndex ].getHeight() / 2 + 4
					, Graphics.VCENTER | Graphics.HCENTER );
				g.drawImage( starImages[ Math.abs( random.nextInt() % 6 ) ]
					, playerX[ 0 ] + stepDx - nthingImages[ pointsImageIndex ].getWidth() / 2 + nthingImages[ pointsImageIndex ].getWidth() / 4 + nthingImages[ pointsImageIndex ].getWidth() / 2
					, playerY[ 0 ] + stepDy - girlImages[ 2 ].getHeight() - deliveryTicks - nthingImages[ pointsImageIndex ].getHeight() / 2 - 4
					, Graphics.VCENTER | Graphics.HCENTER );
					if( deliveryTicks < 6 )
				{deliveryTicks++; } else { deliveryTicks = 0; playerMode = 8; }
			break;
	}
}

/**
 * Draws score with the digit images centered on x. It picks the digit count from the value's range
 * and splits the value by repeated division and subtraction. Odd counts put the middle digit on x,
 * and even counts put the two middle digits at x ± leftSpacing/2. Scores below 0 or above
 * 99,999,999 draw nothing. Example: 1234 with spacing 10 and x 120 puts 1, 2, 3 and 4 at 105, 115,
 * 125 and 135.
 */
private void drawScore( Graphics g, int x, int y, int leftSpacing )
{
	if( score >= 0 && score <= 9 )
		g.drawImage( scoreDigitImages[ ( score ) ], x + 0, y, Graphics.TOP | Graphics.HCENTER );
	else
	if( score >= 10 && score <= 99 )
	{
		// Two digits: tens at x - spacing/2, ones at x + spacing/2. For 47 that gives 4, and 47 -
		// 40 = 7.
		g.drawImage( scoreDigitImages[ ( score / 10 ) ], x - leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ ( score - ( score / 10 ) * 10 ) ], x + leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
	}
	else
	if( score >= 100 && score <= 999 )
	{
		// Three digits centered on the tens digit: 305 gives 3, then (305 - 300)/10 = 0, then 305
		// - 300 - 0 = 5.
		g.drawImage( scoreDigitImages[ ( score / 100 ) ], x - leftSpacing, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ ( score - ( ( score / 100 ) * 100 ) ) / 10 ], x, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ ( score - ( score / 100 ) * 100 - (( score - ( ( score / 100 ) * 100 ) ) / 10) * 10  ) ], x + leftSpacing, y, Graphics.TOP | Graphics.HCENTER );
	} 
	else
	if( score >= 1000 && score <= 9999 )
	{
		// Four digits at -1.5, -0.5, +0.5 and +1.5 spacings; each expression removes the higher
		// digits before dividing.
		g.drawImage( scoreDigitImages[ ( score / 1000 ) ], x - leftSpacing - leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ ( score - ( ( score / 1000 ) * 1000 ) ) / 100 ], x - leftSpacing / 2 , y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ (
									( score - ( ( score / 1000 ) * 1000 ) - 
										( (( score - ( ( score / 1000 ) * 1000 ) ) / 100) * 100
										)
									 ) / 10 
								  )
					  ], x + leftSpacing / 2 , y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ 
										( score - ( ( score / 1000 ) * 1000 ) -
												( 
												(( score - ( ( score / 1000 ) * 1000 ) ) / 100) * 100
												)
												) 
												-
												( (
													( score - ( ( score / 1000 ) * 1000 ) - 
														( (( score - ( ( score / 1000 ) * 1000 ) ) / 100) * 100
														)
													 ) / 10 
												  ) ) *10
					  ], x + leftSpacing / 2 + leftSpacing, y, Graphics.TOP | Graphics.HCENTER );
	}
	else
	if( score >= 10000 && score <= 99999 )
	{
		// Five digits, from -2 to +2 spacings around x.
		g.drawImage( scoreDigitImages[ score / 10000 ], x - leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ ( score - score / 10000 * 10000 ) / 1000 ], x - leftSpacing, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000 ) / 100 ], x, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000
				- ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000 ) / 100 * 100 ) / 10 ], x + leftSpacing, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000
				- ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000 ) / 100 * 100
				- ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000
					- ( score - score / 10000 * 10000 - ( score - score / 10000 * 10000 ) / 1000 * 1000 ) / 100 * 100 ) / 10 * 10
					 ], x + leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER );																			
	}
	else
	if( score >= 100000 && score <= 999999 )
	{
		// Six digits, built from named partial results and placed at ±0.5, ±1.5 and ±2.5 spacings.
		int digit1 =  score / 100000 ;
		int digit2 = ( ( score - digit1 * 100000 ) / 10000 ); 
		int digit3 =  ( ( score - digit1 * 100000 - digit2 * 10000 ) / 1000 ); 
		int digit4 = ( ( score -  digit1 * 100000 - digit2 * 10000  - digit3 * 1000 ) / 100 ); 
		int digit5 = ( ( score - digit1 * 100000 - digit2 * 10000  - digit3 * 1000 - digit4 * 100 ) / 10 ); 
		int digit6 = ( ( score - digit1 * 100000 - digit2 * 10000  - digit3 * 1000 - digit4 * 100 - digit5 * 10 ) );
	
		g.drawImage( scoreDigitImages[ digit1 ], x - leftSpacing / 2 - leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ digit2 ], x - leftSpacing / 2 - leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit3 ], x - leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit4 ], x + leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit5 ], x + leftSpacing / 2 + leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit6 ], x + leftSpacing / 2 + leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER );
		
	}
	else
	if( score >= 1000000 && score <= 9999999 )
	{
		// Seven digits at -3..+3 spacings.
		int digit1 =  score / 1000000;
		int digit2 = ( ( score - digit1 * 1000000 ) / 100000 ); 
		int digit3 =  ( ( score - digit1 * 1000000 - digit2 * 100000 ) / 10000 ); 
		int digit4 = ( ( score -  digit1 * 1000000 - digit2 * 100000  - digit3 * 10000 ) / 1000 ); 
		int digit5 = ( ( score - digit1 * 1000000 - digit2 * 100000  - digit3 * 10000 - digit4 * 1000 ) / 100 ); 
		int digit6 = ( ( score - digit1 * 1000000 - digit2 * 100000  - digit3 * 10000 - digit4 * 1000 - digit5 * 100 ) / 10 );
		int digit7 = ( score - digit1 * 1000000 - digit2 * 100000  - digit3 * 10000 - digit4 * 1000 - digit5 * 100 - digit6 * 10 );
	
		g.drawImage( scoreDigitImages[ digit1 ], x - leftSpacing * 3, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ digit2 ], x - leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit3 ], x - leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit4 ], x, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit5 ], x + leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit6 ], x + leftSpacing * 2 , y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit7 ], x + leftSpacing * 3 , y, Graphics.TOP | Graphics.HCENTER );
	}
	else
	if( score >= 10000000 && score <= 99999999 )
	{
		// Eight digits at ±0.5 to ±3.5 spacings; this is the largest range drawn.
		int digit1 =  score / 10000000;
		int digit2 = ( ( score - digit1 * 10000000 ) / 1000000 ); 
		int digit3 =  ( ( score - digit1 * 10000000 - digit2 * 1000000 ) / 100000 ); 
		int digit4 = ( ( score -  digit1 * 10000000 - digit2 * 1000000  - digit3 * 100000 ) / 10000 ); 
		int digit5 = ( ( score - digit1 * 10000000 - digit2 * 1000000  - digit3 * 100000 - digit4 * 10000 ) / 1000 ); 
		int digit6 = ( ( score - digit1 * 10000000 - digit2 * 1000000  - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 ) / 100 );
		int digit7 = ( ( score - digit1 * 10000000 - digit2 * 1000000  - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100 ) / 10 );
		int digit8 = ( score - digit1 * 10000000 - digit2 * 1000000  - digit3 * 100000 - digit4 * 10000 - digit5 * 1000 - digit6 * 100 - digit7 * 10 );
	
		g.drawImage( scoreDigitImages[ digit1 ], x - leftSpacing / 2 - leftSpacing * 3, y, Graphics.TOP | Graphics.HCENTER ); 
		g.drawImage( scoreDigitImages[ digit2 ], x - leftSpacing / 2 - leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit3 ], x - leftSpacing / 2 - leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit4 ], x - leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit5 ], x + leftSpacing / 2, y, Graphics.TOP | Graphics.HCENTER );
		g.drawImage( scoreDigitImages[ digit6 ], x + leftSpacing / 2 + leftSpacing * 1, y, Graphics.TOP | Graphics.HCENTER  );
		g.drawImage( scoreDigitImages[ digit7 ], x + leftSpacing / 2 + leftSpacing * 2, y, Graphics.TOP | Graphics.HCENTER  );
		g.drawImage( scoreDigitImages[ digit8 ], x + leftSpacing / 2 + leftSpacing * 3, y, Graphics.TOP | Graphics.HCENTER  );
	}
}
 
/**
 * Sets up a new round: timers, counters and spawn state go to their start values, the grid arrays
 * are allocated afresh with random occupants, and both actor slots are emptied. It reads
 * chairImage, so images must be loaded first. The round starts in play (gameState 1), with the
 * view scrolled to the bottom strip and the player on spot rowCount.
 */
private void resetGame()
{
 	gameState = 1;
	frameCounter = 1;
	manOffsetY = -4;
 	playerMode = 8;
 	spawnTimer = 0;
 	spawnState = 0;
 	thingsPlaced = 0;
 	// stage1Limit starts at 10, already under the floor of 15 that paint lowers it toward, so with
 	// these values only stageStep shortens over time.
 	stage1Limit = 10;
 	levelNumber = 5;
 	stageStep = 30;
 	randRow = 0;
 	randCol = 0;
 	pendingScreen = 0;
 	// The right block is placed as the mirror of the left one, so its last chair ends leftX from
 	// the right edge. Example with width 240 and a 16 px chair: 240 - 12 - 20 - 16 = 192, and the
 	// last chair spans 212..228, which is 240 - 12.
 	rightX = width - leftX - ( leftCols - 1 ) * colSpacing - chairImage.getWidth();
 	deliveryPhase = 0;
 	// scrollOffset equal to slideHeight shows the bottom strip; the slide methods move it between
 	// 0 and slideHeight.
 	scrollOffset = slideHeight;
 	enemyKind = 0;
 	signTimer = 0;
 	signIndex = 0;
 	tickInLevel = 0;
 	misses = 0;
 	missCounted = 0;
 	score = 0;
 	moveState = 0;
 	stepDy = 0; stepDx = 0; queuedMove = 0;
 	// 30*3/14 is 6 in integer math, minus 1 gives 5, so each slide frame scrolls 30/5 = 6 px.
 	slideSteps = ( slideHeight * stepsPerMove / rowHeight ) - 1;
 	playerLayer = 0;
 	
 	playerX[ 0 ] = startX;
 	// Player screen y with the defaults: 48 + 11*14 + 30 - 30 = 202.
 	playerY[ 0 ] = startY + ( rowCount - 1 ) * rowHeight + slideHeight - scrollOffset;
 	cursorRow[ 0 ] = rowCount;
 	
 	//fill the chairs
 	cellKind = new int[ rowCount ][ leftCols * 2 + rightCols ];
 	cellTimer = new int[ rowCount ][ leftCols * 2 + rightCols ];
 	cellState = new int[ rowCount ][ leftCols * 2 + rightCols ];
 	cellThing = new int[ rowCount ][ leftCols * 2 + rightCols ];
 	cellOffset = new int[ rowCount ][ leftCols * 2 + rightCols ];	 	
 	for( int i = 0; i < rowCount; i++ )
 	{
 		for( int j = 0; j < leftCols * 2 + rightCols; j++ )
 		{
			// Rows 0, 6 and 7 leave the middle column without a chair; every other seat gets an
			// occupant image 0..7.
			if( i == 0 || i == 6 || i == 7 )
				if( j > leftCols - 1 && j < leftCols + rightCols )
					cellKind[ i ][ j ] = -1; //no middle chair in these rows
				else
					cellKind[ i ][ j ] = Math.abs( random.nextInt() % 8 );
			else
				cellKind[ i ][ j ] = Math.abs( random.nextInt() % 8 );
				
 			// Every seat starts empty with cellThing -1, which no carried-thing value matches.
 			cellState[ i ][ j ] = -1;
 			cellTimer[ i ][ j ] = 0;
 			cellOffset[ i ][ j ] = 0;
 			cellThing[ i ][ j ] = -1;
 		}
 	}	 	
    // Clears both slots: the player carries nothing, and selectedThing[1] = 0 puts the enemy back
    // to waiting with its countdown at 0.
    for( int i = 0; i < playerX.length; i++ )	
 	{
 		selectedThing[ i ] = 0;
 		animFrame[ i ] = 0;
 		stepCount[ i ] = 0;
 	}
 	
}

	/**
	 * Requests a repaint of a fixed 320x320 area from the top-left; each resulting paint runs one
	 * frame of the current screen.
	 */
	public final void refresh()
	{
		repaint( 0, 0, 320, 320 );
	}
    
    //                                   G L O B A L    V A R I A B L E S
    //  ================================================================

    MistyMiles midlet;
     
    /**
     * Shared by spawning, enemy choice, signs, seat occupants and stars. Math.abs(nextInt() % n)
     * gives values 0..n-1.
     */
    Random random = new Random();
     
    /**
     * Copied from the midlet in the constructor.
     */
    int width, height;

    /**
     * Raised only by deliveries, by 100, 75, 50 or 25.
     */
    int score;
    /**
     * Runs 1..1000 and wraps; its multiples of 10 mark ticks.
     */
    int frameCounter;

    //0 : playing, 1 : game over, 20/21/101 : loading
    int screenState;
    int gameState; //waiting(0), playing(1) or game over(2)

    /**
     * Selected row of menuItems; UP and DOWN wrap around at both ends.
     */
    int menuIndex;

    boolean paused;
    boolean menuOpen;

    Image bgImage;
    Image topWall;
    Image sideWall;
    Image chairImage;
    Image[] dividerImages;
    Image[] manImages;
    Image[] tableImages;
    /**
     * Player poses: 0 and 1 for walking down (and standing after a sideways move), 4 and 5 for up,
     * 6 and 7 for sideways, and 2, 3, 8 and 9 for the delivery pop-ups.
     */
    Image[] girlImages;
    Image[] arrowRightImages;
    Image[] arrowLeftImages;
    Image[] thingImages;
    /**
     * Indexed as 0..2 fresh states, 3..6 later states, 7..10 points pop-ups and 11 the bubble
     * frame.
     */
    Image[] nthingImages;
    Image gfImage;
    Image[] starImages;
    Image[] obstacleImages;
    /**
     * Ten images during play, and eleven on the score screen, where index 10 is drawn above the
     * digits.
     */
    Image[] scoreDigitImages;
    Image[] signImages;

    /**
     * The order matches the menuIndex cases in keyPressed. Item 2 is rewritten to show, and to
     * store, the sound state.
     */
    String menuItems[] = { "Continue", "New Game", "Sound On", "Main Menu", "Exit" };

    /**
     * Seats per outer block; the grid has leftCols*2 + rightCols columns.
     */
    int leftCols = 2;
    /**
     * Columns in the middle block between the two outer ones.
     */
    int rightCols = 1;
    /**
     * x of the first left chair; resetGame derives rightX from it.
     */
    int leftX = 12;
    int rightX;
    /**
     * y of row 0 before scrolling; row i sits at topY + i*rowHeight.
     */
    int topY = 20;
    /**
     * x of the first middle chair.
     */
    int midX = 77;
    int colSpacing = 20;
    /**
     * With 12 rows of 14 px the grid spans 168 px below topY.
     */
    int rowHeight = 14;
    int rowCount = 12;

    /**
     * Vertical shift of occupants against their chair, set to -4 by resetGame.
     */
    int manOffsetY;
    /**
     * Ticks since the last sign change, 0..20.
     */
    int signTimer;
    /**
     * Which of the four sign drawings paint uses, 0..3.
     */
    int signIndex;
    /**
     * Misses counted so far; the count after 5 ends the game.
     */
    int misses;
    /**
     * 1 after a miss is counted, and 0 again when any seat enters state 6. One flag serves all
     * seats.
     */
    int missCounted;
 	//for scrolling
    int midBoundaryCount = 4;
    /**
     * Tile counts and start x of the outer and middle wall and divider runs.
     */
    int boundaryCount = 10;
    int boundaryX = 5;
    int midBoundaryX = 78;
    /**
     * y of the wall runs before scrolling.
     */
    int scrollY = 0;
    /**
     * Pixels the scene scrolls when moving between the last row and the bottom strip.
     */
    int slideHeight = 30;
    /**
     * Offset from the top of the player image to the top of the carried thing.
     */
    int thingOffset = 17;

    //seat grid
    int cellKind[][]; //-1 for no chair, else the man image
    /**
     * Ticks since the thing appeared, compared against the cumulative stage limits.
     */
    int cellTimer[][];
    int cellState[][]; //-1 empty, 0-2 fresh thing, 3-6 growing anger
    /**
     * Wanted thing 1..3, or -1 when the seat is empty; compared with selectedThing[0].
     */
    int cellThing[][];
    int cellOffset[][];//-1 or 1 to shake the face

    //player [0] and enemy [1]
    int playerX[] = { 0, 0 };
    int playerY[] = { 0, 0 };
    /**
     * Slot 0 is the carried thing, 0 for none; slot 1 is 1 while an enemy is active.
     */
    int selectedThing[] = { 0, 0 };

    /**
     * Walking frame 0 or 1 for each slot.
     */
    int animFrame[] = { 0, 0 };
    /**
     * Only slot 0 is used, as the player's position code: 0..rowCount-1 left rows,
     * rowCount..rowCount+4 bottom spots, 100..100+rowCount-1 right rows.
     */
    int cursorRow[] = { 0, 0 };
    /**
     * Frame count of the player's move in progress, and the enemy's waiting ticks.
     */
    int stepCount[] = { 0, 0 };
    /**
     * 2 up, 4 left, 6 right, 8 down; 24, 26, 84 and 86 are the delivery pop-ups.
     */
    int playerMode;
    int moveState; //0 idle, 1 or 2 moving
    /**
     * Player x and base y at the start of a round.
     */
    int startX = 66;
    int startY = 48;
    /**
     * Frames per one-row step.
     */
    int stepsPerMove = 3;
    /**
     * Frames per slide, computed in resetGame.
     */
    int slideSteps;
    /**
     * Offsets of the move being drawn; they are added to the player's position only when the move
     * completes.
     */
    int stepDy;
    int stepDx;
    /**
     * 1 while a direction key is held. A finished move repeats while it is set.
     */
    int queuedMove;
    /**
     * Seat picked by the spawner, kept between its steps.
     */
    int randRow;
    int randCol;
    /**
     * Only 0 is handled by the deliver methods, and the key handler sets 0 after each call.
     */
    int deliveryPhase;
    /**
     * Slide request read by paint: 12, 18, 102 or 108, or 0 for none.
     */
    int pendingScreen;
    /**
     * Gap between bottom spots rowCount+1 and rowCount; jumpDxAlt is the gap between rowCount+3
     * and rowCount+4.
     */
    int jumpDx = 40;
    int jumpDxAlt = 40;
    /**
     * Gap between the middle bottom spots, and half the width of an aisle crossing.
     */
    int halfAisleGap = 22;
    /**
     * Frames for an aisle crossing; a hop along the bottom strip takes half as many.
     */
    int animSteps = 10;
    int playerLayer; //the player is drawn under all rows (1), under rows 6 on (2) or over them all (0)

    //spawn states
    int spawnTimer;
    /**
     * 0 waits for room under the cap, 1 counts down spawnTimer, 2 picks a row, 3 a column, 4
     * checks the neighbours, and 5 places the thing.
     */
    int spawnState;
    /**
     * Things on the grid as counted by spawning and deliveries.
     */
    int thingsPlaced;
    /**
     * Cap on thingsPlaced; it rises by one every 31 ticks.
     */
    int levelNumber = 5;
    /**
     * Ticks 0..30 within the current level.
     */
    int tickInLevel;
    /**
     * Length of the fresh stage and of each later stage, in ticks. resetGame sets 10 and 30, and
     * paint lowers both toward 15.
     */
    int stage1Limit = 30;
    int stageStep = 30;
    //delivery state
    int deliveryTicks;
    /**
     * nthingImages index 7..10 for the points just earned.
     */
    int pointsImageIndex;

    /**
     * Vertical scroll of the scene, 0..slideHeight, subtracted from scene y when drawing.
     */
    int scrollOffset;

    //enemy
    int leftLaneX = 66;
    /**
     * x of the right enemy lane, equal to bottom spot rowCount+3 from the default start.
     */
    int rightLaneX = 110;
    /**
     * Ticks between one enemy leaving and the next appearing.
     */
    int enemyTurnLimit = 15;
    /**
     * 0 before the first enemy, then 1..4: kinds 1 and 2 descend the left and right lanes, 3 and 4
     * ascend them.
     */
    int enemyKind;

    //audio
	public Player bgMusicPlayer;
	/**
	 * Together with bgMusicPlayer, these are created and realized in loadAssets and closed in
	 * releaseImages. correctPlayer plays on a delivery, angry0Player when a seat reaches state 3,
	 * and angry1Player at state 5.
	 */
	public Player correctPlayer;
	public Player angry0Player;
	public Player angry1Player;

	/**
	 * Resource streams the players read from; releaseImages closes them after their players.
	 */
	public InputStream bgMidStream;
	public InputStream correctStream;
	public InputStream angry0Stream;
	public InputStream angry1Stream;

}
