package com.mibelix.blackout.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.preference.PreferenceManager;

import com.mibelix.blackout.Board;
import com.mibelix.blackout.ChatMessageBubble;
import com.mibelix.blackout.ChatMessageBubblesManager;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.IdealTurnAlgorithm;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.LightWeightPiece;
import il.co.mibelix.LightWeightPiece.Type;
import il.co.mibelix.Mode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A mystery piece, a powerball and the chat in a local game on a board laid out by the test (the
 * board the game deals is random), and the back button that leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GamePiecesAndChatTest {

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The player's own chat bubble (player id 0), or null.
     */
    @SuppressWarnings("unchecked")
    private static ChatMessageBubble myBubble() {
        try {
            Field field = ChatMessageBubblesManager.class.getDeclaredField("messages");
            field.setAccessible(true);
            for (ChatMessageBubble bubble : (List<ChatMessageBubble>) field.get(ChatMessageBubblesManager.INSTANCE)) {
                if (bubble.getPlayerId() == 0) {
                    return bubble;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void tapCell(int col, int row) {
        device.tap(col * 144 + 72, 344 + row * 144 + 72);
    }

    @Test
    public void mysteryPiecesPowerballsAndChat() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("step", 11).putString("Name", "ANNA").putBoolean("ClassicUnlocked", true).commit();
        device = Device.start(true);
        device.tap(255, 1010);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MenuScreen));

        // 10 everywhere; a mystery piece worth 77 above the centre, a horizontal powerball left
        // of it in a row of 30, 40 and 50
        LightWeightBoard light = new LightWeightBoard(Mode.CLASSIC, 5);
        LightWeightPiece[][] pieces = light.getGamePieces();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                pieces[x][y] = new LightWeightPiece(x == 2 && y == 2 ? 0 : 10);
            }
        }
        pieces[2][1] = new LightWeightPiece(Type.MYSTERY, 77);
        pieces[0][2] = new LightWeightPiece(30);
        pieces[1][2] = new LightWeightPiece(Type.HORIZONTAL_POWERBALL);
        pieces[3][2] = new LightWeightPiece(40);
        pieces[4][2] = new LightWeightPiece(50);
        AchievementScreen.instance().setCurrentDifficulty(Difficulty.EASY);
        IdealTurnAlgorithm.setNumOfSteps(0);
        GameScreen game = new GameScreen(new Board(light), device.getPanel().getContext(), "BOB");
        game.turn = GameScreen.Turn.ME;
        device.getPanel().setScreen(game);
        Board board = game.getBoard();

        // chat: the options answer only while the panel is open, and sending one closes it
        device.tap(367, 192);
        assertEquals(null, myBubble());
        device.tap(86, 192);
        device.waitMs(300);
        device.tap(244, 192);
        assertTrue(Device.await(2000, () -> myBubble() != null));
        assertEquals("HEY", myBubble().getContent());
        device.tap(367, 192);
        device.waitMs(200);
        assertEquals("HEY", myBubble().getContent());
        assertEquals(0, game.blueScore);
        assertEquals(GameScreen.Turn.ME, game.turn);

        // the mystery piece scores its hidden points
        tapCell(2, 1);
        assertTrue(Device.await(2000, () -> game.turn != GameScreen.Turn.ME));
        assertEquals(77, game.blueScore);
        // the computer, at depth 0, takes a 10 and leaves the powerball
        assertTrue(Device.await(5000, () -> game.turn == GameScreen.Turn.ME));
        assertEquals(10, game.redScore);
        assertTrue(board.getPiece(new Point(1, 2)).isWhite());

        // the powerball takes its row
        tapCell(1, 2);
        assertTrue(Device.await(2000, () -> game.turn != GameScreen.Turn.ME));
        assertEquals(77 + 30 + 40 + 50, game.blueScore);
        for (int x = 0; x < 5; x++) {
            assertFalse(board.getPiece(new Point(x, 2)).isWhite());
        }
        assertEquals(24 - 2 - 4, board.numOfGamePiecesLeft());

        device.back();
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MenuScreen));
    }
}
