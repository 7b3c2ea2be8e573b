/*
 * Displays a race track in an editor and lets the user select, drag, nudge, rotate and delete its
 * pieces, and draw checkpoint markers with two clicks. Drawing goes through an offscreen image:
 * drawBuffer fills it using EditorGraphics, drawScreen copies it onto the panel, and
 * paintComponent runs both before adding the checkpoint preview. The scroll bars write the static
 * EditorGraphics.keypointX/Y offsets, which the mouse handlers subtract to turn panel coordinates
 * into track coordinates. A static mouseState decides what clicks, drags and moves do. passEditor
 * must be called before any mouse or key event, since every handler reads editor.
 */
package editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.tree.DefaultMutableTreeNode;

import other.Console;

import jaltaro.client.KeyboardInput;
import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;

/**
 * Listens to its own scroll bars, mouse, keys and focus. keyPressed reads held-key flags from kb,
 * which is added as a key listener ahead of the panel itself.
 */
public class TrackPanel extends JPanel implements AdjustmentListener, MouseListener, MouseMotionListener, KeyListener, FocusListener {
	
	/**
	 * Set false in the constructor and in assignTrackToPanel; nothing in this class sets it true.
	 */
	public boolean firstTime;
	
	/**
	 * Static, so shared by all panels: initializeBuffer sets them to the buffer size, then
	 * validate overwrites them with the panel's size.
	 */
	public static int width, height;
	
	public JaltaroEditor editor;
	
	/**
	 * Mouse modes held in the static mouseState, so every panel shares the current mode.
	 */
	public static int STATE_POINTER = 1;
	public static int STATE_MOVING_PIECE = 2;
	public static int STATE_EDIT_CONTROL_POINTS = 3;
	
	/**
	 * True between the first and second click of a checkpoint in control-point mode.
	 */
	public static boolean controlPointCreating = false;
	/**
	 * Panel coordinates of the first checkpoint click.
	 */
	public Point controlPointStart = new Point(0,0);
	/**
	 * Holds the second click, then is overwritten with that end point in track coordinates once
	 * the marker exists.
	 */
	public Point controlPointEnd = new Point(0,0);
	/**
	 * Supplies the name of each new checkpoint; raised on creation and lowered when a checkpoint
	 * is deleted.
	 */
	public static int numControlPoints = 0;
	
	public static int mouseState = STATE_POINTER;
	
	//movement keys
	public static int P_UP_10 = KeyEvent.VK_W;
	public static int P_DOWN_10 = KeyEvent.VK_S;
	public static int P_LEFT_10 = KeyEvent.VK_A;
	public static int P_RIGHT_10 = KeyEvent.VK_D;
	
	/**
	 * Arrow keys nudge the selected piece by one pixel; the W/A/S/D keys above nudge it by ten.
	 * All values index kb.currentKeys.
	 */
	public static int P_UP_1 = KeyEvent.VK_UP;
	public static int P_DOWN_1 = KeyEvent.VK_DOWN;
	public static int P_LEFT_1 = KeyEvent.VK_LEFT;
	public static int P_RIGHT_1 = KeyEvent.VK_RIGHT;
	
	/**
	 * Q and E rotate by 45 degrees, keys 1 and 3 by 22.5 degrees.
	 */
	public static int ROTATE_LEFT_45 = KeyEvent.VK_Q;
	public static int ROTATE_RIGHT_45 = KeyEvent.VK_E;
	
	public static int ROTATE_LEFT_22p5 = KeyEvent.VK_1;
	public static int ROTATE_RIGHT_22p5 = KeyEvent.VK_3;
	
	public static int SHIFT = KeyEvent.VK_SHIFT;
	public static int DELETE = KeyEvent.VK_DELETE;
	
	/**
	 * Draws the track and pieces and answers hit tests through getBlock.
	 */
	private EditorGraphics trackG;
	BufferedImage buffer;
	
	private Track track;
	JLabel label;
	
	public Point lastMousePos;
	
	/**
	 * This class only reads dragPoint, subtracting it from the cursor position while a piece is
	 * dragged.
	 */
	public static Point checkBlockPos, dragPoint;
	
	JScrollBar hbar;
	JScrollBar vbar;
	
	public KeyboardInput kb;
	
