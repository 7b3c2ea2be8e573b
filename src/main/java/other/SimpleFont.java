/*
 * Draws text from a fixed-cell bitmap font whose image lays out glyphs in a grid 7 cells wide.
 * position maps an ASCII code to a cell number. Drawing clips the graphics to one cell and offsets
 * the whole image so the wanted cell lands there, then restores the old clip. Text is upper-cased
 * first because only capitals have cells.
 */
package other;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import jaltaro.engine.ImageLoader;

public class SimpleFont {
	Image font;
	/**
	 * -1 marks a character with no cell.
	 */
	byte[] position = new byte[128];
	public static byte	HCENTER = 0x01;
	public static byte	VCENTER = 0x02;
	public static byte	BOTTOM	= 0x03;
	public static byte	HLEFT	= 0x04;
	int width;
	int height;
	// columns on the font image
	int cols =7;

	public SimpleFont (ImageLoader il, String fontname, int width, int height)
		{
		this.width = width;
		this.height = height;
		try{
			Console.print("getting SimpleFont image");
			// Load failures are only printed, and font then stays null.
			font = il.getImage(fontname);
		}catch (Exception ee){
			Console.print("exception creating simpleFont: " + ee);
		}

		// Cells run A-Z 0..25, digits 26..35, %&'( 36..39, ':' 40 and space 41.
		int startIndex = 0;
		for (int i = 0; i < position.length;i++) {
			position[i]=-1;
		}
		//organsie font characters in a line according to their ascii code

		//CAPS
		for (int i=65;i<=90;i++) {
			position[i]=(byte)startIndex;
			startIndex++;
		}
		//digits
		for (int i=0;i<10;i++) {
			position[48+i]=(byte)startIndex;
			startIndex++;
		}

		//special chars % & ' (
		for (int i=37;i<=40;i++) {
			position[i]=(byte)startIndex;
			startIndex++;
		}

		//:
		position[58]=(byte)startIndex++;
		//space character is last = ' ' 
		position[32]=(byte)startIndex;

		Console.print("finished creating SimpleFont");
	}

	//Takes ASCII CHAR
	public void PrintChar(Graphics g,int x,int y,int charValue, int hAlign, int vAlign) {
		Shape clip = g.getClip();
		if(hAlign==HCENTER)
			x-=width/2;
		if(vAlign==VCENTER)
			y-=height/2;
		else if(vAlign==BOTTOM)
			y-=height;

		g.setClip(x,y,width, height);
		//find the char on the image
		g.drawImage(font,x-(position[charValue]%cols)*width,y-(position[charValue]/cols)*height,null);
		x+=width;

		g.setClip(clip);

	}
	//Takes STRING
	public void PrintString(Graphics g, int x, int y, String str, int hAlign, int vAlign) {
		Shape clip = g.getClip();
		//the font only has capitals
		str = str.toUpperCase();
		if(hAlign==HCENTER)
			x-=getWidth(str)/2;
		// HLEFT moves x left by the full width, so the given x becomes the right edge of the text.
		if(hAlign==HLEFT)
			x-=getWidth(str);
		if(vAlign==VCENTER)
			y-=height/2;
		else if(vAlign==BOTTOM)
			y-=height;
		for (int i=0;i<str.length();i++)
		{
			if(position[str.charAt(i)]!=-1){
				//space character
				if(str.charAt(i)==' ')
					x+=width/2;
				else{
					g.setClip(x,y,width, height);
					g.drawImage(font,x-(position[str.charAt(i)]%cols)*width,y-(position[str.charAt(i)]/cols)*height,null);
					x+=width;
				}
			}

		}
		g.setClip(clip);
	}

	public int getWidth(String str)
	{
		int width=0;
		for (int i=0;i<str.length();i++)
		{
			if(str.charAt(i)==' '){
				width+=this.width/2;
			}else{
				if(position[str.charAt(i)]!=-1){
					width+=this.width;
				}
			}
		}
		return width;

	}
	public int getHeight()
	{
		// Reports one pixel more than the cell height.
		return height+1;
	}
}
