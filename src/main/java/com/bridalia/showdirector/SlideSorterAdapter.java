package com.bridalia.showdirector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalia.showdirector.free.R;

/**
 * The adapter used by the slideshow's GridView. Returns slide thumbnail images
 * and caption information.
 */
public final class SlideSorterAdapter extends BaseAdapter {
	private Context context;
	
	final SlideSorterActivity activity;

	/**
	 * Constructs a new instance.
	 * @param context The context in which the adapter will be used.
	 */
	public SlideSorterAdapter(SlideSorterActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// The grid shows one cell per slide, so an empty presentation (count 0) renders an empty
		// grid.
		return activity.settings.getSlideCount();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Returns <code>View</code> used for a slide thumbnail and its caption.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
    	
    	// Re-use convertView, if already an instance.
		if (itemView == null) {
			// Inflated with a null parent, so layout parameters from the grid are not applied.
			itemView = activity.getLayoutInflater().inflate(R.layout.grid_item, null);
		}

		// Wrap everything in a try-catch so that a failing slide never
		// throws out of the adapter.
    	try {
    		// Slide numbers are 1-based, so grid position 3 reads slide 4.
    		SlideData currentSlide = activity.settings.getSlides().getSlide(position + 1);
    	
    		// Use the slide title as the grid item caption.
    		TextView caption = (TextView) itemView.findViewById(R.id.grid_item_text);
    		// Caption format example: position 0 with title "Intro" gives "1. Intro".
    		caption.setText(Integer.toString(position + 1) + ". " + currentSlide.getTitle());
    		
    		// Set a different background color for the current slide.
    		caption.setBackgroundColor(activity.settings.getCurrentSlide() == 
    			position + 1 ? Color.BLUE : Color.BLACK);   		
    		
    		// Use the scaled slide image for the grid item image.
    		ImageView imageThumbnail = (ImageView) itemView.findViewById(R.id.grid_item_image);
    		// When no bitmap is available the cell shows the no-slide image, also when recycled.
    		Bitmap bitmap = currentSlide.getBitmap(2);
    		
    		if (bitmap != null) {
        		imageThumbnail.setImageBitmap(bitmap); 		
    		} else {
    			imageThumbnail.setImageResource(R.drawable.no_slide);
    		}
    	} catch (Exception ex) {
    		// At present, do nothing. This may mean grid items do not render correctly in
    		// some circumstances, however it prevents the app from crashing.
    	}

		return itemView;
	}
}
