package magic.launcher;

/**
 * One listener shared by the owner's controls. It routes each event by comparing its source, by
 * identity, with what the owner's getters return. Those getters must return the same instances
 * this listener was registered on.
 */
final class ActionDispatcher
  implements java.awt.event.ActionListener, java.awt.event.ItemListener {

    ActionDispatcher(ModManagerPanel owner) {
        this.owner = owner;
    }

    private ModManagerPanel owner = null;

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {

        // There is no else between the checks. Every comparison runs, so a source equal to several
        // getters triggers each matching handler.
        if (e.getSource() == owner.getAddButton())
            ModManagerPanel.access$100(owner, e);

        if (e.getSource() == owner.getRemoveButton())
            ModManagerPanel.access$300(owner, e);

        if (e.getSource() == owner.getEditButton())
            ModManagerPanel.access$500(owner, e);

        if (e.getSource() == owner.getMoveUpButton())
            ModManagerPanel.access$700(owner, e);

        if (e.getSource() == owner.getMoveDownButton())
            ModManagerPanel.access$900(owner, e);

        if (e.getSource() == owner.getEnableAllButton())
            ModManagerPanel.access$1100(owner, e);

        if (e.getSource() == owner.getDisableAllButton())
            ModManagerPanel.access$1300(owner, e);

        if (e.getSource() == owner.getImportButton())
            ModManagerPanel.access$1500(owner, e);

        if (e.getSource() == owner.getExportButton())
            ModManagerPanel.access$1700(owner, e);

        if (e.getSource() == owner.getRefreshButton())
            ModManagerPanel.access$1900(owner, e);

        if (e.getSource() == owner.getOpenFolderButton())
            ModManagerPanel.access$2100(owner, e);

        if (e.getSource() == owner.getCheckButton())
            ModManagerPanel.access$2300(owner, e);

        if (e.getSource() == owner.getNewProfileButton())
            ModManagerPanel.access$2500(owner, e);

        if (e.getSource() == owner.getRenameButton())
            ModManagerPanel.access$2700(owner, e);

        if (e.getSource() == owner.getDeleteProfileButton())
            ModManagerPanel.access$2900(owner, e);

        if (e.getSource() == owner.getCopyProfileButton())
            ModManagerPanel.access$3100(owner, e);

        if (e.getSource() == owner.getInstallButton())
            ModManagerPanel.access$3300(owner, e);

        if (e.getSource() == owner.getUninstallButton())
            ModManagerPanel.access$3500(owner, e);

        if (e.getSource() == owner.getSaveButton())
            ModManagerPanel.access$3700(owner, e);

        if (e.getSource() == owner.getReloadButton())
            ModManagerPanel.access$3900(owner, e);

        if (e.getSource() == owner.getUpdateButton())
            ModManagerPanel.access$4100(owner, e);

        if (e.getSource() == owner.getBrowseButton())
            ModManagerPanel.access$4300(owner, e);
    }

    @Override
    public final void itemStateChanged(java.awt.event.ItemEvent e) {

        // ItemEvents are not filtered by state. One change that fires both a deselect and a select
        // event runs the handler twice.
        if (e.getSource() == owner.getShowAllBox())
            ModManagerPanel.access$4500(owner, e);

        if (e.getSource() == owner.getProfileBox())
            ModManagerPanel.access$4700(owner, e);
    }
}
