/*
 * Saves and loads tracks in a labelled binary format. Each value is preceded by a writeUTF label,
 * and the readers skip each label with readUTF, so a writer and its matching reader must keep the
 * same field order. writeTrack always writes version currentVersion; chooseVersion reads the
 * version number into loadingVersion, which the block and marker readers use to pick the field
 * layout. Loading also updates shared static state: Track.startgrid, Track.numControlPoints and,
 * for version 2 and 3 markers, TrackPanel.numControlPoints.
 */
package jaltaro.model;

import editor.TrackPanel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import other.Console;

public class TrackReadWrite
{
	/**
	 * Version written by writeTrack; at version 3 blocks carry a rotation and markers carry
	 * control point lengths.
	 */
	public int currentVersion = 3;
	/**
	 * Set by chooseVersion and checked by readBlockIntoVector and readMarkerIntoVector; only
	 * versions 1, 2 and 3 change it.
	 */
	public int loadingVersion = 0;
	
	public TrackReadWrite(){;}

	/**
	 * Sections are written in the order readTrackPieces expects: background, track, solid, object,
	 * marker, created, shadow, invisible. Markers and invisibles use the marker layout, so they
	 * must be read with readMarkerIntoVector.
	 */
	public void writeTrack(Track track, String name) throws IOException
	{
		// try-with-resources closes the file stream even if a write throws.
		try (FileOutputStream fos = new FileOutputStream(name))
		{
			DataOutputStream s = new DataOutputStream(fos);
		
			s.writeUTF("VERSION");
			s.writeInt(currentVersion);
		
			s.writeUTF("WIDTH");
			s.writeInt(track.width);

			s.writeUTF("HEIGHT");
			s.writeInt(track.height);

			s.writeUTF("NAME");
			s.writeUTF(track.trackName);

			Console.print("bkgrounds");
			s.writeUTF("BACKGROUNDS");
			writeVectorBlock03(track.backgroundpieces,s);		
			s.writeUTF("/BACKGROUNDS");

			Console.print("trackpieces");
			s.writeUTF("TRACKPIECES");
			writeVectorBlock03(track.trackpieces,s);		
			s.writeUTF("/TRACKPIECES");

			Console.print("solids");
			s.writeUTF("SOLIDPIECES");
			writeVectorBlock03(track.solidpieces,s);		
			s.writeUTF("/SOLIDPIECES");

			Console.print("objects");
			s.writeUTF("OBJECTPIECES");
			writeVectorBlock03(track.objectpieces,s);		
			s.writeUTF("/OBJECTPIECES");

			Console.print("markers");
			s.writeUTF("MARKERPIECES");
			writeVectorMarker02(track.markerpieces,s);		
			s.writeUTF("/MARKERPIECES");

			Console.print("created");
			s.writeUTF("CREATEDPIECES");
			writeVectorBlock03(track.createdpieces,s);		
			s.writeUTF("/CREATEDPIECES");

			Console.print("shadows");
			s.writeUTF("SHADOWPIECES");
			writeVectorBlock03(track.shadowpieces,s);		
			s.writeUTF("/SHADOWPIECES");

			Console.print("invisibles");
			s.writeUTF("INVISIBLEPIECES");
			writeVectorMarker02(track.invisiblepieces,s);		
			s.writeUTF("/INVISIBLEPIECES");
		
			s.flush();
			s.close();		
		}
	}
	
	/**
	 * The VERSION label is skipped and the int after it picks the layouts; any other version
	 * number leaves loadingVersion unchanged.
	 */
	public void chooseVersion(URL url, Track track) throws IOException
	{
		Console.print("URL: " + url);
		try (DataInputStream s=new DataInputStream(url.openStream()))
		{
			s.readUTF();
			track.version=s.readInt();
		
			if (track.version == 1)
				loadingVersion = 1;
		
			if (track.version == 2)
				loadingVersion = 2;
		
			if (track.version == 3)
				loadingVersion = 3;
		
			readVersion(s, track);
		}
	}
	
