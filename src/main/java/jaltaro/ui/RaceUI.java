/*
 * Draws the name and lap status of the first two players in the top corners; other players get
 * nothing. setFont must be called before drawing.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.util.Vector;

import other.SimpleFont;

import jaltaro.client.JaltaroApplet;
import jaltaro.engine.Engine;
import jaltaro.model.Player;

public class RaceUI  {
    SimpleFont font;

    public void setFont(SimpleFont font){
	this.font = font;
    }

    // draw player stats in upper left and right
    public void drawLocalPlayerNamesAndLapsComplete(Graphics g, Vector<Player> players){
	int nameX = 0;
	int nameY = 0;
	int lapX = 0;
	int lapY = 0;	  
	
      for(int i = 0; i < players.size(); i++){
	  Player p = players.elementAt(i);
	  if(i == 0){
	      nameX = 20;
	      nameY = 20;
	      lapX = 20;
	      // The lap line sits one font height plus 10 pixels below the name.
	      lapY = 20 + font.getHeight() + 10;
	      font.PrintString(g, nameX, nameY, p.getName(), 0, 0);
	      // Once laps passes Engine.numLaps the line reads FINISHED instead of the count.
	      if(p.laps <= Engine.numLaps) 
		  font.PrintString(g, lapX, lapY, "LAP " + p.laps + " out of " + Engine.numLaps, 0, 0);
	      else font.PrintString(g, lapX, lapY, "FINISHED", 0, 0);
	  }
	  
	  if(i == 1){
	      // text from right side
	      nameX = JaltaroApplet.WIDTH - 20;
	      nameY = 20;
	      lapX = JaltaroApplet.WIDTH - 20;
	      lapY = 20 + font.getHeight() + 10;
	      
	      font.PrintString(g, nameX, nameY, p.getName(), SimpleFont.HLEFT, 0);
	      if(p.laps <= Engine.numLaps)
		  font.PrintString(g, lapX, lapY, "LAP " + p.laps + " out of " + Engine.numLaps, SimpleFont.HLEFT, 0);
	      
	      else 
		  font.PrintString(g, lapX, lapY, "FINISHED", SimpleFont.HLEFT, 0);
	  }
	  
	  
	  nameY += font.getHeight();
	  lapY += font.getHeight();
      }
    }
}
