/*
 * Static entry points that send slide-show commands under the "PP" tag through the shared message
 * manager. Prev, Next and Goto raise the manager timeout to 20000 and attach a
 * PositionReplyHandler, which lowers it again when the reply arrives. Goto also counts itself in
 * the shared busy counter, and the handler decrements it.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.MessageManager;
import com.bridalia.msg.ResponseListener;

public final class ShowController {

    public static Message sendQuery(String query) {
        return MessageManager.getInstance().request("PP", query);
    }

    /**
     * Shared across threads; counts Goto commands sent but not yet answered.
     */
    public static BusyCounter busyCounter = new BusyCounter();
    public static void stopShow() {
        sendCommand("Stop", new NoOpCallback());
    }

    public static void prevSlide(ResponseListener callback) {
        MessageManager.getInstance().setTimeout(20000);
        sendCommand("Prev", new PositionReplyHandler(callback, false));
    }

    public static void sendCommand(String cmd, ResponseListener handler) {
        MessageManager.getInstance().sendAsync("PP", cmd, handler);
    }

    /**
     * Returns false only when the slide is not loaded yet. An out-of-range index returns true without
     * sending anything.
     */
    public static boolean gotoSlide(int index, ResponseListener callback) {
        AppSettings settings = AppSettings.getInstance();
        // With start slide 1 and 10 slides, an index of 0 or 11 is ignored.
        if(index < settings.getStartSlide() || index > settings.getSlideCount()) {
            return true;
        }

        SlideData slide = settings.getSlides().getSlide(index);
        boolean enabled = slide.isLoaded();
        if (!enabled) {
            return false;
        }
        // The current slide is set before any reply arrives; the reply handler later changes it
        // only when no other Goto is pending.
        settings.setCurrentSlide(index);
        MessageManager.getInstance().setTimeout(20000);
        // Incremented before sending, so the reply handler's decrement cannot run first.
        busyCounter.increment();
        sendCommand("Goto," + index,
                new PositionReplyHandler(callback, true));
        // The callback runs at once with null and may run again when the reply arrives.
        if (callback != null) {
            callback.onResponse(null);
        }

        return true;
    }

    public static void nextSlide(ResponseListener callback) {
        MessageManager.getInstance().setTimeout(20000);
        sendCommand("Next", new PositionReplyHandler(callback, false));
    }

}
