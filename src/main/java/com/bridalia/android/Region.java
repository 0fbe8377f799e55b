package com.bridalia.android;

import android.graphics.Rect;

/**
 * A touchable region defined within a CustomImageButton, along with a
 * marker to use if the region is touched.
 * 
 */
public final class Region {

    // The area, defined in logical coordinates, enclosed by this region. This
    // may not be the same as the marker's bounds.
    public Rect area;
    
    // A marker rectangle used to denote this region.
	public ColoredRect marker;
    
    // The widget's touch listener, to be notified when this region is touched.
	public RegionListener listener;
	
	/**
	 * The marker bounds and the touch area are separate rectangles, both in design coordinates.
	 */
	public Region(RegionListener listener, Rect area, ColoredRect marker) {
		this.listener = listener;
		this.area = area;
		this.marker = marker;
	}
}
