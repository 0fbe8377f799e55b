package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * A reply handler that handles a file listing reply.
 */
final class FileListErrorHandler implements ResponseListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	private FileListErrorHandler(FileDialog dialog) {
		this.dialog = dialog;
	}

	FileListErrorHandler(FileDialog dialog, byte marker) {
		this(dialog);
	}
	
	/**
     * Stores the reply and posts the file list updater.
     */
    public final void onResponse(Message message) {
    	dialog.channel = message;
    	// Marked loaded, so the updater populates the list from this reply.
    	dialog.loaded = true;
    	
    	dialog.handler.post(dialog.loadFilesTask);
    }
}
