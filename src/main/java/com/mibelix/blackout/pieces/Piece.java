/*
 * Models a board piece with a point value and a four-shade palette. draw renders a shaded ball and
 * then calls fillPiece, which subclasses override, to draw the content. turnToCream only recolors.
 * turnToBlue and turnToRed record a flicker start from MyTime. When draw finds that
 * flickeringDuration has passed, it turns the piece black and clears its points. Timing depends on
 * the caller setting MyTime each frame.
 */
package com.mibelix.blackout.pieces;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.mibelix.blackout.MyTime;

public class Piece {
    protected int points;
    private int color1, color2, color3, color4;
    protected int textColor;
    /**
     * Stays true until the piece is turned blue, red or black; cream keeps it true.
     */
    protected boolean isWhite;
    /**
     * 0 means no flicker is pending. draw checks it so it does not keep turning an untouched piece
     * black. With 0, time − 0 is large, so the flicker branch is skipped.
     */
    protected long startFlicker = 0;

    public static final long DEFAULT_FLICKERING_DURATION = 1500; // Milliseconds.
    public static final long TUTORIAL_FLICKERING_DURATION = 3000; // Milliseconds.

    /**
     * Per-piece setting: 1500 ms by default, 3000 ms in the tutorial.
     */
    private long flickeringDuration = DEFAULT_FLICKERING_DURATION;

    public Piece(int points) {
        this.points = points;
        color1 = Color.rgb(240, 240, 240);
        color2 = Color.rgb(230, 230, 230);
        color3 = Color.rgb(195, 195, 195);
        color4 = Color.rgb(95, 95, 95);
        textColor = color4;
        isWhite = true;
    }
    public boolean isWhite(){
        return isWhite;
    }
    public int getPoints(){
        return points;
    }
    public void removePoints(){
        points = 0;
    }

    public void turnToCream() {
        color2 = Color.rgb(247, 240, 213);
        color3 = Color.rgb(239, 228, 176);
        color4 = Color.rgb(92, 39, 24);
        textColor = color4;
    }
    public void turnToBlue() {
        // Marks the start of the flicker; draw turns the piece black after flickeringDuration.
        startFlicker = MyTime.getTime();
        color2 = Color.rgb(118, 170, 248);
        color3 = Color.rgb(56, 132, 245);
        color4 = Color.rgb(7, 62, 143);
        textColor = Color.WHITE;
        isWhite = false;
    }
    public void turnToRed() {
        startFlicker = MyTime.getTime();
        color2 = Color.rgb(245, 16, 10);
        color3 = Color.rgb(198, 13, 9);
        color4 = Color.rgb(112, 9, 5);
        textColor = Color.WHITE;
        isWhite = false;
    }
    public void turnToBlack() {
        // Resetting to 0 stops draw from calling turnToBlack again.
        startFlicker = 0;
        removePoints();
        color2 = Color.rgb(50, 50, 50);
        color3 = Color.rgb(30, 30, 30);
        color4 = Color.BLACK;
        textColor = color4;
        isWhite = false;
    }
    public void setFlickeringDuration(long duration){
        flickeringDuration = duration;
    }
    public long getFlickeringDuration(){
        return flickeringDuration;
    }

