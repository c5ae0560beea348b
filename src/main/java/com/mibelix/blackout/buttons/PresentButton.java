/*
 * Round button that draws a present icon through Gallery, pressed or plain according to the
 * circular hit test from RoundGameButton.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mibelix.blackout.Gallery;

public class PresentButton extends RoundGameButton {

    private final int cx;
    private final int cy;
    private final int radius;

    public PresentButton(int cx, final int cy, int radius) {
        // The hit circle is 90% of radius, centered above cy; at radius 80 it is 19 px up, with
        // radius 72.
        super(cx, cy - radius/8 - radius*9/10/8, (int) (radius*0.9));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (isPressed()) {
            Gallery.drawPressedPresentButton(canvas, paint, cx, cy, radius);
        } else {
            Gallery.drawPresentButton(canvas, paint, cx, cy, radius);
        }
    }

}
