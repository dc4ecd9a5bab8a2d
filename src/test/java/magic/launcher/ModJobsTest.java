/*
 * Drives ModManagerPanel's buttons and its three tables against real zip files in a temporary game
 * folder. Before each test a new panel gets a profile named "test" with no mods, selected in its
 * profile box. givenMods writes zips into the mods folder, sets them on the profile and clicks
 * Refresh. Buttons that ask the user for something are clicked through TestDialogs.run, with the
 * chosen files or typed text passed alongside the click.
 */
package magic.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import magic.launcher.version.LaunchConfig;
import magic.launcher.version.Mod;

public class ModJobsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    ModManagerPanel panel;
    LaunchConfig profile;
    /**
     * The mods subfolder is not created in newPanel; tests that need it create it by writing zips
     * or calling mkdirs.
     */
    File mods;

    @BeforeClass
    public static void setUp() throws Exception {
        TestFiles.home(folder);
    }

    @Before
    public void newPanel() throws Exception {
        File game = folder.newFolder();
        mods = new File(game, "mods");
        profile = new LaunchConfig("test", game, new Mod[0], false);
        TestDialogs.edt(() -> {
            panel = new ModManagerPanel();
            panel.getProfileBox().addItem(profile);
            panel.getProfileBox().setSelectedItem(profile);
        });
    }

    private Mod[] givenMods(String... names) throws Exception {
        Mod[] given = new Mod[names.length];
        // Each mod's zip holds one entry, A.class, and every mod starts active.
        for (int i = 0; i < names.length; i++) given[i] = new Mod(TestFiles.zip(new File(mods, names[i]), "A.class"), true);
        // The profile gets a copy of the array, so reordering the profile's mods leaves given in
        // its first order for the move test to compare against.
        profile.setMods(given.clone());
        TestDialogs.edt(panel.getRefreshButton()::doClick);
        return given;
    }

    private void selectRow(int row) throws Exception {
        TestDialogs.edt(() -> panel.getProfileTable().setRowSelectionInterval(row, row));
    }

    private static String status(Mod mod) {
        return mod.getStatus() == null ? "???" : mod.getStatus();
    }

    @Test
    public void addAppendsEachChosenFileAsActiveMod() throws Exception {
        Mod[] given = givenMods("first.zip");
        given[0].setActive(false);
        File a = new File(mods, "a.zip");
        File b = new File(mods, "b.zip");
        TestDialogs.run(panel.getAddButton()::doClick, (Object) new File[] {a, b});
        // The inactive first mod plus two added files make 3 profile mods, but only the two active
        // ones appear in the mod table.
        assertEquals(3, profile.getMods().length);
        assertEquals(a, profile.getMods()[1].getFile());
        assertEquals(b, profile.getMods()[2].getFile());
        assertTrue(profile.getMods()[1].isActive() && profile.getMods()[2].isActive());
        assertEquals(2, panel.getModTable().getRowCount());
    }

    @Test
    public void removeDropsSelectedModsButKeepsFiles() throws Exception {
        Mod[] given = givenMods("a.zip", "b.zip", "c.zip");
        // Rows 0 and 1 are removed, leaving only c.zip, and their files stay on disk.
        TestDialogs.edt(() -> panel.getProfileTable().setRowSelectionInterval(0, 1));
        TestDialogs.edt(panel.getRemoveButton()::doClick);
        assertArrayEquals(new Mod[] {given[2]}, profile.getMods());
        assertTrue(given[0].getFile().exists());
    }

    @Test
    public void editSetsRootPathAndDisabledClassesUnlessCancelled() throws Exception {
        Mod mod = givenMods("a.zip")[0];
        selectRow(0);
        // The typed "A, B" is split on the comma with the space trimmed, giving the classes A and
        // B.
        TestDialogs.run(panel.getEditButton()::doClick, "net/", "A, B");
        assertEquals("net/", mod.getRootPath());
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(mod.getDisabledClasses()));
        // A null answer to the second prompt cancels the whole edit, so the "other/" root path
        // typed first is not kept.
        TestDialogs.run(panel.getEditButton()::doClick, "other/", null);
        assertEquals("net/", mod.getRootPath());
    }

    @Test
    public void moveKeepsSelectionAndStopsAtTheEnds() throws Exception {
        Mod[] given = givenMods("a.zip", "b.zip", "c.zip");
        selectRow(1);
        // Row 1 moves up to 0 and the selection follows it; a second Move Up at the top changes
        // nothing.
        TestDialogs.edt(panel.getMoveUpButton()::doClick);
        assertArrayEquals(new Mod[] {given[1], given[0], given[2]}, profile.getMods());
        assertEquals(0, panel.getProfileTable().getSelectedRow());
        TestDialogs.edt(panel.getMoveUpButton()::doClick);
        assertArrayEquals(new Mod[] {given[1], given[0], given[2]}, profile.getMods());
        selectRow(2);
        // The last row cannot move down, so the order stays the same.
        TestDialogs.edt(panel.getMoveDownButton()::doClick);
        assertArrayEquals(new Mod[] {given[1], given[0], given[2]}, profile.getMods());
        selectRow(0);
        TestDialogs.edt(panel.getMoveDownButton()::doClick);
        assertArrayEquals(new Mod[] {given[0], given[1], given[2]}, profile.getMods());
        assertEquals(1, panel.getProfileTable().getSelectedRow());
    }

    @Test
    public void enableAndDisableAll() throws Exception {
        Mod[] given = givenMods("a.zip", "b.zip");
        // Disable All clears every active flag, and the mod table lists only active mods, so it
        // shows 0 rows.
        TestDialogs.edt(panel.getDisableAllButton()::doClick);
        assertFalse(given[0].isActive() || given[1].isActive());
        assertEquals(0, panel.getModTable().getRowCount());
        TestDialogs.edt(panel.getEnableAllButton()::doClick);
        assertTrue(given[0].isActive() && given[1].isActive());
        assertEquals(2, panel.getModTable().getRowCount());
    }

    @Test
    public void importAddsTheModsThatExportWrote() throws Exception {
        givenMods("a.zip");
        profile.getMods()[0].setRootPath("root");
        File file = new File(folder.getRoot(), "exported.profile");
        TestDialogs.run(panel.getExportButton()::doClick, (Object) new File[] {file});
        assertTrue(file.isFile());
        // Import appends the exported mods rather than replacing them, so the one mod appears
        // twice with the same file and root path.
        TestDialogs.run(panel.getImportButton()::doClick, (Object) new File[] {file});
        assertEquals(2, profile.getMods().length);
        assertEquals(profile.getMods()[0].getFile(), profile.getMods()[1].getFile());
        assertEquals("root", profile.getMods()[1].getRootPath());
    }

    @Test
    public void refreshListsModsFolderWithParkedFilesUnticked() throws Exception {
        TestFiles.zip(new File(mods, "a.zip"));
        // A name ending in "X" is a parked file: the list shows it without the X and unticked.
        TestFiles.zip(new File(mods, "b.zipX"));
        TestDialogs.edt(panel.getRefreshButton()::doClick);
        ModTable list = panel.getModListTable();
        assertEquals(2, list.getRowCount());
        assertEquals("a.zip", list.getValueAt(0, 1));
        assertEquals(true, list.getValueAt(0, 0));
        assertEquals("b.zip", list.getValueAt(1, 1));
        assertEquals(false, list.getValueAt(1, 0));
    }

    @Test
    public void openFolderMakesTheModsFolder() throws Exception {
        // Opening the folder creates the mods directory when it does not exist yet.
        TestDialogs.run(panel.getOpenFolderButton()::doClick);
        assertTrue(mods.isDirectory());
    }

    @Test
    public void checkCountsClassesSharedWithOtherActiveMods() throws Exception {
        Mod x = new Mod(TestFiles.zip(new File(mods, "x.zip"), "A.class", "B.class", "readme.txt"), true);
        Mod y = new Mod(TestFiles.zip(new File(mods, "y.zip"), "root/A.class", "root/B.class", "C.class"), true, "root", null);
        // z also holds B.class but is inactive, so it is not compared and its status stays null,
        // shown as "???".
        Mod z = new Mod(TestFiles.zip(new File(mods, "z.zip"), "B.class"), false);
        profile.setMods(new Mod[] {x, y, z});
        TestDialogs.edt(panel.getCheckButton()::doClick);
        // x and y share A and B (y's under its "root" path), giving 2 errors for each.
        assertEquals("2 errors", x.getStatus());
        assertEquals("2 errors", y.getStatus());
        assertEquals("???", panel.getProfileTable().getValueAt(2, 2));

        y.setDisabledClasses(new String[] {"A", "B"});
        TestDialogs.edt(panel.getCheckButton()::doClick);
        assertEquals("OK", x.getStatus());
        // With A and B disabled in y, x no longer clashes. C.class lies outside y's root path, so
        // y has nothing left and reports "no mods found".
        assertEquals("no mods found", y.getStatus());
    }

    @Test
    public void checkReportsMissingAndUnreadableFiles() throws Exception {
        File text = new File(mods, "text.zip");
        mods.mkdirs();
        Files.write(text.toPath(), "not a zip".getBytes("US-ASCII"));
        Mod missing = new Mod(new File(mods, "gone.zip"), true);
        Mod unreadable = new Mod(text, true);
        profile.setMods(new Mod[] {missing, unreadable});
        TestDialogs.edt(panel.getCheckButton()::doClick);
        assertEquals("file not found", missing.getStatus());
        // A file that is not a zip must give some error status, neither "OK" nor an unset "???".
        assertFalse(status(unreadable), status(unreadable).equals("OK") || status(unreadable).equals("???"));
    }

    @Test
    public void uninstallParksTheFileAndInstallRestoresIt() throws Exception {
        Mod mod = givenMods("a.zip")[0];
        File parked = new File(mods, "a.zipX");
        selectRow(0);
        // Uninstall renames a.zip to a.zipX, and the mod's current file follows the rename.
        TestDialogs.edt(panel.getUninstallButton()::doClick);
        assertTrue(parked.exists() && !mod.getFile().exists());
        assertEquals(parked, mod.getCurrentFile());
        assertEquals(false, panel.getModListTable().getValueAt(0, 0));
        selectRow(0);
        // Install renames the parked file back to its first name.
        TestDialogs.edt(panel.getInstallButton()::doClick);
        assertTrue(mod.getFile().exists() && !parked.exists());
    }

    @Test
    public void tickingARowUpdatesTheOtherTables() throws Exception {
        Mod[] given = givenMods("a.zip", "b.zip");
        // Unticking a row in the profile table deactivates that mod, which also drops it from the
        // mod table.
        TestDialogs.edt(() -> panel.getProfileTable().setValueAt(false, 0, 0));
        assertFalse(given[0].isActive());
        assertEquals(1, panel.getModTable().getRowCount());

        // With Show All selected, the mod table lists inactive mods too, so ticking there can
        // reactivate one.
        TestDialogs.edt(() -> panel.getShowAllBox().setSelected(true));
        assertEquals(2, panel.getModTable().getRowCount());
        TestDialogs.edt(() -> panel.getModTable().setValueAt(true, 0, 0));
        assertTrue(given[0].isActive());
        assertEquals(true, panel.getProfileTable().getValueAt(0, 0));

        // Unticking a row in the mod list parks the file as b.zipX. Ticking it again restores the
        // file and resets the mod's status to null.
        TestDialogs.edt(() -> panel.getModListTable().setValueAt(false, 1, 0));
        assertTrue(new File(mods, "b.zipX").exists());
        assertEquals(false, panel.getModListTable().getValueAt(1, 0));
        TestDialogs.edt(() -> panel.getModListTable().setValueAt(true, 1, 0));
        assertTrue(given[1].getFile().exists());
        assertNull(given[1].getStatus());
    }
}
