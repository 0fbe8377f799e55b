/*
 * Click handler that runs the owning dialog's static saveNotes method and then closes the dialog
 * with finish, in that order.
 */
package com.bridalia.showdirector;

import android.view.View;

final class SaveNotesClickListener implements View.OnClickListener {

    SaveNotesClickListener(NotesSaveDialog notesSaveDialog) {
        owner = notesSaveDialog;
    }
    final NotesSaveDialog owner;
    @Override
    public final void onClick(View view) {
            NotesSaveDialog.saveNotes(owner);
            owner.finish();
        }
}
