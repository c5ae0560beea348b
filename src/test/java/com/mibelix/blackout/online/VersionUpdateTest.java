package com.mibelix.blackout.online;

import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.start.Device;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpdateTest {

    private GameServer server;
    private Device device;

    @After
    public void stop() {
        device.stop();
        server.stop();
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdatePopup() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION + 1);
        Online.returningPlayer(1000, "Ann");
        device = Online.start();
        assertTrue(Online.awaitShown(device, 15000, "Game update", "Visit google play"));
    }
}
