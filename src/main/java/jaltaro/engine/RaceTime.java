package jaltaro.engine;

public class RaceTime {

    /**
     * This class keeps track of timing of the game
     */
    public static long localStartTime;  // nano
    public static long serverStartTime;
    public static long elapsedTime;

    /**
     * end of race delay time
     */
    public static long timeLastPlayerFinishedMilSecs;
    public static long NEXT_TO_FINISH_DELAY_millisecs = 10000;
    public static long LAST_TO_FINISH_DELAY_millisecs = 2000;


}
