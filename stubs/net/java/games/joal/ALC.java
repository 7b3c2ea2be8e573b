// Stands in for JOAL (net.java.games.joal, the old OpenAL binding), which no
// registry serves: state is kept in memory, no sound device is opened.
// SoundManager only holds a field of this type.
package net.java.games.joal;

public class ALC {
}
