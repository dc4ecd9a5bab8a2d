package magic.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.rules.TemporaryFolder;

/**
 * Data folders, version files and zips for the tests.
 */
final class TestFiles {

    /** Points the data folder into the temporary folder and returns it. */
    static File home(TemporaryFolder folder) throws IOException {
        System.setProperty("user.home", folder.newFolder("home").getPath());
        return Dialogs.getBaseDir();
    }

    /** Writes <data>/versions/<id>/<id>.json; single quotes in the json stand for double ones. */
    static void version(String id, String json) throws IOException {
        File dir = new File(Dialogs.getBaseDir(), "versions/" + id);
        dir.mkdirs();
        Files.write(new File(dir, id + ".json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.US_ASCII));
    }

    /** Writes a zip with the named entries, each holding its own name. */
    static File zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes(StandardCharsets.US_ASCII));
            }
        }
        return file;
    }
}
