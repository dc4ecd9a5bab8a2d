package magic.launcher;

/**
 * The launcher's button.
 */
public class ToolButton extends javax.swing.JButton {
}
