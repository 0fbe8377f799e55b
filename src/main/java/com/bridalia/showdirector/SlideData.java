/*
 * Holds one slide's encoded image bytes, its title and notes, and a loaded flag, with field access
 * synchronized on the instance. The image is decoded from the stored bytes on each getBitmap call
 * and is not kept.
 */
package com.bridalia.showdirector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class SlideData {
  private byte[] data = null;
  private String title = "";
  private String notes = "";
  private boolean loaded = false;
  private int index;
  public SlideData (int i) {
    index = i;
  }
  /**
   * Returns null when no bytes are set or decoding throws; BitmapFactory itself also returns null
   * for bytes it cannot decode.
   */
  private synchronized Bitmap decodeImage (BitmapFactory.Options options) {
    try {
      if (data != null)
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    } catch (Exception e) { }
    return null;
  }
  public final Bitmap getBitmap (int sampleSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inInputShareable = true;
    options.inPurgeable = true;
    // Sample size 1 decodes at full size, and 2 halves each dimension, giving a quarter of the
    // pixels.
    options.inSampleSize = sampleSize;
    return decodeImage(options);
  }
  public final synchronized String getTitle() {
    return title;
  }
  public final synchronized void setTitle(String title) {
    this.title = title;
  }
  public final synchronized void setData(byte[] data) {
    this.data = data;
  }
  public final synchronized String getNotes() {
    return notes;
  }
  public final synchronized void setNotes(String notes) {
    this.notes = notes;
  }
  public final synchronized boolean isLoaded() {
    return loaded;
  }
  public final synchronized void markLoaded() {
    loaded = true;
  }
}
