/*
 * Lets the player set up a match and then start it. The screen shows three panels: match type,
 * game mode (chosen from the unlocked modes), and a third panel that holds difficulty for offline
 * play or board size for online play. Each frame, update() handles at most one touch release. The
 * current tutorial step decides which controls respond, and draw() dims the screen and points at
 * the control that step needs. A press on play or heart advances the tutorial and starts the
 * darkening. After DARKENING_TIME a scheduler thread sets playButtonPressed. The caller polls that
 * flag, then reads getMatchSettings(), getGameDifficulty() and isOnlineMatch().
 */
package com.mibelix.blackout.screens;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Bank;
import com.mibelix.blackout.DailyReward;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.ArrowButton;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.RectangleHeartButton;
import com.mibelix.blackout.buttons.RectanglePlayButton;
import com.mibelix.blackout.buttons.UnlocksButton;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;
import com.mibelix.blackout.unlocks.Unlockable;

import il.co.mibelix.BoardSize;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Mode;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MatchConfigurationScreen extends Screen {
    /**
     * Tutorial lines for the CONFIGURATION_TO_LOCAL step. Inner ColoredText arrays join pieces
     * that have different colors.
     */
    private final ColoredText[] tutorialTextToLocal =
            {new ColoredText("let's practice."), new ColoredText(new ColoredText[]
                    {new ColoredText("switch match type", GameColors.PLAY_TOKEN_2), new ColoredText("to " + MatchType.OFFLINE.toString() + ".")})};
    private final ColoredText[] tutorialTextTutorialDifficulty =
            {new ColoredText(new ColoredText[]{new ColoredText("you're about to challenge"), new ColoredText("bob.", GameColors.SHOP_3)}),
                    new ColoredText(new ColoredText[]{new ColoredText("change game difficulty", GameColors.LEADERBOARDS_3), new ColoredText("to tutorial.")})};
    private final ColoredText[] tutorialTextPlayTokens = {new ColoredText(new ColoredText[]
            {new ColoredText("use a"), new ColoredText("play token", GameColors.PLAY_TOKEN_2), new ColoredText("to play.")})};
    /**
     * Drawn lower on the screen than tutorialTextPlayTokens during the CONFIGURATION_TOKENS step,
     * so both messages show at once.
     */
    private final ColoredText[] tutorialTextSupportTokens =
            {new ColoredText(new ColoredText[]{new ColoredText("Ran out of"), new ColoredText("play tokens?", GameColors.PLAY_TOKEN_2)}),
                    new ColoredText(new ColoredText[]{new ColoredText("We accept"), new ColoredText("support tokens", GameColors.HEART_TOKEN_3), new ColoredText("as well!")})};
    /**
     * Volatile because the scheduler thread started in update() writes it, while the screen's own
     * loop reads it through isPlayButtonPressed().
     */
    private volatile boolean playButtonPressed = false;
    /**
     * Set when a lock button is pressed while only one mode is unlocked. This class never clears
     * it; callers reset it through setGoToGameModeShop.
     */
    private boolean goToGameModeShop = false;
    /**
     * Starts at ONLINE, so the third panel first shows board size, and the first arrow press
     * switches to OFFLINE.
     */
    private MatchType matchType = MatchType.ONLINE;
    private final ArrowButton lastMatchTypeButton;
    private final ArrowButton nextMatchTypeButton;
    /**
     * The lock buttons sit where the game-mode arrows sit. Only one pair is drawn, depending on
     * how many modes are unlocked.
     */
    private final GameButton leftLockButton;
    private final GameButton rightLockButton;
    private final ArrowButton lastGameModeButton;
    private final ArrowButton nextGameModeButton;
    /**
     * The difficulty and board-size arrows share the third panel's positions. Update reads only
     * the pair that matches matchType, so the overlap causes no double handling.
     */
    private final ArrowButton lastDifficultyButton;
    private final ArrowButton nextDifficultyButton;
    private final ArrowButton lastBoardSizeButton;
    private final ArrowButton nextBoardSizeButton;
    private Difficulty gameDifficulty;
    private BoardSize boardSize;
    private Mode gameMode;
    /**
     * Index into unlockedGameModes. It wraps at both ends and decides which mode is shown.
     */
    private int modeIndexer;
    /**
     * Filled once in the constructor. Its order follows the unlockables list, and that order sets
     * the cycling order.
     */
    private final ArrayList<Mode> unlockedGameModes;
    private final RectanglePlayButton playButton;
    private final RectangleHeartButton heartButton;

    public MatchConfigurationScreen() {
        // One size for every arrow and lock button, e.g. 1080 px wide gives 60.
        int buttonSize = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 18;
        // Left arrows sit at 1/5 of the width with angle 180, right arrows at 4/5 with angle 0.
        // The y values .257, .477 and .697 step by .22 to line up with drawPanel's three panels.
        lastMatchTypeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .257),
                buttonSize, 180, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_4);
        nextMatchTypeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 4 / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .257),
                buttonSize, 0, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_4);

        leftLockButton = new UnlocksButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .477),
                buttonSize, 0.12F);
        rightLockButton = new UnlocksButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 4 / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .477),
                buttonSize, 0.12F);
        lastGameModeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .477),
                buttonSize, 180, GameColors.SEARCH_1, GameColors.SEARCH_2, GameColors.SEARCH_3, GameColors.SEARCH_4);
        nextGameModeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 4 / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .477),
                buttonSize, 0, GameColors.SEARCH_1, GameColors.SEARCH_2, GameColors.SEARCH_3, GameColors.SEARCH_4);

        lastDifficultyButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .697),
                buttonSize, 180, GameColors.LEADERBOARDS_1, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, GameColors.LEADERBOARDS_4);
        nextDifficultyButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 4 / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .697),
                buttonSize, 0, GameColors.LEADERBOARDS_1, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, GameColors.LEADERBOARDS_4);
        lastBoardSizeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .697),
                buttonSize, 180, GameColors.LEADERBOARDS_1, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, GameColors.LEADERBOARDS_4);
        nextBoardSizeButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 4 / 5, (int) (ApplicationSettings.SCREEN_HEIGHT * .697),
                buttonSize, 0, GameColors.LEADERBOARDS_1, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, GameColors.LEADERBOARDS_4);

        gameDifficulty = Difficulty.NORMAL;
        boardSize = BoardSize.NORMAL;
        gameMode = Mode.CLASSIC;
        modeIndexer = 0;
        unlockedGameModes = new ArrayList<>();
        for (Unlockable unlockable : UnlocksScreen.instance().unlockables()) {
            if (unlockable.isUnlocked()) unlockedGameModes.add(unlockable.getMode());
        }

        // Play and heart buttons share one rectangle. draw() shows one of them depending on play
        // tokens, and update() accepts a press on either.
        playButton = new RectanglePlayButton(new Rect(
                (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .3), (int) (ApplicationSettings.SCREEN_HEIGHT * .83),
                (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .7), (int) (ApplicationSettings.SCREEN_HEIGHT * .93)));

        heartButton = new RectangleHeartButton(new Rect(
                (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .3), (int) (ApplicationSettings.SCREEN_HEIGHT * .83),
                (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .7), (int) (ApplicationSettings.SCREEN_HEIGHT * .93)));
    }

    public boolean isGoToGameModeShop() {
        return goToGameModeShop;
    }

    public void setGoToGameModeShop(boolean goToGameModeShop) {
        this.goToGameModeShop = goToGameModeShop;
    }

    public boolean isPlayButtonPressed() {
        return playButtonPressed;
    }

    /**
     * Carries only mode and board size; difficulty is read separately through getGameDifficulty().
     */
    public MatchSettings getMatchSettings() {
        return new MatchSettings(gameMode, boardSize);
    }

    public Mode getGameMode() {
        return gameMode;
    }

    public Difficulty getGameDifficulty() {
        return gameDifficulty;
    }

    public boolean isOnlineMatch() {
        return matchType == MatchType.ONLINE;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // In this tutorial step the match-type panel is drawn later, above the darkening, so
        // drawing it here would paint it twice.
        if (!Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TO_LOCAL)) {
            drawMatchType(canvas, paint);
        }
        drawGameMode(canvas, paint);

        // Don't draw these during the difficulty tutorial step as they will be shown anyway.
        if (!Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY)) {
            // Offline matches show difficulty in the third panel, online matches show board size.
            if (matchType == MatchType.OFFLINE) {
                drawGameDifficulty(canvas, paint);
            } else {
                drawBoardSize(canvas, paint);
            }
        }

        // In the tokens step the play button is drawn later, above the overlay, whatever the token
        // count.
        if (!Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TOKENS)) {
            if (Bank.getPlayTokens() > 0) playButton.draw(canvas, paint);
            else heartButton.draw(canvas, paint);
        }
        if (Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TO_LOCAL)) {
            // Dims everything drawn so far, then redraws only the match-type panel on top so it
            // stands out.
            darken(canvas, paint, DailyReward.getInstance().getIconPressedTime(), 215., 215);
            drawMatchType(canvas, paint);
            TutorialDrawer.instance().drawText(canvas, paint, tutorialTextToLocal,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                    ApplicationSettings.SCREEN_HEIGHT / 2, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
            paint.setColor(GameColors.PLAY_TOKEN_2);
            // MyTime.getTime() % 1500 runs 0..1499, so |750 - t| / 750 goes from 1 down to 0 and
            // back over 1500 ms. With width 1080 the offset swings 135 → 0 → 135; at t % 1500 =
            // 375 it is 67.
            int offset = (int) ((ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8) * (Math.abs(750 - MyTime.getTime() % 1500) / 750.));
            // Subtracting the offset from both x and y moves the pointer back and forth along a
            // diagonal.
            int x = ApplicationSettings.ACTUAL_SCREEN_WIDTH * 48 / 100 - offset;
            int y = ApplicationSettings.SCREEN_HEIGHT * 42 / 100 - offset;
            Gallery.drawPointer(canvas, paint, x, y, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 225);
        } else if (Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY)) {
            darken(canvas, paint, DailyReward.getInstance().getIconPressedTime(), 215., 215);
            drawGameDifficulty(canvas, paint);
            TutorialDrawer.instance().drawText(canvas, paint, tutorialTextTutorialDifficulty,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                    ApplicationSettings.SCREEN_HEIGHT / 4, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
            paint.setColor(Color.YELLOW);
            int offset = (int) ((ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8) * (Math.abs(750 - MyTime.getTime() % 1500) / 750.));
            // Here x grows and y shrinks with the offset, so the pointer moves along the other
            // diagonal, beside the difficulty panel.
            int x = ApplicationSettings.ACTUAL_SCREEN_WIDTH * 38 / 100 + offset;
            int y = ApplicationSettings.SCREEN_HEIGHT * 6 / 10 - offset;
            Gallery.drawPointer(canvas, paint, x, y, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 135);
        } else if (Tutorial.instance().getStep().equals(Tutorial.Step.CONFIGURATION_TOKENS)) {
            darken(canvas, paint, DailyReward.getInstance().getIconPressedTime(), 215., 215);
            TutorialDrawer.instance().drawText(canvas, paint, tutorialTextPlayTokens,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                    ApplicationSettings.SCREEN_HEIGHT / 4, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
            TutorialDrawer.instance().drawText(canvas, paint, tutorialTextSupportTokens,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                    ApplicationSettings.SCREEN_HEIGHT * 65 / 100, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
            // Drawn after the overlay so the bank stays bright during the tokens explanation.
            Bank.draw(canvas, paint);
            int offset = (int) ((ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8) * (Math.abs(750 - MyTime.getTime() % 1500) / 750.));
            // Drawn unconditionally here, unlike the normal path, which picks play or heart by
            // token count.
            playButton.draw(canvas, paint);
            paint.setColor(GameColors.PLAY_TOKEN_2);
            int x = ApplicationSettings.ACTUAL_SCREEN_WIDTH * 15 / 100 + offset;
            int y = ApplicationSettings.SCREEN_HEIGHT * 67 / 100 + offset;
            Gallery.drawPointer(canvas, paint, x, y, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 45);
            // Each token icon is a tenth of the width. The play token sits at 65% of the width and
            // the heart token at 35%.
            int size = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10;
            Gallery.drawPlayToken(canvas, paint, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 65 / 100, ApplicationSettings.SCREEN_HEIGHT * 4 / 10, size);
            Gallery.drawHeartToken(canvas, paint, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 35 / 100, ApplicationSettings.SCREEN_HEIGHT * 4 / 10, size);
        }
        // Called last, so whatever the base screen draws lands above this screen's content.
        super.draw(canvas, paint);
    }

    private void drawMatchType(Canvas canvas, Paint paint) {
        drawPanel(canvas, paint, "MATCH TYPE", matchType.toString(), GameColors.PLAY_TOKEN_1, 0);
        lastMatchTypeButton.draw(canvas, paint);
        nextMatchTypeButton.draw(canvas, paint);
    }

    private void drawGameMode(Canvas canvas, Paint paint) {
        drawPanel(canvas, paint, "GAME MODE", gameMode.toString(), GameColors.SEARCH_1, 1);
        // Arrows appear only when there is more than one mode to cycle through. Otherwise the lock
        // buttons appear, and pressing them requests the shop.
        if (unlockedGameModes.size() > 1) {
            lastGameModeButton.draw(canvas, paint);
            nextGameModeButton.draw(canvas, paint);
        } else {
            leftLockButton.draw(canvas, paint);
            rightLockButton.draw(canvas, paint);
        }
    }

    private void drawGameDifficulty(Canvas canvas, Paint paint) {
        drawPanel(canvas, paint, "GAME DIFFICULTY", gameDifficulty.toString(), GameColors.LEADERBOARDS_1, 2);
        lastDifficultyButton.draw(canvas, paint);
        nextDifficultyButton.draw(canvas, paint);
    }

    private void drawBoardSize(Canvas canvas, Paint paint) {
        drawPanel(canvas, paint, "BOARD SIZE", boardSize.toString(), GameColors.LEADERBOARDS_1, 2);
        lastBoardSizeButton.draw(canvas, paint);
        nextBoardSizeButton.draw(canvas, paint);
    }

    /**
     * Panel n puts its label at height .2 + .22n and its value at .274 + .22n, with a thin line
     * from .205 + .22n to .207 + .22n. For n = 2: label .64, value .714, line .645 to .647.
     */
    private void drawPanel(Canvas canvas, Paint paint, String field, String value, int color, int whichPanel) {
        paint.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 28);
        // The alignment is saved and restored after the centered value is drawn. Text size and
        // color are left as this method set them.
        Paint.Align align = paint.getTextAlign();
        paint.setColor(Color.WHITE);
        canvas.drawText(field, (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .15),
                (int) (ApplicationSettings.SCREEN_HEIGHT * (.2 + .22 * whichPanel)), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 11);
        canvas.drawText(value, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                (int) (ApplicationSettings.SCREEN_HEIGHT * (.274 + .22 * whichPanel)), paint);
        paint.setTextAlign(align);
        paint.setColor(color);
        canvas.drawRect((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .15),
                (int) (ApplicationSettings.SCREEN_HEIGHT * (.205 + .22 * whichPanel)),
                (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * .85),
                (int) (ApplicationSettings.SCREEN_HEIGHT * (.207 + .22 * whichPanel)), paint);
    }

    @Override
    public void update() {
        // Acts only on a release. The flag is cleared at the end, so each release is handled once,
        // in one frame.
        if (TouchMonitor.touchUp()) {
            // Until the tutorial reaches DONE, only the control its current step highlights
            // responds.
            if (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TO_LOCAL ||
                    Tutorial.instance().getStep() == Tutorial.Step.DONE) {
                updateMatchType();
            }
            if (Tutorial.instance().getStep() == Tutorial.Step.DONE) {
                updateGameMode();
            }
            // In the difficulty step this calls updateBoardSize instead if the match type is still
            // ONLINE.
            if (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY ||
                    Tutorial.instance().getStep() == Tutorial.Step.DONE) {
                if (matchType == MatchType.OFFLINE) {
                    updateGameDifficulty();
                } else {
                    updateBoardSize();
                }
            }
            // Starting a match is allowed only once the tutorial is done, or in its tokens step.
            if ((Tutorial.instance().getStep() == Tutorial.Step.DONE ||
                    Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TOKENS) &&
                    (playButton.wasPressed() || heartButton.wasPressed())) {
                Tutorial.instance().nextStep();
                // The flag is set after DARKENING_TIME ms, so the caller leaves only once the
                // darkening started by setDarkeningRequestTime has run. shutdown() stops new
                // tasks, but by the executor's default policy the already scheduled delayed task
                // still runs, and the thread then ends.
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(() -> {
                    playButtonPressed = true;
                }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);
                scheduler.shutdown();
                setDarkeningRequestTime();
            }
            // Clearing the flag here also drops releases that hit no control.
            TouchMonitor.setTouchUp(false);
        }
    }

    /**
     * There are only two match types, so either arrow toggles between them.
     */
    private void updateMatchType() {
        if (lastMatchTypeButton.wasPressed() || nextMatchTypeButton.wasPressed()) {
            // Advances the tutorial on the same press that switches the type. Because the screen
            // starts at ONLINE, this press lands on OFFLINE, which the step asks for.
            if (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TO_LOCAL) {
                Tutorial.instance().nextStep();
            }
            if (matchType == MatchType.ONLINE) matchType = MatchType.OFFLINE;
            else matchType = MatchType.ONLINE;
        }
    }

    private void updateGameMode() {
        // A lock-button press counts only when exactly one mode is unlocked, because the lock
        // buttons are drawn only then.
        if (unlockedGameModes.size() == 1 &&
                (leftLockButton.wasPressed() || rightLockButton.wasPressed())) {
            setGoToGameModeShop(true);
        }
        // Wraps both ways. With three modes at index 0, "last" gives 2; at index 2, "next" gives
        // 0.
        if (lastGameModeButton.wasPressed()) {
            if (modeIndexer == 0) modeIndexer = unlockedGameModes.size() - 1;
            else modeIndexer--;
        } else if (nextGameModeButton.wasPressed()) {
            if (modeIndexer == unlockedGameModes.size() - 1) modeIndexer = 0;
            else modeIndexer++;
        }
        // Reassigned on every call, even without a press, so gameMode always matches modeIndexer
        // after an update in DONE.
        gameMode = unlockedGameModes.get(modeIndexer);
    }

    /**
     * "Next" cycles SMALL → NORMAL → LARGE → SMALL; "last" runs the reverse order.
     */
    private void updateBoardSize() {
        if (nextBoardSizeButton.wasPressed()) {
            if (boardSize == BoardSize.SMALL) boardSize = BoardSize.NORMAL;
            else if (boardSize == BoardSize.NORMAL) boardSize = BoardSize.LARGE;
            else boardSize = BoardSize.SMALL;
        } else if (lastBoardSizeButton.wasPressed()) {
            if (boardSize == BoardSize.SMALL) boardSize = BoardSize.LARGE;
            else if (boardSize == BoardSize.NORMAL) boardSize = BoardSize.SMALL;
            else boardSize = BoardSize.NORMAL;
        }
    }

    /**
     * "Next" cycles EASY → NORMAL → HARD → EXPERT → TUTORIAL → EASY; "last" reverses it. From
     * NORMAL, pressing "last" twice gives EASY and then TUTORIAL.
     */
    private void updateGameDifficulty() {
        if (nextDifficultyButton.wasPressed()) {
            if (gameDifficulty == Difficulty.EASY) gameDifficulty = Difficulty.NORMAL;
            else if (gameDifficulty == Difficulty.NORMAL) gameDifficulty = Difficulty.HARD;
            else if (gameDifficulty == Difficulty.HARD) gameDifficulty = Difficulty.EXPERT;
            else if (gameDifficulty == Difficulty.EXPERT) gameDifficulty = Difficulty.TUTORIAL;
            else gameDifficulty = Difficulty.EASY;
        } else if (lastDifficultyButton.wasPressed()) {
            if (gameDifficulty == Difficulty.EASY) gameDifficulty = Difficulty.TUTORIAL;
            else if (gameDifficulty == Difficulty.TUTORIAL) gameDifficulty = Difficulty.EXPERT;
            else if (gameDifficulty == Difficulty.NORMAL) gameDifficulty = Difficulty.EASY;
            else if (gameDifficulty == Difficulty.HARD) gameDifficulty = Difficulty.NORMAL;
            else gameDifficulty = Difficulty.HARD;
        }
        // Checked after the change, so the step advances only on the press that lands on TUTORIAL,
        // e.g. the third "next" from NORMAL or the second "last".
        if ((nextDifficultyButton.wasPressed() || lastDifficultyButton.wasPressed()) &&
                Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY &&
                gameDifficulty == Difficulty.TUTORIAL) {
            Tutorial.instance().nextStep();
        }
    }

    /**
     * The text returned by toString is what the match-type panel and the tutorial text display.
     */
    private enum MatchType {
        OFFLINE("OFFLINE"), ONLINE("ONLINE");

        private final String desc;

        MatchType(String desc) {
            this.desc = desc;
        }

        @Override
        public String toString() {
            return desc;
        }
    }
}