	/**
	 * Reads width, height and name in the order writeTrack wrote them, skipping the label before
	 * each.
	 */
	public void readBasicHeader(DataInputStream s, Track track) throws IOException
	{
		s.readUTF();
		track.width=s.readInt();
		s.readUTF();
		track.height=s.readInt();
		s.readUTF();
		track.trackName=s.readUTF();

		Console.print("version: " + track.version);
		Console.print("width: " + track.width);
		Console.print("height: " + track.height);
		Console.print("trackName: " + track.trackName);
		
	}

	public void readTrackPieces(DataInputStream s, Track track) throws IOException
	{
		int size = 0;
		// The static counters are reset first, so a new load does not add to the previous track's
		// checkpoints or keep its starting grid. The vectors on track are appended to, not
		// cleared.
		Track.numControlPoints = 0;
		Track.startgrid = null;

		Console.print("bkgrnds");
		// Each section is an opening label, the vector, then a closing label that is read and
		// discarded.
		s.readUTF();

		readBlockIntoVector( track.backgroundpieces, s );
		s.readUTF();

		Console.print("pieces");
		s.readUTF();

		readBlockIntoVector( track.trackpieces, s );
		s.readUTF();
	
		Console.print("solid");
		s.readUTF();

		readBlockIntoVector( track.solidpieces, s );
		s.readUTF();
	

		Console.print("objects");
		s.readUTF();

		readBlockIntoVector( track.objectpieces, s );
		s.readUTF();

		Console.print("markers");
		s.readUTF();

		readMarkerIntoVector( track.markerpieces, s );
		s.readUTF();

		Console.print("created");
		s.readUTF();

		readBlockIntoVector( track.createdpieces, s );
		s.readUTF();

		Console.print("shadow");
		s.readUTF();

		readBlockIntoVector( track.shadowpieces, s );
		s.readUTF();

		Console.print("invisible");
		s.readUTF();

		readMarkerIntoVector( track.invisiblepieces, s );
		s.readUTF();
		
	}
			
	public void readVersion(DataInputStream s, Track track) throws IOException
	{
		readBasicHeader(s, track);
		readTrackPieces(s, track);
		s.close();
	}
	
	/**
	 * Reads the VECSIZE label and count, then that many blocks. Version 1 and 2 blocks have no
	 * rotation field, so they keep rotationDegree 0.
	 */
	public void readBlockIntoVector(Vector vec, DataInputStream s) throws IOException
	{
		if (vec != null)
		{
			s.readUTF();
			int size = s.readInt();
			Console.print("block vecsize: " + size);
			
			while (size > 0)
			{
				TrackBlock bl = new TrackBlock();
		
				if ((loadingVersion == 1) || (loadingVersion == 2))
				{
					readVectorBlock01(s, bl);				
				}
				if (loadingVersion == 3)
				{
					readVectorBlock03(s, bl);				
				}
				vec.add(bl);
				
				size--;
			}
		}
		else Console.print("Vector WAS NULL!");
	
	}

	/**
	 * Works like readBlockIntoVector but for markers; version 1 markers carry no control point
	 * lengths. A starting-position marker is copied into Track.startgrid, with the last one read
	 * winning, and each checkpoint adds one to Track.numControlPoints.
	 */
	public void readMarkerIntoVector(Vector vec, DataInputStream s) throws IOException
	{
		if (vec != null)
		{
			s.readUTF();
			
			int size = s.readInt();
			Console.print("marker vecsize: " + size);
	
			while (size > 0)
			{
				TrackMarker bl = new TrackMarker();
		
				if (loadingVersion == 1)
				{
					readVectorMarker01(s, bl);				
				}
				if ((loadingVersion == 2) || (loadingVersion == 3))
				{
					readVectorMarker02(s, bl);
				}
				if (bl.markerType == TrackMarker.MARKER_TYPE_STARTING_POSITION_PIECE)
				{
					Console.print("Found Starting Grid");
					Track.startgrid = new TrackMarker(bl);				
				}
				
				if( (bl.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL)
						||
					(bl.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL))
				{
					Track.numControlPoints++;
				}

				Console.print("adding " + bl.name + " at " + bl.x + "," + bl.y); 	
				vec.add(bl);
				size--;
			}
		}
	}

