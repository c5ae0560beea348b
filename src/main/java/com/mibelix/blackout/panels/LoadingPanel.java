/*
 * Shows a loading screen on a SurfaceView until another thread calls setLoading(false). The
 * constructor starts a single background thread that runs render. Each pass of render stamps
 * MyTime with the wall clock, draws a frame and posts it. A frame has a diagonal gradient
 * background, stars from StarsGenerator, a trophy bouncing on a one-second cycle, and a white
 * rounded button labelled LOADING whose letters use the same gradient. The Paint passed in is
 * shared and changed while drawing; its shader and text alignment are reset after use, but its
 * color and text size are not.
 */
package com.mibelix.blackout.panels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.effects.StarsGenerator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.ADJUSTED_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;

public class LoadingPanel extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Volatile so the render thread sees a change made from another thread. If it began false,
     * render would return at once, because the loop starts during construction.
     */
    private volatile boolean loading = true; // Should always start as true.

    /**
     * Scale factor passed to Gallery.drawTrophy and also used to offset the trophy's x position.
     */
    private static final float TROPHY_SIZE = 2.4f;
    private final Paint paint;
    private final LinearGradient backgroundGradient;

    /** Loading screen with a bouncing trophy and a "LOADING" button. */
    public LoadingPanel(Context context, Paint p) {
        super(context);
        getHolder().addCallback(this);

        setFocusable(true);
        paint = p;
        // Runs from the top-left corner to the bottom-right corner of the screen, from MENU_1 to
        // MENU_2.
        backgroundGradient = new LinearGradient(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT,
                new int[]{GameColors.MENU_1, GameColors.MENU_2}, new float[]{0, 1},
                Shader.TileMode.MIRROR);
        // Calling shutdown right after execute still lets the queued render task run, but the
        // executor takes no more work. Its thread can end once the loop exits. Render may start
        // before the surface exists; lockCanvas then returns null and the loop tries again.
        ExecutorService pool = Executors.newSingleThreadExecutor();

        pool.execute(this::render);
        pool.shutdown();
    }
    public void setLoading(boolean b){
        loading = b;
    }
    public boolean isLoading(){
        return loading;
    }

    /**
     * The surface callbacks are empty; render copes with a missing surface through the null canvas
     * check.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Draws frames while loading, locking and releasing the canvas each time.
     */
    public void render(){
        // The flag is read once per frame, with no sleep between frames.
        while(isLoading()){
            Canvas c = getHolder().lockCanvas();
            try {
                if (c != null) {
                    // MyTime is set before drawing, so the bounce height is computed from the time
                    // of this frame.
                    MyTime.setTime(System.currentTimeMillis());
                    draw(c);
                }
            } catch (Exception ignored) {
            } finally {
                // Only a canvas that was actually locked is unlocked.
                if (c != null) {
                    try {
                        getHolder().unlockCanvasAndPost(c);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);

        paint.setShader(backgroundGradient);
        canvas.drawRect(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, paint);
        paint.setShader(null);

        paint.setColor(Color.WHITE);
        StarsGenerator.instance().draw(canvas, paint);

        // Bounce height: t = time % 1000 gives 0..999, |500 − t| gives 0..500, and the truncated
        // square root times 4 gives 0..88 px. At t = 500 the height is 0, the lowest point. At t =
        // 0 it is sqrt(500) ≈ 22, so 88 px, the highest. The square root makes the trophy move
        // fastest near the bottom.
        int height = (int)Math.sqrt((int)Math.abs(500 - MyTime.getTime() % 1000)) * 4;
        // The x position is the screen centre minus 0.075 × 2.4 = 0.18 of the adjusted width. The
        // baseline is 38% down the screen, raised by the bounce height.
        Gallery.drawTrophy(canvas, paint,
                ACTUAL_SCREEN_WIDTH / 2 - (int) (ADJUSTED_SCREEN_WIDTH * 0.075 * TROPHY_SIZE),
                SCREEN_HEIGHT * 38 / 100 - height, TROPHY_SIZE);

        // Still painted white from the stars step. The button spans 20–80% of the width and 60–70%
        // of the height, with corner radius width/15.
        canvas.drawRoundRect(ACTUAL_SCREEN_WIDTH * 2/10, SCREEN_HEIGHT * 6/10,
                ACTUAL_SCREEN_WIDTH * 8/10, SCREEN_HEIGHT * 7/10, ACTUAL_SCREEN_WIDTH/15,
                ACTUAL_SCREEN_WIDTH/15, paint);

        // The gradient shader makes the text show the background colors over the white button.
        paint.setShader(backgroundGradient);
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(SCREEN_HEIGHT / 12);
        Rect textBounds = new Rect();
        // The measured text height centres the baseline on the button's middle, 65% of the screen
        // height.
        paint.getTextBounds("LOADING", 0, "LOADING".length(), textBounds);
        canvas.drawText("LOADING", ACTUAL_SCREEN_WIDTH / 2,
                SCREEN_HEIGHT * 65 / 100 + textBounds.height() / 2, paint);
        paint.setTextAlign(oldAlign); // Reset the align.
        paint.setShader(null);
    }
}
