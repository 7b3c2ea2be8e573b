package jaltaro.model;

import java.awt.Point;

public class Vector2 {
	private double x;
	private double y;
	private double magnitude;
	private Vector2 unit;
	
	// check if the Vector2 is a unit vector
	// passing true into the Vector2 constructor will prevent a chicken and egg scenario
	// during creation of unit vector
	public Vector2(boolean isUnit, double x, double y) {
		this.x = x;
		this.y = y;
		
		magnitude = Math.sqrt((x * x) + (y * y));
		
		if (isUnit) {
			unit = this;
		} else if (magnitude == 0.0) {
			// zero vector has no direction, its unit vector is the zero vector
			unit = new Vector2(true, 0, 0);
		} else {
			// generate unit vector
			unit = new Vector2(true, x / magnitude, y / magnitude);
		}
	}
	
	public Vector2(double x, double y) {
		this(false, x, y);
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public double getMagnitude() {
		return magnitude;
	}
	
	public Vector2 getUnitVector2() {
		return unit;
	}
	
	public Vector2 scalarMult(double scalar) {
		return new Vector2(x * scalar, y * scalar);
	}
	
	public Vector2 add(Vector2 vec) {
		return new Vector2(x + vec.getX(), y + vec.getY());
	}
	
	public Vector2 add(Vector2 vec[]) {
		double xSum = 0;
		double ySum = 0;
		for (int i= 0;i  < vec.length; i++){
			xSum += vec[i].getX();
			ySum += vec[i].getY();
		}
		return new Vector2(x + xSum, y + ySum);
	}
	
	public double dot(Vector2 vec) {
		return (x * vec.getX()) + (y * vec.getY());
	}
	
	public Vector2 minus(Vector2 vec) {
		return new Vector2(x - vec.getX(), y - vec.getY());
	}
	
	public String toString() {
		return new StringBuilder("<").append(x).append(", ").append(y).append(">").toString();
	}
	
	public Vector2 getVectorFromTwoPoints(Point p1, Point p2){
		Vector2 vec = new Vector2(p2.x - p1.x,p2.y - p1.y);
		return vec;
	}
}
