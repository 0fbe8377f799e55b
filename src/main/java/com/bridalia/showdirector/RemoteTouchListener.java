/*
 * Forwards touches on the overlay to its gesture detector and records the view's left and top
 * padding on the owner. A touch above the top padding is declined by returning false, so the
 * detector never sees it.
 */
package com.bridalia.showdirector;

import android.view.MotionEvent;
import android.view.View;

final class RemoteTouchListener implements View.OnTouchListener {

    RemoteTouchListener(SlideOverlayView slideOverlayView) {
        owner = slideOverlayView;
    }
    final SlideOverlayView owner;
    @Override
    public final boolean onTouch(View view,
            MotionEvent event)  {
        owner.paddingLeft = view.getPaddingLeft();
        owner.paddingTop = view.getPaddingTop();
        if (event.getY() >= owner.paddingTop) {
            owner.gestureDetector.onTouchEvent(event);
            return true;
        } else {
            return false;
        }
    }
}
