package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that moves to the previous slide.
 */
final class SendSlideClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	SendSlideClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
    	// Despite the class name, this sends the previous-slide command through ShowController.
    	ShowController.prevSlide(activity);
	}	
}
