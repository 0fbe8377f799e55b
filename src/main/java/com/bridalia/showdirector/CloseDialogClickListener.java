/*
 * Click handler that closes its owning notes dialog by calling finish on it, whichever view was
 * clicked.
 */
package com.bridalia.showdirector;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

    CloseDialogClickListener(NotesSaveDialog notesSaveDialog) {
        owner = notesSaveDialog;
    }

    final NotesSaveDialog owner;
    @Override
    public final void onClick(View view) {
            owner.finish();
        }
}
