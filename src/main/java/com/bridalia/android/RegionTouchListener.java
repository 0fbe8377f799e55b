package com.bridalia.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.Iterator;

final class RegionTouchListener implements View.OnTouchListener {
    
	final CustomImageButton button;
	RegionTouchListener(CustomImageButton button) {
		this.button = button;
	}
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        try {
            // Handle a touch
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The click sound plays on every press, even one that misses all regions.
                v.playSoundEffect(SoundEffectConstants.CLICK);
                // A press is only handled if it hits a region
                handled = false;
                // The bitmap may not fill the bounds diven by the view
                Rect bounds = button.getDrawable().getBounds();
                // onDraw puts the image and its markers at the drawable's bounds from the view's
                // top-left corner; touch coordinates are taken relative to them.
                int x = bounds.left;
                int y = bounds.top;
                // Scale the coordinates from the actual image size to the
                // design
                // size
                int posX = Math.round(event
                        .getX() - x) * button.designWidth / bounds.width();
                int posY = Math.round(event
                        .getY() - y) * button.designHeight / bounds.height();
				// Only the first region in insertion order that contains the point is marked and
				// notified.
				for (Iterator i = button.regions.iterator(); i.hasNext();) {
					Region r = (Region) i.next();
                    if (r.area.contains(posX, posY)) {
						r.marker.setColor(button.hitColor);
                        button.invalidate();
                        r.listener.onRegionTouched();
                        handled = true;
                        break;
                    }
                }
            } else if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Every marker goes back to the default colour on release or cancel, whichever
                // region was hit.
                button.resetColors();
            }
        } catch (Exception e1) {
            handled = false;
        }
        return handled;
    }
}
