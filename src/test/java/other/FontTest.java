/*
 * Checks two bitmap fonts: Font59 builds glyphs from a glyph file, prints strings and makes
 * coloured or bold variants selected by the index makeNewFont returns. SimpleFont prints from a
 * font image and must leave the caller's clip as it found it. Every canvas starts opaque red, so
 * any pixel the font did not touch reads 0xFFFF0000.
 */
package other;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.Test;

import jaltaro.client.ResourceImageLoader;

/**
 * The fonts: glyphs cut from the font image, coloured and bold glyphs, and the caller's clip.
 */
public class FontTest {

	static BufferedImage canvas(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, w, h);
		return img;
	}

	@Test
	public void font59CutsEachGlyphAndMakesColouredBoldGlyphs() {
		// glyphs.f59: 'A' 3 px and 'B' 2 px wide on a 5x3 image, one white pixel each at (1,1) and (4,1)
		BufferedImage out = canvas(10, 5);
		Font59 font = new Font59("/glyphs.f59", out.getGraphics(), Toolkit.getDefaultToolkit());
		// The height comes from the 3-pixel-high glyph image.
		assertEquals(3, font.GetFontHeight());
		// 'A' covers x 0 to 2 and 'B' x 3 to 4, so their white pixels land at (1,1) and (4,1).
		font.PrintString(out.getGraphics(), 0, 0, "AB", Font59.LEFT, Font59.TOP);
		assertEquals(0xFFFFFFFF, out.getRGB(1, 1));
		assertEquals(0xFFFFFFFF, out.getRGB(4, 1));
		assertEquals(0xFFFF0000, out.getRGB(0, 0));

		int bold = font.makeNewFont(0xFF00FF00, 0xFF0000FF);
		out = canvas(10, 5);
		font.PrintString(out.getGraphics(), 0, 0, "A", Font59.LEFT, Font59.TOP, bold);
		// The bold glyph's pixel lands one right and one down at (2,2) in the first colour, with
		// the second colour to its left (1,2) and below (2,3).
		assertEquals(0xFF00FF00, out.getRGB(2, 2));
		assertEquals(0xFF0000FF, out.getRGB(1, 2));
		assertEquals(0xFF0000FF, out.getRGB(2, 3));
	}

	@Test
	public void font59ToggleCharacterBeforeAnyColouredFontKeepsTheDefaultGlyphs() {
		BufferedImage out = canvas(10, 5);
		Font59 font = new Font59("/glyphs.f59", out.getGraphics(), Toolkit.getDefaultToolkit());
		// '|' takes no width here: 'B' still lands with its pixel at (4,1).
		font.PrintString(out.getGraphics(), 0, 0, "A|B", Font59.LEFT, Font59.TOP);
		assertEquals(0xFFFFFFFF, out.getRGB(4, 1));
		font.makeNewFont(0xFF00FF00);
		// Once a coloured font exists, the same string only has to print without throwing.
		font.PrintString(out.getGraphics(), 0, 0, "A|B", Font59.LEFT, Font59.TOP);
	}

	@Test
	public void font59FailsOnAMissingFontFile() {
		assertThrows(IllegalArgumentException.class, () -> new Font59("/nofont.f59", null, Toolkit.getDefaultToolkit()));
	}

	@Test
	public void simpleFontGivesTheCallerHisClipBack() {
		BufferedImage out = canvas(1280, 720);
		Graphics g = out.getGraphics();
		SimpleFont font = new SimpleFont(new ResourceImageLoader(), "/fonts/bluefont.png", 13, 15);
		font.PrintString(g, 10, 10, "LAP 1", SimpleFont.HCENTER, SimpleFont.BOTTOM);
		font.PrintChar(g, 10, 10, 'A', SimpleFont.HCENTER, SimpleFont.BOTTOM);
		g.setColor(Color.black);
		g.fillRect(1100, 600, 10, 10);
		// After the fonts drew near the top-left corner, a fill far from there must still reach
		// the canvas.
		assertEquals(0xFF000000, out.getRGB(1105, 605));
	}
}
