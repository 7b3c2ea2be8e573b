/*
 * Drives a real JaltaroEditor window through the entry points a user reaches: selecting nodes in
 * the piece tree, clicking the preview, clicking and dragging on the track panel, pressing keys
 * through the panel's key listeners and clicking menu items by their text. Each test gets a fresh
 * editor from start, built after the static fields of TrackPanel and EditorGraphics are put back,
 * because those statics outlive one editor and would carry a previous test's mode, control-point
 * count or resolution into the next. The helpers at the end turn library paths, coordinates and
 * menu labels into the events the editor listens for.
 */
package editor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;
import jaltaro.model.TrackReadWrite;

/** The editor's jobs as JaltaroEditor joins its parts, then the rules they rest on. Needs a display. */
public class JaltaroEditorTest {

	/**
	 * One image per piece folder, in the order of PIECE_TYPES, so PATHS[i] must land in vectors[i]
	 * and under nodes[i].
	 */
	static String[] PATHS = { "backgrounds/grass.png", "trackpieces/a1.png", "solids/wall.png", "markers/start.png", "invisibles/start_points.png" };
	/**
	 * Each test gets its own directory for track files, so saving and loading never touch
	 * res/tracks.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	JaltaroEditor editor;
	/**
	 * Wildcard type, since the five vectors hold different element types; markerpieces, for one,
	 * holds TrackMarker.
	 */
	Vector<?>[] vectors;
	DefaultMutableTreeNode[] nodes;

	@Before
	public void start() {
		// Reset before the editor is built, so its constructor and every test start in pointer
		// mode with no control points counted, at 1280x720 and unscrolled.
		TrackPanel.mouseState = TrackPanel.STATE_POINTER;
		TrackPanel.numControlPoints = 0;
		EditorGraphics.resolution = EditorGraphics.RES_1280x720;
		EditorGraphics.keypointX = EditorGraphics.keypointY = 0;
		editor = new JaltaroEditor();
		Track t = editor.track;
		// Same order as PATHS and as the Track tab's children.
		vectors = new Vector<?>[] { t.backgroundpieces, t.trackpieces, t.solidpieces, t.markerpieces, t.invisiblepieces };
		nodes = new DefaultMutableTreeNode[] { editor.Background, editor.Blocks, editor.Solids, editor.Markers, editor.Invisible };
	}

	@After
	public void close() {
		// Disposed after each test, so windows don't pile up over the run.
		editor.frame.dispose();
	}

	// --- one test a job ---

	@Test
	public void startsWithMenusLibraryTrackTreeAndBounds() {
		assertEquals(3, editor.frame.getJMenuBar().getMenuCount());
		TreeNode library = (TreeNode) editor.pieceTree.getModel().getRoot();
		assertEquals("TrackLibrary", library.toString());
		// makeLibrary sorts the folders by name and skips any folder outside PIECE_FOLDERS, so the
		// library lists them alphabetically rather than in PIECE_FOLDERS order.
		assertEquals("[backgrounds, invisibles, markers, solids, trackpieces]", Collections.list(library.getChildAt(0).children()).toString());
		// The Track tab keeps the order in which the constructor added its nodes.
		assertEquals("[Background, Blocks, Solids, Markers, Invisible]", Collections.list(editor.trackTop.children()).toString());
		TrackBlock a1 = (TrackBlock) piece("/1280x720/trackpieces/a1.png").getUserObject();
		// The filename is relative to the resolution folder; width and height come from the loaded
		// image.
		assertEquals("/trackpieces/a1.png 389x166", a1.filename + " " + a1.width + "x" + a1.height);
		editor.trackPanel.drawPanel();
		assertEquals(Color.green.getRGB(), editor.trackPanel.buffer.getRGB(0, 100));
	}

