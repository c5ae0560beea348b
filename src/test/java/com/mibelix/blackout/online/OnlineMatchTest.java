package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Board;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.OnlineGameScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Slot;
import il.co.mibelix.Statistics;
import il.co.mibelix.User;

import org.junit.Test;

public class OnlineMatchTest extends Online {

    /**
     * A tap on a cell of the 7 x 7 board (the board's square is the screen's width, below the
     * top tenth).
     */
    private void tapCell(int col, int row) {
        int side = Device.WIDTH / 7;
        int top = (int) ((Device.HEIGHT * 0.9 - Device.WIDTH) / 2.0 + Device.HEIGHT * 0.1);
        device.tap(col * side + side / 2, top + row * side + side / 2);
    }

    @Test
    public void twoPlayersMeetAndPlayChatAndTheOneWhoStaysWins() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        Online.returningPlayer(1000, "Ann");
        rival = new Online.Rival("Rival", new Statistics());
        device = Online.start();
        WaitingScreen waiting = Online.searchOnline(device);

        // the rival searches with the same settings once Ann waits
        assertTrue(Device.await(10000, () -> Online.searchedMatchSettings() != null));
        assertEquals(GameSearchingStatus.FOUND, rival.search(new MatchSettings()));
        assertEquals("Ann", rival.get("getOpponent", User.class).getName());
        assertTrue(Device.await(5000, () -> waiting.getOpponent() != null));
        assertEquals("Rival", waiting.getOpponent().getName());

        assertTrue(Device.await(15000, () -> device.getScreen() instanceof OnlineGameScreen));
        GameScreen game = (GameScreen) device.getScreen();
        Board board = game.getBoard();
        LightWeightBoard shared = rival.get("getGameBoard", LightWeightBoard.class);
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                assertEquals(shared.getGamePieces()[x][y].getPoints(), board.getPieces()[x][y].getPoints());
            }
        }

        // Ann waited first, so Ann moves first; the move reaches the rival
        assertTrue(Online.awaitShown(device, 5000, "Ann'S TURN"));
        assertFalse(rival.get("isMyTurn", Boolean.class));
        tapCell(3, 2);
        assertTrue(Device.await(5000, () -> rival.get("isMyTurn", Boolean.class)));
        Slot annsMove = rival.get("lastPieceSelection", Slot.class);
        assertEquals(3, annsMove.getX());
        assertEquals(2, annsMove.getY());
        assertTrue(Device.await(2000, () -> !board.getPiece(new Point(3, 2)).isWhite()));

        // the rival's move reaches Ann, and the turn is hers again
        rival.send("/selectPiece", "slot", new Slot(3, 4));
        assertTrue(Device.await(5000, () -> !board.getPiece(new Point(3, 4)).isWhite()));
        assertTrue(Online.awaitShown(device, 5000, "Ann'S TURN"));
        assertFalse(rival.get("isMyTurn", Boolean.class));

        // chat both ways: Ann opens the chat and sends "HEY"; the rival answers "LUCKY"
        device.tap(86, 190);
        device.tap(244, 192);
        assertTrue(Device.await(5000, () -> "HEY".equals(rival.post("/readMessage", rival.id))));
        rival.send("/addMessage", "message", "LUCKY");
        assertTrue(Online.awaitShown(device, 5000, "LUCKY"));

        // the rival leaves: Ann wins
        rival.post("/leaveGame", rival.id);
        assertTrue(Device.await(5000, game::isGameOver));
        assertTrue(Online.awaitShown(device, 5000, "YOU WIN!"));
    }
}
