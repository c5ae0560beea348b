/*
 * Round button that shows a white triangle, rotated by rotationAngle, on a colored round face;
 * both are drawn through Gallery. The circle test from RoundGameButton decides whether the button
 * is pressed, and that choice also picks which three of the four colors are used.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mibelix.blackout.Gallery;

public class ArrowButton extends RoundGameButton {

    private final int cx;
    private final int cy;
    private final int radius;

    /**
     * Passed unchanged to Gallery.drawTriangle in both states.
     */
    private final int rotationAngle;

    /**
     * The plain face uses color1 to color3 and the pressed face uses color2 to color4, so pressing
     * shifts the palette by one.
     */
    private final int color1, color2, color3, color4;

    public ArrowButton(int cx, final int cy, int radius, int rotationAngle, int color1, int color2, int color3, int color4) {
        // The hit circle is 0.9 of radius, centered radius/8 + radius*9/10/8 above cy; at radius
        // 80 that is 19 px up with radius 72.
        super(cx, cy - radius/8 - radius*9/10/8, (int) (radius*0.9));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
        this.rotationAngle = rotationAngle;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
    }

    @Override
    public void draw(final Canvas canvas, final Paint paint) {
        if(isPressed()) {
            Gallery.drawPressedRoundButton(canvas, paint, cx, cy, radius, color2, color3, color4,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The callback sets the shared paint to white itself, so the triangle
                            // does not take the color last set for the face.
                            paint.setColor(Color.WHITE);
                            // The pressed triangle sits only radius/8 above cy, which is
                            // radius*9/10/8 lower than the plain one (9 px at radius 80).
                            Gallery.drawTriangle(canvas, paint, cx, cy - radius / 8, (int) (radius * 0.9), false, rotationAngle);
                        }
                    });
        } else {
            Gallery.drawRoundButton(canvas, paint, cx, cy, radius, color1, color2, color3,
                    new Runnable() {
                        @Override
                        public void run() {
                            paint.setColor(Color.WHITE);
                            // This y is the same as the hit-circle center passed to the superclass
                            // constructor.
                            Gallery.drawTriangle(canvas, paint, cx, cy - radius / 8 - radius * 9 / 10 / 8, (int) (radius * 0.9), false, rotationAngle);
                        }
                    });
        }
    }

}
