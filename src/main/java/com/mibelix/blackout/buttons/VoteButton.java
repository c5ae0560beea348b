/*
 * Draws a round button through Gallery, in its pressed look while isPressed() holds, and keeps the
 * drawn circle apart from the base class's one.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.mibelix.blackout.Gallery;

public class VoteButton extends RoundGameButton {
    private final int cx;
    private final int cy;
    private final int radius;

    public VoteButton(int cx, int cy, int radius) {
        // The base class gets the drawn circle shrunk to 90% and raised by radius/8 plus an eighth
        // of that 90%.
        super(cx, cy - radius/8 - radius * 9 / 10/8, (int)(radius*0.9));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(isPressed()) {
            Gallery.drawPressedVoteButton(canvas, paint, cx, cy, radius);
        } else {
            Gallery.drawVoteButton(canvas, paint, cx, cy, radius);
        }
    }
}
