package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * Loads slide data from the remote server on a background thread.
 * <p>The listener is notified by calling its onResponse method once the slide after the
 * current one, or the only slide, has loaded.
 */
public final class SlideLoaderThread extends Thread {
	/**
	 * The callback to call when slides have loaded.
	 */
	ResponseListener listener;
	
	/** 
	 * Signals whether to keep running or abort the thread.
	 */
	private boolean running = true;
	
	/** 
	 * Constructs a new instance.
	 * @param listener The callback to call when slides have loaded.  
	 */
	public SlideLoaderThread(ResponseListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Signals the thread to stop loading and exit.
	 */
	public final synchronized void cancel() {
		running = false;
	}
	
	/**
	 * Returns true if the thread is currently running.
	 */
	public final synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Loads the title, notes and image of each slide.
	 */
	@Override
	public final void run() {
		AppSettings settings = AppSettings.getInstance();
    	// Image size is fixed once at start; screen changes during loading do not apply.
    	int width = settings.getScaledWidth();
    	int height = settings.getScaledHeight();
    	    	
    	try {
        	int slideCount = settings.getSlideCount();
        	
        	// Slide numbers are 1-based.
	        for (int slideNumber = settings.getStartSlide(); slideNumber <= slideCount; 
	        	slideNumber++) {
	        	
	        	// Return immediately if the loader has been cancelled.
	        	if (!isRunning()) {
	        		return;
	        	}
        	   		        	
	        	// If setSlideCount replaced the list meanwhile, this reads from the new one.
	        	SlideData slide = AppSettings.getInstance().getSlides().getSlide(slideNumber);

	        	// Load the title.
       			Message titleReply = ShowController.sendQuery("SLInfo," + slideNumber);
	        	   
       			// A null reply or cancellation stops the whole load, not just this slide.
       			if ((titleReply == null) || !isRunning()) {
       				break;
       			}

           		slide.setTitle(titleReply.getPayloadText());
	        	
    			// Load the slide notes.
				Message notesReply = ShowController.sendQuery("Notes," + 
        			slideNumber);
				
				if ((notesReply == null) || !isRunning()) {
       				break;
       			}
				    				
				slide.setNotes(notesReply.getPayloadText());			
					
        		// Load the slide image.
        		Message imageReply = ShowController.sendQuery(
        			"SLImage," + slideNumber + "," + width + "," + height);
        		
        		if ((imageReply == null) || !isRunning()) {
       				break;
       			}

        		// Payloads that are not bytes end loading, leaving later slides unloaded.
        		if (!(imageReply.getPayload() instanceof byte[])) {	        	
        			break;
        		}
        		
        		byte[] bytes = (byte[]) imageReply.getPayload();
        		slide.setData(bytes);
        		slide.markLoaded();
        		
        		// Only notify the listener when the slide after the current
        		// one has loaded, or this is the only slide to be loaded.
        		if ((slideNumber == settings.getCurrentSlide() + 1) || 
        			(slideCount == 1)) {
        			listener.onResponse(null);
        		}
        	}
        	
    	} catch (Exception ex) {
    		// Swallow any errors.
    	}
    	
    	// Also reached after a break or an exception, so isRunning() becomes false and callers
    	// stop waiting.
    	cancel();
	}
}
