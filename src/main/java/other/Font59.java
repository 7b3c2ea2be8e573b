/*
 * Loads a bitmap font from a resource stream that holds a character table and one strip image,
 * cuts the strip into one ARGB image per glyph with the background made transparent, and draws
 * strings glyph by glyph. Coloured variants are built from those glyphs by makeNewFont or
 * makeGradientFont and stored in numbered slots of changedImage, and PrintString takes that slot
 * number as fontNum. A '|' in the text switches between the default glyphs and a coloured slot
 * while drawing. Scratch fields such as newColourArray, indxs, val and charIndexI are shared
 * between calls rather than held in locals.
 */
package other;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * if needed can add functionality to have more than 3 new colours by
  * altering maximumNumberOfFonts
 */
public class Font59 {

    /**
     * Used only to decode the embedded image bytes in initialize.
     */
    private Toolkit tk;
    private int imgHeight;
    private char[] chars;
    /**
     * Parallel to chars and charImage, so chars[i] is drawn as charImage[i] and advances the pen
     * by charsWidth[i] pixels.
     */
    private byte[] charsWidth;
    private BufferedImage[] charImage;//color changing
    /**
     * Indexed as changedImage[slot][glyph]. It stays null until the first variant is made, and
     * each slot's inner array is parallel to charImage.
     */
    private BufferedImage[][] changedImage;
    int resultWidth;
    // might need to change the number of new colours possible depending on how many new colours you need to use
    // on the same font
    int maximumNumberOfFonts = 3;

    /**
     * the passed graphics object is set to null after its first use
     * so the calling graphics are not kept tied up
     * @param imgFile
     * @param g
     * @param tool
     */
    public Font59(String imgFile, Graphics g, Toolkit tool) {

        // The Toolkit must be stored before initialize runs, because initialize uses it to decode
        // the image.
        try {
            tk = tool;
            initialize(g, imgFile);
        } catch (Exception ee) {
            System.out.println("Could Not Create Font, e:" + ee);
            ee.printStackTrace();
            // Any failure, including a missing resource or truncated data, reaches the caller as
            // an unchecked IllegalArgumentException that keeps the original cause.
            throw new IllegalArgumentException("Could Not Create Font " + imgFile, ee);
        }
    }

    public void createColouredText(Graphics g, String text, int colour) {
    }

    public void initialize(Graphics g, String fileName) throws IOException {
        Image img = null;

        //load in character map
        try (InputStream is = getClass().getResourceAsStream(fileName)) {
            DataInputStream dis = new DataInputStream(is);
            // DataInputStream reads big-endian data: a 4-byte glyph count, then a 2-byte char and
            // a 1-byte width for each glyph, then a 4-byte length followed by that many bytes of
            // encoded image.
            int len = dis.readInt();
            chars = new char[len];
            charImage = new BufferedImage[len];
            charsWidth = new byte[len];
            for (int i = 0; i < len; i++) {
                chars[i] = dis.readChar();
                charsWidth[i] = dis.readByte();
            }
            //load in character image data
            int imgSize = dis.readInt();
            byte[] tmpBuffer = new byte[imgSize];
            // readFully blocks until all imgSize bytes have arrived, or throws EOFException, so a
            // short resource fails construction instead of yielding a partial image.
            dis.readFully(tmpBuffer, 0, imgSize);
            Console.print("processing img, imgSize: " + imgSize);
            //create image from byte data
            img = new ImageIcon(tk.createImage(tmpBuffer, 0, imgSize)).getImage();//waits until the image is loaded

            Console.print("processing img, imgHeight: " + img.getHeight(null));
            Console.print("processing img, imgWidth: " + img.getWidth(null));
            //extract individual character images
            if (img != null) {
                // Every glyph takes the full height of the strip.
                imgHeight = ((img.getHeight(null)));
                int x = 0;
                for (int i = 0; i < len; i++) {
                    charImage[i] = new BufferedImage(charsWidth[i], imgHeight, BufferedImage.TYPE_INT_ARGB);
                    Graphics g2 = charImage[i].getGraphics();
                    g2.setColor(new Color(255, 255, 255));
                    g2.setClip(0, 0, charsWidth[i], imgHeight);
                    //to draw it to the glyph image:
                    g2.drawImage(img, -x, 0, null);
                    x += charsWidth[i];// THE IMAGE IS GUARANTEED TO BE ALL INDIVIDUAL LETTERS SIDE BY SIDE!!!
                    g = null;

                    int temp[] = new int[charImage[i].getWidth(null) * charImage[i].getHeight(null)];
                    charImage[i].getRGB(0, 0, charImage[i].getWidth(null), charImage[i].getHeight(null), temp, 0, charImage[i].getWidth(null));

                    // The top-left pixel of each glyph is taken as the background colour. A glyph
                    // whose corner is inked would lose every pixel of that ink colour.
                    int first = temp[0];

                    //every pixel with the same colour as the first pixel becomes fully transparent white
                    for (int j = 0; j < temp.length; j++) {
                        if (temp[j] == first) {
                            // With alpha 0 these background pixels can never equal the opaque
                            // white that changeColour and changeToGradient look for, so
                            // recolouring touches only the ink.
                            temp[j] = 0xFFFFFF;
                        }
                    }

                    charImage[i].setRGB(0, 0, charImage[i].getWidth(null), charImage[i].getHeight(null), temp, 0, charImage[i].getWidth(null));//then it replaces the data in the charImage[] for the ones we just messed with

                }

                Console.print("finished processing img");
            }
            tmpBuffer = null;
            img = null;
        }
    }

