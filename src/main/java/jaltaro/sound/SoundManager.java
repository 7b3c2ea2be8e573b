/*
 * Sets up OpenAL through JOAL, loads every row of CLIPS into an AL buffer and source wrapped in a
 * SoundClip keyed by clip name, and starts an OggStreamer for music. The constructor fixes the
 * order: init sets the shared static al, the streamer and all loading use it, and the listener is
 * placed last. WAV buffers are shared per file path through the parallel static lists loadedFiles
 * and buffers, while each clip gets its own source. Clip calls look up the name in sounds, music
 * commands go to the streamer as state codes, and killALData frees the buffers and sources it
 * tracks and shuts ALut down.
 */
package jaltaro.sound;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.java.games.joal.AL;
import net.java.games.joal.ALC;
import net.java.games.joal.ALFactory;
import net.java.games.joal.util.ALut;

/**
 * SoundManager.java - Initialize and handle JOAL
 */
public class SoundManager implements SoundList, SoundMan {
	/**
	 * Player state codes handed to OggStreamer.setPlayerState by the music control methods below.
	 */
	public static final int PLAY = 1;
 public static final int PAUSE = 2;
 public static final int NEXT = 3;
 public static final int PREVIOUS = 4;
 public static final int STOP = 0;
 public static final int EXIT = 5;

