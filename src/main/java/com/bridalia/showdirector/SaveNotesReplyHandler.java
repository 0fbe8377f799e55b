/*
 * Handles the reply to a notes save: any payload other than "OK" is passed to the owning dialog's
 * setNotes, and an "OK" reply leaves the notes untouched.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

final class SaveNotesReplyHandler implements ResponseListener {
    SaveNotesReplyHandler(NotesSaveDialog notesSaveDialog) {
        owner = notesSaveDialog;
    }

    final NotesSaveDialog owner;
    @Override
    public final void onResponse(final Message msg) {
        String result = msg.getPayloadText();
        if (!result.equals("OK")) {
            owner.setNotes(result);
        }
    }
}
