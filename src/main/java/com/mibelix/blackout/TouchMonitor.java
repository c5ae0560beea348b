package com.mibelix.blackout;

import android.graphics.Point;

/**
 * The touch state, written by GamePanel.onTouchEvent on the UI thread and read by the update and
 * render threads. Times are on the System.currentTimeMillis() clock.
 */
public class TouchMonitor {

    private static boolean touchDown;
    private static boolean touchUp;
    private static boolean popupLock;
    private static Point downCoordinates = new Point(0, 0);
    private static Point upCoordinates = new Point(0, 0);
    private static Point move = new Point(0, 0);
    private static Point coordinatesGap = new Point(0, 0);
    private static long downTime;
    private static long upTime;

    public static synchronized void setTouchDown(boolean touchDown, Point downCoordinates) {
        TouchMonitor.downCoordinates = downCoordinates;
        TouchMonitor.downTime = System.currentTimeMillis();
        setTouchDown(touchDown);
    }

    public static synchronized void setTouchDown(boolean touchDown) {
        TouchMonitor.touchDown = touchDown;
    }

    public static synchronized boolean touchDown() {
        return touchDown;
    }

    public static synchronized void setTouchUp(boolean touchUp, Point upCoordinates) {
        TouchMonitor.upCoordinates = upCoordinates;
        TouchMonitor.upTime = System.currentTimeMillis();
        setTouchUp(touchUp);
    }

    /**
     * false consumes the pending release.
     */
    public static synchronized void setTouchUp(boolean touchUp) {
        TouchMonitor.touchUp = touchUp;
    }

    /**
     * While the popup lock is on, a pending release stays hidden.
     */
    public static synchronized boolean touchUp() {
        return touchUp && !popupLock;
    }

    public static synchronized void setPopupLock(boolean popupLock) {
        TouchMonitor.popupLock = popupLock;
    }

    public static synchronized void setMove(Point move) {
        TouchMonitor.move = move;
    }

    public static synchronized Point getMove() {
        return move;
    }

    public static synchronized Point getDownCoordinates() {
        return downCoordinates;
    }

    public static synchronized Point getUpCoordinates() {
        return upCoordinates;
    }

    public static synchronized long getDownTime() {
        return downTime;
    }

    public static synchronized long getUpTime() {
        return upTime;
    }

    public static synchronized void setCoordinatesGap() {
        coordinatesGap = new Point(upCoordinates.x - downCoordinates.x, upCoordinates.y - downCoordinates.y);
    }

    public static synchronized Point getCoordinatesGap() {
        return coordinatesGap;
    }

    public static synchronized void initializeCoordinatesGap() {
        coordinatesGap = new Point(0, 0);
    }

    public static synchronized double getDistanceBetweenDownAndUp() {
        return Math.hypot(upCoordinates.x - downCoordinates.x, upCoordinates.y - downCoordinates.y);
    }
}
