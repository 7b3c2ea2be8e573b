package jaltaro.model;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import other.Console;
import other.LineSegmentIntersection;

import jaltaro.engine.CommandStack;
import jaltaro.engine.Engine;
import jaltaro.engine.RaceTime;
import jaltaro.ui.ResultsScreen;
import jaltaro.ui.TimeGraphics;

/**
 * One car's state and physics, held in internal coordinates (pixels times Engine.COORD_FACTOR);
 * each update moves it, bounces it off solid ground and counts checkpoints and laps.
 */
public class RaceCarAndCollision {

	public static final int BLUE_CAR   		= 1;
	public static final int YELLOW_CAR 		= 2;

	public static final int ROTATION_SPEED = 5;
	public static final int PEDAL_ACC		= 150;
	/**
	 * A full turn is 256 direction steps, so ROTATION_SPEED turns about 7 degrees per update;
	 * direction stays in 0..255.
	 */
	public static final int MAX_DIRECTION	= 256;
	public static final int MAX_PEDAL		= 10000;

	public static final int COLLISION_UNKNOWN = 0;
	public static final int COLLISION_X   	= 1;
	public static final int COLLISION_Y 	= 2;
	public static final int COLLISION_XY  	= 3;
	public static final int COLLISION_YX  	= 4;

	boolean raceFinishedForThiscar	= false;
	int nextCheckPoint				= 0;
	Line2D.Double checkLine;
	
	Track track;
	Player player;
	/**
	 * Internal coordinates, values are x * Engine.COORD_FACTOR
	 */ 
	Point velocity;
	private Point centerPos;
	int pedal;
	boolean pedalDown;

	int direction;

	public int carType;
	public int carColor;

	public int keys;
	public Image[] carImgs;
	public Point collisionCheck;
	public ResultsScreen result; // Where the best time results of the race will be
	// sent.

	public RaceCarAndCollision(Player p){
		Console.print("init centerPos!!!!");
		centerPos	= new Point(0, 0);
		velocity 	= new Point(0, 0);
		collisionCheck = new Point(0, 0);
		player		= p;
	}
	/**
	 * Assign the Track which the Car is racing on
	 * @param track
	 */
	public void assignTracktoCar(Track track){
		this.track = track;
	}
	/**
	 * Assign the Result sheet to which the finish time will be sent to
	 * @param rs
	 */
	public void assignResulttoCar(ResultsScreen rs){
		this.result = rs;
	}
	/**
	 * Sets the Car type
	 * @param type
	 */
	public void setCarType(int type){
		this.carType = type;
	}
	/**
	 * Sets the color of the car
	 * @param color
	 */
	public void setCarColor(int color){
		this.carColor = color;
	}
	/**
	 * Sets the direction at the beginning of the race
	 * @param direction
	 */
	public void setStartDirection(int direction){
		this.direction = direction;
	}

	public void receiveCommand(CommandStack.Command command){
		this.keys = command.keys;
	}



	/**
	 * Implements the main car physics 
	 */
	public void update(){

		GroundType agt = getGroundType(centerPos.x, centerPos.y);
		float friction = agt.getFriction();
		int speed;
		pedalDown=false;
		if ( (keys & CommandStack.COMMAND_UP) != 0 ) {
			pedal += PEDAL_ACC;
			if ( pedal > MAX_PEDAL ) pedal = MAX_PEDAL;
			pedalDown = true;
		} else if ( (keys & CommandStack.COMMAND_DOWN) != 0 ) {
			// Braking zeroes the pedal, so the velocity gains nothing and only decays through
			// friction.
			pedal = 0;
			pedalDown = true;
		}
		// The pedal loses 10% every update even while held, so holding UP settles at 0.9 * (1350 +
		// 150) = 1350.
		pedal = (int)(pedal * 0.9);

		speed = pedal;

		if ( (keys & CommandStack.COMMAND_LEFT) != 0 ) {
			direction -= ROTATION_SPEED ;
			if ( direction < 0 ) direction += MAX_DIRECTION;
		}
		if ( (keys & CommandStack.COMMAND_RIGHT) != 0 ) {
			direction += ROTATION_SPEED;
			if ( direction >= MAX_DIRECTION ) direction -= MAX_DIRECTION;
		}
		
		// Calculate new velocity:
		if( pedalDown ){
			// Direction 64 is a quarter turn, giving +y.
			double angle = 2 * Math.PI * direction / MAX_DIRECTION;
			velocity.x += (int)(speed * Math.cos(angle));
			velocity.y += (int)(speed * Math.sin(angle));
		}

		// Apply new friction:

		velocity.x *= friction;
		velocity.y *= friction;

		// A fresh Point, because doCollisionCheck may rewrite it and then keeps it as centerPos.
		Point newPos = new Point();
		newPos.x = centerPos.x + velocity.x;
		newPos.y = centerPos.y + velocity.y;

		// Do collisionCheck	
		doCollisionCheck( newPos );
	}

	
	/**
	 * Gets the GroundType of the tracked loaded into the car
	 * Ground type effects speed and friction
	 * @param x
	 * @param y
	 * @return
	 */
	GroundType getGroundType(int x,int y){
		GroundType gt = track.getGroundType(x, y);
		return gt;
	}


