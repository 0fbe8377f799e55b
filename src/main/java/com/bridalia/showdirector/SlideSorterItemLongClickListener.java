package com.bridalia.showdirector;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long click listener that handles a long click event on the slide thumbnail grid.
 */
final class SlideSorterItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SlideSorterActivity activity;
    
    /**
     * Constructs a new instance.
     */
    SlideSorterItemLongClickListener(SlideSorterActivity activity) {
    	this.activity = activity;
    }

	/**
	 * Marks the long-clicked slide as the current slide on the presentation, and closes
	 * the slide sorting activity.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        // Position 0 maps to slide 1. Finishing right after the jump returns the user to the
        // slideshow on the chosen slide.
        ShowController.gotoSlide(position + 1, null);
        activity.finish();
        return true;
	}
}
