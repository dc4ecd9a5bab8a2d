/*
 * Builds a modal dialog showing the throwable's toString text, wrapped and read-only, above an OK
 * button that disposes it; Dialogs.showError centres and shows it.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal dialog that shows an error's text and an OK button that closes it.
 */
public class ErrorDialog extends JDialog {

    public ErrorDialog(Frame owner, Throwable throwable) {
        // True makes the dialog modal, so setVisible blocks the caller until the dialog is hidden
        // or disposed.
        super(owner, "Error", true);
        JTextArea text = new JTextArea(throwable.toString());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setColumns(40);
        // Not opaque, so the text takes the dialog's background.
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }
}
