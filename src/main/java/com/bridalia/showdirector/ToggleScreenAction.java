package com.bridalia.showdirector;

import com.bridalia.android.RegionListener;

/**
 * Toggles the screen state and sends it to the output device.
 */
public final class ToggleScreenAction implements RegionListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	public ToggleScreenAction(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRegionTouched() {
		activity.screenOn = !activity.screenOn;
    		
        // The command carries the new state, e.g. "Screen,OFF"; the reply is ignored.
        ShowController.sendCommand("Screen," + (activity.screenOn ? "ON" : "OFF"), 
			new NoOpCallback());	    		
	}
}
