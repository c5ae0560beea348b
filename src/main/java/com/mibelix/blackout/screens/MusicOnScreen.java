/*
 * Asks whether music should play and records the answer in MyMediaPlayer. The constructor mutes
 * sound first, then update waits for a Yes or No tap, unmutes only on Yes, starts the track after
 * either answer and sets decisionMade, which other code reads through isDecisionMade. Without
 * storage permission no question is handled and the decision counts as made.
 */
package com.mibelix.blackout.screens;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.NoButton;
import com.mibelix.blackout.buttons.YesButton;

public class MusicOnScreen extends Screen {
    private boolean decisionMade = false;
    private final GameButton yesButton = new YesButton(new RectF(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 24/100, ApplicationSettings.SCREEN_HEIGHT * 75/100, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 47/100, ApplicationSettings.SCREEN_HEIGHT * 83/100)),
                              noButton = new NoButton(new RectF(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 53/100, ApplicationSettings.SCREEN_HEIGHT * 75/100, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 76/100, ApplicationSettings.SCREEN_HEIGHT * 83/100));

    public MusicOnScreen(){
        // Muted before any answer, so nothing is heard while the question is up; Yes is the only
        // path in this class that unmutes.
        MyMediaPlayer.setSilent(true);
        MyMediaPlayer.setLockingSilent(true);
    }

    public void setDecisionMade(boolean val){
        decisionMade = val;
    }

    public boolean isDecisionMade(){
        return decisionMade;
    }

    @Override
    public void update() {
        // Without read permission no choice is taken: the decision is marked made at once and the
        // silent flags set in the constructor stay on.
        if(!MyMediaPlayer.isReadExternalStoragePermitted()){
            decisionMade = true;
            return;
        }

        if(!decisionMade) {
            // Only the first answer counts; once decisionMade is true, later taps are ignored.
            if (yesButton.wasPressed() || noButton.wasPressed()) {
                if(yesButton.wasPressed()){
                    MyMediaPlayer.setSilent(false);
                    MyMediaPlayer.setLockingSilent(false);
                }
                // Called after either answer; on No the silent flags set in the constructor are
                // still on.
                MyMediaPlayer.play("sky_and_cloud");
                decisionMade = true;

                // Marks the touch as consumed.
                TouchMonitor.setTouchUp(false);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint p) {
        // Alignment is switched to CENTER for the title, the speaker and the buttons drawn with
        // this Paint, and restored before super.draw so the shared Paint keeps its earlier
        // setting.
        Paint.Align originalAlign = p.getTextAlign();
        p.setTextAlign(Paint.Align.CENTER);

        p.setColor(Color.WHITE);
        p.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10);
        canvas.drawText("MUSIC ON?", ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2, ApplicationSettings.SCREEN_HEIGHT / 4, p);
        Gallery.drawSpeaker(canvas, p, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2, ApplicationSettings.SCREEN_HEIGHT / 2, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, true);
        p.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20);
        yesButton.draw(canvas, p);
        noButton.draw(canvas, p);

        p.setTextAlign(originalAlign);
        super.draw(canvas, p);
    }
}
