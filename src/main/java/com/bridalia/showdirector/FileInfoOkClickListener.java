package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the OK button click event.
 */
final class FileInfoOkClickListener implements View.OnClickListener {
	final FileInfoDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileInfoOkClickListener(FileInfoDialog dialog) {
		this.dialog = dialog;
	}
	
@Override
    public final void onClick(View v) {
		// Confirms the entered information.
		FileInfoDialog.closeWithInfo(dialog);
	}
}
