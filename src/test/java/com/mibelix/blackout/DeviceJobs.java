package com.mibelix.blackout;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mibelix.blackout.screens.MusicOnScreen;
import com.mibelix.blackout.screens.Screen;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the saved state written before the start, the start past the music
 * prompt, and waiting for what the game does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class DeviceJobs {

    protected Device device;

    @After
    public void stop() {
        if (device != null) {
            device.stop();
        }
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the game with storage allowed and answers the music prompt with Yes.
     */
    protected void start() {
        device = Device.start(true);
        until("the music prompt", () -> screen() instanceof MusicOnScreen);
        device.tap(255, 1010);
        until("the music prompt answered", () -> !(screen() instanceof MusicOnScreen));
    }

    /**
     * A tap, then a wait for its effect.
     */
    protected void tap(int x, int y, String effect, BooleanSupplier condition) {
        device.tap(x, y);
        until(effect, condition);
    }

    /**
     * Waits until the game's update loop has made a whole pass since now (each pass sets MyTime
     * first), so that a tap made before has been handled.
     */
    protected static void settle() {
        long now = System.currentTimeMillis();
        until("an update pass", () -> MyTime.getTime() > now);
        long pass = MyTime.getTime();
        until("another update pass", () -> MyTime.getTime() > pass);
    }

    protected Screen screen() {
        return device.getScreen();
    }

    protected static void until(String what, BooleanSupplier condition) {
        assertTrue(what, Device.await(10000, condition));
    }
}
