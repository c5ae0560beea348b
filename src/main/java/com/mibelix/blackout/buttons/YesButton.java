/*
 * A rectangular button labelled "Yes" in the achievements colours, drawn in its pressed look while
 * isPressed() holds.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;

public class YesButton extends GameButton {

    private final RectF rect;

    public YesButton(RectF rect) {
        // The base class gets an int Rect made by truncating each float edge, while drawing uses
        // the exact RectF, so the two can differ by less than a pixel.
        super(new Rect((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));
        this.rect = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(isPressed()) {
            Gallery.drawPressedRectangleTextButton(canvas, paint, rect, GameColors.ACHIEVEMENTS_2, GameColors.ACHIEVEMENTS_3, GameColors.ACHIEVEMENTS_4, "Yes");
        } else {
            Gallery.drawRectangleTextButton(canvas, paint, rect, GameColors.ACHIEVEMENTS_2, GameColors.ACHIEVEMENTS_3, GameColors.ACHIEVEMENTS_4, "Yes");
        }
    }
}
