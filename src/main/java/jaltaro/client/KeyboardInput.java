package jaltaro.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jaltaro.engine.ControlInterface;

/**
 * Keeps which keys are held, indexed by their key code.
 */
public class KeyboardInput implements KeyListener {

	public boolean[] currentKeys = new boolean[65536];
	ControlInterface ci;

	/**
	 * @param ci gets ESC once a press, or null
	 */
	public KeyboardInput(ControlInterface ci) {
		this.ci = ci;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		boolean held = currentKeys[e.getKeyCode()];
		currentKeys[e.getKeyCode()] = true;
		if (ci != null && e.getKeyCode() == ControlInterface.ESC && !held) {
			ci.checkEscapeKey(currentKeys);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		currentKeys[e.getKeyCode()] = false;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
