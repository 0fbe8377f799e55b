package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles a click on the file that is open on the PC.
 */
final class FileRefreshClickListener implements View.OnClickListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileRefreshClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Returns the slide folder to the parent activity.
	 */
public final void onClick(View v) {
		// Returns the current folder as the result.
		dialog.finishWithResult(dialog.slideFolder);
    }	
}
