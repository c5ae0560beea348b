/*
 * Starts the game with storage allowed and checks the screen size it reads, the storage permission
 * seen by MyMediaPlayer, and that the first screen is the music prompt. The device is stopped
 * after each test.
 */
package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.screens.MusicOnScreen;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void theStartLeadsToTheMusicPrompt() {
        device = Device.start(true);
        assertEquals(720, ApplicationSettings.ACTUAL_SCREEN_WIDTH);
        // The qualifiers give 360 x 640 dp at xhdpi, twice the base density, so 720 x 1280 pixels.
        assertEquals(1280, ApplicationSettings.SCREEN_HEIGHT);
        assertTrue(MyMediaPlayer.isReadExternalStoragePermitted());
        assertTrue(device.getScreen() instanceof MusicOnScreen);
        device.screenshot();
    }
}
