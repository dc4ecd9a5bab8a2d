/*
 * Lets the user keep profiles of mods as LaunchConfig items in a combo box, edit and check their
 * mods, park files in the mods folder, and save or reload the profiles through ConfigModel with
 * ConfigSerializer and ConfigDeserializer. The static ...Pressed and ...Changed methods at the end
 * each take the panel and an event and run one job through runJob, so any throwable becomes an
 * error dialog instead of leaving the listener. Nearly every job ends in showProfile, which
 * rebuilds all three tables and the info line from the selected profile and a fresh scan of its
 * mods folder. The profile objects, not the tables, therefore hold the state; a change that is not
 * in the profile is lost at the next redraw.
 */
package magic.launcher;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import magic.launcher.model.ConfigModel;
import magic.launcher.version.ConfigDeserializer;
import magic.launcher.version.ConfigSerializer;
import magic.launcher.version.GameVersion;
import magic.launcher.version.LaunchConfig;
import magic.launcher.version.Mod;
import magic.launcher.version.VersionLoader;

/**
 * Mod manager: profiles of mods, saved one file each in the data folder's profiles folder, and
 * three tables: the selected profile's mods, the mods it will load, and the files in its mods
 * folder. Each child component is built by its getter on first call and cached in a field.
 */
public final class ModManagerPanel extends javax.swing.JPanel {

    /** Registered on every button and on both boxes. */
    private ActionDispatcher dispatcher = new ActionDispatcher(this);

    /**
     * Each stays null until its getter builds it, and stays null if building failed, so reading a
     * field directly can give null.
     */
    private javax.swing.JPanel profilePanel = null;
    private javax.swing.JPanel buttonPanel = null;
    private javax.swing.JTabbedPane tabbedPane = null;
    private javax.swing.JLabel infoLabel = null;
    private javax.swing.JComboBox<LaunchConfig> profileBox = null;
    private javax.swing.JCheckBox showAllBox = null;
    private ModTable profileTable = null;
    private ModTable modTable = null;
    private ModTable modListTable = null;

    /**
     * All twenty-two are built through createButton when the constructor's panel getters add them
     * to the profile row or the side grid.
     */
    private ToolButton addButton = null;
    private ToolButton removeButton = null;
    private ToolButton editButton = null;
    private ToolButton moveUpButton = null;
    private ToolButton moveDownButton = null;
    private ToolButton enableAllButton = null;
    private ToolButton disableAllButton = null;
    private ToolButton importButton = null;
    private ToolButton exportButton = null;
    private ToolButton refreshButton = null;
    private ToolButton openFolderButton = null;
    private ToolButton checkButton = null;
    private ToolButton newProfileButton = null;
    private ToolButton renameButton = null;
    private ToolButton deleteProfileButton = null;
    private ToolButton copyProfileButton = null;
    private ToolButton installButton = null;
    private ToolButton uninstallButton = null;
    private ToolButton saveButton = null;
    private ToolButton reloadButton = null;
    private ToolButton updateButton = null;
    private ToolButton browseButton = null;

    /** A job of this panel; its failure is shown in an error dialog. */
    private interface Job {
        /**
         * Unlike Runnable it may throw checked exceptions, so methods such as loadProfiles that
         * throw IOException fit as method references.
         */
        void run() throws Exception;
    }

