/*
 * Common contract for the sound services: named effect clips, listener position and velocity,
 * effects volume and mute, loading AL data, and music player controls. The state constants have
 * the same values as OggStreamer's, so a state code means the same thing through either type.
 */
package jaltaro.sound;

import java.io.IOException;

public interface SoundMan {

 public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int NEXT = 3;
	public static final int PREVIOUS = 4;
	public static final int STOP = 0;
	public static final int EXIT = 5;


    public SoundClip getSoundObject(String sound);

    public void pauseSound(String sound);

    public void stopSound(String sound);

    public void playSound(String sound);

    public float[] getListenerVel();

    public void setListenerVel(float x, float y, float z);

    public float[] getListenerPos();

    public void setListenerPos(float x, float y, float z);

    public void setEffectsVolume(int volume);

    public int getEffectsVolume();

    public void loadALData() throws IOException;

    public void killALData();

    public void init() throws Exception;

	public void setMute(boolean isMuted);
	public boolean getMute();

	void setPlayerGain(int vol);
	public boolean isPlaying(String sound);

	void exit();

	void stopPlaying();

	void pause();

	void prevTrack();

	void nextTrack();

	void play();
}
