/*
 * Draws a track's blocks and editor status text, finds which block lies under a mouse position,
 * and loads or drops block images for the current resolution. Positions are scaled by
 * screenRatio[resolution] and shifted by the static keypointX and keypointY offsets. A track needs
 * its five vectors created by checkAndCreateVectors before loading or drawing. Hit testing writes
 * its result into static fields of JaltaroEditor and TrackPanel rather than returning the block.
 */
package editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import other.Console;

import jaltaro.engine.ImageLoader;
import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;

public class EditorGraphics {
	/**
	 * Index into resStr and screenRatio; the default of 1 selects 1280x720, whose ratio of 1
	 * leaves coordinates unscaled.
	 */
	public static int resolution = 1;

	public static int RES_800x600 = 0;
	public static int RES_1280x720 = 1;
	public static int RES_1920x1080 = 2;

	public static boolean trackResUp = false;
	public static boolean trackResDown = false;

	public boolean trackLargerThanScreen = false;

	public boolean viewControlPoints = true;
	public boolean viewGuideBoxes = true;


	public static String[] resStr = { "800x600", "1280x720", "1920x1080" };
	/**
	 * Scale from track coordinates to screen pixels, relative to 1280x720: at 1920x1080 a block at
	 * x 100 is drawn 150 pixels right of keypointX.
	 */
	public static double[] screenRatio = { 5/8.0, 1, 3/2.0 };

	/**
	 * Static view offsets in screen pixels, added after scaling when drawing.
	 */
	public static int keypointX = 0;
	public static int keypointY = 0;
	public boolean drawInvisibleBlocks = true;

	public Track track;
	ImageLoader il;

	public EditorGraphics(ImageLoader il) {
		this.il = il;
		track = new Track();
	}

	public void assignTrack(Track track) {
		this.track = track;
	}

	/**
	 * Replaces each null vector with an empty one so later loops can call size and isEmpty on it.
	 */
	public void checkAndCreateVectors(Track track)
	{
		if(track.markerpieces==null)
		{
			track.markerpieces = new Vector<TrackMarker>();
		}
		if(track.trackpieces==null)
		{
			track.trackpieces = new Vector<TrackBlock>();
		}
		if(track.invisiblepieces==null)
		{
			track.invisiblepieces = new Vector<TrackMarker>();
		}
		if(track.backgroundpieces==null)
		{
			track.backgroundpieces = new Vector<TrackBlock>();
		}
		if(track.solidpieces==null)
		{
			track.solidpieces = new Vector<TrackBlock>();
		}


	}

	public void drawBackGroundBounds(Graphics g) {

		g.setColor(Color.green);
		// The green rectangle marks the track's full area at the current scale.
		g.drawRect(0+keypointX, 0+keypointY, (int)(track.width*screenRatio[resolution]), (int)(track.height*screenRatio[resolution]));
	}

	public void drawBlock( Graphics g, TrackBlock trackObj)
	{
		g.drawImage(trackObj.blockImg, (int)(keypointX+trackObj.x*screenRatio[resolution]), (int)(keypointY+trackObj.y*screenRatio[resolution]), null);

		if(trackObj.tempImg != null){
			g.drawImage(trackObj.tempImg, (int)(keypointX+trackObj.x*screenRatio[resolution]), (int)(keypointY+trackObj.y*screenRatio[resolution]), null);
		}
	}
	/**
	 * Layers draw in order, so solids cover track pieces and markers and invisibles sit on top of
	 * everything.
	 */
	public void drawTrack( Graphics g, Track track)
	{
		int y = 10;
		drawBackGroundBounds(g);
		drawTrackBlocks(g, track.backgroundpieces);
		drawTrackBlocks(g, track.trackpieces);
		drawTrackBlocks(g, track.solidpieces);
		drawTrackBlocks(g, track.markerpieces);

		if (drawInvisibleBlocks)
		{
			drawTrackBlocks(g, track.invisiblepieces);	
		}
		

		// The clip limits the status text to the top-left 200 by 200 pixels, and it stays set on g
		// after this method returns.
		g.setClip(0, 0, 200, 200);
		g.setColor(Color.black);
		if (TrackPanel.mouseState == TrackPanel.STATE_EDIT_CONTROL_POINTS) {
			g.drawString("ControlPoint Create Mode ON", 10, y);
			// Each status line sits 12 pixels below the previous one, starting at y 10.
			y+=12;
		}
		if (viewControlPoints) {
			g.drawString("View ControlPoints ON", 10, y);
			y+=12;
		} else {
			g.drawString("View ControlPoints OFF", 10, y);
			y+=12;
		}
		if (viewGuideBoxes) {
			g.drawString("View Guides ON", 10, y);
			y+=12;
		} else {
			g.drawString("View Guides OFF", 10, y);
			y+=12;
		}
	}


