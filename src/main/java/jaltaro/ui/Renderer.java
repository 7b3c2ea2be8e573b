/*
 * Draws each frame into a back buffer according to Engine.state: menus and mouse cursor, track
 * loading, the race (track, cars, start lamps, timer and player list) and race results, then
 * optional debug text. The windowed constructor presents frames by copying the offscreen image
 * onto g; the full-screen one draws into a BufferStrategy and shows it. The static resolution
 * index picks the track and car image size, and changing it reloads those images.
 * keypointX/keypointY are the screen offset added to track coordinates: centered on the screen, or
 * taken from the Camera when the track is wider than the screen. Track, car and camera objects are
 * created in STATE_LOADING_TRACK once modelLoaded is set, and race drawing uses them without null
 * checks.
 */
package jaltaro.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.ImageObserver;
import java.net.URL;

import other.AverageTimeForTask;
import other.Console;
import other.FPS;
import other.SimpleFont;

import jaltaro.engine.Engine;
import jaltaro.engine.EngineState;
import jaltaro.engine.ImageLoader;
import jaltaro.model.Model;
import jaltaro.model.Track;
import jaltaro.model.Vector2;
import jaltaro.sound.SoundMan;

/**
 main component of UI module
 menu, cars and track surface
*/

public class Renderer implements ImageObserver 
{	
	/**
	 * Index into resStr and screenRatio; 0, 1 and 2 match the RES_ constants. It is static, so
	 * every Renderer shares it.
	 */
	public static int resolution = 1;
	public static boolean showDebug = true;
	
	public static int RES_800x600 = 0;
	public static int RES_1280x720 = 1;
	public static int RES_1920x1080 = 2;
	/**
	 * These flags are consumed in the race branch of update: each one moves resolution by one
	 * step, after which it is cleared, so each request applies once.
	 */
	public static boolean trackResUp = false;
	public static boolean trackResDown = false;
	/**
	 * Set by changeTrackSize when the track's local width exceeds the screen width; while true,
	 * update takes the keypoints from the camera every race frame.
	 */
	public boolean trackLargerThanScreen = false;
	
	public static String resStr[] = {
		"800x600",
		"1280x720",
		"1920x1080"
	};
	/**
	 * Scale factors relative to a 1280-pixel width, e.g. 800/1280 = 0.625 and 1920/1280 = 1.5.
	 */
	public static double screenRatio[] = {
		800.0/1280.0,
		1280.0/1280.0,
		1920.0/1280.0
	};
	Graphics g;
	public ImageLoader myLoader;
	
	public MenuMouse myMouse;
	
	public CarGraphics cars;
	public Menu menu;
	public TrackGraphics trackG;
	public Model renderModel;
	/**
	 * Created during track loading to follow the first player in the model's player list.
	 */
	public static Camera cam;
	Toolkit tk;
	SimpleFont bluefont;
	SimpleFont timefont;
	public TimeGraphics timeG;
	public RaceUI raceUI;
	Dimension dim;
	FPS framesPerSec;
	AverageTimeForTask avgRender;
	Graphics bufferGraphics;
	BufferStrategy strategy;
	DisplayMode displayMode;
	long measureThis;
	
	/**
	 * Screen offset added to track coordinates when drawing, e.g. a 1280x720 screen with a
	 * 1000x600 track gives (140, 60); a track wider than the screen gives a negative X.
	 */
	public static int keypointX; //since the whole track will not fit to the screen
	public static int keypointY; 
	
	//buffering
	public Image offscreen;
	public boolean menuLoaded = false;
	public boolean modelLoaded = false;
	public boolean screenCanBeMadeBigger = true;
	public boolean screenCanBeMadeSmaller = false;
	public byte bkGrLoop = 0;
	
	private SoundMan sm;
	
	public StartLamps lamps;
	
	/**
	 * Windowed mode: strategy stays null, so update presents each frame by drawing offscreen onto
	 * g.
	 */
	public Renderer(ImageLoader loader, Image offscreen, Graphics g, Dimension dim, Toolkit tk, SoundMan sm)
	{
		this.offscreen = offscreen;
		this.g=g;
		this.dim=dim;
		this.tk=tk;
		this.myLoader = loader;
		this.sm = sm;

		init(loader);
	}
	/**
	 * Full-screen mode: a non-null strategy makes init and update draw into the strategy's
	 * graphics instead of the offscreen image.
	 */
	public Renderer(ImageLoader loader, Image offscreen, BufferStrategy strategy, DisplayMode displayMode, Dimension dim, Toolkit tk, SoundMan sm)
	{
		Console.print("attempting fullscreen renderer init");
		this.offscreen = offscreen;
		this.strategy=strategy;
		this.displayMode=displayMode;
		this.dim=dim;
		this.tk=tk;
		this.myLoader = loader;
		this.sm = sm;

		init(loader);
	}
	
