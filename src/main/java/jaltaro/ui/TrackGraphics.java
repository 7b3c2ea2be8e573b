/*
 * Loads and scales the images of a track's block vectors for the current screen resolution,
 * gathers checkpoint control lines into the shared Track.controlPointLines, and paints the blocks
 * shifted by the renderer's scroll keypoint. loadTrackImages must run before drawTrack, because
 * drawing reads each block's blockImg and the scaled local position that loading sets. The vectors
 * are painted in a fixed order, so later ones cover earlier ones.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.Vector;

import other.Console;

import jaltaro.engine.ImageLoader;
import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;

public class TrackGraphics  {
	
	/**
	 * When true, invisible blocks and the control points of checkpoint markers are painted as
	 * well.
	 */
	public boolean drawInvisibleBlocks = false;
	
	/**
	 * Blocks whose name is longer than one character get an image, and the rest are treated as
	 * having none; among those, only checkpoint markers add a control line.
	 */
	public void loadImagesIntoVector ( ImageLoader loader, Vector objvec ) {
		if ( !objvec.isEmpty() ) {
			for ( int i=0; i<objvec.size() ; i++ ) {
				TrackBlock block = (TrackBlock)objvec.elementAt(i);
					if(block.name.length()>1) {
    					try {
	    					// The path is a resolution-specific folder prefix from Renderer.resStr
	    					// followed by the block's filename.
	    					Image tempImg = loader.getImage( "/"+Renderer.resStr[Renderer.resolution]+block.filename );
	    					block.blockImg = loader.toBufferedImage( tempImg );
	    					if ( block.rotationDegree!=0 ) { block.rotateOriginalImage( block.rotationDegree ); }
	    					// Width and height are read after rotation so that they match the
	    					// rotated image.
	    					block.width = block.blockImg.getWidth(null);
	    					block.height = block.blockImg.getHeight(null);
	
	                                                //Rotation must happen before translation!
							block.setXYScaled( new Point(block.x, block.y), Renderer.screenRatio[Renderer.resolution] );
							Console.print("file: " + block.filename + ", .x "+block.x+", .y "+block.y+", locX "+block.localX+", locY "+block.localY+" w "+block.width+" h "+block.height);
    					} catch( NullPointerException e ) {
    					    Console.print("This exception Fails TO CATCH???"+e);
                        }
                        
						} else {
							Console.print("nogfx! " + block.filename);
							// marker types 2 and 3 contribute control lines
							if ( block.type==TrackBlock.BLOCK_TYPE_MARKER ) {
								if ( ((TrackMarker)block).markerType==TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL || ((TrackMarker)block).markerType==TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL ) {
									Line2D.Double line = ((TrackMarker)block).makeControlLineFromMarker();
									Console.print("adding line for marker " + block.name + " line " + line.x1+","+line.y1+":"+line.x2+","+line.y2);
									Track.controlPointLines.add( line );
								}
							}
						}
			}
		}
	}

	/**
	 * Applies the same loading steps as a block with graphics to the start marker alone, with no
	 * name check and no exception caught.
	 */
	public void loadStartGridImage ( ImageLoader loader, TrackMarker startmarker ) {
		Console.print("startmarker.filename: "+startmarker.filename);
		Image tempImg = loader.getImage( "/"+Renderer.resStr[Renderer.resolution]+startmarker.filename );
		startmarker.blockImg = loader.toBufferedImage( tempImg );
		if ( startmarker.rotationDegree!=0 ) { startmarker.rotateOriginalImage( startmarker.rotationDegree ); }
		startmarker.width = startmarker.blockImg.getWidth(null);
		startmarker.height = startmarker.blockImg.getHeight(null);
		startmarker.setXYScaled( new Point(startmarker.x, startmarker.y), Renderer.screenRatio[Renderer.resolution] );
	}
	
	public void loadTrackImages ( ImageLoader loader, Track trackObj ) {
		Console.print("load TrackImages");
		// The track's own size is scaled first, and each block's position is scaled later as its
		// vector loads.
		trackObj.setScaledWH( Renderer.screenRatio[Renderer.resolution] );
		loadImagesIntoVector( loader, trackObj.backgroundpieces );
		loadImagesIntoVector( loader, trackObj.trackpieces );
		loadImagesIntoVector( loader, trackObj.solidpieces );
		// The lines are cleared before the invisible and marker vectors load, so only lines from
		// those two vectors remain and a reload does not add duplicates.
		Track.controlPointLines.removeAllElements();
		loadImagesIntoVector( loader, trackObj.invisiblepieces );
		Console.print("marker pieces next");
		loadImagesIntoVector( loader, trackObj.markerpieces );
		if ( Track.controlPointLines==null || Track.controlPointLines.size()==0 ) { Console.print("NO CONTROLPOINTS!!"); }
	}
	
	/**
	 * Paints in this order: background, track, solid, then markers, with invisible blocks on top
	 * only when drawInvisibleBlocks is set.
	 */
	public void drawTrack ( Graphics g, Track track ) {
		drawTrackBlocks( g, track.backgroundpieces );
		drawTrackBlocks( g, track.trackpieces );
		drawTrackBlocks( g, track.solidpieces );
		drawTrackBlocks( g, track.markerpieces );
		if ( drawInvisibleBlocks ) {
			drawTrackBlocks( g, track.invisiblepieces );			
		}
	}
	
	public void drawTrackBlocks ( Graphics g, Vector blockVec ) {
		if ( blockVec!=null ) 
			for ( int i=0 ; i<blockVec.size() ; i++ ) {
				TrackBlock block = (TrackBlock)blockVec.elementAt(i);
				// Positions are scaled local coordinates shifted by Renderer.keypointX/Y, so
				// moving the keypoint scrolls the whole track.
				g.drawImage( block.blockImg, block.localX+Renderer.keypointX, block.localY+Renderer.keypointY, null );
				if ( block.type == TrackBlock.BLOCK_TYPE_MARKER ) {
                    if ( ((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL || ((TrackMarker)block).markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL ) {
                        if ( drawInvisibleBlocks )
                        ((TrackMarker)block).drawControlPoints( g, Renderer.keypointX, Renderer.keypointY, false );
                    }
                }
			}
	}
}
