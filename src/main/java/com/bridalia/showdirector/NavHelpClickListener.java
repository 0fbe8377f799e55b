/*
 * Click handler that passes its owning help dialog to the dialog's static closeWithInfo method on
 * any click.
 */
package com.bridalia.showdirector;

import android.view.View;

final class NavHelpClickListener implements View.OnClickListener {

    NavHelpClickListener(NavHelpDialog navHelpDialog) {
        owner = navHelpDialog;
    }
    final NavHelpDialog owner;
    @Override
    public final void onClick(View view) {
        NavHelpDialog.closeWithInfo(owner);
    }
}
