/*
 * Colours table cells by letting the default renderer prepare the label, then choosing a
 * foreground from the column name, the cell text and the row's column 0 value. The status colour
 * applies only in the "Status" column, and the inactive dimming overrides it in every column.
 */
package magic.launcher;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Mod Manager table cell renderer. Highlights the 'Status' column
 * depending on its contents: errors will be shown in yellow/red color,
 * 'OK' and '???' in the default color. Rows that are not active are dimmed.
 */
public final class StatusCellRenderer extends DefaultTableCellRenderer {

    /**
     * Read once, when the renderer is created, so later look-and-feel changes do not reach these
     * colours.
     */
    private Color defaultForeground = UIManager.getDefaults().getColor("Table.foreground");
    private Color selectionForeground;
    /**
     * Grey used for every cell of a row whose column 0 is false.
     */
    private Color dimForeground     = new Color(112, 112, 112);

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (!(component instanceof JLabel)) return component;

        JLabel label = (JLabel) component;

        String status = label.getText();

        Color fg = isSelected ? selectionForeground : defaultForeground;

        // Examples: "OK" keeps the normal colour, "3 errors" ends with "errors" and turns yellow,
        // "missing file" matches neither and turns red.
        if (Dialogs.isEqual(table.getColumnName(column), "Status")) {
            if (status.equals("OK") || status.equals("???"))   {
                fg = isSelected ? selectionForeground : defaultForeground;
            } else if (status.endsWith("errors") || status.equals("no mods found")) {
                fg = Color.yellow;
            } else {
                fg = Color.RED;
            }
        }

        // Column 0 is read from the table for the rendered row, whatever column is being drawn. A
        // false value dims the row even when it is selected or has a status colour.
        Object obj = table.getValueAt(row, 0);

        if (obj instanceof Boolean) {
            Boolean active = (Boolean) obj;
            if (active != null && active == false) {
                fg = dimForeground;
            }
        }

        // Set on every call, because the same label instance is reused for every cell.
        label.setForeground(fg);

        return label;
    }
    
    public StatusCellRenderer() {
       selectionForeground = UIManager.getDefaults().getColor("Table.selectionForeground");
    }
}
