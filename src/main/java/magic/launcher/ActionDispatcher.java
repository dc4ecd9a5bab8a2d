/*
 * Routes Swing button clicks and item changes from a mod manager panel to the matching static
 * handlers in ModManagerPanel. One instance serves every control: the panel registers it as
 * listener, and each event is matched against the panel's components by object identity. The
 * matching handler receives both the owning panel and the original event. The checks are separate
 * ifs rather than an else-if chain, so a source equal to several getters would run each matching
 * handler in turn.
 */
package magic.launcher;

final class ActionDispatcher
  implements java.awt.event.ActionListener, java.awt.event.ItemListener {

    /**
     * The owner must already be able to return its buttons and boxes, because every later event is
     * compared against those getters.
     */
    ActionDispatcher(ModManagerPanel owner) {
        this.owner = owner;
    }

    /**
     * Panel whose getters supply the components to compare and which is passed as the first
     * argument to each handler.
     */
    private ModManagerPanel owner = null;

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {

        // Uses == on the source, so only the exact component instance returned by the getter
        // matches; an equal-looking copy would be ignored.
        if (e.getSource() == owner.getAddButton())
            ModManagerPanel.addPressed(owner, e);

        if (e.getSource() == owner.getRemoveButton())
            ModManagerPanel.removePressed(owner, e);

        if (e.getSource() == owner.getEditButton())
            ModManagerPanel.editPressed(owner, e);

        if (e.getSource() == owner.getMoveUpButton())
            ModManagerPanel.moveUpPressed(owner, e);

        if (e.getSource() == owner.getMoveDownButton())
            ModManagerPanel.moveDownPressed(owner, e);

        if (e.getSource() == owner.getEnableAllButton())
            ModManagerPanel.enableAllPressed(owner, e);

        if (e.getSource() == owner.getDisableAllButton())
            ModManagerPanel.disableAllPressed(owner, e);

        if (e.getSource() == owner.getImportButton())
            ModManagerPanel.importPressed(owner, e);

        if (e.getSource() == owner.getExportButton())
            ModManagerPanel.exportPressed(owner, e);

        if (e.getSource() == owner.getRefreshButton())
            ModManagerPanel.refreshPressed(owner, e);

        if (e.getSource() == owner.getOpenFolderButton())
            ModManagerPanel.openFolderPressed(owner, e);

        if (e.getSource() == owner.getCheckButton())
            ModManagerPanel.checkPressed(owner, e);

        if (e.getSource() == owner.getNewProfileButton())
            ModManagerPanel.newProfilePressed(owner, e);

        if (e.getSource() == owner.getRenameButton())
            ModManagerPanel.renamePressed(owner, e);

        if (e.getSource() == owner.getDeleteProfileButton())
            ModManagerPanel.deleteProfilePressed(owner, e);

        if (e.getSource() == owner.getCopyProfileButton())
            ModManagerPanel.copyProfilePressed(owner, e);

        if (e.getSource() == owner.getInstallButton())
            ModManagerPanel.installPressed(owner, e);

        if (e.getSource() == owner.getUninstallButton())
            ModManagerPanel.uninstallPressed(owner, e);

        if (e.getSource() == owner.getSaveButton())
            ModManagerPanel.savePressed(owner, e);

        if (e.getSource() == owner.getReloadButton())
            ModManagerPanel.reloadPressed(owner, e);

        if (e.getSource() == owner.getUpdateButton())
            ModManagerPanel.updatePressed(owner, e);

        if (e.getSource() == owner.getBrowseButton())
            ModManagerPanel.browsePressed(owner, e);
    }

    @Override
    public final void itemStateChanged(java.awt.event.ItemEvent e) {

        // No filtering by ItemEvent state change happens here, so a selection change that fires
        // both a DESELECTED and a SELECTED event calls the handler twice.
        if (e.getSource() == owner.getShowAllBox())
            ModManagerPanel.showAllChanged(owner, e);

        if (e.getSource() == owner.getProfileBox())
            ModManagerPanel.profileChanged(owner, e);
    }
}
