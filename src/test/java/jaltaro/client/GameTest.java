/*
 * Runs the game through a JaltaroApplet in a frame, stepping engine and renderer by hand one frame
 * at a time and feeding mouse and key events straight to the applet and its KeyboardInput. The
 * applet is built once for the class, so Engine.state, Engine.model and Renderer.resolution carry
 * from test to test; each test sets the state it needs, and backToDefaults clears held keys,
 * resolution and the running flag after each one. The start lamps wait zero, so a race starts a
 * few frames after its track is chosen.
 */
package jaltaro.client;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import jaltaro.engine.Engine;
import jaltaro.engine.EngineState;
import jaltaro.engine.RaceTime;
import jaltaro.model.Player;
import jaltaro.model.Track;
import jaltaro.model.TrackReadWrite;
import jaltaro.ui.Renderer;
import jaltaro.ui.Slider;
import jaltaro.ui.StartLamps;
import jaltaro.ui.TrackSelection;
import other.HotSpot;

/**
 * The game's jobs through the applet as FullScreenTest joins it, a frame at a time (needs a display).
 */
public class GameTest {

	static JaltaroApplet applet;

	@BeforeClass
	public static void startGame() {
		JFrame frame = new JFrame();
		applet = new JaltaroApplet();
		// Size is set before pack and init.
		applet.setWidthandHeight(1280, 720);
		frame.add(applet);
		frame.pack();
		applet.init();
		StartLamps.LOCAL_WAIT = 0;
		StartLamps.LIGHT_INTERVAL = 0;
	}

