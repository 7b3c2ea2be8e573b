/*
 * Answers which ground a car is on and lists the track files on disk. getGroundType turns internal
 * coordinates into pixels and samples the images of track pieces, then solid pieces, falling back
 * to turf. Outside the area set by setScaledWH the ground is solid. Because localW and localH
 * start at zero, setScaledWH must run before any lookup, or every pixel above zero reads as solid.
 * The static controlPointLines and numControlPoints are shared by all tracks and read by index in
 * RaceCarAndCollision.doCollisionCheck. Track data arrives as one serialized String, and the name
 * lists come from a tracks directory.
 */
package jaltaro.model;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import other.Console;

import jaltaro.client.JaltaroApplet;
import jaltaro.engine.Engine;
import jaltaro.ui.Renderer;

public class Track  {

	/**
	 * Contains all the datastructures required to manage
	 * the movement on the tracks.
	 */
	
	private static final long serialVersionUID = 1L;
	public int version;
	
	GroundType gtAsphalt;
	GroundType gtSolid  ;
	GroundType gtSand   ;
	GroundType gtTurf   ;
	GroundType gtVoid   ;

	public int width				= 1280;
	public int height				= 720;
	public int localW,localH;
	public String trackName;
	
	public Vector<TrackBlock> backgroundpieces  = new Vector<TrackBlock>();
	public Vector<TrackBlock> trackpieces 		= new Vector<TrackBlock>();
	public Vector<TrackBlock> solidpieces;
	public Vector<TrackBlock> objectpieces;
	public Vector<TrackMarker> markerpieces;
	public Vector<TrackBlock> createdpieces;
	public Vector<TrackBlock> overcarspieces;
	public Vector<TrackBlock> shadowpieces;
	public Vector<TrackMarker> invisiblepieces = new Vector<TrackMarker>();
	public static TrackMarker startgrid;
	/**
	 * Static, so every Track instance and every car share one checkpoint count and one list of
	 * checkpoint lines.
	 */
	public static int numControlPoints = 0;
	public static Vector<Line2D.Double> controlPointLines;

	/**
	 * trackpieces, backgroundpieces and invisiblepieces are already built at their declarations.
	 * controlPointLines is static, so building any Track empties the checkpoint lines that cars
	 * index into.
	 */
	public Track() {
		markerpieces  		= new Vector<TrackMarker>();
		solidpieces   		= new Vector<TrackBlock>();
		shadowpieces  		= new Vector<TrackBlock>();
		overcarspieces  	= new Vector<TrackBlock>();
		createdpieces 		= new Vector<TrackBlock>();
		objectpieces		= new Vector<TrackBlock>();
		controlPointLines	= new Vector<Line2D.Double>();
		gtAsphalt 			= GroundType.createAsphalt();
		gtSolid	  			= GroundType.createSolid();
		gtSand	  			= GroundType.createSand();
		gtTurf	  			= GroundType.createTurf();
		gtVoid	  			= GroundType.createVoid();
	}
	
	
	/**
	 * Picks the vector from the block's type and removes its first equal element. overcarspieces,
	 * shadowpieces and objectpieces are never touched here, and a block of any other type is left
	 * in place.
	 */
	public void removePiece(TrackBlock block){
		if(block.type == TrackBlock.BLOCK_TYPE_MARKER) markerpieces.remove(block);
		if(block.type == TrackBlock.BLOCK_TYPE_TRACK) trackpieces.remove(block);
		if(block.type == TrackBlock.BLOCK_TYPE_BACKGROUND) backgroundpieces.remove(block);
		if(block.type == TrackBlock.BLOCK_TYPE_INVISIBLE) invisiblepieces.remove(block);
		if(block.type == TrackBlock.BLOCK_TYPE_CREATED) createdpieces.remove(block);
		if(block.type == TrackBlock.BLOCK_TYPE_SOLID) solidpieces.remove(block);
		
	}
	
	/**
	 * Rewrites filenames in place. Every element must be a TrackBlock, or the cast throws
	 * ClassCastException.
	 */
	public void checkForBackSlashes(Vector objvec){
		if(objvec.isEmpty()){
			return;
		}
		else{
			for(int i = 0;i<objvec.size();i++){
				TrackBlock block = (TrackBlock) objvec.elementAt(i);
				if(block.filename.contains("\\")){
					block.filename = block.filename.replace("\\", "/");
					other.Console.print("filename replaced, new: "+block.filename);
				}
			}
		}
	}
	
