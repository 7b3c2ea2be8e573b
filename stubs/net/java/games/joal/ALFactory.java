// Stands in for JOAL (net.java.games.joal, the old OpenAL binding), which no
// registry serves: state is kept in memory, no sound device is opened.
package net.java.games.joal;

public class ALFactory {

	private static final AL al = new AL();

	public static AL getAL() {
		return al;
	}
}
