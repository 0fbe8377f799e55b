package com.bridalia.showdirector;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click listener that handles a click event on the slide thumbnail grid.
 */
final class SlideSorterItemClickListener implements AdapterView.OnItemClickListener {
	final SlideSorterActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
    SlideSorterItemClickListener(SlideSorterActivity activity) {
    	this.activity = activity;
    }

    /**
     * Marks the clicked slide as the current slide on the presentation and on the UI.
     */
    @Override 
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        if (activity.gridView != null) {
            activity.gridView.invalidateViews();
        }
        // Grid positions are 0-based while slide numbers are 1-based, so position 0 selects slide
        // 1. Views are invalidated first so the highlight is redrawn.
        ShowController.gotoSlide(position + 1, null);
    }
}
