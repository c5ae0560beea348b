/*
 * Checks the first start of a player with no saved profile. The app asks for a name, gets an id
 * from the server and saves it. It then logs in under that id with the name typed in.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.NameScreen;
import com.mibelix.blackout.start.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class RegisterTest extends Online {

    @Test
    public void aNewPlayerGetsAnIdAndLogsInWithTheNameItPicks() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        device = Online.start();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof NameScreen));
        assertTrue(device.type("Newbie"));
        device.tap(552, 230);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));

        // A missing key reads as 0, so 0 here would mean no id was saved.
        long id = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("ProfileId", 0);
        // Each test starts its own server, so the first id it issues is 1.
        assertEquals(1, id);
        assertTrue(Device.await(5000, () -> Arrays.stream(Online.users())
                .anyMatch(user -> user.getId() == id && "Newbie".equals(user.getName()))));
    }
}
