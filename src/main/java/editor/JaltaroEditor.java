package editor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import other.Console;

import jaltaro.client.ResourceImageLoader;
import jaltaro.engine.ImageLoader;
import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackReadWrite;

/**
 * The track editor: the piece library and the track's pieces as trees, the piece preview and the track panel.
 */
public class JaltaroEditor implements TreeSelectionListener {
	
	// the library shows the pieces of this resolution, in these folders
	static String LIBRARY_RES = "1280x720";
	/**
	 * The folders and PIECE_TYPES are parallel arrays: a folder's index here picks its type there,
	 * so both must keep the same length and order.
	 */
	static String[] PIECE_FOLDERS = { "backgrounds", "trackpieces", "solids", "markers", "invisibles" };
	static int[] PIECE_TYPES = { TrackBlock.BLOCK_TYPE_BACKGROUND, TrackBlock.BLOCK_TYPE_TRACK, TrackBlock.BLOCK_TYPE_SOLID, TrackBlock.BLOCK_TYPE_MARKER, TrackBlock.BLOCK_TYPE_INVISIBLE };
	
	/**
	 * Static, so there is one selection per JVM, shared by every editor instance and read by the
	 * panels and the tests.
	 */
	public static TrackBlock selectedPiece, suggestedPiece;
	public static DefaultMutableTreeNode suggestedPieceNode;
	
	public Track track;
	public EditorGraphics editorGraphics;
	public TrackPanel trackPanel;
	public PiecePanel piecePanel;
	public EditorCommand lastCommand;
	public TrackSizeInput textInput;
	public boolean allowEdit = true;
	public String path;
	
	public DefaultTreeModel trackModel;
	public TrackNode trackTop;
	/**
	 * These five nodes match the track's five vectors, in the order loadTrackIntoTree fills them.
	 */
	public DefaultMutableTreeNode Background, Blocks, Solids, Markers, Invisible;
	
	JTree pieceTree, trackTree;
	JFrame frame;
	ImageLoader il;
	
	/** The root of the Track tab, named after the track's file. */
	public static class TrackNode extends DefaultMutableTreeNode {
		
		public TrackNode(String name) {
			super(name);
			}//constructor
		
		public void setName(String name) {
			setUserObject(name);
			}//setName
		
		}//TrackNode
	
