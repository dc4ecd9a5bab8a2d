package magic.launcher;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Modal dialog with a message, line by line, above a running progress bar. Closing it by hand
 * hides it, which lets its opener stop the work.
 */
public class ProgressDialog extends JDialog {

    /**
     * @param rows how many lines of the message show
     */
    public ProgressDialog(Frame owner, String message, int rows) {
        super(owner, "Please wait", true);
        JTextArea text = new JTextArea(message, rows, 30);
        text.setEditable(false);
        text.setOpaque(false);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(text, BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
        pack();
    }
}
