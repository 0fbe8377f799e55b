package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the finish button click event.
 */
final class ExpirationFinishClickListener implements View.OnClickListener {
	final ExpirationDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	ExpirationFinishClickListener(ExpirationDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Closes the dialog.
	 */
    public final void onClick(View v) {
    	// Closes the dialog.
    	dialog.finish();
    }
}
