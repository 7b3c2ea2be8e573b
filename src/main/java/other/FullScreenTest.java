/*
 * Runs the client applet full screen. The constructor shows a small window, and run, on its own
 * thread, puts the window into full-screen exclusive mode with a two-buffer strategy. It then
 * hands the display size, the strategy and the display mode to a new JaltaroApplet, adds it, and
 * starts it. The thread then spins while running is true.
 */
package other;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferStrategy;

import javax.swing.JFrame;

import jaltaro.client.JaltaroApplet;

public class FullScreenTest extends JFrame implements Runnable {

    private boolean running;
    GraphicsDevice device;

    public FullScreenTest() {
        setSize(100, 100);
        setVisible(true);
        running = true;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    }

    @Override
    public void run() {
        try {
            // Painting is left to the buffer strategy, so system repaint requests are ignored.
            setIgnoreRepaint(true);
            // The mode is read before the switch, and its width and height become the applet's
            // drawing size.
            DisplayMode displayMode = device.getDisplayMode();
            // Set full screen mode
            device.setFullScreenWindow(this);
            // Turn on double buffering
            createBufferStrategy(2);
            BufferStrategy strategy = getBufferStrategy();

            int w = displayMode.getWidth();
            int h = displayMode.getHeight();
            JaltaroApplet applet = new JaltaroApplet();
            applet.setWidthandHeight(w, h);// so the applet knows how big we want drawing to
            applet.setBufferStrategy(strategy);
            applet.setDisplayMode(displayMode);

            add(applet);// add the applet to the panel, this application

            applet.init();
            applet.start();

            // A busy loop that keeps this thread alive while the applet runs.
            while (running) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the loop ends or an exception has been printed.
        Console.print("do we clean up?");
    }

    public static void main(String[] argv) {
        FullScreenTest t = new FullScreenTest();
        Thread th = new Thread(t);
        th.start();
    }
}
