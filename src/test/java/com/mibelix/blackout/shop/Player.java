package com.mibelix.blackout.shop;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.start.Device;

import org.robolectric.RuntimeEnvironment;


/**
 * What the shop tests do as a player would: the saved state they start from, taps on the
 * screens (in pixels of the 720 x 1280 screen), and the text that the screen shows.
 */
final class Player {

    static final long DAY = 24L * 60 * 60 * 1000;

    private Player() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A named player past the tutorial (step DONE, the classic mode unlocked), whose play tokens
     * are not due a refill.
     */
    static SharedPreferences.Editor returning() {
        return prefs().edit().putInt("step", 11).putString("Name", "Tester").putBoolean("ClassicUnlocked", true)
                .putLong("PlayTokenRefillTime", System.currentTimeMillis());
    }

    static void openShop(Device device) {
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
        device.tap(576, 320);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof ShopScreen));
    }

    /**
     * From the menu: play, a local match, and play in the match configuration.
     */
    static void pressPlay(Device device) {
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
        device.tap(360, 678);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MatchConfigurationScreen));
        device.tap(576, 329);
        assertTrue(Device.await(10000, () -> ShownText.of(device).contains("OFFLINE")));
        device.tap(360, 1126);
    }

    static void playAGameAndLeave(Device device) {
        pressPlay(device);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof GameScreen));
        device.back();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
    }
}
