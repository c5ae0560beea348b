/*
 * A green powerball whose area is one row band that starts at originX and extends currentDistance
 * lengths to the right.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class HorizontalPowerball extends PowerballPiece {
    public static final int COLOR1 = Color.rgb(83, 168, 62);
    public static final int COLOR2 = Color.rgb(43, 85, 32);

    public HorizontalPowerball(){
        super(COLOR1, COLOR2);
    }

    @Override
    public void drawArea(Canvas canvas, Paint paint, int originX, int originY, int originalCellSize,
                         int colIndex, int rowIndex, int currentDistance) {
        paint.setColor(COLOR2);
        // Rounds the cell size down to an even number. Example: len 40, row 2, distance 3 gives
        // the rectangle (0,78)–(120,118), raised by len/20 = 2.
        int len = originalCellSize / 2 * 2;
        Rect r = new Rect(
                originX,
                originY + len * rowIndex - len/20,
                originX + len * currentDistance,
                originY + len * (rowIndex + 1) - len/20);
        fillArea(canvas, paint, r);
        drawAreaBorder(canvas, paint, r);
    }
}
