/*
 * Handles the reply to the start request; a null reply does nothing. Any payload other than
 * exactly "OK" goes to onStartFailed. "OK" enables caching, resets the busy counter and sends
 * "Start", whose reply ShowDirectorTimeoutListener handles.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

final class ShowDirectorStartResponseListener implements ResponseListener {
  final ShowDirectorActivity activity;
  ShowDirectorStartResponseListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onResponse (Message response) {
    if (response != null) {
      String result = response.getPayloadText();
      if (!result.equals("OK"))
        ShowDirectorActivity.onStartFailed(activity, result);
      else {
        activity.settings.setCacheEnabled(true);
        ShowController.busyCounter.reset();
        ShowController.sendCommand("Start", new ShowDirectorTimeoutListener(activity));
      }
    }
  }
}
