/*
 * Shows an array of mods as three columns and writes checkbox edits straight back to each Mod
 * through setActive. The anonymous model reads the mods field on every call, so setMods only has
 * to swap the array and fire a data change to redraw. getRowItem maps a row index back to the same
 * Mod object.
 */
package magic.launcher;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import magic.launcher.version.Mod;

/**
 * Table of mods: an editable checkbox bound to the mod's active flag, then its name and status. A
 * status never set shows "???".
 */
final class ModTable extends JTable {

    private static final String[] COLUMNS = {"", "Name", "Status"};

    /**
     * Starts as an empty array, so the table has zero rows and never sees null before setMods is
     * called.
     */
    private Mod[] mods = new Mod[0];

    ModTable() {
        setModel(new AbstractTableModel() {

            @Override
            public int getRowCount() {
                return mods.length;
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMNS[column];
            }

            @Override
            public Class<?> getColumnClass(int column) {
                // Reporting Boolean.class makes JTable draw and edit column 0 as a checkbox; the
                // other two columns report Object.class, which is the class the StatusCellRenderer
                // below is bound to.
                return column == 0 ? Boolean.class : Object.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }

            @Override
            public Object getValueAt(int row, int column) {
                Mod mod = mods[row];
                if (column == 0) return mod.isActive();
                if (column == 1) return mod.getName();
                return mod.getStatus() == null ? "???" : mod.getStatus();
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // Only column 0 is editable, so the value that arrives here is always the
                // checkbox's Boolean.
                mods[row].setActive((Boolean) value);
                fireTableCellUpdated(row, column);
            }
        });
        setDefaultRenderer(Object.class, new StatusCellRenderer());
        // Keeps the checkbox column at most 30 pixels wide so the name and status columns get the
        // rest.
        getColumnModel().getColumn(0).setMaxWidth(30);
    }

    /** The mod shown in the given row. */
    final Mod getRowItem(int row) {
        return mods[row];
    }

    /** Shows these mods, in this order. */
    final void setMods(Mod[] mods) {
        // The array is held as given, not copied, so later changes to these Mod objects show on
        // the next repaint.
        this.mods = mods;
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }
}