	/**
	 * Writes the version 1 block layout read by readVectorBlock01: the BLOCK label, then name,
	 * filename, type, x and y, each after its own label.
	 */
	public void writeVectorBlock01(Vector<TrackBlock> vec, DataOutputStream s) throws IOException
	{
		if (vec != null)
		{
			int size = vec.size();
			Console.print("write block1 vecsize: " + size);
			s.writeUTF("VECSIZE");
			s.writeInt(size);
	
			for (int i=0; i < size; i++)
			{
				s.writeUTF("BLOCK");
				TrackBlock block = vec.elementAt(i);
	
				s.writeUTF("NAME");
				s.writeUTF(block.name);
	
				s.writeUTF("FILENAME");
				s.writeUTF(block.filename);
	
				s.writeUTF("TYPE");
				s.writeInt(block.type);
	
				s.writeUTF("X");
				s.writeInt(block.x);
				
				s.writeUTF("Y");
				s.writeInt(block.y);
			}
		}
	}
	/**
	 * Same layout as writeVectorBlock01 plus a ROTATION float, matching readVectorBlock03.
	 */
	public void writeVectorBlock03(Vector<TrackBlock> vec, DataOutputStream s) throws IOException
	{
		if (vec != null)
		{
			int size = vec.size();
			Console.print("write block3 vecsize: " + size);
			s.writeUTF("VECSIZE");
			s.writeInt(size);
	
			for (int i=0; i < size; i++)
			{
				s.writeUTF("BLOCK");
				TrackBlock block = vec.elementAt(i);
	
				s.writeUTF("NAME");
				s.writeUTF(block.name);
	
				s.writeUTF("FILENAME");
				s.writeUTF(block.filename);
	
				s.writeUTF("TYPE");
				s.writeInt(block.type);
	
				s.writeUTF("X");
				s.writeInt(block.x);
				
				s.writeUTF("Y");
				s.writeInt(block.y);
				
				s.writeUTF("ROTATION");
				s.writeFloat(block.rotationDegree);
			}
		}
	}
	
	/**
	 * Version 1 marker layout read by readVectorMarker01, which adds MARKERTYPE after TYPE.
	 */
	public void writeVectorMarker01(Vector<TrackMarker> vec, DataOutputStream s) throws IOException
	{
		if (vec != null)
		{
			int size = vec.size();
			
			s.writeUTF("VECSIZE");
			s.writeInt(size);
	
			for (int i=0; i < size; i++)
			{
				s.writeUTF("MARKER");
				TrackMarker marker = vec.elementAt(i);
	
				s.writeUTF("NAME");
				s.writeUTF(marker.name);
				
				s.writeUTF("FILENAME");
				s.writeUTF(marker.filename);
				
				s.writeUTF("TYPE");
				s.writeInt(marker.type);

				s.writeUTF("MARKERTYPE");
				s.writeInt(marker.markerType);
				
				s.writeUTF("X");
				s.writeInt(marker.x);
				
				s.writeUTF("Y");
				s.writeInt(marker.y);
			}
		}
	}
	/**
	 * Version 2 marker layout read by readVectorMarker02: the version 1 fields followed by the two
	 * control point lengths.
	 */
	public void writeVectorMarker02(Vector<TrackMarker> vec, DataOutputStream s) throws IOException
	{
		if (vec != null)
		{
			int size = vec.size();
			Console.print("write marker2 vecsize: " + size);
			s.writeUTF("VECSIZE");
			s.writeInt(size);
	
			for (int i=0; i < size; i++)
			{
				s.writeUTF("MARKER");
				TrackMarker marker = vec.elementAt(i);
	
				s.writeUTF("NAME");
				s.writeUTF(marker.name);
				
				s.writeUTF("FILENAME");
				s.writeUTF(marker.filename);
				
				s.writeUTF("TYPE");
				s.writeInt(marker.type);

				s.writeUTF("MARKERTYPE");
				s.writeInt(marker.markerType);
				Console.print("WRITING MARKERTYPE: " + marker.markerType);
				
				s.writeUTF("X");
				s.writeInt(marker.x);
				
				s.writeUTF("Y");
				s.writeInt(marker.y);

				s.writeUTF("ControlPointWidth");
				s.writeInt(marker.controlPointWidth);

				s.writeUTF("ControlPointHeight");
				s.writeInt(marker.controlPointHeight);
			}
		}
	}
	
