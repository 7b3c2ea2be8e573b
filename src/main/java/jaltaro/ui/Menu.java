/*
 * Builds the game's menu screens (start, local game, settings, track selection, race results),
 * draws whichever one Engine.state selects, and turns mouse input into screen changes. The
 * constructor loads every HotSpot and image once and then calls resizeMenu, which places them
 * relative to JaltaroApplet.WIDTH and HEIGHT. So every load method must run before resizeMenu. The
 * activate and refresh methods fill the shared activeButtons list with the subset for one screen.
 * drawMenu paints that list and doMouseClick hit-tests it, matching each button by its name and
 * then writing Engine.state. The sound toggle icon is kept in step with the SoundMan mute flag
 * through soundIconSwapped, by both drawMenu and mute.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;

import other.Console;
import other.HotSpot;
import other.SimpleFont;

import jaltaro.client.JaltaroApplet;
import jaltaro.engine.ControlInterface;
import jaltaro.engine.Engine;
import jaltaro.engine.EngineState;
import jaltaro.engine.ImageLoader;
import jaltaro.model.Model;
import jaltaro.model.Track;
import jaltaro.model.Vector2;
import jaltaro.sound.SoundMan;

/**
 * Holds every menu HotSpot for the lifetime of the menu. Only the buttons currently in
 * activeButtons are painted or respond to clicks.
 */
public class Menu
{
	public Model model;
	public boolean enableTournaments = false;
	public SimpleFont font; 
	
	public static int scrWidth ;
	public static int scrHeight ;


	/**
	 * Mouse buttons
	 */
	// where the menu starts
	public HotSpot menuSpot;
	// Vector array for active buttons
	public Vector<HotSpot> activeButtons;
	// simple centered buttons
	public static int scrCenter = JaltaroApplet.WIDTH / 2;
	/**
	 * scrCenter and thirdHeight are static and first take their values when the class loads.
	 * resizeMenu recomputes both from the current applet size, so positions derived from them are
	 * only current after it runs.
	 */
	public static int thirdHeight = JaltaroApplet.HEIGHT / 3;
	/**
	 * Width of the large buttons. It also sets the step between track choice buttons, which
	 * resizeMenu lays edge to edge starting 2 * bigbuttonWidth left of centre.
	 */
	public static int bigbuttonWidth = 200;
	int bigbuttonHeight = 150;
	/**
	 * Gap between paired buttons. For localGame and networkGame it is split evenly either side of
	 * centre. With WIDTH 800, localGame spans x 170 to 370 and networkGame starts at 430, a 60 px
	 * gap.
	 */
	int buttonSpacing = 60;
	
	int defaultWidth = 80;
	int defaultHeight = 60;
	
	// smaller obscurely placed buttons
	int smallbuttonWidth = 200;
	int smallbuttonHeight = 128;
	/**
	 * Side of the square back button, in pixels.
	 */
	private int squareButtonwh = 128;
	/**
	 * Side of the two screen-size buttons. resizeMenu packs them side by side into the
	 * bottom-right corner.
	 */
	private int smallSquareButtonwh = 64;


	// Player name/car choice
	public HotSpot[] playerNameButton;
	public HotSpot[] playerCarButton;
	
	/**
	 * True while soundsOnOffButton shows its second (muted) image. Each swapImage call is paired
	 * with a flip of this flag, so the icon and the flag never disagree.
	 */
	private boolean soundIconSwapped = false;
	/**
	 * Begin buttons section
	 */
	// button to main menu to local/tournament select
	public HotSpot localGameButton;
	
	// button on local menu for 1 player
	public HotSpot onePlayerButton;
	// button on local menu for 2 player
	public HotSpot twoPlayerButton;
	
	
	// button on local menu to settings menu 
	public HotSpot localSettingsButton;
	
	
	/**
	 * begin PreRace Menu controls
	 */
	public HotSpot chooseCarPlayerOneRightButton;
	public HotSpot chooseCarPlayerOneLeftButton;
	public HotSpot chooseCarPlayerTwoRightButton;
	public HotSpot chooseCarPlayerTwoLeftButton;
	public HotSpot trackChoiceButtonRight;
	public HotSpot trackChoiceButtonLeft;
	/**
	 * One HotSpot per visible track slot, sized from trackSelector.numSelectionsShown. Its labels
	 * come from the track list at trackSelector.offset + slot index.
	 */
	public HotSpot[] trackChoice;
	// turn sounds on/off
	public HotSpot soundsOnOffButton;
	/**
	 * begin RacingResults Menu controls
	 */
	public HotSpot restartRaceButton;
			
	/**
	 * Supplies the visible window over the track list (offset, numSelectionsShown, arrow flags).
	 * It is replaced in the constructor after loadLocalPreRaceMenu has used the first instance.
	 */
	TrackSelection trackSelector;
	
	public HotSpot startRaceButton;
	
	
	/**
	 * begin online player menu controls
	 */
	public HotSpot networkGameButton;
	public HotSpot networkSettingsButton;
	/**
	 * begin online tournament menu controls
	 */
	public HotSpot tournamentButton;
	public HotSpot singleRaceButton;
	/**
	 * begin online race result menu controls
	 */
	public HotSpot realRaceButton;
	public HotSpot playRaceButton;
	public HotSpot privateRaceButton;
	/**
	 * begin option menu button object assignment
	 */
	public HotSpot settingsButton;
	/**
	 * begin other buttons controls
	 */
	public HotSpot carColorButton;
	public HotSpot assignControlsPlayerOneButton;
	public HotSpot assignControlsPlayerTwoButton;
	public HotSpot resetSettingsButton;
	public HotSpot saveSettingsButton;
	// screen size buttons
	public HotSpot screenSizeLarger;
	public HotSpot screenSizeSmaller;
	// sound on/off buttons
	public HotSpot soundButton;
	public HotSpot backButton;
	/**
	 * menu filmstrip
	 */
	public Vector<HotSpot> filmstrip;
	/**
	 * End of buttons section
	 */
	
	
	// empty key image for setting keyboard controls
	public Image emptyKey;
	
