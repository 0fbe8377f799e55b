package com.bridalia.showdirector;

import android.view.View;

import com.bridalia.util.StringUtils;

/**
 * A click listener that handles the next slide button clicked event.
 */
final class NextSlideClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	NextSlideClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Moves to the next slide.
	 */
    @Override
    public final void onClick(View v) {
    	// A false result from gotoSlide is taken to mean the slide is not ready, and the user is
    	// asked to wait.
    	if (!activity.gotoSlide(activity.settings.getCurrentSlide() + 1)) {
        	StringUtils.showShortToast(activity.context, "Wait...");
    	}
	}
}
