/*
 * Reacts to a single-cell edit in column 0 of the owner's profile table. It writes the new Boolean
 * into that row's Mod with setActive, notifies the owner through profileToggled, and repaints the
 * table.
 */
package magic.launcher;

import javax.swing.event.TableModelEvent;

import magic.launcher.version.Mod;

final class ProfileTableListener implements javax.swing.event.TableModelListener {

    ProfileTableListener(ModManagerPanel owner) {
        this.owner = owner;
    }

    private ModManagerPanel owner = null;

    @Override
    public final void tableChanged(javax.swing.event.TableModelEvent e) {

        // Ignores inserts and deletes, header or structure events (first row below 0), multi-row
        // updates, and updates not limited to column 0.
        if (e.getType() != TableModelEvent.UPDATE)
            return;

        if (e.getFirstRow() < 0)
            return;

        if (e.getFirstRow() != e.getLastRow())
            return;

        if (e.getColumn() != 0)
            return;

        int rowIndex = e.getFirstRow();

        Mod mod = owner.getProfileTable().getRowItem(rowIndex);

        Boolean isSelected = (Boolean) owner.getProfileTable().getValueAt(rowIndex, 0);

        // A null cell value skips the update, the callback and the repaint.
        if (isSelected != null) {
            mod.setActive(isSelected);
            owner.profileToggled();
            owner.getProfileTable().repaint();
        }
    }
}
