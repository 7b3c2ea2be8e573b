/*
 * Implements SoundMan with methods that do nothing, so callers can hold a SoundMan whether or not
 * sound is on. Queries return fixed answers: zero volume, not muted, nothing playing.
 */
package jaltaro.sound;

import java.io.IOException;

/*
 * Used to provide a reference to SoundManager when sounds 
 * are turned off. Methods do nothing.
 */
public class SoundManNull implements SoundMan {

    public int getEffectsVolume() {
        return 0;
    }

    public float[] getListenerPos() {
        // Returns null rather than an array, so callers that read the listener position or
        // velocity must handle null.
        return null;
    }

    public float[] getListenerVel() {
        return null;
    }

    public SoundClip getSoundObject(String sound) {
        // Returns null because no clip exists here; callers must check before they use the result.
        return null;
    }

    public void init() throws Exception {
    }

    public void killALData() {
    }

    public void loadALData() throws IOException {
    }

    public void pauseSound(String sound) {
    }

    public void playSound(String sound) {
    }

    public void setEffectsVolume(int volume) {
    }

    public void setListenerPos(float x, float y, float z) {
    }

    public void setListenerVel(float x, float y, float z) {
    }

    public void stopSound(String sound) {
    }

    public boolean getMute() {
        return false;
    }

    public void setMute(boolean isMuted) {
    }

    public boolean isPlaying(String sound) {
        return false;
    }

	public void exit() {
	
	}

	public void nextTrack() {
	}

	public void pause() {
	
	}

	public void play() {
		
	}

	public void prevTrack() {
		
	}

	public void stopPlaying() {
		
	}

	public void setPlayerGain(int vol) {
		
	}
}
