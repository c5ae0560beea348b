/*
 * Checks what happens when the server stops during a running online match. A real search is paired
 * with the rival's matching search so the game starts. The server is then stopped, and a chat
 * message is sent into the dead connection. The game must return to the menu with the
 * connection-lost popup, and no thread may die with an uncaught exception.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.OnlineGameScreen;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Statistics;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionLostTest extends Online {

    @Test
    public void theServerStoppingDuringAnOnlineGameShowsThePopupAndLeadsToTheMenu() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        Online.returningPlayer(1000, "Ann");
        rival = new Online.Rival("Rival", new Statistics());
        device = Online.start();
        Online.searchOnline(device);
        // The rival searches only once Ann's search has reached the server; otherwise FOUND below
        // could not pair them.
        assertTrue(Device.await(10000, () -> Online.searchedMatchSettings() != null));
        // Default MatchSettings equal what Ann's untouched match configuration screen sends, so
        // the two searches meet.
        assertEquals(GameSearchingStatus.FOUND, rival.search(new MatchSettings()));
        assertTrue(Device.await(15000, () -> device.getScreen() instanceof OnlineGameScreen));

        server.stop();
        // a chat message sent meanwhile is lost, and nothing is left uncaught to end the app
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Installed before the taps, so an exception from the chat send on any background thread
        // is collected rather than ending the test process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // These are the same two taps OnlineMatchTest uses to open the chat and send "HEY".
        device.tap(86, 190);
        device.tap(244, 192);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
        assertTrue(Online.awaitShown(device, 3000, "Uh oh..", "Connection lost"));
        // Comparing with an empty list prints any collected throwables when the check fails.
        assertEquals(List.of(), uncaught);
    }
}