	@Test
	public void previewClickAddsOneOfEachTypeToTrackAndTree() {
		// Adds one piece of each type and checks it reaches both its vector and its Track tab
		// node.
		for (int i = 0; i < PATHS.length; i++) {
			TrackBlock p = add("/1280x720/" + PATHS[i]);
			assertTrue(PATHS[i], vectors[i].contains(p));
			assertSame(p, ((DefaultMutableTreeNode) nodes[i].getChildAt(0)).getUserObject());
		}
		assertEquals(TrackMarker.MARKER_TYPE_STARTING_POSITION_PIECE, ((TrackMarker) editor.track.invisiblepieces.get(0)).markerType);
		// below the first piece in the preview: the next one
		editor.pieceTree.setSelectionPath(new TreePath(piece("/1280x720/trackpieces/a1.png").getPath()));
		// Clicked at y 170, just below a1, whose image is 166 high, so the click lands on the
		// piece that follows it in the preview, a2.
		editor.piecePanel.mouseClicked(new MouseEvent(editor.piecePanel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 170, 1, false));
		assertEquals("/trackpieces/a2.png", JaltaroEditor.selectedPiece.filename);
		// below the last piece, before a folder or the tree's end: the last piece
		for (String path : new String[] { "/invisibles/start_points.png", "/trackpieces/c6.png" }) {
			editor.pieceTree.setSelectionPath(new TreePath(piece("/1280x720" + path).getPath()));
			// y 200 is below either piece, so each click must still add the piece itself.
			editor.piecePanel.mouseClicked(new MouseEvent(editor.piecePanel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 200, 1, false));
			assertEquals(path, JaltaroEditor.selectedPiece.filename);
		}
	}

	@Test
	public void previewPaintsTheImageGivenAndLaysOutWhenValidated() {
		editor.pieceTree.setSelectionPath(new TreePath(piece("/1280x720/trackpieces/a1.png").getPath()));
		// Overrides what the tree selection would show; the sampled pixel must come from wall.png,
		// not a1.png.
		editor.piecePanel.updateLabel("/1280x720/solids/wall.png");
		BufferedImage shown = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		editor.piecePanel.paintComponent(shown.getGraphics());
		assertEquals(new Color(128, 48, 32).getRGB(), shown.getRGB(5, 5));
		editor.piecePanel.invalidate();
		editor.piecePanel.validate();
		assertTrue(editor.piecePanel.isValid());
		// After dispose the panel has no graphics to paint on, and validate must still run without
		// throwing.
		editor.frame.dispose(); // no longer displayable: no graphics to paint on
		editor.piecePanel.validate();
	}

