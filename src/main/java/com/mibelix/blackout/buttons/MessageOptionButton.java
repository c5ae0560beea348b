/*
 * Rectangular option holding its text, two colors and a text size, which the getters expose; it is
 * drawn the same way whether or not it is pressed, though GameButton's hit tests still apply.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;

public class MessageOptionButton extends GameButton {

    private final RectF rect;
    private final String text;

    private final int color1;
    private final int color2;

    private final int textSize;

    public MessageOptionButton(RectF rect, String text, int color1, int color2, int textSize) {
        // Truncating the edges can make the hit area up to a pixel smaller than the drawn
        // rectangle.
        super(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        this.rect = rect;
        this.text = text;
        this.color1 = color1;
        this.color2 = color2;
        this.textSize = textSize;
    }

    /**
     * Returns the stored RectF itself, so a caller that changes it changes what is drawn but not
     * the int hit Rect built in the constructor.
     */
    public RectF getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Gallery.drawInGameMessageOption(canvas, paint, text, textSize, rect, color1, color2);
    }

}
