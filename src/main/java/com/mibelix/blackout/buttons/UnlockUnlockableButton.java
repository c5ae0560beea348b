/*
 * Rectangular "Unlock" button in the unlocks colors, drawn pressed or plain according to
 * GameButton's rectangle hit test.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;

public class UnlockUnlockableButton extends GameButton {

    private final RectF rect;

    public UnlockUnlockableButton(RectF rect) {
        // The int cast truncates each edge, so the hit area can be up to a pixel smaller than the
        // drawn float rectangle.
        super(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        this.rect = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Both states share the colors and label; only the Gallery routine changes.
        if(isPressed()) {
            Gallery.drawPressedRectangleTextButton(canvas, paint, rect,
                    GameColors.UNLOCKS_1, GameColors.UNLOCKS_2, GameColors.UNLOCKS_3, "Unlock");
        } else {
            Gallery.drawRectangleTextButton(canvas, paint, rect,
                    GameColors.UNLOCKS_1, GameColors.UNLOCKS_2, GameColors.UNLOCKS_3, "Unlock");
        }
    }

}
