/*
 * Runs the game: init builds the sound manager, the renderer, the key state and the engine, and
 * hooks up input; start then loops at a fixed tick rate until running is cleared. Each pass gives
 * the engine and the renderer the number of whole ticks that have passed. The mouse handlers and
 * the update step both lock on the applet, so input never arrives during an update.
 */
package jaltaro.client;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import other.Console;

import jaltaro.engine.ControlInterface;
import jaltaro.engine.Engine;
import jaltaro.engine.EngineState;
import jaltaro.sound.SoundMan;
import jaltaro.sound.SoundManNull;
import jaltaro.sound.SoundManager;
import jaltaro.ui.Renderer;

/**
 * The game: creates the sound, the renderer, the keyboard and the engine, and runs the game loop.
 */
public class JaltaroApplet extends Applet implements MouseListener, MouseMotionListener {

	// the size the menus lay out for
	public static int WIDTH = 1280;
	public static int HEIGHT = 720;
	public static boolean running = true;

	// the car physics takes one step a tick
	public static int TICKS_PER_SECOND = 30;

	BufferStrategy strategy;
	DisplayMode displayMode;
	SoundMan sm;
	Renderer renderer;
	KeyboardInput kb;
	Engine engine;

	/**
	 * The static WIDTH and HEIGHT set here are read by init to size the renderer's back buffer, so
	 * a call made after init does not resize that buffer.
	 */
	public void setWidthandHeight(int width, int height) {
		WIDTH = width;
		HEIGHT = height;
		setSize(width, height);
	}

	public void setBufferStrategy(BufferStrategy strategy) {
		this.strategy = strategy;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	public void init() {
		Console.print("JaltaroApplet init");
		try {
			// If the sound manager cannot be built, SoundManNull takes its place, so the engine
			// always gets a sound manager.
			sm = new SoundManager();
		} catch (Exception e) {
			e.printStackTrace();
			sm = new SoundManNull();
		}
		renderer = new Renderer(new ResourceImageLoader(), new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB),
				getGraphics(), new Dimension(WIDTH, HEIGHT), Toolkit.getDefaultToolkit(), sm);
		kb = new KeyboardInput(new ControlInterface());
		engine = new Engine(renderer, kb, sm);

		addKeyListener(kb);
		addMouseListener(this);
		addMouseMotionListener(this);
		setFocusable(true);
		requestFocus();
		Engine.state = EngineState.STATE_MAIN_MENU;
	}

	/**
	 * Runs the game loop until the game ends, then closes the window and exits.
	 */
	@Override
	public void start() {
		// At 30 ticks a second this is 33333333 ns, and the loop sleeps 33 ms a pass.
		long tickNanos = 1000000000L / TICKS_PER_SECOND;
		long last = System.nanoTime();
		while (running) {
			try {
				Thread.sleep(tickNanos / 1000000);
			} catch (InterruptedException e) {
				break;
			}
			// Whole ticks since last: for example, 70 ms elapsed gives 2 ticks, and last moves on
			// by 66.67 ms, so the 3.3 ms left over counts toward the next pass; an early wake
			// gives 0 ticks and update still runs.
			int ticks = (int) ((System.nanoTime() - last) / tickNanos);
			last += ticks * tickNanos;
			synchronized (this) {
				engine.update(ticks);
				renderer.update(ticks);
			}
		}
		Console.print("game loop ended");
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.dispose();
		}
		System.exit(0);
	}

	@Override
	public synchronized void mousePressed(MouseEvent e) {
		engine.mousePressed(e);
	}

	@Override
	public synchronized void mouseReleased(MouseEvent e) {
		engine.mouseReleased(e);
	}

	@Override
	public synchronized void mouseClicked(MouseEvent e) {
		engine.mouseClicked(e);
	}

	@Override
	public synchronized void mouseMoved(MouseEvent e) {
		engine.mouseMoved(e);
	}

	@Override
	public synchronized void mouseDragged(MouseEvent e) {
		// A drag is passed on as a move.
		engine.mouseMoved(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
