/*
 * Shows a short expanding white ring at the last touch-up point, timed from the touch-up time that
 * TouchMonitor reports. update() must run before draw() so that done reflects the elapsed time,
 * and initialize() lets a finished effect be reused for a new touch.
 */
package com.mibelix.blackout.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.TouchMonitor;

public class ClickEffect {
    private static final long DURATION = 300;
    private long time;
    private Point location;
    /**
     * This is false until the first update(), and after initialize() it keeps its old value until
     * the next update().
     */
    private boolean done;

    public ClickEffect() {
        initialize();
    }

    public void initialize() {
        time = TouchMonitor.getUpTime();
        location = TouchMonitor.getUpCoordinates();
    }

    public boolean isDone() {
        return done;
    }

    public void update() {
        done = MyTime.getTime() - time >= DURATION;
    }
    public void draw(Canvas canvas, Paint paint) {
        if(!done){
            // This value is only a gate: width/60 (integer division) scaled down toward zero. With
            // width 1080 it is 18 × the remaining fraction, which truncates to 0 once about 283 ms
            // have passed.
            int radius = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH/60 * Math.max(0,1 - ((double) MyTime.getTime() - time)/DURATION));
            if(radius > 0){
                // The ring grows to width/10 at the end, for example 54 px at 150 ms on a
                // 1080-wide screen.
                radius = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH/10 * Math.min(1, ((double) MyTime.getTime() - time)/DURATION));
                if(radius > 0){
                    paint.setShader(new RadialGradient(location.x, location.y, radius, new int[]{Color.argb(0, 255, 255, 255), Color.argb(20, 255, 255, 255), Color.argb(255, 255, 255, 255)}, new float[]{0, 0.8f, 1}, Shader.TileMode.MIRROR));
                    canvas.drawCircle(location.x, location.y, radius, paint);
                    // Restores the shared paint so that later draws are not affected.
                    paint.setAlpha(255);
                    paint.setShader(null);
                }

            }
        }
    }
}
