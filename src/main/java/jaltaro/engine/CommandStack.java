/*
 * Keeps a growable list of input commands, each a bitmask of direction flags plus the time it was
 * issued. Callers append commands, read back the most recent one, ask for the count, or clear the
 * whole list.
 */
package jaltaro.engine;

import java.sql.Timestamp;
import java.util.Vector;

public class CommandStack {

    Vector<Command> commands;  // a stack with arbitrary size

    public CommandStack(){
        commands = new Vector<Command>();
    }
    /**
     * Command is an inner class, so each instance must be created through an enclosing stack, as
     * in cs.new Command(...).
     */
    public class Command{
        public int keys;
        Timestamp t;    // the time this was issued
        long nano;
        public Command(int keys, Timestamp t){
            this.keys = keys;
            this.t = t;
        }
        /**
         * Records a System.nanoTime style reading; with this constructor the Timestamp field stays
         * null.
         */
        public Command(int keys, long nano){
            this.keys = keys;
            this.nano = nano;
        }

    }
    /**
     * Each flag is a separate bit, so held directions combine with |; UP with RIGHT gives 0x9.
     */
    public static int COMMAND_UP = 0x1;
    public static int COMMAND_DOWN = 0x2;
    public static int COMMAND_LEFT = 0x4;
    public static int COMMAND_RIGHT = 0x8;

    public void addCommand(Command com){
         commands.add(com);
    }

    public void addCommand(int code, Timestamp t){
        Command command = new Command(code, t);
        commands.add(command);
    }
    /**
     * Returns the last command appended, or null when the stack is empty.
     */
    public Command getLatestCommand(){
        if(commands.size() > 0){
            return commands.elementAt(commands.size()-1);
        }
        else
            return null;
    }
    public int getStackSize(){
        return commands.size();
    }
    public void removeCommands(){
        commands.removeAllElements();
    }
}
