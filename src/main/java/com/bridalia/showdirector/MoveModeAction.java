package com.bridalia.showdirector;

import com.bridalia.android.RegionListener;

/**
 * Toggles "move mode" state, and shows or hides the move overlay.
 */
public final class MoveModeAction implements RegionListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	public MoveModeAction(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRegionTouched() {
		// The flag is flipped before choosing, so the overlay matches the new mode.
		activity.moveMode = !activity.moveMode;
    	
    	if (activity.moveMode) {
    		activity.showTool(OverlayState.Moving, 
    			SlideOverlayView.arrowTool);
    	} else {
    		activity.hideOverlay();
    	}		
	}
}
