/*
 * Runs the race start-light countdown and paints it. advanceLampsLocal is polled repeatedly and
 * moves the shared static lampPhase from red through yellow and green to off, one step per
 * LIGHT_INTERVAL, reporting the step that reaches green. drawLamps reads that same static phase to
 * pick which slice of the lamp image to show, and resetLamps clears the timers and flags before a
 * new start.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.awt.Image;

import other.Console;

import jaltaro.engine.ImageLoader;

public class StartLamps 
{
	public static int PHASE_RED = 1;
	public static int PHASE_YELLOW = 2;
	public static int PHASE_GREEN = 3;
	public static int PHASE_OFF = 4;
	public static int lampPhase = PHASE_OFF;
	int posX;
	int posY;
	
	boolean RedYellowGreen = true;
	int multiple = 5;
	int onelampW=50;
	int onelampH=132;
	
	Image lampImg;
	
	public static long MAX_WAIT = -129542144L;
	/**
	 * Both delays are in nanoseconds to match System.nanoTime: 1000*1000000 is one second.
	 */
	public static long LOCAL_WAIT = 1000*1000000l;
	public static long LIGHT_INTERVAL =  1000*1000000l;
	public static long lampAdvanceTime = 0l;
	public static long waitStartTime = 0l;
	
	public static boolean stopWaitForLamps = false;
	public static boolean startLamps = false;
	public static boolean turnOffLamps=false;
	
	public StartLamps(ImageLoader loader)
	{	
		if(loader==null)
		{
			Console.print("loader is null");
		}
		Console.print("get lamp image?");
		lampImg = loader.getImage("/extras/starttilamppu51x132.png");
		
	}
	
	/**
	 * Only loads the start lamp image.
	 * @param loader
	 */
	public void loadStartLampImage(ImageLoader loader)
	{
		Console.print("get lamp image?");
		lampImg = loader.getImage("/extras/starttilamppu51x132.png");
	}
	
	/**
	 * Reset all the led lamps, so new race can be started
	 */
	public static void resetLamps()
	{
		stopWaitForLamps = false;
		startLamps = false;
		turnOffLamps = false;
		lampAdvanceTime = 0l;
		waitStartTime = 0l;
	}
	
	/**
	 * Advance the lamps in x second intervals, phases: RED, YELLOW, GREEN, OFF;
	 * @return if lights are green return true;
	 */
	public static boolean advanceLampsLocal()
	{
		long now = System.nanoTime();
		
		// The countdown begins only once LOCAL_WAIT has passed since waitStartTime, and
		// stopWaitForLamps makes this start step run once per reset.
		if((waitStartTime+LOCAL_WAIT)<now && stopWaitForLamps==false)
		{
			Console.print("ok!");
			stopWaitForLamps = true;
			startLamps = true;
			lampAdvanceTime = now;
			lampPhase = PHASE_RED;
		}
		if(startLamps) 
		{
			if(now>(lampAdvanceTime+LIGHT_INTERVAL))
			{
				Console.print("light!");
				lampPhase++;
				lampAdvanceTime = now;
				// True comes back only on the single call where the phase steps to green, so
				// callers must act on that call.
				if(lampPhase == PHASE_GREEN)
				{
					Console.print("time to go!");
					return true;
				}
				else if (lampPhase == PHASE_OFF)
				{
					turnOffLamps = true;
				}
			}
		}
		return false;
	}
	
	public void drawLamps(Graphics g, int posX, int posY)
	{
		if(lampPhase == PHASE_RED)
		{	
			// Each of the five cells is clipped to one 50x132 lamp and the image is shifted left
			// by offsetX, so a cell shows image columns offsetX to offsetX+50; for red with
			// posX=10 and i=0, the image is drawn at x=-140 and columns 150..200 show.
			int offsetX = 3*onelampW;
			for(int i=0;i<multiple;i++)
			{
				g.setClip(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawRect(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawImage(lampImg,posX-offsetX+i*onelampW,posY,null);
			}
			
		}
		else if(lampPhase == PHASE_YELLOW)
		{
			int offsetX = 2*onelampW;
			for(int i=0;i<multiple;i++)
			{
				g.setClip(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawRect(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawImage(lampImg,posX-offsetX+i*onelampW,posY,null);
			}
		}
		else if(lampPhase == PHASE_GREEN)
		{
			int offsetX = 1*onelampW;
			for(int i=0;i<multiple;i++)
			{
				g.setClip(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawRect(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawImage(lampImg,posX-offsetX+i*onelampW,posY,null);
			}
		}
		else if(lampPhase == PHASE_OFF)
		{
			for(int i=0;i<multiple;i++)
			{
				g.setClip(posX+i*onelampW, posY, onelampW,onelampH);
				g.drawRect(posX+i*onelampW, posY, onelampW,onelampH);			
				// Off uses no shift, so each cell shows the image's first 50 columns.
				g.drawImage(lampImg,posX+i*onelampW,posY,null);
			}
		}
	
	}
}
