package magic.launcher;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Caret of the log. The selection stays visible while the log does not have the focus, so a match
 * that Find selects shows while the focus is in the search field.
 */
final class LogCaretHandler extends DefaultCaret {

    LogCaretHandler(LogWindow window) {
    }

    @Override
    public final void install(JTextComponent component) {
        super.install(component);
        setSelectionVisible(true);
    }

    @Override
    public final void focusLost(FocusEvent e) {
        super.focusLost(e);
        setSelectionVisible(true);
    }
}
