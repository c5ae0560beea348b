/*
 * Scatters 15 stars at random screen positions once, then draws them drifting downward with time
 * and wrapping from the bottom back to the top.
 */
package com.mibelix.blackout.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;

import java.util.ArrayList;
import java.util.Random;

public class StarsGenerator {
    /**
     * The instance is built when the class loads, so the screen sizes in ApplicationSettings must
     * already be positive by then or nextInt throws.
     */
    private static StarsGenerator starsGenerator = new StarsGenerator();
    private ArrayList<Point> stars;
    private static final int NUM_OF_STARS = 15;

    public static StarsGenerator instance() {
        return starsGenerator;
    }
    public StarsGenerator() {
        stars = new ArrayList<>();
        Random random = new Random();
        int max_x_range = ApplicationSettings.ACTUAL_SCREEN_WIDTH;
        int max_y_range = ApplicationSettings.SCREEN_HEIGHT;
        for(int i = 0; i < NUM_OF_STARS; i++) {
            int x = random.nextInt(max_x_range);
            int y = random.nextInt(max_y_range);
            stars.add(new Point(x, y));
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        for(Point point : stars) {
            // y moves one pixel per 20 ms and wraps. With height 1920 at 40000 ms the shift is
            // 2000 % 1920 = 80, so a star at 1900 is drawn at 60.
            Gallery.drawStar(canvas, paint, point.x, (int) (point.y + MyTime.getTime()/20 % ApplicationSettings.SCREEN_HEIGHT) % ApplicationSettings.SCREEN_HEIGHT, ApplicationSettings.SCREEN_HEIGHT/100, true);
        }


    }
}
