/*
 * An ImageView that draws a bitmap decoded from the layout's android:src attribute on top of
 * coloured marker rectangles for touchable regions. addRegion turns two four-integer resource
 * arrays into a Region holding a touch area and a marker, and the RegionTouchListener set in the
 * constructor colours a hit marker while resetColors clears them all. onDraw scales each marker
 * from design coordinates to the drawable's bounds. loadDesignSize must run before drawing or
 * touches, since designWidth and designHeight start at zero and are used as divisors.
 */
package com.bridalia.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridalia.showdirector.free.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An image button with the ability to overlay color rectangles.
 * 
 */
public class CustomImageButton extends ImageView {

    // Track the parent-defined coodinate system for touches too
    int designWidth;
    int designHeight;

    private Bitmap bitmap;
    
    int hitColor = Color.BLUE;
	int defaultColor = Color.TRANSPARENT;
	
	ArrayList regions;
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The decoded bitmap's pixel size is the content size, so the bitmap must have decoded
	    // before the first measure.
	    int measuredWidth = measureDimension(widthMeasureSpec, bitmap.getWidth());
	    int measuredHeight = measureDimension(heightMeasureSpec, bitmap.getHeight());
	    setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * For example, with content 400: AT_MOST 300 gives 300, EXACTLY 300 gives 300, and UNSPECIFIED
	 * keeps 400.
	 */
	private static int measureDimension(int specSize, int contentSize) {
	    int specMode = MeasureSpec.getMode(specSize);
	    specSize = MeasureSpec.getSize(specSize);
	    int result = contentSize;
	    switch (specMode) {
	    case MeasureSpec.AT_MOST:
	        result = Math.min(contentSize, specSize);
	        break;
	    case MeasureSpec.EXACTLY:
	        result = specSize;
	        break;
	    }
	    return result;
	}

	public final void resetColors() {
		// Markers drawn in defaultColor, which is transparent, are skipped by ColoredRect.draw, so
		// this hides every highlight.
		for (Iterator i = regions.iterator(); i.hasNext();) {
			Region r = (Region) i.next();
			r.marker.setColor(defaultColor);
		}
		invalidate();
	}

	public final void addRegion(int areaId, int markerId, RegionListener listener) {
		int[] d;
		int[] m;
	    // If either array lookup fails, no region is added and no error is reported.
	    try {
    		Resources rsrc = getResources();
    		d = rsrc.getIntArray(areaId);
    		m = rsrc.getIntArray(markerId);
	    } catch (Exception e) {
	        // Abort
	        return;
	    }
		// Each array is read as left, top, right, bottom; the area is later compared with touch
		// points in design coordinates.
		Rect area = new Rect(d[0], d[1], d[2], d[3]);
		Rect bounds = new Rect(m[0], m[1], m[2], m[3]);
		regions.add(new Region(listener, area, new ColoredRect(bounds, defaultColor)));
	}

	// Loads the design size values from the layout dimensions.
	public final void loadDesignSize() {
	    Resources res = getResources();
	    designWidth = res.getInteger(R.integer.TOOLS_MAX_X);
	    designHeight = res.getInteger(R.integer.TOOLS_MAX_Y);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		for (Iterator i = regions.iterator(); i.hasNext();) {
			Region r = (Region) i.next();
            // Convert the marker bounds to the range of the image's bounds
            Rect bounds = getDrawable().getBounds();
            Rect scaledBounds = new Rect();
            Rect markerBounds = r.marker.getBounds();
            // Multiplying before dividing keeps precision: left 50, drawable width 200,
            // designWidth 100 gives 100.
            scaledBounds.left = markerBounds.left * bounds.width() / designWidth;
            scaledBounds.top = markerBounds.top * bounds.height() / designHeight;
            scaledBounds.right = markerBounds.right * bounds.width() / designWidth;
            scaledBounds.bottom = markerBounds.bottom * bounds.height() / designHeight;
            r.marker.draw(canvas, scaledBounds);
		}
		// Draw the bitmap last so the edge will appear on top of any
		// translucent rectangle.
		canvas.drawBitmap(bitmap, 0, 0, null); 
    } 
	
	
	
	public CustomImageButton(Context context, AttributeSet attribs) {
		super(context, attribs);
		int id = attribs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		bitmap = BitmapFactory.decodeResource(getResources(), id);
		regions = new ArrayList();
		
		// Listen for touches
		setOnTouchListener(new RegionTouchListener(this));

	}

}
