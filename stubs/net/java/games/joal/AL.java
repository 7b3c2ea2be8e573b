// Stands in for JOAL (net.java.games.joal, the old OpenAL binding), which no
// registry serves: state is kept in memory, no sound device is opened. A buffer
// keeps its play time (size, format, rate); a playing source goes through its
// queue as real time passes.
package net.java.games.joal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AL {

	public static final int AL_FALSE = 0, AL_TRUE = 1;
	// source and listener values
	public static final int AL_SOURCE_RELATIVE = 0x202, AL_PITCH = 0x1003, AL_POSITION = 0x1004,
			AL_DIRECTION = 0x1005, AL_VELOCITY = 0x1006, AL_LOOPING = 0x1007, AL_BUFFER = 0x1009,
			AL_GAIN = 0x100A, AL_ORIENTATION = 0x100F, AL_SOURCE_STATE = 0x1010,
			AL_BUFFERS_QUEUED = 0x1015, AL_BUFFERS_PROCESSED = 0x1016, AL_ROLLOFF_FACTOR = 0x1021;
	// source states
	public static final int AL_INITIAL = 0x1011, AL_PLAYING = 0x1012, AL_PAUSED = 0x1013,
			AL_STOPPED = 0x1014;
	public static final int AL_FORMAT_MONO16 = 0x1101, AL_FORMAT_STEREO16 = 0x1103;
	public static final int AL_NO_ERROR = 0, AL_INVALID_NAME = 0xA001, AL_INVALID_ENUM = 0xA002,
			AL_INVALID_VALUE = 0xA003, AL_INVALID_OPERATION = 0xA004, AL_OUT_OF_MEMORY = 0xA005;

	private class Source {
		Map<Integer, float[]> values = new HashMap<>(Map.of(AL_GAIN, new float[] {1}, AL_PITCH, new float[] {1}));
		List<Integer> queue = new ArrayList<>();
		int state = AL_INITIAL;
		long played, since; // nanoseconds of the queue played; nanoTime of the last update

		long length(int count) {
			long t = 0;
			for (int i = 0; i < count; i++) t += buffers.getOrDefault(queue.get(i), 0L);
			return t;
		}

		void update() {
			if (state != AL_PLAYING) return;
			long now = System.nanoTime();
			played += (long) ((now - since) * values.get(AL_PITCH)[0]);
			since = now;
			long total = length(queue.size());
			if (played < total) return;
			if (values.getOrDefault(AL_LOOPING, new float[1])[0] == AL_TRUE && total > 0) {
				played %= total;
			} else {
				played = total;
				state = AL_STOPPED;
			}
		}

		int processed() {
			int n = 0;
			while (n < queue.size() && length(n + 1) <= played) n++;
			return n;
		}
	}

	private final Map<Integer, Source> sources = new HashMap<>();
	private final Map<Integer, Long> buffers = new HashMap<>(); // name -> nanoseconds
	private final Map<Integer, float[]> listener = new HashMap<>();
	private boolean open;
	private int error, lastSource, lastBuffer;

	/** ALut opens a new, empty context (true) or closes it (false). */
	public synchronized void context(boolean open) {
		this.open = open;
		error = AL_NO_ERROR;
		sources.clear();
		buffers.clear();
		listener.clear();
		lastSource = lastBuffer = 0;
	}

	public synchronized int alGetError() {
		if (!open) return AL_INVALID_OPERATION;
		int e = error;
		error = AL_NO_ERROR;
		return e;
	}

	private void fail(int e) {
		if (error == AL_NO_ERROR) error = e;
	}

	private boolean has(Map<Integer, ?> names, int name) {
		if (open && !names.containsKey(name)) fail(AL_INVALID_NAME);
		return open && names.containsKey(name);
	}

	private Source source(int name) {
		if (!has(sources, name)) return null;
		Source s = sources.get(name);
		s.update();
		return s;
	}

	private static void copy(float[] from, float[] to, int off) {
		System.arraycopy(from, 0, to, off, Math.min(from.length, to.length - off));
	}

	public synchronized void alGenSources(int n, int[] names, int off) {
		for (int i = 0; open && i < n; i++) {
			names[off + i] = ++lastSource;
			sources.put(lastSource, new Source());
		}
	}

	private void delete(Map<Integer, ?> map, int n, int[] names, int off) {
		for (int i = 0; i < n; i++) {
			if (has(map, names[off + i])) map.remove(names[off + i]);
		}
	}

	public synchronized void alDeleteSources(int n, int[] names, int off) {
		delete(sources, n, names, off);
	}

	public synchronized void alGenBuffers(int n, int[] names, int off) {
		for (int i = 0; open && i < n; i++) {
			names[off + i] = ++lastBuffer;
			buffers.put(lastBuffer, 0L);
		}
	}

	public synchronized void alDeleteBuffers(int n, int[] names, int off) {
		delete(buffers, n, names, off);
	}

	public synchronized void alBufferData(int buffer, int format, ByteBuffer data, int size, int freq) {
		// Any format other than stereo 16 is timed as 2-byte frames here, with no AL_INVALID_ENUM,
		// unlike OpenAL, which rejects an unknown format.
		int frame = format == AL_FORMAT_STEREO16 ? 4 : 2;
		if (has(buffers, buffer)) buffers.put(buffer, size / frame * 1000000000L / freq);
	}

	public synchronized void alListenerfv(int param, float[] values, int off) {
		if (open) listener.put(param, Arrays.copyOfRange(values, off, values.length));
	}

	public synchronized void alListener3f(int param, float x, float y, float z) {
		alListenerfv(param, new float[] {x, y, z}, 0);
	}

	public synchronized void alGetListenerfv(int param, float[] values, int off) {
		// A listener value never set reads as zeros here, and only the first three floats are
		// written, so an unset AL_ORIENTATION reads as zeros, unlike OpenAL's default of at
		// (0,0,-1) and up (0,1,0).
		if (open) copy(listener.getOrDefault(param, new float[3]), values, off);
	}

	public synchronized void alSourcefv(int source, int param, float[] values, int off) {
		Source s = source(source);
		if (s != null) s.values.put(param, Arrays.copyOfRange(values, off, values.length));
	}

	public synchronized void alSourcef(int source, int param, float value) {
		alSourcefv(source, param, new float[] {value}, 0);
	}

	public synchronized void alSource3f(int source, int param, float x, float y, float z) {
		alSourcefv(source, param, new float[] {x, y, z}, 0);
	}

	public synchronized void alSourcei(int source, int param, int value) {
		Source s = source(source);
		if (s == null) return;
		if (param != AL_BUFFER) {
			s.values.put(param, new float[] {value});
		} else if (has(buffers, value)) {
			s.queue.clear();
			s.queue.add(value);
			s.played = 0;
		}
	}

	public synchronized void alGetSourcefv(int source, int param, float[] values, int off) {
		Source s = source(source);
		// A source value never set reads as zeros, except gain and pitch, which start at 1, so an
		// unset AL_ROLLOFF_FACTOR reads 0 here, unlike OpenAL, where it starts at 1.
		if (s != null) copy(s.values.getOrDefault(param, new float[3]), values, off);
	}

	public synchronized void alGetSourcef(int source, int param, float[] values, int off) {
		alGetSourcefv(source, param, values, off);
	}

	public synchronized void alGetSourcei(int source, int param, int[] values, int off) {
		Source s = source(source);
		if (s == null) return;
		switch (param) {
		case AL_SOURCE_STATE: values[off] = s.state; break;
		case AL_BUFFERS_QUEUED: values[off] = s.queue.size(); break;
		case AL_BUFFERS_PROCESSED: values[off] = s.processed(); break;
		case AL_BUFFER: values[off] = s.queue.isEmpty() ? 0 : s.queue.get(0); break;
		default: values[off] = (int) s.values.getOrDefault(param, new float[1])[0];
		}
	}

	public synchronized void alSourcePlay(int source) { // from the start, or on after a pause
		Source s = source(source);
		if (s == null) return;
		if (s.state != AL_PAUSED) s.played = 0;
		s.state = AL_PLAYING;
		s.since = System.nanoTime();
	}

	public synchronized void alSourcePause(int source) {
		Source s = source(source);
		if (s != null && s.state == AL_PLAYING) s.state = AL_PAUSED;
	}

	public synchronized void alSourceStop(int source) { // all queued buffers count as processed
		Source s = source(source);
		if (s == null) return;
		s.state = AL_STOPPED;
		s.played = s.length(s.queue.size());
	}

	public synchronized void alSourceQueueBuffers(int source, int n, int[] names, int off) {
		Source s = source(source);
		for (int i = 0; s != null && i < n; i++) {
			if (has(buffers, names[off + i])) s.queue.add(names[off + i]);
		}
	}

	public synchronized void alSourceUnqueueBuffers(int source, int n, int[] names, int off) {
		Source s = source(source);
		if (s == null) return;
		if (n > s.processed()) {
			fail(AL_INVALID_VALUE);
			return;
		}
		for (int i = 0; i < n; i++) {
			names[off + i] = s.queue.remove(0);
			s.played -= buffers.getOrDefault(names[off + i], 0L);
		}
	}
}
