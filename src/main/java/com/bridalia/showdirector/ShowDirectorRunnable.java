/*
 * Applies the activity's latest status on the UI side: it hides the spinner, reloads settings, and
 * shows notify and text statuses as short toasts. For a connection status it also updates the
 * status display and the icon. Exceptions are swallowed, so a failure can leave the screen partly
 * updated.
 */
package com.bridalia.showdirector;

import com.bridalia.util.StringUtils;

final class ShowDirectorRunnable implements Runnable {
  final ShowDirectorActivity activity;
  ShowDirectorRunnable(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void run() {
    try {
      activity.setProgressBarIndeterminateVisibility(false);
      activity.settings = AppSettings.getInstance();
      if (activity.status != null) {
        switch (activity.status.getType()) {
          case TYPE_NOTIFY:
          case TYPE_STATUS_TEXT: StringUtils.showShortToast(activity.context, activity.status.getText()); break;
          case CONNECT_STATUS:
            ShowDirectorActivity.displayStatus(activity, activity.status.getText());
            // A lost connection clears the stored server URL and file path before the icon is
            // redrawn.
            if (!activity.connection.isConnected()) {
              activity.settings.setServerUrl("");
              activity.settings.setFilePath("");
            }
            activity.updateConnectionIcon();
            break;
        }
      }
    } catch (Exception e) {}
  }
}
