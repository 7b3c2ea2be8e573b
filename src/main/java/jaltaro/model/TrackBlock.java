/*
 * Holds one placed piece of a track: its name, type code, source file names, images, absolute and
 * local positions, size and rotation. Rotation works from a padded copy of the first image kept in
 * unRotatedImg. Each rotateLeft or rotateRight call redraws the image at the new total angle from
 * that same copy, crops away the empty border and resets width and height to the cropped size.
 * getScaledXY supplies the scaled coordinates used by setXYScaled and drawOutline.
 */
package jaltaro.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import other.ImageRotation;

public class TrackBlock
{
	private static final long serialVersionUID = 1L;
	public String name;
	
	/**
	 * Codes kept in the type field and saved as plain ints by TrackReadWrite, so changing a value
	 * changes how existing files read back.
	 */
	public static int BLOCK_TYPE_BACKGROUND = 0;
	public static int BLOCK_TYPE_TRACK = 1;
	public static int BLOCK_TYPE_SOLID = 2;
	public static int BLOCK_TYPE_OBJECT = 3;
	public static int BLOCK_TYPE_MARKER = 4;
	public static int BLOCK_TYPE_CREATED = 6;
	public static int BLOCK_TYPE_UNDER_CARS = 7;
	public static int BLOCK_TYPE_SHADOW = 8;
	public static int BLOCK_TYPE_INVISIBLE = 9;

	public int type;
	public BufferedImage tempImg;
	public BufferedImage blockImg;
	/**
	 * Padded copy of blockImg that is never rotated, built on the first rotation and reused by
	 * every later one; blockImg then holds only the rotated, cropped result.
	 */
	public BufferedImage unRotatedImg;
	public BufferedImage collisionImg;
	
	public String filename;
	public String heightmapname;
	public String collisionname;
	
	/**
	 * Absolute track coordinates, saved to file; localX and localY hold the possibly scaled
	 * position set by setXYScaled.
	 */
	public int x;
	public int y;
	
	public int localX;
	public int localY;
	
	public int width;
	public int height;
	
	/**
	 * Total rotation in degrees, kept near the 0 to 360 range by rotateLeft and rotateRight and
	 * saved with each block.
	 */
	public float rotationDegree = 0;
	
	public TrackBlock(String name)
	{
		this.name = name;
		
	}
	
	public TrackBlock(){;}
	
