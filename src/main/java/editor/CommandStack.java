/*
 * Keeps editor commands in a vector, appending each new one after those already added.
 */
package editor;

import java.util.Vector;

public class CommandStack
{

	Vector<EditorCommand> commands;
	int MAX_SIZE = 400;

	public CommandStack()
	{
		commands = new Vector<EditorCommand>();
	}

	public void addCommand(EditorCommand cmd) {
		commands.add(cmd);
	}

	public void undo()
	{
		
	}

	public void redo()
	{
		
	}

}
