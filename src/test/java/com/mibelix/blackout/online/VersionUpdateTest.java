/*
 * Starts the server with a latest version one above the app's own, and expects the update popup
 * within 15 s.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;

import org.junit.Test;

public class VersionUpdateTest extends Online {

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdatePopup() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION + 1);
        Online.returningPlayer(1000, "Ann");
        device = Online.start();
        assertTrue(Online.awaitShown(device, 15000, "Game update", "Visit google play"));
    }
}
