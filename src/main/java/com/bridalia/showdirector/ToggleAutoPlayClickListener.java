package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the auto play/pause button click event.
 */
final class ToggleAutoPlayClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	ToggleAutoPlayClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Toggles the playing state. Stops or starts the presentation timer.
	 */
    @Override
    public final void onClick(View view) {
    	// The flag flips before acting, so startTimer and stopTimer see the new state.
    	activity.timerEnabled = !activity.timerEnabled;

    	if (activity.timerEnabled) {
    		activity.startTimer();
    	} else {
    		activity.stopTimer();
    	}
    }
}
