/*
 * Base for circular buttons: it still hands GameButton a square that encloses the circle, but
 * replaces both hit tests with a distance check from (cx, cy), so touches in the square's corners
 * do not count.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Rect;

import com.mibelix.blackout.TouchMonitor;

public abstract class RoundGameButton extends GameButton {

    private final int cx;
    private final int cy;

    private final int radius;

    public RoundGameButton(int cx, int cy, int radius) {
        // The square is only what GameButton stores; the two overrides below never read it.
        super(new Rect(cx - radius, cy - radius, cx + radius, cy + radius));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    @Override
    public boolean isPressed() {
        // The distance is truncated to an int before the comparison, so a point up to just under
        // radius + 1 away still passes; with radius 72, a touch 72.9 px away counts. Both the
        // current point and the first point of the touch must be inside the circle.
        return TouchMonitor.touchDown()
                && ((int) Math.sqrt((cx - TouchMonitor.getMove().x) * (cx - TouchMonitor.getMove().x) + (cy - TouchMonitor.getMove().y) * (cy - TouchMonitor.getMove().y)) <= radius)
                && ((int) Math.sqrt((cx - TouchMonitor.getDownCoordinates().x) * (cx - TouchMonitor.getDownCoordinates().x) + (cy - TouchMonitor.getDownCoordinates().y) * (cy - TouchMonitor.getDownCoordinates().y)) <= radius);
    }

    @Override
    public boolean wasPressed() {
        // Same rule as isPressed but using the release point: the touch must start and end inside
        // the circle for a tap to count.
        return TouchMonitor.touchUp()
                && ((int) Math.sqrt((cx - TouchMonitor.getUpCoordinates().x) * (cx - TouchMonitor.getUpCoordinates().x) + (cy - TouchMonitor.getUpCoordinates().y) * (cy - TouchMonitor.getUpCoordinates().y)) <= radius)
                && ((int) Math.sqrt((cx - TouchMonitor.getDownCoordinates().x) * (cx - TouchMonitor.getDownCoordinates().x) + (cy - TouchMonitor.getDownCoordinates().y) * (cy - TouchMonitor.getDownCoordinates().y)) <= radius);
    }

}
