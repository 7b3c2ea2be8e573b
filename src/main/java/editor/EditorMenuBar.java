/*
 * Builds the editor's File, Edit and View menus into a passed-in menu bar and sends every item's
 * click to one actionPerformed, which picks a branch by the item's text. The branches read and
 * replace shared state on the JaltaroEditor given through passEditorToMenu: its track, tree root,
 * graphics and track panel. That method must run before any item is clicked, since every branch
 * dereferences the editor field. Loading reads a chosen file through the editor and refreshes
 * tree, graphics and panel; saving writes the current track with TrackReadWrite. makeTrackData
 * rebuilds a fixed default layout, and checkTileSizes logs pieces whose image size disagrees with
 * their scaled stored size.
 */
package editor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import other.Console;

import jaltaro.engine.ImageLoader;
import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;
import jaltaro.model.TrackReadWrite;
import jaltaro.ui.Renderer;

/**
 * Registers itself as the listener on every menu item, so all clicks arrive at the single
 * actionPerformed below.
 */
public class EditorMenuBar implements ActionListener{

    /**
     * Static, so it holds the bar of the most recently constructed instance; file dialogs use it
     * as their parent.
     */
    public static JMenuBar		myMenuBar;
	/**
	 * Reused for each of the three menus in turn; after construction it refers to the View menu.
	 */
	JMenu						menu;
	/**
	 * Replaced by a new chooser on every load or save.
	 */
	JFileChooser				fc;
	ImageLoader					il;
	/**
	 * Reused for every item; only the last item added stays referenced by this field.
	 */
	JMenuItem					fileMenu;
	JMenuItem 					viewMenu;
    JaltaroEditor 				editor;

	/**
	 * Item labels double as action commands, so renaming an item here requires changing the
	 * matching string in actionPerformed.
	 */
	public EditorMenuBar (JMenuBar passBar, ImageLoader il) {
		this.il = il;
		myMenuBar = passBar;
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_I);
		menu.getAccessibleContext().setAccessibleDescription("The only menu in this program that has menu items");
		myMenuBar.add(menu);
	
		fileMenu = new JMenuItem("Load Track", KeyEvent.VK_L);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
	