	private float[] listenerPos = {0.0f, 0.0f, 0.0f};
    private float[] listenerVel = {0.0f, 0.0f, 0.0f};
    /**
     * OpenAL orientation is an "at" vector followed by an "up" vector: facing down negative z with
     * positive y up.
     */
    private float[] listenerOri = {0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Static so the static helpers loadALBuffer and check can reach it; set by init.
     */
    private static AL al;
    private ALC alc;
    
    /**
     * getLoadedALBuffer appends here and to buffers together, and finds a cached buffer by the
     * index of its path here.
     */
    private static Vector<String> loadedFiles = new Vector<String>();
    private static Vector<Integer> buffers = new Vector<Integer>();
    private static Vector<Integer> sources = new Vector<Integer>();
    private int effectsVolume = 100;
    private int playerVolume = 100;
    private Hashtable<String, SoundClip> sounds = null;
    private boolean muted = false;
    
    public static OggStreamer player;
    
	public SoundManager() throws Exception {
		sounds = new Hashtable<String, SoundClip>(100);
		init();
		// Needs al from init, so this must follow it.
		player = new OggStreamer(al);
		player.setTrack(0);
		player.start();
		try {
			loadALData();
		} catch (Exception err) {
			killALData(); // the caller goes on without sound
			throw err;
		}
		setListenerValues();
	}
	
	/**
	 * Each CLIPS row holds name, path, pitch, volume and loop flag as strings; a non-numeric pitch
	 * or volume throws NumberFormatException, which the constructor's catch also turns into
	 * cleanup.
	 */
	public void loadALData() throws IOException {
		for (int i = 0; i < CLIPS.length; i++) {
			String name = CLIPS[i][0];
			String path = CLIPS[i][1];
			Float pitch = new Float(CLIPS[i][2]);
			int volume = new Integer(CLIPS[i][3]);
			boolean loop = false;
			if (CLIPS[i][4]=="true") loop = true;
			loadALSample(name, path, pitch, volume, loop);
		}
		// After the table is loaded the path cache is emptied, so a later loadALSample for a used
		// path reads the file into a fresh buffer.
		killALLoadedTempData();
	}
	
	private void killALLoadedTempData() {
		loadedFiles.clear();
	}
	
	private void setListenerValues() {
        al.alListenerfv(AL.AL_POSITION,    listenerPos, 0);
        al.alListenerfv(AL.AL_VELOCITY,    listenerVel, 0);
        al.alListenerfv(AL.AL_ORIENTATION, listenerOri, 0);
	}

	/**
	 * Each list is emptied after its names are deleted, so a second call deletes nothing twice.
	 */
	public void killALData() {
		sounds.clear();
		Iterator<Integer> iter;
		iter = buffers.iterator();
		while (iter.hasNext()) {
			al.alDeleteBuffers(1, new int[]{iter.next()},0);
		}
		iter = sources.iterator();
		while (iter.hasNext()) {
			al.alDeleteSources(1, new int[]{iter.next()},0);
		}
		buffers.clear();
		sources.clear();
		ALut.alutExit(); 
	}
	   
/**
 * alGetError reads and clears any pending error, so the first check reports only its own call.
 */
public void init() throws Exception {
		ALut.alutInit();	
		al = ALFactory.getAL();
		al.alGetError();
	}
	
	/**
	 * Linear search: if "a.wav" then "b.wav" were loaded, asking for "b.wav" matches at index 1
	 * and returns buffers.get(1) without rereading the file; an unknown path is loaded and
	 * appended to both lists.
	 */
	private static int getLoadedALBuffer(String path) throws IOException {
		Iterator<String> iter = loadedFiles.iterator();
		int i = 0;
		while (iter.hasNext()){
			String loadedFile = iter.next();
			if (loadedFile.equals(path)) {
				return buffers.get(i);
			}
			i++;
		}
		int buffer = loadALBuffer(path);
		buffers.add(buffer);
		loadedFiles.add(path);
		return buffer;
	}

	private static int loadALBuffer(String path) throws IOException {
		// One-element arrays are out-parameters that JOAL fills in slot 0 with the buffer name and
		// the WAV's format, bytes, size and rate.
		int[] format = new int[1];
		int[] size = new int[1];
		ByteBuffer[] data = new ByteBuffer[1];
		int[] freq = new int[1];
		int[] loop = new int[1];
		int[] buffer = new int[1];
		al.alGenBuffers(1, buffer, 0);
		check();
		ALut.alutLoadWAVFile(path, format, data, size, freq, loop);
		check();
		al.alBufferData(buffer[0], format[0], data[0], size[0], freq[0]);
		check();
		return buffer[0];
	}

	/**
	 * Clips naming the same file share one buffer but each gets its own source, so they can sound
	 * at once; returns the new source name.
	 */
	public int loadALSample(String name, String path, float pitch, int clipsVolume, boolean loop) throws IOException {
		int[] source = new int[1];
		int buffer = getLoadedALBuffer(path);	
		al.alGenSources(1, source, 0);
		check();
		sounds.put(name, new SoundClip(this,al,source[0], buffer, pitch, clipsVolume, loop));
		sources.add(source[0]);
		return source[0];
	}

	/**
	 * An unknown code gives null, so the IOException then has no message.
	 */
	private static String getALErrorString(int err) {
		switch(err) {
			case AL.AL_NO_ERROR: return "AL_NO_ERROR";
			case AL.AL_INVALID_NAME: return "AL_INVALID_NAME";
			case AL.AL_INVALID_ENUM: return "AL_INVALID_ENUM";
			case AL.AL_INVALID_VALUE: return "AL_INVALID_VALUE";
			case AL.AL_INVALID_OPERATION: return "AL_INVALID_OPERATION";
			case AL.AL_OUT_OF_MEMORY: return "AL_OUT_OF_MEMORY";
			default: return null;
		}
	}

	private static String getALCErrorString(int err) {
		switch(err) {
			case AL.AL_NO_ERROR: return "ALC_NO_ERROR";
			case AL.AL_INVALID_NAME: return "ALC_INVALID_DEVICE";
			case AL.AL_INVALID_ENUM: return "ALC_INVALID_CONTEXT";
			case AL.AL_INVALID_VALUE: return "ALC_INVALID_ENUM";
			case AL.AL_INVALID_OPERATION: return "ALC_INVALID_VALUE";
			case AL.AL_OUT_OF_MEMORY: return "ALC_OUT_OF_MEMORY";
			default: return null;
		}
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#getEffectsVolume()
	 */
	public int getEffectsVolume() {
		return effectsVolume;
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#setEffectsVolume(int)
	 */
	public void setEffectsVolume(int volume) {
		// setGain takes no arguments; calling it on each clip lets loaded clips pick up the new
		// level.
		effectsVolume = volume;
		Iterator<SoundClip> iter = sounds.values().iterator();
		while (iter.hasNext()){
			iter.next().setGain();
		} 
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#setListenerPos(float, float, float)
	 */
	public void setListenerPos(float x, float y, float z){
		// Goes straight to AL; listenerPos keeps its start value, and getListenerPos reads the
		// live position back.
		al.alListener3f(AL.AL_POSITION, x, y, z);
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#getListenerPos()
	 */
	public float[] getListenerPos(){
		float[] result = new float[3];
		al.alGetListenerfv(AL.AL_POSITION, result, 0);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#setListenerVel(float, float, float)
	 */
	public void setListenerVel(float x, float y, float z){
		al.alListener3f(AL.AL_VELOCITY, x, y, z);
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#getListenerVel()
	 */
	public float[] getListenerVel(){
		float[] result = new float[3];
		al.alGetListenerfv(AL.AL_VELOCITY, result, 0);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#playSound(java.lang.String)
	 */
	public void playSound(String sound){
		// An unknown name gets null from the table and throws NullPointerException here, as in the
		// other lookups below.
		sounds.get(sound).play();
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#stopSound(java.lang.String)
	 */
	public void stopSound(String sound){
		sounds.get(sound).stop();
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#pauseSound(java.lang.String)
	 */
	public void pauseSound(String sound){
		sounds.get(sound).pause();
	}
	
	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#getSoundObject(java.lang.String)
	 */
	public SoundClip getSoundObject(String sound){
		return sounds.get(sound);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#isPlaying(java.lang.String)
	 */
	public boolean isPlaying(String sound){
		return sounds.get(sound).isPlaying();
	}

	/**
	 * alGetError returns and resets the error, so each check covers only AL work since the last
	 * one.
	 */
	private static void check() throws IOException {
		int result;
		if ((result = al.alGetError()) != AL.AL_NO_ERROR) {
			throw new IOException(getALErrorString(result));
		}
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#setMute(boolean)
	 */
	public void setMute(boolean mute) {
		muted = mute;
		// Re-sending the current level makes every clip run setGain again after the mute flag
		// changes; the music gets the flag directly.
		setEffectsVolume(effectsVolume);
		player.setGain(playerVolume,mute);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#getMute()
	 */
	public boolean getMute() {
		return muted;
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#prevTrack()
	 */
	public void prevTrack() {
		player.setPlayerState(PREVIOUS);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#nextTrack()
	 */
	public void nextTrack() {
		player.setPlayerState(NEXT);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#play()
	 */
	public void play() {
		player.setPlayerState(PLAY);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#pause()
	 */
	public void pause() {
		player.setPlayerState(PAUSE);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#stopPlaying()
	 */
	public void stopPlaying() {
		player.setPlayerState(STOP);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#exit()
	 */
	public void exit() {
		player.setPlayerState(EXIT);
	}

	/* (non-Javadoc)
	 * @see jaltaro.sound.SoundMan#setPlayerGain(int)
	 */
	public void setPlayerGain(int vol) {
		// Stored so setMute can re-send this level with a new mute flag.
		playerVolume = vol;
		player.setGain(playerVolume,muted);
	}
    
}
