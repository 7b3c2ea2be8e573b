/*
 * Starts the sound system, falling back to SoundManNull if SoundManager's constructor throws, runs
 * about 23 seconds, then shuts ALut down.
 */
package jaltaro.sound;

import net.java.games.joal.util.ALut;

public class SoundTest {

	private static SoundMan sm;

	public static void main(String[] args) {
		test();
	}

	private static void test() {
		try {
			sm = new SoundManager();
		} catch (Exception e) {
			try {
				sm = new SoundManNull();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		wait(23000);
		System.out.println("exit we want");
		ALut.alutExit();  
	}

    // busy-waits for n milliseconds
    public static void wait (int n){

        long t0, t1;
        t0 =  System.currentTimeMillis();
        // Spins on the clock rather than sleeping, keeping a CPU core busy for the whole wait.
        do{
            t1 = System.currentTimeMillis();
        }
        while (t1 - t0 < n);
    }
}
