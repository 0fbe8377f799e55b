/*
 * Keeps count + 1 SlideData entries indexed 0 to count, so slide numbers start at 1.
 */
package com.bridalia.showdirector;

import java.util.ArrayList;

public final class SlideList {
  ArrayList slides;
  public SlideList (int count) {
    slides = new ArrayList(count + 1);
    for (int i = 0; i <= count; i++)
      slides.add(i, new SlideData(i));
  }
  public final synchronized SlideData getSlide (int index) {
    // Zero, negative and too-large indexes all return entry 0: with count 5, index 6 gives entry
    // 0.
    return index < slides.size() && index > 0 ? (SlideData)slides.get(index) : (SlideData)slides.get(0);
  }
}
