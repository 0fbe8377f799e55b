/*
 * Click handler that calls ShowDirectorActivity.selectFile; the clicked view is ignored.
 */
package com.bridalia.showdirector;

import android.view.View;

final class ShowDirectorCloseClickListener implements View.OnClickListener {
  final ShowDirectorActivity activity;
  ShowDirectorCloseClickListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onClick (View v) {
    activity.selectFile();
  }
}
