package com.bridalia.showdirector;

/**
 * Hands the reply to "Info" or to "GetPPTFiles" to the file dialog. Used as a
 * UI thread callback.
 */
final class FileDialogUpdater implements Runnable {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
    FileDialogUpdater(FileDialog dialog) {
		this.dialog = dialog;
	}

    public final void run() {
       	if (dialog.loaded) {
       		// The loaded flag set by a reply handler tells the Info reply from the file list.
       		FileDialog.onInfoReceived(dialog);
       	} else {
       		FileDialog.onFileListReceived(dialog);
       	}
    }        
}
