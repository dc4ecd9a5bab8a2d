package magic.launcher;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Owner of the text that the log window copies. Nothing is kept, so losing the clipboard needs no
 * action.
 */
final class ClipboardCallback implements ClipboardOwner {

    ClipboardCallback(LogWindow window) {
    }

    @Override
    public final void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
