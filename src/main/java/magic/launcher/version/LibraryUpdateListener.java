/*
 * Callback given to the FileUpdater that GameVersion.updateLibraries starts; when downloading ends
 * it hides the progress dialog and, on failure, shows the error in a centered dialog.
 */
package magic.launcher.version;

import magic.launcher.Dialogs;
import magic.launcher.ErrorDialog;
import magic.launcher.ProgressDialog;
import magic.launcher.UpdateListener;

final class LibraryUpdateListener implements UpdateListener {

    private GameVersion version;
    private final ProgressDialog dialog;

    LibraryUpdateListener(GameVersion version, ProgressDialog dialog) {
        this.dialog = dialog;
    }

    // hides the progress dialog and reports any error
    @Override
    public final void onFinished(Throwable throwable) {
        dialog.setVisible(false);

        // A null throwable means success, so only the dialog is hidden.
        if (throwable != null) {
            ErrorDialog errorDialog = new ErrorDialog(null, throwable);
            Dialogs.centerWindow(errorDialog, null);
            errorDialog.setVisible(true);
        }
    }
}
