/*
 * Checks that a player with a saved id and name logs in with them at start. No new id is
 * requested, and the saved id is left as it was.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.ServerSettings;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.start.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ReturningPlayerTest extends Online {

    @Test
    public void theSavedIdIsKeptAcrossARestart() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        // 1041 is far from the ids a fresh server issues, so seeing it on the server proves the
        // saved id was used.
        Online.returningPlayer(1041, "Oldtimer");
        device = Online.start();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));

        assertTrue(Device.await(5000, () -> Arrays.stream(Online.users())
                .anyMatch(user -> user.getId() == 1041 && "Oldtimer".equals(user.getName()))));
        assertEquals(1041, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("ProfileId", 0));
        // no id was issued to the returning player: the next one is the server's first
        assertEquals(Long.valueOf(1), Online.REST.getForObject(ServerSettings.url() + "/register/", Long.class));
    }
}
