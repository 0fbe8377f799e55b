package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the refresh button click event.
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
