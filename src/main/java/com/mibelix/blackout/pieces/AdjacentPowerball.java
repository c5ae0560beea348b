/*
 * A purple powerball whose area is a block reaching one cell on each side of its own cell and
 * growing with currentDistance.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class AdjacentPowerball extends PowerballPiece {
    public static final int COLOR1 = Color.rgb(158, 71, 158);
    public static final int COLOR2 = Color.rgb(103, 46, 103);

    public AdjacentPowerball(){
        super(COLOR1, COLOR2);
    }

    @Override
    public void drawArea(Canvas canvas, Paint paint, int originX, int originY, int cellSize, int colIndex,
                         int rowIndex, int currentDistance) {
        paint.setColor(COLOR2);
        // Integer division rounds cellSize down to an even number, e.g. 45 → 44. Example: len 40,
        // origin (0,0), col 2, row 1, distance 2 gives the rectangle (40,−2)–(80,78).
        int len = cellSize / 2 * 2;
        // Starts one step before index colIndex, clamped to the origin. Grows by currentDistance
        // steps, capped at colIndex + 2. Raised len/20 like the other powerball areas.
        Rect r = new Rect(
                Math.max(originX, originX + (colIndex - 1) * len),
                Math.max(originY, originY + (rowIndex - 1) * len) - len/20,
                Math.min(originX + len * currentDistance,
                        originX + len * (colIndex + 2)),
                Math.min(originY + len * currentDistance,
                        originY + len * (rowIndex + 2)) - len/20);
        fillArea(canvas, paint, r);
        drawAreaBorder(canvas, paint, r);
    }
}
