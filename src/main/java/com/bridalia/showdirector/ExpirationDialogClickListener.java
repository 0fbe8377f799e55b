/*
 * Click handler that opens the market intent built by ExpirationDialog.createMarketIntent, then
 * finishes the dialog activity.
 */
package com.bridalia.showdirector;

import android.view.View;

final class ExpirationDialogClickListener implements View.OnClickListener {
  final ExpirationDialog dialog;
  ExpirationDialogClickListener(ExpirationDialog dialog) {
    this.dialog = dialog;
  }
  @Override public final void onClick (View v) {
    dialog.startActivity(ExpirationDialog.createMarketIntent());
    dialog.finish();
  }
}