	/**
	 * Positions, size, name and file names are duplicated, but blockImg and unRotatedImg are the
	 * same objects as in the source until one piece rotates and replaces its blockImg;
	 * collisionImg and tempImg are not copied.
	 */
	public TrackBlock(TrackBlock selectedPiece)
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
		// A null heightmap or collision name makes new String throw; the exception is swallowed,
		// so the copy keeps null for that field.
		try
		{
			heightmapname = new String(selectedPiece.heightmapname);
		}catch(NullPointerException e){;}
		try
		{
			collisionname = new String(selectedPiece.collisionname);
		}catch(NullPointerException e){;}
		
	}
	
	public void setFilename(String file)
	{
		filename = file;
		
	}
	
	public String getFilename()
	{
		return filename;
		
	}
	
	public String toString()
	{
		return name;
		
	}
	
	public void setName(String name)
	{
		this.name = name;
		
	}
	
	public void setXY(Point pos)
	{
		x = pos.x;
		y = pos.y;
		
	}
	public void setWH(Point pos)
	{
		width = pos.x;
		height = pos.y;
		
	}

	/**
	 * Only localX and localY change; x and y stay as saved. Example: pos (100,40) with ratio 0.5
	 * gives local (50,20).
	 */
	public void setXYScaled(Point pos, double ratio)
	{
		if(ratio != 1.0)
		{
			Point scaledpoint = new Point( getScaledXY(ratio,pos) );
			localX =  scaledpoint.x;
			localY =  scaledpoint.y;
		}
		else
		{
			localX =  pos.x;
			localY =  pos.y;
		}
	}
	
	public Point getXY()
	{
		Point p = new Point(x,y);
		return p;
		
	}

	public Point getLocalXY()
	{
		Point p = new Point(localX,localY);
		return p;
		
	}
	
	public Point getWH()
	{
		Point p = new Point(width,height);
		return p;
		
	}
	
	/**
	 * The int cast truncates, so (7,3) at ratio 0.5 becomes (3,1); a new Point is returned and
	 * original is left as it was.
	 */
	public Point getScaledXY(double ratio, Point original)
	{
		Point p = new Point(original);
		p.x = (int)(p.x * ratio);
		p.y = (int)(p.y * ratio);
		return p;
	}
	
	/**
	 * Subtracts, then wraps once below zero: 10 turned left by 30 gives -20, then 340.
	 */
	public void rotateLeft(float degree)
	{
		rotationDegree -= degree;
		if (rotationDegree < 0) rotationDegree += 360;
		rotateOriginalImage(rotationDegree);
	}
	
	/**
	 * Adds, then wraps once above 360: 350 turned right by 30 gives 380, then 20.
	 */
	public void rotateRight(float degree)
	{
		rotationDegree += degree;
		if (rotationDegree > 360) rotationDegree -= 360;
		rotateOriginalImage(rotationDegree);
	}
		
	/**
	 * Rotates to the absolute angle degree, not by it, because the source is always the unrotated
	 * copy.
	 */
	public void rotateOriginalImage(float degree)
	{
		BufferedImage image = null;
		
		int originalW = 0;
		int originalH = 0;
		int rotationW = 0;
		int rotationH = 0;
		
		// First rotation: build a square canvas from the longer side, enlarged by half, and centre
		// the original on it. Example: a 40x20 image gives side 40, a 60x60 canvas, and is drawn
		// at (10,20).
		if ( unRotatedImg == null)
		{
			originalW = blockImg.getWidth();
			originalH = blockImg.getHeight();

			if (originalW != originalH)
			{
				if (originalW > originalH)
				{
					rotationW = originalW;
					rotationH = originalW;
				}
				else
				{
					rotationH = originalH;
					rotationW = originalH;
				}
			}
			else
			{
				rotationH = originalH;
				rotationW = originalH;
			}
		
			// enlarge the canvas so the rotated image is not clipped
			rotationH *= 1.5;
			// The compound assignment casts back to int, so an odd side such as 25 becomes 37.
			rotationW *= 1.5;
	
			int x = (rotationW / 2) - (originalW/2);
			int y = (rotationH / 2) - (originalH/2);
				
			unRotatedImg = new BufferedImage( rotationW, rotationH, BufferedImage.TYPE_INT_ARGB);
			unRotatedImg.getGraphics().drawImage(blockImg, x, y, null);
		}
		else
		{
			// Later rotations reuse the padded copy, so the image is never rotated again from an
			// already rotated and cropped result; only rotationW and rotationH matter from here
			// on.
			rotationW = unRotatedImg.getWidth();
			rotationH = unRotatedImg.getHeight();
			originalW = unRotatedImg.getWidth();
			originalH = unRotatedImg.getHeight();
		}

		ImageRotation ir = new ImageRotation( unRotatedImg );
		image = new BufferedImage( rotationW, rotationH, BufferedImage.TYPE_INT_ARGB);
		
		// The angle is set before painting so the canvas receives the rotated copy; width and
		// height then follow the cropped image, not the canvas.
		ir.rotate( degree );
		ir.paintComponent(image.getGraphics());
		blockImg = cropImage(image);
		
		width = blockImg.getWidth(null);
		height = blockImg.getHeight(null);
	}

	/**
	 * Finds the first and last rows, then the first and last columns, that hold a pixel whose ARGB
	 * value is non-zero, and copies that box into a new image. Example: such pixels spanning rows
	 * 10 to 49 and columns 5 to 34 give a 30x40 image drawn at (-5,-10). If no such pixel is
	 * found, every bound stays 0 and the result is 1x1.
	 */
	public BufferedImage cropImage(BufferedImage img)
	{
		int top = 0;
		int bottom = img.getHeight();
		int left = 0;
		int right = img.getWidth();

		boolean foundfirst = false;
		int lastX = 0;
		int lastY = 0;

		for (int i=0; i < img.getHeight() - 1; i++)
		{
			for (int j=0; j < img.getWidth() - 1; j++)
			{
				if ( img.getRGB(j,i) != 0 )
				{
					if (foundfirst == false)
					{
						top = i;
						foundfirst = true;
					}
					lastY = i;
				}
			}
		}
		bottom = lastY;
		foundfirst = false;
		
		
		for (int i=0; i < img.getWidth() - 1; i++)
		{
			for (int j=0; j < img.getHeight() - 1; j++)
			{
				if ( img.getRGB(i,j) != 0 )
				{
					if (foundfirst == false)
					{
						left = i;
						foundfirst = true;
					}
					lastX = i;
				}
			}
		}
		right = lastX;

		
		int width = right - left + 1;
		int height = bottom - top + 1;
		
		BufferedImage cropped = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		cropped.getGraphics().drawImage(img, -left, -top, null);
		
		return cropped;
	}
	
	public Point getImageWH()
	{
		Point p = new Point( blockImg.getWidth(), blockImg.getHeight() );	
		return p;
	}

	/**
	 * Draws the piece's bounding rectangle in color, shifted by offsetX and offsetY; when ratio is
	 * not 1 the top-left corner is scaled by getScaledXY.
	 */
	public void drawOutline(Graphics g, Color color, double ratio, int offsetX, int offsetY)
	{
		g.setColor( color );
		if(ratio != 1.0)
		{
			Point xy	= getScaledXY(ratio, getXY());
			Point wh	= getWH();
			g.drawRect( offsetX + xy.x , offsetY + xy.y , wh.x , wh.y );
			
		}
		else
		{
			g.drawRect( offsetX + x , offsetY + y , width , height );
		}
		
	}
}
