/*
 * Adds vertical drag and inertia scrolling for list-like screens.
 */
package com.mibelix.blackout.screens;

import com.mibelix.blackout.TouchMonitor;

/**
 * verticalGap is the settled scroll offset, top is the offset drawn this frame, and verticalBoost
 * is leftover fling speed. A subclass calls update with the two scroll limits each frame. When
 * TouchMonitor reports a finished drag gap, it is folded in by doOnCoordinatesGapChanged;
 * otherwise the live drag and the inertia are applied.
 */
public abstract class ScrollableScreen extends Screen
{
    protected int top = 0;
    protected float verticalGap = 0;
    protected float verticalBoost = 0;

    public void update(int upperBound, int bottomBound)
    {
        if (TouchMonitor.getCoordinatesGap().x == 0 && TouchMonitor.getCoordinatesGap().y == 0)
        {
            if (TouchMonitor.touchDown())
            {
                // A new touch stops any ongoing fling.
                verticalBoost = 0;
            }

            // top is the settled offset plus the live drag distance from the touch-down point,
            // clamped to the range upperBound..bottomBound, so upperBound is the smaller limit.
            top = Math.min(Math.max((int) verticalGap + (TouchMonitor.getMove().y - TouchMonitor.getDownCoordinates().y), upperBound), bottomBound);

            if (Math.abs(verticalBoost) > 1)
            {
                // Each frame moves 1/150 of the boost and decays it by 149/150. A boost of 300
                // moves 2 pixels and leaves 298, and this repeats until its magnitude is at most
                // 1.
                verticalGap += verticalBoost / 150f;
                verticalBoost = verticalBoost * 149f / 150f;
                try
                {
                    Thread.sleep(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Reaching either limit stops the fling and pins the offset to that limit.
            if (verticalGap < upperBound)
            {
                verticalBoost = 0;
                verticalGap = upperBound;
            }

            if (verticalGap > bottomBound)
            {
                verticalBoost = 0;
                verticalGap = bottomBound;
            }
        }
        else
        {
            doOnCoordinatesGapChanged(upperBound, bottomBound);
        }
    }

    protected void doOnCoordinatesGapChanged(int upperBound, int bottomBound)
    {
        verticalGap += TouchMonitor.getCoordinatesGap().y;

        // Only releases within 200 time units of touch-down count as flings. Velocity is the gap
        // scaled by 600 over the duration, so 100 pixels in 100 units adds a boost of 600.
        if ((TouchMonitor.getUpTime() - TouchMonitor.getDownTime()) < 200)
        {
            int velocity = (int) (TouchMonitor.getCoordinatesGap().y * (600d / (TouchMonitor.getUpTime() - TouchMonitor.getDownTime())));
            verticalBoost += velocity;
        }

        top = Math.min(Math.max((int) verticalGap + (TouchMonitor.getMove().y - TouchMonitor.getDownCoordinates().y), upperBound), bottomBound);

        // Resetting the move point to the down point and clearing the gap means the live drag
        // offset and this gap are not counted again on the next update.
        TouchMonitor.setMove(TouchMonitor.getDownCoordinates());
        TouchMonitor.initializeCoordinatesGap();
    }
}
