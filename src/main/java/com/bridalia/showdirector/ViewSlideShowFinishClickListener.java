package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the finish button clicked event.
 */
final class ViewSlideShowFinishClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	ViewSlideShowFinishClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Finishes the slideshow activity.
	 */
    @Override
    public final void onClick(View view) {
        // Closes the slideshow activity.
        activity.finish();    		
    }
}
