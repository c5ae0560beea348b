/*
 * Base for on-screen buttons: it holds an int hit rectangle and, on each call, reads the static
 * TouchMonitor state to tell whether a touch is held on the button or was just released on it.
 * Subclasses supply draw and may replace the hit tests.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mibelix.blackout.TouchMonitor;

public abstract class GameButton {

    private final Rect bounds;

    public GameButton(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean isPressed() {
        // Both the current point and the first point of the touch must be inside, so a touch that
        // began elsewhere or was dragged off does not count. Rect.contains includes the left and
        // top edges but not the right and bottom ones.
        return TouchMonitor.touchDown()
                && this.bounds.contains(TouchMonitor.getMove().x, TouchMonitor.getMove().y)
                && this.bounds.contains(TouchMonitor.getDownCoordinates().x, TouchMonitor.getDownCoordinates().y);
    }

    public boolean wasPressed() {
        // A tap counts only if it both began and ended inside bounds.
        return TouchMonitor.touchUp()
                && this.bounds.contains(TouchMonitor.getUpCoordinates().x, TouchMonitor.getUpCoordinates().y)
                && this.bounds.contains(TouchMonitor.getDownCoordinates().x, TouchMonitor.getDownCoordinates().y);
    }

    public abstract void draw(Canvas canvas, Paint paint);

}
