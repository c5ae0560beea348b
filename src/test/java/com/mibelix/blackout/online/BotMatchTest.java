/*
 * Checks that an online search with no human opponent turns into a game against the computer.
 * After more than seven seconds of waiting, the bot's name is taken from the fake nickname list
 * and shown. The game then starts as a plain local game screen.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.FakeNicknames;

import org.junit.Test;

import java.util.Arrays;

public class BotMatchTest extends Online {

    @Test
    public void noOpponentWithinEightSecondsBringsTheBotUnderAFakeNickname() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        Online.returningPlayer(1000, "Ann");
        device = Online.start();
        WaitingScreen waiting = Online.searchOnline(device);
        // Taken once the waiting screen is up, so the elapsed time below covers only the search.
        long searchStarted = System.currentTimeMillis();

        assertTrue(Device.await(15000, () -> waiting.getBotName() != null));
        // The lower bound of 7000 ms shows the bot waits out the search, and the 15 s await above
        // is its ceiling.
        assertTrue(System.currentTimeMillis() - searchStarted > 7000);
        String bot = waiting.getBotName();
        assertTrue(Arrays.asList(FakeNicknames.NAMES).contains(bot));
        assertTrue(Device.await(3000, () -> ShownText.of(device).contains(bot)));

        assertTrue(Device.await(10000, () -> device.getScreen() instanceof GameScreen));
        // The exact class check rules out any GameScreen subclass, such as OnlineGameScreen, that
        // a human match leads to.
        assertEquals(GameScreen.class, device.getScreen().getClass());
        assertTrue(Online.awaitShown(device, 3000, bot));
    }
}
