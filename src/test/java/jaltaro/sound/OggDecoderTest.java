/*
 * Decodes Ogg Vorbis resources through OggDecoder: initialize must succeed before numChannels,
 * sampleRate and read give results, and resetPosition starts decoding over. Each test checks
 * either the decoded format and length or that the URL's stream is closed, both when initialize
 * rejects a non-Vorbis file and when close is called.
 */
package jaltaro.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;

public class OggDecoderTest {

	private static OggDecoder decoder(String path) {
		return new OggDecoder(OggDecoderTest.class.getResource(path));
	}

	/**
	 * Reads 4096-byte chunks until read returns 0 or less and sums them, which is the PCM left
	 * from the current position.
	 */
	private static int bytesLeft(OggDecoder ogg) throws IOException {
		byte[] pcm = new byte[4096];
		int total = 0, n;
		while ((n = ogg.read(pcm)) > 0) total += n;
		return total;
	}

	@Test
	public void decodesChannelsRateAndLengthAndStartsOver() throws IOException {
		OggDecoder ogg = decoder("/audio/tracks/broken_glass.ogg");
		assertTrue(ogg.initialize());
		assertEquals(2, ogg.numChannels());
		assertEquals(44100, ogg.sampleRate());
		// Reads 1000 bytes first so that resetPosition has something to rewind.
		ogg.read(new byte[1000]);
		ogg.resetPosition();
		// 44100 frames, 2 channels and 2 bytes each make 176,400 bytes, the whole second despite
		// the earlier read.
		assertEquals("1 s of 16-bit stereo", 44100 * 2 * 2, bytesLeft(ogg));
	}

	@Test
	public void streamThatIsNotVorbisFailsToInitialize() {
		assertFalse(decoder("/audio/menu/plik.wav").initialize());
	}

	@Test
	public void streamIsClosedWhenItIsNotVorbisAndOnClose() throws IOException {
		boolean[] closed = new boolean[1];
		URLStreamHandler handler = new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {}
					public InputStream getInputStream() {
						// Serves the classpath resource named by the URL path and records when it
						// is closed.
						return new FilterInputStream(OggDecoderTest.class.getResourceAsStream(u.getPath())) {
							public void close() throws IOException { closed[0] = true; super.close(); }
						};
					}
				};
			}
		};
		// initialize must close the stream it opened even when the file is a WAV and fails.
		assertFalse(new OggDecoder(new URL("res", "", -1, "/audio/menu/plik.wav", handler)).initialize());
		assertTrue("stream left open", closed[0]);
		closed[0] = false;
		OggDecoder ogg = new OggDecoder(new URL("res", "", -1, "/audio/tracks/broken_glass.ogg", handler));
		assertTrue(ogg.initialize());
		ogg.close();
		assertTrue(closed[0]);
	}
}
