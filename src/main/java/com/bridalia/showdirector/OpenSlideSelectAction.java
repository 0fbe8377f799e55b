/*
 * Launches the slide selection dialog from the slideshow activity when its touch region is
 * touched, using request code 1, distinct from the 2 used for the slide sorter.
 */
package com.bridalia.showdirector;

import android.content.Intent;

import com.bridalia.android.RegionListener;

/**
 * Opens the {@link SlideSelectDialog}.
 */
public final class OpenSlideSelectAction implements RegionListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	public OpenSlideSelectAction(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens the SlideSelectDialog.
	 */
	@Override
	public final void onRegionTouched() {
		Intent slideDialog = new Intent(activity.context, SlideSelectDialog.class);
		// Android delivers the dialog's result to the activity's onActivityResult with request
		// code 1.
		activity.startActivityForResult(slideDialog, 1);
 	}
}
