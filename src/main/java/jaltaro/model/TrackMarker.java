/*
 * Extends a track piece with a marker kind (starting grid, horizontal or vertical checkpoint,
 * underbridge) and the length of a checkpoint line. A checkpoint uses controlPointWidth for a
 * horizontal line or controlPointHeight for a vertical one; makeControlLineFromMarker turns this
 * into a line in track coordinates and drawControlPoints draws it. findStartingPositions reads the
 * starting slots from the pixel colours of the marker image.
 */
package jaltaro.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

public class TrackMarker extends TrackBlock
{
	public int markerType;
	public static final int MARKER_TYPE_STARTING_POSITION_PIECE = 1;
	public static final int MARKER_TYPE_CHECKPOINT_HORIZONTAL = 2;
	public static final int MARKER_TYPE_CHECKPOINT_VERTICAL = 3;
	public static final int MARKER_TYPE_UNDERBRIDGE = 4;

	/**
	 * Length of a checkpoint line; a non-zero height makes makeControlLineFromMarker produce a
	 * vertical line.
	 */
	public int controlPointWidth = 0;
	public int controlPointHeight = 0;
	
	public TrackMarker(){;}
	
	public TrackMarker(String name)
	{
		this.name = name;
	}
	
	/**
	 * Copies the same fields as the TrackBlock copy constructor; markerType and both control point
	 * lengths stay 0.
	 */
	public TrackMarker(TrackBlock selectedPiece)
	{
		name = new String(selectedPiece.name);
		type = selectedPiece.type;
		
		x = selectedPiece.x;
		y = selectedPiece.y;
		localX = selectedPiece.localX;
		localY = selectedPiece.localY;

		width = selectedPiece.width;
		height = selectedPiece.height;
		blockImg = selectedPiece.blockImg;
		unRotatedImg = selectedPiece.unRotatedImg;
		rotationDegree = selectedPiece.rotationDegree;
		filename = new String(selectedPiece.filename);
		try
		{
			heightmapname = new String(selectedPiece.heightmapname);
		}catch(NullPointerException e){;}
		try
		{
			collisionname = new String(selectedPiece.collisionname);
		}catch(NullPointerException e){;}		
	}
	
	/**
	 * Returns 20 slots, each left at (0,0) until a pixel sets it. The scan runs column by column,
	 * so a later pixel of the same shade overwrites an earlier one. Each slot therefore ends at
	 * the rightmost column of its shade, at the lowest row within that column. The x and y offsets
	 * turn image positions into track coordinates.
	 */
	public Vector<Point> findStartingPositions()
	{
		Vector<Point> points = new Vector<Point>();
		for (int i=0;i<20;i++)
		{
			Point pt = new Point(0,0);
			points.add(pt);
		}
		
		for (int widthscan=0; widthscan < width; widthscan++)
		{
			for (int heightscan=0; heightscan < height; heightscan++)
			{
				int c = blockImg.getRGB(widthscan, heightscan);
				Color color = new Color(c);

				if ( c != 0)
				{
					// the red channel encodes the grid slot index in steps of 5
					int redvalue = 0;
					if (color.getRed()> 0) redvalue = color.getRed();
					
					// Red 5 maps to slot 0 and red 100 to slot 19.
					int pos = (redvalue / 5) - 1;
					points.elementAt(pos).x = widthscan + x;	// last x...
					points.elementAt(pos).y = heightscan + y;	// .. last y should be top of grid
				}
			}
		}
		return points;
	}
	
	public void setMarkerType(int markerType)
	{
		this.markerType = markerType;
		
		
	}
	
	/**
	 * A zero controlPointHeight gives a horizontal line. Example: x=100, y=50 and
	 * controlPointWidth 80 give a line from (100,50) to (180,50).
	 */
	public Line2D.Double makeControlLineFromMarker()
	{
		Point2D.Double pt1 = new Point2D.Double(x, y);
		Point2D.Double pt2 = null;
		
		if (controlPointHeight == 0)
		{
			pt2 = new Point2D.Double(x + controlPointWidth, y);
		}
		else
		{
			pt2 = new Point2D.Double(x, y + controlPointHeight);
		}
		
		Line2D.Double line = new Line2D.Double(pt1, pt2);
		
		return line;
	}


	/**
	 * Red when selected, blue otherwise; the name is drawn at the marker origin and again at the
	 * far end of a checkpoint line.
	 */
	public void drawControlPoints(Graphics g, int offsetX, int offsetY, boolean selected)
	{
		if (selected)
		{
			g.setColor( Color.red );
			
		}
		else
		{
			g.setColor( Color.blue );
			
		}
		g.drawString( name, offsetX + x , offsetY + y );
		
		if (markerType == MARKER_TYPE_CHECKPOINT_HORIZONTAL)
		{
			g.drawLine(offsetX + x, offsetY + y, offsetX + x + controlPointWidth, offsetY + y);
			g.drawString( name, offsetX + x + controlPointWidth + 1, offsetY + y -1);
		}
		if (markerType == MARKER_TYPE_CHECKPOINT_VERTICAL)
		{
			g.drawLine(offsetX + x, offsetY + y, offsetX + x, offsetY + y + controlPointHeight);
			g.drawString( name, offsetX + x + 1, offsetY + y + controlPointHeight);
		}
		
	}
	
	
	

}
