/*
 * Works out how far the track view must shift so the player's car sits at screen centre, clamped
 * so the view never shows past the track edges. setTrackSize and setScreenSize must be called
 * before adjustPosition.
 */
package jaltaro.ui;

import java.awt.Point;

import jaltaro.engine.Engine;
import jaltaro.model.Player;

/****************************************************************
##                   PLAYER POSITION CAM STUFF                 ##
****************************************************************/

public class Camera {

	Player pCam;
	Point cameraPosition; // camera coordinates stores in PIXELS
	Point trackSize;
	Point screenSize;

	public int cameraAdjustmentX;
   	public int cameraAdjustmentY;
 
	public Camera(Player defaultPlayer) {
		pCam = defaultPlayer;
		cameraPosition = pCam.myCar.getPos();
	}
	
	/// trackdim in PIXELS
	public void setTrackSize (Point trackdim) {
		trackSize = trackdim;
	}
	
	/// screendim in PIXELS
	public void setScreenSize (Point screendim) {
		screenSize = screendim;
	}
	

   public void adjustPosition () {

      int pPosX, pPosY;
      int screenShiftX, screenShiftY;

      // Engine coordinates are divided by COORD_FACTOR and scaled by the current resolution's
      // ratio to give pixels.
      pPosX = (int) (pCam.myCar.getPos().x / Engine.COORD_FACTOR
		   * Renderer.screenRatio[Renderer.resolution]); // IN PIXELS
      pPosY = (int) (pCam.myCar.getPos().y / Engine.COORD_FACTOR
		   * Renderer.screenRatio[Renderer.resolution]); // IN PIXELS

      // With screen 640 and track 2000 wide: car at pixel 100 gives 220, clamped to 0; car at 1900
      // gives -1580, clamped to -(2000-640) = -1360.
      screenShiftX = (screenSize.x / 2 - pPosX);
      screenShiftY = (screenSize.y / 2 - pPosY);

      // check camera bounds for X
      if (screenShiftX > 0) screenShiftX = 0;
      if (screenShiftX < -(trackSize.x - screenSize.x))
   			    screenShiftX = -(trackSize.x - screenSize.x);

      // check camera bounds for Y
      if (screenShiftY > 0) screenShiftY = 0;
      if (screenShiftY < -(trackSize.y - screenSize.y))
   			    screenShiftY = -(trackSize.y - screenSize.y);

      cameraAdjustmentX = screenShiftX;
      cameraAdjustmentY = screenShiftY;
   }


}
