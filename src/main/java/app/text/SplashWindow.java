/*
 * Shows a borderless window holding an image loaded from a class resource, centred on screen.
 * fromResource builds the window and runs it on the Swing event thread through invokeAndWait,
 * where run waits for the image, sizes the window and shows it. A mouse click disposes it.
 */
package app.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class SplashWindow extends Window implements Runnable
{
    private Image image;

    private SplashWindow(Image image)
    {
        // A new, never-shown Frame serves as owner, because a Window needs one.
        super(new Frame());
        this.image = image;

        this.addMouseListener(new MouseAdapter()
        {
            private final SplashWindow splash=SplashWindow.this;

            public void mouseClicked(MouseEvent e)
            {
                splash.dispose();
            }
        });
    }

    private void showCentered()
    {
        try
        {
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            // Blocks until the image is loaded, so the sizes read below are known. An interrupt is
            // ignored.
            tracker.waitForID(0);
        }
        catch (InterruptedException ignore)
        {}

        // Adds one pixel on each side for the border. A 300x200 image gives a 302x202 window.
        int width = image.getWidth(this)+2;
        int height = image.getHeight(this)+2;

        this.setSize(width, height);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);

        this.show();
    }

    public void run()
    {
        showCentered();
    }

    public void paint(Graphics g)
    {
        // The image sits at (1,1), inside the one-pixel frame drawn around the whole window.
        g.drawImage(image, 1, 1, this);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0,0, this.getWidth()-1, this.getHeight()-1);
    }

    public static SplashWindow fromResource(String resource)
    {
        Image image = (new ImageIcon(SplashWindow.class.getResource(resource))).getImage();
        SplashWindow splash = new SplashWindow(image);
        try
        {
            // Any failure here is swallowed, and the splash is returned anyway.
            SwingUtilities.invokeAndWait(splash);
        }
        catch (Throwable ignore)
        {}
        return splash;
    }

}