	// empty keys height and width
	public int emptyKeyWidth;
	public int emptyKeyHeight;
	
	
	// empty key image start positions x & y
	public int emptyKeyP1PositionX;
	public int emptyKeyP1PositionY;
	
	public int emptyKeyP2PositionX;
	public int emptyKeyP2PositionY;
	
	// background image
	public Image background;
	/**
	 * LOGO 
	 */
	public Image logo;
	
	
	public int logoWidth;
	public int logoHeight;
	// xy location for background scrolling
	public int backgrndScrollerX = 0;
	public int backgrndScrollerY = 0;
	
	// background image width
	public int backgrndWidth;
	public int backgrndHeight;
	
	private SoundMan sm;
	
	public ResultsScreen results;
	
	/**
	 * The two volume sliders. They are painted only on the settings screen and only when a
	 * SoundMan exists. mouseMoved pushes their amounts into the SoundMan.
	 */
	private Slider slider_effects, slider_player;
	
	// main menu constructor
	public Menu(ImageLoader il, SimpleFont font, SoundMan sm)
	{
		Console.print("Load Menu");
		// Must exist before loadStartMenu, which adds the first two buttons straight into it.
		activeButtons = new Vector<HotSpot>();
		
		// This happens for all states, we need the buttons and stuff. 
		Console.print("Load Menu BackGround");
		// Loads the background and logo and caches their sizes, which the scrolling, tiling and
		// logo placement use later.
		loadMenuBackGroundAndLogo(il);
		
		Console.print("Load StartMenu");
		// Besides creating its buttons, this leaves networkGame and localGame in activeButtons, so
		// the start screen is clickable right after construction.
		loadStartMenu(il);
		Console.print("Load LocalMenu");
		loadLocalMenu(il);
		Console.print("Load SettingsMenu");
		loadSettingsMenu(il);
		Console.print("Load PreRace Menu");
		loadLocalPreRaceMenu(il);
		Console.print("Load RaceResult Menu");
		loadRaceResultsMenu(il);
		
		Console.print("Load Sounds if sm !null");
		// When no SoundMan is given, sm stays null. Every sound, mute and slider path below checks
		// for null before using it.
		if(sm != null)
		{
			this.sm = sm;
		}
		
		// The parameter shadows the field. Passing null leaves this.font at its default of null.
		if(font == null)
		{
			Console.print("no font for menu!");
		}else
		{
			this.font = font;
		}
		
		Console.print("ACTIVATE TRACKCHOICE");
		
		Track track = new Track();
		// A fresh selector replaces the one created in loadLocalPreRaceMenu. getTrackChoices then
		// fills its name lists from the Track, for the selection screen to index.
		trackSelector = new TrackSelection();
		
		trackSelector.getTrackChoices(track);
		// Runs last because it positions every HotSpot created by the load methods above.
		resizeMenu();
		
	}// end Menu()
	
