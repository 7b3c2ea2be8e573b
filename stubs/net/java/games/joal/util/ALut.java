// Stands in for JOAL (net.java.games.joal, the old OpenAL binding), which no
// registry serves: state is kept in memory, no sound device is opened.
package net.java.games.joal.util;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.java.games.joal.AL;
import net.java.games.joal.ALException;
import net.java.games.joal.ALFactory;

public class ALut {

	/**
	 * Unlike ALUT's alutInit, no device is opened; this only calls context(true) on the shared AL.
	 */
	public static void alutInit() {
		ALFactory.getAL().context(true);
	}

	public static void alutExit() {
		ALFactory.getAL().context(false);
	}

	/** Reads the WAV at a classpath path as 16-bit little-endian PCM. */
	public static void alutLoadWAVFile(String path, int[] format, ByteBuffer[] data,
			int[] size, int[] freq, int[] loop) {
		URL url = ALut.class.getResource(path);
		if (url == null) throw new ALException("no WAV file " + path);
		try (AudioInputStream in = AudioSystem.getAudioInputStream(url)) {
			AudioFormat f = in.getFormat();
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
			byte[] bytes = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
			format[0] = f.getChannels() == 1 ? AL.AL_FORMAT_MONO16 : AL.AL_FORMAT_STEREO16;
			data[0] = ByteBuffer.wrap(bytes);
			size[0] = bytes.length;
			freq[0] = (int) f.getSampleRate();
			loop[0] = AL.AL_FALSE;
		} catch (IOException | UnsupportedAudioFileException e) {
			throw new ALException(path + ": " + e.getMessage());
		}
	}
}
