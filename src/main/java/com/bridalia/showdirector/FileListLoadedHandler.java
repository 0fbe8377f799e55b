package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * A reply handler that processes the list of slide presentation files on the output device.
 */
final class FileListLoadedHandler implements ResponseListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileListLoadedHandler(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
     * Stores the reply and posts the file list updater.
     */
    public final void onResponse(Message message) {
    	dialog.reply = message;
    	// Marked not loaded, so the updater reads this reply as the file list.
    	dialog.loaded = false;
    	
    	// Posted to the handler so the UI is updated on its thread.
    	dialog.handler.post(dialog.loadFilesTask);        			
     }
}
