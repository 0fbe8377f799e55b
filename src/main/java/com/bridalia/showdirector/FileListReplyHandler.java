package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * A reply handler to accept the path containing the presentation
 * files, then sends a command to list the presentation files.
 */
final class FileListReplyHandler implements ResponseListener {
	final FileDialog dialog;
	
	/**
	 * Constructs a new instance.
	 */
	FileListReplyHandler(FileDialog dialog) {
		this.dialog = dialog;
	}
	
    /**
     * Saves the received file path and requests the file list, or closes the
     * dialog on a timeout.
     */
    @Override
    public final void onResponse(Message message) {
    	String slidePath = message.getPayloadText();
    	
    	// A payload of "_Timeout_" means no reply arrived; the dialog closes without requesting
    	// files.
    	if (slidePath.equals("_Timeout_")) {
       		dialog.finish();
			return;
    	}
    	
    	AppSettings settings = AppSettings.getInstance();
    	settings.setFilePath(slidePath);
    	    
    	// The file list is requested only after the path is stored, so it is in settings when the
    	// list arrives.
    	ShowController.sendCommand("GetPPTFiles", new FileListLoadedHandler(dialog));
    }
}
