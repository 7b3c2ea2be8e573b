package jaltaro.sound;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

/**
 * OggDecoder.java - decodes an Ogg Vorbis stream to 16-bit PCM with JOrbis
 */
public class OggDecoder {

	private URL url;
	private InputStream in;
	private boolean swap;
	private SyncState sync;
	private StreamState stream;
	private Page page = new Page();
	private Packet packet = new Packet();
	private Info info;
	private Comment comment;
	private DspState dsp;
	private Block block;
	/**
	 * This is wrapped in a one-element array because synthesis_pcmout fills pcm[0] as an
	 * out-parameter.
	 */
	private float[][][] pcm = new float[1][][];
	private int[] index;
	private long frames; // frames read so far
	private long end; // frames in the stream, known from its last page

	public OggDecoder(URL url) {
		this.url = url;
	}

	// reads the Vorbis headers; false where the stream is not Ogg Vorbis
	public boolean initialize() {
		sync = new SyncState();
		stream = new StreamState();
		info = new Info();
		comment = new Comment();
		dsp = new DspState();
		frames = 0;
		// end is unknown until the end-of-stream page is seen, so it starts unbounded.
		end = Long.MAX_VALUE;
		try {
			in = url.openStream();
			sync.init();
			info.init();
			comment.init();
			if (!nextPage()) {
				close();
				return false;
			}
			// The logical stream is bound to the serial number of the first page.
			stream.init(page.serialno());
			stream.pagein(page);
			// identification, comment and setup headers
			for (int i = 0; i < 3; i++) {
				if (!nextPacket() || info.synthesis_headerin(comment, packet) < 0) {
					close();
					return false;
				}
			}
		} catch (IOException e) {
			System.err.println("OggDecoder: " + e.getMessage());
			close();
			return false;
		}
		dsp.synthesis_init(info);
		block = new Block(dsp);
		index = new int[info.channels];
		return true;
	}

	private boolean nextPage() throws IOException {
		int result;
		// pageout gives 1 when a page is ready and 0 when it needs more bytes. Any other result (a
		// gap) just loops to try again.
		while ((result = sync.pageout(page)) != 1) {
			if (result == 0) {
				int at = sync.buffer(4096);
				int bytes = in.read(sync.data, at, 4096);
				// 0 or -1 bytes means the input is exhausted before a whole page.
				if (bytes <= 0) return false;
				sync.wrote(bytes);
			}
		}
		// The last page's granule position is the total frame count of the stream.
		if (page.eos() != 0) end = page.granulepos();
		return true;
	}

	private boolean nextPacket() throws IOException {
		int result;
		while ((result = stream.packetout(packet)) != 1) {
			if (result == 0) {
				if (!nextPage()) return false;
				stream.pagein(page);
			}
		}
		return true;
	}

	public int numChannels() {
		return info.channels;
	}

	public int sampleRate() {
		return info.rate;
	}

	// true: little-endian samples, as OpenAL takes them
	public void setSwap(boolean swap) {
		this.swap = swap;
	}

	// fills buffer with 16-bit PCM, channels interleaved; returns the bytes written, 0 at the end
	public int read(byte[] buffer) throws IOException {
		int channels = info.channels;
		int written = 0;
		while (written < buffer.length) {
			int samples = dsp.synthesis_pcmout(pcm, index);
			if (samples <= 0) {
				if (!nextPacket()) break;
				if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
				continue;
			}
			// Each frame takes 2 bytes per channel. For example, a 4096-byte buffer holds 1024
			// stereo frames.
			int n = Math.min(samples, (buffer.length - written) / (2 * channels));
			// Taking the min first keeps the long value in int range before the cast.
			n = (int) Math.min(n, end - frames); // the last packet decodes past the end
			// This is 0 when less than one frame fits or the end is reached, which stops the loop.
			if (n == 0) break;
			for (int i = 0; i < n; i++) {
				for (int c = 0; c < channels; c++) {
					int v = (int) (pcm[0][c][index[c] + i] * 32767);
					// Decoded floats can go past ±1.0, so values are clamped to the 16-bit range.
					v = Math.max(-32768, Math.min(32767, v));
					// With swap the low byte goes first (little-endian); otherwise it is
					// big-endian.
					buffer[written++] = (byte) (swap ? v : v >> 8);
					buffer[written++] = (byte) (swap ? v >> 8 : v);
				}
			}
			// Marks the n frames as consumed, so the next pcmout starts after them.
			dsp.synthesis_read(n);
			frames += n;
		}
		return written;
	}

	public void dump() {
		System.err.println("Channels: " + info.channels);
		System.err.println("Rate: " + info.rate);
		for (int i = 0; i < comment.comments; i++) {
			System.err.println("Comment: " + comment.getComment(i));
		}
	}

	// closes the stream; initialize opens it again
	public void close() {
		try {
			if (in != null) in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void resetPosition() {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reopens the URL and decodes from the start again, headers included.
		initialize();
	}
}