    /**
     * Drops every coloured variant. PrintString then falls back to the default glyphs, and the
     * next makeNewFont starts again from slot 0. System.gc is only a request to the collector.
     */
    public void deleteAllFonts() {
        changedImage = null;
        System.gc();
    }

    public int GetFontHeight() {
        return imgHeight;
    }

    /**
     * Characters not in the map add nothing. With A=5 and B=6, "AB?" measures 11.
     */
    public int GetStringWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); i++) {
            int val = charIndex(text.charAt(i));
            if (val != -1) {
                width += charsWidth[val];
            }
        }
        return width;
    }
    /**
     * TOP has the same value as HCENTER, and LEFT is 0. Only HCENTER and RIGHT move x, and only
     * BOTTOM and VCENTER move y; any other value leaves (x, y) as the top-left corner.
     */
    public static int HCENTER = (0x1);
    public static int RIGHT = (0x2);
    public static int LEFT = (0x0);
    public static int TOP = (0x1);
    public static int BOTTOM = (0x2);
    public static int VCENTER = (0x3);
    /**
     * prevLen and indxs let PrintString reuse the index array when the next string has the same
     * length.
     */
    int prevLen = -1;
    int[] indxs;
    String prevStr = "*'#";
    int val;
    int width;

    //code for drawing the string
    public void PrintString(Graphics g, int x, int y, String text, int hPos, int VPos) {
        PrintString(g, x, y, text, hPos, VPos, -1);
    }

    public void PrintString(Graphics g, int x, int y, String text, int hPos, int VPos, int fontNum) {
        // -1 selects the default glyphs. A slot number that has no variant also falls back to -1
        // instead of failing on a null array.
        if ((fontNum != -1) && (changedImage == null || changedImage[fontNum] == null)) {
            fontNum = -1;//set the font to default
        }

        if (text == null) {
            return;
        }

        // Measuring, index lookup and alignment all happen inside this block, and it runs only
        // when text differs from prevStr.
        if (!prevStr.equals(text)) {
            width = 0;

            int txtLength = text.length();
            // The array is reallocated only when the length changes; otherwise it is overwritten
            // in place. The loop rewrites every entry, so no stale index from an earlier string
            // survives.
            if (txtLength != prevLen) {
                indxs = new int[txtLength];
            }
            prevLen = txtLength;

           
            for (int i = 0; i < txtLength; i++) {
                // '|' is stored as the marker -10 and adds no width. Unknown characters are stored
                // as -1 and are also skipped.
                if (text.charAt(i) == '|') {
                    indxs[i] = -10;
                } else {
                    val = charIndex(text.charAt(i));
                    indxs[i] = val;
                    if (val >= 0) {
                        width += charsWidth[val];
                    }
                }
            }

            // For example, width 40 with x=100 gives x=80 under HCENTER and x=60 under RIGHT.
            if (hPos == HCENTER) {
                x -= width / 2;
            }
            if (hPos == RIGHT) {
                x -= width;
            }
            if (VPos == BOTTOM) {
                // BOTTOM makes y the bottom edge of the text and VCENTER makes it the vertical
                // middle.
                y -= imgHeight;
            }
            if (VPos == VCENTER) {
                y -= imgHeight / 2;
            }
        }

        // Draws from the cached indices, moving x right by each glyph's width. Entries of -1 draw
        // nothing and do not advance.
        for (int i = 0; i < indxs.length; i++) {
            val = indxs[i];
            if (val == -10) {
                // Each '|' toggles the style. From default it switches to previousFont if that
                // slot exists; from a coloured slot it remembers the slot and returns to default.
                // With slot 1 built, "A|B|C" draws A plain, B in slot 1 and C plain.
                if (enableChange != 0) {
                    if (fontNum == -1 && changedImage != null && changedImage[previousFont] != null) {
                        fontNum = previousFont;
                        leftOnSpecial = 1;
                    } else if (fontNum != -1) {
                        previousFont = fontNum;
                        fontNum = -1;
                        leftOnSpecial = 0;
                    }
                }
            } else if (val != -1) {
                if (fontNum == -1) {
                    g.drawImage(charImage[val], x, y, null);
                } else {
                    g.drawImage(changedImage[fontNum][val], x, y, null);
                }
                x += charsWidth[val];
            }

        }

    }
    /**
     * These toggle fields live on the instance, so the remembered slot carries over between
     * PrintString calls. Because previousFont starts at 1, the first '|' in plain text uses slot
     * 1.
     */
    int previousFont = 1;
    int enableChange = 1;
    byte leftOnSpecial = 0;
    int charIndexI;

    private int charIndex(char ch) {
        // linear search of the character map, -1 when the character is not in it
        charIndexI = 0;
        // Returns the first matching entry, with a cost linear in the size of the character map
        // for each character looked up.
        while (charIndexI < chars.length && chars[charIndexI] != ch) {
            charIndexI++;
        }
        
        if (charIndexI == chars.length) {
            charIndexI = -1;
        }
        return charIndexI;
    }

    public int getFontHeight() {
        return imgHeight;
    }

    /**
     * Returns 0 for a character that has no glyph.
     */
    public int charWidth(char ch) {
        int index = charIndex(ch);
        if (index != -1) {
            return charsWidth[index];
        }
        return 0;
    }

    // always reports 0
    public int stringWidth(String str) {
        int sum = 0;

        return sum;
    }

    /**
     * Recolours without an outline.
     */
    public int makeNewFont(int newColour) {
        return makeNewFont(newColour, false, 0);
    }

    /**
     * Adds a one-pixel outline, so these glyph images are 2 pixels wider and taller than the
     * default ones. PrintString still advances by charsWidth.
     */
    public int makeNewFont(int newColour, int boldColour) {
        return makeNewFont(newColour, true, boldColour);
    }

    public int makeGradientFont(int topColour, int bottomColour) {
        if (changedImage == null) {
            // If this runs before any makeNewFont, the slot array gets 3 entries rather than
            // maximumNumberOfFonts.
            changedImage = new BufferedImage[3][];
        }
        int fontNum = 0;

        // Takes the lowest free slot. Slots are filled in order and are freed only all together by
        // deleteAllFonts.
        while (fontNum < changedImage.length && changedImage[fontNum] != null) {
            fontNum++;
        }
        changedImage[fontNum] = new BufferedImage[charImage.length];

        for (int i = 0; i < charImage.length; i++) {
            //first we get the new font
            changedImage[fontNum][i] = changeToGradient(topColour, bottomColour, charImage[i]);

        }
        return fontNum;
    }

    public int makeNewFont(int newColour, boolean bold, int boldColour) {
        if (changedImage == null) {
            // The slot array is created lazily by whichever builder runs first.
            changedImage = new BufferedImage[maximumNumberOfFonts][];
        }
        int fontNum = 0;

        // Returns the lowest free slot, which the caller then passes to PrintString as fontNum.
        while (fontNum < changedImage.length && changedImage[fontNum] != null) {
            fontNum++;
        }

        changedImage[fontNum] = new BufferedImage[charImage.length];

        for (int i = 0; i < charImage.length; i++) {
            //first we get the new font
            changedImage[fontNum][i] = changeColour(newColour, i);
            if (bold) {
                changedImage[fontNum][i] = makeBold(changedImage[fontNum][i], newColour, boldColour);
            }
        }
        return fontNum;
    }
    /**
     * Both recolouring methods match this exact value; glyph background pixels carry alpha 0 and
     * never match it.
     */
    int originalColour = 0xFFFFFFFF;//white = ARGB
    //pixels of originalColour are the ones that get replaced by the new colour
    int[] newColourArray;
    int newColourCount;

    public BufferedImage changeColour(int colour, int i) {
        // The scratch buffer is reused while glyph sizes match; changeToGradient and makeBold
        // replace it with new arrays.
        if (newColourArray == null || newColourArray.length != charImage[i].getWidth(null) * charImage[i].getHeight(null)) {
            newColourArray = new int[charImage[i].getWidth(null) * charImage[i].getHeight(null)];
        }
        charImage[i].getRGB(0, 0, charImage[i].getWidth(null), charImage[i].getHeight(null), newColourArray, 0, charImage[i].getWidth(null));

        newColourCount = 0;
        while (newColourCount < newColourArray.length) {
            //white for now in my case
            if (newColourArray[newColourCount] == originalColour) {
                newColourArray[newColourCount] = colour;
            }
            newColourCount++;
        }
        // A fresh image is returned so the default glyph in charImage stays white and can be
        // recoloured again.
        BufferedImage img = new BufferedImage(charImage[i].getWidth(null), charImage[i].getHeight(null), BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, charImage[i].getWidth(null), charImage[i].getHeight(null), newColourArray, 0, charImage[i].getWidth(null));

        return img;
    }

    public BufferedImage changeToGradient(int topColour, int bottomColour, BufferedImage toMake) {
        int rgb;
        rgb = topColour;
        int r1 = (rgb >> 16) & 0xFF;
        int g1 = (rgb >> 8) & 0xFF;
        int b1 = rgb & 0xFF;

        rgb = bottomColour;
        int r2 = (rgb >> 16) & 0xFF;
        int g2 = (rgb >> 8) & 0xFF;
        int b2 = rgb & 0xFF;

        // Integer step per row. With red going from 0 to 255 over 16 rows, the step is 15, so rows
        // get 0, 15, ..., 225 and the remainder is dropped. A darker bottom gives a negative step.
        int rstep = (r2 - r1) / imgHeight;
        int gstep = (g2 - g1) / imgHeight;
        int bstep = (b2 - b1) / imgHeight;

        newColourArray = new int[toMake.getWidth(null) * toMake.getHeight(null)];
        toMake.getRGB(0, 0, toMake.getWidth(null), toMake.getHeight(null), newColourArray, 0, toMake.getWidth(null));

        // New int arrays start at 0, so every pixel that is not opaque white comes out fully
        // transparent.
        int[][] image2d = new int[toMake.getWidth(null)][toMake.getHeight(null)];
        for (int y = 0; y < toMake.getHeight(null); y++) {
            for (int x = 0; x < toMake.getWidth(null); x++) {

                if (newColourArray[x + (y * toMake.getWidth(null))] == originalColour) {//so we check fpr the color
                    // Alpha is forced to 255, and the top byte of topColour is ignored.
                    image2d[x][y] = (255 << 24) | (r1 << 16) | (g1 << 8) | b1;//then change it
                }
            }//x

            // The colour advances once per row after the whole row has been coloured.
            r1 += rstep;
            g1 += gstep;
            b1 += bstep;
        }
        for (int y = 0; y < toMake.getHeight(null); y++) {
            for (int x = 0; x < toMake.getWidth(null); x++) {
                newColourArray[x + (y * toMake.getWidth(null))] = image2d[x][y];//then change it
            }
        }

        BufferedImage img = new BufferedImage(toMake.getWidth(null), toMake.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, toMake.getWidth(null), toMake.getHeight(null), newColourArray, 0, toMake.getWidth(null));
        return img;
    }

    /**
     * outlines the glyph with boldColour: transparent pixels next to a
     * coloured pixel get the bold colour
     */
    public BufferedImage makeBold(BufferedImage toMake, int colour, int boldColour) {
        //we need to create a new BufferedImage bigger than the pre-existing one
        BufferedImage temp = new BufferedImage(toMake.getWidth(null) + 2, toMake.getHeight(null) + 2, BufferedImage.TYPE_INT_ARGB);
        // The new canvas starts as all zero pixels, one pixel larger on each side.
        Graphics tempG = temp.getGraphics();

        // Only an opaque white glyph colour gets the red underlay.
        if (colour == (0xFFFFFFFF)) {
            tempG.setColor(new Color(255, 0, 0));//fill the new image with opaque red
            tempG.fillRect(0, 0, temp.getWidth(null), temp.getHeight(null));

        }
        // Drawing with a one-pixel offset leaves a border for the outline. Glyph pixels with alpha
        // 0 leave the canvas unchanged, so they become exact 0, which the neighbour tests below
        // look for.
        tempG.drawImage(toMake, 1, 1, null);

        newColourArray = new int[temp.getWidth(null) * temp.getHeight(null)];
        temp.getRGB(0, 0, temp.getWidth(null), temp.getHeight(null), newColourArray, 0, temp.getWidth(null));
        for (int i = 0; i < newColourArray.length; i++) {
            // Any opaque white left on the canvas is cleared to 0 and becomes a candidate for
            // outlining.
            if (newColourArray[i] == 0xFFFFFFFF) {//opaque white pixels
                newColourArray[i] = 0x0;//become fully transparent
            }
        }
        temp.setRGB(0, 0, temp.getWidth(null), temp.getHeight(null), newColourArray, 0, temp.getWidth(null));
        //and carry on with the bigger image
        toMake = temp;

        newColourArray = null;
        newColourArray = new int[toMake.getWidth(null) * toMake.getHeight(null)];
        toMake.getRGB(0, 0, toMake.getWidth(null), toMake.getHeight(null), newColourArray, 0, toMake.getWidth(null));

        // Copied into a column-major grid so neighbours can be addressed as [x][y].
        int[][] image2d = new int[toMake.getWidth(null)][toMake.getHeight(null)];
        for (int y = 0; y < toMake.getHeight(null); y++) {
            for (int x = 0; x < toMake.getWidth(null); x++) {
                image2d[x][y] = newColourArray[x + (y * toMake.getWidth(null))];
            }
        }
        // transparent pixels with a coloured neighbour to the right or below
        for (int y = 0; y < toMake.getHeight(null) - 1; y++) {
            // Pass 1 stops one short of the far edges so that x+1 and y+1 stay in range. The
            // neighbours it reads have not yet been changed in this pass.
            for (int x = 0; x < toMake.getWidth(null) - 1; x++) {

                if (image2d[x][y] == 0) {
                    if (image2d[x + 1][y] != 0) {
                        image2d[x][y] = boldColour;
                    }
                    if (image2d[x][y + 1] != 0) {
                        image2d[x][y] = boldColour;
                    }
                }
            }
        }
        // transparent pixels with a coloured neighbour to the left or above
        for (int y = toMake.getHeight(null) - 1; y > 0; y--) {
            // Pass 2 runs backwards and stops at 1 so that x-1 and y-1 stay in range. It also sees
            // outline pixels written by pass 1, so a pixel can be outlined because its left or
            // upper neighbour became outline.
            for (int x = toMake.getWidth(null) - 1; x > 0; x--) {

                if (image2d[x][y] == 0) {
                    if (image2d[x - 1][y] != 0) {
                        image2d[x][y] = boldColour;
                    }
                    if (image2d[x][y - 1] != 0) {
                        image2d[x][y] = boldColour;
                    }
                }
            }
        }
        for (int y = 0; y < toMake.getHeight(null); y++) {
            for (int x = 0; x < toMake.getWidth(null); x++) {
                newColourArray[x + (y * toMake.getWidth(null))] = image2d[x][y];
            }
        }

        BufferedImage img = new BufferedImage(toMake.getWidth(null), toMake.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, toMake.getWidth(null), toMake.getHeight(null), newColourArray, 0, toMake.getWidth(null));

        return img;
    }

    /**
     * Expects each channel in 0..255 and always sets alpha to 255; for example, getRGB(255, 0, 0)
     * gives 0xFFFF0000.
     */
    public static int getRGB(int r, int g, int b) {
        return (255 << 24) | (r << 16) | (g << 8) | b;//then make that argb
    }
}
