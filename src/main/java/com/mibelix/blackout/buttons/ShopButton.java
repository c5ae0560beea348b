/*
 * Round button that draws a shop icon through Gallery, pressed or plain according to the circular
 * hit test from RoundGameButton.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mibelix.blackout.Gallery;

public class ShopButton extends RoundGameButton {

    private final int cx;
    private final int cy;
    private final int radius;

    public ShopButton(int cx, final int cy, int radius) {
        // The hit circle is 90% of radius, centered above cy; at radius 40 it is 9 px up, with
        // radius 36.
        super(cx, cy - radius/8 - radius*9/10/8, (int) (radius*0.9));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (isPressed()) {
            Gallery.drawPressedShopButton(canvas, paint, cx, cy, radius);
        } else {
            Gallery.drawShopButton(canvas, paint, cx, cy, radius);
        }
    }

}
