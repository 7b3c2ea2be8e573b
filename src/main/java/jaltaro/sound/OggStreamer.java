/*
 * Streams Ogg tracks through one OpenAL source, using two buffers in rotation on this object's own
 * thread. The constructor creates the buffers and the source and opens two tracks into a static
 * list. run then loops on a synchronized player state and calls playstream, which fills and queues
 * both buffers, then refills whichever buffers the source has finished with every sleepTime
 * milliseconds. Other threads steer playback by setting the state or the track index. run moves or
 * wraps the index between tracks, and releases every AL object once the state is EXIT.
 */
package jaltaro.sound;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Vector;

import net.java.games.joal.AL;
import net.java.games.joal.ALException;

/**
 * How to use:
 * 1.create an OggStreamer object
 * 2.call OggStreamer.playstream
 */
public class OggStreamer extends Thread {

	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int NEXT = 3;
	public static final int PREVIOUS = 4;
	public static final int STOP = 0;
	public static final int EXIT = 5;
	/**
	 * Static, so building a second streamer replaces the AL instance that every streamer uses.
	 */
	private static AL al = null;
	private static boolean debug = false;
	private static int totalBytes = 0;
	/**
	 * Counts only the tracks whose decoder initialized; run uses it to wrap index on NEXT and
	 * PREVIOUS.
	 */
	private int playListLength = 0;

	public OggStreamer(AL alInstance) {
		al = alInstance;

		// Generate some AL Buffers for streaming
		al.alGenBuffers(NUM_BUFFERS, buffers, 0);
		// check throws ALException if generation failed, which aborts construction before the
		// source is set up.
		check();

		// Generate a Source to playback the Buffers
		al.alGenSources(1, source, 0);
		check();

		al.alSourcefv(source[0], AL.AL_POSITION, sourcePos, 0);
		al.alSourcefv(source[0], AL.AL_VELOCITY, sourceVel, 0);
		al.alSourcefv(source[0], AL.AL_DIRECTION, sourceDir, 0);
		al.alSourcef(source[0], AL.AL_GAIN, 1.0f);
		// With rolloff 0 and a listener-relative source at the origin, the music keeps the same
		// loudness wherever the listener moves.
		al.alSourcef(source[0], AL.AL_ROLLOFF_FACTOR, 0f);
		al.alSourcei(source[0], AL.AL_SOURCE_RELATIVE, AL.AL_TRUE);
		loadTrack("audio/tracks/broken_glass.ogg");
		loadTrack("audio/tracks/auto demo mixxx1.ogg");
		// Each successful openUrl advanced index, so it is reset here to make the first loaded
		// track the one that plays.
		index = 0;
	}

	/*
	 * @return if the file has oppened correctly
	 */
	public boolean openUrl(String path) {
		

		url = OggStreamer.class.getClassLoader().getResource(path);
		// The decoder is inserted at the current index, so tracks append in load order while index
		// counts up; on failure it is removed again and neither counter moves.
		loadedTracks.add(index, new OggDecoder(url));

		if (!loadedTracks.get(index).initialize()) {
			System.err.println("Error initializing ogg stream...");
			loadedTracks.remove(index);
			return false;
		}
		playListLength++;
		index++;
		return true;
	}

	public boolean openForPlaying() {

		int channels = loadedTracks.get(index).numChannels();
		int bps = 2;

		if (channels == 1) {
			format = AL.AL_FORMAT_MONO16;
		} else {
			format = AL.AL_FORMAT_STEREO16;
		}
		// The rate feeds sleepTime below, which is one tenth of a buffer's play time rounded up to
		// the next 10 ms. Stereo at 44100 Hz gives 1000*65536/2/2/44100/10 = 37.15, cast to 37,
		// then (37+10)/10*10 = 40; an exact 40 would still become 50.
		rate = loadedTracks.get(index).sampleRate();
		// Calculate sleep time
		sleepTime = (long) (1000.0 * BUFFER_SIZE / bps / channels / rate / 10.0);
		// Round sleepTime to larger 10 msec
		sleepTime = (sleepTime + 10) / 10 * 10;

		// Print information
		System.err.println("#Track: " + index);

		System.err.println("#Buffers: " + NUM_BUFFERS);
		System.err.println("Buffer size: " + BUFFER_SIZE);
		System.err.println("Format: 0x" + Integer.toString(format, 16));
		System.err.println("Sleep time: " + sleepTime);

		// Swap the Bytes
		loadedTracks.get(index).setSwap(true);
		return true;

	}

