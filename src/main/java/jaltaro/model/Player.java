/*
 * Holds one player's name, car, starting position, lap count, finish time and command stack;
 * setTrackAndStartingPosition records the start slot and hands the track to the car.
 */
package jaltaro.model;

import jaltaro.engine.CommandStack;

public class Player {

	String myName;
	public RaceCarAndCollision myCar;
	public int startingPosition;
	public long raceFinishtime;
	public int laps = 0;
	public CommandStack commands;
	public boolean commandsAllowed = true;
	public long playerID;

	/**
	 * Only this constructor creates a CommandStack; the no-argument one leaves commands null.
	 */
	public Player(String name){
		myName 			= name;
		commands 		= new CommandStack();
	}

	public Player(){
		myName 			= "default";
	}

	public void chooseCar(){

	}

	public void chooseCarColor(){

	}

	public void setTrackAndStartingPosition(int startpos, Track track){
		startingPosition = startpos;
		// myCar must be assigned before this call.
		myCar.assignTracktoCar(track);
	}

	public void setName(String name){
		myName = name;
	}

	public String getName(){
		return myName;
	}

	// This might be unneccessary
	void playerReachedFinishLine(Player player){

	}

}
