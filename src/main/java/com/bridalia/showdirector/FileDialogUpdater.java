package com.bridalia.showdirector;

/**
 * Populates the slide presentation list, or displays an error message if an
 * error has occurred. Used as a UI thread callback.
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
       		// The loaded flag set by a reply handler selects the list or the error view.
       		FileDialog.populateFileList(dialog);
       	} else {
       		FileDialog.showLoadError(dialog);
       	}
    }        
}
