package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import gameserver.GameServer;

import il.co.mibelix.FakeNicknames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BotMatchTest {

    private GameServer server;
    private Device device;

    @After
    public void stop() {
        device.stop();
        server.stop();
    }

    @Test
    public void noOpponentWithinEightSecondsBringsTheBotUnderAFakeNickname() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        Online.returningPlayer(1000, "Ann");
        device = Online.start();
        WaitingScreen waiting = Online.searchOnline(device);
        long searchStarted = System.currentTimeMillis();

        assertTrue(Device.await(15000, () -> waiting.getBotName() != null));
        assertTrue(System.currentTimeMillis() - searchStarted > 7000);
        String bot = waiting.getBotName();
        assertTrue(Arrays.asList(FakeNicknames.NAMES).contains(bot));
        assertTrue(Device.await(3000, () -> ShownText.of(device).contains(bot)));

        assertTrue(Device.await(10000, () -> device.getScreen() instanceof GameScreen));
        assertEquals(GameScreen.class, device.getScreen().getClass());
        assertTrue(Online.awaitShown(device, 3000, bot));
    }
}
