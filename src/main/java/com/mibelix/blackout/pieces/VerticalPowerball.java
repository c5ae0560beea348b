/*
 * A brown powerball whose area is one column band that starts at originY and extends
 * currentDistance lengths down.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class VerticalPowerball extends PowerballPiece {
    public static final int COLOR1 = Color.rgb(169, 126, 48);
    public static final int COLOR2 = Color.rgb(95, 71, 27);

    public VerticalPowerball(){
        super(COLOR1, COLOR2);
    }

    @Override
    public void drawArea(Canvas canvas, Paint paint, int originX, int originY, int originalCellSize,
                         int colIndex, int rowIndex, int currentDistance) {
        paint.setColor(COLOR2);
        // Rounds the cell size down to an even number. Example: len 40, column 1, distance 2 gives
        // the rectangle (40,−2)–(80,78).
        int len = originalCellSize / 2 * 2;
        Rect r = new Rect(
                originX + len * colIndex,
                originY - len/20,
                originX + len * (colIndex + 1),
                originY + len * currentDistance - len/20);
        fillArea(canvas, paint, r);
        drawAreaBorder(canvas, paint, r);
    }
}
