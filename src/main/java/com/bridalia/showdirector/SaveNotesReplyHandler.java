package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

/**
 * A reply of exactly "OK" leaves the notes alone. Any other text, including an empty string,
 * replaces them.
 */
final class SaveNotesReplyHandler implements ResponseListener {
    private SaveNotesReplyHandler(NotesSaveDialog notesSaveDialog) {
        owner = notesSaveDialog;
    }

    final NotesSaveDialog owner;
    /**
     * The byte argument only picks this constructor.
     */
    SaveNotesReplyHandler(NotesSaveDialog notesSaveDialog, byte marker) {
        this(notesSaveDialog);
    }
    @Override
    public final void onResponse(final Message msg) {
        String result = msg.getPayloadText();
        if (!result.equals("OK")) {
            owner.setNotes(result);
        }
    }
}
