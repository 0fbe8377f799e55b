package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the previous slide button clicked event.
 */
final class PreviousSlideClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	PreviousSlideClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Moves to the previous slide.
	 */
    @Override
    public final void onClick(View v) {
    	// No lower bound is checked here; gotoSlide receives current minus one even on the first
    	// slide.
    	activity.gotoSlide(activity.settings.getCurrentSlide() - 1);
	}
}
