/*
 * Checks VersionLoader, GameVersion and Library against version files written into a temporary
 * home. It covers listing and order, rules and native suffixes by operating system, the library
 * presence check and native extraction. The expected suffixes and paths assume a Linux host, and
 * the open-file check reads /proc.
 */
package magic.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import magic.launcher.version.GameVersion;
import magic.launcher.version.Library;
import magic.launcher.version.VersionLoader;

public class VersionTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static File data;

    @BeforeClass
    public static void setUp() throws Exception {
        data = TestFiles.home(folder);
        // There are three libraries: jinput has no rules, lwjgl-platform is allowed except on osx,
        // and the objc bridge only on osx, so Linux keeps two.
        TestFiles.version("1.5.2", "{'id':'1.5.2','time':'2013-04-25T17:45:00+02:00','releaseTime':'2013-04-18T17:36:46+02:00',"
                + "'libraries':[{'name':'net.java:jinput:2.0.5'},"
                + "{'name':'org.lwjgl:lwjgl-platform:2.9.0','natives':{'linux':'natives-linux','osx':'natives-osx'},"
                + "'rules':[{'action':'allow'},{'action':'disallow','os':{'name':'osx'}}]},"
                + "{'name':'ca.weblite:java-objc-bridge:1.0','rules':[{'action':'allow','os':{'name':'osx'}}]}]}");
        TestFiles.version("1.6.4", "{'id':'1.6.4','releaseTime':'2013-09-19T15:52:37+00:00','libraries':[]}");
        // Cut-off JSON that must be neither listed nor loaded.
        TestFiles.version("broken", "{'id':");
    }

    @Test
    public void loaderListsReadableVersionsNewestFirst() {
        List<String> ids = new ArrayList<String>();
        for (GameVersion version : VersionLoader.getAvailableVersions()) ids.add(version.getId());
        // Newest first by release time, so 1.6.4 (2013-09-19) comes before 1.5.2 (2013-04-18).
        // Classic is expected first without any file, and broken is left out.
        assertEquals("[Classic, 1.6.4, 1.5.2]", ids.toString());
        assertNull(VersionLoader.getVersion("broken"));
    }

    @Test
    public void rulesAndNativesFollowTheOperatingSystem() throws Exception {
        Library[] libraries = VersionLoader.getVersion("1.5.2").getLibraries();
        assertEquals(2, libraries.length);
        // jinput lists no natives, so its suffix is null.
        assertNull(libraries[0].getNativeSuffix());
        assertEquals("natives-linux", libraries[1].getNativeSuffix());
        // The local file follows group/artifact/version/artifact-version-suffix.jar under the data
        // folder's libraries.
        assertEquals(new File(data, "libraries/org/lwjgl/lwjgl-platform/2.9.0/lwjgl-platform-2.9.0-natives-linux.jar"),
                libraries[1].getLocalFile());
    }

    @Test
    public void librariesArePresentOnlyWhenEveryFileIs() throws Exception {
        GameVersion version = VersionLoader.getVersion("1.5.2");
        // One path per kept library, in the same order as the libraries.
        String[] paths = version.getLibraryPaths();
        assertFalse(version.isLibrariesPresent());
        // An empty zip is enough to make the file exist; the presence check needs both files.
        TestFiles.zip(new File(paths[0]));
        assertFalse(version.isLibrariesPresent());
        TestFiles.zip(new File(paths[1]));
        assertTrue(version.isLibrariesPresent());
        try {
            // "org.lwjgl:lwjgl" has no version part, and getLocalFile is expected to throw
            // IOException instead of building a path.
            new Library("org.lwjgl:lwjgl", null, "http://localhost/").getLocalFile();
            fail("a name without a version is refused");
        } catch (IOException expected) {
        }
    }

    @Test
    public void extractSkipsMetaInfAndRefusesEntriesOutsideTheFolder() throws Exception {
        // The constructor takes a name, a native suffix and a download URL; nothing is downloaded
        // here.
        Library library = new Library("org.test:natives:1.0", "natives-linux", "http://localhost/");
        File natives = new File(folder.getRoot(), "natives");
        TestFiles.zip(library.getLocalFile(), "META-INF/MANIFEST.MF", "a.so");
        library.extract(natives);
        assertArrayEquals(new String[] {"a.so"}, natives.list());
        // extract must close the jar both on success and when it refuses an entry.
        assertFalse("the jar is closed", isOpen(library.getLocalFile()));

        // Rewrites the jar with "../escaped.so", which resolves from natives to the temporary
        // root, outside the target folder.
        TestFiles.zip(library.getLocalFile(), "../escaped.so");
        try {
            library.extract(natives);
            fail("an entry outside the folder is refused");
        } catch (IOException expected) {
            // Nothing may be written outside the folder before the refusal.
            assertFalse(new File(folder.getRoot(), "escaped.so").exists());
            assertFalse("the jar is closed", isOpen(library.getLocalFile()));
        }
    }

    // whether this process holds the file open, from the links in /proc/self/fd (Linux)
    private static boolean isOpen(File file) throws IOException {
        // Each entry under /proc/self/fd is a link to an open file, and the canonical path
        // resolves that link to its target.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }
}
