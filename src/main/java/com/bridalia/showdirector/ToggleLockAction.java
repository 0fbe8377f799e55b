package com.bridalia.showdirector;

import com.bridalia.android.RegionListener;

/**
 * Toggles the notes view. While the notes are shown, single taps are ignored so
 * that they can be edited.
 */
public final class ToggleLockAction implements RegionListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	public ToggleLockAction(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRegionTouched() {
		activity.showNotes = !activity.showNotes;
    	// Refreshing redraws the strip as slides or as editable notes.
    	activity.refreshSlides();
	}
}