    /**
     * Builds the layout, hooks the three table models' listeners, then loads the saved profiles; a
     * failure while building is shown but does not stop the load, which runs outside the try.
     */
    public ModManagerPanel() {
        try {
            setName("ModManagerPanel");
            setLayout(new java.awt.BorderLayout(5, 5));
            add(getProfilePanel(), java.awt.BorderLayout.NORTH);
            add(getTabbedPane(), java.awt.BorderLayout.CENTER);
            add(getButtonPanel(), java.awt.BorderLayout.EAST);
            // The tables already exist here because getTabbedPane built them; if a table getter
            // had returned null, this line throws and the catch below shows it.
            getProfileTable().getModel().addTableModelListener(new ProfileTableListener(this));
            getModTable().getModel().addTableModelListener(new ModTableListener(this));
            getModListTable().getModel().addTableModelListener(new ModListListener(this));
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
        // With no profiles folder yet, the box stays empty and every profile action returns early.
        runJob(this::loadProfiles);
    }

    private javax.swing.JPanel getProfilePanel() {
        if (profilePanel == null) {
            try {
                // Two rows: the profile controls, then the info label that showProfile fills.
                profilePanel = new javax.swing.JPanel(new java.awt.GridLayout(2, 1));
                profilePanel.setName("PanelProfile");
                javax.swing.JPanel row = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
                row.add(new javax.swing.JLabel("Profile:"));
                row.add(getProfileBox());
                row.add(getNewProfileButton());
                row.add(getRenameButton());
                row.add(getDeleteProfileButton());
                row.add(getCopyProfileButton());
                row.add(getSaveButton());
                row.add(getReloadButton());
                row.add(getBrowseButton());
                row.add(getUpdateButton());
                profilePanel.add(row);
                profilePanel.add(getInfoLabel());
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return profilePanel;
    }

    private javax.swing.JPanel getButtonPanel() {
        if (buttonPanel == null) {
            try {
                // The grid sits at the top of a border layout, so the buttons keep their height.
                javax.swing.JPanel grid = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 2, 2));
                // This order is the top-to-bottom order on screen.
                ToolButton[] buttons = {getAddButton(), getRemoveButton(), getEditButton(), getMoveUpButton(),
                    getMoveDownButton(), getEnableAllButton(), getDisableAllButton(), getInstallButton(),
                    getUninstallButton(), getCheckButton(), getImportButton(), getExportButton(),
                    getRefreshButton(), getOpenFolderButton()};
                for (ToolButton button : buttons) {
                    grid.add(button);
                }
                buttonPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
                buttonPanel.setName("PanelButtons");
                buttonPanel.add(grid, java.awt.BorderLayout.NORTH);
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return buttonPanel;
    }

    private javax.swing.JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            try {
                tabbedPane = new javax.swing.JTabbedPane();
                tabbedPane.setName("TabbedPane");
                // Launcher packs its frame around this panel, so this size sets the window's
                // starting size.
                tabbedPane.setPreferredSize(new java.awt.Dimension(560, 380));
                tabbedPane.addTab("Profile", new javax.swing.JScrollPane(getProfileTable()));
                javax.swing.JPanel modPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
                modPanel.add(new javax.swing.JScrollPane(getModTable()), java.awt.BorderLayout.CENTER);
                // showProfile reads this box to choose between all the profile's mods and only the
                // active ones for the Load order table.
                modPanel.add(getShowAllBox(), java.awt.BorderLayout.SOUTH);
                tabbedPane.addTab("Load order", modPanel);
                tabbedPane.addTab("Mods folder", new javax.swing.JScrollPane(getModListTable()));
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return tabbedPane;
    }

    private javax.swing.JLabel getInfoLabel() {
        if (infoLabel == null) {
            try {
                infoLabel = new javax.swing.JLabel();
                infoLabel.setName("LabelInfo");
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return infoLabel;
    }

    final javax.swing.JComboBox<LaunchConfig> getProfileBox() {
        if (profileBox == null) {
            try {
                profileBox = new javax.swing.JComboBox<LaunchConfig>();
                profileBox.setName("BoxProfile");
                // The prototype fixes the box width by this text instead of measuring every
                // profile; it is never added as an item.
                profileBox.setPrototypeDisplayValue(new LaunchConfig("a profile name", null, null, false));
                DefaultListCellRenderer renderer = new DefaultListCellRenderer();
                // Only the profile's name is rendered; the null value an empty box passes becomes
                // an empty string.
                profileBox.setRenderer((list, value, index, selected, focus) -> renderer.getListCellRendererComponent(
                        list, value == null ? "" : value.getName(), index, selected, focus));
                profileBox.addItemListener(dispatcher);
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return profileBox;
    }

    final javax.swing.JCheckBox getShowAllBox() {
        if (showAllBox == null) {
            try {
                showAllBox = new javax.swing.JCheckBox("Show all");
                showAllBox.setName("BoxShowAll");
                showAllBox.addItemListener(dispatcher);
            } catch (java.lang.Throwable e) {
                Dialogs.showError(this, e);
            }
        }
        return showAllBox;
    }

    final ModTable getProfileTable() {
        // createTable returns null on failure, which leaves the field null, so the next call tries
        // to build again.
        if (profileTable == null) profileTable = createTable("TableProfile");
        return profileTable;
    }

    final ModTable getModTable() {
        if (modTable == null) modTable = createTable("TableMods");
        return modTable;
    }

    final ModTable getModListTable() {
        if (modListTable == null) modListTable = createTable("TableModList");
        return modListTable;
    }

    private ModTable createTable(String name) {
        ModTable table = null;
        try {
            table = new ModTable();
            table.setName(name);
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
        return table;
    }

    final ToolButton getAddButton() {
        if (addButton == null) addButton = createButton("ButtonAdd", "Add");
        return addButton;
    }

    final ToolButton getRemoveButton() {
        if (removeButton == null) removeButton = createButton("ButtonRemove", "Remove");
        return removeButton;
    }

    final ToolButton getEditButton() {
        if (editButton == null) editButton = createButton("ButtonEdit", "Edit");
        return editButton;
    }

    final ToolButton getMoveUpButton() {
        if (moveUpButton == null) moveUpButton = createButton("ButtonMoveUp", "Move up");
        return moveUpButton;
    }

    final ToolButton getMoveDownButton() {
        if (moveDownButton == null) moveDownButton = createButton("ButtonMoveDown", "Move down");
        return moveDownButton;
    }

    final ToolButton getEnableAllButton() {
        if (enableAllButton == null) enableAllButton = createButton("ButtonEnableAll", "Enable all");
        return enableAllButton;
    }

    final ToolButton getDisableAllButton() {
        if (disableAllButton == null) disableAllButton = createButton("ButtonDisableAll", "Disable all");
        return disableAllButton;
    }

    final ToolButton getImportButton() {
        if (importButton == null) importButton = createButton("ButtonImport", "Import");
        return importButton;
    }

    final ToolButton getExportButton() {
        if (exportButton == null) exportButton = createButton("ButtonExport", "Export");
        return exportButton;
    }

    final ToolButton getRefreshButton() {
        if (refreshButton == null) refreshButton = createButton("ButtonRefresh", "Refresh");
        return refreshButton;
    }

    final ToolButton getOpenFolderButton() {
        if (openFolderButton == null) openFolderButton = createButton("ButtonOpenFolder", "Open folder");
        return openFolderButton;
    }

    final ToolButton getCheckButton() {
        if (checkButton == null) checkButton = createButton("ButtonCheck", "Check");
        return checkButton;
    }

    final ToolButton getNewProfileButton() {
        if (newProfileButton == null) newProfileButton = createButton("ButtonNewProfile", "New");
        return newProfileButton;
    }

    final ToolButton getRenameButton() {
        if (renameButton == null) renameButton = createButton("ButtonRename", "Rename");
        return renameButton;
    }

    final ToolButton getDeleteProfileButton() {
        if (deleteProfileButton == null) deleteProfileButton = createButton("ButtonDeleteProfile", "Delete");
        return deleteProfileButton;
    }

    final ToolButton getCopyProfileButton() {
        if (copyProfileButton == null) copyProfileButton = createButton("ButtonCopyProfile", "Copy");
        return copyProfileButton;
    }

    final ToolButton getInstallButton() {
        if (installButton == null) installButton = createButton("ButtonInstall", "Install");
        return installButton;
    }

    final ToolButton getUninstallButton() {
        if (uninstallButton == null) uninstallButton = createButton("ButtonUninstall", "Uninstall");
        return uninstallButton;
    }

    final ToolButton getSaveButton() {
        if (saveButton == null) saveButton = createButton("ButtonSave", "Save");
        return saveButton;
    }

    final ToolButton getReloadButton() {
        if (reloadButton == null) reloadButton = createButton("ButtonReload", "Reload");
        return reloadButton;
    }

    final ToolButton getUpdateButton() {
        if (updateButton == null) updateButton = createButton("ButtonUpdate", "Update");
        return updateButton;
    }

    final ToolButton getBrowseButton() {
        if (browseButton == null) browseButton = createButton("ButtonBrowse", "Browse");
        return browseButton;
    }

    /**
     * Every button gets the same dispatcher; which static handler runs is decided there, not here.
     */
    private ToolButton createButton(String name, String text) {
        ToolButton button = null;
        try {
            button = new ToolButton();
            button.setName(name);
            button.setText(text);
            button.addActionListener(dispatcher);
        } catch (java.lang.Throwable e) {
            Dialogs.showError(this, e);
        }
        return button;
    }

    /**
     * Catches Throwable, errors included, so a failing job ends in a dialog; Dialogs.showError
     * also prints the stack trace.
     */
    private void runJob(Job job) {
        try {
            job.run();
        } catch (Throwable t) {
            Dialogs.showError(this, t);
        }
    }

    private LaunchConfig getProfile() {
        // Null when the box is empty, and each caller checks for that before using the profile.
        return (LaunchConfig) getProfileBox().getSelectedItem();
    }

    private static File getProfilesDir() {
        // A new File each call; getBaseDir makes the base folder, but the profiles folder itself
        // is only made by saveProfiles.
        return new File(Dialogs.getBaseDir(), "profiles");
    }

    private static File getModsDir(LaunchConfig profile) {
        // The mods folder hangs off the profile's game folder, so profiles sharing a game folder
        // share one mods folder.
        return new File(profile.getGameDir(), "mods");
    }

    /** The first mod selected in the profile table, or null. */
    private Mod getSelectedMod() {
        // With several rows selected, getSelectedRow gives the lowest index.
        int row = getProfileTable().getSelectedRow();
        return row < 0 ? null : getProfileTable().getRowItem(row);
    }

    private static void setMods(LaunchConfig profile, List<Mod> mods) {
        // Turns the edited list back into the array form the profile holds.
        profile.setMods(mods.toArray(new Mod[mods.size()]));
    }

    /** Fills the tables and the info line from the selected profile. */
    private void showProfile() {
        LaunchConfig profile = getProfile();
        // One empty array serves all three tables when no profile is selected.
        Mod[] none = new Mod[0];
        getProfileTable().setMods(profile == null ? none : profile.getMods());
        // Inactive mods are left out of the Load order table unless Show all is ticked.
        getModTable().setMods(profile == null ? none : getShowAllBox().isSelected() ? profile.getMods() : profile.getActiveMods());
        // The mods folder is rescanned on every call, so files added or renamed outside the
        // program show after any action or Refresh.
        getModListTable().setMods(profile == null ? none : scanModsDir(getModsDir(profile)));
        // A profile may have no version; the label then reads none.
        GameVersion version = profile == null ? null : profile.getGameVersion();
        getInfoLabel().setText(profile == null ? "" : "Game folder: " + profile.getGameDir()
                + "    Version: " + (version == null ? "none" : version.getId()));
    }

    /** The files of the mods folder; a file parked as its name plus "X" is listed, inactive, under its plain name. */
    private static Mod[] scanModsDir(File dir) {
        // listFiles gives null for a missing or unreadable folder, which lists nothing.
        File[] files = dir.listFiles();
        if (files == null) return new Mod[0];
        // Sorted by path so rows keep the same order between scans; a parked file sorts by its
        // name with the X, e.g. b.jarX sorts after b.jar.
        Arrays.sort(files);
        List<Mod> mods = new ArrayList<Mod>();
        for (File file : files) {
            if (!file.isFile()) continue;
            String path = file.getPath();
            // Only the last character is tested, e.g. mods/a.zipX becomes mods/a.zip, inactive,
            // and a file named mods/BOX is listed as mods/BO, inactive.
            boolean parked = path.endsWith("X");
            mods.add(new Mod(parked ? new File(path.substring(0, path.length() - 1)) : file, !parked));
        }
        return mods.toArray(new Mod[mods.size()]);
    }

    /** Renames the file to its name plus "X", or back. */
    private static void setParked(File file, boolean parked) {
        // Example: mods/a.jar parks as mods/a.jarX.
        File parkedFile = new File(file.getPath() + "X");
        // Parking moves only an existing plain file, and restoring happens only when no plain file
        // is in the way, so a call in the state already asked for renames nothing and neither step
        // overwrites a file.
        if (parked && file.exists()) file.renameTo(parkedFile);
        if (!parked && !file.exists() && parkedFile.exists()) parkedFile.renameTo(file);
    }

    private JFileChooser showChooser(File dir, int mode, boolean multi, boolean save) {
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setFileSelectionMode(mode);
        chooser.setMultiSelectionEnabled(multi);
        // The chooser itself is returned so callers can read getSelectedFile or getSelectedFiles
        // according to multi; null means the dialog was not approved.
        int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return result == JFileChooser.APPROVE_OPTION ? chooser : null;
    }

    /** Asks a name; null when cancelled or empty, an empty one with a message. */
    private String askName(String message, String initial) {
        // A null answer means cancel and passes through; a name of only spaces counts as empty,
        // but a non-empty name comes back untrimmed.
        String name = JOptionPane.showInputDialog(this, message, initial);
        if (name != null && name.trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "The name must not be empty.");
            return null;
        }
        return name;
    }

    private static ConfigModel readModel(File file) throws IOException {
        ConfigModel model = new ConfigModel();
        try (InputStream input = new FileInputStream(file)) {
            // try-with-resources closes the stream even when load throws.
            model.load(input);
        }
        return model;
    }

    private static void writeModel(ConfigModel model, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            // FileOutputStream truncates an existing file first, so export and save replace their
            // target.
            model.store(output, null);
        }
    }

    private void addProfile(LaunchConfig profile) {
        // Selecting it makes the new profile the one every later action works on.
        getProfileBox().addItem(profile);
        getProfileBox().setSelectedItem(profile);
    }

    /**
     * Both toggles only redraw; a change must already be in the profile's Mod objects to survive
     * the rebuild.
     */
    final void profileToggled() {
        showProfile();
    }

    final void modToggled() {
        showProfile();
    }

    /** Parks or restores each file of the mods folder as its row is ticked. */
    final void modListToggled() {
        // Walks every row, not only the changed one; rows already in the asked state rename
        // nothing, and getFile is the plain name because scanModsDir strips the X.
        for (int i = 0; i < getModListTable().getRowCount(); i++) {
            Mod mod = getModListTable().getRowItem(i);
            setParked(mod.getFile(), !mod.isActive());
        }
        // The rescan in showProfile then lists each renamed file in its new state.
        showProfile();
    }

    private void addMods() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        // Opens in the mods folder but any file may be picked; each is appended by its path,
        // active, at the end of the list.
        JFileChooser chooser = showChooser(getModsDir(profile), JFileChooser.FILES_ONLY, true, false);
        if (chooser == null) return;
        // Copied into an ArrayList because Arrays.asList is fixed-size and cannot grow or shrink.
        List<Mod> mods = new ArrayList<Mod>(Arrays.asList(profile.getMods()));
        for (File file : chooser.getSelectedFiles()) {
            mods.add(new Mod(file, true));
        }
        setMods(profile, mods);
        showProfile();
    }

    private void removeMods() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        List<Mod> mods = new ArrayList<Mod>(Arrays.asList(profile.getMods()));
        // Rows are read from the table, which still holds the old list, and remove drops the first
        // Mod equal to each, by Mod's equals.
        for (int row : getProfileTable().getSelectedRows()) {
            mods.remove(getProfileTable().getRowItem(row));
        }
        setMods(profile, mods);
        showProfile();
    }

    private void editMod() {
        Mod mod = getSelectedMod();
        if (mod == null) return;
        // Cancelling either prompt leaves the mod unchanged; both values are set only once both
        // prompts return.
        String rootPath = JOptionPane.showInputDialog(this, "Root path of the mod's classes:", mod.getRootPath());
        if (rootPath == null) return;
        String[] disabled = mod.getDisabledClasses();
        String classes = JOptionPane.showInputDialog(this, "Disabled classes (comma-separated):",
                disabled == null ? "" : String.join(",", disabled));
        if (classes == null) return;
        mod.setRootPath(rootPath);
        // Comma and space both split and empty pieces drop, e.g. a.B, c.D gives a.B and c.D; an
        // empty answer gives an empty array, not null.
        mod.setDisabledClasses(Dialogs.tokenize(classes, ", "));
        showProfile();
    }

    private void moveMod(int step) {
        LaunchConfig profile = getProfile();
        // Uses the lowest selected row, so with several rows selected only that one moves.
        int row = getProfileTable().getSelectedRow();
        if (profile == null || row < 0) return;
        Mod[] mods = profile.getMods();
        int target = row + step;
        // Moving past either end does nothing, e.g. Move up on row 0 gives target -1.
        if (target < 0 || target >= mods.length) return;
        Mod mod = mods[row];
        // Swaps the two entries, e.g. Move down on row 2 of 4 swaps rows 2 and 3.
        mods[row] = mods[target];
        mods[target] = mod;
        showProfile();
        // Selection is set after showProfile reloads the table, so the moved row stays selected
        // for another click.
        getProfileTable().setRowSelectionInterval(target, target);
    }

    private void setAllActive(boolean active) {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        // Sets each Mod's flag in place; showProfile then drops or keeps them in the Load order
        // table.
        for (Mod mod : profile.getMods()) {
            mod.setActive(active);
        }
        showProfile();
    }

    private void importMods() throws IOException {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        // Any saved profile file can be the source; only its mods are taken, appended after the
        // current ones, with duplicates kept.
        JFileChooser chooser = showChooser(getProfilesDir(), JFileChooser.FILES_ONLY, false, false);
        if (chooser == null) return;
        List<Mod> mods = new ArrayList<Mod>(Arrays.asList(profile.getMods()));
        mods.addAll(Arrays.asList(new ConfigDeserializer().fromModel(readModel(chooser.getSelectedFile())).getMods()));
        setMods(profile, mods);
        showProfile();
    }

    private void exportProfile() throws IOException {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        JFileChooser chooser = showChooser(getProfilesDir(), JFileChooser.FILES_ONLY, false, true);
        if (chooser == null) return;
        // Writes the same form saveProfiles writes, through ConfigSerializer and writeModel.
        writeModel(new ConfigSerializer().toModel(profile), chooser.getSelectedFile());
    }

    private void openModsDir() throws IOException {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        File dir = getModsDir(profile);
        // Made first so there is a folder to open; Desktop.open throws when the platform cannot
        // open it, and runJob shows that.
        dir.mkdirs();
        Desktop.getDesktop().open(dir);
    }

    /**
     * Sets each active mod's status: "file not found", "no mods found" (no classes under its root
     * path less its disabled classes), "N errors" (N of its classes are also in another active
     * mod), "OK", or the message of the error that reading it gave. Inactive mods show "???".
     */
    private void checkMods() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        Map<Mod, Set<String>> classes = new HashMap<Mod, Set<String>>();
        for (Mod mod : profile.getMods()) {
            // Cleared on every mod, so a status from an earlier check does not linger on a mod now
            // inactive.
            mod.setStatus(null);
            if (!mod.isActive()) continue;
            File file = mod.getCurrentFile();
            if (!file.exists()) {
                mod.setStatus("file not found");
                continue;
            }
            try {
                Set<String> names = readClasses(file, mod.getRootPath(), mod.getDisabledClasses());
                // Only mods with at least one class take part in the clash count below.
                if (names.isEmpty()) mod.setStatus("no mods found");
                else classes.put(mod, names);
            } catch (IOException e) {
                // A file that is not a zip fails in ZipFile, and its message becomes the status.
                mod.setStatus(e.getMessage());
            }
        }
        // Counts each class of a mod once when any other listed mod also has it, e.g. if A has x.Y
        // and x.Z and B has x.Y, both A and B show 1 errors.
        for (Map.Entry<Mod, Set<String>> entry : classes.entrySet()) {
            int errors = 0;
            for (String name : entry.getValue()) {
                for (Map.Entry<Mod, Set<String>> other : classes.entrySet()) {
                    if (other != entry && other.getValue().contains(name)) {
                        errors++;
                        break;
                    }
                }
            }
            entry.getKey().setStatus(errors > 0 ? errors + " errors" : "OK");
        }
        // Redraws so the tables show the new statuses.
        showProfile();
    }

    /** The classes of the zip under the root path, as dotted names relative to it, less the disabled ones. */
    private static Set<String> readClasses(File file, String rootPath, String[] disabled) throws IOException {
        // A null root means the zip's top; a root without a trailing slash gets one, so root a/b
        // matches a/b/C.class but not a/bc/D.class.
        String prefix = rootPath == null ? "" : rootPath;
        if (!prefix.isEmpty() && !prefix.endsWith("/")) prefix += "/";
        Set<String> names = new HashSet<String>();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix) && name.endsWith(".class")) {
                    // Example: with root a, entry a/b/C.class becomes b.C.
                    names.add(name.substring(prefix.length(), name.length() - ".class".length()).replace('/', '.'));
                }
            }
        }
        // Disabled names must match these dotted names exactly, relative to the root, to be
        // removed.
        if (disabled != null) names.removeAll(Arrays.asList(disabled));
        return names;
    }

    private void setSelectedParked(boolean parked) {
        Mod mod = getSelectedMod();
        if (mod == null) return;
        // Renames the selected profile mod's file; the Mods folder table shows it after
        // showProfile rescans.
        setParked(mod.getFile(), parked);
        showProfile();
    }

    private void newProfile() {
        String name = askName("Name of the new profile:", "");
        if (name == null) return;
        // By id, Classic first.
        String[] ids = Arrays.stream(VersionLoader.getAvailableVersions()).map(GameVersion::getId)
                .sorted(Comparator.comparing((String id) -> !id.equals("Classic")).thenComparing(id -> id))
                .toArray(String[]::new);
        // The first sorted id is preselected; an empty version list makes ids[0] throw, and runJob
        // shows the error.
        Object id = JOptionPane.showInputDialog(this, "Version:", "New profile", JOptionPane.QUESTION_MESSAGE, null, ids, ids[0]);
        if (id == null) return;
        // A new profile starts with the base data folder as its game folder and no mods.
        LaunchConfig profile = new LaunchConfig(name, Dialogs.getBaseDir(), new Mod[0], false);
        // The chosen id is looked up again to get the version object.
        profile.setGameVersion(VersionLoader.getVersion((String) id));
        addProfile(profile);
    }

    private void renameProfile() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        String name = askName("New name of the profile:", profile.getName());
        if (name == null) return;
        profile.setName(name);
        // The name changes on the item itself, so a repaint shows it; the file under the old name
        // stays until the next Save deletes it.
        getProfileBox().repaint();
    }

    private void deleteProfile() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        if (JOptionPane.showConfirmDialog(this, "Delete the profile " + profile.getName() + "?", "Delete profile",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Only leaves the box; its file is deleted at the next Save, or comes back at Reload.
            getProfileBox().removeItem(profile);
        }
    }

    private void copyProfile() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        String name = askName("Name of the copy:", profile.getName());
        if (name == null) return;
        // The object build() returns is renamed and added as a new item.
        LaunchConfig copy = profile.build();
        copy.setName(name);
        addProfile(copy);
    }

    /** Writes every profile to the profiles folder; the files of other names go. */
    private void saveProfiles() throws IOException {
        File dir = getProfilesDir();
        dir.mkdirs();
        Set<String> written = new HashSet<String>();
        for (int i = 0; i < getProfileBox().getItemCount(); i++) {
            LaunchConfig profile = getProfileBox().getItemAt(i);
            // The file is named by the profile name plus .profile, so two profiles with one name
            // write one file, the later winning.
            File file = new File(dir, profile.getName() + ".profile");
            writeModel(new ConfigSerializer().toModel(profile), file);
            written.add(file.getName());
        }
        // Runs after all writes: every file in the folder not just written is deleted, whatever
        // its kind, such as a renamed profile's old file.
        for (File file : dir.listFiles()) {
            if (!written.contains(file.getName())) file.delete();
        }
    }

    /** Reads the saved profiles, dropping unsaved changes, and shows the first. */
    private void loadProfiles() throws IOException {
        // Clearing first means edits not yet saved are lost.
        getProfileBox().removeAllItems();
        File[] files = getProfilesDir().listFiles();
        // No profiles folder yet leaves the box empty.
        if (files == null) return;
        // Sorted so profiles appear in file-name order; the first one added to the empty box
        // becomes selected, as a JComboBox does.
        Arrays.sort(files);
        for (File file : files) {
            // Every file in the folder is read, whatever its name; one that fails stops the loop,
            // keeping the profiles read so far.
            getProfileBox().addItem(new ConfigDeserializer().fromModel(readModel(file)));
        }
    }

    private void browseGameDir() {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        // Opens at the current game folder; the mods folder moves with the new one at the next
        // showProfile.
        JFileChooser chooser = showChooser(profile.getGameDir(), JFileChooser.DIRECTORIES_ONLY, false, false);
        if (chooser == null) return;
        profile.setGameDir(chooser.getSelectedFile());
        showProfile();
    }

    private void updateVersion() throws IOException {
        LaunchConfig profile = getProfile();
        if (profile == null) return;
        GameVersion version = profile.getGameVersion();
        // Without a version nothing is updated or extracted.
        if (version == null) {
            JOptionPane.showMessageDialog(this, "The profile's version is not installed.");
            return;
        }
        // Libraries first, then natives into the version's natives folder; both run on the calling
        // thread before the message shows.
        version.updateLibraries();
        version.extractNatives(new File(version.getDir(), "natives"));
        JOptionPane.showMessageDialog(this, "Version " + version.getId() + " is up to date.");
    }

    /**
     * Each static handler ignores the event and runs one job through runJob.
     */
    static void addPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::addMods);
    }

    static void removePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::removeMods);
    }

    static void editPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::editMod);
    }

    static void moveUpPressed(ModManagerPanel panel, ActionEvent event) {
        // Up is -1, toward row 0.
        panel.runJob(() -> panel.moveMod(-1));
    }

    static void moveDownPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(() -> panel.moveMod(1));
    }

    static void enableAllPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(() -> panel.setAllActive(true));
    }

    static void disableAllPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(() -> panel.setAllActive(false));
    }

    static void importPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::importMods);
    }

    static void exportPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::exportProfile);
    }

    static void refreshPressed(ModManagerPanel panel, ActionEvent event) {
        // Refresh only redraws, which rescans the mods folder.
        panel.runJob(panel::showProfile);
    }

    static void openFolderPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::openModsDir);
    }

    static void checkPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::checkMods);
    }

    static void newProfilePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::newProfile);
    }

    static void renamePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::renameProfile);
    }

    static void deleteProfilePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::deleteProfile);
    }

    static void copyProfilePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::copyProfile);
    }

    static void installPressed(ModManagerPanel panel, ActionEvent event) {
        // Install restores the selected mod's parked file, Uninstall parks it.
        panel.runJob(() -> panel.setSelectedParked(false));
    }

    static void uninstallPressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(() -> panel.setSelectedParked(true));
    }

    static void savePressed(ModManagerPanel panel, ActionEvent event) {
        // Save writes every profile and prunes the folder.
        panel.runJob(panel::saveProfiles);
    }

    static void reloadPressed(ModManagerPanel panel, ActionEvent event) {
        // Reload drops edits not yet saved.
        panel.runJob(panel::loadProfiles);
    }

    static void updatePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::updateVersion);
    }

    static void browsePressed(ModManagerPanel panel, ActionEvent event) {
        panel.runJob(panel::browseGameDir);
    }

    static void showAllChanged(ModManagerPanel panel, ItemEvent event) {
        panel.runJob(panel::showProfile);
    }

    /**
     * A combo box fires one item event for the item deselected and one for the item selected, so
     * showProfile may run twice; both runs give the same result.
     */
    static void profileChanged(ModManagerPanel panel, ItemEvent event) {
        panel.runJob(panel::showProfile);
    }
}
