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

        // The task is cleared only while the dialog reports scanning.
        if (dialog.scanning) {
			dialog.setProgressBarIndeterminateVisibility(false);
			dialog.scanTask = null;
        }
    }
}
