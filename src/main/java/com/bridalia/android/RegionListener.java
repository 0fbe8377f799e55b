package com.bridalia.android;

/**
 * Implemented by the owner of each region added through CustomImageButton.addRegion.
 */
public interface RegionListener {

    // Invoked when a region is touched.
    public abstract void onRegionTouched();
    
}
