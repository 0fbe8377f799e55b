/*
 * Turns gestures on the overlay into remote pointer commands by updating the owner's offset fields
 * and sending the new position through the owner. Drags and flings move the position; in Drawing
 * mode with the pointer active, each move sends pen-down first. Taps toggle the pen tool in
 * Drawing mode and send a pen down-up pair in Selecting mode.
 */
package com.bridalia.showdirector;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RemoteGestureListener extends GestureDetector.SimpleOnGestureListener {

    RemoteGestureListener(SlideOverlayView slideOverlayView) {
        owner = slideOverlayView;
    }
    final SlideOverlayView owner;

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        // Scroll distance is the reverse of finger motion, so it is subtracted and scaled by the
        // scroll step of 10. A 3-pixel move shifts the offset by 30. Offsets are not clamped.
        owner.offsetX = (int)(owner.offsetX - distanceX * owner.scrollStep);
        owner.offsetY = (int)(owner.offsetY - distanceY * owner.scrollStep);
        // Pen-down goes out before the position, so the move is made with the pen held down.
        if (owner.pointerActive && owner.mode == OverlayState.Drawing) {
            owner.sendPenState(true);
        }
        owner.sendPosition(owner.offsetX, owner.offsetY);
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if (owner.mode == OverlayState.Drawing) {
            // Each tap turns drawing on or off; turning it off lifts the pen and sets the remote
            // tool back to the arrow.
            owner.pointerActive = !owner.pointerActive;
            if (owner.pointerActive) {
                SlideOverlayView.sendPoint(owner.pointValue);
            } else {
                owner.sendPenState(false);
                SlideOverlayView.sendPoint(SlideOverlayView.arrowTool);
            }
        } else if (owner.mode == OverlayState.Selecting) {
            // A press followed at once by a release, with no move between them.
            owner.sendPenState(true);
            owner.sendPenState(false);
        }
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true here lets the detector go on to report scroll, fling and tap for this
        // gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float vx, float vy) {
        // Unlike onScroll, a fling adds the unscaled distance from start to end point; a 40-pixel
        // rightward fling adds 40 to offsetX.
        owner.offsetX = (int)(owner.offsetX + (end.getX() - start.getX()));
        owner.offsetY = (int)(owner.offsetY + (end.getY() - start.getY()));
        if (owner.pointerActive && owner.mode == OverlayState.Drawing) {
            owner.sendPenState(true);
        }
        owner.sendPosition(owner.offsetX, owner.offsetY);
        return true;
    }
}
