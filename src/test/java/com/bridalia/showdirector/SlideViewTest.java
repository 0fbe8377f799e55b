/*
 * Drives a slide show end to end with Robolectric against the host from HostTestBase. Setup
 * launches the connected main screen, starts "Review.ppt" and takes the help dialog that opens
 * first. Tests press buttons, tap, fling, send keys and touch the tools strip. They then use
 * waitFor until the app's current slide and the host's recorded requests or fields agree, because
 * the requests reach the host asynchronously.
 */
package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalia.android.CustomImageButton;
import com.bridalia.showdirector.free.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SlideViewTest extends HostTestBase {
    /**
     * Segment indices of the tools strip from left to right; touchTool treats each one as a fifth
     * of the strip's image.
     */
    static final int POINTER = 0, NOTES = 1, SCREEN = 2, SORTER = 3, GO_TO = 4;

    ActivityController<ShowDirectorActivity> main;
    ViewSlideShowActivity view;
    ActivityController<ViewSlideShowActivity> viewController;
    NavHelpDialog help;

    @Before
    public void showReview() {
        main = launchConnected();
        viewController = startShow(main.get(), "Review.ppt");
        view = viewController.get();
        // The show view starts this help dialog on the first show, so each test begins with the
        // dialog already open.
        help = started(view, NavHelpDialog.class).get();
    }

    static int current() {
        return AppSettings.getInstance().getCurrentSlide();
    }

    LinearLayout strip() {
        return (LinearLayout) view.findViewById(R.id.linearSlideLayout);
    }

    /** Presses and releases one of the five segments of the tools strip. */
    void touchTool(int segment) {
        CustomImageButton tools = (CustomImageButton) view.findViewById(R.id.toolsbuttons);
        Rect image = tools.getDrawable().getBounds();
        // The image is centred in the button, and segment s has its middle at (s*60+30)/300 of the
        // image width. For example, with a 400 px button and a 300 px image, GO_TO gives 50 + 270
        // = 320.
        float x = (tools.getWidth() - image.width()) / 2f + (segment * 60 + 30) * image.width() / 300f;
        tap(tools, x, tools.getHeight() / 2f);
    }

    @Test
    public void slidesLoadFromTheHostIntoTheStrip() {
        // Slide numbers are one-based here: slide 3 of the deck is "Costs", and its notes and
        // picture come from the host.
        SlideData costs = AppSettings.getInstance().getSlides().getSlide(3);
        assertEquals("Costs", costs.getTitle());
        assertEquals("Costs fell by a tenth.", costs.getNotes());
        assertNotNull(costs.getBitmap(1));
        assertEquals("Review.ppt - 1 of 5", view.getTitle().toString());
        // The strip holds two slide views at first and gains a third after one step forward;
        // waitFor allows for the load finishing later.
        assertEquals(2, strip().getChildCount());
        view.findViewById(R.id.nextslideButton).performClick();
        waitFor(() -> strip().getChildCount() == 3);
    }

    @Test
    public void buttonsPageAndTheCurrentSlideFollowsTheHost() {
        // As the waits show, nextslideButton and prevslideButton send Goto with the target number,
        // while lastslideButton and firstslideButton step with Next and Prev.
        view.findViewById(R.id.nextslideButton).performClick();
        waitFor(() -> current() == 2 && hostGot("PP Goto,2"));
        view.findViewById(R.id.lastslideButton).performClick();
        waitFor(() -> current() == 3 && hostGot("PP Next"));
        view.findViewById(R.id.firstslideButton).performClick();
        waitFor(() -> current() == 2 && hostGot("PP Prev"));
        view.findViewById(R.id.prevslideButton).performClick();
        waitFor(() -> current() == 1 && hostGot("PP Goto,1"));
    }

    @Test
    public void tapsFlingsKeysAndScrollsPage() {
        View scroll = view.findViewById(R.id.horizontalSlideScrollView);
        int width = AppSettings.getInstance().getScreenWidth();
        // A tap on the right quarter moves forward one slide; a tap on the left quarter moves back
        // one.
        tap(scroll, width * 0.75f, 50);
        waitFor(() -> current() == 2);
        tap(scroll, width * 0.25f, 50);
        waitFor(() -> current() == 1);
        long now = SystemClock.uptimeMillis();
        // A quick drag of 200 px to the left in 20 ms counts as a fling and moves to the next
        // slide.
        touch(scroll, MotionEvent.ACTION_DOWN, 250, 50, now);
        touch(scroll, MotionEvent.ACTION_MOVE, 150, 50, now + 10);
        touch(scroll, MotionEvent.ACTION_UP, 50, 50, now + 20);
        waitFor(() -> current() == 2 && hostGot("PP Goto,2"));
        // Volume up acts on key up and moves forward; volume down acts on key down and moves back.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(() -> current() == 3);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> current() == 2);
        now = SystemClock.uptimeMillis();
        // A slow drag over two seconds is no fling. The scroll is set 20 px short of the third
        // page, and on release the show settles on slide 3.
        touch(scroll, MotionEvent.ACTION_DOWN, 200, 50, now);
        touch(scroll, MotionEvent.ACTION_MOVE, 100, 50, now + 1000);
        scroll.scrollTo(width * 2 - 20, 0);
        touch(scroll, MotionEvent.ACTION_UP, 100, 50, now + 2000);
        waitFor(() -> current() == 3 && hostGot("PP Goto,3"));
    }

    @Test
    public void pagingPastTheCappedCountClosesTheView() {
        // Four forward presses walk slides 2 to 5. A further press on lastslideButton, which sends
        // Next, goes past the count of five, so the view closes and the current slide stays at 5.
        for (int slide = 2; slide <= 5; slide++) {
            view.findViewById(R.id.nextslideButton).performClick();
            int expected = slide;
            waitFor(() -> hostGot("PP Goto," + expected));
        }
        view.findViewById(R.id.lastslideButton).performClick();
        waitFor(() -> view.isFinishing());
        assertEquals(5, current());
    }

    @Test
    public void goToSegmentPicksASlideByTitle() {
        // The go-to segment opens SlideSelectDialog, which lists all five slides as "number.
        // title".
        touchTool(GO_TO);
        SlideSelectDialog select = started(view, SlideSelectDialog.class).get();
        ListView titles = (ListView) select.findViewById(R.id.slidelist);
        assertEquals(5, titles.getCount());
        clickItem(titles, "3. Costs");
        // Hands the dialog's result back to the show view, which then goes to the slide that was
        // picked.
        returnResult(viewController, select);
        waitFor(() -> current() == 3 && hostGot("PP Goto,3"));
    }

    @Test
    public void sorterShowsCaptionsAndGoesToSlides() {
        touchTool(SORTER);
        SlideSorterActivity sorter = started(view, SlideSorterActivity.class).get();
        GridView grid = (GridView) sorter.findViewById(R.id.gridview);
        // Item views come straight from the adapter; while slide 1 is current, its caption reads
        // "1. Quarterly review" on a blue background.
        View first = grid.getAdapter().getView(0, null, grid);
        TextView caption = (TextView) first.findViewById(R.id.grid_item_text);
        assertEquals("1. Quarterly review", caption.getText().toString());
        assertEquals(android.graphics.Color.BLUE, ((ColorDrawable) caption.getBackground()).getColor());
        // Grid positions start at 0, so a click on position 3 goes to slide 4. A long click on
        // position 1 goes to slide 2 and also closes the sorter.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        waitFor(() -> current() == 4 && hostGot("PP Goto,4"));
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        waitFor(() -> current() == 2 && hostGot("PP Goto,2"));
        assertTrue(sorter.isFinishing());
    }

    @Test
    public void pointerSegmentShowsTheOverlayThatMovesThePointer() {
        touchTool(POINTER);
        // The host decodes 15-bit pointer coordinates, so 16383 sits near the middle of the 0 to
        // 32767 range. The pointer segment sets the tool to "Arro" and puts the pointer there.
        waitFor(() -> host.tool.equals("Arro") && host.pointerX == 16383 && host.pointerY == 16383);
        long now = SystemClock.uptimeMillis();
        touch(view.overlay, MotionEvent.ACTION_DOWN, 100, 100, now);
        touch(view.overlay, MotionEvent.ACTION_MOVE, 130, 100, now + 100);
        // A 30 px move to the right shifts the host's x by 300, which is 10 units per pixel here.
        waitFor(() -> host.pointerX == 16383 + 300);
        touch(view.overlay, MotionEvent.ACTION_UP, 130, 100, now + 200);
        // A second touch on the pointer segment hides the pointer.
        touchTool(POINTER);
        waitFor(() -> host.tool.equals("Hide"));
    }

    @Test
    public void screenSegmentTurnsThePcScreenOffAndOn() {
        touchTool(SCREEN);
        waitFor(() -> hostGot("PP Screen,OFF") && !host.screenOn);
        touchTool(SCREEN);
        waitFor(() -> hostGot("PP Screen,ON") && host.screenOn);
    }

    @Test
    public void notesSegmentShowsEditableNotesWhereTapsDoNotPage() {
        touchTool(NOTES);
        // In notes mode, the strip's first child is an EditText holding slide 1's notes.
        EditText notes = (EditText) strip().getChildAt(0);
        assertEquals("Welcome everyone; introduce the agenda.", notes.getText().toString());
        // In slide mode this tap would page. Waiting for the later Screen command gives any Next
        // sent by the tap time to reach the host before the check.
        tap(view.findViewById(R.id.horizontalSlideScrollView), AppSettings.getInstance().getScreenWidth() * 0.75f, 50);
        touchTool(SCREEN);
        waitFor(() -> hostGot("PP Screen,OFF"));
        assertFalse(hostGot("PP Next"));
        // Editing the text writes through to slide 1's notes and marks the settings dirty.
        notes.setText("Open with the numbers.");
        assertEquals("Open with the numbers.", AppSettings.getInstance().getSlides().getSlide(1).getNotes());
        assertTrue(AppSettings.dirty);
    }

    /** The end button, with the result handed back to the main screen. */
    void endShow() {
        view.findViewById(R.id.pauseButton).performClick();
        returnResult(main, view);
    }

    @Test
    public void endingTheShowStopsItAndTheStartButtonWorksAgain() {
        endShow();
        waitFor(() -> hostGot("PP Stop") && !host.running);
        assertTrue(main.get().findViewById(R.id.startslideshow).isClickable());
    }

    @Test
    public void changedNotesAreSavedToTheDeckOnTheEnd() throws Exception {
        touchTool(NOTES);
        ((EditText) strip().getChildAt(0)).setText("Open with the numbers.");
        endShow();
        // The changed notes make the main screen ask whether to save them; Save sends SLSetNotes
        // before Save, so once Save has arrived the notes requests are already recorded.
        NotesSaveDialog save = started(main.get(), NotesSaveDialog.class).get();
        save.findViewById(R.id.button_Save).performClick();
        waitFor(() -> hostGot("PP Save"));
        assertTrue(hostGot("PP SLSetNotes,1,Open with the numbers."));
        assertTrue(hostGot("PP SLSetNotes,3,Costs fell by a tenth."));
        // The host reads and writes decks in Cp1252, one slide per line with a tab between title
        // and notes.
        String deck = new String(Files.readAllBytes(new File(folder, "Review.ppt").toPath()), "Cp1252");
        assertTrue(deck.startsWith("Quarterly review\tOpen with the numbers.\n"));
    }

    @Test
    public void cancelOfTheNotesDialogSendsNothing() {
        touchTool(NOTES);
        ((EditText) strip().getChildAt(0)).setText("Open with the numbers.");
        endShow();
        NotesSaveDialog save = started(main.get(), NotesSaveDialog.class).get();
        save.findViewById(R.id.button_Save_Cancel).performClick();
        assertTrue(save.isFinishing());
        // A completed Info round trip gives any request the cancel might have sent time to be
        // recorded before the check.
        assertNotNull(ShowController.sendQuery("Info"));
        assertFalse(host.requests.stream().anyMatch(r -> r.startsWith("PP SLSetNotes") || r.equals("PP Save")));
    }

    @Test
    public void timerStopsRestartsAndResets() {
        Chronometer timer = (Chronometer) view.findViewById(R.id.chronometer);
        ImageButton startStop = (ImageButton) view.findViewById(R.id.button_startstop);
        // The timer runs from the start, so the first click stops it and shows the start icon, and
        // the second click restarts it.
        startStop.performClick();
        // mStarted is the Chronometer's internal running flag, read here through reflection.
        assertFalse((Boolean) ReflectionHelpers.getField(timer, "mStarted"));
        assertEquals(R.drawable.start_button, shadowOf(startStop.getDrawable()).getCreatedFromResId());
        startStop.performClick();
        assertTrue((Boolean) ReflectionHelpers.getField(timer, "mStarted"));
        assertEquals(R.drawable.stop_button, shadowOf(startStop.getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.button_resetTimer).performClick();
        // Robolectric's clock does not move on its own, so a reset sets the base to exactly the
        // current elapsed time.
        assertEquals(SystemClock.elapsedRealtime(), timer.getBase());
    }

    @Test
    public void helpShowsOnTheFirstShowOnlyAndOkClosesIt() {
        help.findViewById(R.id.button_OK).performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // A show view built later starts no help dialog, because help appears only on the first
        // show.
        ViewSlideShowActivity again = Robolectric.buildActivity(ViewSlideShowActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // Its loader ends here, not in a later test.
        waitFor(() -> !again.loader.isRunning());
    }
}
