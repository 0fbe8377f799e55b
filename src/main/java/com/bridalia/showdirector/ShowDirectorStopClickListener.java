/*
 * Click handler that opens service selection through ShowDirectorActivity.openServiceSelect; the
 * view is not used.
 */
package com.bridalia.showdirector;

import android.view.View;

final class ShowDirectorStopClickListener implements View.OnClickListener {
  final ShowDirectorActivity activity;
  ShowDirectorStopClickListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onClick (View v) {
    activity.openServiceSelect();
  }
}