	@Test
	public void selectsDragsMovesAndRotatesPieces() {
		TrackBlock a1 = add("/1280x720/trackpieces/a1.png");
		TrackBlock wall = add("/1280x720/solids/wall.png");
		// Moved clear of a1, so the click at 510,10 hits only the wall.
		wall.x = 500;
		editor.trackTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) editor.Blocks.getChildAt(0)).getPath()));
		assertSame(a1, JaltaroEditor.selectedPiece);
		click(510, 10);
		assertSame(wall, JaltaroEditor.selectedPiece);
		// The drag starts at 300,20, inside a1 and left of the wall, so it picks up a1; moving to
		// 350,70 shifts it by 50,50 from the origin.
		editor.trackPanel.mouseDragged(mouse(300, 20));
		editor.trackPanel.mouseDragged(mouse(350, 70));
		editor.trackPanel.mouseReleased(mouse(350, 70));
		assertSame(a1, JaltaroEditor.selectedPiece);
		assertEquals("50,50", a1.x + "," + a1.y);
		key(KeyEvent.VK_D); key(KeyEvent.VK_S); key(KeyEvent.VK_LEFT); key(KeyEvent.VK_UP);
		// The four keys together move a1 by 9 on each axis, from 50,50 to 59,59.
		assertEquals("59,59", a1.x + "," + a1.y);
		key(KeyEvent.VK_E); key(KeyEvent.VK_3);
		assertEquals(67.5f, a1.rotationDegree, 0);
		key(KeyEvent.VK_1); key(KeyEvent.VK_Q);
		assertEquals(0f, a1.rotationDegree, 0);
	}

	@Test
	public void editModesTogglesAndViews() {
		menu("Create ControlPoints");
		assertEquals(TrackPanel.STATE_EDIT_CONTROL_POINTS, TrackPanel.mouseState);
		menu("Stop Editing ControlPoints");
		assertEquals(TrackPanel.STATE_POINTER, TrackPanel.mouseState);
		menu("Enable/Disable View ControlPoints");
		menu("Enable/Disable Guideboxes");
		// One click of each toggle must turn both views off, so both start on.
		assertFalse(editor.editorGraphics.viewControlPoints || editor.editorGraphics.viewGuideBoxes);
		TrackBlock a1 = add("/1280x720/trackpieces/a1.png");
		JaltaroEditor.selectedPiece = null;
		menu("View 800x600 - NO EDIT");
		click(10, 10);
		// In the 800x600 view the click selects nothing; 243 fits a1's 389 scaled by 800/1280
		// (243.1).
		assertEquals("false 243 null", editor.allowEdit + " " + a1.width + " " + JaltaroEditor.selectedPiece);
		menu("View 1920x1080 - NO EDIT");
		// 584 fits 389 scaled by 1920/1280 (583.5), rounded.
		assertEquals("false 584", editor.allowEdit + " " + a1.width);
		menu("View 1280x720 - EDITABLE");
		click(10, 10);
		assertSame(a1, JaltaroEditor.selectedPiece);
		assertTrue(editor.allowEdit);
		// Only required to run without throwing.
		menu("Check Tiles");
	}

	@Test
	public void setsSizeClearsAndMakesTheBaseTrack() {
		// readSize keeps the old height for "", since parseInt throws on it.
		editor.textInput.setSize(editor.track, "1600", "");
		// "abc" keeps width 1600; " 900 " is trimmed before parsing, so height becomes 900.
		editor.textInput.setSize(editor.track, "abc", " 900 ");
		assertEquals("1600x900", editor.track.width + "x" + editor.track.height);
		add("/1280x720/trackpieces/a1.png");
		menu("Clear Track");
		// The sum is 0 only when the vector and the Blocks node are both empty.
		assertEquals(0, editor.track.trackpieces.size() + editor.Blocks.getChildCount());
		menu("Make Base Track Again");
		// Runs over the base track's pieces, which need their images loaded.
		menu("Check Tiles"); // its pieces have their images
		assertEquals(12, editor.Blocks.getChildCount());
		for (TrackBlock p : editor.track.trackpieces) assertEquals(p.filename, "/trackpieces/" + p.name);
		assertEquals("start.png", editor.track.markerpieces.get(0).name);
	}

	// --- the rules ---

	@Test
	public void savedTrackLoadsBackTheSame() throws Exception {
		// The base track brings 12 blocks and the start marker; c1 makes 13 blocks and the two
		// control points below make 3 markers.
		menu("Make Base Track Again");
		TrackBlock c1 = add("/1280x720/trackpieces/c1.png");
		c1.x = 300;
		c1.rotateRight(22.5f);
		menu("Create ControlPoints");
		// Each pair of clicks makes one control point.
		click(100, 100); click(400, 110);
		click(600, 100); click(610, 400);
		Track saved = editor.track;
		saved.trackName = "t.dat";
		File file = tmp.newFile("t.dat");
		new TrackReadWrite().writeTrack(saved, file.getPath());
		// loadTrack replaces the track but leaves the tree, so the test names the root and refills
		// the nodes itself.
		editor.loadTrack(file.toURI().toURL());
		editor.trackTop.setName(file.getName());
		editor.loadTrackIntoTree(editor.trackTop);
		assertSame(editor.track, editor.editorGraphics.track);
		// describe covers every field the save must keep, for blocks and markers alike.
		assertEquals(describe(saved.trackpieces) + describe(saved.markerpieces), describe(editor.track.trackpieces) + describe(editor.track.markerpieces));
		assertEquals("t.dat 13 3", editor.trackTop + " " + editor.Blocks.getChildCount() + " " + editor.Markers.getChildCount());
	}

	@Test
	public void controlPointIsHorizontalOrVerticalByTheLongerSide() {
		menu("Create ControlPoints");
		// From 300,100 to 100,120: the horizontal side, 200, beats the vertical one, 20, so a type
		// 2 point at 100,100, 200 wide and 0 high is expected.
		click(300, 100); click(100, 120);
		assertControlPoint(2, 100, 100, 200, 0);
		// From 400,150 to 390,300: the vertical side, 150, is longer, so a type 3 point at 400,150
		// that is 150 high.
		click(400, 150); click(390, 300);
		assertControlPoint(3, 400, 150, 0, 150);
		// scrolled: placed in the track, sized on the screen
		editor.trackPanel.hbar.setValue(50);
		editor.trackPanel.vbar.setValue(20);
		click(300, 100); click(100, 120);
		// Same clicks scrolled by 50,20: the position moves to 150,120 while the size, taken from
		// the screen, stays 200x0.
		assertControlPoint(2, 150, 120, 200, 0);
		click(400, 150); click(390, 300);
		assertControlPoint(3, 450, 170, 0, 150);
	}

	@Test
	public void trackThatCannotBeReadIsKept() throws Exception {
		Track kept = editor.track;
		add("/1280x720/trackpieces/a1.png");
		// An empty file can't be read, so loadTrack must return false and leave the current track
		// with its one piece.
		editor.loadTrack(tmp.newFile("empty.dat").toURI().toURL());
		assertSame(kept, editor.track);
		assertEquals(1, editor.track.trackpieces.size());
	}

	@Test
	public void controlPointsKeepNamesOfTheirOwnAfterADeleteOrAClear() {
		menu("Create ControlPoints");
		for (int y = 100; y <= 300; y += 100) { click(100, y); click(300, y); }
		// Deletes the second of the three control points made by the loop.
		JaltaroEditor.selectedPiece = editor.track.markerpieces.get(1);
		key(KeyEvent.VK_DELETE);
		click(100, 400); click(300, 400);
		// The test expects the markers to print as 0, 1, 2 after the delete and one new point.
		assertEquals("[0, 1, 2]", editor.track.markerpieces.toString());
		menu("Clear Track");
		click(100, 100); click(300, 100);
		// After Clear Track the naming starts again at 0.
		assertEquals("[0]", editor.track.markerpieces.toString());
	}

	@Test
	public void saveThatCannotWriteSaysSo() {
		// With no res/tracks under path, writing t.dat there must fail and be reported with its
		// FileNotFoundException.
		editor.path = tmp.getRoot().getPath(); // no res/tracks there
		String out = save(new File("t.dat"));
		assertTrue(out, out.contains("can't write track " + editor.path + "/res/tracks/t.dat: java.io.FileNotFoundException"));
	}

	@Test
	public void saveWritesIntoTheChosenFolder() throws Exception {
		// Same missing folder, but the chosen file's own folder exists, so the save must write
		// there.
		editor.path = tmp.getRoot().getPath(); // no res/tracks there
		File chosen = new File(tmp.newFolder("elsewhere"), "t.dat");
		save(chosen);
		assertTrue(chosen.exists());
	}

	@Test
	public void commandStackTakesCommands() {
		CommandStack stack = new CommandStack();
		stack.addCommand(new EditorCommand());
		assertEquals(1, stack.commands.size());
	}

	@Test
	public void deleteTakesThePieceOutOfTrackAndTree() {
		// Each piece is deleted right after it is added, while it is still the selected piece.
		for (int i = 0; i < PATHS.length; i++) {
			add("/1280x720/" + PATHS[i]);
			key(KeyEvent.VK_DELETE);
			assertEquals(PATHS[i], 0, vectors[i].size() + nodes[i].getChildCount());
		}
		menu("Create ControlPoints");
		click(100, 100); click(300, 100);
		int cps = TrackPanel.numControlPoints;
		key(KeyEvent.VK_DELETE);
		assertEquals(0, editor.track.markerpieces.size() + editor.Markers.getChildCount());
		// Deleting a control point lowers the count by one.
		assertEquals(cps - 1, TrackPanel.numControlPoints);
	}

	@Test
	public void rotatedPieceKeepsItsImageCroppedToItsContent() {
		TrackBlock a1 = add("/1280x720/trackpieces/a1.png");
		// Q turns a1 by 45 degrees: the crop of a 389x166 image turned that far is about (389 +
		// 166) / √2 = 392.4 wide.
		key(KeyEvent.VK_Q);
		BufferedImage img = a1.blockImg;
		int w = img.getWidth() - 1, h = img.getHeight() - 1;
		assertEquals(w + 1 + "x" + (h + 1), a1.width + "x" + a1.height);
		assertEquals((389 + 166) / Math.sqrt(2), w, 3);
		// Every edge row and column must hold a non-transparent pixel, so no empty border is kept.
		assertTrue(content(img, 0, 0, w, 0) && content(img, 0, h, w, h) && content(img, 0, 0, 0, h) && content(img, w, 0, w, h));
		// Seven more turns make eight of 45 degrees, a full turn back to the original size.
		for (int i = 0; i < 7; i++) key(KeyEvent.VK_Q);
		assertEquals("0.0 389x166", a1.rotationDegree + " " + a1.width + "x" + a1.height);
	}

	// --- helpers ---

	DefaultMutableTreeNode piece(String path) {
		// Searches the whole library for the node whose makePath matches the given path.
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) editor.pieceTree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (path.equals(editor.piecePanel.makePath(node))) return node;
		}
		throw new AssertionError("no " + path);
	}

	/** Chooses the piece in the Pieces tab and clicks it in the preview. */
	TrackBlock add(String path) {
		// Selecting fires valueChanged, which makes the node's piece the suggested one shown in
		// the preview.
		editor.pieceTree.setSelectionPath(new TreePath(piece(path).getPath()));
		// Clicked at 1,1, on the preview's first piece.
		editor.piecePanel.mouseClicked(new MouseEvent(editor.piecePanel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		return JaltaroEditor.selectedPiece;
	}

	/** Saves with File > Save Track, choosing the file in the dialog; returns what the editor printed. */
	String save(File chosen) {
		// The first listener on the File menu's second item is taken to be the EditorMenuBar,
		// whose fc is the save dialog.
		EditorMenuBar bar = (EditorMenuBar) editor.frame.getJMenuBar().getMenu(0).getItem(1).getActionListeners()[0];
		// The chooser is modal, so doClick blocks in it; this Timer fires on the event thread
		// while the dialog pumps events, picks the file and approves it.
		javax.swing.Timer approve = new javax.swing.Timer(100, e -> { if (bar.fc != null && bar.fc.isShowing()) { bar.fc.setSelectedFile(chosen); bar.fc.approveSelection(); } });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Captures what the editor prints during the save.
		System.setOut(new PrintStream(out, true));
		approve.start();
		menu("Save Track");
		approve.stop();
		// Restored before returning, so later output reaches the real console.
		System.setOut(console);
		return out.toString();
	}

	void menu(String text) {
		JMenuBar bar = editor.frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component item : bar.getMenu(i).getMenuComponents())
				if (((JMenuItem) item).getText().equals(text)) { ((JMenuItem) item).doClick(0); return; }
		fail("no menu item " + text);
	}

	MouseEvent mouse(int x, int y) {
		// The same event serves clicks, drags and releases, as the handlers are called directly.
		return new MouseEvent(editor.trackPanel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false);
	}

	void click(int x, int y) {
		editor.trackPanel.mouseClicked(mouse(x, y));
	}

	void key(int code) {
		KeyEvent e = new KeyEvent(editor.trackPanel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		// Press and release go through every key listener, so no key stays held for the next one.
		for (KeyListener l : editor.trackPanel.getKeyListeners()) l.keyPressed(e);
		for (KeyListener l : editor.trackPanel.getKeyListeners()) l.keyReleased(e);
	}

	boolean content(BufferedImage img, int x0, int y0, int x1, int y1) {
		// Fully transparent black is 0, so any other pixel counts as content.
		for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) if (img.getRGB(x, y) != 0) return true;
		return false;
	}

	void assertControlPoint(int type, int x, int y, int width, int height) {
		TrackMarker cp = editor.track.markerpieces.lastElement();
		// The newest control point is expected as the Markers node's first child.
		assertSame(cp, ((DefaultMutableTreeNode) editor.Markers.getChildAt(0)).getUserObject());
		assertEquals(type + " " + x + "," + y + " " + width + "x" + height, cp.markerType + " " + cp.x + "," + cp.y + " " + cp.controlPointWidth + "x" + cp.controlPointHeight);
	}

	String describe(Vector<? extends TrackBlock> pieces) {
		String s = "";
		for (TrackBlock p : pieces) {
			s += p.name + " " + p.filename + " " + p.type + " " + p.x + "," + p.y + " " + p.rotationDegree;
			if (p instanceof TrackMarker) s += " " + ((TrackMarker) p).markerType + " " + ((TrackMarker) p).controlPointWidth + "x" + ((TrackMarker) p).controlPointHeight;
			s += "\n";
		}
		return s;
	}
}