	public JaltaroEditor() {
		
		// The library and the tracks are read relative to this folder, so the editor must start
		// from the project root.
		path = System.getProperty("user.dir");
		il = new ResourceImageLoader();
		track = new Track();
		editorGraphics = new EditorGraphics(il);
		editorGraphics.assignTrack(track);
		lastCommand = new EditorCommand();
		textInput = new TrackSizeInput();
		
		trackTop = new TrackNode("Track");
		Background = new DefaultMutableTreeNode("Background");
		Blocks = new DefaultMutableTreeNode("Blocks");
		Solids = new DefaultMutableTreeNode("Solids");
		Markers = new DefaultMutableTreeNode("Markers");
		Invisible = new DefaultMutableTreeNode("Invisible");
		trackTop.add(Background);
		trackTop.add(Blocks);
		trackTop.add(Solids);
		trackTop.add(Markers);
		trackTop.add(Invisible);
		trackModel = new DefaultTreeModel(trackTop);
		
		trackTree = new JTree(trackModel);
		trackTree.addTreeSelectionListener(this);
		pieceTree = new JTree(makeLibrary());
		pieceTree.addTreeSelectionListener(this);
		
		trackPanel = new TrackPanel();
		trackPanel.passEditor(this);
		trackPanel.assignTrackToPanel(track, editorGraphics);
		piecePanel = new PiecePanel(this);
		piecePanel.getViewport().setOpaque(false); // the preview is painted under the empty viewport
		
		frame = new JFrame("Jaltaro Editor");
		JMenuBar bar = new JMenuBar();
		new EditorMenuBar(bar, il).passEditorToMenu(this);
		frame.setJMenuBar(bar);
		JSplitPane side = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new TreePanel(pieceTree, trackTree), piecePanel);
		side.setDividerLocation(300);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side, trackPanel);
		split.setDividerLocation(300);
		frame.add(split);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1280, 720);
		frame.setVisible(true);
		Console.print("editor started in " + path);
		
		}//constructor
	
	/** One folder node for each piece folder under res/1280x720, one TrackBlock node for each image in it. */
	DefaultMutableTreeNode makeLibrary() {
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("TrackLibrary");
		DefaultMutableTreeNode resNode = new DefaultMutableTreeNode(LIBRARY_RES);
		root.add(resNode);
		
		// The folder must exist under path, because listFiles gives null where it is missing.
		// Sorting makes the tree's order independent of the file system: backgrounds, invisibles,
		// markers, solids, trackpieces.
		File[] folders = new File(path + "/res/" + LIBRARY_RES).listFiles();
		Arrays.sort(folders);
		for (File folder : folders) {
			
			// This gives -1 for a folder not in PIECE_FOLDERS; otherwise it is the index into
			// PIECE_TYPES.
			int type = Arrays.asList(PIECE_FOLDERS).indexOf(folder.getName());
			if (type < 0) continue; // e.g. cars
			
			DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(folder.getName());
			resNode.add(folderNode);
			File[] files = folder.listFiles();
			Arrays.sort(files);
			for (File file : files) {
				
				TrackBlock piece = new TrackBlock(file.getName());
				// The filename is kept without the resolution folder, e.g. "/trackpieces/a1.png",
				// so the same piece can be found at another resolution.
				piece.filename = "/" + folder.getName() + "/" + file.getName();
				piece.type = PIECE_TYPES[type];
				piece.blockImg = il.toBufferedImage(il.getImage("/" + LIBRARY_RES + piece.filename));
				// The size comes from the image itself, e.g. 389x166 for a1.
				piece.width = piece.blockImg.getWidth();
				piece.height = piece.blockImg.getHeight();
				folderNode.add(new DefaultMutableTreeNode(piece));
				
				}//for
			
			}//for
		
		return root;
		
		}//makeLibrary
	
	/** Fills the Track tab's nodes again from the track's vectors. */
	public void loadTrackIntoTree(DefaultMutableTreeNode top) {
		
		addNodes(Background, track.backgroundpieces);
		addNodes(Blocks, track.trackpieces);
		addNodes(Solids, track.solidpieces);
		addNodes(Markers, track.markerpieces);
		addNodes(Invisible, track.invisiblepieces);
		trackModel.nodeStructureChanged(top);
		
		}//loadTrackIntoTree
	
	void addNodes(DefaultMutableTreeNode parent, Vector<? extends TrackBlock> pieces) {
		
		// Cleared first, so loading again does not duplicate nodes.
		parent.removeAllChildren();
		for (TrackBlock piece : pieces) {
			parent.add(new DefaultMutableTreeNode(piece));
			}//for
		
		}//addNodes
	
	/** Reads the track at url into the editor; false, with the current track kept, if it can't be read. */
	public boolean loadTrack(URL url) {
		
		Track read = new Track();
		// Reading counts control points again from 0. The old count is put back if the read fails,
		// so it still matches the kept track.
		int controlPoints = TrackPanel.numControlPoints;
		TrackPanel.numControlPoints = 0; // reading counts them again
		try {
			// The track is read into a new Track, so a failed read leaves the current track and
			// the panels untouched.
			new TrackReadWrite().chooseVersion(url, read);
			}//try
		catch (IOException e) {
			Console.print("can't read track " + url + ": " + e);
			TrackPanel.numControlPoints = controlPoints;
			return false;
			}//catch
		track = read;
		// Images are loaded before the graphics and the panel get the track. The tree is not
		// refreshed here; callers follow with loadTrackIntoTree.
		editorGraphics.loadTrackImages(track);
		editorGraphics.assignTrack(track);
		trackPanel.assignTrackToPanel(track, editorGraphics);
		return true;
		
		}//loadTrack
	
	public URL getResourceURL(String name) {
		
		return JaltaroEditor.class.getResource(name);
		
		}//getResourceURL
	
	/** A piece chosen in the Pieces tab is suggested, one chosen in the Track tab is selected. */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		
		// Both trees share this listener, and the event's source tells them apart.
		JTree tree = (JTree) e.getSource();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Deselection gives null. Root and folder nodes hold strings, not pieces, so they are
		// ignored.
		if (node == null || !(node.getUserObject() instanceof TrackBlock)) return;
		
		if (tree == pieceTree) {
			suggestedPiece = (TrackBlock) node.getUserObject();
			suggestedPieceNode = node;
			piecePanel.updateLabel(node);
			}//if
		else {
			selectedPiece = (TrackBlock) node.getUserObject();
			trackPanel.drawPanel();
			}//else
		
		}//valueChanged
	
	public static void main(String[] args) {
		
		// The editor is built on the event dispatch thread.
		SwingUtilities.invokeLater(JaltaroEditor::new);
		
		}//main
	
	}//JaltaroEditor
