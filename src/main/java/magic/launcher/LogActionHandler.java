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
        Object source = e.getSource();
        if (source == window.getClearToolButton()) LogWindow.access$100(window, e);
        if (source == window.getXToolButton()) LogWindow.access$300(window, e);
        if (source == window.getCopyToolButton()) LogWindow.access$500(window, e);
        if (source == window.getSearchTextField()) LogWindow.access$700(window, e);
        if (source == window.getCloseToolButton()) LogWindow.access$900(window, e);
        if (source == window.getFindToolButton()) LogWindow.access$1100(window, e);
    }
}
