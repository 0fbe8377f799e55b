/*
 * Click handler that passes its owning password dialog to the dialog's static submitPassword
 * method whenever the bound view is clicked.
 */
package com.bridalia.showdirector;

import android.view.View;

final class PasswordClickListener implements View.OnClickListener {

     PasswordClickListener(PasswordDialog passwordDialog) {
        owner = passwordDialog;
    }
    final PasswordDialog owner;
        @Override
        public final void onClick(View view) {
            PasswordDialog.submitPassword(owner);
        }
}