	void init(ImageLoader loader)
	{
		Console.print("Renderer init");
		
		framesPerSec = new FPS();
		avgRender = new AverageTimeForTask();
		
		// The offscreen graphics is the default target; in full-screen mode it is replaced right
		// below.
		bufferGraphics = offscreen.getGraphics();
		if(strategy!=null)
		{
			Console.print("startegy");
			bufferGraphics = strategy.getDrawGraphics();
		}
		Console.print("Font and Menu init");
		Image img = null;
		// The resource lookups are only logged, and any exception is caught, so a missing font
		// image does not stop construction here.
		try {
			URL url = getClass().getResource("/fonts/bluefont.png");
			Console.print("url: "+url);
			URL url2 = getClass().getResource("\\fonts\\bluefont.png");
			Console.print("url2: "+url2);
			URL url3 = getClass().getResource("fonts/bluefont.png");
			Console.print("url3: "+url3);
			img = loader.getImage("/fonts/bluefont.png");
			if(img != null)
				Console.print("success getting font");
		} catch (Exception e) {
			Console.print("having trouble getting font:"+e);
		}
		Console.print("why then does the simplefont fail?");
		bluefont = new SimpleFont(loader, "/fonts/bluefont.png", 13, 15);
		Console.print("ahaa, trace more");
		// bluefont must exist before Menu and RaceUI are built, because both receive it.
		menu = new Menu(loader,bluefont,sm);
		
		Console.print("why then does the timefont fail?");
		timefont = new SimpleFont(loader, "/fonts/timefont.png", 49, 48);
		timeG = new TimeGraphics(timefont);
		raceUI = new RaceUI();
		raceUI.setFont(bluefont);
		
		Console.print("Mouse init");
		myMouse = new MenuMouse(loader);
		
		Console.print("Lamps");
		lamps = new StartLamps(loader);
		
		Console.print("Finished Renderer Init");
	}
	
	public void getFont()
	{
		
	}
	
	/**
	 * Needs init to have run first, because menu.model is read here.
	 */
	public void passModelToRenderer(Model model)
	{
		this.renderModel = model;
		renderModel.passMe(menu.model);
	}
	
	public void paint(Graphics g)
	{
		Console.print("paint");
		g.drawImage(offscreen, 0, 0, this);
	}
	
	public void repaint(Graphics g, Image offscreen, int newW, int newH)
	{
		Console.print("REPAINT");
		// dim is resized in place, so later width and height reads in this class use the new size.
		dim.setSize(newW,newH);
		
		this.offscreen = offscreen;
		bufferGraphics = offscreen.getGraphics();
		
		menu.resizeMenu();
		
		// Passing the current resolution skips the image reload and only recomputes the wide-track
		// flag, the keypoints and the black clear for the new size.
		changeTrackSize(this.resolution);
		
		g.drawImage(offscreen, 0, 0,this);
	}
	
	/**
	 * Set the track resolution, also adjust the offset keypoints
	 * 800x600 1280x720 1920x1080
	 * @param res
	 */
	public void changeTrackSize(int res)
	{
		Console.print("CHANGESIZE");
		// Images are reloaded only when the index actually changes. resolution is assigned before
		// the reload, so any code reading Renderer.resolution during the reload sees the new
		// index.
		if(res!=resolution)
		{
			// the track and the cars are loaded again at the new resolution
			resolution=res;
			reloadAllImages();
		}
		resolution=res;
		// Only the width decides whether the camera is used; a track that is taller than the
		// screen but not wider stays centered.
		if(trackG!=null && dim!=null)
		{
			if(renderModel.track.localW>dim.width)
			{
				Console.print("trackLargerThanScreen = true");
				trackLargerThanScreen = true;
				if(cam!=null)
					setCameraFocus();
			}
			else
				trackLargerThanScreen = false;
		}
		
		if(trackG!=null)
		{
			Console.print("setting keypoints and clips, dim: "+dim.width+" , "+dim.height);
			// Centers the track, e.g. a 1280-pixel-wide screen with a 1600-pixel-wide track gives
			// keypointX = 640 - 800 = -160. When the camera is active, updateCamera overwrites
			// these values every race frame.
			keypointX = dim.width/2-renderModel.track.localW/2;
			keypointY = dim.height/2-renderModel.track.localH/2;
			
			bufferGraphics.setClip(0,0,dim.width,dim.width);
			bufferGraphics.setColor(Color.black);
			bufferGraphics.fillRect(0,0,dim.width,(dim.width));
		}
		
	}	
	
