/*
 * Runs a SoundManager per test; its constructor starts the music streaming thread kept in the
 * static SoundManager.player. That thread prints track numbers and formats to System.err, which is
 * captured in log, so tests poll the log for "#Track: n" lines and their timing. Gains are read
 * back from the sound objects and from AL source 1, and each test must end with the streaming
 * thread gone so the next one starts fresh.
 */
package jaltaro.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.java.games.joal.AL;
import net.java.games.joal.ALFactory;
import net.java.games.joal.util.ALut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SoundManager, OggStreamer and OggDecoder together, on the JOAL stand-in. */
public class SoundManagerTest {

	/**
	 * Kept so stop can restore the real error stream.
	 */
	private final PrintStream err = System.err;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream(); // the streamer prints to System.err
	private long started;
	private SoundManager sm;

	@Before
	public void start() throws Exception {
		// Autoflush makes each print appear in log at once while tests poll it.
		System.setErr(new PrintStream(log, true));
		started = System.currentTimeMillis();
		sm = new SoundManager();
	}

	@After
	public void stop() throws InterruptedException {
		sm.killALData(); // closes the context too: the streaming thread dies
		SoundManager.player.join(2000);
		System.setErr(err);
		// System.err is restored before this assertion, so a failure still leaves the real stream
		// in place.
		assertFalse("streaming thread still running", SoundManager.player.isAlive());
	}

	/** Tracks started so far, with the milliseconds since the start. */
	private List<long[]> tracks(int count) throws InterruptedException {
		// Polls the whole log every 10 ms until count track starts are found or 6 s have passed
		// since started; offset moves past each match so every print is counted once, and its time
		// is when the poll saw it.
		List<long[]> tracks = new ArrayList<>();
		for (int offset = 0; tracks.size() < count && System.currentTimeMillis() - started < 6000; ) {
			Matcher m = Pattern.compile("#Track: (\\d+)").matcher(log.toString());
			if (m.find(offset)) {
				tracks.add(new long[] {Integer.parseInt(m.group(1)), System.currentTimeMillis() - started});
				offset = m.end();
			} else {
				Thread.sleep(10);
			}
		}
		return tracks;
	}

	private float musicGain() {
		float[] gain = new float[1];
		ALFactory.getAL().alGetSourcef(1, AL.AL_GAIN, gain, 0); // the streamer's, the first source made
		return gain[0];
	}

	@Test
	public void soundTestPrintsTrackInfoAndEndsOnAlutExit() throws Exception {
		assertEquals(1, tracks(1).size());
		// Gives the streamer time to print the rest of the track info.
		Thread.sleep(100);
		assertTrue(log.toString(), log.toString().contains("Channels: 2"));
		assertTrue(log.toString().contains("Rate: 44100"));
		// Closing the context ends the streaming thread without calling the manager.
		ALut.alutExit();
		SoundManager.player.join(2000);
		assertFalse(SoundManager.player.isAlive());
	}

	@Test
	public void gameMutesPlaysClipsAndSetsVolumes() {
		sm.setMute(true); // sound button
		assertTrue(sm.getMute());
		sm.setMute(false);
		sm.setEffectsVolume(40); // effects slider dragged, then released
		sm.playSound("plik");
		assertTrue(sm.isPlaying("plik"));
		sm.setPlayerGain(70); // music slider
		sm.playSound("startLamps");
		assertTrue(sm.isPlaying("startLamps"));
	}

	@Test
	public void muteAndVolumesReachTheSources() {
		sm.setEffectsVolume(40);
		sm.setPlayerGain(70);
		for (boolean mute : new boolean[] {true, false}) {
			sm.setMute(mute);
			for (String[] clip : SoundList.CLIPS) { // each clip keeps its own volume: plik's 8 gives 0.32
				// Clip gain is the clip's volume / 10 times the effects volume / 100, here volume
				// * 0.04; muting gives 0.
				assertEquals(mute ? 0 : Integer.parseInt(clip[3]) * 0.04f, sm.getSoundObject(clip[0]).getGain(), 1e-6);
			}
			// A music volume of 70 becomes gain 0.7.
			assertEquals(mute ? 0 : 0.7f, musicGain(), 1e-6);
		}
	}

	@Test
	public void volumesSetWhileMutedStaySilent() {
		// Mute is set first, so the later volumes must not lift the gains above 0.
		sm.setMute(true);
		sm.setPlayerGain(70);
		sm.setEffectsVolume(40);
		assertEquals(0, musicGain(), 1e-6);
		assertEquals(0, sm.getSoundObject("plik").getGain(), 1e-6);
	}