		fileMenu = new JMenuItem("Save Track", KeyEvent.VK_S);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);

		fileMenu = new JMenuItem("Set Track Size", KeyEvent.VK_T);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
		
		fileMenu = new JMenuItem("Clear Track", KeyEvent.VK_C);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
		
		// Passes no mnemonic, unlike the other items.
		fileMenu = new JMenuItem("Make Base Track Again",null);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);

		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menu.getAccessibleContext().setAccessibleDescription("Edit");
		myMenuBar.add(menu);
		
		fileMenu = new JMenuItem("Create ControlPoints", KeyEvent.VK_C);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
	
		fileMenu = new JMenuItem("Stop Editing ControlPoints", KeyEvent.VK_S);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);	
	
		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_I);
		menu.getAccessibleContext().setAccessibleDescription("View");
		myMenuBar.add(menu);	

		fileMenu = new JMenuItem("Enable/Disable View ControlPoints", KeyEvent.VK_F2);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);

		fileMenu = new JMenuItem("Enable/Disable Guideboxes", KeyEvent.VK_D);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);

		fileMenu = new JMenuItem("View 800x600 - NO EDIT", KeyEvent.VK_F3);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
		
		fileMenu = new JMenuItem("View 1280x720 - EDITABLE", KeyEvent.VK_F4);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);

		fileMenu = new JMenuItem("View 1920x1080 - NO EDIT", KeyEvent.VK_F5);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
	
		fileMenu = new JMenuItem("Check Tiles", KeyEvent.VK_T);
		menu.add(fileMenu);
		fileMenu.addActionListener(this);
	}
	
	/**
	 * Sets the editor that every menu action reads and modifies.
	 */
	public void passEditorToMenu(JaltaroEditor e) {
		editor = e;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Each branch compares the command with one item label; labels are all distinct, so one
		// click runs at most one branch.
		if (arg0.getActionCommand() == "Load Track") {
			fc = new JFileChooser();
			// The chooser opens in the res/tracks folder under the editor's path.
			fc.setCurrentDirectory(new File(editor.path + "/res/tracks"));

			int returnVal = fc.showOpenDialog(this.myMenuBar);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				editor.getResourceURL("/tracks/" + file.getName());
				Console.print("try to read " + file.getName());
				try {
					// A false return leaves the tree, graphics and panel untouched as well. A
					// MalformedURLException is only printed, and the refresh below then still
					// runs.
					if (!editor.loadTrack(file.toURI().toURL())) return; // the track stays as it was
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// The tree root takes the file name before the tree is rebuilt from it, then the
				// graphics get the newly loaded track.
				editor.trackTop.setName("" + file.getName());
				editor.loadTrackIntoTree(editor.trackTop);
				editor.editorGraphics.assignTrack(editor.track);
				Console.print("EditMenuBar RequestFocus");
				// Moves keyboard focus to the track panel so key input reaches it after the dialog
				// closes.
				editor.trackPanel.requestFocusInWindow();

				editor.trackPanel.drawBuffer();
			} else {
				Console.print("Load track command cancelled by user.");
			}
		}
		
		if (arg0.getActionCommand() == "Save Track") {
			Console.print(arg0.getActionCommand() + "");
			fc = new JFileChooser();
			fc.setCurrentDirectory(new File(editor.path + "/res/tracks"));

			int returnVal = fc.showSaveDialog(this.myMenuBar);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				// A relative selection is placed under res/tracks; for example, a selected
				// "oval.txt" becomes path + "/res/tracks/oval.txt".
				String savePath = file.isAbsolute() ? file.getPath() : editor.path + "/res/tracks/"
						+ file.getName();
				Console.print("savePath: " + savePath);
				String name = file.getName();
				// Every ".txt" occurrence is removed, so "oval.txt" gives the track name "oval".
				name = name.replace(".txt", "");
				editor.track.trackName = name;
				Console.print("track name is: " + name);
				TrackReadWrite tr = new TrackReadWrite();
				try {
					// A write failure is only logged; the track name set above stays changed.
					tr.writeTrack(editor.track, savePath);
				} catch (IOException e) {
					Console.print("can't write track " + savePath + ": " + e);
				}

			} else {
				Console.print("Save track command cancelled by user.");
			}
		}
		
		if (arg0.getActionCommand() == "Set Track Size") {
			if (editor.track != null) {
				editor.textInput.createAndShowGUI(editor.track);
			} else {
				Console.print("no Track object");
			}
			// Runs whether or not a track exists, so the scroll state is recomputed after the size
			// dialog is opened.
			editor.trackPanel.adjustmentValueChanged(null);
			editor.trackPanel.validate();

		}
		
		if (arg0.getActionCommand() == "Clear Track") {
			if (editor.track != null) {
				Console.print("Track cleared");
				// The old track is dropped and a fresh Track is handed to graphics, tree and panel
				// in that order; the tree model is then told the root changed so the view redraws.
				editor.track = null;
				editor.editorGraphics.track = null;
				editor.track = new Track();
				// This static count is shared with the panel and must restart with the new empty
				// track.
				TrackPanel.numControlPoints = 0;
				editor.editorGraphics.assignTrack(editor.track);				
				editor.loadTrackIntoTree(editor.trackTop);
				editor.trackPanel.assignTrackToPanel(editor.track, editor.editorGraphics);
				editor.trackModel.nodeChanged(editor.trackTop);
			} else {
				Console.print("no Track to clear");
			}
			editor.trackPanel.adjustmentValueChanged(null);
			editor.trackPanel.validate();
		}
		
		if (arg0.getActionCommand() == "Make Base Track Again") {
			if (editor.track != null) {
				Console.print("makebaseTrackAgain");

				// Refills the current Track object in place; images are reloaded before assignment
				// because the new pieces only carry filenames.
				makeTrackData(editor.track);
				editor.editorGraphics.loadTrackImages(editor.track);
				editor.editorGraphics.assignTrack(editor.track);				
				editor.loadTrackIntoTree(editor.trackTop);
				editor.trackPanel.assignTrackToPanel(editor.track, editor.editorGraphics);
				editor.trackModel.nodeChanged(editor.trackTop);			
			}
		}
	
		if (arg0.getActionCommand() == "Create ControlPoints") {
			Console.print(arg0.getActionCommand() + "");
			// Switches the panel's mouse handling so clicks create control points.
			editor.trackPanel.mouseState = editor.trackPanel.STATE_EDIT_CONTROL_POINTS;
		}
	
		if (arg0.getActionCommand() == "Stop Editing ControlPoints") {
			Console.print(arg0.getActionCommand() + "");
			editor.trackPanel.mouseState = editor.trackPanel.STATE_POINTER;
		}
		
		if (arg0.getActionCommand() == "Enable/Disable Guideboxes") {
			Console.print(arg0.getActionCommand() + "");
			// Flips the guide-box flag; the change shows on the next redraw.
			if (editor.editorGraphics.viewGuideBoxes) {
				editor.editorGraphics.viewGuideBoxes = false;
			} else {
				editor.editorGraphics.viewGuideBoxes = true;
			}
		}
		
		if (arg0.getActionCommand() == "Check Tiles") {
			Console.print(arg0.getActionCommand() + "");
			// Needs a non-null track whose pieces have loaded images, otherwise a
			// NullPointerException is thrown.
			checkTileSizes(editor.track);
		}
		
		if (arg0.getActionCommand() == "Enable/Disable View ControlPoints") {
			if (editor.editorGraphics.viewControlPoints) {
				editor.editorGraphics.viewControlPoints = false;
			} else {
				editor.editorGraphics.viewControlPoints = true;
			}
		}
		
		if (arg0.getActionCommand() == "View 800x600 - NO EDIT") {
			// Editing is disabled at this resolution; only the 1280x720 view sets allowEdit to
			// true.
			editor.allowEdit = false;
			Console.print(arg0.getActionCommand() + "");
			editor.editorGraphics.resolution = editor.editorGraphics.RES_800x600;
			editor.editorGraphics.loadTrackImages(editor.track);
			editor.trackPanel.drawPanel();

			editor.trackPanel.validate();
			// Paints both scrollbars straight into the panel's graphics before the scroll state is
			// recalculated.
			editor.trackPanel.hbar.paint(editor.trackPanel.getGraphics());
			editor.trackPanel.vbar.paint(editor.trackPanel.getGraphics());
			editor.trackPanel.adjustmentValueChanged(null);

			editor.trackPanel.validate();

			
		}
		
		if (arg0.getActionCommand() == "View 1280x720 - EDITABLE") {
			editor.allowEdit = true;
			Console.print(arg0.getActionCommand() + "");
			editor.editorGraphics.resolution = editor.editorGraphics.RES_1280x720;
			// Images are reloaded for the new resolution before the panel is redrawn.
			editor.editorGraphics.loadTrackImages(editor.track);
			editor.trackPanel.drawPanel();			
			editor.trackPanel.adjustmentValueChanged(null);
			editor.trackPanel.validate();
		}

		if (arg0.getActionCommand() == "View 1920x1080 - NO EDIT") {
			editor.allowEdit = false;
			Console.print(arg0.getActionCommand() + "");
			editor.editorGraphics.resolution = editor.editorGraphics.RES_1920x1080;
			editor.editorGraphics.loadTrackImages(editor.track);
			editor.trackPanel.drawPanel();			
			editor.trackPanel.adjustmentValueChanged(null);
			editor.trackPanel.validate();
			
		}	
		
	}
	
	/**
	 * Only logs a fixed text.
	 */
	public void itemStateChanged(ItemEvent e) {
		Console.print("textbox");
	}
	
	/**
	 * Compares each piece's loaded image size with its stored width and height, scaled when the
	 * renderer is not at 1280x720, and logs any mismatch by piece index.
	 */
	public void checkTileSizes(Track track) {
		TrackBlock piece;
				
		//loop all track pieces
		for (int i = 0; i < track.trackpieces.size(); i++) {
			piece = track.trackpieces.elementAt(i);
			Point piecewh = piece.getWH();
			
			// Uses Renderer's static resolution, not editorGraphics.resolution. If the ratio were
			// 1.5, a width of 389 becomes (int) 583.5 = 583.
			if (Renderer.resolution != Renderer.RES_1280x720) {
				piecewh.x = (int) (piecewh.x * Renderer.screenRatio[Renderer.resolution]);
				piecewh.y = (int) (piecewh.y * Renderer.screenRatio[Renderer.resolution]);	
			}
			
			// Unequal widths are logged as "stored image width, expected width"; heights are
			// checked separately below.
			if (track.trackpieces.elementAt(i).blockImg.getWidth() != piecewh.x) {
				Console.print("piece " + i + " width discrepancy : " +  track.trackpieces.elementAt(i).blockImg.getWidth() + "," + piecewh.x);
			}
			
			if (track.trackpieces.elementAt(i).blockImg.getHeight() != piecewh.y) {
				Console.print("piece " + i + " height discrepancy : " +  track.trackpieces.elementAt(i).blockImg.getHeight() + "," + piecewh.y);
			}
					
		}		
	}
	
	/**
	 * Clears all pieces and markers of the given track and rebuilds a fixed layout of twelve track
	 * pieces and one start marker at 1280x720.
	 */
	public void makeTrackData(Track track) {
		TrackBlock trackpiece;
		Console.print("load TrackPieceData");
		
		//reset track, invisible and marker pieces
		
		track.trackpieces.removeAllElements();
		track.invisiblepieces.removeAllElements();
		track.markerpieces.removeAllElements();
		// Reset together with the pieces because the count is static and would otherwise carry
		// over.
		TrackPanel.numControlPoints = 0;
	
		// The piece coordinates below are laid out on this 1280x720 canvas.
		track.width = 1280;
		track.height = 720;
		
		//A track
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 57;  trackpiece.y = 60;  trackpiece.width = 389; trackpiece.height=166; trackpiece.filename = "/trackpieces/a1.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 446; trackpiece.y = 85;  trackpiece.width = 386; trackpiece.height=216; trackpiece.filename = "/trackpieces/a2.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 832; trackpiece.y = 161; trackpiece.width = 225; trackpiece.height=182; trackpiece.filename = "/trackpieces/a3.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 1057;trackpiece.y = 205; trackpiece.width = 177; trackpiece.height=145; trackpiece.filename = "/trackpieces/a4.png";  track.trackpieces.add(trackpiece);
		
		//B track
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 41;  trackpiece.y = 226; trackpiece.width = 163; trackpiece.height=168; trackpiece.filename = "/trackpieces/b1.png";  track.trackpieces.add(trackpiece);
		// Its y of 350 equals a4's y 205 plus its height 145.
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 1070;trackpiece.y = 350; trackpiece.width = 168; trackpiece.height=93;  trackpiece.filename = "/trackpieces/b2.png";  track.trackpieces.add(trackpiece);
	
		//C track
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 52;  trackpiece.y = 394; trackpiece.width = 229; trackpiece.height=199; trackpiece.filename = "/trackpieces/c1.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 281; trackpiece.y = 438; trackpiece.width = 97;  trackpiece.height=188; trackpiece.filename = "/trackpieces/c2.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 378; trackpiece.y = 480; trackpiece.width = 336; trackpiece.height=167; trackpiece.filename = "/trackpieces/c3.png";  track.trackpieces.add(trackpiece);	
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 714; trackpiece.y = 472; trackpiece.width = 163; trackpiece.height=163; trackpiece.filename = "/trackpieces/c4.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 877; trackpiece.y = 453; trackpiece.width = 143; trackpiece.height=159; trackpiece.filename = "/trackpieces/c5.png";  track.trackpieces.add(trackpiece);
		trackpiece = new TrackBlock();	trackpiece.type = TrackBlock.BLOCK_TYPE_TRACK;	trackpiece.x = 1020;trackpiece.y = 442; trackpiece.width = 210; trackpiece.height=145; trackpiece.filename = "/trackpieces/c6.png";  track.trackpieces.add(trackpiece);

		// the pieces are named after their files
		for (int i = 0; i < track.trackpieces.size(); i++) {
			trackpiece = track.trackpieces.elementAt(i);
			// Takes the text after the last slash, so "/trackpieces/a1.png" becomes "a1.png".
			trackpiece.name = trackpiece.filename.substring(trackpiece.filename.lastIndexOf("/") + 1);
		}

		// The marker's name is set by hand because the naming loop above only covers track pieces.
		TrackMarker startPos1 = new TrackMarker();
		startPos1.type = TrackBlock.BLOCK_TYPE_MARKER;
		startPos1.setXY(new Point(120,120));
		startPos1.filename = "/markers/start.png";
		startPos1.name = "start.png";
		track.markerpieces.add(startPos1);
	}

}