	/**
	 * Load menu background
	 * @param il
	 */
	public void loadMenuBackGroundAndLogo(ImageLoader il)
	{
		// background image for menu
		background = (il.getImage("/background/bg.png"));
		// save image width and height
		backgrndHeight = background.getHeight(null);
		// Cached for scrollBackGround's wrap-around. AWT's getWidth and getHeight return -1 while
		// the image size is not yet known.
		backgrndWidth = background.getWidth(null);
		// get logo
		logo = (il.getImage("/extras/logo.png"));
		// Logo size is cached so drawLogo can centre the logo horizontally.
		logoHeight = logo.getHeight(null);
		logoWidth = logo.getWidth(null);
	}
	/**
	 * Load Startmenu buttons and images on MouseOver
	 * @param il
	 */
	public void loadStartMenu(ImageLoader il)
	{
		localGameButton = new HotSpot();
		// Slot 1 holds the normal image for a HotSpot. Only the sound toggle also loads a slot 2
		// image.
		localGameButton.setImage(il.getImage("/buttons/localGame_default.png"), 1);
		localGameButton.setSize(bigbuttonWidth, bigbuttonHeight);
		localGameButton.setName("localGame");

		networkGameButton = new HotSpot();
		networkGameButton.setImage(il.getImage("/buttons/netGame_default.png"), 1);
		networkGameButton.setSize(bigbuttonWidth, bigbuttonHeight);
		networkGameButton.setName("networkGame");
		
		// Only these two are activated here. The sound button joins the list only through the
		// activate methods.
		activeButtons.add(networkGameButton);
		activeButtons.add(localGameButton);
		
		
		// The screen-size buttons are created and positioned, but no activate method in this class
		// adds them to activeButtons.
		screenSizeLarger = new HotSpot();
		screenSizeLarger.setImage(il.getImage("/buttons/screenbigF6_default.png"), 1);
		screenSizeLarger.setSize(smallSquareButtonwh, smallSquareButtonwh);
		screenSizeLarger.setName("larger");
		
		
		screenSizeSmaller = new HotSpot();
		screenSizeSmaller.setImage(il.getImage("/buttons/screensmallF5_default.png"), 1);
		screenSizeSmaller.setSize(smallSquareButtonwh, smallSquareButtonwh);
		screenSizeSmaller.setName("smaller");
		
		
		soundsOnOffButton = new HotSpot();
		// The two images give swapImage something to toggle between. Slot 1 is the sound-on icon
		// shown at start, slot 2 the muted one.
		soundsOnOffButton.setImage(il.getImage("/buttons/nuotti_green_music_on.png"), 1);
		soundsOnOffButton.setImage(il.getImage("/buttons/nuotti_red_music_off.png"), 2);
		soundsOnOffButton.setSize(30, 30);
		soundsOnOffButton.setName("mute");
		
		// Both sliders share the same track and knob images and differ only in their first
		// constructor argument.
		slider_effects = new Slider(200,30,100,0,il.getImage("/buttons/settings/slaideri_feideri_pohja.png"),
										il.getImage("/buttons/settings/slaideri_feideri_fader_button.png"), 200);
		slider_player = new Slider(400,30,100,0,il.getImage("/buttons/settings/slaideri_feideri_pohja.png"),
				il.getImage("/buttons/settings/slaideri_feideri_fader_button.png"), 200);

	}
	/**
	 * Load local menu Buttons
	 * @param il
	 */
	public void loadLocalMenu(ImageLoader il)
	{
		// Buttons for the local game screen. Their names are the keys that doMouseClick matches
		// on.
		onePlayerButton = new HotSpot();
		onePlayerButton.setImage(il.getImage("/buttons/localmenu/OnePlayer_default.png"),1);
		onePlayerButton.setSize(bigbuttonWidth, bigbuttonHeight);
		onePlayerButton.setName("onePlayerGame");
		
		twoPlayerButton = new HotSpot();
		twoPlayerButton.setImage(il.getImage("/buttons/localmenu/TwoPlayer_default.png"),1);
		twoPlayerButton.setSize(bigbuttonWidth, bigbuttonHeight);
		twoPlayerButton.setName("twoPlayerGame");
		
		localSettingsButton = new HotSpot();
		localSettingsButton.setImage(il.getImage("/buttons/localmenu/settings_default.png"), 1);
		localSettingsButton.setSize(smallbuttonWidth, smallbuttonHeight);
		localSettingsButton.setName("localSettings");
		
		
		// One back button is shared by the settings, track selection and results screens; only its
		// membership in activeButtons changes.
		backButton = new HotSpot();
		backButton.setImage(il.getImage("/buttons/backArrow_default.png"), 1);
		backButton.setSize(squareButtonwh, squareButtonwh);
		backButton.setName("back");
	}
	/**
	 * Load Settings menu Buttons
	 * @param il
	 */
	public void loadSettingsMenu(ImageLoader il)
	{
		assignControlsPlayerOneButton = new HotSpot();
		assignControlsPlayerOneButton.setImage(il.getImage("/buttons/settings/controlsP1_default.png"), 1);
		assignControlsPlayerOneButton.setSize(smallbuttonWidth, smallbuttonHeight);
		assignControlsPlayerOneButton.setName("controlsP1");
		
		assignControlsPlayerTwoButton = new HotSpot();
		assignControlsPlayerTwoButton.setImage(il.getImage("/buttons/settings/controlsP2_default.png"), 1);
		assignControlsPlayerTwoButton.setSize(smallbuttonWidth, smallbuttonHeight);
		assignControlsPlayerTwoButton.setName("controlsP2");
		
		resetSettingsButton = new HotSpot();
		resetSettingsButton.setImage(il.getImage("/buttons/settings/reset_default.png"), 1);
		resetSettingsButton.setSize(smallbuttonWidth, smallbuttonHeight);
		resetSettingsButton.setName("resetSettings");
		
		saveSettingsButton = new HotSpot();
		saveSettingsButton.setImage(il.getImage("/buttons/settings/saveSettings_default.png"), 1);
		saveSettingsButton.setSize(smallbuttonWidth, smallbuttonHeight);
		saveSettingsButton.setName("saveSettings");
		
		// The blank key tile is drawn eight times by drawControls. Its size also sets the key
		// positions computed in resizeMenu.
		emptyKey = il.getImage("/buttons/blankbuttons/blank_key.png");
		emptyKeyHeight = emptyKey.getHeight(null);
		emptyKeyWidth = emptyKey.getWidth(null);
		
		
	}
	/**
	 * load race result menu Buttons
	 * @param il
	 */
	public void loadRaceResultsMenu(ImageLoader il)
	{
		restartRaceButton = new HotSpot();
		// The only button created specifically for the race results screen; the back button is
		// shared with other screens.
		restartRaceButton.setImage(il.getImage("/buttons/localmenu/playAgain_default.png"), 1);
		restartRaceButton.setSize(bigbuttonWidth, bigbuttonHeight);
		restartRaceButton.setName("restart");
	}
	/**
	 * load pre race menu Buttons
	 * @param il
	 */
	public void loadLocalPreRaceMenu(ImageLoader il)
	{
		// The selector is created first so numSelectionsShown is known when the trackChoice array
		// is sized below.
		trackSelector = new TrackSelection();
			
		
		Console.print("need reload for menu at some point to get players?!");
		
		
		// left arrow
		trackChoiceButtonLeft = new HotSpot();
		trackChoiceButtonLeft.setImage(il.getImage("/buttons/button_left_default.png"), 1);
		trackChoiceButtonLeft.setSize(defaultWidth, defaultHeight);
		trackChoiceButtonLeft.setName("left");
				
		// right arrow
		trackChoiceButtonRight = new HotSpot();
		trackChoiceButtonRight.setImage(il.getImage("/buttons/button_right_default.png"), 1);
		trackChoiceButtonRight.setSize(defaultWidth, defaultHeight);
		trackChoiceButtonRight.setName("right");
		
		// One slot per visible track; the loop fills each with a blank base image for the track
		// name drawn on top.
		trackChoice = new HotSpot[trackSelector.numSelectionsShown];
		
		for(int i = 0; i < trackSelector.numSelectionsShown; i++)
		{
			trackChoice[i] = new HotSpot();
			trackChoice[i].setImage(il.getImage("/buttons/blankbuttons/button_blue_base_default.png"),1);
			trackChoice[i].setSize(bigbuttonWidth, bigbuttonHeight);
			// doMouseClick recovers the slot by reading the single character at index 5, right
			// after "track". For example, "track3" gives 3. This only holds while slot indices
			// stay below 10.
			trackChoice[i].setName("track" + i);			
		}

	}
	// methods to refresh buttons to screens if needed.
	
