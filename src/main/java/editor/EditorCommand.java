/*
 * Stores a track block in the one of the track's vectors that matches its type, and moves,
 * positions or removes the block held in its block field. Moves compare against the codes in UP,
 * DOWN, LEFT and RIGHT; UP lowers y and DOWN raises it, so y grows downward on screen.
 */
package editor;

import java.util.Vector;

import other.Console;

import jaltaro.model.Track;
import jaltaro.model.TrackBlock;
import jaltaro.model.TrackMarker;

public class EditorCommand
{

	public int cmdType;
	public TrackBlock block;
	public int moveDir;
	/**
	 * Direction codes read by move1px and move10px; any other value leaves the block where it is.
	 */
	public int UP = 1;
	public int DOWN = 2;
	public int LEFT = 3;
	public int RIGHT = 4;

	public EditorCommand()
	{

	}
	public void add(TrackBlock block, Vector objvec) {
		Console.print("ADD BLOCK TO VECTOR");
		if(objvec == null) {
			Console.print("Track NOT PROPERLY INITIALIZED!!");
		}
		objvec.addElement(block);
	}


	public void add(TrackBlock block, Track track)
	{
		Console.print("ADD BLOCK TO TRACK");
		// Each type goes to its own vector of the track; a type matching none of the five only
		// prints a message and the block is not stored.
		if(block.type==TrackBlock.BLOCK_TYPE_MARKER)
		{
			add(block, track.markerpieces);
		}
		else if(block.type==TrackBlock.BLOCK_TYPE_TRACK)
		{
			add(block, track.trackpieces);
		}
		else if(block.type==TrackBlock.BLOCK_TYPE_SOLID)
		{
			Console.print("ADDING SOLID PIECE TO TRACK");
			add(block, track.solidpieces);
		}
		else if(block.type==TrackBlock.BLOCK_TYPE_INVISIBLE)
		{
			Console.print("ADDING INVISIBLE BLOCK");
			// Such a block is cast to TrackMarker and marked as a starting position before it is
			// stored, so it must be a TrackMarker instance.
			if (block.name.equals("start_points.png")) 
			{
				Console.print("DO WE GET HERE??");
				((TrackMarker)block).markerType = TrackMarker.MARKER_TYPE_STARTING_POSITION_PIECE;

			}
			add(block, track.invisiblepieces);
		}
		else if(block.type==TrackBlock.BLOCK_TYPE_BACKGROUND)
		{
			add(block, track.backgroundpieces);
		}
		else
		{
			Console.print("no block type assigned to this object yet");
		}
	}

	/**
	 * Needs block set first; for example, UP on a block at y 50 leaves it at y 49.
	 */
	public void move1px(int dir) {
		if(dir == UP) {
			block.y--;
		}else if(dir == LEFT) {
			block.x--;
		}else if(dir == RIGHT) {
			block.x++;
		}else if(dir == DOWN) {
			block.y++;
		}		
	}

	/**
	 * Same mapping as move1px with a step of ten, e.g. RIGHT from x 30 gives x 40.
	 */
	public void move10px(int dir) {
		if(dir == UP) {
			block.y-=10;
		}else if(dir == LEFT) {
			block.x-=10;
		}else if(dir == RIGHT) {
			block.x+=10;
		}else if(dir == DOWN) {
			block.y+=10;
		}		
	}

	public void remove(Vector<TrackBlock> blocks)
	{
		// Removes the first element equal to the held block; if none matches, the vector is
		// unchanged.
		blocks.remove(block);
	}
	/**
	 * Moves the block passed in, not the command's own block field.
	 */
	public void set(TrackBlock block, int x, int y) {
		block.x=x;
		block.y=y;
	}


}
