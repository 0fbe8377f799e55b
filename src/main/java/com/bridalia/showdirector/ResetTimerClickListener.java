package com.bridalia.showdirector;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that handles a click event on the timer text.
 */
final class ResetTimerClickListener implements View.OnClickListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	ResetTimerClickListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Resets the timer to zero.
	 */
	public final void onClick(View v) {				 
		 // Both values share one timestamp so elapsed time and the chronometer restart together
		 // from zero.
		 activity.elapsedMillis = SystemClock.elapsedRealtime();
		 activity.lastStartMillis = activity.elapsedMillis;
		 activity.timer.setBase(activity.elapsedMillis);
	}
}
