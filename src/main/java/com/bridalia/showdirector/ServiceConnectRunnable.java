/*
 * Runs after a connection attempt from ServiceSelectActivity and hides its spinner. If the
 * connection is up, it saves settings, stops discovery and closes the activity with an OK result;
 * otherwise it shows the status text as a long toast and disconnects.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.MessageManager;
import com.bridalia.util.StringUtils;

final class ServiceConnectRunnable implements Runnable {
  final ServiceSelectActivity activity;
  ServiceConnectRunnable(ServiceSelectActivity activity) {
    this.activity = activity;
  }
  @Override public final void run() {
    activity.setProgressBarIndeterminateVisibility(false);
    MessageManager manager = MessageManager.getInstance();
    if (manager.isConnected()) {
      AppSettings.getInstance().saveToFile("SB.1.0.0", activity.context);
      ServiceSelectActivity.stopDiscovery();
      ServiceSelectActivity.finishWithOk(activity);
    } else {
      StringUtils.showLongToast(activity.context, activity.status.getText());
      manager.disconnect(false);
    }
  }
}
