/*
 * Singleton holding the root RelativeLayout and three views: the game panel, a centred nickname
 * field for the name screen and a nickname field for the leaderboard search screen. Each init
 * method builds and stores its view; the matching getter returns null until it has run. This class
 * only creates the views and does not add them to the layout.
 */
package com.mibelix.blackout;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibelix.blackout.panels.GamePanel;

public class ViewManager {

    private static final ViewManager viewManager = new ViewManager();

    private RelativeLayout layout;

    private View mainGameView;

    private View nameScreenView;

    private View searchScreenView;

    public static ViewManager instance() {

        return viewManager;
    }

    /**
     * The layout fills its parent in both directions.
     */
    public void initLayout(Context context) {

        this.layout = new RelativeLayout(context);

        this.layout.setLayoutParams(new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getLayout() {

        return this.layout;
    }

    public void initMainGameView(Context context) {

        this.mainGameView = new GamePanel(context);
    }

    public View getMainGameView() {

        return this.mainGameView;
    }

    /**
     * Builds a centred single-line field with white text and hint over a transparent background.
     */
    public void initNameScreenView(Context context, Typeface tf) {

        final RelativeLayout.LayoutParams lparams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lparams.addRule(RelativeLayout.CENTER_VERTICAL);
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final EditText editText = new EditText(context);

        {
            editText.setMaxLines(1);
            // Accepts one line of text typed as a person's name, capped at 10 characters by the
            // filter below.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});

            editText.setHintTextColor(Color.WHITE);
            editText.setTextColor(Color.WHITE);
            editText.setGravity(Gravity.CENTER);

            // Scales with screen width; setTextSize takes scaled pixels, so a 1080-pixel width
            // gives 54.
            editText.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20);

            editText.setTypeface(tf);

            // Fully transparent, so the field draws no box of its own.
            editText.setBackgroundColor(Color.argb(0, 0, 0, 0));

            editText.setHint("NICKNAME");

            editText.setLayoutParams(lparams);
        }

        this.nameScreenView =  editText;
    }

    public View getNameScreenView() {
        return this.nameScreenView;
    }

    /**
     * The field is 65% of the screen wide and a tenth as tall, placed by margins near the top
     * left; a 1000-pixel width gives 650 pixels wide with a 57-pixel left margin.
     */
    public void initLeaderboardsScreenView(Context context, Typeface tf) {

        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.65),
                        ApplicationSettings.SCREEN_HEIGHT / 10);

        layoutParams.leftMargin = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.057);
        layoutParams.rightMargin = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.3);
        layoutParams.topMargin = (int) (ApplicationSettings.SCREEN_HEIGHT * 0.105);

        final EditText editText = new EditText(context);

        {
            editText.setMaxLines(1);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});

            editText.setLayoutParams(layoutParams);

            editText.setHintTextColor(Color.LTGRAY);
            editText.setTextColor(Color.BLACK);
            editText.setGravity(Gravity.CENTER);

            // Sized from height, so a 1920-pixel height gives 32.
            editText.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 60);

            // Unlike the name field, this one keeps the default typeface when none is given.
            if (tf != null) {
                editText.setTypeface(tf);
            }

            editText.setBackgroundColor(Color.argb(0, 0, 0, 0));

            editText.setHint("NICKNAME");
        }

        // Stored as the search view, returned by getLeaderboardScreenView.
        this.searchScreenView =  editText;
    }

    public View getLeaderboardScreenView() {
        return this.searchScreenView;
    }
}
