/*
 * A single "Connection lost" banner with a warning sign, built once when the class loads and
 * replayed by pop().
 */
package com.mibelix.blackout.hovers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.MyTime;

public class HoveringConnectionLost extends HoveringElement {

    private static HoveringConnectionLost hoveringConnectionLost = new HoveringConnectionLost("Connection lost");

    public static HoveringConnectionLost instance() {
        return hoveringConnectionLost;
    }

    /**
     * Plays the sound and restarts the rise-hold-sink timeline from the current MyTime.
     */
    public void pop() {
        MyMediaPlayer.play("blop");
        startTime = MyTime.getTime();
    }

    public HoveringConnectionLost(String name) {
        // The start time stays 0 until pop() sets a real one.
        super(0, name, GameColors.LEADERBOARDS_2, GameColors.SEARCH_2, "Uh oh..", Color.BLACK);
    }

    @Override
    protected void drawSign(Canvas canvas, Paint paint, RectF rect, int radius) {
        // The sign is placed at left + width/7 and radius/7 below the pill's vertical middle, with
        // size width/9.
        Gallery.drawWarningSign(canvas, paint, (int) rect.left + ApplicationSettings.ACTUAL_SCREEN_WIDTH/7, (int) (rect.centerY() + radius/7), ApplicationSettings.ACTUAL_SCREEN_WIDTH/9);
    }
}
