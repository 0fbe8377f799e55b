/*
 * Click handler that starts the slide show through ShowDirectorActivity.startSlideshow, whatever
 * view was clicked.
 */
package com.bridalia.showdirector;

import android.view.View;

final class ShowDirectorRefreshClickListener implements View.OnClickListener {
  final ShowDirectorActivity activity;
  ShowDirectorRefreshClickListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onClick (View v) {
    activity.startSlideshow();
  }
}
