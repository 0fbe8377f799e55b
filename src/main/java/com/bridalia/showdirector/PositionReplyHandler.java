/*
 * Handles the reply to a Prev, Next or Goto command by parsing the leading slide number, updating
 * the shared settings and notifying an optional callback. Goto replies also take one count off the
 * shared busy counter, so a slide change reported while other Goto commands are still unanswered
 * is ignored.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.MessageManager;
import com.bridalia.msg.ResponseListener;

final class PositionReplyHandler implements ResponseListener {
    boolean isGoto;
    public PositionReplyHandler(ResponseListener callback, boolean isGoto) {
        this.callback = callback;
        this.isGoto = isGoto;
    }

    ResponseListener callback;
    @Override
    public final void onResponse(final Message msg) {
        try {
            // Lowers the manager timeout to 5000 again after the 20000 set when the command was
            // sent.
            MessageManager.getInstance().setTimeout(5000);
            AppSettings settings = AppSettings.getInstance();
            int index;

            if (isGoto) {
                ShowController.busyCounter.decrement();
            }

            String number = msg.getPayloadText();
            // Empty, error and timeout replies skip parsing, and the callback gets the raw
            // message.
            if (number.equals("") || number.startsWith("Error") || number.equals("_Timeout_")) {
                if (this.callback != null) {
                    this.callback.onResponse(msg);
                }
            } else {
                // A reply with no comma or no number throws and is silently dropped by the catch
                // below.
                index = Integer.parseInt(number.substring(0, number.indexOf(',')));
                // An index past the last slide marks the show as not loaded and moves to the last
                // slide; a reply "12,..." with 10 slides sets slide 10.
                if (index > settings.getSlideCount()) {
                    settings.setLoaded(false);
                    settings.setCurrentSlide(settings.getSlideCount());
                    if (this.callback != null) {
                        this.callback.onResponse(null);
                    }

                } else if (index != settings.getCurrentSlide() && (!isGoto || ShowController.busyCounter.getCount() == 0)) {
                    // Reached only when the index changed and, for Goto, no other Goto is pending;
                    // the callback gets null here, not the message.
                    settings.setCurrentSlide(index);
                    if (this.callback != null) {
                        this.callback.onResponse(null);
                    }
                }
            }
        } catch (Exception e) { }
    }
}
