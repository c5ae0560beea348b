/*
 * Base class for bottom-of-screen banners. draw() animates a pill over four seconds from
 * startTime: it rises and fades in, holds, then sinks and fades out, carrying a title, a larger
 * name and a sign drawn by the subclass. Subclasses supply the colours, texts and startTime, and
 * set startTime again to replay the banner. After drawing, the shared Paint has alpha 255 again,
 * but its text size and colour are changed.
 */
package com.mibelix.blackout.hovers;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.MyTime;

public abstract class HoveringElement {
    /**
     * The MyTime ms at which the rise begins; the whole timeline is measured from it.
     */
    protected long startTime;
    protected final String name;
    protected final int color1;
    protected final int color2;
    protected final String title;
    protected final int textColor;

    protected final static int risingTime = 1000;
    protected final static int TTL = 2000;
    /**
     * The resting position when fully shown: 2% to 98% of the width and 88% to 98% of the height.
     */
    protected final RectF rectangle = new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.02), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.88), (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.98), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.98));

    public HoveringElement(long startTime, String name, int color1, int color2, String title, int textColor) {
        this.startTime = startTime;
        this.name = name;
        this.color1 = color1;
        this.color2 = color2;
        this.title = title;
        this.textColor = textColor;
    }

    public void draw(Canvas canvas, Paint paint) {
        final int radius = (int) (rectangle.height()/2);
        // Elapsed ms is remapped so that 0–1000 rises, 1000–3000 holds at 1000, and anything
        // beyond 3000 loses 2000; for example, 3500 becomes 1500.
        long actualTime = MyTime.getTime() - startTime;
        // Rise, stay fully visible, then sink back down
        if(actualTime > risingTime && actualTime <= 3 * risingTime) {
            actualTime = risingTime;
        } else if (actualTime > risingTime * 3) {
            actualTime = actualTime - (2 * risingTime);
        }
        // offsetTime runs 1000 to 0 while rising and 0 to −1000 while sinking. For example, 500 or
        // 3500 ms elapsed both give ±500, alpha 127 and a top at 0.94 of the height.
        long offsetTime = (risingTime - actualTime);
        int alpha = (int) (255 * (1.0 - Math.abs(offsetTime/(double)risingTime)));
        RectF newRectangle = new RectF(rectangle.left, rectangle.top, rectangle.right, rectangle.bottom);
        newRectangle.top = (int) (ApplicationSettings.SCREEN_HEIGHT * 0.88 + ApplicationSettings.SCREEN_HEIGHT * 0.12 * (Math.abs(offsetTime)/(double)risingTime));
        // The bottom moves with the top so the pill keeps its height while it slides.
        newRectangle.bottom = rectangle.bottom - rectangle.top + newRectangle.top;

        paint.setShader(new LinearGradient(newRectangle.left, newRectangle.top, newRectangle.left, newRectangle.bottom, new int[]{color1, color2, color1}, new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR));
        paint.setAlpha(alpha);
        // Two filled half-discs with the pill's half-height as radius cap the rectangle between
        // them to form the rounded pill.
        canvas.drawArc(new RectF(newRectangle.left, newRectangle.top, newRectangle.left + 2*radius, newRectangle.bottom), 90, 180, true, paint);
        canvas.drawArc(new RectF(newRectangle.right - 2*radius, newRectangle.top, newRectangle.right, newRectangle.bottom), 270, 180, true, paint);
        canvas.drawRect(new Rect((int) (newRectangle.left + radius), (int) newRectangle.top, (int) (newRectangle.right - radius), (int) newRectangle.bottom), paint);
        paint.setShader(null);

        paint.setTextSize(ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20);
        Rect bounds = new Rect();
        paint.setColor(textColor);
        // setColor made the paint opaque, so the texts fade with the pill.
        paint.setAlpha(alpha);
        paint.getTextBounds(title, 0, title.length(), bounds);
        // The title is centred horizontally, with its baseline one text height plus 0.28 radius
        // below the pill's top.
        canvas.drawText(title, newRectangle.centerX() - bounds.width()/2, (int) (newRectangle.top + bounds.height() + radius * 0.28), paint);

        bounds = new Rect();
        paint.setTextSize(ApplicationSettings.ADJUSTED_SCREEN_WIDTH/15);
        paint.getTextBounds(name, 0, name.length(), bounds);
        canvas.drawText(name, newRectangle.centerX() - bounds.width()/2, (int) (newRectangle.centerY() + bounds.height()), paint);

        // The sign is drawn last, on the paint that still carries the fade alpha.
        drawSign(canvas, paint, newRectangle, radius);

        paint.setAlpha(255);
    }

    protected abstract void drawSign(Canvas canvas, Paint paint, RectF rect, int radius);


}
