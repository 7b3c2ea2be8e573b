package jaltaro.sound;

import net.java.games.joal.AL;

/**
 * Provides easy method calls to activate sounds and change the effects of
 * those sounds.
 */

public class SoundClip {

    private AL al; // reference to AL object in SoundManager

    private int sourceID; // id of the current sound object or buffer object,
    // maps to an openal source object you we create
    private int volume = 10; // volume of this clip relative to other clips,
    // true volume is the product of the effects
    // volume and this volume
    private String fileName = null;

    private SoundManager sm;

    private static final float[] START_POS = {0.0f, 0.0f, 0.0f};
    private static final float[] START_VEL = {0.0f, 0.0f, 0.0f};

    /**
     * sm is assigned before setGain(), because setGain reads mute and effects volume from it.
     */
    public SoundClip(SoundManager sm, AL al, int sourceID, int buffer,
                     float pitch, int soundVolume, boolean loop) {
        // copy reference to AL object in SoundManager
        this.al = al;
        // store source id here
        this.sourceID = sourceID;

        // grab reference to SoundManager
        this.sm = sm;
        // bind this source to buffer
        al.alSourcei(sourceID, AL.AL_BUFFER, buffer);
        // set relative volume
        this.volume = soundVolume;
        // calculate gain
        setGain();
        // set sources pitch, this also effects the duration of the clip
        setPitch(pitch);
        // set position and velocity, we only set position here and not for
        // streams, clips use position
        al.alSourcefv(this.sourceID, AL.AL_POSITION, START_POS, 0);
        // set velocity for this source, used so sound effects are applied when
        // listener and source are moving.
        al.alSourcefv(this.sourceID, AL.AL_VELOCITY, START_VEL, 0);
        // should this clip loop
        setLooping(loop);
    }

    // Reference to streaming sound instance, no need for pitch changes
    public SoundClip(int sourceID, String fileName) {
        // store source id here
        this.sourceID = sourceID;
        // This constructor sets neither al nor sm. Any method that calls into AL or reads sm
        // throws NullPointerException on such an instance.
        this.fileName = fileName;
    }

    public void play() {
        al.alSourcePlay(sourceID);
    }

    public void pause() {
        al.alSourcePause(sourceID);

    }

    public void stop() {
        al.alSourceStop(sourceID);
    }

    public boolean isPlaying() {

        int[] temp = new int[1];
        al.alGetSourcei(sourceID, AL.AL_SOURCE_STATE, temp, 0);
        if (AL.AL_PLAYING == temp[0]) {
            return true;
        } else
            return false;
    }

    public float getGain() {
        float[] temp = new float[1];
        al.alGetSourcef(sourceID, AL.AL_GAIN, temp, 0);
        return temp[0];
    }

    // set this source's gain
    public void setGain() {
        // calculate gain

        float gain = sm.getMute() ? 0 : 0.001f * sm.getEffectsVolume()
                * this.volume;
        al.alSourcef(sourceID, AL.AL_GAIN, gain);
    }

    public float getPitch() {
        float[] temp = new float[1];
        al.alGetSourcef(sourceID, AL.AL_PITCH, temp, 0);
        return temp[0];
    }

    public void setPitch(float pitch) {
        al.alSourcef(sourceID, AL.AL_PITCH, pitch);
    }

    public float[] getPosition() {
        float[] result = new float[3];
        al.alGetSourcefv(sourceID, AL.AL_POSITION, result, 0);
        return result;
    }

    public void setPosition(float x, float y, float z) {
        al.alSource3f(sourceID, AL.AL_POSITION, x, y, z);
    }

    /**
     * set the source vel
     *
     */
    public void setSourceVel(float x, float y, float z) {
        al.alSource3f(sourceID, AL.AL_VELOCITY, x, y, z);
    }

    public void getSourceVel() {
    }

    public void setLooping(boolean loop) {
        if (loop) {
            al.alSourcei(sourceID, AL.AL_LOOPING, AL.AL_TRUE);
        } else {
            al.alSourcei(sourceID, AL.AL_LOOPING, AL.AL_FALSE);
        }
    }

    public boolean getLooping() {
        int[] temp = new int[1];
        al.alGetSourcei(sourceID, AL.AL_LOOPING, temp, 0);
        return temp[0] == AL.AL_TRUE;

    }

    /**
     * update our position
     */
    public void updatePosition() {
        // update position
        float[] sourcePos = new float[3];
        al.alGetSourcefv(sourceID, AL.AL_POSITION, sourcePos, 0);
        // update position with current velocity
        float[] sourceVel = new float[3];
        al.alGetSourcefv(sourceID, AL.AL_VELOCITY, sourceVel, 0);
        sourcePos[0] += sourceVel[0];
        sourcePos[1] += sourceVel[1];
        sourcePos[2] += sourceVel[2];
        al.alSourcefv(sourceID, AL.AL_POSITION, sourcePos, 0);
    }

    /**
     * return the relative volume of this clip to other sounds clips, not the
     * TRUE volume, which is the product of this volume and the sourcemanager's
     * global volume
     *
     * @return the clip's volume
     */
    public int getClipsVolume() {
        return volume;
    }

    // set the relative volume of the clip.
    // TRUE volume is calculated by multiplying this volume with the source it
    // maps to's global volume by
    // a magic float.
    public void setVolume(int volume) {
        // Only the stored value changes. Call setGain() for the source to hear it.
        this.volume = volume;
    }

}
