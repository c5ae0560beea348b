package com.mibelix.blackout.hovers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyMediaPlayer;

public class HoveringVersionUpdate extends HoveringElement {

    /**
     * Milliseconds between pop() and the start of the banner's rise.
     */
    public static final long DELAY_POP_UP = 5000;
    private static HoveringVersionUpdate hoveringVersionUpdate = new HoveringVersionUpdate("Visit google play");

    public static HoveringVersionUpdate instance() {
        return hoveringVersionUpdate;
    }

    public void pop() {
        MyMediaPlayer.play("blop");
        // The sound plays at once, but the rise begins DELAY_POP_UP ms later, on the clock MyTime
        // samples: pop() can run before the game's loops have started MyTime.
        startTime = System.currentTimeMillis() + DELAY_POP_UP;
    }

    public HoveringVersionUpdate(String name) {
        // Start time 0 means nothing is shown at the intended moment until pop().
        super(0, name, GameColors.HEART_TOKEN_2, GameColors.SHOP_2, "Game update", Color.BLACK);
    }

    @Override
    protected void drawSign(Canvas canvas, Paint paint, RectF rect, int radius) {
        // This overrides the text color left on the shared paint before the pointer is drawn.
        paint.setColor(Color.BLACK);
        Gallery.drawPointer(canvas, paint, (int) rect.left + ApplicationSettings.ACTUAL_SCREEN_WIDTH/7, (int) rect.centerY() - ApplicationSettings.ACTUAL_SCREEN_WIDTH/17, ApplicationSettings.ACTUAL_SCREEN_WIDTH/13, 90);
    }
}