	public TrackPanel() {
		
		super(true); // double buffered
		
		firstTime = false;
		
		// Operating-system paint requests are ignored; the panel redraws itself from its event
		// handlers through getGraphics.
		setIgnoreRepaint(true);
		dragPoint = new Point(0,0);
		lastMousePos = new Point(0,0);
		checkBlockPos = new Point(0,0);
		label = new JLabel();
		
		setLayout(new BorderLayout());
	
		// The bars start with an empty range; validate sets their maximum, step and visible amount
		// once a track is assigned.
		hbar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);
		vbar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
		hbar.addAdjustmentListener(this);
		vbar.addAdjustmentListener(this);
		hbar.setEnabled(true);
		vbar.setEnabled(true);
		
		add(hbar, BorderLayout.SOUTH);	
		add(vbar, BorderLayout.EAST);
		add(label, BorderLayout.CENTER);
		
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		kb = new KeyboardInput(null);
		addKeyListener(kb);
		addKeyListener(this);
		addFocusListener(this);
		
		// A default 800x600 buffer serves until assignTrackToPanel resizes it to the track.
		initializeBuffer(800, 600);
		Console.print("trackPanel created");
		
	}//constructor
	
	public void passEditor(JaltaroEditor e) {
		editor = e;
	}
	
	/**
	 * Replaces the buffer, dropping its old contents; the image is one pixel larger each way, so
	 * 800x600 gives an 801x601 image.
	 */
	public void initializeBuffer(int width, int height) {
		
		buffer = new BufferedImage(width + 1, height + 1, BufferedImage.TYPE_INT_RGB);
		this.width = width;
		this.height = height;
		
	}//initializeBuffer
	
	public void drawBuffer() {
		
		Graphics2D graphics = buffer.createGraphics();
		
		graphics.setColor(Color.gray);
		// The gray background covers the editor's track size minus one pixel in each direction.
		graphics.fillRect(0, 0, editor.track.width - 1, editor.track.height - 1);
		
		if (track == null) { Console.print("track is null"); }
		
		drawTrack(graphics);
		
		// While a piece is being moved it is drawn again over the track; drawing errors are logged
		// and swallowed.
		if (mouseState == STATE_MOVING_PIECE && editor.selectedPiece != null) {
		try {
			if (trackG != null)
				trackG.drawBlock(graphics, editor.selectedPiece);
			}//try
		catch (Exception e) {
			Console.print("ex: " + e);
			}//catch
		
		}//if
		
		// Scroll bar ranges are recomputed on every redraw.
		validate();
		
		graphics.dispose();
		
	}//drawBuffer()
	
	public void drawScreen() {
		
		Graphics2D g = (Graphics2D) getGraphics();
		
		g.drawImage(buffer, 0, 0, this);
		
		// Flushes pending drawing to the display.
		Toolkit.getDefaultToolkit().sync();
		g.dispose();
		
	}//drawScreen()
	
	public void drawPanel() {
		
		drawBuffer();
		drawScreen();
		
	}//drawPanel()
	
	/**
	 * Called again after a deletion, which rebuilds the buffer at the track's size.
	 */
	public void assignTrackToPanel(Track t, EditorGraphics g) {
		
		if (firstTime) firstTime = false;
		
		track = t;
		trackG = g;
		
		initializeBuffer(t.width, t.height);
		
	}//assignTrackToPanel
	
	/**
	 * The track is drawn through the panel's own Graphics by drawPanel; g only receives the
	 * overlay. In control-point mode while creating, the preview line snaps to the dominant axis:
	 * start (100,50) and cursor (160,70) give |60| > |20|, so a horizontal line to (160,50). The
	 * cursor square is blue before the first click and red after it.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		
		drawPanel();
		
		if (mouseState == STATE_EDIT_CONTROL_POINTS) {
			
			if (controlPointCreating) {
				
				g.setColor(Color.red);
				g.drawRect(controlPointStart.x - 1, controlPointStart.y - 1, 2, 2);
				
				if (Math.abs(lastMousePos.x - controlPointStart.x) > Math.abs(lastMousePos.y - controlPointStart.y)) {
					
					g.drawLine(controlPointStart.x, controlPointStart.y, lastMousePos.x, controlPointStart.y);
					
					}//if
					
				else {
					
					g.drawLine(controlPointStart.x, controlPointStart.y, controlPointStart.x, lastMousePos.y);
					
					}//else
				
				}//if
				
			else {
			
				g.setColor(Color.blue);
			
				}//else
			
			g.drawRect(lastMousePos.x - 1, lastMousePos.y - 1, 2, 2);
			
			}//if
		
		}//paintComponent
	
	/**
	 * The argument is ignored; this only schedules a repaint.
	 */
	public void blink(boolean removeCursor) {
		
		repaint();
		
	}//blink
	
	/**
	 * Nothing is drawn without a track; the clip leaves a 17-pixel strip uncovered on the right
	 * and bottom.
	 */
	public void drawTrack(Graphics g) {
		
		if (track != null) {
			
			int w = getWidth();
			int h = getHeight();
			
			g.setClip(0, 0, w-17, h-17);
			
			trackG.drawTrack(g, track);
			
			}// if
		
		}//drawTrack()
	
	/**
	 * Sizes the scroll bars from the track scaled by EditorGraphics.screenRatio at the current
	 * resolution.
	 */
	@Override
	public void validate() {
		
		// Does nothing until a renderer is assigned, or while the track height is zero or less.
		if (trackG == null || track.height <= 0) return;
		
		//compute the sizes for the scroll bars
		Dimension d = getSize();
		
		Dimension d0 = new Dimension((int) (track.width * EditorGraphics.screenRatio[EditorGraphics.resolution]) + 1, (int) (track.height * EditorGraphics.screenRatio[EditorGraphics.resolution]) + 1);
		
		Dimension d1 = vbar.getSize();
		Dimension d2 = hbar.getSize();
		
		width = d.width;
		height = d.height;
		
		//set the bounds for the scrolling bars
		int w = Math.max(d.width - d1.width, 0);
		int h = Math.max(d.height - d2.height, 0);
		
		// Places the bars by hand: the vertical one along the right edge over height h, the
		// horizontal one along the bottom over width w.
		vbar.setBounds(w, 0, d1.width, h);
		hbar.setBounds(0, h, w, d2.height);
		
		//adjust maximums
		
		//horizontal
		int xs = Math.max(d0.width - w, 0);
		// xs is how far the scaled track overflows the visible width. The maximum adds a fifth,
		// and the step and visible amount are that fifth, so values run from 0 to xs: a scaled
		// width of 1201 in 1000 visible pixels gives xs 201, maximum 241 and step 40. No overflow
		// disables the bar.
		hbar.setMaximum(xs + (xs / 5));
		hbar.setBlockIncrement(xs / 5);
		hbar.setEnabled(xs > 0);
		
		//vertical
		int ys = Math.max(d0.height - h, 0);
		vbar.setMaximum(ys + (ys / 5));
		vbar.setBlockIncrement(ys / 5);
		vbar.setEnabled(ys > 0);
		
		// The thumb size equals the block increment, which keeps the scroll range at 0..overflow.
		hbar.setVisibleAmount(hbar.getBlockIncrement());
		vbar.setVisibleAmount(vbar.getBlockIncrement());
		
		}//validate
	
	/**
	 * Scroll values are stored negated, and the handlers add them back. With the horizontal bar at
	 * 40, keypointX is -40, so a click at panel x 10 lands at track x 50. The panel is repainted
	 * at once.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		
		Dimension d = getSize();
		
		int x = hbar.getValue();
		int y = vbar.getValue();
		
		EditorGraphics.keypointX = -x;
		EditorGraphics.keypointY = -y;
		
		validate();
		Graphics g = getGraphics();
		paintComponent(g);
		g.dispose();
		
		}//adjustmentValueChanged
	
	/**
	 * Records the click as lastMousePos, which the control-point branch uses to choose
	 * orientation, and takes keyboard focus.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
		Console.print("click " + e.getX() + "," + e.getY() + " state: " + mouseState);
		
		lastMousePos.x = e.getX();
		lastMousePos.y = e.getY();
		
		Console.print("TrackPanel RequestFocus");
		requestFocusInWindow();
		
		if (editor.allowEdit) {
		
			if (mouseState == STATE_POINTER) {
				
				try { 
					
					if (trackG == null) Console.print("trakG is null");
					
					// getBlock reports whether a piece lies under the click, and a hit triggers a
					// redraw. Any exception from the hit test, including one from a missing
					// renderer, is logged and swallowed.
					if (trackG.getBlock(e.getX(), e.getY())) {
					
					Console.print("chosen piece clicked");
					drawPanel();
					
					}//if
					
				}//try
					
				catch (Exception ex) {
							
					Console.print("no blocks to tag" + " " + ex);
								
				}//catch
				
			}//if
			
			if (mouseState == STATE_MOVING_PIECE) {
				
				Console.print("moving clicked");
				
				}//if
			
			// A checkpoint takes two clicks: the first stores the start, the second builds the
			// marker.
			if (mouseState == STATE_EDIT_CONTROL_POINTS) {
				
				if (!controlPointCreating) {
					
					controlPointStart.x = e.getX();
					controlPointStart.y = e.getY();
					
					controlPointCreating = true;
					
					}//if
				
				else if (controlPointCreating) {
					
					controlPointCreating = false;
					
					controlPointEnd.x = e.getX();
					controlPointEnd.y = e.getY();
					
					Console.print("create control marker now!");
					
					// lastMousePos is this click, so the orientation test matches the preview
					// drawn in paintComponent.
					if (Math.abs(lastMousePos.x - controlPointStart.x) > Math.abs(lastMousePos.y - controlPointStart.y)) {
						
						Console.print("creating hor cp, start " + controlPointStart.x + "," + controlPointStart.y + " end " + controlPointEnd.x + "," + controlPointEnd.y);
						Console.print("keyPt X: " + EditorGraphics.keypointX + ", y: " + EditorGraphics.keypointY);
						
						TrackMarker cp = new TrackMarker();
						
						cp.type = TrackBlock.BLOCK_TYPE_MARKER;
						cp.markerType = TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL;
						
						// A horizontal marker starts at the left of the two clicks in track
						// coordinates, takes its row from the first click, and is as wide as the x
						// distance. Start (300,80), end (120,95) and keypointX -40 give x 160, y
						// 80 and width 180.
						if (controlPointStart.x > controlPointEnd.x) {
							
							Console.print("start x > end x_");
							cp.x = -EditorGraphics.keypointX + controlPointEnd.x;
						
							}//if
						
						else {
							
							cp.x = -EditorGraphics.keypointX + controlPointStart.x;
							
							}//else
						
						cp.y = -EditorGraphics.keypointY + controlPointStart.y;
						
						// The end point is kept in track coordinates, snapped to the start's row.
						controlPointEnd.x = -EditorGraphics.keypointX + e.getX();
						controlPointEnd.y = -EditorGraphics.keypointY + controlPointStart.y;
						
						cp.controlPointWidth = Math.abs(e.getX() - controlPointStart.x);
						Console.print("create hor w: " + cp.controlPointWidth);
						cp.name = "" + numControlPoints;
						cp.filename = "" + numControlPoints;
						// The marker is added to the editor's track and its tree node goes first
						// under Markers; the new marker becomes the selection.
						editor.lastCommand.add(cp, editor.track);
						editor.trackModel.insertNodeInto(new DefaultMutableTreeNode(cp), editor.Markers, 0);
						
						editor.selectedPiece = cp;
						
						numControlPoints++;
						
						}//if hor
					
					else {
						
						Console.print("creating vert cp");
						Console.print("keyPt X: " + EditorGraphics.keypointX + ", y: " + EditorGraphics.keypointY);
						
						TrackMarker cp = new TrackMarker();
						
						cp.type = TrackBlock.BLOCK_TYPE_MARKER;
						cp.markerType = TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL;
						
						// A vertical marker mirrors the horizontal case: x from the first click, y
						// from the upper click, and height from the y distance.
						cp.x = -EditorGraphics.keypointX + controlPointStart.x;
						
						if (controlPointStart.y > controlPointEnd.y) {
							
							cp.y = -EditorGraphics.keypointY + controlPointEnd.y;
							
							}//if
						
						else {
							
							cp.y = -EditorGraphics.keypointY + controlPointStart.y;
						
							}//else
						
						
						controlPointEnd.x = -EditorGraphics.keypointX + controlPointStart.x;
						controlPointEnd.y = -EditorGraphics.keypointY + e.getY();
						
						cp.controlPointHeight = Math.abs(e.getY() - controlPointStart.y);
						Console.print("create vert w: " + cp.controlPointHeight);
						cp.name = "" + numControlPoints;
						cp.filename = "" + numControlPoints;
						editor.lastCommand.add(cp, editor.track);
						editor.trackModel.insertNodeInto(new DefaultMutableTreeNode(cp), editor.Markers, 0);
						
						editor.selectedPiece = cp;
						
						numControlPoints++;
						
						}//else
					
					}//if created
				
				}//if
			
			}//if
			
		}//mouseClicked

	/**
	 * Hovering gives the panel keyboard focus without a click.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		
		Console.print("TrackPanel RequestFocus");
		requestFocusInWindow();
		
		}//mouseEntered

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	/**
	 * Releasing the button ends a move and returns to pointer mode.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		
		if (mouseState == STATE_MOVING_PIECE) {
			
			mouseState = STATE_POINTER;
			
			}//if
		
		drawPanel();
		
		}//mouseReleased

	/**
	 * In pointer mode each drag event hit-tests. A hit switches to moving mode, and the moving
	 * branch below runs in the same event.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		
		if (editor.allowEdit) {
			
			if (mouseState == STATE_POINTER) {
				
				try { 
					
					Console.print("pointer");
					
					if (trackG.getBlock(e.getX(), e.getY())) {
					
						mouseState = STATE_MOVING_PIECE;
					
					drawPanel();
						
						}//if
					
					}//try
					
					catch (Exception ex) {
						
						Console.print("no blocks to tag" + " " + ex);
						
						}
			
				}//if
			
			if (mouseState == STATE_MOVING_PIECE) {
				
				try {
					
					// The piece goes to the cursor minus dragPoint, converted to track
					// coordinates. Errors such as having no selected piece are logged.
					editor.selectedPiece.x = e.getX() - dragPoint.x - EditorGraphics.keypointX;
					editor.selectedPiece.y = e.getY() - dragPoint.y - EditorGraphics.keypointY;
					
					drawPanel();
					
					}//try
				
				catch (Exception ex) {
					
					Console.print("no blocks to tag" + " " + ex);
					
					}
					
				}//if
			
			}//if is editing
		
		}//mouseDragged

	/**
	 * In moving mode the selected piece is placed at the cursor's panel coordinates and the panel
	 * is repainted.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		
		if (editor.allowEdit) {
		
			if (mouseState == STATE_MOVING_PIECE && editor.selectedPiece != null) {
					
					editor.selectedPiece.x = e.getX();
					editor.selectedPiece.y = e.getY();
					
					Graphics g = getGraphics();
					paintComponent(g);
					g.dispose();
					
				}//if
			
			}//if
		
		// This runs even when editing is off and keeps the checkpoint preview following the
		// cursor.
		if (mouseState == STATE_EDIT_CONTROL_POINTS) {
			
			lastMousePos.x = e.getX();
			lastMousePos.y = e.getY();
			
			Graphics g = getGraphics();
			paintComponent(g);
			g.dispose();
			
			}//if
		
		}//mouseMoved

	@Override
	public void focusGained(FocusEvent e) {
		
		Console.print("focG");
		
		drawPanel();
		
		}//focusGained

	@Override
	public void focusLost(FocusEvent e) {
		
		Console.print("focL");
		
		}//focusLost
	
	/**
	 * Acts on every held key, not just this event's key, so holding W and Right together moves the
	 * piece 10 up and 1 right. The panel is repainted after every key press, even with no
	 * selection.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		
		Console.print("trkPan key: " + e.getKeyChar());
		
		if (editor.selectedPiece != null) {
		
			//move piece 10 pixels
			if (kb.currentKeys[P_UP_10]) editor.selectedPiece.y -= 10;
			
			if (kb.currentKeys[P_DOWN_10]) editor.selectedPiece.y += 10;
			
			if (kb.currentKeys[P_LEFT_10]) editor.selectedPiece.x -= 10;
			
			if (kb.currentKeys[P_RIGHT_10]) editor.selectedPiece.x += 10;
			
			//move piece 1 pixel
			if (kb.currentKeys[P_UP_1]) editor.selectedPiece.y--;
			
			if (kb.currentKeys[P_DOWN_1]) editor.selectedPiece.y++;
			
			if (kb.currentKeys[P_LEFT_1]) editor.selectedPiece.x--;
			
			if (kb.currentKeys[P_RIGHT_1]) editor.selectedPiece.x++;
			
			//rotations
			if (kb.currentKeys[ROTATE_LEFT_45]) {
				
				Console.print("rotate piece left");
				editor.selectedPiece.rotateLeft(45);
				
				}//if
			
			//rotations
			if (kb.currentKeys[ROTATE_RIGHT_45]) {
				
				Console.print("rotate piece right");
				editor.selectedPiece.rotateRight(45);
				
			}//if
			
			//rotations
			if (kb.currentKeys[ROTATE_LEFT_22p5]) {
					
					Console.print("rotate piece left");
					editor.selectedPiece.rotateLeft(22.5f);
					
					}//if
			
			//rotations
			if (kb.currentKeys[ROTATE_RIGHT_22p5]) {
				
				Console.print("rotate piece right");
				editor.selectedPiece.rotateRight(22.5f);
				
			}//if
			
			// Delete removes the piece's tree node from the category matching its type, then
			// removes the piece from the track.
			if (kb.currentKeys[DELETE]) {
				
				Console.print("DELETE");
				
				if (editor.selectedPiece.type == TrackBlock.BLOCK_TYPE_MARKER) {
					
					Console.print("MARKER");
					
					// horizontal or vertical control point
					if (((TrackMarker) editor.selectedPiece).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL || ((TrackMarker) editor.selectedPiece).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL) {
						
						// With checkpoints 0, 1 and 2 and the count at 3, deleting 1 drops the
						// count to 2 and renames the others to 0 and 1.
						numControlPoints--;
						Console.print("deleted a control point");
						
						// the others are named again 0, 1, ... in driving order, so a new one gets a name of its own
						int n = 0;
						for (TrackMarker cp : track.markerpieces) {
							
							if (cp != editor.selectedPiece && (cp.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL || cp.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL)) {
								
								cp.name = cp.filename = "" + n++;
								
								}//if
							
							}//for
						
						}//if
					
					// Tree nodes are matched by identity, and only the first match is removed
					// before the model is told; without a match the tree is left unchanged.
					int blocks = editor.Markers.getChildCount();
					for (int i = 0; i < blocks; i++) {
						
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) editor.Markers.getChildAt(i);
						
						if (node.getUserObject() == editor.selectedPiece) {
							
							editor.Markers.remove(node);
							editor.trackModel.nodeStructureChanged(editor.Markers);
							
							break;
						
							}//if
						
						}//for
					
					}//if
				
				// The same search runs for each category node. A type that matches none of them
				// leaves the tree unchanged, but the piece is still removed from the track below.
				if (editor.selectedPiece.type == TrackBlock.BLOCK_TYPE_BACKGROUND) {
					
					int blocks = editor.Background.getChildCount();
					for (int i = 0; i < blocks; i++) {
						
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) editor.Background.getChildAt(i);
						
						if (node.getUserObject() == editor.selectedPiece) {
							
							editor.Background.remove(node);
							editor.trackModel.nodeStructureChanged(editor.Background);
							
							break;
						
							}//if
						
						}//for
					
					}//if
				
				if (editor.selectedPiece.type == TrackBlock.BLOCK_TYPE_TRACK) {
					
					int blocks = editor.Blocks.getChildCount();
					for (int i = 0; i < blocks; i++) {
						
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) editor.Blocks.getChildAt(i);
						
						if (node.getUserObject() == editor.selectedPiece) {
							
							editor.Blocks.remove(node);
							editor.trackModel.nodeStructureChanged(editor.Blocks);
							
							break;
						
							}//if
						
						}//for
					
					}//if
				
				if (editor.selectedPiece.type == TrackBlock.BLOCK_TYPE_SOLID) {
				
					int blocks = editor.Solids.getChildCount();
					for (int i = 0; i < blocks; i++) {
						
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) editor.Solids.getChildAt(i);
						
						if (node.getUserObject() == editor.selectedPiece) {
							
							Console.print("removing solid??");
							
							editor.Solids.remove(node);
							editor.trackModel.nodeStructureChanged(editor.Solids);
							
							break;
							
							}//if
						
						}//for
					
					}//if
				
				if (editor.selectedPiece.type == TrackBlock.BLOCK_TYPE_INVISIBLE) {
					
					int blocks = editor.Invisible.getChildCount();
					for (int i = 0; i < blocks; i++) {
						
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) editor.Invisible.getChildAt(i);
						
						if (node.getUserObject() == editor.selectedPiece) {
							
							editor.Invisible.remove(node);
							editor.trackModel.nodeStructureChanged(editor.Invisible);
							
							break;
						
							}//if
						
						}//for
					
					}//if
				
				// After the tree update the piece leaves the track and the selection is cleared.
				// The track is handed back to the renderer and the panel so the buffer is rebuilt
				// at the track's size, and validate resizes the scroll bars.
				editor.trackModel.nodeChanged(editor.trackTop);
				track.removePiece(editor.selectedPiece);
				editor.selectedPiece = null;
				
				trackG.assignTrack(track);
				assignTrackToPanel(track, trackG);
				validate();
				
				}//if
			
			}//if
		
		Graphics g = getGraphics();
		paintComponent(g);
		g.dispose();
		
		}//keyPressed

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {}

	}//TrackPanel
