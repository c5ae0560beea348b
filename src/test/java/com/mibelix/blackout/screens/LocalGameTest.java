/*
 * Plays a whole local game against the computer on the smallest board, starting from the menu. The
 * test picks local play and the tutorial difficulty, which gives a 3 by 3 board. It checks that a
 * non-adjacent tap is refused and that a timed-out turn takes the best piece. Each later move must
 * score exactly its points, and all points on the board must end up split between both players.
 * The coin reward must be paid once and saved.
 */
package com.mibelix.blackout.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.preference.PreferenceManager;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Board;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A local game against the computer, reached from the menu as a player does once the tutorial
 * is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalGameTest {

    /**
     * Set by each test; stop() would fail on null if a test ended before starting the device.
     */
    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The middle of cell (col, row) on a board of the given size: the board spans the screen's
     * width, centred in the screen below its top tenth.
     */
    private void tapCell(Point cell, int size) {
        // At 720 by 1280 pixels (360 by 640 dp at xhdpi), the board's top is (1152 − 720) / 2 +
        // 128 = 344; for size 3, side is 240, so cell (0, 0) is tapped at (120, 464).
        int side = Device.WIDTH / size;
        device.tap(cell.x * side + side / 2, 344 + cell.y * side + side / 2);
    }

    /**
     * The points each legal piece would score now.
     */
    private static Map<Point, Integer> legalMoves(Board board) {
        // Keyed by android.graphics.Point, which compares by coordinates, so a fresh Point finds
        // the same entry; the map is empty when no slot is legal.
        Map<Point, Integer> moves = new HashMap<>();
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if (board.legalSlot(new Point(x, y))) {
                    moves.put(new Point(x, y), board.getPoints(new Point(x, y)));
                }
            }
        }
        return moves;
    }

    @Test
    public void aGameFromTheMenuToItsEnd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("step", 11).putString("Name", "ANNA").putBoolean("ClassicUnlocked", true).commit();
        device = Device.start(true);
        device.tap(255, 1010);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MenuScreen));
        // The following taps switch the match to local, then step difficulty twice, to EASY and
        // then TUTORIAL.
        device.tap(360, 621);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MatchConfigurationScreen));
        MatchConfigurationScreen configuration = (MatchConfigurationScreen) device.getScreen();
        device.tap(576, 319);
        assertTrue(Device.await(2000, () -> !configuration.isOnlineMatch()));
        device.tap(144, 883);
        assertTrue(Device.await(2000, () -> configuration.getGameDifficulty() == Difficulty.EASY));
        device.tap(144, 883);
        assertTrue(Device.await(2000, () -> configuration.getGameDifficulty() == Difficulty.TUTORIAL));
        device.tap(360, 1126);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof GameScreen));
        GameScreen game = (GameScreen) device.getScreen();
        Board board = game.getBoard();
        // The tutorial difficulty yields the 3 by 3 board the tap coordinates below assume.
        assertEquals(3, board.getBoardSize());
        // Recorded before any move, so the final check can compare it with both scores together.
        int total = board.sum();
        int coins = Bank.getCoins();

        // a piece away from the black one is not taken
        tapCell(new Point(0, 0), 3);
        device.waitMs(200);
        assertTrue(board.getPiece(new Point(0, 0)).isWhite());
        assertEquals(GameScreen.Turn.ME, game.turn);

        // when the turn's 15 s run out, the best piece is taken for the player
        int best = 0;
        for (int points : legalMoves(board).values()) {
            best = Math.max(best, points);
        }
        // 17 s leaves 2 s of slack over the 15 s turn; blue started at 0, so its score must equal
        // the best legal value.
        assertTrue(Device.await(17000, () -> game.turn != GameScreen.Turn.ME));
        assertEquals(best, game.blueScore);

        while (true) {
            // the computer takes a legal piece and scores it
            Map<Point, Integer> moves = legalMoves(board);
            // Both snapshots are taken before awaiting the computer's move, so the piece it took
            // can be found among the moves legal before it.
            int red = game.redScore;
            assertTrue(Device.await(5000, () -> game.turn == GameScreen.Turn.ME));
            int taken = 0;
            for (Map.Entry<Point, Integer> move : moves.entrySet()) {
                if (!board.getPiece(move.getKey()).isWhite()) {
                    taken++;
                    // Inside the loop, so a second taken piece would already fail here before the
                    // count check.
                    assertEquals(red + move.getValue(), game.redScore);
                }
            }
            assertEquals(1, taken);
            if (board.isEmpty()) {
                break;
            }
            // HashMap order makes this an arbitrary legal piece; any legal piece must score its
            // value.
            Point mine = legalMoves(board).keySet().iterator().next();
            int blue = game.blueScore + board.getPoints(mine);
            tapCell(mine, 3);
            assertTrue(Device.await(2000, () -> game.turn != GameScreen.Turn.ME));
            assertEquals(blue, game.blueScore);
            assertFalse(board.getPiece(mine).isWhite());
        }
        // Every piece's points went to one of the players.
        assertEquals(total, game.blueScore + game.redScore);

        // the game's end shows the reward, paid once
        int reward = (int) (game.blueScore * (game.getMatchRating() / 100.0) / 3.0) + 100;
        assertTrue(Device.await(5000, () -> {
            device.screenshot();
            return Bank.getCoins() != coins;
        }));
        device.screenshot();
        // Read after the await, so the reward has been added in full and not partly.
        assertEquals(coins + reward, Bank.getCoins());
        device.tap(360, 1126);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MenuScreen));
        // Checked again after leaving the end screen, and against the saved "Coins" value, so the
        // reward is paid once and persisted.
        assertEquals(coins + reward, Bank.getCoins());
        assertEquals(coins + reward, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("Coins", 0));
    }
}
