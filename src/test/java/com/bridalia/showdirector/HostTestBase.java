package com.bridalia.showdirector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalia.msg.MessageManager;
import com.bridalia.showdirector.free.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import showhost.ShowHost;

/**
 * Runs the app against the stand-in show host from stubs/, serving a copy of the sample decks on
 * 127.0.0.1:8707, with Wi-Fi connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Some tests replace the host. stopHost stops whichever is current.
     */
    ShowHost host;
    File folder;

    @Before
    public void startHost() throws Exception {
        // Each test gets a fresh copy of the decks, so nothing one test changes reaches the next.
        folder = Files.createTempDirectory("decks").toFile();
        // listFiles returns null if stubs/samples is not found, so tests must run from the project
        // root.
        for (File deck : new File("stubs/samples").listFiles()) {
            Files.copy(deck.toPath(), new File(folder, deck.getName()).toPath());
        }
        host = new ShowHost(folder, 8707, "Presenter PC", "").start();
        // Static state keeps its value from test to test. Clearing it makes each test start like a
        // first launch.
        AppSettings.instance = null;
        AppSettings.dirty = false;
        ShowDirectorActivity.infoShown = false;
        ViewSlideShowActivity.timerEnabled = true;
        ViewSlideShowActivity.elapsedMillis = 0;
        ShowController.busyCounter.reset();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app is told Wi-Fi is connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopHost() throws InterruptedException {
        // The app disconnects before the host goes away.
        MessageManager.getInstance().disconnect(true);
        host.stop();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads work, for at most a
     * minute.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // idleFor runs main-looper tasks due within the next 20 ms, while the app's threads
            // and the host run in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    boolean hostGot(String request) {
        // Requests are recorded as tag, space, text, for example "PP Open,<path>".
        return host.requests.contains(request);
    }

    /** The settings that a Wi-Fi pick of this host makes. */
    AppSettings pickThisHost() {
        AppSettings settings = AppSettings.getInstance();
        settings.setWifiAddress("127.0.0.1");
        settings.setPort(host.port());
        settings.setName("Presenter PC");
        return settings;
    }

    /** Settings for this host, and a connection through the app's own status check. */
    StatusItem connect() {
        pickThisHost();
        StatusItem[] status = new StatusItem[1];
        // This connects through the same status check the app uses, not through the UI.
        ServiceSelectActivity.checkStatus(result -> status[0] = result);
        waitFor(() -> status[0] != null);
        return status[0];
    }

    /** The settings that a first connection to this host saves. */
    void saveSettings() {
        // SB.1.0.0 is the file a first connection saves. Clearing the instance makes the next
        // launch load it from that file.
        pickThisHost().saveToFile("SB.1.0.0", context());
        AppSettings.instance = null;
    }

    static String status(Activity main) {
        return ((TextView) main.findViewById(R.id.status)).getText().toString();
    }

    /** A later launch, which connects by itself with the saved settings. */
    ActivityController<ShowDirectorActivity> launchConnected() {
        saveSettings();
        ActivityController<ShowDirectorActivity> main = launchMain();
        waitFor(() -> status(main.get()).equals("Connected to Wifi:Presenter PC"));
        return main;
    }

    /** Wi-Fi button, then the announced PC picked from the list of computers. */
    static void pickWifi(ActivityController<ServiceSelectActivity> select, String name) {
        select.get().findViewById(R.id.connectWifi).performClick();
        WifiDialog wifi = started(select.get(), WifiDialog.class).get();
        ListView list = (ListView) wifi.findViewById(R.id.computer);
        // The PC shows in the list only once its announcement has been heard, so the test waits
        // before clicking.
        waitFor(() -> listHas(list, name));
        clickItem(list, name);
        returnResult(select, wifi);
    }

    /** First start: setup, then the connection screen from the main screen, Wi-Fi to this host. */
    static ActivityController<ShowDirectorActivity> firstConnection() {
        ActivityController<ShowDirectorActivity> main = launchMain();
        started(main.get(), SetupDialog.class);
        main.get().findViewById(R.id.serviceselect).performClick();
        ActivityController<ServiceSelectActivity> select = started(main.get(), ServiceSelectActivity.class);
        pickWifi(select, "Presenter PC");
        // The connection screen finishes itself once connected.
        waitFor(() -> select.get().isFinishing());
        returnResult(main, select.get());
        return main;
    }

    /** A deck of the host's folder, by the path that the PC gives. */
    String pcPath(String deck) {
        // Paths use Windows separators, so /tmp/decks1/Review.ppt becomes \tmp\decks1\Review.ppt.
        return new File(folder, deck).getPath().replace(File.separatorChar, '\\');
    }

    /** The start button with the deck chosen: Open, Start, Info, then the slide view, loaded. */
    ActivityController<ViewSlideShowActivity> startShow(ShowDirectorActivity main, String deck) {
        AppSettings.getInstance().setServerUrl(pcPath(deck));
        main.findViewById(R.id.startslideshow).performClick();
        // The slide view starts only after the host has answered, so the test waits for it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ActivityController<ViewSlideShowActivity> view = started(main, ViewSlideShowActivity.class);
        // The slide view counts as loaded once its loader has stopped.
        waitFor(() -> !view.get().loader.isRunning());
        return view;
    }

    static ActivityController<ShowDirectorActivity> launchMain() {
        // This is the same intent the home screen sends, so the launch follows the real start
        // path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context(), ShowDirectorActivity.class.getName());
        return Robolectric.buildActivity(ShowDirectorActivity.class, launch).setup();
    }

    /** The screen that {@code from} started last, built from its intent. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Each call takes the entry off the shadow's queue. A screen started for a result is
        // looked for first, then a plain start. It fails if nothing was started.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = next != null ? next.intent : shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands a finished screen's result back to the one that started it, as Android does. */
    static void returnResult(ActivityController<? extends Activity> to, Activity from) {
        assertTrue(from.isFinishing());
        // Pausing first and resuming after matches Android, which delivers the result before
        // onResume.
        to.pause();
        shadowOf(to.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        to.resume();
    }

    static boolean listHas(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) {
                return true;
            }
        }
        return false;
    }

    static void clickItem(ListView list, String text) {
        // Rows are built from the adapter, so an item is found even if it was never laid out as a
        // child. Each row must be a TextView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + text);
    }

    static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, now);
        // 50 ms between down and up makes this a tap, not a long press.
        touch(view, MotionEvent.ACTION_UP, x, y, now + 50);
    }
}
