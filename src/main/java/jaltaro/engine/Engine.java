/*
 * Runs the game's state machine once per frame: update switches on the shared static state,
 * building a race through initRace, counting down the start lamps, then driving every car each
 * tick until checkRaceProgress moves on to the results screen. The model, state, player count and
 * lap count are static and shared with the rest of the program, so any class can reset or read
 * them. Mouse events are passed straight on to the renderer, and the multiplayer observer
 * callbacks do nothing.
 */
package jaltaro.engine;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import other.AverageTimeForTask;
import other.Console;

import jaltaro.client.KeyboardInput;
import jaltaro.model.Model;
import jaltaro.model.Player;
import jaltaro.model.RaceCarAndCollision;
import jaltaro.model.Track;
import jaltaro.model.TrackReadWrite;
import jaltaro.sound.SoundMan;
import jaltaro.ui.Renderer;
import jaltaro.ui.ResultsScreen;
import jaltaro.ui.StartLamps;
import jaltaro.ui.TrackGraphics;
import jaltaro.ui.TrackSelection;

public class Engine implements MultiplayerObserver{

    public static Model model = null;
    public static String trackName = null;
    Renderer renderer;

    Multiplayer mp;
    ControlInterface ci;
    KeyboardInput kb;

    public static int COORD_FACTOR = 4096;
    public static boolean running = true;
    public static int state = EngineState.STATE_LOADING_APPLICATION;
    public static int numPlayers = 1;
    public static int numLaps = 2;
    public static int player_Final_position = 1;

    /**
     * Timing samples wrap each call to update, so it measures how long one whole engine step
     * takes.
     */
    public static AverageTimeForTask avgEngine;

    public SoundMan sm;

    public Engine(Renderer renderer, KeyboardInput keyboard, SoundMan sm){
        mp = new Multiplayer();
        ci = new ControlInterface();
        kb = keyboard;
        this.renderer = renderer;
        this.sm = sm;
        avgEngine = new AverageTimeForTask();
    }

    /**
     * ticks sets how many physics steps each car takes in this call, while keyboard commands are
     * read and applied only once per call.
     */
    public void update(int ticks){
        avgEngine.logStartSample();
        switch(state){

            case EngineState.STATE_RESET_MENUS:
                renderer.menu.activeButtons.clear();
                state = EngineState.STATE_LOCAL_GAME_MENU;
                break;
            // The state is set to loading before initRace runs, so a failed load can still
            // override it with the menu-reset state.
            case EngineState.STATE_RACE_RESTART:
                state = EngineState.STATE_LOADING_TRACK;
                initRace();

                break;
            case EngineState.STATE_LOADING_TRACK:

                Console.print("loading track");
                // With no model yet, one is built and the state stays at loading; on the next call
                // the model exists and this branch falls through to the lamp countdown.
                if(model == null){
                    initRace();
                }
                else{
                    // Both loaded flags are cleared just before they are tested, so this path
                    // always reaches the else branch and starts the lamps with the wait time
                    // recorded.
                    model.trackDataLoaded = false;

                    if(model.trackDataLoaded != false){
                        Console.print("loading track data, engine waits");
                    }
                    model.trackGraphicsLoaded = false;

                    if(model.trackGraphicsLoaded != false){
                        Console.print("loading track images, engine waits");
                    }
                    else{
                        state = EngineState.STATE_LAUNCH_LAMPS;
                        StartLamps.waitStartTime = System.nanoTime();
                    }
                }
                break;

            case EngineState.STATE_LAUNCH_LAMPS:
                boolean start = StartLamps.advanceLampsLocal();
                if(sm != null){
                    if(sm.isPlaying("startLamps") == false){
                        sm.playSound("startLamps");
                    }
                }

                // The race clock starts on the same call that the lamps report a start, so elapsed
                // race time begins at zero when control is handed over.
                if(start){
                    state = EngineState.STATE_LOCAL_RACE;
                    RaceTime.localStartTime = System.nanoTime();
                }
                break;

            case EngineState.STATE_LOCAL_RACE:
                // Lamps keep advancing during the race until they report they are turned off, so
                // the lamp sequence can finish after the cars are already moving.
                if(StartLamps.turnOffLamps != true){
                    StartLamps.advanceLampsLocal();
                }
                RaceTime.elapsedTime = System.nanoTime()-RaceTime.localStartTime;

                // Keys are mapped to player commands first, so the loop below sees this frame's
                // input.
                ci.assignCommandsFromLocalControl(kb.currentKeys, model.players);

                // each car gets the latest command of its player, then the commands are cleared
                Iterator<Player> plr = model.players.iterator();
                Player p;
                while(plr.hasNext()){
                    p = plr.next();
                    // A NullPointerException here is swallowed, so a player with no car or no
                    // command still has its command list cleared.
                    try{
                        p.myCar.receiveCommand(p.commands.getLatestCommand());
                    }
                    catch(NullPointerException e){
                    }
                    p.commands.removeCommands();
                }

                /**
                 * updates all cars in the current playerlist once per tick
                 */
                for(int i = 0; i < ticks; i++){
                    for(int i2 = 0; i2 < model.players.size(); i2++){
                        p = model.players.elementAt(i2);
                        p.myCar.update();


                    }
                }

                checkRaceProgress();

                break;
            case EngineState.STATE_MAIN_MENU:
                break;

            default:
                break;
        }
        avgEngine.logEndSample();
    }

