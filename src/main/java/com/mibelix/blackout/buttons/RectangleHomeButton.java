/*
 * Rectangular home button: the int Rect is used for GameButton's hit test, and a float copy of it
 * is drawn by Gallery, pressed or plain.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;

public class RectangleHomeButton extends GameButton {

    private final RectF bounds;

    public RectangleHomeButton(Rect rect) {
        super(rect);
        // The ints convert to floats exactly, so the drawn outline matches the area that can be
        // hit.
        bounds = new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(isPressed()) {
            Gallery.drawPressedRectangleHomeButton(canvas, paint, bounds);
        } else {
            Gallery.drawRectangleHomeButton(canvas, paint, bounds);
        }
    }

}
