/*
 * Wraps the two given trees in scroll panes as tabs, Pieces at index 0 and Track at index 1, and
 * listens to its own key presses, logging each to the console.
 */
package editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import other.Console;

public class TreePanel extends JTabbedPane implements KeyListener {
	
	JTree pieces, track;
	
	public TreePanel(JTree p, JTree t) {
		
		JScrollPane piecePane = new JScrollPane(p);
		addTab("Pieces", null, piecePane, "ALT+1");
		// Mnemonic indexes follow insertion order, so ALT+1 selects the first tab added.
		setMnemonicAt(0, KeyEvent.VK_1);
		
		JScrollPane trackPane = new JScrollPane(t);
		addTab("Track", null, trackPane, "ALT+2");
		setMnemonicAt(1, KeyEvent.VK_2);
		
		addKeyListener(this);
		
		}//constructor
	
	@Override
	public void keyPressed(KeyEvent k) {
		
		Console.print("keyPressed on TreePanel");
		
		}//keyPressed

	@Override
	public void keyReleased(KeyEvent k) {
		
		
		}//keyReleased

	@Override
	public void keyTyped(KeyEvent arg0) {
		
		
		}//keyTyped

	}//TreePanel
