/*
 * Sends action events from the log window's buttons and search field to LogWindow's static
 * handlers, matching the event source by identity against each control the window's getters
 * return.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The one listener of the log window's controls. It routes each event by its source.
 */
final class LogActionHandler implements ActionListener {

    private final LogWindow window;

    LogActionHandler(LogWindow window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A source equal to none of the controls does nothing.
        Object source = e.getSource();
        if (source == window.getClearToolButton()) LogWindow.clearPressed(window, e);
        if (source == window.getXToolButton()) LogWindow.xPressed(window, e);
        if (source == window.getCopyToolButton()) LogWindow.copyPressed(window, e);
        if (source == window.getSearchTextField()) LogWindow.searchEntered(window, e);
        if (source == window.getCloseToolButton()) LogWindow.closePressed(window, e);
        if (source == window.getFindToolButton()) LogWindow.findPressed(window, e);
    }
}
