/*
 * Polls the server for an offered match and shows a "QUICK PLAY" pop-up asking the player to join
 * it for free. makeHttpRequest fetches an offer only while none is held and the cool-down has
 * passed, update turns taps on the yes and no buttons into a choice, and draw renders the pop-up
 * while an offer is held. Refusing clears the offer and doubles the wait before the next one;
 * accepting resets the wait and sets pressedYes, which isPressedYes and setPressedYes expose.
 * matchSettingsFoundTime is both the moment the pop-up started, which drives its animation, and
 * the earliest time of the next request.
 */
package com.mibelix.blackout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.NoButton;
import com.mibelix.blackout.buttons.YesButton;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.TutorialDrawer;

import il.co.mibelix.MatchSettings;

public enum OnlineMatchSeeker {

    INSTANCE;

    /**
     * Starting wait after a refusal, in milliseconds; each refusal doubles the current wait, so
     * the waits run 30 s, 60 s, 120 s and so on.
     */
    private static final long TIME_BETWEEN_POP_UPS = 30000L;

    public static final long DELAY_POP_UP = 5000L;

    private MatchSettings matchSettings;

    private ColoredText[] matchSettingsText;

    /**
     * Either when the current pop-up appeared or, after a refusal or delayPopup, the time before
     * which makeHttpRequest sends no request.
     */
    private long matchSettingsFoundTime;

    private long timeToWaitUntilNextPopUp = TIME_BETWEEN_POP_UPS;

    private boolean pressedYes = false;

    /**
     * Bounds are percentages of the screen, so both buttons lie between 87% and 94% of the height,
     * inside the bottom-quarter tap zone that update checks.
     */
    private final GameButton yesButton = new YesButton(new RectF(17 * ApplicationSettings.ACTUAL_SCREEN_WIDTH / 100,
                87 * ApplicationSettings.SCREEN_HEIGHT / 100,
                47 * ApplicationSettings.ACTUAL_SCREEN_WIDTH / 100,
                94 * ApplicationSettings.SCREEN_HEIGHT / 100));

    private final GameButton noButton = new NoButton(new RectF(53 * ApplicationSettings.ACTUAL_SCREEN_WIDTH / 100,
            87 * ApplicationSettings.SCREEN_HEIGHT / 100,
            83 * ApplicationSettings.ACTUAL_SCREEN_WIDTH / 100,
            94 * ApplicationSettings.SCREEN_HEIGHT / 100));

    /**
     * Holds back the next request for five seconds; a pop-up already showing stays up.
     */
    public void delayPopup() {
        this.matchSettingsFoundTime = MyTime.getTime() + DELAY_POP_UP;
    }

    public void setMatchSettingsNull() {
        this.matchSettings = null;
    }

    public MatchSettings getMatchSettings() {
        return this.matchSettings;
    }

    public boolean isPressedYes() { return this.pressedYes; }

    public void setPressedYes(boolean setYes) {

        this.pressedYes = setYes;
    }

    public void makeHttpRequest() {

        // Only one offer is held at a time. The request is synchronous, so the caller waits up to
        // the template's timeouts.
        if (this.matchSettings == null && MyTime.getTime() > this.matchSettingsFoundTime) {

            final MatchSettings matchSettings =
                    RestTemplateFactory.getRestTemplate().getForObject(
                            ServerSettings.url() + "/searchedMatchSettings", MatchSettings.class);

            if (matchSettings != null) {

                MyMediaPlayer.play("blop");

                this.matchSettings = matchSettings;

                // Restamped to now so the pop-up's animation and the one-second button delay in
                // draw count from the arrival.
                this.matchSettingsFoundTime = MyTime.getTime();

                this.matchSettingsText = new ColoredText[] {
                        new ColoredText(
                                new ColoredText("Play"),
                                new ColoredText(matchSettings.getMatchType().toString(), GameColors.UNLOCKS_3),
                                new ColoredText(matchSettings.getBoardSize().toString(), GameColors.SEARCH_3),
                                new ColoredText("for free?")
                        ),
                };
            }

        }

    }

    public void refuseQuickPlay() {

        this.matchSettings = null;

        // On a first refusal the next request waits 30 s, and the stored wait becomes 60 s for the
        // refusal after that.
        this.matchSettingsFoundTime = MyTime.getTime() + this.timeToWaitUntilNextPopUp;

        this.timeToWaitUntilNextPopUp = this.timeToWaitUntilNextPopUp * 2;

        // Consumes the tap so it is not handled again.
        TouchMonitor.setTouchUp(false);
    }

    public void update() {

        if (this.matchSettings != null) {

            if (!this.pressedYes && TouchMonitor.touchUp()) {

                // Taps above the bottom quarter are left unconsumed for other handlers.
                if (TouchMonitor.getUpCoordinates().y >= 75 * ApplicationSettings.SCREEN_HEIGHT / 100) {

                    if (this.noButton.wasPressed()) {

                        refuseQuickPlay();

                    } else if (this.yesButton.wasPressed()) {

                        // The player joins this match.
                        this.timeToWaitUntilNextPopUp = TIME_BETWEEN_POP_UPS;

                        this.pressedYes = true;

                        TouchMonitor.setTouchUp(false);

                    } else {

                        // A bottom-area tap that misses both buttons is still consumed.
                        TouchMonitor.setTouchUp(false);
                    }

                }
            }
        }
    }

    public void draw(Canvas canvas, Paint paint) {

        if (this.matchSettings != null) {

            TutorialDrawer.instance().drawBackgroundDefault(canvas, paint,
                    GameColors.PLAY_TOKEN_0, Color.WHITE, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_4,
                    "QUICK PLAY", this.matchSettingsFoundTime);

            TutorialDrawer.instance().drawText(canvas, paint, this.matchSettingsText, GameColors.PLAY_TOKEN_4,
                    this.matchSettingsFoundTime);

            // The buttons appear one second after the pop-up starts.
            if (MyTime.getTime() >= this.matchSettingsFoundTime + 500L + 500L) {

                this.yesButton.draw(canvas, paint);

                this.noButton.draw(canvas, paint);

            }

        }

    }

}