    /**
     * Clearing the model makes the next loading step call initRace and build a fresh race.
     */
    public static void nullModel(){
        model = null;
        RaceTime.elapsedTime = 0;

    }

    /**
     * Builds a fresh model from the track chosen in the menu, places one car per player on the
     * grid, and passes the model to the renderer. On a failed read or a missing start grid it
     * sends the state back to menu reset and returns early.
     */
    void initRace(){

        model = new Model();
        model.track = new Track();

        String selectedTrack = TrackSelection.getSelectedTrackName();
        Console.print("trackname: "+selectedTrack);
        URL url = getClass().getResource("/tracks/"+selectedTrack);
        TrackReadWrite tr = new TrackReadWrite();
        try{
            tr.chooseVersion(url, model.track);
        }
        catch(IOException | NullPointerException e){ // unreadable or no such track
            e.printStackTrace();
            state = EngineState.STATE_RESET_MENUS;
            return;
        }

        if(Track.startgrid == null){
            Console.print("NO GRID");
            state = EngineState.STATE_RESET_MENUS;
            return;
        }
        TrackGraphics tempG = new TrackGraphics();
        tempG.loadStartGridImage(renderer.myLoader, Track.startgrid);
        // The grid must supply at least numPlayers points, because elementAt(i) below reads one
        // point per player.
        Vector<Point> pts = Track.startgrid.findStartingPositions();

        if(renderer.menu == null){
            Console.print("ah menu null");
        }
        if(renderer.menu.font == null){
            Console.print("ah menu.font null");
        }
        renderer.menu.results = new ResultsScreen(renderer.menu.font);

        // The first two players get fixed names and later ones get "P " with a one-based index, so
        // i = 2 gives "P 3".
        for(int i = 0; i < numPlayers; i++){
            Console.print("adding player "+i);
            Player player = null;
            if(i == 0){
                player = new Player("Robin");
            }
            else if(i ==1){
                player = new Player("Kim");
            }
            else{
                player = new Player("P "+(i+1));
            }


            player.myCar = new RaceCarAndCollision(player);
            player.myCar.setCarColor(i);
            if(renderer.menu.results == null){
                Console.print("results is null!");
            }
            // Every car shares the same results screen, created just above, so finish data from
            // each car goes to one place.
            player.myCar.result = renderer.menu.results;
            player.setTrackAndStartingPosition(i, model.track);
            player.myCar.setPositionWithEngineFactor(pts.elementAt(i));
            model.addPlayer(player);
        }
        StartLamps.resetLamps();
        renderer.modelLoaded = true;
        Console.print("model, track and player data ready, pass model to gfx load");
        renderer.passModelToRenderer(model);

    }
    /**
     * Ends the race in one of two ways, both measured from the recorded time the last player
     * finished. If every player has finished, results appear after the short delay. If at least
     * one has finished, they appear after the long delay.
     */
    void checkRaceProgress(){
        //check all players progress
        int numPlayersFinished = 0;
        for(int i = 0; i < model.players.size(); i++){
            Player p = model.players.elementAt(i);
            if(p.raceFinishtime != 0){
                    Console.print("p:"+i+" has finished");
                numPlayersFinished++;
            }
        }
        // The count is compared with the static numPlayers, not with the size of the player list.
        // For example, if two players both finish and the last finishes at t, results open once
        // the time passes t + 2000 ms.
        if(numPlayersFinished == numPlayers){
            if(RaceTime.timeLastPlayerFinishedMilSecs +RaceTime.LAST_TO_FINISH_DELAY_millisecs<System.currentTimeMillis()){
                Console.print("All Done + 2seconds at " + System.currentTimeMillis()/1000 + " secs");
                Console.print("OK, END GAME");
                renderer.menu.activateRaceResultsMenu();
                state = EngineState.STATE_RACE_RESULTS;

            }
        }
        // The state check keeps results from being opened twice in one call. For example, if one
        // of two players finishes at t, the other is dropped from the race once the time passes t
        // + 10000 ms.
        if(numPlayersFinished > 0 && state != EngineState.STATE_RACE_RESULTS){
            if(RaceTime.timeLastPlayerFinishedMilSecs +RaceTime.NEXT_TO_FINISH_DELAY_millisecs < System.currentTimeMillis()){
                Console.print("Late Comers, + 10 seconds at " + System.currentTimeMillis()/1000 + " secs");
                Console.print("NOBODY IN FOR 10 SECONDS");
                renderer.menu.activateRaceResultsMenu();
                state = EngineState.STATE_RACE_RESULTS;

            }

        }
    }
    void playerDropped(Player player){
    }

    @Override
    public void playerDropped(Player player, int reason){
    }

    @Override
    public void playerJoined(Player player) {

    }
    public void mouseMoved(MouseEvent evt) {
        renderer.mouseMoved(evt);
    }
    public void mouseClicked(MouseEvent evt) {
        renderer.mouseClicked(evt);
    }
    public void mousePressed(MouseEvent evt) {
        renderer.mousePressed(evt);
    }
    public void mouseReleased(MouseEvent evt) {
        renderer.mouseReleased(evt);
    }
}
