package jaltaro.client;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import other.Console;

import jaltaro.engine.ImageLoader;

/**
 * Loads images by their path from the classpath root, for the game and the editor.
 */
public class ResourceImageLoader implements ImageLoader {

	/**
	 * @param filename path from the classpath root, e.g. /fonts/bluefont.png
	 * @return the image, or null if there is none
	 */
	public Image getImage(String filename) {
		URL url = ResourceImageLoader.class.getResource(filename);
		if (url == null) {
			Console.print("no image: " + filename);
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			Console.print("can't read image " + filename + ": " + e);
			return null;
		}
	}

	/**
	 * Copies the image into a new ARGB image, transparent where the image is.
	 */
	public BufferedImage toBufferedImage(Image image) {
		if (image == null) {
			return null;
		}
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		buffered.getGraphics().drawImage(image, 0, 0, null);
		return buffered;
	}
}
