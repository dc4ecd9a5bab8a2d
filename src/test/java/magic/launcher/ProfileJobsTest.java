/*
 * Drives the profile buttons of ModManagerPanel the way a user would. TestDialogs answers every
 * modal dialog in order, and TestFiles points the data folder into a temporary home. One
 * class-wide setup writes version files and starts a local HTTP server that serves a natives jar,
 * so the update tests download from this machine. Each test gets a fresh panel built on the event
 * thread, then checks the selected LaunchConfig, the combo box names, the tables or the files
 * under the data folder. The native suffixes and paths assume a Linux host.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import magic.launcher.version.LaunchConfig;
import magic.launcher.version.Mod;

public class ProfileJobsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Data folder under the temporary home, shared by every test, so anything one test saves there
     * stays on disk for the tests that run after it.
     */
    static File data;
    static HttpServer server;
    /**
     * Rebuilt before each test by newPanel, and once more mid-test to read saved profiles back
     * from disk.
     */
    ModManagerPanel panel;

    @BeforeClass
    public static void setUp() throws Exception {
        data = TestFiles.home(folder);
        File served = folder.newFolder("served");
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the served folder, so a library URL of base plus
            // its Maven path finds the jar written below.
            File file = new File(served, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file answers 404, and a length of -1 tells the server there is no body; an
            // existing but empty file would also get -1, with status 200.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Stored at group/artifact/version/artifact-version-classifier.jar, the path the update is
        // expected to request; the MANIFEST entry lets the test check that META-INF is not
        // extracted.
        TestFiles.zip(new File(served, "org/lwjgl/lwjgl-platform/2.9.0/lwjgl-platform-2.9.0-natives-linux.jar"),
                "META-INF/MANIFEST.MF", "liblwjgl.so");
        // TestFiles.version turns the single quotes into double ones; each library's 'url' is the
        // local server, and only the linux native is listed.
        TestFiles.version("1.5.2", "{'id':'1.5.2','libraries':[{'name':'org.lwjgl:lwjgl-platform:2.9.0',"
                + "'natives':{'linux':'natives-linux'},'url':'" + url + "'}]}");
        // Nothing is served for lwjgl 9.9, so its download gets a 404 and the update must fail.
        TestFiles.version("1.6", "{'id':'1.6','libraries':[{'name':'org.lwjgl:lwjgl:9.9','url':'" + url + "'}]}");
    }

    @AfterClass
    public static void tearDown() {
        // With zero delay the server stops at once, without waiting for exchanges still in
        // progress.
        server.stop(0);
    }

    @Before
    public void newPanel() throws Exception {
        // Built through invokeAndWait so the Swing components are created on the event thread.
        TestDialogs.edt(() -> panel = new ModManagerPanel());
    }

    /**
     * The selection in the profile box is the profile that the buttons act on.
     */
    private LaunchConfig profile() {
        return (LaunchConfig) panel.getProfileBox().getSelectedItem();
    }

    private LaunchConfig newProfile(String name, String version) throws Exception {
        // The answers go to the dialogs in the order they open, first the name input and then the
        // version choice; the new profile is expected to become the selection.
        TestDialogs.run(panel.getNewProfileButton()::doClick, name, version);
        return profile();
    }

    private String[] names() {
        String[] names = new String[panel.getProfileBox().getItemCount()];
        for (int i = 0; i < names.length; i++) names[i] = panel.getProfileBox().getItemAt(i).getName();
        return names;
    }

    @Test
    public void newProfileRefusesEmptyNameThenTakesNameAndVersion() throws Exception {
        int count = panel.getProfileBox().getItemCount();
        // A name of only a blank counts as empty. With a single answer, any later input would get
        // null and be cancelled, so the count check shows that no profile was added.
        TestDialogs dialogs = TestDialogs.run(panel.getNewProfileButton()::doClick, " ");
        assertEquals(Arrays.asList("The name must not be empty."), dialogs.messages);
        assertEquals(count, panel.getProfileBox().getItemCount());

        LaunchConfig profile = newProfile("fresh", "1.5.2");
        assertEquals("fresh", profile.getName());
        assertEquals("1.5.2", profile.getGameVersion().getId());
        // A new profile's game folder defaults to the data folder.
        assertEquals(data, profile.getGameDir());
        assertEquals(0, profile.getMods().length);
    }

    @Test
    public void renameRefusesEmptyName() throws Exception {
        // Classic is listed by the loader although no version file is written for it, so it needs
        // no setup.
        LaunchConfig profile = newProfile("before", "Classic");
        // An empty answer is still sent with OK, so the name stays unchanged because the panel
        // refuses it, not because the dialog was cancelled.
        TestDialogs.run(panel.getRenameButton()::doClick, "");
        assertEquals("before", profile.getName());
        TestDialogs.run(panel.getRenameButton()::doClick, "after");
        assertEquals("after", profile.getName());
    }

    @Test
    public void deleteOnlyAfterYes() throws Exception {
        LaunchConfig profile = newProfile("doomed", "Classic");
        // Integer answers go to yes/no questions as the chosen option.
        TestDialogs.run(panel.getDeleteProfileButton()::doClick, JOptionPane.NO_OPTION);
        assertTrue(Arrays.asList(names()).contains("doomed"));
        TestDialogs.run(panel.getDeleteProfileButton()::doClick, JOptionPane.YES_OPTION);
        assertFalse(Arrays.asList(names()).contains("doomed"));
        // After the deletion the box selects some other profile.
        assertNotSame(profile, profile());
    }

    @Test
    public void copyIsABuiltCopyUnderTheNewName() throws Exception {
        LaunchConfig original = newProfile("original", "1.5.2");
        // The Mod takes a file, an active flag, a root path and disabled class names, so the copy
        // can be compared field by field.
        original.setMods(new Mod[] {new Mod(new File("a.zip"), true, "root", new String[] {"A", "B"})});
        TestDialogs.run(panel.getCopyProfileButton()::doClick, "copy");
        LaunchConfig copy = profile();
        assertEquals("copy", copy.getName());
        assertEquals("original", original.getName());
        assertEquals("1.5.2", copy.getGameVersion().getId());
        Mod mod = copy.getMods()[0];
        // The copy must hold new Mod objects with equal fields, not share the original's objects.
        assertNotSame(original.getMods()[0], mod);
        assertEquals(new File("a.zip"), mod.getFile());
        assertTrue(mod.isActive());
        assertEquals("root", mod.getRootPath());
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(mod.getDisabledClasses()));
    }

    @Test
    public void saveWritesEveryProfileAndReloadDropsChanges() throws Exception {
        LaunchConfig profile = newProfile("saved", "1.5.2");
        profile.setMods(new Mod[] {new Mod(new File("m.zip"), false)});
        // With no answers, any message is closed and any input is cancelled.
        TestDialogs.run(panel.getSaveButton()::doClick);
        assertTrue(new File(data, "profiles/saved.profile").isFile());

        TestDialogs.run(panel.getRenameButton()::doClick, "renamed");
        TestDialogs.run(panel.getSaveButton()::doClick);
        // Saving after a rename removes the file under the old name, so only the current names are
        // on disk.
        assertFalse(new File(data, "profiles/saved.profile").exists());
        assertTrue(new File(data, "profiles/renamed.profile").isFile());

        TestDialogs.run(panel.getRenameButton()::doClick, "unsaved");
        // Reload rereads the saved files, which drops the unsaved rename to "unsaved".
        TestDialogs.run(panel.getReloadButton()::doClick);
        assertTrue(Arrays.asList(names()).contains("renamed"));
        assertFalse(Arrays.asList(names()).contains("unsaved"));

        // A new panel can only load from disk, so this shows that the rename and the inactive mod
        // were written.
        newPanel();
        assertTrue(Arrays.asList(names()).contains("renamed"));
        LaunchConfig restored = panel.getProfileBox().getItemAt(Arrays.asList(names()).indexOf("renamed"));
        assertEquals("1.5.2", restored.getGameVersion().getId());
        assertEquals(new File("m.zip"), restored.getMods()[0].getFile());
        assertFalse(restored.getMods()[0].isActive());
    }

    @Test
    public void choosingAProfileShowsItsMods() throws Exception {
        LaunchConfig first = newProfile("first", "Classic");
        first.setMods(new Mod[] {new Mod(new File("one.zip"), true)});
        newProfile("second", "Classic");
        // "second" is now selected and has no mods, so the profile table stays empty until "first"
        // is chosen.
        assertEquals(0, panel.getProfileTable().getRowCount());
        TestDialogs.edt(() -> panel.getProfileBox().setSelectedItem(first));
        // Column 1 holds the mod file name, and choosing a profile fills both the profile table
        // and the mod table.
        assertEquals("one.zip", panel.getProfileTable().getValueAt(0, 1));
        assertEquals("one.zip", panel.getModTable().getValueAt(0, 1));
    }

    @Test
    public void browseSetsGameFolder() throws Exception {
        LaunchConfig profile = newProfile("browsed", "Classic");
        File dir = folder.newFolder("game");
        // The cast makes the File[] a single answer. Passed bare, it would become the varargs
        // array itself, and the chooser would be sent the File alone.
        TestDialogs.run(panel.getBrowseButton()::doClick, (Object) new File[] {dir});
        assertEquals(dir, profile.getGameDir());
    }

    @Test
    public void updateDownloadsMissingLibrariesAndExtractsNatives() throws Exception {
        newProfile("updated", "1.5.2");
        // The update reports through a message dialog, which TestDialogs closes and records.
        TestDialogs dialogs = TestDialogs.run(panel.getUpdateButton()::doClick);
        assertEquals(Arrays.asList("Version 1.5.2 is up to date."), dialogs.messages);
        // The jar is expected under libraries at the same Maven path, and its non-META-INF entries
        // under versions/1.5.2/natives.
        assertTrue(new File(data, "libraries/org/lwjgl/lwjgl-platform/2.9.0/lwjgl-platform-2.9.0-natives-linux.jar").isFile());
        assertTrue(new File(data, "versions/1.5.2/natives/liblwjgl.so").isFile());
        assertFalse(new File(data, "versions/1.5.2/natives/META-INF").exists());
    }

    @Test
    public void updateShowsTheErrorWhenADownloadFails() throws Exception {
        newProfile("broken", "1.6");
        TestDialogs dialogs = TestDialogs.run(panel.getUpdateButton()::doClick);
        assertEquals(1, dialogs.errors.size());
        // The error text is also the assertion message and must name the missing jar; nothing may
        // be left at its local path.
        assertTrue(dialogs.errors.get(0), dialogs.errors.get(0).contains("lwjgl-9.9.jar"));
        assertFalse(new File(data, "libraries/org/lwjgl/lwjgl/9.9/lwjgl-9.9.jar").exists());
    }
}
