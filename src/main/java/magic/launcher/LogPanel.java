package magic.launcher;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Panel that paints an image, tiled, behind its children. A null image paints nothing.
 */
public class LogPanel extends javax.swing.JPanel {

    private Image backgroundImage = null;

    public final void setBackgroundImage(Image image) {
        backgroundImage = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage == null) return;
        int width = backgroundImage.getWidth(this);
        int height = backgroundImage.getHeight(this);
        // An image that is not loaded yet reports -1; it repaints this panel once it is.
        if (width <= 0 || height <= 0) return;
        for (int y = 0; y < getHeight(); y += height) {
            for (int x = 0; x < getWidth(); x += width) {
                g.drawImage(backgroundImage, x, y, this);
            }
        }
    }
}