    public void draw(Canvas canvas, Paint paint, int colIndex, int rowIndex, int originX, int originY, int originalCellSize){
        // The darkest shade is drawn as a shadow disk of radius 0.8 at the cell centre. Cells are
        // 2 × originalCellSize apart, so with size 50 and column 1 the centre is at originX + 150.
        paint.setColor(color4);
        canvas.drawCircle(originX + colIndex*originalCellSize*2 + originalCellSize,
                originY + rowIndex*originalCellSize*2 + originalCellSize,
                (int)(originalCellSize * .8),
                paint);
        // The diagonal gradient covers the box inset 0.2–1.8 cell sizes and raised cellSize/10.
        // Its stops run from light at 0 to dark at 1.
        paint.setShader(new LinearGradient(originX + colIndex*originalCellSize*2 + (int)(originalCellSize*.2),
                originY + rowIndex*originalCellSize*2 + (int)(originalCellSize*.2) - originalCellSize/10,
                originX + colIndex*originalCellSize*2 + (int)(originalCellSize*1.8),
                originY + rowIndex*originalCellSize*2 + (int)(originalCellSize*1.8) - originalCellSize/10,
                new int[]{color1, color2, color3, color4}, new float[]{0,.5f, .9f, 1}, Shader.TileMode.MIRROR));
        // On Android, angles run clockwise from 3 o'clock. A 220° sweep from 340° ends at 200°,
        // which covers the lower rim.
        canvas.drawArc(originX + colIndex*originalCellSize*2 + (int)(originalCellSize*.2),
                originY + rowIndex*originalCellSize*2 + (int)(originalCellSize*.2) - originalCellSize/10,
                originX + colIndex*originalCellSize*2 + (int)(originalCellSize*1.8),
                originY + rowIndex*originalCellSize*2 + (int)(originalCellSize*1.8) - originalCellSize/10,
                340, 220, false, paint);
        // The same gradient disk, raised by cellSize/20 + cellSize/10, sits on top of the shadow,
        // so the shadow shows as a lip.
        canvas.drawCircle(originX + colIndex*originalCellSize*2 + originalCellSize,
                originY + rowIndex*originalCellSize*2 + originalCellSize - originalCellSize/20 - originalCellSize/10,
                (int)(originalCellSize * .8),
                paint);
        paint.setShader(null);
        // The inner face uses color2 with a smaller radius of 0.7.
        paint.setColor(color2);
        canvas.drawCircle(originX + colIndex*originalCellSize*2 + originalCellSize,
                originY + rowIndex*originalCellSize*2 + originalCellSize - originalCellSize/20 - originalCellSize/10,
                (int)(originalCellSize * .7),
                paint);
        if(MyTime.getTime() - startFlicker < flickeringDuration) {
            // The alpha cycles 0..29 every 450 ms; for example, time 1000 gives 66 % 30 = 6. Faint
            // black disks darken both the face and the shadow.
            int transparency = (int) (MyTime.getTime() / 15 % 30);
            paint.setColor(Color.argb(transparency, 0, 0, 0));
            canvas.drawCircle(originX + colIndex * originalCellSize * 2 + originalCellSize,
                    originY + rowIndex * originalCellSize * 2 + originalCellSize - originalCellSize / 20 - originalCellSize / 10,
                    (int) (originalCellSize * .8),
                    paint);
            canvas.drawCircle(originX + colIndex * originalCellSize * 2 + originalCellSize,
                    originY + rowIndex * originalCellSize * 2 + originalCellSize,
                    (int) (originalCellSize * .8),
                    paint);
            // Restores full opacity; the color is left black.
            paint.setAlpha(255);
        }
        else if(startFlicker != 0){
            turnToBlack();
        }
        // Drawn last so the number sits on top of the ball; a black piece has 0 points, so nothing
        // appears.
        fillPiece(canvas, paint, colIndex, rowIndex, originX, originY, originalCellSize);
    }
    public void fillPiece(Canvas canvas, Paint paint, int colIndex, int rowIndex, int originX, int originY, int originalCellSize){
        if(points > 0) {
            paint.setColor(textColor);
            Rect r = new Rect();
            paint.getTextBounds(points + "", 0, (points + "").length(), r);
            // Vertical centre = cell centre + half the text height − cellSize/10, which matches
            // the raised face.
            canvas.drawText(points + "", originX + colIndex * originalCellSize * 2 + originalCellSize,
                    (originY + rowIndex * originalCellSize * 2 + originalCellSize + r.height()/2 - originalCellSize/10),
                    paint);
        }
    }
}
