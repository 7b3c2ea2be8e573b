/*
 * Keeps the available track names and a scrolling window of numSelectionsShown entries starting at
 * offset, and updates leftArrow and rightArrow as the window moves. getTrackChoices must run
 * before any move.
 */
package jaltaro.ui;

import java.awt.Image;
import java.util.Vector;

import other.Console;

import jaltaro.model.Track;

public class TrackSelection {
	
	public Vector<String> trackNames;
	public Vector<Image> trackImages;
	public Vector<String> trackNamesWithExtensions;
	public boolean leftArrow = false;
	public boolean rightArrow = false;
	public int numSelectionsShown = 4;
	public int numTrackChoices = 0;
	
	public static String selectedTrack;

	public static String getSelectedTrackName() {
		return selectedTrack;
	}

	/**
	 * With 6 tracks and 4 slots the right arrow is set, while with 3 tracks the slot count shrinks
	 * to 3.
	 */
	public boolean hasMoreTracks() {
		Console.print("HAS MORE TRACKS SETS ARROWS");
	if ( numTrackChoices > numSelectionsShown ) {
			rightArrow = true;
			return true;
		} else {
			if ( numTrackChoices < numSelectionsShown ) {
				numSelectionsShown = numTrackChoices;
			}
		}
		return false;
	}
	
	public void getTrackChoices( Track track ) {
		trackNames = track.getAvailableTrackNamesWithoutExtension();
		trackNamesWithExtensions = track.getAvailableTrackNames();
		numTrackChoices = trackNames == null ? 0 : trackNames.size();
		hasMoreTracks();
	}
	
	public int offset=0;
	public void moveRight() {
		offset ++;
		// Offset is not clamped here; with 6 tracks and 4 slots, reaching offset 2 clears
		// rightArrow.
		if ( offset >= numTrackChoices - numSelectionsShown ) {
			Console.print("right edge");
			rightArrow = false;
			leftArrow = true;
		}
		else {
			leftArrow = true;
		}
	}
	
	public void moveLeft() {
		Console.print("offset left");
		offset--;
		// Offset never drops below 0, and reaching it always turns the right arrow back on.
		if ( offset <= 0 ) {
			Console.print("offset 0");
			offset = 0;
			leftArrow = false;
			rightArrow = true;
		}
	}
	
}
