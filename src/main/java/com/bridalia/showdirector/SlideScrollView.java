/*
 * Horizontal scroll view with the constructors that layout inflation calls; only the two-argument
 * one sets the slide list to null, and the scroll position starts at zero.
 */
package com.bridalia.showdirector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class SlideScrollView extends HorizontalScrollView {
   private ArrayList slides;
   private int scrollPosition = 0;
   
   public SlideScrollView(Context context, AttributeSet attributeSet) {
	   super(context, attributeSet);
	   slides = null;
   }
   
   public SlideScrollView(Context context, AttributeSet attributeSet, int defaultStyle) {
	   super(context, attributeSet, defaultStyle);
   }
}
