/*
 * Holds one game version's metadata and turns its library list into local paths, native extraction
 * and downloads. Path listing, presence checks and downloads all go through each Library's local
 * file, so they agree on where a jar lives. updateLibraries collects only the missing files and
 * builds a download URL for each. It then runs a FileUpdater on its own thread while a progress
 * dialog is shown, and afterwards stops, interrupts and joins that thread. Subclasses may override
 * the jar, library-path and natives-path lookups to use fixed paths instead.
 */
package magic.launcher.version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import magic.launcher.Dialogs;
import magic.launcher.FileUpdater;
import magic.launcher.ProgressDialog;

public class GameVersion {

    private File dir = null;
    private String id = null;
    private Date time = null;
    private Date releaseTime = null;
    private String type = null;
    private String arguments = null;
    private Library[] libraries = null;
    private String mainClass = null;

    public GameVersion(File dir, String id, Date time, Date releaseTime, String type, String arguments, Library[] libraries, String mainClass) {
        this.dir = dir;
        this.id = id;
        this.time = time;
        this.releaseTime = releaseTime;
        this.type = type;
        this.arguments = arguments;
        this.libraries = libraries;
        this.mainClass = mainClass;
    }

    public final String getId() {
        return id;
    }

    public final File getDir() {
        return dir;
    }

    private Date getTime() {
        return time;
    }

    public final Date getReleaseTime() {
        return releaseTime;
    }

    private String getType() {
        return type;
    }

    public final String getArguments() {
        return arguments;
    }

    public final Library[] getLibraries() {
        return libraries;
    }

    public final String getMainClass() {
        return mainClass;
    }

    public File getJarFile() {
        // The default jar sits in the version's own directory and is named after the id, e.g.
        // directory versions/foo with id foo gives versions/foo/foo.jar.
        return new File(dir, id + ".jar");
    }

    public String[] getLibraryPaths() throws IOException {
        List paths = new ArrayList();
        // A null library array yields an empty array rather than null; a malformed library name
        // makes getLocalFile throw IOException, which propagates to the caller.
        if (libraries != null) {
            for (int i = 0; i < libraries.length; i++) {
                Library library = libraries[i];
                paths.add(library.getLocalFile().getPath());
            }

        }
        return (String[]) paths.toArray(new String[paths.size()]);
    }

    public String getNativesPath() {
        // Null means this version has no fixed natives folder; ClassicVersion overrides this with
        // a relative path.
        return null;
    }

    // unpacks every native library into the given directory
    public final void extractNatives(File dir) throws IOException {
        // Only libraries that received a native suffix for the running OS are unpacked; with no
        // libraries nothing happens.
        if (libraries == null) {
            return;
        }
        for (int j = 0; j < libraries.length; j++) {
            Library library = libraries[j];
            if (library.getNativeSuffix() != null) {
                library.extract(dir);
            }
        }

    }

    public final boolean isLibrariesPresent() throws IOException {
        if (libraries == null) {
            // No libraries counts as present, which matches updateLibraries having nothing to
            // fetch.
            return true;
        }
        for (int i = 0; i < libraries.length; i++) {
            File file = libraries[i].getLocalFile();
            // Returns at the first missing file; an invalid library name throws IOException
            // instead of returning false.
            if (!file.exists())
                return false;
        }

        return true;
    }

    // downloads the missing library files while a progress dialog is shown
    public final void updateLibraries() throws IOException {
        if (libraries == null) {
            return;
        }
        List urls = new ArrayList();
        List files = new ArrayList();
        for (int i = 0; i < libraries.length; i++) {
            Library library = libraries[i];
            File file = library.getLocalFile();
            if (!file.exists()) {
                // The download URL is base url + group path/artifact/version/file, the file named
                // as the local one. For example, "org.lwjgl:lwjgl:2.9.0" gives
                // <url>org/lwjgl/lwjgl/2.9.0/lwjgl-2.9.0.jar, and with native suffix
                // "natives-linux" <url>org/lwjgl/lwjgl/2.9.0/lwjgl-2.9.0-natives-linux.jar.
                String groupPath = library.getGroupId().replace('.', '/');
                String artifactId = library.getArtifactId();
                String version = library.getVersion();
                String fileName = file.getName();
                urls.add(library.getUrl() + groupPath + "/" + artifactId + "/" + version + "/" + fileName);
                files.add(file);
            }
        }

        // When nothing is missing, neither the dialog nor the download thread is created.
        if (urls.size() <= 0) {
            return;
        }
        String urlsArray[] = (String[]) urls.toArray(new String[urls.size()]);
        File filesArray[] = (File[]) files.toArray(new File[files.size()]);
        ProgressDialog dialog = new ProgressDialog(null, "Updating libraries ...\n(this may take a while)", 2);
        Dialogs.centerWindow(dialog, null);
        // The listener hides the dialog and shows any error once the updater reports that it has
        // finished.
        LibraryUpdateListener listener = new LibraryUpdateListener(this, dialog);
        FileUpdater updater = new FileUpdater(urlsArray, filesArray, listener);
        Thread thread = new Thread(updater, "FileUpdater");
        thread.start();
        dialog.setVisible(true);
        try {
            // Stopping, interrupting and joining ensure the download thread has ended before this
            // method returns, even if the dialog closed before the updater finished.
            updater.stop();
            thread.interrupt();
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
