/*
 * Tracks the player's tutorial progress as a process-wide singleton. The step is stored as an
 * integer under the key "step" in the default SharedPreferences, and the in-memory Step is always
 * reread from there. initialize must run before instance() returns anything but null. nextStep and
 * setStep write the stored value and then call loadStep, which maps it to a Step and restarts the
 * step timer.
 */
package com.mibelix.blackout.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mibelix.blackout.MyTime;

public class Tutorial {


    public static final int BACKGROUND_ALPHA = 215;
    /**
     * Set on every step load and by setStepStartedTimeNow, so callers can time how long the
     * current step has been shown.
     */
    private long stepStartedTime;

    public long getStepStartedTime() {
        return stepStartedTime;
    }

    private final Context context;

    private Step step;

    public Step getStep() {
        return step;
    }

    /**
     * Increments the stored number rather than the enum, e.g. stored 3 becomes 4
     * (CONFIGURATION_TO_LOCAL); at DONE it returns before writing.
     */
    public void nextStep() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (step == Step.DONE) return;
        sp.edit().putInt("step", 1 + sp.getInt("step", 0)).apply();

        loadStep();
    }

    public void setStep(Step step) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("step", step.number).apply();

        loadStep();
    }

    private static Tutorial tutorial;


    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static void initialize(Context context) {
        if (tutorial == null) {
            synchronized (Tutorial.class) {
                if (tutorial == null) {
                    tutorial = new Tutorial(context);
                }
            }
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public static Tutorial instance() {
        return tutorial;
    }

    public Tutorial(Context context) {
        this.context = context;

        loadStep();
    }

    private void loadStep() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        step = Step.getStepByVal(sp.getInt("step",0));
        setStepStartedTimeNow();
    }

    public void setStepStartedTimeNow() {
        stepStartedTime = MyTime.getTime();
    }

    public enum Step {
        NAME_PICKING(0),
        UNLOCK_MENU(1),
        UNLOCK_CLASSIC(2),
        MENU_READY_TO_PLAY(3),
        CONFIGURATION_TO_LOCAL(4),
        CONFIGURATION_TUTORIAL_DIFFICULTY(5),
        CONFIGURATION_TOKENS(6),
        GAME_LEGAL_MOVES(7),
        GAME_BLINK_COLORS(8),
        GAME_TIME_LIMIT(9),
        GAME_FINAL(10),
        DONE(11);

        private final int number;

        Step(int number) {
            this.number = number;
        }

        /**
         * Any number with no matching step, such as 12 or -1, maps to DONE.
         */
        public static Step getStepByVal(int number) {
            for (Step step : Step.values()) {
                if (step.number == number) return step;
            }
            return DONE;
        }
    }
}
