/*
 * Builds a 360-frame rotation set for each player's car and draws every car at its pixel position.
 * createCarImages must run before drawCars, since it stores the frames and the centring offset
 * drawing uses.
 */
package jaltaro.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import other.ImageRotation;

import jaltaro.engine.Engine;
import jaltaro.engine.ImageLoader;
import jaltaro.model.Player;

/**************************
## car graphics variables
**************************/
public class CarGraphics {
    final float DEGTORAD = 0.017453333f;
    final float RADTODEG = 57.295647f;
    int frametest = 0;
    public Image car1frame = null;
    public Image[] car360frame = null;
    public ImageRotation spinner;
    public int carcentering;

    public CarGraphics(ImageLoader il){
    	
    }

    public CarGraphics(Vector<Player> playerlist){
	
    }

    /**************************
     ** create car images
     **************************/
    public void createCarImages(ImageLoader loader, Graphics g, Vector<Player> players){
	for(int i = 0; i < players.size(); i++){
	    
	    // the first 2 cars get a special skin
	    if(i == 0) car1frame  = loader.getImage("/" + Renderer.resStr[Renderer.resolution] +  "/cars/car_29x29_red.png");
	    if(i == 1) car1frame  = loader.getImage("/" + Renderer.resStr[Renderer.resolution] + "/cars/car_29x29_green.png");
	    
	    spinner = new ImageRotation(car1frame);
	    // Rebuilt for every player, so each car holds its own array; carcentering ends up taken
	    // from the last player's frames.
	    car360frame = createRotatedCarImages(g, spinner);
	    // Half the frame width, subtracted when drawing so the image centre sits on the car's
	    // position.
	    carcentering = car360frame[0].getWidth(null) / 2;
	    players.elementAt(i).myCar.carImgs = car360frame;
	}
    }
    
	/*******************
	** draw cars from the players vector
	*******************/
	public void drawCars(Graphics g, Vector<Player> pArr) {
		for (int i = 0; i < pArr.size(); i++){
			Player p = pArr.elementAt(i);
			Point pos = p.myCar.getPos();
			
			int convertedPosX = (int)(pos.x/ Engine.COORD_FACTOR * Renderer.screenRatio[Renderer.resolution]);
			int convertedPosY = (int)(pos.y/ Engine.COORD_FACTOR * Renderer.screenRatio[Renderer.resolution]);
			// Frame index is direction times 1.4, truncated: direction 100 picks frame 140;
			// direction must stay below about 257.1 to index within the 360 frames.
			g.drawImage(p.myCar.carImgs[(int) (p.myCar.getDirection() * 1.4)],
					Renderer.keypointX + convertedPosX - carcentering,
					Renderer.keypointY + convertedPosY - carcentering, null);
		}

	}


    public static Image[] createRotatedCarImages(Graphics g, ImageRotation rt){
	BufferedImage [] image = new BufferedImage [360];
	for(int i = 0; i < (image.length); i++){
	    image[i] = new BufferedImage (rt.getPreferredSize().width, rt.getPreferredSize().height, BufferedImage.TYPE_INT_ARGB);
	    // rotate runs before each paint, so frame i is painted after i+1 rotation steps.
	    rt.rotate(1.0f);
	    Graphics ig = image[i].getGraphics();
	    rt.paintComponent(ig);
	    ig.dispose();
	}
	return image;
    }


}
