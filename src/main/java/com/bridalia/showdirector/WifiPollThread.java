package com.bridalia.showdirector;

/**
 * Repeatedly updates the scan state of the Wifi dialog until polling
 * is stopped or the attempts run out.
 */
final class WifiPollThread extends Thread {
	final WifiDialog dialog;
	
    boolean polling = true;
    
    /**
     * Constructs a new instance.
     * @param dialog The Wifi dialog.
     */
	public WifiPollThread(WifiDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Stops the polling loop.
	 */
	public final synchronized void stopPolling(){
        polling = false;
    }

	/**
	 * Runs up to 5 attempts.
	 */
	public final void run() {
    	// Up to 5 rounds 1.5 seconds apart, about 7.5 seconds in total; cancelling stops before
    	// the next round.
    	for (int attempt = 1; attempt <= 5; attempt++) {
    		// Check to see if caller has cancelled the polling loop.
	    	if (!polling) { 
    			return;
    		}
    		
    		dialog.setScanDone(false);
    		
    		try {
    			Thread.sleep(1500);
			} catch (Exception ex) {
    			// Do nothing
			}
    	}

    	// The scan is marked done only if the loop ran to the end without cancellation.
    	if (polling) {
    		dialog.setScanDone(true);
    	}
    }
}