	public void readVectorBlock01(DataInputStream s, TrackBlock block) throws IOException
	{
		// The first readUTF skips the BLOCK record label and the second skips the NAME label.
		s.readUTF();
		s.readUTF();
		block.name = s.readUTF();
		
		s.readUTF();
		block.filename = s.readUTF();
		
		s.readUTF();
		block.type = s.readInt();
		
		s.readUTF();
		block.x = s.readInt();
		
		s.readUTF();
		block.y = s.readInt();
		
	}
	/**
	 * Same as readVectorBlock01, with the rotation float read last.
	 */
	public void readVectorBlock03(DataInputStream s, TrackBlock block) throws IOException
	{
		s.readUTF();
		s.readUTF();
		block.name = s.readUTF();
		
		s.readUTF();
		block.filename = s.readUTF();
		
		s.readUTF();
		block.type = s.readInt();
		
		s.readUTF();
		block.x = s.readInt();
		
		s.readUTF();
		block.y = s.readInt();
		
		s.readUTF();
		block.rotationDegree = s.readFloat();
		
	}
	
	public void readVectorMarker01(DataInputStream s, TrackMarker marker) throws IOException
	{
		// The first readUTF skips the MARKER record label and the second skips the NAME label.
		s.readUTF();
		s.readUTF();
		marker.name = s.readUTF();
		
		s.readUTF();
		marker.filename = s.readUTF();
		
		s.readUTF();
		marker.type = s.readInt();
		
		s.readUTF();
		marker.markerType = s.readInt();
		
		s.readUTF();
		marker.x = s.readInt();
		
		s.readUTF();
		marker.y = s.readInt();
		
		Console.print("read marker: " + marker.name + "," + marker.type + "," + marker.x + "," + marker.y);
	}
	public void readVectorMarker02(DataInputStream s, TrackMarker marker) throws IOException
	{
		s.readUTF();
		s.readUTF();
		marker.name = s.readUTF();
		
		s.readUTF();
		marker.filename = s.readUTF();
		
		s.readUTF();
		marker.type = s.readInt();
		
		s.readUTF();
		marker.markerType = s.readInt();
		Console.print("MARKERTYPE ON LOAD :" +  marker.markerType);
		
		s.readUTF();
		marker.x = s.readInt();
		
		s.readUTF();
		marker.y = s.readInt();
		
		s.readUTF();
		marker.controlPointWidth = s.readInt();

		s.readUTF();
		marker.controlPointHeight = s.readInt();
		
		// Checkpoints also add one to TrackPanel.numControlPoints here, apart from the
		// Track.numControlPoints count kept by readMarkerIntoVector.
		if( (marker.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_HORIZONTAL)
		||
		(marker.markerType == TrackMarker.MARKER_TYPE_CHECKPOINT_VERTICAL) )
		{
			TrackPanel.numControlPoints++;
		}

		Console.print("Read marker: " + marker.name + "," + marker.type + "," + marker.x + "," + marker.y + " cpWH " + marker.controlPointWidth + ","+marker.controlPointHeight );
	}
}