	/**
	 * The source is stopped and its queue emptied first, so no buffer is still attached to it when
	 * the buffers are deleted.
	 */
	public void release() {

		al.alSourceStop(source[0]);
		empty();

		for (int i = 0; i < NUM_BUFFERS; i++) {
			al.alDeleteBuffers(1, buffers, i);
			check();
		}
		al.alDeleteSources(1, source, 0);
		check();
		for (int i = 0; i < loadedTracks.size(); i++) {
			loadedTracks.get(i).close();
		}
	}

	/**
	 * Fills both buffers from the current track before queueing either; if the track yields no
	 * data for one of them, it returns false with nothing queued.
	 */
	public boolean playback() {
		if (playing())
			return true;

		debugMsg("playback(): stream all buffers");
		for (int i = 0; i < NUM_BUFFERS; i++) {
			if (!stream(buffers[i])) {
				System.out.println("stream fail");
				return false;

			}
		}
		debugMsg("playback(): queue all buffers & play source");
		al.alSourceQueueBuffers(source[0], NUM_BUFFERS, buffers, 0);
		al.alSourcePlay(source[0]);
		return true;
	}

	public boolean playing() {
		int state[] = new int[1];
		al.alGetSourcei(source[0], AL.AL_SOURCE_STATE, state, 0);

		if (state[0] == AL.AL_PLAYING) {
			return true;
		}
		return false;
	}

	public boolean update() {
		int processed[] = new int[1];
		boolean active = true;

		debugMsg("update()");
		// Remove all used buffers from stream
		al.alGetSourcei(source[0], AL.AL_BUFFERS_PROCESSED, processed, 0);

		// Each finished buffer is unqueued, refilled and queued again, so the same two buffers
		// keep rotating.
		while (processed[0] > 0) {
			int buffer[] = new int[1];
			al.alSourceUnqueueBuffers(source[0], 1, buffer, 0);
			check();
			debugMsg("update(): buffer unqueued => " + buffer[0]);
			active = stream(buffer[0]);
			debugMsg("update(): buffer queued => " + buffer[0]);
			al.alSourceQueueBuffers(source[0], 1, buffer, 0);
			check();
			processed[0]--;
		}
		// Holds only the result of the last refill; false here means the track ran out and ends
		// playstream's loop.
		return active;
	}

