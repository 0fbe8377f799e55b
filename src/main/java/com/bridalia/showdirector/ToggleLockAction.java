package com.bridalia.showdirector;

import com.bridalia.android.RegionListener;

/**
 * Toggles the presentation lock state. When lock state is enabled, single taps
 * are ignored.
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
		activity.locked = !activity.locked;
    	// Refreshing redraws the slides so the lock state is shown.
    	activity.refreshSlides();
	}
}
