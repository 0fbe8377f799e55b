package com.bridalia.showdirector;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles gestures for the slide view, including single-tap click and
 * flick events.
 */
final class ViewSlideShowGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ViewSlideShowActivity activity;
	
    ViewSlideShowGestureListener(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, 
    	float velocityX, float velocityY) {
   		try {  
   			int targetSlide = activity.settings.getCurrentSlide();
   			
            // A fling needs more than 10 pixels of travel and more than 200 pixels per second; a
            // leftward fling moves forward.
            if((e1.getX() - e2.getX() > 10) && 
   				(Math.abs(velocityX) > 200)) {
   				
            	// Move to next slide
            	targetSlide++;
            	// Past the last slide the fling is still consumed, but nothing moves.
            	if (targetSlide <= activity.settings.getSlideCount()) {
            		activity.gotoSlide(targetSlide);
            	}
            	
                return true;  
            } else if((e2.getX() - e1.getX() > 10) &&  
   					(Math.abs(velocityX) > 200)) {
   				
            	// Move to previous slide
            	targetSlide--;
            	// Before the start slide the fling is still consumed, but nothing moves.
            	if (targetSlide >= activity.settings.getStartSlide()) {
            		activity.gotoSlide(targetSlide);
            	}
            	
                return true;  
            }  
        } catch (Exception ex) {
            // Do nothing
        }
        
   		return false;
    }

	@Override
	public final void onLongPress(MotionEvent e) {
	}

    /**
     * Responds to a single-tap event. Responds to the tap by moving to the
     * next or previous slide, depending on whether the user tapped the left
     * or right half of the screen.
     */
    @Override
    public final boolean onSingleTapUp (MotionEvent e) {
    	if (activity.showNotes) {
    		return false;
    	}
    	
    	// Taps at or left of the screen midpoint go back; taps right of it go forward. With width
    	// 480, x = 240 goes back.
    	float x = e.getX();
    	
        if (x > activity.settings.getScreenWidth() / 2) {
        	ShowController.nextSlide(activity);
        } else {
        	ShowController.prevSlide(activity);
        }

   		return true;
    }
}
