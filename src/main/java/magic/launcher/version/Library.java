/*
 * Represents one library by a group:artifact:version name plus an optional native suffix and a
 * base download URL. The name is split into its three parts to build the local path under the base
 * directory's libraries folder, and GameVersion uses the same parts for the remote path. extract
 * copies a library jar's contents, minus META-INF, into a target directory. It rejects entries
 * that would resolve outside that directory and skips files whose size already matches.
 */
package magic.launcher.version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import magic.launcher.Dialogs;

public final class Library {

    private String name = null;
    private String nativeSuffix = null;
    private String url = null;

    public Library(String name, String nativeSuffix, String url) {
        this.name = name;
        this.nativeSuffix = nativeSuffix;
        this.url = url;
    }

    private String getName() {
        return name;
    }

    public final String getNativeSuffix() {
        return nativeSuffix;
    }

    public final String getUrl() {
        return url;
    }

    public final String getGroupId() {
        return Dialogs.getToken(name, ":", 0, "");
    }

    public final String getArtifactId() {
        return Dialogs.getToken(name, ":", 1, "");
    }

    public final String getVersion() {
        return Dialogs.getToken(name, ":", 2, "");
    }

    /**
     * Unlike getLocalFile, getFileName and getPath leave out the native suffix, so a native
     * library's stored file name differs from what these return.
     */
    public final String getFileName() {
        return getArtifactId() + "-" + getVersion() + ".jar";
    }

    public final String getPath() {
        String groupPath = getGroupId().replace('.', '/');
        String artifactId = getArtifactId();
        String version = getVersion();
        String fileName = getFileName();
        return "libraries/" + groupPath + "/" + artifactId + "/" + version + "/" + fileName;
    }

    // name is expected as group:artifact:version
    public final File getLocalFile()
            throws IOException {
        String parts[];
        // A name that does not split into exactly three parts throws IOException, which reaches
        // every caller of getLocalFile.
        if ((parts = Dialogs.tokenize(name, ":")).length != 3) {
            throw new IOException("Invalid library name: " + name);
        }
        String groupId = parts[0];
        String artifactId = parts[1];
        String version = parts[2];
        String groupPath = groupId.replace('.', '/');
        String suffix = "";
        if (nativeSuffix != null) {
            suffix = "-" + nativeSuffix;
        }
        // Example: a.b:c:1.0 with suffix natives-windows resolves to
        // libraries/a/b/c/1.0/c-1.0-natives-windows.jar under the base directory.
        return new File(Dialogs.getBaseDir(), "libraries/" + groupPath + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version + suffix + ".jar");
    }

    public final void extract(File dir)
            throws IOException {
        File file;
        // A missing, non-regular or unreadable file is logged and skipped rather than thrown, so
        // extractNatives carries on with the next library.
        if (!(file = getLocalFile()).exists()) {
            Dialogs.log("Library file not found: " + file.getAbsolutePath());
            return;
        }
        if (!file.isFile()) {
            Dialogs.log("Library is not a file: " + file.getAbsolutePath());
            return;
        }
        if (!file.canRead()) {
            Dialogs.log("Error reading library file: " + file.getAbsolutePath());
            return;
        } else {
            copyJar(file, dir);
            return;
        }
    }

    // unpacks all entries except META-INF, skipping files of the same size
    private static void copyJar(File jarFile, File dir)
            throws IOException {
        // The target is canonicalized and given a trailing separator so the prefix test below
        // cannot match a sibling directory with a longer name, such as natives2 against natives.
        dir.mkdirs();
        String basePath = dir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        JarFile jar = new JarFile(jarFile);
        try {
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry;
                // Entries under META-INF, such as the manifest and signature files, are not
                // copied.
                if (!(entry = (JarEntry) entries.nextElement()).getName().startsWith("META-INF")) {
                    File file = new File(dir + File.separator + entry.getName());
                    String filePath = file.getCanonicalPath();
                    // An entry whose canonical path leaves the target directory, for example one
                    // named ../x, aborts the whole extraction with an IOException.
                    if (!filePath.startsWith(basePath) && !(filePath + File.separator).equals(basePath)) {
                        throw new IOException("Invalid entry name: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdir();
                    } else {
                        if (file.exists()) {
                            // An existing file of the same size is taken as already extracted; a
                            // different size deletes and rewrites it. An entry of unknown size
                            // (-1) never matches and is always rewritten.
                            if (entry.getSize() == file.length()) {
                                continue;
                            }
                            file.delete();
                        }
                        InputStream input = jar.getInputStream(entry);
                        FileOutputStream output = new FileOutputStream(file);
                        try {
                            Dialogs.copy(input, output);
                        } finally {
                            output.close();
                            input.close();
                        }
                    }
                }
            }
        } finally {
            // The jar is closed even when an entry is rejected or a copy fails.
            jar.close();
        }
    }

    public final String toString() {
        return "name: " + name + ", nativeSuffix: " + nativeSuffix;
    }
}
