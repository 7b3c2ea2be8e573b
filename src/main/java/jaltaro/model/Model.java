/*
 * Holds the race state: loading and readiness flags, the player list, track blocks and the current
 * track. setPlayerInPosition reads the track's marker pieces to place a player's car.
 */
package jaltaro.model;

import java.awt.Point;
import java.util.Vector;

import jaltaro.engine.Engine;

public class Model {

	// flags
	public boolean trackDataLoaded 		= false;
	public boolean trackGraphicsLoaded 	= false;
	public boolean playersReady 		= false;
	public boolean timedStart 			= false;
	public boolean checkPointLimit 		= false;
	public Vector<Player> players 		= new Vector<Player>();
	public Vector<TrackBlock> trackBlocks = new Vector<TrackBlock>();
	public int trackBlockAmount;
	public int trackBlockLoadPosition;
	public Track track = new Track();

	public void passMe(Model receivingModel){
		receivingModel = this;

	}

	public void addPlayer(Player player){
		players.add(player);
	}

	public Vector<Player> getPlayers(){
		return this.players;
	}

	public void addTrack(Track track){

	}

	public void chooseCars(){

	}

	public void chooseTrack(){

	}

	// Places the player's car next to the first marker piece of the track,
	// or near the origin if the track has no markers.
	public void setPlayerInPosition(Player player, int position){
		// Coordinates start at 0, so a track with no marker pieces gives a start of (5,5) before
		// scaling.
		int x = 0;
		int y = 0;
		if(track.markerpieces.size() > 0){
			x = track.markerpieces.firstElement().x;
			y = track.markerpieces.firstElement().y;
		}
		// The marker is offset by 5 on each axis and then scaled by Engine.COORD_FACTOR, so a
		// first marker at (10,20) gives (15*COORD_FACTOR, 25*COORD_FACTOR); player.myCar must
		// already be assigned.
		player.myCar.setPosition(new Point((x+5)*Engine.COORD_FACTOR, (y+5)*Engine.COORD_FACTOR));
	}

	public void startRace(){

	}


	public void finishRace(){

	}

	public void loadNextTrackPiece(){
	}





}
