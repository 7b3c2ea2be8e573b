/*
 * Contract for loading an image by file name and converting images to BufferedImage.
 */
package jaltaro.engine;

import java.awt.Image;
import java.awt.image.BufferedImage;

public interface ImageLoader {

	public Image getImage(String filename);
	public BufferedImage toBufferedImage(Image image);

}
