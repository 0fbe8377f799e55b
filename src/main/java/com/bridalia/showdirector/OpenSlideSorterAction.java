package com.bridalia.showdirector;

import android.content.Intent;

import com.bridalia.android.RegionListener;
import com.bridalia.util.StringUtils;

/**
 * Opens the {@link SlideSorterActivity}.
 */
public final class OpenSlideSorterAction implements RegionListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	public OpenSlideSorterAction(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens the SlideSorterActivity.
	 */
	@Override
	public final void onRegionTouched() {
		// Ask the user to wait while the slide loader thread is still running.
		if ((activity.loader != null) && activity.loader.isRunning()) {
			StringUtils.showShortToast(activity.context, "Wait...");
		} else {
			Intent slideDialog = new Intent(activity.context, SlideSorterActivity.class);
			// Request code 2 identifies the sorter result.
			activity.startActivityForResult(slideDialog, 2);
		}
 	}
}