	/**
	 * Main menu buttons activation
	 */
	public void activateStartMenu()
	{
		// Appends without clearing. Callers clear the list first, or drawMenu calls this only when
		// the list is empty; otherwise buttons would be added twice.
		activeButtons.add(networkGameButton);
		activeButtons.add(localGameButton);
		if(sm != null)
			activeButtons.add(soundsOnOffButton);
		
	}
	/**
	 * local menu activation
	 */
	public void activateLocalMenu()
	{
		// Like the other activate methods except activateLocalPreRaceMenu, this appends without
		// clearing, so callers empty activeButtons first.
		activeButtons.add(onePlayerButton);
		activeButtons.add(twoPlayerButton);
		activeButtons.add(localSettingsButton);
		if(sm != null)
			activeButtons.add(soundsOnOffButton);
	}
	/**
	 * activate Results menu buttons
	 */
	public void activateRaceResultsMenu()
	{
		// Appends the back and play-again buttons without clearing; doMouseClick's results case
		// matches them by the names "back" and "restart".
		activeButtons.add(backButton);
		activeButtons.add(restartRaceButton);
	}
	/**
	 * activate prerace menu buttons
	 */
	public void activateLocalPreRaceMenu()
	{
		// Unlike the other activate methods, this one clears the list itself, so it can be called
		// from any screen.
		activeButtons.removeAllElements();
		
		for(int i = 0; i< trackSelector.numSelectionsShown; i++)
		{
			activeButtons.add(trackChoice[i]);
			Console.print("adding trackchoice buttons: " + i);
		}
		
		// Arrows are added only when the selector reports more tracks beyond the visible window on
		// that side.
		if(trackSelector.leftArrow)
			activeButtons.add(trackChoiceButtonLeft);
		
		if(trackSelector.rightArrow)
		{
			activeButtons.add(trackChoiceButtonRight);
			Console.print("right arrow should be visible");
		}

		if(sm != null)
			activeButtons.add(soundsOnOffButton);
		
		// The back button is added last. refreshTrackSelection rebuilds the same list without it.
		activeButtons.add(backButton);
		Console.print("activate, buttons size now: " + activeButtons.size());
	}
	/**
	 * rebuild the track selection buttons, without the back button
	 */
	public void refreshTrackSelection()
	{
		
		
		// Rebuilds the same list as activateLocalPreRaceMenu, minus the back button. After a left
		// or right scroll, or a resize on this screen, back is no longer in activeButtons.
		activeButtons.removeAllElements();
		
		for(int i = 0; i< trackSelector.numSelectionsShown; i++)
		{
			activeButtons.add(trackChoice[i]);
		}
		
		if(trackSelector.leftArrow)
			activeButtons.add(trackChoiceButtonLeft);
		
		if(trackSelector.rightArrow)
			activeButtons.add(trackChoiceButtonRight);

		if(sm != null)
			activeButtons.add(soundsOnOffButton);
	}
	/**
	 * activate Settings menu buttons
	 */
	public void activateSettingsMenu()
	{
		activeButtons.add(assignControlsPlayerTwoButton);
		activeButtons.add(assignControlsPlayerOneButton);
		activeButtons.add(backButton);
		if(sm != null)
			activeButtons.add(soundsOnOffButton);
		
	}
	
