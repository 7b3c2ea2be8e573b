/*
 * Collects the names and times of finished races in two parallel Vectors kept in step by
 * addResult, and draws them as numbered rows starting a third of the way down the screen, with the
 * winner separated from the others by a line.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.util.Vector;

import other.Console;
import other.SimpleFont;

import jaltaro.client.JaltaroApplet;

/**
 * Keeps and displays results
 *
 */
public class ResultsScreen 
{
	/**
	 * Static, so each new ResultsScreen replaces the font used by every instance.
	 */
	static SimpleFont resultsFont;
	public Vector<String> names;
	public Vector<String> times;

	public ResultsScreen(SimpleFont font)
	{
		resultsFont = font;
		names = new Vector<String>();
		times = new Vector<String>();
	}
	
	/**
	 * add the result of a finished race
	 * @param name
	 * @param time
	 */
	public void addResult(String name, String time)
	{
		Console.print("adding "+name+ " with time "+time);
		names.add(name);
		times.add(time);
	}
	
	public void drawResults(Graphics g)
	{
		int posX = Menu.scrCenter-JaltaroApplet.WIDTH/4;
		int nameX = Menu.scrCenter;
		int timeX = Menu.scrCenter+JaltaroApplet.WIDTH/4;
		int y = Menu.thirdHeight;
		
		int rowHeight = (resultsFont.getHeight()+5); 	
		
		for(int i=0;i<names.size();i++)
		{
			resultsFont.PrintString(g, posX, y+rowHeight*i, i+1+"", 0, 0);
			resultsFont.PrintString(g, nameX, y+rowHeight*i, names.elementAt(i), SimpleFont.HCENTER, 0);
			resultsFont.PrintString(g, timeX, y+rowHeight*i, times.elementAt(i), SimpleFont.HCENTER, 0);
			// After the first row, y grows by one row, so the separator takes the second row and
			// every later row shifts down, e.g. rowHeight 20 and y 100 put the winner at 100, the
			// line at 120 and second place at 140.
			if(i==0)
			{
				y+=rowHeight;
				resultsFont.PrintString(g, nameX, y+rowHeight*i, "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::", SimpleFont.HCENTER, 0);
			}
		}
	}
}
