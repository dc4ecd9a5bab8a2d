package magic.launcher;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Static helpers shared by the launcher's parts.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * Prints the stack trace and shows the error in a modal ErrorDialog.
     */
    public static void showError(Component parent, Throwable throwable) {
        throwable.printStackTrace();
        ErrorDialog dialog = new ErrorDialog(JOptionPane.getFrameForComponent(parent), throwable);
        centerWindow(dialog, parent);
        dialog.setVisible(true);
    }

    /**
     * Loads an image from the class path of the given object's class, or returns null when there
     * is none.
     */
    public static Image loadImage(String name, Object owner) {
        URL url = owner.getClass().getClassLoader().getResource(name);
        return url == null ? null : new ImageIcon(url).getImage();
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * The game's data folder, made if missing: %APPDATA%\.minecraft on Windows,
     * ~/Library/Application Support/minecraft on macOS, ~/.minecraft elsewhere.
     */
    public static File getBaseDir() {
        String home = System.getProperty("user.home", ".");
        File dir;
        switch (getOperatingSystem()) {
            case WINDOWS:
                String appData = System.getenv("APPDATA");
                dir = new File(appData != null ? appData : home, ".minecraft");
                break;
            case MACOS:
                dir = new File(home, "Library/Application Support/minecraft");
                break;
            default:
                dir = new File(home, ".minecraft");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * The token at index, or the default when there are fewer tokens.
     */
    public static String getToken(String s, String delim, int index, String defaultValue) {
        String[] tokens = tokenize(s, delim);
        return index < tokens.length ? tokens[index] : defaultValue;
    }

    public static String[] tokenize(String s, String delim) {
        List<String> tokens = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(s, delim);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies the input to the output until the input ends. Neither stream is closed.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) >= 0) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Centres the window over the parent, or over the screen when the parent is null.
     */
    public static void centerWindow(Component window, Component parent) {
        ((Window) window).setLocationRelativeTo(parent);
    }

    public static OperatingSystem getOperatingSystem() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.contains("win")) return OperatingSystem.WINDOWS;
        if (name.contains("mac")) return OperatingSystem.MACOS;
        if (name.contains("linux") || name.contains("unix")) return OperatingSystem.LINUX;
        return OperatingSystem.UNKNOWN;
    }

    public static String getOsVersion() {
        return System.getProperty("os.version");
    }
}
