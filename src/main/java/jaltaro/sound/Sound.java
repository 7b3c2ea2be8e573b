/*
 * Holds raw sound bytes, returning the same array reference it was given without copying.
 */
package jaltaro.sound;

public class Sound {
    private byte[] buffer;

    public Sound(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getSamples() {
        return buffer;
    }
}
