/*
 * Rectangular shop button that shows its cost text in the shop colors, drawn pressed or plain
 * according to GameButton's rectangle hit test.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;

public class BuyItemButton extends GameButton {

    private final RectF rect;
    /**
     * Drawn as given; it is never parsed or checked here.
     */
    private final String itemCost;

    public BuyItemButton(RectF rect, String itemCost) {
        // The int cast truncates each edge, so RectF(10.7, 20.2, 110.9, 60.5) becomes Rect(10, 20,
        // 110, 60) and the hit area can be up to a pixel smaller than the drawn one.
        super(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        this.rect = rect;
        this.itemCost = itemCost;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(isPressed()) {
            Gallery.drawPressedRectangleTextButton(canvas, paint, rect,
                    GameColors.SHOP_2, GameColors.SHOP_3, GameColors.SHOP_4, itemCost);
        } else {
            Gallery.drawRectangleTextButton(canvas, paint, rect,
                    GameColors.SHOP_2, GameColors.SHOP_3, GameColors.SHOP_4, itemCost);
        }
    }

}
