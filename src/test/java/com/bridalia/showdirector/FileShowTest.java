/*
 * Robolectric tests of choosing and starting a deck on the host. They cover the file dialog's list
 * and open file, an empty folder, the free version's five-slide limit, and the messages shown when
 * opening fails or no file is set.
 */
package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalia.showdirector.free.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import showhost.ShowHost;

public class FileShowTest extends HostTestBase {

    @Test
    public void fileDialogListsTheOpenDeckAndTheFolderAndStartsThePick() {
        // Sets what the host answers, here Review.ppt as the open deck, which later appears in
        // openfile.
        host.answer("Open," + pcPath("Review.ppt"));
        ActivityController<ShowDirectorActivity> main = firstConnection();
        FileInfoDialog info = started(main.get(), FileInfoDialog.class).get();
        info.findViewById(R.id.button_setupfile).performClick();
        returnResult(main, info);
        FileDialog files = started(main.get(), FileDialog.class).get();
        ListView list = (ListView) files.findViewById(R.id.files);
        // Two rows from the host's folder, listed once the reply arrives.
        waitFor(() -> list.getCount() == 2);
        TextView open = (TextView) files.findViewById(R.id.openfile);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("Review.ppt", open.getText().toString());
        clickItem(list, "Welcome.ppt");
        returnResult(main, files);
        // Picking a row asks the PC to open that deck by its PC path.
        waitFor(() -> hostGot("PP Open," + pcPath("Welcome.ppt")));
    }

    @Test
    public void noDecksAndNoOpenFileIsReportedAndTheDialogCloses() throws Exception {
        host.stop();
        // An empty folder, so the host has no decks to list.
        host = new ShowHost(Files.createTempDirectory("empty").toFile(), 8707, "Presenter PC", "").start();
        connect();
        FileDialog files = Robolectric.buildActivity(FileDialog.class).setup().get();
        // The dialog finishes itself after the toast.
        waitFor(() -> files.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No PowerPoint file(s) found."));
    }

    @Test
    public void startOpensTheDeckAndShowsAtMostFiveSlides() {
        ActivityController<ShowDirectorActivity> main = launchConnected();
        startShow(main.get(), "Review.ppt");
        // The app sends Open, then Start, and the host's show is running.
        assertTrue(hostGot("PP Open," + pcPath("Review.ppt")) && hostGot("PP Start") && host.running);
        // The free version caps the slide count at 5 and starts at slide 1.
        assertEquals(1, AppSettings.getInstance().getCurrentSlide());
        assertEquals(5, AppSettings.getInstance().getSlideCount());
        assertTrue(ShadowToast.showedToast("Slide show is limited to 5 slides in free trial version."));
    }

    @Test
    public void startWithAFileThatFailsOrNoFileIsReported() {
        ActivityController<ShowDirectorActivity> main = launchConnected();
        View start = main.get().findViewById(R.id.startslideshow);
        AppSettings.getInstance().setServerUrl(pcPath("Missing.ppt"));
        start.performClick();
        // The failure is reported asynchronously, and the start button is clickable again
        // afterwards.
        waitFor(() -> "Cannot open file or server error.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.isClickable());
        AppSettings.getInstance().setServerUrl("");
        // An empty path is reported at once, without waiting.
        start.performClick();
        assertEquals("Please select a Powerpoint file.", ShadowToast.getTextOfLatestToast());
    }
}