	/**
	 * RELOAD GRAPHICS
	 {@link Track} etc.
	 */
	public void reloadAllImages()
	{
		// Both blocks are skipped until trackG exists, that is, before the first track load in
		// STATE_LOADING_TRACK.
		if(trackG!=null)
		{
			renderModel.trackGraphicsLoaded=false;
			Console.print("RELOAD");
			trackG.loadTrackImages(myLoader, renderModel.track);
			cars.createCarImages(myLoader, bufferGraphics, renderModel.players);
		}
		
		// Sets the same centered keypoints as changeTrackSize, so a reload by itself leaves the
		// track centered.
		if(trackG!=null)
		{
			Console.print("setting keypoints and clips, dim: "+dim.width+" , "+dim.height);
			keypointX = dim.width/2-renderModel.track.localW/2;
			keypointY = dim.height/2-renderModel.track.localH/2;
			
			bufferGraphics.setClip(0,0,dim.width,dim.width);
			bufferGraphics.setColor(Color.black);
			bufferGraphics.fillRect(0,0,dim.width,(dim.width));
		}
	}
	
	/**
	 * In case of widescreen the some area is black, since the track is not wide enough.
	 * Or the track is too wide for the screen. Is this really working?
	 */
	public void wipeblackareas ()
	{
		int horizontalspace = 0;
		int verticalspace = 0;
		
		// Example: a 1280-pixel-wide screen with a 1000-pixel-wide track gives horizontalspace
		// 280, so 140-pixel bars are filled at x = 0 and x = 1140.
		if(renderModel.track.localW < dim.width)
		{
			horizontalspace = (dim.width) - renderModel.track.localW;
		}
		if(renderModel.track.localH < dim.height)
		{
			verticalspace = (dim.height) - renderModel.track.localH;
		}
		bufferGraphics.setClip(0,0,dim.width, dim.height);
		bufferGraphics.setColor(Color.black);	
		if(horizontalspace>0)
		{
			bufferGraphics.fillRect(0,0, (horizontalspace/2), dim.height);
			bufferGraphics.fillRect(dim.width-(horizontalspace/2), 0, (horizontalspace/2), dim.height);
		}
		if(verticalspace>0)
		{
			bufferGraphics.fillRect(0, 0, dim.width,verticalspace/2);
			bufferGraphics.fillRect(0, dim.height-verticalspace/2, dim.width, verticalspace/2);
		}
	}
	
	public void clearscreen()
	{
		bufferGraphics.setClip(0,0,dim.width, dim.width);
		bufferGraphics.setColor(Color.black);
		bufferGraphics.fillRect(0,0,dim.width,dim.width);
	}
	
