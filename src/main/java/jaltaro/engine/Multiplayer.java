/*
 * Declares joinGame and setPlayerState, both with empty bodies, so calls have no effect.
 */
package jaltaro.engine;

public class Multiplayer {

	public void joinGame(){
	}
	
	public void setPlayerState(){
	}
	
}
