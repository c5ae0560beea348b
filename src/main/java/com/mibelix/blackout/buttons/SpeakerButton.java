/*
 * Round button that draws a speaker whose look follows MyMediaPlayer's silent flag; it has no
 * pressed look, though the circular hit tests still apply.
 */
package com.mibelix.blackout.buttons;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyMediaPlayer;

public class SpeakerButton extends RoundGameButton {

    private final int cx;
    private final int cy;
    private final int radius;

    public SpeakerButton(int cx, final int cy, int radius) {
        super(cx, cy - radius/8 - radius*9/10/8, (int) (radius*0.9));
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // When sound is silenced, the paint gets a mirrored diagonal gradient in the three
        // play-token colors, spanning the button's bounding square.
        if(MyMediaPlayer.isSilent()) {
            paint.setShader(new LinearGradient(cx - radius, cy - radius, cx + radius, cy + radius,
                    new int[]{GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR));
        }
        // The last argument is true when sound is on.
        Gallery.drawSpeaker(canvas, paint, cx, cy, radius, !MyMediaPlayer.isSilent());
        // Clearing the shader stops the gradient from carrying over to whatever is drawn next with
        // this shared paint.
        paint.setShader(null);
    }

}
