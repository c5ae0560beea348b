/*
 * Plays the tutorial as a new player does. It names the player, unlocks classic, configures an
 * offline tutorial-difficulty game and plays the 3 x 3 game, taking the highest legal piece each
 * turn, until it is won. Coins are checked after each game against the reward the test computes.
 * At the end the saved step, the achievement counters and the total coins are checked.
 */
package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;

import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.NameScreen;
import com.mibelix.blackout.screens.UnlocksScreen;
import com.mibelix.blackout.tutorial.Tutorial;

import org.junit.Test;

/**
 * The tutorial as a new player takes it, from picking a name to DONE.
 */
public class TutorialTest extends DeviceJobs {

    @Test
    public void aNewPlayerTakesTheTutorialToTheEnd() {
        start();
        until("the name screen", () -> screen() instanceof NameScreen);
        // device.type is retried until it reports that the text was typed.
        until("the name typed", () -> device.type("ANNA"));
        tap(552, 230, "the menu", () -> screen() instanceof MenuScreen);
        assertEquals("ANNA", prefs().getString("Name", null));
        assertEquals(Tutorial.Step.UNLOCK_MENU, Tutorial.instance().getStep());

        // the lock button, then classic for free
        tap(144, 1036, "the unlocks", () -> screen() instanceof UnlocksScreen);
        // Taking classic for free leads straight back to the menu.
        tap(550, 678, "back in the menu", () -> screen() instanceof MenuScreen);
        assertTrue(prefs().getBoolean("ClassicUnlocked", false));
        assertEquals(Tutorial.Step.MENU_READY_TO_PLAY, Tutorial.instance().getStep());

        // play: offline, tutorial difficulty, a play token
        tap(360, 678, "the match configuration", () -> screen() instanceof MatchConfigurationScreen);
        MatchConfigurationScreen configuration = (MatchConfigurationScreen) screen();
        tap(576, 325, "offline", () -> !configuration.isOnlineMatch());
        tap(144, 889, "easy", () -> configuration.getGameDifficulty() == Difficulty.EASY);
        // The left arrow steps back through the difficulties, and two taps reach TUTORIAL.
        tap(144, 889, "tutorial", () -> configuration.getGameDifficulty() == Difficulty.TUTORIAL);
        assertEquals(Tutorial.Step.CONFIGURATION_TOKENS, Tutorial.instance().getStep());
        tap(360, 1126, "the game", () -> screen() instanceof GameScreen);
        // Play spends one play token from the full stock.
        assertEquals(Bank.MAX_PLAY_TOKENS - 1, prefs().getInt("PlayTokens", -1));
        // in the tutorial's game, back leaves for the home screen
        device.back();
        // Back starts the home activity, while the game screen stays for the moves below.
        assertTrue(shadowOf(device.getActivity()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // the 3x3 game, played until it is won; a loss offers a retry
        assertEquals(3, ((GameScreen) screen()).getBoard().getBoardSize());
        int earned = 0;
        // A lost game offers a retry that leads to a new GameScreen, so up to three games are
        // tried. The loop ends once the screen is no longer a game.
        for (int round = 0; round < 3 && screen() instanceof GameScreen; round++) {
            GameScreen game = (GameScreen) screen();
            Board board = game.getBoard();
            int score = 0;
            while (!board.isEmpty()) {
                int left = board.numOfGamePiecesLeft();
                Point move = bestLegalSlot(board);
                score += board.getPoints(move);
                // The 3 x 3 board spans 720 px, 240 px per cell, below y 344. Adding 120 hits a
                // cell's centre: (1,2) becomes (360, 944).
                tap(move.x * 240 + 120, 344 + move.y * 240 + 120, "my move",
                        () -> board.numOfGamePiecesLeft() < left);
                // Both moves are taken when at least two pieces have gone since this turn began.
                until("the computer's move", () -> board.numOfGamePiecesLeft() < left - 1);
            }
            // the reward is paid as the game-over panel shows it; home or retry then in one place
            earned += (int) (score * (game.getMatchRating() / 100.0) / 3.0) + 100;
            int coins = earned;
            device.waitMs(1800);
            // The screenshot in the condition makes the game-over panel draw, which is where the
            // reward is paid.
            until("the reward", () -> device.screenshot() != null && Bank.getCoins() == coins);
            // The same button leaves the game whether it shows home or retry.
            tap(360, 1126, "the game left", () -> screen() != game);
        }
        assertTrue(screen() instanceof MenuScreen);

        assertEquals(Tutorial.Step.DONE, Tutorial.instance().getStep());
        assertEquals(11, prefs().getInt("step", 0));
        // A finished tutorial and one victory give one claimable achievement.
        assertEquals(1, prefs().getInt("Tutorial", 0));
        assertEquals(1, prefs().getInt("VictoryAny", 0));
        assertEquals(1, AchievementScreen.instance().getNumOfClaimableAchievements());
        assertEquals(earned, prefs().getInt("Coins", 0));
    }

    /**
     * Scans columns, then rows, keeping the first slot with the highest points, so ties go to the
     * lowest x and then y. Returns null when no slot is legal.
     */
    private static Point bestLegalSlot(Board board) {
        Point best = null;
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                Point p = new Point(x, y);
                if (board.legalSlot(p) && (best == null || board.getPoints(p) > board.getPoints(best))) {
                    best = p;
                }
            }
        }
        return best;
    }
}
