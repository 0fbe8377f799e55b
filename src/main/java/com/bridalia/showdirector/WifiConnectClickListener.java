package com.bridalia.showdirector;

import android.view.View;

/**
 * A click listener that handles the Connect button click event.
 */
final class WifiConnectClickListener implements View.OnClickListener {
	final WifiDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	WifiConnectClickListener(WifiDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Searches for available nearby devices.
	 */
public final void onClick(View v) {
        // Starts a scan for devices.
        dialog.startScan();
    }
}