	public void drawTrackBlocks(Graphics g, Vector blockVec)
	{	
		// The selected block is remembered so its red outline and control points are drawn after
		// the loop, above every other block in this vector.
		TrackBlock selected=null;
		
		if (blockVec!=null)
		{
			for(int i=0;i<blockVec.size();i++){
				TrackBlock block = (TrackBlock) blockVec.elementAt(i);
				g.drawImage(block.blockImg, (int)(keypointX+block.x*screenRatio[resolution]), (int)(keypointY+block.y*screenRatio[resolution]), null);

				// The selected block still gets its image drawn in place; only its outline is
				// deferred.
				if (block.equals(JaltaroEditor.selectedPiece)) {

					selected=JaltaroEditor.selectedPiece;

				} else {
					if(viewGuideBoxes)
						block.drawOutline(g, Color.blue, screenRatio[resolution],keypointX,keypointY);
				}

				if(block.type == TrackBlock.BLOCK_TYPE_MARKER) {

					// marker types 2 and 3 carry control points
					if((((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL
							|| ((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL) 
							&& viewControlPoints) 
					{ 
						((TrackMarker)block).drawControlPoints(g,keypointX, keypointY, false);

					}

				}



			}
			if(selected!=null){
				if(viewGuideBoxes)
				 selected.drawOutline(g, Color.red,screenRatio[resolution],keypointX,keypointY);

				if(selected.type == TrackBlock.BLOCK_TYPE_MARKER) {

					if((((TrackMarker)selected).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL
							|| ((TrackMarker)selected).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL)
							&& viewControlPoints) { 
						((TrackMarker)selected).drawControlPoints(g, keypointX, keypointY, true);

					}

				}
			}
			

		}
	}

	/**
	 * Scans from last to first, so the block drawn on top wins when blocks overlap. On a hit it
	 * sets JaltaroEditor.selectedPiece and stores the click offset inside the block in
	 * TrackPanel.dragPoint. An empty vector returns false.
	 */
	public boolean getBlock(int x, int y, Vector objvec) {
		if(!objvec.isEmpty()){
			for(int i=objvec.size()-1;i>-1;i--){
				TrackPanel.checkBlockPos.x = x;
				TrackPanel.checkBlockPos.y = y;
				TrackBlock b = (TrackBlock) objvec.elementAt(i);
				if(isInBounds(b,x, y)  ){

					Console.print("hitblock "+x+","+y);
					JaltaroEditor.selectedPiece = b;
					TrackPanel.dragPoint = getClickPoint(b,x, y);

					Console.print("marker, dp "+TrackPanel.dragPoint.x +"," +TrackPanel.dragPoint.y);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Vectors are tried in a fixed priority: markers, invisibles, track pieces, solids, then
	 * backgrounds; the first hit ends the search.
	 */
	public boolean getBlock(int x, int y) {

		if(getBlock(x, y, track.markerpieces) == true) { return true; }
		if(getBlock(x, y, track.invisiblepieces) == true) { return true; }
		if(getBlock(x, y, track.trackpieces) == true) { return true; }
		if(getBlock(x, y, track.solidpieces) == true) { return true; }
		if(getBlock(x, y, track.backgroundpieces) == true) { return true; }
		return false;
	}

	/**
	 * Returns the click's offset inside the piece, or null when the pixel lies outside it. The
	 * checks together mean x <= pixelX < x + width: a piece at screen x 100 and width 50 gives
	 * offset 49 for pixel 149 and null for pixel 150.
	 */
	public Point getClickPoint(TrackBlock piece, int pixelX, int pixelY) {
		Point piecexy = piece.getXY();
		piecexy.x += keypointX;
		piecexy.y += keypointY;

		// At 1280x720 the ratio is 1, so scaling is skipped; the keypoint offset added above is
		// scaled along with the position.
		if(resolution != RES_1280x720) {
			piecexy.x = (int)(piecexy.x*screenRatio[resolution]);
			piecexy.y = (int)(piecexy.y*screenRatio[resolution]);
		}

		if( piecexy.x <= pixelX && piecexy.y <= pixelY) {
			Point piecewh = piece.getWH();
			if( pixelX <= piecexy.x + piecewh.x  && pixelY <= piecexy.y + piecewh.y ) {
				int posXOnPiece = pixelX - piecexy.x;
				int posYOnPiece = pixelY - piecexy.y;
				if( posXOnPiece < piecewh.x && posYOnPiece < piecewh.y ) {
					return new Point(posXOnPiece,posYOnPiece);
				}
			}
		}
		return null;

	}


	/**
	 * Uses the same test as getClickPoint, but returns only whether the pixel hits.
	 */
	public boolean isInBounds(TrackBlock piece, int pixelX, int pixelY) {
		Point piecexy = piece.getXY();
		piecexy.x += keypointX;
		piecexy.y += keypointY;

		if(resolution != RES_1280x720) {
			piecexy.x = (int)(piecexy.x*screenRatio[resolution]);
			piecexy.y = (int)(piecexy.y*screenRatio[resolution]);
		}

		if( piecexy.x <= pixelX && piecexy.y <= pixelY) {
			Point piecewh = piece.getWH();
			if( pixelX <= piecexy.x + piecewh.x  && pixelY <= piecexy.y + piecewh.y ) {
				int posXOnPiece = pixelX - piecexy.x;
				int posYOnPiece = pixelY - piecexy.y;
				if( posXOnPiece < piecewh.x && posYOnPiece < piecewh.y ) {
					return true;
				}
			}
		}
		return false;
	}

	public BufferedImage loadBlockImage(String name) {
		// The path is a slash, the resolution string and the name joined with no added separator.
		Image tempImg =il.getImage("/"+resStr[resolution]+name);
		return il.toBufferedImage(tempImg);
	}


	public void loadImagesIntoVector(Vector objvec) {

		Image tempImg=null;

		if(!objvec.isEmpty())
		{
			for(int i=0;i<objvec.size();i++){

				TrackBlock block = (TrackBlock) objvec.elementAt(i);

				// markers of type 2 and 3 get no image
				if ((block.type == TrackBlock.BLOCK_TYPE_MARKER) && 
						((((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL)
						|| (((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL)))
				{
					continue;
				}
				else	tempImg=null;

				try {
					tempImg =il.getImage("/"+resStr[resolution]+block.filename);
				}
				catch(NullPointerException e) {
					Console.print("Ex: "+e);
				}
				if(tempImg != null) {
					block.blockImg = il.toBufferedImage(tempImg);
					// Rotation happens before the size is read, so width and height describe the
					// rotated image.
					if(block.rotationDegree != 0.0f) {
						block.rotateOriginalImage(block.rotationDegree);	
					}
					block.width = block.blockImg.getWidth(null);
					block.height = block.blockImg.getHeight(null);					
				}else {
					// On a failed load the block keeps its old image and size.
					Console.print("missing gfx");
				}
			}
		}
	}

	public void loadTrackImages(Track trackObj)
	{
		checkAndCreateVectors(trackObj);

		Console.print("loadTrack, res: "+resolution);
		// Names the group being loaded so the log shows where an exception stopped loading; groups
		// after it are not loaded.
		String loaderr="0";
		try{
			loaderr="Pieces";
			loadImagesIntoVector(trackObj.trackpieces);
			loaderr="Markers";
			loadImagesIntoVector(trackObj.markerpieces);
			loaderr="BackGounds";
			loadImagesIntoVector(trackObj.backgroundpieces);
			loaderr="Invisibles";
			loadImagesIntoVector(trackObj.invisiblepieces);
			loaderr="Solids";
			loadImagesIntoVector(trackObj.solidpieces);
		}
		catch(Exception e)
		{
			Console.print("exception loading track in "+loaderr+", ex: "+e);	
		}
		

	}

	public void unloadImagesFromVector(Vector objvec) {

		// Dropping each block's image leaves positions and sizes untouched; loadTrackImages
		// reloads the images later.
		if(!objvec.isEmpty()){
			for(int i=0;i<objvec.size();i++){
				TrackBlock block = (TrackBlock) objvec.elementAt(i);
				if (block.blockImg != null) {
					block.blockImg = null;
				}

			}
		}
	}

	/**
	 * Expects all five vectors to exist, as checkAndCreateVectors ensures.
	 */
	public void unloadImages(Track trackObj) {
		unloadImagesFromVector(trackObj.trackpieces);
		unloadImagesFromVector(trackObj.invisiblepieces);
		unloadImagesFromVector(trackObj.markerpieces);
		unloadImagesFromVector(trackObj.backgroundpieces);
		unloadImagesFromVector(trackObj.solidpieces);
	}
}
