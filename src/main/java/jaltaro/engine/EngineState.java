/*
 * Integer codes for each engine mode, assigned to and compared against Engine.state, as
 * ControlInterface does for the race and game menu.
 */
package jaltaro.engine;

public class EngineState{


    /**
     * engine states, what the engine is doing
     */
    public static final int STATE_LOADING_APPLICATION = 0;
    public static final int STATE_MAIN_MENU = 1;
    public static final int STATE_LOCAL_GAME_MENU = 2;
    public static final int STATE_LOCAL_RACE = 3;
    public static final int STATE_LOCAL_SETTINGS = 4;
    public static final int STATE_LOCAL_TRACK_AND_CAR_SELECTION = 5;
    public static final int STATE_LOADING_TRACK = 6;
    public static final int STATE_LAUNCH_LAMPS = 7;
    public static final int STATE_RACE_RESULTS = 8;
    public static final int STATE_RACE_RESTART = 9;

    /**
     * Multiplayer modes sit from 11 to 14, apart from the local range 0 to 9, with viewing at 20
     * and menu reset at 30.
     */
    public static final int STATE_MULTIPLAYER_LOBBY = 11;
    public static final int STATE_MULTIPLAYER_PRERACE = 12;
    public static final int STATE_MULTIPLAYER_RACE = 13;
    public static final int STATE_MULTIPLAYER_SETTINGS = 14;

    public static final int STATE_VIEWING_RACE = 20;

    public static final int STATE_RESET_MENUS = 30;
}
