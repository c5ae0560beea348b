/*
 * Shows the nickname entry step and saves the typed name. Each frame, draw underlines the input
 * area and checks whether the EditText held by ViewManager has text: if it does, the next button
 * appears with a pointer sliding toward it; if not, a pointer bobs above the field. During the
 * NAME_PICKING tutorial step a text overlay is added. On a release over the next button with a
 * non-empty name, update removes the view, starts the inherited fade to black, stores the name
 * once the fade has run, and advances the tutorial.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.ViewManager;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.NextButton;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_2;

public class NameScreen extends Screen
{
    private final GameButton nextButton;
    private final Context context;

    private final ColoredText[] tutorialText = new ColoredText[]{new ColoredText("How shall we call you?")};

    public NameScreen(Context context)
    {
        this.context = context;
        // The button's right edge sits at 90% of the width and it is 15% of the screen height
        // wide, spanning 14% to 22% of the height, so on a 1000-pixel-high screen it is 150 by 80
        // pixels.
        nextButton = new NextButton(new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.9 - (int) (SCREEN_HEIGHT * 0.15)), (int) (SCREEN_HEIGHT * 0.14), (int) ((ACTUAL_SCREEN_WIDTH * 0.9)), (int) (SCREEN_HEIGHT * 0.22)));
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        drawNameInputArea(canvas, paint);

        // The button and the sliding pointer show only when a name has been typed, so an empty
        // name cannot be submitted by tapping.
        if (((EditText) ViewManager.instance().getNameScreenView()).getText().length() > 0)
        {
            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);

            nextButton.draw(canvas, paint);

            paint.setColor(PLAY_TOKEN_2);
            // The time modulo 1500 runs 0 to 1499, and its distance from 750 runs 750 down to 0
            // and back, so the offset swings between width/8 and 0. At t = 0 the offset is
            // width/8, at 750 it is 0, and at 1125 it is width/16.
            int movement = (int) (ACTUAL_SCREEN_WIDTH / 8 * (Math.abs(750 - (MyTime.getTime() % 1500)) / 750d));
            Gallery.drawPointer(canvas, paint, ACTUAL_SCREEN_WIDTH * 38 / 100 + movement, SCREEN_HEIGHT * 18 / 100, ACTUAL_SCREEN_WIDTH / 13, 0);
        }
        else
        {
            int pointerWidth = ACTUAL_SCREEN_WIDTH / 10;
            // Same triangle-wave idea with a period of 2000: the pointer's y moves between a
            // quarter of the height and a quarter plus a tenth. It is drawn at 90 degrees, so it
            // points toward the input field below it.
            Gallery.drawPointer(canvas, paint, ACTUAL_SCREEN_WIDTH / 2, (int) (SCREEN_HEIGHT / 4 + (SCREEN_HEIGHT / 10 * Math.abs(1000 - (MyTime.getTime() % 2000)) / 1000d)) - pointerWidth/8, (int) (pointerWidth * 0.9), 90);
        }

        if (Tutorial.instance().getStep() == Tutorial.Step.NAME_PICKING)
        {
            TutorialDrawer.instance().drawBackgroundDefault(canvas, paint);
            TutorialDrawer.instance().drawText(canvas, paint, tutorialText);
        }

        // Called last so the darkening overlay from the base class covers everything drawn above.
        super.draw(canvas, paint);
    }

    private void drawNameInputArea(Canvas canvas, Paint paint)
    {
        float originalStrokeWidth = paint.getStrokeWidth();
        // The stroke width is saved first and restored right after the line, so later drawing with
        // the shared paint keeps its own width.
        paint.setStrokeWidth(SCREEN_HEIGHT / 100);
        paint.setColor(Color.WHITE);
        canvas.drawLine(ACTUAL_SCREEN_WIDTH / 10, (int) (SCREEN_HEIGHT * 0.56), ACTUAL_SCREEN_WIDTH * 9 / 10, (int) (SCREEN_HEIGHT * 0.56), paint);
        paint.setStrokeWidth(originalStrokeWidth);

        paint.setTextSize((int) (ACTUAL_SCREEN_WIDTH * 0.0435));
        paint.setColor(Color.YELLOW);
        canvas.drawText("Your nickname will be displayed to others", (int) (ACTUAL_SCREEN_WIDTH * 0.105), SCREEN_HEIGHT * 6 / 10, paint);
    }

    @Override
    public void update()
    {
        // Any release hides the soft keyboard, which also lets a tap elsewhere on the screen
        // dismiss it.
        if (TouchMonitor.touchUp())
        {
            InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(ViewManager.instance().getNameScreenView().getWindowToken(), 0);

            if (nextButton.wasPressed())
            {
                if (((EditText) ViewManager.instance().getNameScreenView()).getText().length() > 0)
                {
                    // Android views may only be changed on the thread that owns them, so removing
                    // the EditText from the layout is posted to the main looper instead of done
                    // directly. A failure is only printed.
                    new Handler(context.getMainLooper()).post(() ->
                    {
                        try
                        {
                            ViewManager.instance().getLayout().removeView(ViewManager.instance().getNameScreenView());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    });

                    // The name is stored once the screen has finished darkening
                    ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
                    // The delay equals DARKENING_TIME in milliseconds. The job posts again to the
                    // main looper, because it reads the EditText there before writing "Name" to
                    // the preferences and to Profile.
                    executorService.schedule(() ->
                    {
                        new Handler(context.getMainLooper()).post(() ->
                        {
                            try
                            {
                                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                                String name = ((EditText) ViewManager.instance().getNameScreenView()).getText().toString();
                                settings.edit().putString("Name", name).apply();
                                Profile.instance().setName(name);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        });
                    }, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
                    // shutdown stops new tasks, but by the executor's default policy the delayed
                    // write still runs, and the thread then ends.
                    executorService.shutdown();

                    // Starts the fade that Screen.draw renders. The preference write above is
                    // timed to land once this fade has reached full black.
                    setDarkeningRequestTime();

                    if (Tutorial.instance().getStep().equals(Tutorial.Step.NAME_PICKING))
                    {
                        Tutorial.instance().nextStep();
                    }
                }
            }
            // Clears the release flag so the same release is not handled again on the next update.
            TouchMonitor.setTouchUp(false);
        }
    }
}
