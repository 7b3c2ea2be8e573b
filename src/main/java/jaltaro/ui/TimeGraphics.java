/*
 * Formats the global race clock as minutes:seconds:milliseconds and draws it with a bitmap font,
 * centred horizontally on x with its bottom edge at y.
 */
package jaltaro.ui;

import java.awt.Graphics;

import other.SimpleFont;

import jaltaro.engine.RaceTime;

public class TimeGraphics {

	public SimpleFont timeFont;
	
	public TimeGraphics ( SimpleFont font ) {
		timeFont = font;
	}

	/**
	 * Whole hours are dropped and minutes are not padded, while seconds pad to two digits and
	 * milliseconds to three, so 75,004,000,000 ns gives 75004 ms and "1:15:004".
	 */
	public static String convertNanoSecsToString( long nanosecs ) {
		int minutes = (int)( ( ( nanosecs/1000000 ) % 3600000 ) / 60000 );
		int seconds = (int)( ( ( ( nanosecs/1000000 ) % 3600000 ) % 60000 ) / 1000 );
		int millisecs = (int)( ( ( nanosecs/1000000 ) % 3600000 ) % 1000 );
		String min = ""+minutes;
		String sec = ""+seconds;
		if ( sec.equals("0") ) { sec = "00"; }
		if ( sec.length() == 1 && sec.charAt(0)!='0' ) { sec = "0" + seconds; }
		String mil = ""+millisecs;
		if ( mil.equals("0") ) { mil = "000"; }
		if ( mil.length() ==1 ) { mil = "00" + mil; }
		if ( mil.length() ==2 ) { mil = "0" + mil; }
		return min+":"+sec+":"+mil;
	}

	public void drawTime( Graphics g, int x, int y ) {
		timeFont.PrintString( g, x, y, 
				convertNanoSecsToString( RaceTime.elapsedTime ),
				SimpleFont.HCENTER, SimpleFont.BOTTOM );
	}
}
