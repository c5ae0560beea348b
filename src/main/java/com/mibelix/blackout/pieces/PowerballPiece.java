/*
 * Base for powerball pieces, which carry no points and have their own two colors. fillPiece draws
 * a radial-gradient core. fillArea and drawAreaBorder paint the effect rectangle that each
 * subclass computes in drawArea.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.mibelix.blackout.MyTime;

public abstract class PowerballPiece extends Piece {
    private final int color1;
    private final int color2;

    public PowerballPiece(int color1, int color2){
        super(0);
        this.color1 = color1;
        this.color2 = color2;
    }

    @Override
    public void fillPiece(Canvas canvas, Paint paint, int colIndex, int rowIndex, int originX, int originY, int originalCellSize) {
        // The own colors show while white or within 1500 ms of the last flicker start; after that
        // the core is gray, which includes black pieces whose startFlicker is 0.
        if (isWhite() || MyTime.getTime() - startFlicker < 1500){
            // The centre is offset to 0.7 cell sizes, up-left of the ball centre, which gives a
            // highlight. The radius is 1.2 cell sizes.
            paint.setShader(new RadialGradient(
                    originX + colIndex * originalCellSize * 2 + (int)(.7 * originalCellSize),
                    originY + rowIndex * originalCellSize * 2 + (int)(.7 * originalCellSize),
                    (int)(1.2 * originalCellSize),
                    new int[]{color1, color2}, new float[]{0,1},
                    Shader.TileMode.MIRROR));
        } else {
            paint.setShader(new RadialGradient(
                    originX + colIndex * originalCellSize * 2 + (int)(.7 * originalCellSize),
                    originY + rowIndex * originalCellSize * 2 + (int)(.7 * originalCellSize),
                    (int)(1.2 * originalCellSize),
                    new int[]{Color.rgb(240, 240, 240), Color.rgb(95, 95, 95)}, new float[]{0,1},
                    Shader.TileMode.MIRROR));
        }
        // The core has radius 0.6 and is raised cellSize/10 to match the face drawn by Piece.
        canvas.drawCircle(originX + colIndex * originalCellSize * 2 + originalCellSize,
                originY + rowIndex * originalCellSize * 2 + originalCellSize - originalCellSize/10,
                (int) (originalCellSize * .6),
                paint);
        paint.setShader(null);
    }

    public void fillArea(Canvas canvas, Paint paint, Rect r){
        paint.setColor(color1);
        // Alpha is set after setColor because setColor replaces alpha; 150/255 is about 59%
        // opacity.
        paint.setAlpha(150);
        canvas.drawRect(r, paint);
        paint.setAlpha(255);
    }

    public void drawAreaBorder(Canvas canvas, Paint paint, Rect r){
        paint.setColor(color2);
        // A dashed outline, 15 px on and 20 px off, with width 6. Style and path effect are
        // restored afterwards; the stroke width stays 6.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setPathEffect(new DashPathEffect(new float[]{15, 20}, 0));
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
    }

    public abstract void drawArea(Canvas canvas, Paint paint, int originX, int originY,
                                  int originalCellSize, int colIndex, int rowIndex,
                                  int currentDistance);
}
