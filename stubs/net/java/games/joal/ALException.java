// Stands in for JOAL (net.java.games.joal, the old OpenAL binding), which no
// registry serves: state is kept in memory, no sound device is opened.
package net.java.games.joal;

public class ALException extends RuntimeException {

	public ALException(String message) {
		super(message);
	}
}
