/*
 * Handles the reply to "Start": it sets the connection timeout to 5000, then treats a null reply,
 * or one not starting with "Error", as success. Success marks settings loaded and sends "Info"; an
 * error reply reports a failed start.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

final class ShowDirectorTimeoutListener implements ResponseListener {
  final ShowDirectorActivity activity;
  ShowDirectorTimeoutListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onResponse (Message response) {
    activity.connection.setTimeout(5000);
    if (response == null || !response.getPayloadText().startsWith("Error")) {
      activity.settings.setLoaded(true);
      ShowController.sendCommand("Info", new ShowDirectorInfoListener(activity));
    } else
      ShowDirectorActivity.onStartFailed(activity, "Start");
  }
}
