package com.bridalia.showdirector;

/**
 * A runnable that notifies the {@link ViewSlideShowActivity} when the current slide
 * is ready to be displayed.
 */
final class ViewSlideShowUpdater implements Runnable {
	final ViewSlideShowActivity activity;
		
    /**
     * Constructs a new instance.
     */
	ViewSlideShowUpdater(ViewSlideShowActivity activity) {
		this.activity = activity;
	}
	  
    public final void run() {
    	try {
        	// No pending reply means this run signals that loading has finished or progressed.
        	if (activity.pendingResponse == null) {
        		// The slide data is not yet ready.
        		if (activity.loader == null) {
        			 return;
        		}
        		
        		activity.setProgressBarIndeterminateVisibility(false);
        		
        		// The first completed load only marks settings loaded and closes the activity;
        		// later runs refresh the slide views.
        		if (!activity.settings.isLoaded()) {
        			activity.settings.setLoaded(true);
            		activity.finish();
                } else {
                	activity.refreshSlides();            		
        		}
        		
        		return;
        	} 
        	
        	// A reply is pending; pass its text to the activity.
        	String text = activity.pendingResponse.getPayloadText();

        	// Any exception during handling is swallowed, so a bad reply is silently dropped.
        	activity.checkResponse(text);
   		} catch (Exception ex) {
		}

    }
}