	/**
	 * In here the collision plane is determined 
	 * i.e. toward which the Car should bounce or be reflected
	 * @param x
	 * @param y
	 * @param speedX
	 * @param speedY
	 * @return
	 */
	int getCollisionPlane(int x,int y,int speedX, int speedY){

		// Probes the ground one pixel away on each side of the hit point.
		int csize = Engine.COORD_FACTOR;
		boolean collLeft 	= getGroundType(x-csize,y).isSolid();
		boolean collRight 	= getGroundType(x+csize,y).isSolid();

		// Solid on both sides horizontally makes the caller negate the y velocity.
		if( collLeft && collRight ){
			return COLLISION_X;
		} 		

		boolean collUp 		= getGroundType(x,y-csize).isSolid();
		boolean collDown 	= getGroundType(x,y+csize).isSolid();

		if( collUp && collDown ){
			return COLLISION_Y;
		}
		int absSpeedX = Math.abs( speedX );		// Compute abs once.
		int absSpeedY = Math.abs( speedY );
		// A corner counts as diagonal only when the move heads mainly into one of its two solid
		// sides; XY swaps and negates the components, YX only swaps them.
		if( collLeft && collUp && (-speedX > absSpeedY || -speedY > absSpeedX) ){
			return COLLISION_XY;
		}
		if( collRight && collDown && ( speedX > absSpeedY ||  speedY > absSpeedX) ){
			return COLLISION_XY;
		}
		
		if( collUp && collRight && ( speedX > absSpeedY || -speedY > absSpeedX) ){
			return COLLISION_YX;
		}

		if( collLeft && collDown && (-speedX > absSpeedY ||  speedY > absSpeedX) ){
			return COLLISION_YX;
		}
		// With one solid side, the velocity component across that side is flipped.
		if(collUp||collDown){
			return COLLISION_X;
		}else if(collLeft||collRight){
			return COLLISION_Y;
		}

		// No collision:
		return COLLISION_UNKNOWN;
	}


