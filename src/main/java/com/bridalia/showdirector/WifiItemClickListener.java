package com.bridalia.showdirector;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A click listener that handles a click event on a local network device.
 */
final class WifiItemClickListener implements AdapterView.OnItemClickListener {
	final WifiDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
    WifiItemClickListener(WifiDialog dialog) {
		this.dialog = dialog;
	}

	/**
     * Connects to the clicked device.
     */
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        TextView textView = (TextView) v;
        // The item text itself is passed on as the device to connect to.
        String clickedText = textView.getText().toString();
                
        dialog.selectDevice(clickedText);
    }
}
