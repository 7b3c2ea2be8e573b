/*
 * A rectangular clickable area with up to three images: normal, hover and pressed. checkMouseOver
 * updates the hover flag from a mouse position and clears the pressed flag when the pointer is
 * outside. paint picks the image from those flags, so the caller is expected to update them before
 * painting. When an image is missing, paint falls back to the normal image, then to drawing the
 * name as text.
 */
package other;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 *
 * hotSpot
 */
public class HotSpot {

    public String name;
    private Image bgimage1;
    private Image bgimage2;
    private Image bgimage3;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean mouseOver;
    public boolean mousePressed;

    public HotSpot() {
    }

    /**
     * The argument is ignored and no field is set.
     */
    public HotSpot(String mesg1) {
    }

    public void setName(String str){
        this.name = str;
    }

    public void setSize(int x, int y){
        this.width = x;
        this.height = y;
    }

    public Point getSize(){
        Point pt = new Point(this.width, this.height);
        return pt;
    }

    public void setPosition(int x, int y){
        this.x = x;
        this.y = y;
    }

    public Point getPosition(){
        Point pt = new Point(this.x, this.y);
        return pt;
    }

    /**
     * State 1 is the normal image, 2 is hover and 3 is pressed. Any other value replaces the
     * normal image.
     */
    public void setImage(Image img, int state){
        switch (state){
            case 1: bgimage1 = img; break;
            case 2: bgimage2 = img; break;
            case 3: bgimage3 = img; break;
            default: bgimage1 = img; break;
        }
    }



    /**
     * Pressed takes priority over hover, and both fall back to the normal image when their own is
     * unset.
     */
    public void paint(Graphics g) {
        if (mousePressed) {
            if (bgimage3 != null) {
                g.drawImage(bgimage3, x, y, null);
            } else if (bgimage1 != null) {
                g.drawImage(bgimage1, x, y, null);
            } else if (name != null) {
                // The name is drawn at a fixed (0, 10), not at the hotspot's position.
                g.drawString(name, 0, 10);
            }
        } else if (mouseOver) {
            if (bgimage2 != null) {
                g.drawImage(bgimage2, x, y, null);
            } else if (bgimage1 != null) {
                g.drawImage(bgimage1, x, y, null);
            } else if (name != null) {
                g.drawString(name, 0, 10);
            }
        } else {
            if (bgimage1 != null) {
                g.drawImage(bgimage1, x, y, null);
            } else {
                if (name != null){
                    g.drawString(name, 0, 10);
                }else{
                    Console.print("hotspot has no image and no name!");
                }
            }
        }
    }

    public void setMousePressed() {
        this.mousePressed = true;
    }

    /**
     * Both edges are inclusive, so a spot at x=0 with width 10 reports a hit for mouseX from 0 to
     * 10, which is 11 pixels.
     */
    public boolean checkMouseOver(int mouseX, int mouseY) {
        boolean xHit = false;
        boolean yHit = false;
        if (mouseX >= x){
            if (mouseX <= x + width) {
                xHit = true;
            }
        }
        if (mouseY >= y)
            if (mouseY <= y + height) {
                yHit = true;
            }
        if (xHit && yHit) {
            mouseOver = true;
        } else {
            mouseOver = false;
            // Leaving the area cancels a press, so a press only counts while the pointer stays
            // inside.
            mousePressed = false;
        }
        return mouseOver;
    }

    /**
     * Swaps the normal and hover images, for example to show a toggled look.
     */
    public void swapImage(){
        Image temp = bgimage1;
        bgimage1 = bgimage2;
        bgimage2 = temp;
    }
}
