/*
 * Handles the reply to the "Info" command by reading slide range fields and a last message from
 * the reply text. It stores them in settings, resets the slide-show timer and opens
 * ViewSlideShowActivity with request code 5. A missing token or a failed number parse goes to
 * onStartFailed, with the reply text and the exception.
 */
package com.bridalia.showdirector;

import android.content.Intent;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;
import com.bridalia.util.Tokenizer;

final class ShowDirectorInfoListener implements ResponseListener {
  final ShowDirectorActivity activity;
  ShowDirectorInfoListener(ShowDirectorActivity activity) {
    this.activity = activity;
  }
  @Override public final void onResponse (Message response) {
    int start = 0, end = 0;
    String text = "";
    try {
      text = response.getPayloadText();
      Tokenizer t = new Tokenizer(text);
      // the first two fields are skipped
      t.nextToken();
      t.nextToken();
      start = Integer.parseInt(t.nextToken());
      end = Integer.parseInt(t.nextToken());
      // The range is clamped in steps, and start is checked again after end is capped at 5: fields
      // 7 and 9 become 1 and 5, while 0 and 3 become 1 and 3.
      if (start <= 0 || start > end)
        start = 1;
      if (end > 5)
        end = 5;
      if (start > end)
        start = 1;
      activity.settings.setStartSlide(start);
      activity.settings.setCurrentSlide(start);
      activity.settings.setSlideCount(end);
      activity.settings.setLastMessage(t.nextToken());
      ViewSlideShowActivity.resetTimer();
      AppSettings.dirty = false;
      Intent intent = new Intent(activity.context, ViewSlideShowActivity.class);
      activity.startActivityForResult(intent, 5);
    } catch (Exception e) {
      ShowDirectorActivity.onStartFailed(activity, text + " - " + e.toString());
    }
  }
}
