/*
 * An "Achievement Unlocked" banner with a trophy, whose animation starts when the object is
 * constructed. The current banner is kept in a static slot that callers replace through set().
 */
package com.mibelix.blackout.hovers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;

public class HoveringAchievement extends HoveringElement {

    private static HoveringAchievement hoveringAchievement;

    public static void set(HoveringAchievement hoveringAchievement) {
        HoveringAchievement.hoveringAchievement = hoveringAchievement;
    }

    /**
     * Returns null until set() has been called.
     */
    public static HoveringAchievement instance() {
        return hoveringAchievement;
    }

    public HoveringAchievement(String name) {
        super(MyTime.getTime(), name, Color.BLACK, Color.rgb(58, 58, 58), "Achievement Unlocked", Color.WHITE);
    }

    @Override
    protected void drawSign(Canvas canvas, Paint paint, RectF rect, int radius) {
        final double trophyScaleFactor = 0.8;
        // The trophy is placed radius px in from the pill's left edge, near its top, at 80% scale.
        Gallery.drawTrophy(canvas, paint, (int) rect.left + radius, (int) (rect.top + radius * 0.28), (float) trophyScaleFactor);
    }
}
