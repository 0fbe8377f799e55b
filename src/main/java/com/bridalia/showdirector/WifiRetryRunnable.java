package com.bridalia.showdirector;

/**
 * Refreshes the device list, and clears the scan task once scanning has
 * finished.
 */
final class WifiRetryRunnable implements Runnable {
	final WifiDialog dialog;
	
    WifiRetryRunnable(WifiDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
        dialog.refreshDevices();

        // The task is cleared only once the dialog reports the scan done.
        if (dialog.scanDone) {
			dialog.setProgressBarIndeterminateVisibility(false);
			dialog.scanTask = null;
        }
    }
}
