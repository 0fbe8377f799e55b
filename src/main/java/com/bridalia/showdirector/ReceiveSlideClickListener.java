package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that moves to the next slide.
 */
final class ReceiveSlideClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	ReceiveSlideClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
    	// Sends the next-slide command.
    	ShowController.nextSlide(activity);
	}	
}
