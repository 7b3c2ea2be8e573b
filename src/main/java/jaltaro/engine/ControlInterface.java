/*
 * Turns a table of pressed keys into per-player direction commands and handles the resize, space
 * and escape keys. assignCommandsFromLocalControl ORs the CommandStack direction flags for each
 * held key and appends one command per local player to that player's CommandStack, every command
 * stamped with the same nanoTime reading. Resize keys only raise request flags in Renderer, and
 * checkEscapeKey either changes Engine.state or stops the applet.
 */
package jaltaro.engine;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import other.Console;

import jaltaro.client.JaltaroApplet;
import jaltaro.model.Player;
import jaltaro.ui.Renderer;

public class ControlInterface {

    public static boolean usingKeyboardP1 = true;
    public static boolean usingKeyboardP2 = false;

    public static int KEY1 = 1;
    public static int KEY2 = 2;
    public static int PAD1 = 3;
    public static int PAD2 = 4;

    /**
     * These key codes index directly into the keys array passed to the methods below, so that
     * array must be longer than the largest code used.
     */
    public static int P1_UP = KeyEvent.VK_W;
    public static int P1_DOWN = KeyEvent.VK_S;
    public static int P1_LEFT = KeyEvent.VK_A;
    public static int P1_RIGHT = KeyEvent.VK_D;

    public static int P2_UP = KeyEvent.VK_UP;
    public static int P2_DOWN = KeyEvent.VK_DOWN;
    public static int P2_LEFT = KeyEvent.VK_LEFT;
    public static int P2_RIGHT = KeyEvent.VK_RIGHT;

    public static int SCRSIZE_UP = KeyEvent.VK_F5;
    public static int SCRSIZE_DOWN = KeyEvent.VK_F4;  //115

    public static int SPACE = KeyEvent.VK_SPACE;
    public static int ESC = KeyEvent.VK_ESCAPE; //27


    long t;

    public void assignCommandsFromLocalControl(boolean[] keys, Vector<Player> players){

        t = System.nanoTime();
        // The players vector must hold at least one player, otherwise i.next() throws
        // NoSuchElementException.
        Iterator<Player> i = players.iterator();
        //go through all the local players
        Player p = i.next();
        CommandStack cs = p.commands;
        CommandStack.Command command = null;
        int plrKeys = 0x0;
        //p1
        if(keys[P1_UP]){
            plrKeys = plrKeys|CommandStack.COMMAND_UP;
            }
        if(keys[P1_DOWN])
            plrKeys = plrKeys|CommandStack.COMMAND_DOWN;
        if(keys[P1_LEFT])
            plrKeys = plrKeys|CommandStack.COMMAND_LEFT;
        if(keys[P1_RIGHT])
            plrKeys = plrKeys|CommandStack.COMMAND_RIGHT;
        // with a single player, the p2 keys also steer p1
        if(Engine.numPlayers == 1){
            if(keys[P2_UP])
            plrKeys = plrKeys|CommandStack.COMMAND_UP;
            if(keys[P2_DOWN])
            plrKeys = plrKeys|CommandStack.COMMAND_DOWN;
            if(keys[P2_LEFT])
            plrKeys = plrKeys|CommandStack.COMMAND_LEFT;
            if(keys[P2_RIGHT])
            plrKeys = plrKeys|CommandStack.COMMAND_RIGHT;
        }
        // The first player always gets a command, even 0x0 when no direction key is held, so the
        // latest command reflects released keys too.
        command = cs.new Command(plrKeys, t);
        p.commands.addCommand(command);

        //p2

        if(Engine.numPlayers == 2 && i.hasNext()){
            p = i.next();
            command = null;
            plrKeys = 0x0;
            if(keys[P2_UP])
                plrKeys = plrKeys|CommandStack.COMMAND_UP;
            if(keys[P2_DOWN])
                plrKeys = plrKeys|CommandStack.COMMAND_DOWN;
            if(keys[P2_LEFT])
                plrKeys = plrKeys|CommandStack.COMMAND_LEFT;
            if(keys[P2_RIGHT])
                plrKeys = plrKeys|CommandStack.COMMAND_RIGHT;
            command = cs.new Command(plrKeys, t);
            p.commands.addCommand(command);
        }

        // A request is raised only while resolution can still rise (below 2) and none is pending,
        // so holding F5 does not queue repeated steps.
        if(keys[SCRSIZE_UP] == true && Renderer.resolution < 2 && Renderer.trackResUp != true){
            Renderer.trackResUp = true;
        }
        // Mirrors the F5 case: a shrink request needs resolution above 0 and no pending request.
        if(keys[SCRSIZE_DOWN] && Renderer.resolution > 0 && Renderer.trackResDown != true){
            Renderer.trackResDown = true;
        }
        if(keys[SPACE]){
            Console.print("SPACE");
        }

    }
    /**
     * Escape during a local race returns to the local game menu; in any other state it sets
     * JaltaroApplet.running to false.
     */
    public void checkEscapeKey(boolean[] keys){
        if(keys[KeyEvent.VK_ESCAPE]){

            if(Engine.state == EngineState.STATE_LOCAL_RACE){
                Console.print("go to game menu from ControlInterface");
                Engine.state = EngineState.STATE_LOCAL_GAME_MENU;

            }
            else{
                Console.print("killgame from ControlInterface");
                JaltaroApplet.running = false;
            }
        }
    }
    public void loadKeyMap(){
    }
    public void saveKeyMap(){
    }
}