	public void resizeMenu()
	{
		// Re-reads the applet size so every position below follows the current window.
		scrCenter = JaltaroApplet.WIDTH / 2;
		thirdHeight = JaltaroApplet.HEIGHT/3;
		
		// With WIDTH 800 and HEIGHT 600, scrCenter is 400 and thirdHeight 200. localGame lands at
		// (170, 200) and networkGame at (430, 200).
		localGameButton.setPosition( scrCenter - buttonSpacing / 2 - bigbuttonWidth, thirdHeight);
		networkGameButton.setPosition( scrCenter + buttonSpacing / 2, thirdHeight);
		
		backButton.setPosition( 0 + buttonSpacing / 2, 0 + buttonSpacing / 2);
		
		// With WIDTH 800 and HEIGHT 600, larger sits at (672, 536) and smaller at (736, 536),
		// filling the corner.
		screenSizeLarger.setPosition( JaltaroApplet.WIDTH - 2 * smallSquareButtonwh, JaltaroApplet.HEIGHT - smallSquareButtonwh);
		screenSizeSmaller.setPosition( JaltaroApplet.WIDTH - smallSquareButtonwh, JaltaroApplet.HEIGHT - smallSquareButtonwh);
		
		// These use the full buttonSpacing on each side, so the gap between the two is 120 px,
		// twice the start screen's gap.
		onePlayerButton.setPosition( scrCenter - buttonSpacing - bigbuttonWidth, thirdHeight);
		twoPlayerButton.setPosition( scrCenter + buttonSpacing, thirdHeight);
		
		// Centred horizontally: its left edge is half a small button left of centre.
		localSettingsButton.setPosition( scrCenter - smallbuttonWidth / 2, thirdHeight * 2);
		saveSettingsButton.setPosition( scrCenter + buttonSpacing, thirdHeight * 2);
		resetSettingsButton.setPosition( scrCenter - buttonSpacing - smallbuttonWidth, thirdHeight * 2);
		
		assignControlsPlayerTwoButton.setPosition( scrCenter + buttonSpacing, thirdHeight);
		assignControlsPlayerOneButton.setPosition( scrCenter - buttonSpacing - smallbuttonWidth, thirdHeight);
		
		// These X values are the centre of each player's key cluster, not a left edge.
		// drawControls subtracts half a key width when drawing.
		emptyKeyP1PositionX = scrCenter - buttonSpacing  - smallbuttonWidth/2;
		emptyKeyP1PositionY = (JaltaroApplet.HEIGHT / 2 + emptyKeyHeight);
		
		emptyKeyP2PositionX = scrCenter + buttonSpacing + smallbuttonWidth/2;
		emptyKeyP2PositionY = (JaltaroApplet.HEIGHT / 2 + emptyKeyHeight);
		
		// Fixed 50 px from the right edge and 20 px from the top, independent of the other layout
		// values.
		soundsOnOffButton.setPosition(JaltaroApplet.WIDTH - 50, 20);
		
		// Centred horizontally on the lower third, like the local settings button.
		restartRaceButton.setPosition( scrCenter - bigbuttonWidth / 2, thirdHeight * 2);
		
		// track choice setting or pre race. 
		if(Engine.state == EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION)
		{
			// Rebuilds activeButtons only while the selection screen is showing, so resizing on
			// other screens leaves their lists untouched.
			refreshTrackSelection();
		}
		
		// place the track choice buttons
			int choicestartX = (scrCenter -  2 * bigbuttonWidth);
			int choiceendX = 0;
			
			// If trackChoice is null, choiceendX stays 0 and the right arrow is placed at x 0.
			if(trackChoice != null)
			{	
				// set the buttons to right places
				
				for(int i = 0; i< trackSelector.numSelectionsShown; i++)
				{
					trackChoice[i].setPosition(choicestartX, 2* thirdHeight);
					choicestartX += bigbuttonWidth;
					choiceendX = choicestartX;
				}
			}
			
			// Reset, because the loop advanced choicestartX to the right edge. The left arrow sits
			// one default button width before the first slot, at -80 in the example above.
			choicestartX = (scrCenter -  2 * bigbuttonWidth);
		
			trackChoiceButtonLeft.setPosition(  choicestartX - defaultWidth, 2*thirdHeight );
			trackChoiceButtonRight.setPosition( choiceendX , 2*thirdHeight);
		
			Console.print("buttonleftX: " + (choicestartX - defaultWidth) + ", rightx: " + choiceendX);
		
	}
	
	/**
	 * Paints in back-to-front order: tiled background, logo, active buttons, the extras for the
	 * current state, then the mute icon check.
	 */
	public void drawMenu(Graphics g)
	{
		// draw backGround
		drawBackGround(g);
		//draw LOGO
		
		drawLogo(g);
		// draw active buttons
		try{
			// Indexed access is used here rather than an iterator, so a list changed by the input
			// handlers between frames does not throw ConcurrentModificationException.
			for( int i = 0; i < activeButtons.size(); i++)
			{
				if(activeButtons.elementAt(i) != null)
				{
					activeButtons.elementAt(i).paint(g);
				}
			}

		}catch(NullPointerException ee)
		{
			Console.print("null pointer?? " + ee);
		}
		
		// start menu or local menu
		if( 
			(Engine.state == EngineState.STATE_MAIN_MENU)
			|| 
			(Engine.state == EngineState.STATE_LOCAL_GAME_MENU)	
			)
		{
			// draw controls
			drawControls(g);
			
			// Refills the list for these two screens when it is empty, e.g. if the state was set
			// here by code that did not activate buttons.
			if(activeButtons.size() == 0)
			{
				if(Engine.state == EngineState.STATE_MAIN_MENU)
					activateStartMenu();
				if(Engine.state == EngineState.STATE_LOCAL_GAME_MENU)
					activateLocalMenu();
			}
		
		}
		
		// settings menu
		if(Engine.state == EngineState.STATE_LOCAL_SETTINGS)
		{
			// Sliders are drawn only when a SoundMan exists, matching mouseMoved, which only
			// applies slider values in that case.
			if(sm != null)
			{				
				slider_effects.paint(g);
				slider_player.paint(g);
			}
			
			drawControls(g);
			
		}
		
		// track selection
		if(Engine.state == EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION)
		{
			// Each slot's label is the track name at offset + slot, centred on the button. With
			// offset 2, slot 1 shows trackNames element 3.
			for( int trackIndex = 0; trackIndex < trackSelector.numSelectionsShown; trackIndex++)
			{
				Point xy = trackChoice[trackIndex].getPosition();
				Point size = trackChoice[trackIndex].getSize();
				font.PrintString(g,
								xy.x + size.x / 2,xy.y + size.y / 2,
								trackSelector.trackNames.elementAt(trackSelector.offset + trackIndex),
								SimpleFont.HCENTER, SimpleFont.BOTTOM);
			}

		}
		// race results
		if(Engine.state == EngineState.STATE_RACE_RESULTS)
		{
			// results is a public field set from outside this class. Until it is assigned, the
			// results screen shows only its buttons.
			if(results == null)
			{
				Console.print("results is null!");
			}else{
				results.drawResults(g);
			}
		}

		// Reconciles the icon with SoundMan when mute was changed outside mute(). The flag ensures
		// swapImage runs once per change, not once per frame.
		if(sm != null)
		{
			if(sm.getMute() && !soundIconSwapped)
			{
				soundsOnOffButton.swapImage();
				soundIconSwapped = true;
			}
			else if(!sm.getMute() && soundIconSwapped)
			{
				soundsOnOffButton.swapImage();
				soundIconSwapped = false;
			}
		}
			
	}
	
