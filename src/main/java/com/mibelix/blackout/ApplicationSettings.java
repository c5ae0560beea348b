package com.mibelix.blackout;

import android.graphics.Rect;

/**
 * Screen dimensions, set once by LoadingActivity, and the client's version.
 */
public class ApplicationSettings {

    public static final int VERSION = 1;

    public static int ACTUAL_SCREEN_WIDTH;
    public static int ADJUSTED_SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static Rect fullScreen() {
        return new Rect(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT);
    }
}
