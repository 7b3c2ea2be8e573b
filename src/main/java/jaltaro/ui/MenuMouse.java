/*
 * Draws the menu mouse cursor as a car sprite. Each mouse move stores its point in a circular
 * trail buffer, then turns the vector from three moves earlier to the newest point into the car's
 * heading and momentum. The first drawMouse call builds the rotated car frames from car1frame, so
 * loadMouseCar must have run first, and each draw shows the frame indexed by direction, centred on
 * the given point.
 */
package jaltaro.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import other.ImageRotation;

import jaltaro.client.JaltaroApplet;
import jaltaro.engine.ImageLoader;
import jaltaro.model.Vector2;

/////////////////////////////////////////////////////
//
// class contains methods for menu mouse cursor
//
/////////////////////////////////////////////////////
public class MenuMouse{
    public static final int MAX_DIRECTION = 256;
    public CarGraphics mouseCar;
    public static int MOUSE_TRAIL_LENGTH = 50;
    public Point mousePos = new Point();
    /**
     * Circular buffer where listPos holds the newest point; all slots start at (0,0), so the first
     * vectors are measured from the origin.
     */
    Point[] trail;
    public int listPos;
    public int direction;
    public Vector2 momentum = new Vector2(0.0,0.0);
    public int mousewidth, mouseheight;
    public Image[] newMouse;
    public int halfwidth;
    public Image car1frame;
    public Image[] car360frame;
    public ImageRotation spinner;
    public int carcentering;

    public MenuMouse(ImageLoader il){
	mouseCar = new CarGraphics(il);
	loadMouseCar(il, null);
	trail = new Point[MOUSE_TRAIL_LENGTH];
	listPos = 0;
	for(int i = 0; i < MOUSE_TRAIL_LENGTH; i++)
	    trail[i] = new Point(0,0);
    }

    public void loadMouseCar(ImageLoader loader, Graphics g){
	
	car1frame = loader.getImage("/" + Renderer.resStr[Renderer.resolution] + "/cars/car_29x29_red.png");
    }

    public void mouseMoved(MouseEvent evt)   {
	int curX = evt.getX();
	int curY = evt.getY();
	
	setMouseTrailPoint(new Point(curX,curY));
	setMouseCarRotation();
    }
    
    public void setMouseTrailPoint(Point pt){
	// set the position of the mouse find the position in the array
	// jump to top if past end
    
	if(listPos == (MOUSE_TRAIL_LENGTH-1))
	    listPos = 0;
	else
	    listPos++;

	trail[listPos] = pt;
	mousePos = pt;
    }

    // create a vector in the direction the mouse is going
    public Vector2 getMouseVector2(){
	int oldpos = listPos - 1;
	if(oldpos < 0)
	    oldpos += MOUSE_TRAIL_LENGTH;

	int newpos = listPos;
	
	Vector2 dv = new Vector2(0.0,0.0);
	Vector2 iVec = dv.getVectorFromTwoPoints(trail[oldpos],trail[newpos]);
	
	return iVec;
    }
    
    public void setMouseCarRotation(){
	
	// Look three moves back for a steadier heading; with listPos 1 this gives -2 + 50 = 48.
	int oldpos = listPos - 3;
	if(oldpos < 0)
	    oldpos += MOUSE_TRAIL_LENGTH;
	
	int newpos = listPos;
	
	Vector2 dv = new Vector2(0.0,0.0);
	Vector2 vec = dv.getVectorFromTwoPoints(trail[oldpos],trail[newpos]);
	
	double rotD = Math.atan2(vec.getY(),vec.getX());
	
	// atan2 gives radians in (-π, π]; for example, -π/2 becomes -90 degrees, plus 360 gives 270.
	direction = MenuMouse.getRotationValueForCar(rotD);
	
	momentum = new Vector2(vec.getX(),vec.getY());
    }
    
    public void drawMouseTrailPoints(Graphics2D g2d){
	// draw the mouse trail of fading red points
	float fadeOut = 1.0f/MOUSE_TRAIL_LENGTH;
	Color c = null;
	for(int i=0; i < MOUSE_TRAIL_LENGTH; i++){
	    if(i == listPos)
		c = new Color(1.0f,0f,0f,1f);
	    else if(i < listPos)
		c = new Color(1.0f,0f,0f,(1.0f - (fadeOut * (listPos-i))));
	    else if(i > listPos)
		c = new Color(1.0f,0f,0f,(0f + ((i - listPos) * fadeOut)));
	    
	    g2d.setPaint(c);
	    g2d.fillRect(trail[i].x,trail[i].y,2,2);
	}
    }
    
    public static  int getRotationValueForCar(double rawrotation){
	int direction = 0;
	
	double fullCircle = Math.PI*2;
	double wedge = fullCircle/360;
	// 0 is pointed to the right
	
	direction = (int)(rawrotation / wedge);
	// no negatives
	if(direction < 0)
	    direction += 360;	    
	
	// flip it
	if(direction > 359)
	    direction = 360 - direction;
	
	return direction;
    }

    public void createMouseImages(Graphics g){
	spinner = new ImageRotation(car1frame);
	car360frame = CarGraphics.createRotatedCarImages(g, spinner);
	// Half the first frame's width, used to centre the sprite on the cursor.
	carcentering = car360frame[0].getWidth(null) / 2;	
    }

    public void drawMouse(Graphics g, int x, int y){
	// Reset the clip to the whole applet area so the cursor is not cut off by an earlier clip.
	g.setClip(0,0,JaltaroApplet.WIDTH,JaltaroApplet.HEIGHT);
	if(car360frame == null)
	    createMouseImages(g);
	
	g.drawImage(car360frame[direction], x - carcentering
		    , y - carcentering, null);
    }

}
