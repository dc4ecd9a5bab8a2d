package magic.launcher;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Dragging the component this listens to moves the window that holds it.
 */
final class MouseDragListener extends MouseAdapter {

    private Point pressPoint = null;

    @Override
    public final void mousePressed(MouseEvent e) {
        pressPoint = e.getPoint();
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        Window window = SwingUtilities.getWindowAncestor(e.getComponent());
        if (window == null || pressPoint == null) return;
        // The component moves with the window, so the press point stays under the mouse.
        window.setLocation(window.getX() + e.getX() - pressPoint.x, window.getY() + e.getY() - pressPoint.y);
    }
}
