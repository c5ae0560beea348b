/*
 * A piece that hides its value. While white it draws only a box with a "?". Once colored it draws
 * the normal ball, and its number appears in white.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mibelix.blackout.Gallery;

public class MysteryPiece extends Piece {
    public MysteryPiece(int points) {
        super(points);
    }
    @Override
    public void fillPiece(Canvas canvas, Paint paint, int colIndex, int rowIndex, int originX, int originY, int originalCellSize) {
            // Nothing is drawn once points reach 0, as happens after turnToBlack.
            if(points > 0) {
                Rect r;
                r = new Rect();
                // Measures "?" so its height can centre it vertically; the bounds are measured
                // again for the number in the other branch.
                paint.getTextBounds("?", 0, "?".length(), r);
                // White text in both branches, in place of the inherited textColor.
                paint.setColor(Color.WHITE);
                if(isWhite()){
                    Gallery.drawBox(canvas, paint, colIndex, rowIndex, originX, originY, originalCellSize);
                    // The "?" is placed 1.06 cell sizes below the cell top plus half its height,
                    // which lowers it slightly from the number's position.
                    canvas.drawText("?", originX + colIndex * originalCellSize * 2 + originalCellSize,
                            originY + rowIndex * originalCellSize * 2 + (int)(originalCellSize * 1.06) + r.height()/2,
                            paint);
                } else {
                    paint.getTextBounds(points + "", 0, (points + "").length(), r);
                    canvas.drawText(points + "", originX + colIndex * originalCellSize * 2 + originalCellSize,
                            originY + rowIndex * originalCellSize * 2 + originalCellSize + r.height()/2 - originalCellSize/10,
                            paint);
                }

        }
    }
    @Override
    public void draw(Canvas canvas, Paint paint, int colIndex, int rowIndex, int originX, int originY, int originalCellSize) {
        // White pieces skip the ball and flicker drawing entirely. Once colored, super.draw draws
        // the ball and then calls this class's fillPiece.
        if(isWhite()){
            fillPiece(canvas, paint, colIndex, rowIndex, originX, originY, originalCellSize);
        } else {
            super.draw(canvas, paint, colIndex, rowIndex, originX, originY, originalCellSize);
        }
    }
}