	/**
	 * Callers must handle null, because a path without a backslash gives null rather than the path
	 * itself.
	 */
	public String replaceBackSlashes(String path){
		
		if(path.contains("\\")){
			String newpath = path.replace("\\", "/");
			return newpath;
		}
		else{
			return null;
		}
		
		
	}
	/**
	 * Any IOException, from opening the stream or from reading it, ends up as a null result.
	 */
	public String readStringFromURL(URL resource){
		try {
			return readString(resource.openStream());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
	}
	/**
	 * The try-with-resources closes the caller's stream on every path. Read or class failures are
	 * printed and turned into null.
	 */
	public String readString(InputStream is){
		try(is){
			ObjectInputStream in = new ObjectInputStream(is){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class descriptor other than String is rejected. InvalidClassException is
					// an IOException, so the catch at 511 handles it and the method returns null.
					if(!String.class.getName().equals(desc.getName())){
						throw new InvalidClassException(desc.getName(), "unexpected class in track data");
					}
					return super.resolveClass(desc);
				}
			};
			String trackstr = (String)in.readObject(); 
			in.close();
			return trackstr;
		}catch(IOException ex){
			ex.printStackTrace();
		}catch(ClassNotFoundException ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With a ratio of 0.5, the default 1280x720 gives localW 640 and localH 360, the bounds that
	 * getGroundType tests against.
	 */
	public Point setScaledWH(double ratio){
		Point p = new Point(width, height);
		p.x = (int) (p.x*ratio);
		p.y = (int) (p.y*ratio);
		localW = p.x;
		localH = p.y;
		return p;
	}

	/**
	 * Internal coordinates are divided by Engine.COORD_FACTOR to get pixels, then scaled by the
	 * screen ratio when not at 1280x720.
	 */
	public GroundType getGroundType(int posX, int posY){
		int pixelX = posX/Engine.COORD_FACTOR;
		int pixelY = posY/Engine.COORD_FACTOR;
		//if engine isn't in default resolution scale the int to be compared against local track dimensions
		if(Renderer.resolution != Renderer.RES_1280x720){
			//TODO:check if local pixelXY need to be scaled
			pixelX = (int)(pixelX*Renderer.screenRatio[Renderer.resolution]);
			pixelY = (int)(pixelY*Renderer.screenRatio[Renderer.resolution]);
		}
		// The negative test uses the unscaled internal values. Integer division rounds toward
		// zero, so the pixel values alone would map small negatives to pixel 0.
		if(posX < 0 || posY < 0){
			return gtSolid;
		}
		// The test uses a strict greater-than, so a pixel exactly equal to localW or localH still
		// reaches the layers.
		if(pixelX > localW || pixelY > localH){
			return gtSolid;
		}
		GroundType seek = null;
		// Track pieces are checked first, so asphalt wins where a track piece and a solid piece
		// overlap.
		seek = checkLayer(trackpieces,pixelX,pixelY);
		if(seek != null){ return seek;}
		seek = checkLayer(solidpieces,pixelX,pixelY);
		if(seek != null){ return seek;}

		return gtTurf;
	}

	/**
	 * Returns the ground for the first piece in vector order whose image has a nonzero pixel at
	 * that point. A matching piece of any type other than track or solid gives nothing, and the
	 * search goes on.
	 */
	public GroundType checkLayer(Vector<TrackBlock> pieces, int pixelX, int pixelY){
		for(int i=0;i<pieces.size();i++){
			TrackBlock piece = pieces.elementAt(i);
			Point piecexy = piece.getLocalXY();

			//test if local coordinates are in the loaded bounds of this track piece
			if(piecexy.x <= pixelX && piecexy.y <= pixelY){
				Point piecewh = piece.getWH();

				if(pixelX <= piecexy.x+piecewh.x && pixelY <= piecexy.y+piecewh.y){					
					int posXOnPiece = pixelX-piecexy.x;
					int posYOnPiece = pixelY-piecexy.y;
					if(posXOnPiece < piecewh.x && posYOnPiece <piecewh.y){
						int rgb = 0x0;
						try{
							// getRGB returns ARGB, so opaque black is 0xFF000000 and still counts.
							// Only a zero value, fully transparent black, reads as empty.
							rgb = pieces.elementAt(i).blockImg.getRGB(posXOnPiece,posYOnPiece);
						}
						catch(ArrayIndexOutOfBoundsException e){
							Console.print("OOB!"+posXOnPiece+","+posYOnPiece);
						}
						if(rgb != 0x0){
							if(piece.type == TrackBlock.BLOCK_TYPE_TRACK){
								return gtAsphalt;
							}
							if(piece.type == TrackBlock.BLOCK_TYPE_SOLID){
								return gtSolid;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fetch and print all the available track names.
	 * @return	the track file names sorted case-insensitively, or null if no track directory was found
	 */
	public Vector<String> getAvailableTrackNames(){
		// Tries ./tracks under the working directory, then ./bin/tracks, then a directory built
		// from the resource URL. If none of them is a directory, list() returns null and so does
		// this method.
		String cleanpath = null;

		try {
			cleanpath = new File(".").getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String modifiedPath = cleanpath;
		modifiedPath+="/tracks";
		File dir = new File(modifiedPath);

		if(dir.isDirectory()){
			Console.print("found dir");
		}
		else{
			URL url = JaltaroApplet.class.getResource("/tracks");
			Console.print("Location: "+url);
			modifiedPath = cleanpath;
			modifiedPath+="/bin/tracks";
			dir = new File(modifiedPath);
			if(dir.isDirectory()){
				Console.print("found in bin build, eclipse launch");
			}
			else{
				url = getClass().getResource("/tracks/mini.dat");
				Console.print("Found File!: "+url);
				// When the resource is missing, dir still points at ./bin/tracks.
				if (url != null) dir = new File(url.toString());
				if(dir.isDirectory()){ //never enters
					Console.print("found in bin build, eclipse launch");
				}
				else{
					Console.print("fuck how to do this again..");
				}

			}



		}

		Vector<String> tracknames = new Vector<String>();
		String[] tmp = dir.list();

		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				tracknames.addElement(tmp[i]);
				Console.print("adding trackname"+tmp[i]);
			}
			// Sorting ignores case, so "alpha.dat" comes before "Beta.dat".
			Collections.sort(tracknames, String.CASE_INSENSITIVE_ORDER);
			return tracknames;
		}
		Console.print("NO TRACKNAMES FOUND!");
		return null;
	}



	/**
	 * Uses the same directory search, but in its last fallback dir stays ./bin/tracks. When that
	 * directory is missing, the result is null.
	 */
	public Vector<String> getAvailableTrackNamesWithoutExtension(){
		String cleanpath = null;

		try {
			cleanpath = new File(".").getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String modifiedPath = cleanpath;
		modifiedPath+="/tracks";
		File dir = new File(modifiedPath);

		if(dir.isDirectory()){
			Console.print("found dir");
		}
		else{
			URL url = JaltaroApplet.class.getResource("/tracks");
			Console.print("Location: "+url);
			modifiedPath = cleanpath;
			modifiedPath+="/bin/tracks";
			dir = new File(modifiedPath);
			if(dir.isDirectory()){
				Console.print("found in bin build, eclipse launch");
			}
			else{

				String classDir = null;
				try {
					classDir = getClassDirectory();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Console.print("dir :"+classDir);
				url = getClass().getResource("/tracks");
				Console.print("Found File!: "+url);
				String urlAsString = String.valueOf(url);
				Console.print("newURL: "+urlAsString);
				File file = new File(urlAsString);
				if(file.isDirectory()){ //never enters
					Console.print("XXXXXXXXfound in bin build, eclipse launch");
				}

			}



		}

		Vector<String> tracknames = new Vector<String>();
		String[] tmp = dir.list();

		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				// replace removes every ".dat" anywhere in the name, so "Mini.dat" becomes "Mini"
				// and "a.dat.dat" becomes "a".
				String temp = tmp[i].replace(".dat", "");
				tmp[i] = temp;
				tracknames.addElement(tmp[i]);
			}
			Collections.sort(tracknames, String.CASE_INSENSITIVE_ORDER);
			return tracknames;
		}
		else{
			Console.print("COULD NOT GET TRACK DIRECTORY!!");
			return null;

		}
	}

	public String getClassDirectory() throws IOException {
	    File f = new File(".");
	    return f.getCanonicalPath();
	}

}
