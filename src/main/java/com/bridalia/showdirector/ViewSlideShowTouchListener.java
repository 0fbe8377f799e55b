package com.bridalia.showdirector;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that handles a touch event, and updates the slide layout container.
 */
final class ViewSlideShowTouchListener implements View.OnTouchListener {
	final ViewSlideShowActivity activity;
	
	/**
	 * Constructs a new instance.
	 */
	ViewSlideShowTouchListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Moves to the slide nearest to the scroll position when the touch ends.
	 */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
    	
    	// Gestures such as flings take priority; snapping only happens when the detector did not
    	// consume the event.
    	if (activity.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }

    	if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || 
    		(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
    		
    		int screenWidth = activity.settings.getScreenWidth();
    		
            // Rounds to the nearest slide width; with width 480, scrollX 250 gives (250+240)/480 =
            // 1. A screen width of 0 would divide by zero.
            int slideOffset = (view.getScrollX() + 
                    screenWidth / 2) / screenWidth;

            int newSlide = activity.firstIndex + slideOffset;
            
            // Result is clamped to the start slide and the slide count.
            if (newSlide < activity.settings.getStartSlide()) {
            	newSlide = activity.settings.getStartSlide();
            } else if (newSlide > activity.settings.getSlideCount()) {
            	newSlide = activity.settings.getSlideCount();
            }
            
            activity.gotoSlide(newSlide);
            return true;
    	}
    	
    	return false;
	}
}
