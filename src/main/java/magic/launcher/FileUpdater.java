package magic.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Downloads each url to its file, making parent folders, then tells the listener once, on the
 * event thread. stop() ends the work before the next file.
 */
public final class FileUpdater implements Runnable {

    private final String[] urls;
    private final File[] files;
    private final UpdateListener listener;
    private volatile boolean stopped = false;

    public FileUpdater(String[] urls, File[] files, UpdateListener listener) {
        this.urls = urls;
        this.files = files;
        this.listener = listener;
    }

    public final void stop() {
        stopped = true;
    }

    @Override
    public final void run() {
        Throwable error = null;
        try {
            for (int i = 0; i < urls.length && !stopped; i++) {
                Dialogs.log("Downloading " + urls[i]);
                download(urls[i], files[i]);
            }
        } catch (Throwable t) {
            error = t;
        }
        final Throwable result = error;
        // Posted to the event thread, so a modal dialog opened after this thread started is up
        // before the listener hides it.
        SwingUtilities.invokeLater(() -> listener.onFinished(result));
    }

    private static void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(file)) {
            Dialogs.copy(input, output);
        } catch (IOException e) {
            // A partial file would pass for a present one.
            file.delete();
            throw e;
        }
    }
}
