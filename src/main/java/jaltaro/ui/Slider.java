package jaltaro.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class Slider 
{
	/*
	 * x,y: position of the base, the space where the handle can move
	 * handleOffset_x, handleOffset_y: offset where to start drawing the handle
	 * x2,y2: position of handle
	 */
	private int x, y, x2, y2, handleOffset_x, handleOffset_y;
	private int width, lowerLimitX, upperLimitX, height, range;
	private int offset_x;
	private boolean dragging;
	private Image base;
	private Image handle;

	public boolean isDragging()
	{
		return dragging;
	}
	
	public Slider(int base_x, int base_y, int handle_x, int handle_y, Image base, Image handle, int range)
	{
		handleOffset_x = handle_x;
		handleOffset_y = handle_y;
		
		x = base_x;
		y = base_y;
		
		x2 = x + handle_x;
		y2 = y + handle_y;
		
		this.base = base;
		this.handle = handle;
		
		this.range = range;
		
		width = handle.getWidth(null);
		height = handle.getHeight(null);
		// The handle travels over range pixels centred on the base. Base width 200 at x 0, range
		// 100 and handle width 20 give limits 50 and 130.
		lowerLimitX = (x + base.getWidth(null)/2)-range/2;
		upperLimitX = (x + base.getWidth(null)/2)+range/2-width;
	}
	
	public Point getSize()
	{
		Point pt = new Point(width, height);
		return pt;
	}
	
	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		// Resets the handle to its start offset, discarding any dragged position.
		x2 = handleOffset_x + x;
		y2 = handleOffset_y + y;
		lowerLimitX = (x + base.getWidth(null)/2)-range/2;
		upperLimitX = (x + base.getWidth(null)/2)+range/2-width;
	}
	
	public Point getPosition()
	{
		Point pt = new Point(x, y);
		return pt;
	}
	
	public void paint(Graphics g)
	{
		if(base!=null)
			g.drawImage(base, x, y, null);
		if(handle!=null)
			g.drawImage(handle, x2, y2, null);
	}
	
	/**
	 * drag the slider to an allowed position
	 * the drag should not be allowed outside of the sliders range
	 * @param mouseDragPos x-position of the mouse
	 */
	public void drag(int mouseDragPos)
	{
		// offset_x keeps the grab point under the cursor, so the handle does not jump to the mouse
		// x.
		int temp = mouseDragPos+offset_x;
		if(dragging)
		{
			// Clamped into the limits; if upper is below lower, min returns upper.
			x2 = Math.min(Math.max(temp, lowerLimitX), upperLimitX);
		}
	}
	
	/**
	 * Are we clicking on the slider? 
	 * @param mousePressX
	 * @param mousePressY
	 * @return clicked on the slider or not
	 */
	public boolean startDrag(int mousePressX, int mousePressY)
	{
		boolean xHit = false;
		boolean yHit = false;
		
		// Both edges count as hits.
		if(mousePressX>=x2 && mousePressX<=x2+width)
			xHit = true;
		if(mousePressY>=y2 && mousePressY<=y2+height)
			yHit = true;			
		
		if(xHit && yHit)
		{
			dragging = true;
			offset_x = x2 - mousePressX;
			
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the slider back to base state
	 */
	public void stopDrag()
	{
		dragging = false;
	}
	
	/**
	 * What is the amount of the "progressbar"
	 * Use this to implement progressive slider
	 * @return the amount [0-100]
	 */
	public int getAmount()
	{
		// Position across the travel as a percentage. With limits 50 to 130 (range 100, width 20),
		// x2 90 gives 40/80 = 50.
		double amount = x2-lowerLimitX;
		double temp2 = amount/(range-width);
		return (int)(temp2*100);
	}
}