	/**
	 * Updates the graphics on the screen one way or the other.
	 * @param ticks not being used
	 */
	public void update(int ticks)
	{
		// The timing sample covers the whole frame, including presentation and debug text.
		avgRender.logStartSample();
		// Full-screen mode needs a fresh draw graphics each frame, because the one from the
		// previous frame is disposed before strategy.show().
		if(strategy!=null)
		{
			Console.print("startegy");
			bufferGraphics = strategy.getDrawGraphics();
		}
		
		clearscreen();
		// Every state has already been cleared once above; some cases clear again.
		switch(Engine.state)
		{
		//start engine etc.
			case EngineState.STATE_LOADING_APPLICATION:
				clearscreen();
			break;
		
		//in menu
			case EngineState.STATE_MAIN_MENU:
				clearscreen();
				
				if(menu!=null)
				{
					menu.drawMenu(bufferGraphics);
					if(myMouse!=null)
					{
						myMouse.drawMouseTrailPoints((Graphics2D)bufferGraphics);
						myMouse.drawMouse(bufferGraphics,myMouse.mousePos.x,myMouse.mousePos.y);
						Vector2 vec = myMouse.getMouseVector2();
						menu.scrollBackGround(vec);
					}
				}
				// Records a mouse trail point on every frame the main menu is shown.
				myMouse.setMouseTrailPoint(myMouse.trail[myMouse.listPos]);
				break;
			// No break here: the local game menu falls through and is drawn like the settings and
			// selection screens.
			case EngineState.STATE_LOCAL_GAME_MENU:
				
			case EngineState.STATE_LOCAL_SETTINGS:
			case EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION:
				clearscreen();
				if(menu!=null)
				{
					menu.drawMenu(bufferGraphics);
					if(myMouse!=null)
					{
						myMouse.drawMouseTrailPoints((Graphics2D)bufferGraphics);
						myMouse.drawMouse(bufferGraphics,myMouse.mousePos.x,myMouse.mousePos.y);
						Vector2 vec = myMouse.getMouseVector2();
						menu.scrollBackGround(vec);
					}
				}
				myMouse.setMouseTrailPoint(myMouse.trail[myMouse.listPos]);
				
			break;
		
		//IN RACE
			case EngineState.STATE_LOCAL_RACE:
			// Both states draw the race; the start lamps are added only while
			// StartLamps.turnOffLamps is false.
			case EngineState.STATE_LAUNCH_LAMPS:
		
		if(trackResUp)
		{
			Console.print("resUp");
			changeTrackSize(this.resolution+1);
			trackResUp=false;
		}
		if(trackResDown)
		{
			Console.print("resDown");
			changeTrackSize(this.resolution-1);
			trackResDown=false;
		}
		
		// The camera is updated before anything is drawn, so the track, cars and lamps all use
		// this frame's offsets.
		if(trackLargerThanScreen)
			updateCamera();
		
		trackG.drawTrack(bufferGraphics,renderModel.track);
		cars.drawCars(bufferGraphics,renderModel.players);
		// The lamps are anchored at the bottom-left of the start grid rectangle, shifted by the
		// current keypoints.
		if((Engine.state == EngineState.STATE_LAUNCH_LAMPS || Engine.state == EngineState.STATE_LOCAL_RACE)
				&& !StartLamps.turnOffLamps)
			lamps.drawLamps(bufferGraphics, Track.startgrid.x+keypointX, Track.startgrid.y+Track.startgrid.height+keypointY);
		// The bars go over the track and cars but under the timer and player names, so the overlay
		// stays visible.
		wipeblackareas(); //if track is narrower than screen
		timeG.drawTime(bufferGraphics, dim.width/2, 50);
		raceUI.drawLocalPlayerNamesAndLapsComplete(bufferGraphics, renderModel.players);
		
		break;
		
		//loading track
			case EngineState.STATE_LOADING_TRACK:
			Console.print("STATE_LOADING_TRACK");
			
			clearscreen();
			// While the state stays STATE_LOADING_TRACK and modelLoaded is true, this runs every
			// frame: it recreates the graphics objects and camera and reloads the images each
			// time.
			if(modelLoaded)
			{
				cars = new CarGraphics(renderModel.players);
				trackG = new TrackGraphics();
				cam = new Camera(renderModel.players.elementAt(0));
				Console.print("resizing renderer, update()->loading_track");
				reloadAllImages();
				// Called with the unchanged resolution, so no second reload happens; it sets
				// trackLargerThanScreen and, if the track is wide, the camera focus.
				changeTrackSize(this.resolution);
			}
			break;
		
			case EngineState.STATE_RACE_RESULTS:
			// No extra clear here; the clearscreen call before the switch already blanked the
			// frame.
			if(menu!=null)
			{
				menu.drawMenu(bufferGraphics);
				if(myMouse!=null)
				{
					myMouse.drawMouseTrailPoints((Graphics2D)bufferGraphics);
					myMouse.drawMouse(bufferGraphics,myMouse.mousePos.x,myMouse.mousePos.y);
					Vector2 vec = myMouse.getMouseVector2();
					menu.scrollBackGround(vec);
				}
			}
			break;
			default:
			break;
		}
		bufferGraphics.setClip(0,0,dim.width,dim.width);
		bufferGraphics.setColor(Color.black);
		// The debug text is black except during the race, where white is used instead.
		if(Engine.state == EngineState.STATE_LOCAL_RACE)
			bufferGraphics.setColor(Color.white);
		
		if(showDebug)
		{
			drawGameStateText(bufferGraphics);
			// fps stays 0 until the first measurement, which shows "---". A slow frame is divided
			// by 1,000,000 and labelled ms, e.g. 25,000,000 shows as 25ms.
			if(framesPerSec.fps>0)
			{
				if(framesPerSec.slowFrameFlag)
				{
					bufferGraphics.drawString("!"+(framesPerSec.slowFrame/1000000l)+"ms "+framesPerSec.fps+" fps", 10, 130);
				}
				else
					bufferGraphics.drawString(framesPerSec.fps+" fps", 10, 130); 
			}
			else
				bufferGraphics.drawString("--- fps", 10, 130);
			
			bufferGraphics.drawString("avgR"+" "+this.avgRender.time+ "ms", 10, 150);
			bufferGraphics.drawString("avgE"+" "+Engine.avgEngine.time+ "ms", 10, 170);
			if(Engine.state == EngineState.STATE_LOADING_TRACK){
				bufferGraphics.drawString("LOADING TRACK", 80, 160);
			}
		}
		// In full-screen mode the draw graphics is disposed and the page flipped; otherwise the
		// finished offscreen image is copied onto g.
		if(strategy!=null)
		{
			Console.print("dispose and show");
			bufferGraphics.dispose();
			strategy.show();
		}
		else
		{
			g.drawImage(offscreen,0,0,this);
		}
		
		// Both measurements are taken after presentation, so the frame timing includes it.
		framesPerSec.logFPS();
		avgRender.logEndSample();
	}
	
	
	/**
	 * Gives the camera the screen and track sizes. Wide tracks let the camera compute its own
	 * position; otherwise the camera gets the same centered offsets as the keypoints.
	 */
	public void setCameraFocus()
	{
		Point screendim = new Point(dim.width, dim.height);
		cam.setScreenSize(screendim);
		Point trackdim = new Point(renderModel.track.localW, renderModel.track.localH);
		cam.setTrackSize(trackdim);
		
		if(renderModel.track.localW>dim.width)
			cam.adjustPosition();
		else
		{
			cam.cameraAdjustmentX = dim.width/2-renderModel.track.localW/2;
			cam.cameraAdjustmentY = dim.height/2-renderModel.track.localH/2;
			
		}
		Console.print("set camerafocus : "+cam.cameraAdjustmentX+","+cam.cameraAdjustmentY);
	}
	
