/*
 * Click handler that closes the setup dialog through the static SetupDialog.closeWithInfo helper.
 */
package com.bridalia.showdirector;

import android.view.View;

final class SetupDialogClickListener implements View.OnClickListener {
  final SetupDialog dialog;
  SetupDialogClickListener(SetupDialog dialog) {
    this.dialog = dialog;
  }
  @Override public final void onClick (View v) {
    SetupDialog.closeWithInfo(dialog);
  }
}
