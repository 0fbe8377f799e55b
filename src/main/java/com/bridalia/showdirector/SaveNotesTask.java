/*
 * Runnable that calls StringUtils.showLongToast with the owning dialog's context and "Save notes "
 * followed by its notes.
 */
package com.bridalia.showdirector;

import com.bridalia.util.StringUtils;

final class SaveNotesTask implements Runnable {

    SaveNotesTask(NotesSaveDialog notesSaveDialog) {
        owner = notesSaveDialog;
    }
    final NotesSaveDialog owner;
    @Override
    public final void run() {
        StringUtils.showLongToast(owner.context, "Save notes " + owner.notes);
    }
}