	/**
	 * Copies the camera offsets into the static keypoints that all race drawing uses, including
	 * the start lamps.
	 */
	public void updateCamera()
	{
		cam.adjustPosition();
		keypointX = cam.cameraAdjustmentX;
		keypointY = cam.cameraAdjustmentY;
	}

	/** 
	 * Overrides the abstract method from ImageObserver
	 */
	@Override
	public boolean imageUpdate(Image img,
	int infoflags, int x, int y, int width, int height)
	{
		// Under the ImageObserver contract, returning false tells AWT that this observer wants no
		// further updates about the image.
		return false;
	}
	
	/**
	 * Mouse moves go to both the cursor and the menu; clicks, presses and releases go only to the
	 * menu.
	 */
	public void mouseMoved(MouseEvent evt)
	{
		myMouse.mouseMoved(evt);
		menu.mouseMoved(evt);
	}
	
	public void mouseClicked(MouseEvent evt)
	{
		menu.mouseClicked(evt);		
	}
	
	public void mousePressed(MouseEvent evt)
	{
		menu.menuMouseAndButtonGraphics(evt);
	}
	
	public void mouseReleased(MouseEvent evt)
	{
		menu.mouseReleased(evt);
	}
	
	/**
	 * Prints the state label at the top left; states not listed here, such as track loading,
	 * launch lamps and race results, draw no label.
	 */
	public void drawGameStateText(Graphics g)
	{
		switch(Engine.state)
		{
		
			case EngineState.STATE_LOADING_APPLICATION:
				g.drawString("gameState: "+Engine.state+", LOADING APP", 10, 12);
			break;	
			case EngineState.STATE_MAIN_MENU:
				g.drawString("gameState: "+Engine.state+", MAIN MENU", 10, 12);
				break;
			case EngineState.STATE_LOCAL_GAME_MENU:
				g.drawString("gameState: "+Engine.state+", LOCAL MENU", 10, 12);
				break;
		
			case EngineState.STATE_LOCAL_SETTINGS:
				g.drawString("gameState: "+Engine.state+", LOCAL SETTINGS", 10, 12);
				break;
				
			case EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION:
				g.drawString("gameState: "+Engine.state+", LOCAL TRACK AND CAR", 10, 11);
				break;
			case EngineState.STATE_MULTIPLAYER_LOBBY:
				g.drawString("gameState: "+Engine.state+", MULTIP. LOBBY", 10, 12);
				break;
			case EngineState.STATE_LOCAL_RACE:
				g.drawString("gameState: "+Engine.state+", LOCAL RACE", 10, 12);
				break;
			case EngineState.STATE_MULTIPLAYER_PRERACE:
				g.drawString("gameState: "+Engine.state+", MULTIP. PRERACE", 10, 12);
				break;
			case EngineState.STATE_MULTIPLAYER_RACE:
				g.drawString("gameState: "+Engine.state+", MULTIP. RACE", 10, 12);
				break;
			default:
				break;
		}
	}
}
