package com.bridalia.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * A rectangle that may be drawn on a canvas at various locations and sizes and with
 * a translucent fill. The bounds for the base rectangle are specified when the object
 * is constructed.
 * 
 */
public final class ColoredRect {

    // The untranslated bounds for this rectangle.
    private Rect bounds;
    
    // The display color
    private int color = Color.TRANSPARENT;
    
    /**
     * The paint colour on this shape is kept in step with the color field by setColor.
     */
    private ShapeDrawable shape = new ShapeDrawable(new RectShape());
    
    /**
     * Gets the bounds of this rectangle. This returns the value passed to the constructor;
     * it has not been adjusted or translated in any way.
     * 
     * @return this rectangle's bounds, as defined when the object was created.
     */
    public final  Rect getBounds() {
		return bounds;
	}

    /**
     * Sets the color of this rectangle.
     *  
     * @param clr the color to use for this rectangle.
     */
    public final void setColor(int clr) {
    	// Both the field and the paint are set: draw tests the field, and the shape fills with the
    	// paint.
    	color = clr;
    	shape.getPaint().setColor(color);
    }
    
    /**
     * Draws this rectangle on a canvas. The method will fill this rectangle with the
     * color that had been set via the setColor() method. Nothing is drawn if that
     * color is transparent.
     * 
     * @param canvas the canvas to draw on
     * @param bounds the destination bounds for this rectangle on the canvas.
     */
    public final void draw(Canvas canvas, Rect bounds) {
    	// Transparent counts as hidden, so markers at the default transparent colour cost nothing
    	// to draw.
    	if (color != Color.TRANSPARENT) {
            shape.setBounds(bounds);
            shape.draw(canvas);
    	}
    }

    /**
     * Instantiates this rectangle with the given bounds. The bounds are kept
     * unmodified; the drawing destination is passed to the draw method. The
     * rectangle's color is also defined here, and may be changed later with
     * the setColor method.
     * 
     * @param bounds the bounds for this rectangle.
     * @param color this rectangle's initial color.
     */
    public ColoredRect(Rect bounds, int color) {
    	// The Rect is stored by reference, so changes to it by the caller show through getBounds.
    	this.bounds = bounds;
    	setColor(color);
    }

}
