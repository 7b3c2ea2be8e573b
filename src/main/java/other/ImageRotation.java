package other;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Paints an image turned about its centre, in an area of the image's own size.
 */
public class ImageRotation extends JComponent {

	private Image image;
	private double degrees = 0;

	public ImageRotation(Image image) {
		this.image = image;
	}

	/**
	 * turns the image further by the given degrees, clockwise on the screen
	 */
	public void rotate(float degrees) {
		this.degrees += degrees;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Dimension size = getPreferredSize();
		g2d.rotate(Math.toRadians(degrees), size.width / 2.0, size.height / 2.0);
		g2d.drawImage(image, 0, 0, null);
	}
}