	/**
	 * Moves the car towards newPos, counting checkpoint crossings and laps,
	 * and bounces the car off solid ground met on the way.
	 * @param newPos
	 * @return true if the car collided
	 */
	boolean doCollisionCheck(Point newPos){
		
		// Exit if not moved:
		if( newPos.x==centerPos.x && newPos.y==centerPos.y ){
			return false;
		}

		Point nowPos = new Point();

		int diffX = newPos.x - centerPos.x;
		int diffY = newPos.y - centerPos.y;

		// Samples three points per pixel along the larger axis, e.g. a move of 2 pixels in x gives
		// 6 steps; under a third of a pixel gives 0 steps, no ground test and a false return.
		int pixX = Math.abs(diffX) * 3 / Engine.COORD_FACTOR;
		int pixY = Math.abs(diffY) * 3 / Engine.COORD_FACTOR;
		int steps = (pixX > pixY) ? pixX : pixY;
		int prevX = centerPos.x ;
		int prevY = centerPos.y ;
		int i;

		// Track movement
		for( i=1; i<=steps; i++ ){
			// Integer interpolation; the last step lands exactly on newPos.
			nowPos.x = centerPos.x + (diffX * i)/steps;
			nowPos.y = centerPos.y + (diffY * i)/steps;

			GroundType nowPosGround = getGroundType(nowPos.x, nowPos.y);

			// If collision then do the collision:
			if( nowPosGround.isSolid() ){

				// Revert to previous position:
				newPos.x = prevX;
				newPos.y = prevY;

				// Obtain reflection coefficient:
				float bumpFriction = nowPosGround.getBumpFriction();

				// Get collision plane:
				int planeDirection = getCollisionPlane(nowPos.x, nowPos.y, diffX, diffY);

				// Reflect speed:
				int prevVelocityX = velocity.x;
				if( planeDirection==COLLISION_X ){
					velocity.y *= -1;
				}else if( planeDirection==COLLISION_Y ){
					velocity.x *= -1;
				}else if( planeDirection==COLLISION_XY ){
					velocity.x = -velocity.y;
					velocity.y = -prevVelocityX;
				}else if( planeDirection==COLLISION_YX ){
					velocity.x = velocity.y;
					velocity.y = prevVelocityX;
				}else{
					velocity.x *= -1;
					velocity.y *= -1;
				}

				// Apply reflection and friction:
				velocity.x *= bumpFriction;
				velocity.y *= bumpFriction;

				// Leaves i <= steps, which the return value relies on to report a collision.
				break;
			}

			prevX = nowPos.x;
			prevY = nowPos.y;
		}
		Line2D.Double moveLine = new Line2D.Double(centerPos.x/Engine.COORD_FACTOR,centerPos.y/Engine.COORD_FACTOR,newPos.x/Engine.COORD_FACTOR,newPos.y/Engine.COORD_FACTOR);
		// Only the next checkpoint is tested, so checkpoints count only in order; the line list is
		// static and shared by all cars.
		checkLine = Track.controlPointLines.elementAt(nextCheckPoint);
		
		Point2D.Double intersection = new Point2D.Double(0,0);
		boolean intersects = LineSegmentIntersection.getLineLineIntersection(checkLine, moveLine, intersection);
		if(intersects){
			Console.print("crossed");
			
			// Crossing checkpoint 0 counts a lap; the race ends once laps exceed Engine.numLaps.
			if(nextCheckPoint == 0){
				
				Console.print("Pl. " + player.myName + " LAP "+ player.laps);
				player.laps++;
				if(player.laps > Engine.numLaps){
					player.raceFinishtime = System.nanoTime() - RaceTime.localStartTime;
					RaceTime.timeLastPlayerFinishedMilSecs = System.currentTimeMillis();
					String parsedTime = TimeGraphics.convertNanoSecsToString(player.raceFinishtime);
					result.addResult(player.myName, parsedTime);
					Console.print("player Finished Race at "+player.raceFinishtime/(long)1e9+" secs");
				}
				
			}
			nextCheckPoint++;
			// Wraps so checkpoint 0, the lap line, comes next.
			if(nextCheckPoint >= Track.numControlPoints){
				Console.print("0 checkpoint next");
				nextCheckPoint = 0;
			}
		}
		// The car keeps the newPos object itself, so the caller's Point moves with it.
		centerPos = newPos;
		return i <= steps;
	}

	/**
	 * When a Car has gone over the next checkpoint, possibly for the given lap,
	 * this method is called
	 * @return
	 */
	public boolean nextCheckPoint(){

		//for now, we'll just return false all the time
		//TODO: add check for checkpoints being active
		return false;
	}

	/**
	 * When a new lap is to be initiated, this method is called
	 */
	public void lapComplete(){
	}

	/**
	 * Current direction of car
	 * @return
	 */
	public int getDirection(){
		return direction;

	}

	/**
	 * Current x-y position of car, getPos().x and getPos().y
	 * @return
	 */
	public Point getPos(){
		// Returns the live Point; every move replaces it, so a held reference goes stale.
		return centerPos;
	}
	/**
	 * Sets the x-y coordinates pixels of car, modified by Engine.COORD_FACTOR
	 * And sets the centerPos by multiplying the coordinates by Engine.COORD_FACTOR
	 * @param p
	 */
	public void setPositionWithEngineFactor(Point p){
		// Scales the caller's Point in place and keeps it as the position.
		p.x = p.x * Engine.COORD_FACTOR;
		p.y = p.y * Engine.COORD_FACTOR;
		centerPos = p;
	}
	/**
	 * Sets the x-y coordinates pixels of car
	 * @param p
	 */
	public void setPosition(Point p){
		Console.print("setPos: "+p.x+","+p.y);
		centerPos = p;
	}

}