	@After
	public void backToDefaults() {
		// A fresh array releases any key a test left held, such as W still driving a car.
		applet.kb.currentKeys = new boolean[65536];
		Renderer.resolution = Renderer.RES_1280x720;
		// Escape in a menu clears running, which later tests need set.
		JaltaroApplet.running = true;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			applet.engine.update(1);
			applet.renderer.update(1);
		}
	}

	static MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(applet, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	static void click(int x, int y) {
		// Press, release, then click, in AWT's order, and one frame for the engine to act on them.
		applet.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y));
		applet.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y));
		applet.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, x, y));
		frames(1);
	}

	static void key(int code, boolean down) {
		KeyEvent e = new KeyEvent(applet, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		// Goes straight to KeyboardInput, which passes ESC to the engine only on the first press
		// of a hold.
		if (down) applet.kb.keyPressed(e); else applet.kb.keyReleased(e);
	}

	static void toLocalMenu() {
		Engine.state = EngineState.STATE_LOCAL_GAME_MENU;
		applet.renderer.menu.activeButtons.clear();
		frames(1);
	}

	/** local menu, a number of players, the first track, the lamps: the race runs */
	static void startRace(int players) {
		toLocalMenu();
		// 480 is the one-player button, 800 the two-player one, both at y 315.
		click(players == 1 ? 480 : 800, 315);
		assertEquals(EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION, Engine.state);
		click(340, 555);
		assertEquals("mini.dat", TrackSelection.getSelectedTrackName());
		// Six frames cover loading the track and the lamps.
		frames(6);
		assertEquals(EngineState.STATE_LOCAL_RACE, Engine.state);
		assertEquals(players, Engine.model.players.size());
	}

	@Test
	public void startShowsTheMainMenuAndTheCarCursorFollowsTheMouse() {
		Engine.state = EngineState.STATE_MAIN_MENU;
		frames(1);
		assertTrue(applet.renderer.menu.activeButtons.contains(applet.renderer.menu.localGameButton));
		assertTrue(applet.renderer.menu.activeButtons.contains(applet.renderer.menu.networkGameButton));
		applet.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 300, 400));
		frames(1);
		assertEquals(300, applet.renderer.myMouse.mousePos.x);
		assertEquals(400, applet.renderer.myMouse.mousePos.y);
	}

	@Test
	public void menusLeadThroughSettingsToTheTrackChoice() {
		Engine.state = EngineState.STATE_MAIN_MENU;
		applet.renderer.menu.activeButtons.clear();
		frames(1);
		click(510, 315);
		assertEquals(EngineState.STATE_LOCAL_GAME_MENU, Engine.state);
		click(640, 544);
		assertEquals(EngineState.STATE_LOCAL_SETTINGS, Engine.state);
		// drag the effects slider's handle to the right
		applet.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 310, 40));
		applet.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 340, 40));
		// Dragging the handle from 310 to 340 sets the effects volume to 72.
		assertEquals(72, applet.sm.getEffectsVolume());
		applet.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 700, 40)); // past the end in one move
		// A move past the slider's end is held at 100.
		assertEquals(100, applet.sm.getEffectsVolume());
		applet.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 340, 40));
		// Releasing the handle plays the sound.
		assertTrue(applet.sm.isPlaying("plik"));
		click(94, 100);
		assertEquals(EngineState.STATE_LOCAL_GAME_MENU, Engine.state);
		click(800, 315);
		assertEquals(EngineState.STATE_LOCAL_TRACK_AND_CAR_SELECTION, Engine.state);
		assertEquals(2, Engine.numPlayers);
		assertTrue(applet.renderer.menu.activeButtons.contains(applet.renderer.menu.trackChoice[0]));
	}

	@Test
	public void aMovedSliderDragsOverItsNewPlace() {
		Slider slider = new Slider(200, 30, 100, 0, new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB),
				new BufferedImage(20, 30, BufferedImage.TYPE_INT_ARGB), 200);
		// The press at 510,40 must hit the handle at its new place, not where it was built, and
		// the drag to 510 gives 55.
		slider.setPosition(400, 30);
		assertTrue(slider.startDrag(510, 40));
		slider.drag(510);
		assertEquals(55, slider.getAmount());
	}

	@Test
	public void theSlidersDragOnlyInTheSettingsMenu() {
		Engine.state = EngineState.STATE_MAIN_MENU;
		frames(1);
		int volume = applet.sm.getEffectsVolume();
		applet.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 310, 40));
		applet.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 340, 40));
		applet.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 340, 40));
		// The same drag in the main menu must leave the volume unchanged.
		assertEquals(volume, applet.sm.getEffectsVolume());
	}

	@Test
	public void aHotSpotWithoutImageAndNameCanBeHoveredAndPressed() {
		HotSpot spot = new HotSpot();
		spot.setSize(10, 10);
		assertTrue(spot.checkMouseOver(5, 5));
		// A HotSpot with no image or name must still paint, before and after being pressed.
		spot.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics());
		spot.setMousePressed();
		spot.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics());
	}

	@Test
	public void eachPlayerDrivesWithHisKeysAndTheClockRuns() {
		startRace(2);
		Player p1 = Engine.model.players.elementAt(0);
		Player p2 = Engine.model.players.elementAt(1);
		int x1 = p1.myCar.getPos().x;
		int x2 = p2.myCar.getPos().x;
		key(KeyEvent.VK_W, true);
		frames(40);
		assertTrue(p1.myCar.getPos().x > x1);
		// W drives only player 1; player 2 has not moved.
		assertEquals(x2, p2.myCar.getPos().x);
		assertEquals("crossing the start line starts lap 1", 1, p1.laps);
		key(KeyEvent.VK_UP, true);
		frames(10);
		assertTrue(p2.myCar.getPos().x > x2);
		assertTrue(RaceTime.elapsedTime > 0);
	}

	@Test
	public void resultsWhenAllHaveFinishedThenPlayAgainAndBack() {
		startRace(1);
		applet.renderer.menu.results.addResult("Robin", "0:30:000");
		Engine.model.players.elementAt(0).raceFinishtime = 1;
		// Pushes the last finish time back past the delay, so the results show in the next frame.
		RaceTime.timeLastPlayerFinishedMilSecs = System.currentTimeMillis() - RaceTime.LAST_TO_FINISH_DELAY_millisecs - 1;
		frames(1);
		assertEquals(EngineState.STATE_RACE_RESULTS, Engine.state);
		click(640, 555);
		frames(6);
		assertEquals(EngineState.STATE_LOCAL_RACE, Engine.state);
		assertEquals("mini.dat", TrackSelection.getSelectedTrackName());
		// Playing again starts the race with the finish time reset.
		assertEquals(0, Engine.model.players.elementAt(0).raceFinishtime);

		Engine.model.players.elementAt(0).raceFinishtime = 1;
		frames(1);
		click(94, 94);
		assertEquals(EngineState.STATE_LOCAL_GAME_MENU, Engine.state);
		// Leaving the results drops the model.
		assertNull(Engine.model);
	}

	@Test
	public void aMissingBrokenOrGridlessTrackLeadsBackToTheMenu() throws Exception {
		startRace(1);
		File tracks = new File(Track.class.getResource("/tracks/mini.dat").toURI()).getParentFile();
		File broken = new File(tracks, "broken.dat"), gridless = new File(tracks, "gridless.dat");
		try {
			// The first 600 bytes of mini.dat make a cut-off track; gridless.dat is an empty Track
			// written out.
			Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(new File(tracks, "mini.dat").toPath()), 600));
			Track empty = new Track();
			empty.trackName = "gridless";
			new TrackReadWrite().writeTrack(empty, gridless.getPath());
			for (String name : new String[] { "missing.dat", "broken.dat", "gridless.dat" }) {
				TrackSelection.selectedTrack = name;
				Engine.nullModel();
				Engine.state = EngineState.STATE_LOADING_TRACK;
				// Within two frames each of the three must land back in the local game menu.
				frames(2);
				assertEquals(name, EngineState.STATE_LOCAL_GAME_MENU, Engine.state);
			}
		} finally {
			// Both were written into the game's tracks folder, so they are removed even when an
			// assertion fails.
			broken.delete();
			gridless.delete();
		}
	}

	@Test
	public void escapeLeavesTheRaceThenTheNextRaceStartsAfreshAndEscapeInAMenuEndsTheGame() {
		startRace(1);
		Object oldModel = Engine.model;
		key(KeyEvent.VK_ESCAPE, true);
		key(KeyEvent.VK_ESCAPE, false);
		assertEquals(EngineState.STATE_LOCAL_GAME_MENU, Engine.state);
		startRace(1);
		// The next race builds a new model rather than reusing the one left by escape.
		assertNotSame(oldModel, Engine.model);
		toLocalMenu();
		key(KeyEvent.VK_ESCAPE, true);
		// Escape in a menu ends the game.
		assertFalse(JaltaroApplet.running);
	}

	@Test
	public void f5AndF4ChangeTheTrackResolutionAndTheNextRaceKeepsIt() {
		startRace(1);
		key(KeyEvent.VK_F5, true);
		frames(2);
		key(KeyEvent.VK_F5, false);
		// F5 raises the view to 1920x1080 and the track's local width follows.
		assertEquals(Renderer.RES_1920x1080, Renderer.resolution);
		assertEquals(1920, Engine.model.track.localW);
		key(KeyEvent.VK_F4, true);
		frames(1);
		key(KeyEvent.VK_F4, false);
		frames(1);
		// Two F4 presses, released in between, bring it from 1920x1080 down to 800x600.
		key(KeyEvent.VK_F4, true);
		frames(1);
		assertEquals(Renderer.RES_800x600, Renderer.resolution);
		assertEquals(800, Engine.model.track.localW);
		key(KeyEvent.VK_F4, false);
		startRace(1);
		// A new race keeps the resolution last chosen.
		assertEquals(800, Engine.model.track.localW);
	}
}