	public boolean stream(int buffer) {
		byte pcm[] = new byte[BUFFER_SIZE];
		int size = 0;
		try {
			// read returns the byte count decoded into pcm; zero or less is treated as the end of
			// the track.
			size = loadedTracks.get(index).read(pcm);
			if (size <= 0)
				return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Static running total across all tracks, used only in debug output.
		totalBytes += size;
		debugMsg("stream(): buffer data => " + buffer + " totalBytes:"
				+ totalBytes);

		// Wrapping just the first size bytes means a short final read uploads only the decoded
		// audio.
		ByteBuffer data = ByteBuffer.wrap(pcm, 0, size);
		al.alBufferData(buffer, format, data, size, rate);
		check();

		return true;
	}

	protected void empty() {
		int queued[] = new int[1];

		al.alGetSourcei(source[0], AL.AL_BUFFERS_QUEUED, queued, 0);

		// Discards every queued buffer unread; run and release call this after stopping the source
		// so the next stream starts with an empty queue.
		while (queued[0] > 0) {
			int buffer[] = new int[1];
			al.alSourceUnqueueBuffers(source[0], 1, buffer, 0);
			check();
			queued[0]--;
		}
	}

	protected void check() {
		int error = al.alGetError();
		if (error != AL.AL_NO_ERROR) {
			throw new ALException("OpenAL error raised :"
					+ getALErrorString(error));
		}
	}

	/**
	 * openForPlaying must run first, because it sets format, rate and sleepTime for the track at
	 * index that stream and the sleeps rely on.
	 */
	public boolean playstream() {

		if (!openForPlaying()) {
			return false;
		}

		loadedTracks.get(index).dump();

		if (!playback())
			return false;
		while (update() && getPlayerState() == PLAY) {

			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// While paused, this polls every sleepTime ms; once the state leaves PAUSE, the
			// alSourcePlay below resumes the source.
			while (getPlayerState() == PAUSE) {
				if (playing()) {
					al.alSourcePause(source[0]);
				}

				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!playing()) {
				al.alSourcePlay(source[0]);
			}
			// A source that is still stopped after alSourcePlay has run out of queued data, so
			// playback refills and restarts it.
			if (!playing()) {
				if (!playback())
					return false;
			}
		}
		return true;
	}

	public void run() {
		do {
			if (getPlayerState() == PLAY) {
				System.out.println("playstream");
				playstream();
				System.out.println("exitStream");
				loadedTracks.get(index).resetPosition();
				al.alSourceStop(source[0]);
				empty();

				// Still PLAY means the track ended by itself rather than by a command, so the next
				// track follows.
				if (getPlayerState() == PLAY)
					setPlayerState(NEXT);
			}
			if (getPlayerState() == NEXT) {
				// With two tracks, index 0 becomes 1 and index 1 wraps to 0.
				if (index <= playListLength - 2) {
					index++;
				} else {
					index = 0;
				}
				setPlayerState(PLAY);
			}
			if (getPlayerState() == PREVIOUS) {
				if (index >= 1) {
					index--;
				} else {
					// wrap around to the last track
					index = playListLength - 1;
				}
				setPlayerState(PLAY);
			}

			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} while (getPlayerState() != EXIT);
		release();

	}

	private static final String TRACK_NAMES[] = {
			"audio/tracks/auto demo mixxx1.ogg",
			"audio/tracks/broken_glass.ogg" };
	private static Vector<OggDecoder> loadedTracks = new Vector<OggDecoder>();
	private URL url;

	private static int BUFFER_SIZE = 65536;

	private static int NUM_BUFFERS = 2;
	/**
	 * Sized once from NUM_BUFFERS; playback and release both loop over the same count.
	 */
	private int[] buffers = new int[NUM_BUFFERS];
	private int[] source = new int[1];
	private int format;
	private int rate;
	/**
	 * Starts at PLAY, so run begins streaming as soon as the thread starts.
	 */
	private int playerState = PLAY;
	private long sleepTime = 0;
	private float[] sourcePos = { 0.0f, 0.0f, 0.0f };
	private float[] sourceVel = { 0.0f, 0.0f, 0.0f };
	private float[] sourceDir = { 0.0f, 0.0f, 0.0f };
	private volatile int index; // set by setTrack from other threads

	public synchronized void setPlayerState(int state) {
		playerState = state;
		System.out.println("state setted to " + playerState);
	}

	public synchronized int getPlayerState() {

		return playerState;
	}

	private static void debugMsg(String str) {
		if (debug) {
			System.err.println(str);
		}
	}

	public void loadTrack(String trackName) {
		openUrl(trackName);

	}

	public void prevTrack() {
		setPlayerState(PREVIOUS);

	}

	public void nextTrack() {
		setPlayerState(NEXT);
	}

	public void play() {
		setPlayerState(PLAY);
	}

	public void pause() {
		setPlayerState(PAUSE);
	}

	public void stopPlaying() {
		setPlayerState(STOP);
	}

	/**
	 * trackNumber must lie from 0 to one less than the number of loaded tracks; stream reads from
	 * whatever track index names.
	 */
	public void setTrack(int trackNumber) {

		index = trackNumber;
	}

	public void exit() {
		setPlayerState(EXIT);
	}

	public synchronized void setGain(int vol, boolean isMuted) {
		// vol is a percentage, so 50 gives a gain of 0.5; mute forces 0 whatever vol is.
		float gain = 0.01f * vol;
		if (isMuted)
			gain = 0f;
		al.alSourcef(source[0], AL.AL_GAIN, gain);
	}

	public static String getALErrorString(int err) {
		switch (err) {
		case AL.AL_NO_ERROR:
			return "AL_NO_ERROR";
		case AL.AL_INVALID_NAME:
			return "AL_INVALID_NAME";
		case AL.AL_INVALID_ENUM:
			return "AL_INVALID_ENUM";
		case AL.AL_INVALID_VALUE:
			return "AL_INVALID_VALUE";
		case AL.AL_INVALID_OPERATION:
			return "AL_INVALID_OPERATION";
		case AL.AL_OUT_OF_MEMORY:
			return "AL_OUT_OF_MEMORY";
		}
		// Codes not matched above yield null.
		return null;
	}
}
