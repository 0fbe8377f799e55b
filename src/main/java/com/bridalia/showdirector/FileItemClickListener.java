package com.bridalia.showdirector;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A click listener that handles a click event on a list item.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileItemClickListener(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Returns the selected file to the parent activity.
	 */
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        TextView textView = (TextView) v;
        String clickedText = textView.getText().toString();
        
		// The clicked item's text is returned as the result.
		dialog.finishWithResult(clickedText);
    }
}
