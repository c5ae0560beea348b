package com.mibelix.blackout.shop;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.start.Device;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        assertTrue(Device.await(10000, () -> shownText(device).contains("OFFLINE")));
        device.tap(360, 1126);
    }

    static void playAGameAndLeave(Device device) {
        pressPlay(device);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof GameScreen));
        device.back();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
    }

    /**
     * The strings the game panel draws now.
     */
    static List<String> shownText(Device device) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        };
        device.getPanel().draw(canvas);
        return texts;
    }
}
