package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * A reply handler that handles the reply to "Info".
 */
final class FileListErrorHandler implements ResponseListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileListErrorHandler(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
     * Stores the reply and posts the file list updater.
     */
    public final void onResponse(Message message) {
    	dialog.reply = message;
    	// Marked loaded, so the updater reads this reply as the Info reply.
    	dialog.loaded = true;
    	
    	dialog.handler.post(dialog.loadFilesTask);
    }
}
