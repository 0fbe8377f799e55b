package com.bridalia.showdirector;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import showhost.ShowHost;

/**
 * The start, not a test: launches the app from the launcher intent, with the stand-in show host
 * serving stubs/samples on 127.0.0.1:8707, runs the main looper for a few seconds and saves a
 * picture of the main window as target/main-window.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // This uses the same host port as the tests, so it cannot run while another host holds
        // 8707.
        ShowHost host = new ShowHost(new File("stubs/samples"), 8707, "Presenter PC", "").start();
        ShowDirectorActivity main = HostTestBase.launchMain().get();
        // About 5 s in 100 ms steps. Idling the main looper each step lets UI work posted by the
        // app's threads run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = main.getWindow().getDecorView();
        // createBitmap throws on zero width or height, so the window must have been laid out by
        // now.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.stop();
    }
}
