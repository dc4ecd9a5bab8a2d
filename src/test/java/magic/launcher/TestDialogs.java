/*
 * Answers dialogs by polling. A Swing Timer fires on the event thread every 50 ms while the job
 * runs there through invokeAndWait, and a modal dialog runs its own event loop, so Timer events
 * keep arriving. Each tick scans all visible JDialogs and closes or answers them, taking answers
 * from the front of the list.
 */
package magic.launcher;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs code on the event thread and answers the modal dialogs it opens, in order: a String (null
 * cancels) for an input or choice, a Integer option for a yes/no question, a File[] (null cancels)
 * for a file chooser. Messages are closed and kept; so are the texts of error dialogs.
 */
final class TestDialogs {

    /**
     * Consumed from the front; once the list is empty, poll gives null, which cancels inputs and
     * file choosers.
     */
    final LinkedList<Object> answers = new LinkedList<Object>();
    final List<String> messages = new ArrayList<String>();
    final List<String> errors = new ArrayList<String>();

    /**
     * Stops the timer even when the job throws, so a failed test leaves no timer answering the
     * next test's dialogs.
     */
    static TestDialogs run(Runnable job, Object... answers) throws Exception {
        TestDialogs dialogs = new TestDialogs();
        dialogs.answers.addAll(Arrays.asList(answers));
        Timer timer = new Timer(50, e -> dialogs.answer());
        timer.start();
        try {
            edt(job);
        } finally {
            timer.stop();
        }
        return dialogs;
    }

    static void edt(Runnable job) throws Exception {
        try {
            SwingUtilities.invokeAndWait(job);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    private void answer() {
        for (Window window : Window.getWindows()) {
            if (!(window instanceof JDialog) || !window.isVisible()) continue;
            // Only the first child of the content pane is looked at, and an ErrorDialog is
            // expected to hold its text in a JTextArea there.
            Component content = ((JDialog) window).getContentPane().getComponent(0);
            if (window instanceof ErrorDialog) {
                errors.add(((JTextArea) content).getText());
                window.dispose();
            } else if (content instanceof JOptionPane) {
                JOptionPane pane = (JOptionPane) content;
                if (pane.getWantsInput()) {
                    Object answer = answers.poll();
                    if (answer != null) pane.setInputValue(answer);
                    // Setting the value closes the pane's dialog; a null answer sets no input
                    // value and picks CANCEL.
                    pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                } else if (pane.getOptionType() == JOptionPane.YES_NO_OPTION) {
                    pane.setValue(answers.poll());
                } else {
                    // Any other option pane is treated as a message: its text is kept and it is
                    // closed with OK.
                    messages.add(String.valueOf(pane.getMessage()));
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            } else if (content instanceof JFileChooser) {
                JFileChooser chooser = (JFileChooser) content;
                // A missing answer polls as null and cancels the chooser.
                File[] files = (File[]) answers.poll();
                if (files == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFiles(files);
                    chooser.approveSelection();
                }
            }
        }
    }
}
