/*
 * Sends hand-built single-pointer MotionEvents through one GamePanel's onTouchEvent and checks how
 * a YesButton and an anonymous ScrollableScreen react. Neither of them is ever handed the panel or
 * an event, so what they read must be state held outside their own objects; TouchMonitor's static
 * calls show part of it. Each test runs its gestures in a fixed order, and later gestures begin
 * from what earlier ones left, such as the screen's top or a release still flagged. The scroll
 * test also depends on real time passing between events, which the sleeps provide.
 */
package com.mibelix.blackout.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.YesButton;
import com.mibelix.blackout.panels.GamePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Touches as GamePanel.onTouchEvent writes them into TouchMonitor, read by a button and by a
 * scrolling screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

    /**
     * Only a destination for the events; no assertion reads from the panel itself.
     */
    private final GamePanel panel = new GamePanel(RuntimeEnvironment.getApplication());

    private void touch(int action, int x, int y) {
        // Down time is 0 and the event time is read from the clock at each call, so the sleeps
        // between calls become real gaps between events.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        panel.onTouchEvent(event);
        // The event goes back to the pool right after the call, so the panel must take anything it
        // needs from it during onTouchEvent.
        event.recycle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the test methods need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aButtonIsPressedByATapThatStartsAndEndsInsideIt() {
        // The button spans x 100 to 300 and y 100 to 200: (150, 150) and (160, 155) fall inside
        // it, and any point at x 400 falls outside.
        GameButton button = new YesButton(new RectF(100, 100, 300, 200));
        // While the finger is down inside, the button reads as pressed, but it does not count as
        // having been pressed until the release.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        assertTrue(button.isPressed());
        assertFalse(button.wasPressed());
        // Sliding out to x 400 clears the pressed look, and releasing out there gives no press.
        touch(MotionEvent.ACTION_MOVE, 400, 150);
        assertFalse(button.isPressed());
        touch(MotionEvent.ACTION_UP, 400, 150);
        assertFalse(button.wasPressed());

        // The reverse, starting outside and lifting inside, gives no press either: both ends must
        // be inside.
        touch(MotionEvent.ACTION_DOWN, 400, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        assertFalse(button.wasPressed());

        touch(MotionEvent.ACTION_DOWN, 150, 150);
        // A small move that stays inside keeps the tap a press.
        touch(MotionEvent.ACTION_MOVE, 160, 155);
        touch(MotionEvent.ACTION_UP, 160, 155);
        assertFalse(button.isPressed());
        assertTrue(button.wasPressed());

        // the popup's lock hides the release from the screen, without using it up
        TouchMonitor.setPopupLock(true);
        assertFalse(button.wasPressed());
        TouchMonitor.setPopupLock(false);
        assertTrue(button.wasPressed());
        // Clearing the release by hand is what ends the press; reading wasPressed twice did not.
        TouchMonitor.setTouchUp(false);
        assertFalse(button.wasPressed());
    }

    @Test
    public void aTapScrollsNothingADragScrollsItsLengthAndAFlingRunsOn() {
        ScrollableScreen screen = new ScrollableScreen() {
            @Override
            public void update() {
                // By the assertions below, top stays between -1000 (the list's end) and 0 (its
                // start).
                update(-1000, 0);
            }
        };
        // A tap with no move leaves top at 0.
        touch(MotionEvent.ACTION_DOWN, 300, 800);
        touch(MotionEvent.ACTION_UP, 300, 800);
        screen.update();
        assertEquals(0, screen.top);

        // Dragging the finger from y 800 up to 500 moves the list 300 pixels, to top -300.
        touch(MotionEvent.ACTION_DOWN, 300, 800);
        touch(MotionEvent.ACTION_MOVE, 300, 650);
        sleep(150);
        touch(MotionEvent.ACTION_MOVE, 300, 500);
        screen.update();
        assertEquals(-300, screen.top);
        // Down to up takes at least 150 + 100 = 250 ms, past the 200 ms limit stated below, so
        // this is no fling and 50 more updates leave top at -300.
        sleep(100);
        touch(MotionEvent.ACTION_UP, 300, 500);
        for (int i = 0; i < 50; i++) {
            screen.update();
        }
        assertEquals(-300, screen.top);

        // the same list flung: released within 200 ms, it keeps moving, up to its end
        touch(MotionEvent.ACTION_DOWN, 300, 800);
        sleep(20);
        touch(MotionEvent.ACTION_MOVE, 300, 700);
        touch(MotionEvent.ACTION_UP, 300, 700);
        for (int i = 0; i < 5; i++) {
            screen.update();
        }
        assertTrue(screen.top < -400);
        for (int i = 0; i < 300; i++) {
            screen.update();
        }
        assertEquals(-1000, screen.top);

        // a drag past the start stops there
        touch(MotionEvent.ACTION_DOWN, 300, 100);
        sleep(250);
        touch(MotionEvent.ACTION_MOVE, 300, 1200);
        screen.update();
        touch(MotionEvent.ACTION_UP, 300, 1200);
        screen.update();
        screen.update();
        assertEquals(0, screen.top);
    }
}