	@Test
	public void missingClipEndsTheMusicAndFailsTheManager() throws InterruptedException {
		ALut.alutExit(); // ends the first manager's streamer
		SoundManager.player.join(2000);
		try {
			// loadALData is replaced so the constructor loads only a clip that does not exist.
			new SoundManager() {
				public void loadALData() throws IOException {
					loadALSample("gone", "/audio/menu/gone.wav", 1, 10, false);
				}
			};
			fail("a manager without its clips");
		} catch (Exception e) { // the game then goes on with SoundManNull
			// The streaming thread started by the failing manager must also have ended.
			SoundManager.player.join(2000);
			assertFalse("music streams on, out of reach", SoundManager.player.isAlive());
		}
	}

	@Test
	public void streamerGoesOnWhenATrackEndsAndWraps() throws InterruptedException {
		// Tracks 0, 1 and 0 again: after the second track the playlist wraps to the first.
		List<long[]> tracks = tracks(3);
		assertEquals(3, tracks.size());
		assertEquals(0, tracks.get(0)[0]);
		assertEquals(1, tracks.get(1)[0]);
		assertEquals(0, tracks.get(2)[0]);
		// track 0 (1 s) plays in 65536-byte buffers of 0.37 s: it ends after two
		assertTrue("track 0 cut short", tracks.get(1)[1] - tracks.get(0)[1] >= 600);
	}

	@Test
	public void clipsGetTheListsPitchAndVolume() {
		for (String[] clip : SoundList.CLIPS) { // effects volume 100: gain is the clip's volume / 10
			// Pitch comes from the list's third column.
			assertEquals(clip[0], Float.parseFloat(clip[2]), sm.getSoundObject(clip[0]).getPitch(), 1e-6);
			assertEquals(clip[0], Integer.parseInt(clip[3]) / 10f, sm.getSoundObject(clip[0]).getGain(), 1e-6);
		}
	}

	@Test
	public void streamerStopsPlaysOnAndExitsWhenAsked() throws InterruptedException {
		assertEquals(1, tracks(1).size());
		sm.stopPlaying();
		Thread.sleep(300);
		// The number of "#Track: " pieces in the log minus one is the number of starts, which must
		// still be 1.
		assertEquals("a track started after stop", 1, log.toString().split("#Track: ").length - 1);
		sm.play();
		List<long[]> tracks = tracks(2);
		assertEquals(2, tracks.size());
		assertEquals("play after stop starts the same track again", 0, tracks.get(1)[0]);
		sm.exit();
		SoundManager.player.join(2000);
		assertFalse("exit did not end the streaming thread", SoundManager.player.isAlive());
		// Deleting buffers 1 and 2 must fail with AL_INVALID_NAME, because exit already deleted
		// them.
		ALFactory.getAL().alDeleteBuffers(2, new int[] {1, 2}, 0); // the streamer's, the first made
		assertEquals("exit left the streamer's buffers", AL.AL_INVALID_NAME, ALFactory.getAL().alGetError());
	}

	@Test
	public void newStreamerStartsWithTheFirstTrack() throws InterruptedException {
		ALut.alutExit(); // ends the SoundManager's streamer, then a streamer on its own
		SoundManager.player.join(2000);
		// A context is reopened for a streamer made without a SoundManager.
		ALut.alutInit();
		// The log and clock are reset so tracks sees only this streamer.
		log.reset();
		started = System.currentTimeMillis();
		OggStreamer streamer = new OggStreamer(ALFactory.getAL());
		streamer.start();
		List<long[]> tracks = tracks(1);
		ALut.alutExit();
		streamer.join(2000);
		assertEquals(log.toString(), 1, tracks.size());
		assertEquals(0, tracks.get(0)[0]);
	}

	@Test
	public void trackThatFailsToLoadLeavesThePlaylistAsItWas() throws InterruptedException {
		ALut.alutExit();
		SoundManager.player.join(2000);
		ALut.alutInit();
		log.reset();
		started = System.currentTimeMillis();
		OggStreamer streamer = new OggStreamer(ALFactory.getAL());
		// The WAV is loaded as a track before start; its failure must not change the playlist.
		streamer.loadTrack("audio/menu/plik.wav"); // not Ogg Vorbis
		streamer.start();
		tracks(2);
		ALut.alutExit();
		streamer.join(2000);
		// The second track is the one at 22050 Hz, so reaching it shows the playlist went on.
		assertTrue("the second track (mono, 22050 Hz) never played", log.toString().contains("Rate: 22050"));
	}
}