	/**
	 * Draws two four-key clusters shaped like arrow keys, one per player, each with its bound
	 * character centred on a blank key. With key size 40, centre x 200 and y 340: up is at (180,
	 * 340), and the row below at y 380 holds left at 140, down at 180 and right at 220.
	 */
	public void drawControls(Graphics g)
	{
		/*
		 * draw keys for player one controls
		 */
		
		
		// up buttons
		g.drawImage(emptyKey, emptyKeyP1PositionX - emptyKeyWidth/2, emptyKeyP1PositionY, null);
		font.PrintChar(g, emptyKeyP1PositionX, emptyKeyP1PositionY + emptyKeyHeight / 2, 
				ControlInterface.P1_UP, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
		
		// down buttons
		g.drawImage(emptyKey, emptyKeyP1PositionX -emptyKeyWidth/2, emptyKeyP1PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP1PositionX,emptyKeyP1PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P1_DOWN, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
		
		// left buttons
		g.drawImage(emptyKey, emptyKeyP1PositionX -emptyKeyWidth/2 - emptyKeyWidth, emptyKeyP1PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP1PositionX - emptyKeyWidth,emptyKeyP1PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P1_LEFT, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
		
		// right buttons
		g.drawImage(emptyKey, emptyKeyP1PositionX -emptyKeyWidth/2 + emptyKeyWidth, emptyKeyP1PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP1PositionX + emptyKeyWidth,emptyKeyP1PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P1_RIGHT, SimpleFont.HCENTER, SimpleFont.VCENTER);
		/*
		 * draw keys for player two controls
		 */
		
		// up buttons
		g.drawImage(emptyKey, emptyKeyP2PositionX - emptyKeyWidth/2, emptyKeyP2PositionY, null);
		font.PrintChar(g, emptyKeyP2PositionX, emptyKeyP2PositionY + emptyKeyHeight / 2, 
				ControlInterface.P2_UP, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
		// down buttons
		g.drawImage(emptyKey, emptyKeyP2PositionX -emptyKeyWidth/2, emptyKeyP2PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP2PositionX, emptyKeyP2PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P2_DOWN, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
		// left buttons
		g.drawImage(emptyKey, emptyKeyP2PositionX -emptyKeyWidth/2 - emptyKeyWidth,
								emptyKeyP2PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP2PositionX - emptyKeyWidth,emptyKeyP2PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P2_LEFT, SimpleFont.HCENTER, SimpleFont.VCENTER);
		// right buttons
		g.drawImage(emptyKey, emptyKeyP2PositionX -emptyKeyWidth/2 + emptyKeyWidth, emptyKeyP2PositionY + emptyKeyHeight, null);
		font.PrintChar(g, emptyKeyP2PositionX + emptyKeyWidth,emptyKeyP2PositionY + emptyKeyHeight + emptyKeyHeight / 2,
								ControlInterface.P2_RIGHT, SimpleFont.HCENTER, SimpleFont.VCENTER);
		
	}
	
	/**
	 * Moves the tiled background against the given vector at 1.5 times its size. The compound
	 * assignment truncates the result back to int.
	 */
	public void scrollBackGround(Vector2 vec)
	{
		// A step larger than one full tile on either axis is ignored entirely.
		if(vec.getX() > backgrndWidth || vec.getY() > backgrndHeight)
		{
			return;
		}
		if(vec.getX() < -backgrndWidth || vec.getY() < - backgrndHeight)
		{
			return;
		}
		
		
		backgrndScrollerX -= vec.getX() * 1.5; 
		backgrndScrollerY -= vec.getY() * 1.5; 
		
		// Keeps each offset within one tile of zero. For example, with width 256, X 250 and vec x
		// -10, X becomes 265 and wraps to 9.
		if(backgrndScrollerX > backgrndWidth)
		{
			backgrndScrollerX -= backgrndWidth;
		}
		if(backgrndScrollerY > backgrndHeight)
		{
			backgrndScrollerY -= backgrndHeight;
		}
		
		if(backgrndScrollerX < -backgrndWidth)
		{
			backgrndScrollerX += backgrndWidth;
		}
		if(backgrndScrollerY < -backgrndHeight)
		{
			backgrndScrollerY += backgrndHeight;
		}	
	}
	
	public void drawLogo(Graphics g)
	{
		// Centred horizontally. The top sits a quarter of thirdHeight down, e.g. 50 px when HEIGHT
		// is 600.
		int startLogoX = (JaltaroApplet.WIDTH / 2) - logoWidth / 2;
		int startLogoY = (thirdHeight / 4);
		
		g.drawImage(logo, startLogoX, startLogoY, null);
	}
	
	/**
	 * Tiles the background over the whole screen, shifted by the scroll offsets.
	 */
	public void drawBackGround(Graphics g)
	{
		// draw background here
		int tileW = background.getWidth(null);
		int tileH = background.getHeight(null);

		// Loops start at -1 and run two tiles past the screen size, so an offset of up to one tile
		// either way still leaves no gap. With WIDTH 800 and tile width 256, columns -1 to 4 are
		// drawn.
		for (int i = -1; i < (JaltaroApplet.WIDTH / tileW) + 2; i++)
		{
			for (int j = -1; j < (JaltaroApplet.HEIGHT / tileH) + 2; j++)
			{
				g.drawImage(background, tileW * i + backgrndScrollerX, 
						tileH * j + backgrndScrollerY, null);
			}
		}
	}
	
	/**
	 * update mouse-over state of the active buttons and start slider dragging.
	 * @param evt
	 */
	public void menuMouseAndButtonGraphics(MouseEvent evt)
	{
		// mouse position
		int curX = evt.getX();
		// Updates hover state for every active button. On the settings screen the press
		// coordinates are also offered to both sliders so a drag can begin.
		int curY = evt.getY();
		
		for(int i = 0; i < activeButtons.size(); i ++)
			activeButtons.elementAt(i).checkMouseOver(curX, curY);
		
		if(Engine.state == EngineState.STATE_LOCAL_SETTINGS)
		{
			slider_effects.startDrag(curX, curY);
			slider_player.startDrag(curX, curY);
		}
		
	}
	
	public void mouseReleased(MouseEvent evt)
	{
		// Drags end only when a SoundMan exists, the same condition under which mouseMoved applies
		// slider values. Releasing the effects slider plays the click sound at its new level.
		if (sm != null){
			if(slider_effects.isDragging()){
			sm.playSound("plik");
			slider_effects.stopDrag();
			}
			if(slider_player.isDragging()){
				slider_player.stopDrag();
			}
		}
		// Button actions fire on release; mouseClicked is left empty, so each click is handled
		// once.
		this.doMouseClick(evt);
	}

	public void mouseClicked(MouseEvent evt)
	{
	}

	/**
	 * Hit-tests the active buttons for the current state and acts on the first left-button hit by
	 * its name. The equality tests use ==, which matches only the same String instance. The
	 * literal names set in this class are interned, so they match the literals here.
	 */
	public void doMouseClick(MouseEvent evt)
	{
		// mouse position
		int curX = evt.getX();
		int curY = evt.getY();
		
		//run through activated buttons list. 
		Iterator<HotSpot> i = activeButtons.iterator();
		// The iterator was taken before any case runs. Cases that empty or refill activeButtons
		// mid-loop make the next next() call on Vector's fail-fast iterator throw
		// ConcurrentModificationException. Each catch block therefore ends the loop once the
		// screen has changed.
		switch(Engine.state)
		{
		case EngineState.STATE_MAIN_MENU: // start menu
			try{
				while(i.hasNext())
				{					
					HotSpot hs = i.next();
					//  found what it is over?
					if(hs.checkMouseOver(curX, curY))
					{
						hs.setMousePressed();
						if(evt.getButton() == MouseEvent.BUTTON1)
						{
							if(hs.name == "mute")
								Menu.this.mute();
							
							if(hs.name == "localGame")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// Switches to the local game screen and swaps in its buttons; the
								// list change ends this loop through the catch below.
								Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
								// empty active buttons
								activeButtons.removeAllElements();
								// then we need to activate local buttons
								activateLocalMenu();
							}
							if(hs.name == "netGame")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								Engine.state = EngineState.STATE_MULTIPLAYER_LOBBY;
							}
						}
					}
				}	
			}catch (ConcurrentModificationException noBode){
				
				// just don't care.
			}
			
			// end start menu state
			break;
		// Refills the button list if it is empty when a click arrives on this screen.
		case EngineState.STATE_LOCAL_GAME_MENU: // local menu
			Console.print("state local game");
			// buttons may be missing here
			if(activeButtons.size() == 0)
				activateLocalMenu();
			
			try{
				while(i.hasNext())
				{					
					HotSpot hs = i.next();
					//  found what it is over?
					if(hs.checkMouseOver(curX, curY))
					{
						hs.setMousePressed();
						if(evt.getButton() == MouseEvent.BUTTON1)
						{
							if(hs.name == "mute")
								Menu.this.mute();
							
							if(hs.name == "onePlayerGame")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// go to prerace menu
								Console.print("state_local_num_players clicked");
								
								//1 player
								Engine.numPlayers = 1;
								
								// activate prerace menu buttons
								activateLocalPreRaceMenu();
								
								// change state to prerace menu
								Engine.state = EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION;
								continue;
							}
							if(hs.name == "twoPlayerGame")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// go to prerace menu
								Console.print("state_local_num_players clicked");
								
								//2 players
								Engine.numPlayers = 2;
								// activate prerace menu buttons
								activateLocalPreRaceMenu();
								
								// change state to prerace menu
								Engine.state = EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION;
								continue;
							}
							
							
							if(hs.name == "back")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								Console.print("back");
								
								Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
								activeButtons.removeAllElements();
								activateStartMenu();
								continue;
							}
							if(hs.name == "localSettings")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// Switches to the settings screen and replaces the local menu
								// buttons with the settings buttons.
								Engine.state = EngineState.STATE_LOCAL_SETTINGS;
								// empty active buttons
								activeButtons.removeAllElements();
								// then we need to activate settings buttons
								activateSettingsMenu();
							}
						}
					}
				}
			}catch (ConcurrentModificationException noBode){
				// just don't care.
			}
			
			break;
		case EngineState.STATE_LOCAL_SETTINGS: // settings menu
			try{
				while(i.hasNext())
				{
					HotSpot hs = i.next();
					
					if(hs.checkMouseOver(curX, curY))
					{
						hs.setMousePressed();
						if(evt.getButton() == MouseEvent.BUTTON1)
						{
							if(hs.name == "mute")
								Menu.this.mute();
							
							if(hs.name == "back")
							{
								// go back to local menu
								Console.print("back");
								if (sm != null){
									sm.playSound("plik");
								}
								// Returns to the local game screen, clearing the settings buttons
								// and reactivating the local menu.
								Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
							
								// empty active buttons
								activeButtons.removeAllElements();
								// then we need to activate local buttons
								activateLocalMenu();
							}
						}
					}
				}

			}catch (ConcurrentModificationException noBode){
				// just don't care.
			}

			
			break;
		case EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION: // track selection
			// choose one of the tracks to play on
			try{
				Console.print("state_local_trackselect_mouseclicked");
				
				while(i.hasNext())
				{
					HotSpot hs = i.next();
					
					if(hs.checkMouseOver(curX, curY))
					{						
						Console.print("found button:" + hs.name);
						hs.setMousePressed();
						if(evt.getButton() == MouseEvent.BUTTON1)
						{							
							if(hs.name == "mute")
								Menu.this.mute();
							
							
							// Track slots are matched by substring because their names are built
							// at runtime as "track" plus a digit.
							if(hs.name.contains("track"))
							{
								// valinnan indeksi talteen
								if (sm != null){
									sm.playSound("plik");
								}
								// button index is the digit after "track"
								char c = hs.name.charAt(5);
								String num = String.valueOf(c);
								int numberVal = Integer.parseInt(num);
								
								Console.print("track button " + numberVal + ", offset " + trackSelector.offset);
								
								try{
									// Maps the slot to the full track list through the scroll
									// offset, e.g. slot 1 at offset 2 selects element 3. An index
									// out of range is caught and selectedTrack keeps its previous
									// value.
									TrackSelection.selectedTrack = trackSelector.trackNamesWithExtensions.elementAt(numberVal + trackSelector.offset);
								}catch(Exception e){
									Console.print("no track??");
								}
								
								if(TrackSelection.selectedTrack == null)
									Console.print("null selectedTrack");
								
								if(trackSelector.trackNamesWithExtensions == null)
									Console.print("null selectedTrack");
								
								Console.print("selected track name " + TrackSelection.selectedTrack);
								
								// start playing
								Engine.nullModel();
								Engine.state = EngineState.STATE_LOADING_TRACK;
								// empty active buttons
								activeButtons.removeAllElements();
								
							}
			
							if(hs.name == "left")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// Shifts the visible window, then rebuilds the list so slot labels
								// and arrow visibility match the new offset.
								trackSelector.moveLeft();
								refreshTrackSelection();
							}
							if(hs.name == "right")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								trackSelector.moveRight();
								refreshTrackSelection();
								continue;
							}
							if(hs.name == "back")
							{
								if (sm != null){
									sm.playSound("plik");
								}
								// go back to local menu
								Console.print("back");
								// Returns to the local game screen and restores its buttons.
								Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
								activeButtons.removeAllElements();
								activateLocalMenu();
							}
						}
					}
				}
			}catch (ConcurrentModificationException noBode){
				// just don't care.
			}
			
			break;
		case EngineState.STATE_RACE_RESULTS: // race results
			try{
				while(i.hasNext())
				{
					HotSpot hs = i.next();
					
					if(hs.checkMouseOver(curX, curY))
					{
						hs.setMousePressed();
						if(evt.getButton() == MouseEvent.BUTTON1)
						{
							if(hs.name == "back")
							{
								// go back to local menu
								Console.print("back");
								
								// change state back to local menu
								Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
								
								// empty active buttons
								activeButtons.removeAllElements();
								// then we need to activate local buttons
								activateLocalMenu();
	
								// After returning to the local menu, the finished race's model is
								// cleared as well.
								Engine.nullModel();
								
							}
							if(hs.name == "restart")
							{
								Console.print("restart!");
								
								// Clears the model and sets the restart state; no buttons stay
								// active while the race restarts.
								Engine.nullModel();
								
								// start a new game
								Engine.state = EngineState.STATE_RACE_RESTART;
								
								// empty active buttons
								activeButtons.removeAllElements();
							
							}
						}
					}
				}
			}catch (ConcurrentModificationException noBode)
			{
				// just don't care.
			}
			break;
		default:
			break;
		}// end switch statement
	}
	/**
	 * Toggles SoundMan mute and swaps the icon, setting soundIconSwapped to match so drawMenu's
	 * check makes no second swap. On unmute the click sound is played after muting is lifted, so
	 * it is heard.
	 */
	public void mute(){
		if(sm != null)
		{
			if(sm.getMute())
			{
				sm.setMute(false);
				soundIconSwapped = false;
				sm.playSound("plik");
				soundsOnOffButton.swapImage();
				
			}else
			{
				sm.setMute(true);
				soundIconSwapped = true;
				soundsOnOffButton.swapImage();
			}
		}
	}

	public void mouseMoved(MouseEvent evt)
	{
		// Only the horizontal position moves a slider. Each move while dragging pushes the
		// slider's current amount straight into SoundMan.
		int curX = evt.getX();
		if(sm != null)
		{				
			if(slider_effects.isDragging()){
				slider_effects.drag(curX);
				sm.setEffectsVolume(slider_effects.getAmount());
			}
			if(slider_player.isDragging()){
				slider_player.drag(curX);
				sm.setPlayerGain(slider_player.getAmount());
			}
		}
	}
}
