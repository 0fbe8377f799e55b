/*
 * Robolectric test of a CustomImageButton built from the tools drawable with two touch regions. A
 * press is matched to a region by its x, runs that region's callback and tints its marker, and the
 * release clears the tint.
 */
package com.bridalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.bridalia.showdirector.free.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomImageButtonTest {

    /**
     * Dispatches one touch at (x, 30) with down and event times of 0, and returns whether the view
     * consumed it.
     */
    static boolean press(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 30, 0);
        return view.dispatchTouchEvent(event);
    }

    /**
     * Reads the private color field of the region's marker by reflection.
     */
    static int color(Region region) {
        return (Integer) ReflectionHelpers.getField(region.marker, "color");
    }

    @Test
    public void aPressInARegionMarksAndNotifiesItAndReleaseClearsTheMarks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImageButton tools = new CustomImageButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/tools").build());
        tools.loadDesignSize();
        List<String> touched = new ArrayList<String>();
        tools.addRegion(R.array.ArrowButton_loc, R.array.ArrowButton_Select, () -> touched.add("pointer"));
        tools.addRegion(R.array.SlideGotoButton_loc, R.array.SlideGotoButton_Select, () -> touched.add("go to"));
        // Measured unconstrained and laid out at that size before any touch.
        tools.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        tools.layout(0, 0, tools.getMeasuredWidth(), tools.getMeasuredHeight());

        // x = 150 lies in neither region, so the touch is not consumed and no callback runs.
        assertFalse(press(tools, MotionEvent.ACTION_DOWN, 150));
        assertTrue(touched.isEmpty());
        assertTrue(press(tools, MotionEvent.ACTION_DOWN, 270));
        assertEquals(List.of("go to"), touched);
        // Only the pressed region, index 1, is marked blue.
        assertEquals(Color.BLUE, color((Region) tools.regions.get(1)));
        assertEquals(Color.TRANSPARENT, color((Region) tools.regions.get(0)));
        press(tools, MotionEvent.ACTION_UP, 270);
        assertEquals(Color.TRANSPARENT, color((Region) tools.regions.get(1)));

        // Laid out wider than its image, the button still draws the image from its left edge.
        tools.layout(0, 0, tools.getMeasuredWidth() + 200, tools.getMeasuredHeight());
        // x = 30 falls in the first region, so its callback adds its entry after the earlier one.
        assertTrue(press(tools, MotionEvent.ACTION_DOWN, 30));
        assertEquals(List.of("go to", "pointer"), touched);
    }
}
