/*
 * Plain data holder with public fields and no methods: track dimensions and name, block and marker
 * vectors split by category, and one set of single-block scalar fields that callers read and fill
 * directly.
 */
package jaltaro.model;

import java.util.Vector;

public class TrackDataVersion01 {

	GroundType gtAsphalt;
	GroundType gtSolid;
	
	public int width;
	public int height;

	public int localW;
	public int localH;
	
	public String trackName;
	
	public Vector<TrackBlock> backgroundpieces;
	public Vector<TrackBlock> trackpieces;
	public Vector<TrackBlock> solidpieces;
	public Vector<TrackBlock> objectpieces;
	public Vector<TrackMarker> markerpieces;
	public Vector<TrackBlock> createdpieces;
	public Vector<TrackBlock> overcarspieces;
	public Vector<TrackBlock> shadowpieces;
	public Vector<TrackMarker> invisiblepieces;
	
	/**
	 * Values for a single block, kept apart from the vectors above.
	 */
	public String blockName;
	public int blockType;
	public String blockFileName;
	public int blockX;
	public int blockY;
	public int blockW;
	public int blockH;
	public int markerType;
	

	
}
