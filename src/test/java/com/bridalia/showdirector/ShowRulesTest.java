/*
 * Tests the rules the app applies to host replies. PositionReplyHandler passes errors on and
 * clamps slide numbers to the count, and goto replies wait while newer ones are pending.
 * ShowDirectorInfoListener sets the start slide and count from an info reply, and SlideList falls
 * back to slot zero. Each test starts from new AppSettings holding five slides with slide three
 * current.
 */
package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bridalia.msg.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowRulesTest {
    AppSettings settings;
    List<Message> callbacks = new ArrayList<Message>();

    @Before
    public void showOfFiveOnSlideThree() {
        // Clearing the singleton makes getInstance build new settings, and the busy counter is
        // reset too, so nothing carries over from an earlier test.
        AppSettings.instance = null;
        ShowController.busyCounter.reset();
        settings = AppSettings.getInstance();
        settings.setSlideCount(5);
        settings.setStartSlide(1);
        settings.setCurrentSlide(3);
        settings.setLoaded(true);
    }

    void position(String reply, boolean isGoto) {
        // callbacks::add records each message the handler passes on; isGoto marks the reply as the
        // answer to a goto request.
        new PositionReplyHandler(callbacks::add, isGoto).onResponse(new Message(reply));
    }

    @Test
    public void anErrorReplyGoesToTheCallback() {
        position("Error,No presentation is open", false);
        assertEquals("Error,No presentation is open", callbacks.get(0).getPayloadText());
        assertEquals(3, settings.getCurrentSlide());
    }

    @Test
    public void aNumberPastTheCountEndsOnTheLastSlide() {
        // With a count of five, a reply of 6 leaves the current slide at 5 and clears the loaded
        // flag, and the callback gets null instead of a message.
        position("6,7", false);
        assertFalse(settings.isLoaded());
        assertEquals(5, settings.getCurrentSlide());
        assertNull(callbacks.get(0));
    }

    @Test
    public void aStaleGotoReplyWaitsForTheNewestOne() {
        // Two increments stand for two goto requests in flight. The reply "2,7" is ignored,
        // leaving slide 3, and only the second reply, "4,7", moves the slide.
        ShowController.busyCounter.increment();
        ShowController.busyCounter.increment();
        position("2,7", true);
        assertEquals(3, settings.getCurrentSlide());
        position("4,7", true);
        assertEquals(4, settings.getCurrentSlide());
    }

    @Test
    public void infoRangeStartsAtOneWhenOutOfRangeAndIsCappedAtFive() {
        ShowDirectorInfoListener info = new ShowDirectorInfoListener(HostTestBase.launchMain().get());
        // Traced outcomes: "x,1,7,9,All" gives start 1 and count 5; "x,1,0,3,All" gives start 1
        // and count 3; "x,1,2,4,3" gives start 2, count 4 and a last message of "3".
        info.onResponse(new Message("x,1,7,9,All"));
        assertEquals(1, settings.getStartSlide());
        assertEquals(5, settings.getSlideCount());
        info.onResponse(new Message("x,1,0,3,All"));
        assertEquals(1, settings.getStartSlide());
        assertEquals(3, settings.getSlideCount());
        info.onResponse(new Message("x,1,2,4,3"));
        assertEquals(2, settings.getStartSlide());
        assertEquals(4, settings.getSlideCount());
        assertEquals("3", settings.getLastMessage());
    }

    @Test
    public void slideListFallsBackToSlotZero() {
        // With three slides, -1 and 4 both return the same object as slot zero, while 3 returns a
        // slide of its own.
        SlideList slides = new SlideList(3);
        SlideData fallback = slides.getSlide(0);
        assertSame(fallback, slides.getSlide(-1));
        assertSame(fallback, slides.getSlide(4));
        assertNotSame(fallback, slides.getSlide(3));
    }
}
