/*
 * Starts the whole launcher with System.out captured in a buffer, then prints a line. It then
 * scans every open frame for a visible LogWindow and a visible "Mod Manager" frame whose first
 * content component is a ModManagerPanel.
 */
package magic.launcher;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsBothWindowsAndTheLogGetsAllOutput() throws Exception {
        TestFiles.home(folder);
        PrintStream console = System.out;
        ByteArrayOutputStream consoleBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(consoleBytes, true));
        try {
            Launcher.main(new String[0]);
            TestDialogs.edt(() -> { });
            System.out.println("to the log");
        } finally {
            // Restoring the console in finally keeps later tests printing to the real stream even
            // if main throws.
            System.setOut(console);
        }
        LogWindow log = null;
        boolean managerShown = false;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof LogWindow && frame.isVisible()) log = (LogWindow) frame;
            if (frame.getTitle().equals("Mod Manager") && frame.isVisible()) {
                managerShown = ((JFrame) frame).getContentPane().getComponent(0) instanceof ModManagerPanel;
            }
        }
        // If no visible LogWindow was found, log is still null and this line fails with a
        // NullPointerException rather than an assertion.
        assertTrue(log.getLogArea().getText().contains("to the log"));
        // The text must reach the captured stream as well as the log area, so output is copied
        // into the log, not only diverted to it.
        assertTrue(consoleBytes.toString().contains("to the log"));
        assertTrue(managerShown);
    }
}
