/*
 * Rectangular tap target drawn through Gallery as a chat bubble in white and dark gray; it looks
 * the same whether or not it is pressed.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;

public class ChatBubbleButton extends GameButton {

    private final RectF rect;

    public ChatBubbleButton(RectF rect) {
        super(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        this.rect = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The bubble is centered in rect, and its size is half the rect's width; the height plays
        // no part in the size.
        Gallery.drawChatBubble(canvas, paint, (int) rect.centerX(), (int) rect.centerY(),
                (int) (rect.centerX() - rect.left), Color.WHITE, Color.rgb(30, 30, 30));
    }

}
