/*
 * Starts the program on the event thread: builds the log window, replaces standard out and error
 * with streams that pass through a TeeOutputStream given both the old stream and an OutputStream
 * that appends to the log's text area, then opens the mod manager in a frame whose closing exits
 * the program.
 */
package magic.launcher;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The start: the log window, which shows all that the program prints, and the mod manager.
 */
public final class Launcher {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            LogWindow logWindow = new LogWindow();
            JTextArea logArea = logWindow.getLogArea();
            OutputStream logStream = new OutputStream() {
                @Override
                public void write(int b) {
                    logArea.append(String.valueOf((char) b));
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    logArea.append(new String(b, off, len));
                }
            };
            // Autoflush is on, so each println reaches both targets at once rather than waiting in
            // the PrintStream.
            System.setOut(new PrintStream(new TeeOutputStream(System.out, logStream), true));
            System.setErr(new PrintStream(new TeeOutputStream(System.err, logStream), true));
            logWindow.setVisible(true);

            JFrame frame = new JFrame("Mod Manager");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new ModManagerPanel());
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
