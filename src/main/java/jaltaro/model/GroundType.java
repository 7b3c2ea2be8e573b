/*
 * Describes kinds of track surface, each with a type code, a friction value, a solid flag and a
 * color. Static factory methods build each kind from public static defaults. Callers read an
 * instance only through getFriction, isSolid and getBumpFriction. Friction values range from 0.97
 * for asphalt down to 0.0 for void, and solid is the only kind flagged solid.
 */
package jaltaro.model;

public class GroundType {

	private static final long serialVersionUID = 1L;
	/**
	 * Each surface kind keeps its code, friction, solid flag and color in public static fields
	 * that are not final, so reassigning one affects only GroundType objects that the factory
	 * methods create afterwards.
	 */
	public static int   gtAsphalt 				= 0;
	public static float asphaltFriction 		= 0.97f;
	public static boolean asphaltSolid			= false;
	public static int asphaltColor				= 0xffffff;
	
	public static int   gtSolid 				= 1;
	public static float solidFriction 			= 0.9f;
	public static boolean solidSolid			= true;
	public static int solidColor 				= 0x000000;
	
	public static int   gtSand 					= 2;
	public static float sandFriction 			= 0.82f;
	public static boolean sandSolid				= false;
	public static int sandColor 				= 0x000000;
	
	public static int   gtTurf 					= 3;
	public static float turfFriction 			= 0.88f;
	public static boolean turfSolid				= false;
	public static int turfColor 				= 0x000000;
	
	public static int   gtVoid 					= 4;
	public static float voidFriction 			= 0.0f;
	public static boolean voidSolid				= false;
	public static int voidColor 				= 0x000000;
		
	int type;
	float friction;
	boolean solid;
	int color;

	/**
	 * This constructor is package-private, so code outside jaltaro.model gets instances only
	 * through the create methods.
	 */
	GroundType(int type,float friction,boolean solid,int color){
		this.type 		= type;
		this.friction 	= friction;
		this.solid		= solid;
		this.color		= color;
	}

	public static GroundType createAsphalt(){
		GroundType gt =  new GroundType(gtAsphalt,asphaltFriction,asphaltSolid,asphaltColor);
		return gt;
	}
	
	public static GroundType createSolid(){
		GroundType gt = new GroundType(gtSolid,solidFriction,solidSolid,solidColor);
		return gt;
	}
	
	public static GroundType createSand(){
		GroundType gt = new GroundType(gtSand,sandFriction,sandSolid,sandColor);
		return gt;
	}
	
	public static GroundType createTurf(){
		GroundType gt = new GroundType(gtTurf,turfFriction,turfSolid,turfColor);
		return gt;
	}
	
	
	public static GroundType createVoid(){
		GroundType gt = new GroundType(gtVoid,voidFriction,voidSolid,voidColor);
		return gt;
	}
	
	
	
	public float getFriction(){
		return friction;
	}

	public boolean isSolid(){
		return solid;
	}
	
	/**
	 * Returns 0.8 for every ground type, without reading the instance's friction field.
	 */
	public float getBumpFriction(){
		return 0.8f;
	}
}
