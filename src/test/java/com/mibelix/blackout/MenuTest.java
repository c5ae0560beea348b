package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.EditText;

import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.NameScreen;
import com.mibelix.blackout.start.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The menu's own jobs: the sound toggle, the rate link, rename, and the back button there.
 */
public class MenuTest extends DeviceJobs {

    @Test
    public void theMenuTogglesSoundRatesRenamesAndQuits() {
        prefs().edit().putInt("step", 11).putString("Name", "ANNA").putBoolean("ClassicUnlocked", true).commit();
        start();
        until("the menu", () -> screen() instanceof MenuScreen);

        // the speaker mutes and unmutes
        assertFalse(MyMediaPlayer.isSilent());
        tap(648, 1210, "muted", MyMediaPlayer::isSilent);
        // muted, the players made again after a release stay silent
        List<MediaPlayer> made = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        MyMediaPlayer.release();
        MyMediaPlayer.play("select");
        assertFalse(made.isEmpty());
        for (MediaPlayer player : made) {
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        }
        tap(648, 1210, "unmuted", () -> !MyMediaPlayer.isSilent());

        // the rate link opens the store's page
        device.tap(576, 1036);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=il.co.mibelix.blackout", rate.getDataString());

        // rename: the box drawn around the name ends in the rename button
        device.screenshot();
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(device.getActivity().getAssets(), "fonts/MyFont-Regular.ttf"));
        paint.setTextSize(Device.WIDTH / 18);
        Rect name = new Rect();
        paint.getTextBounds("ANNA", 0, 4, name);
        int top = (int) (Device.HEIGHT * 0.94 - name.height());
        int bottom = (int) (Device.HEIGHT * 0.98);
        int right = (int) (Device.WIDTH * 0.09 + name.width() + (bottom - top));
        tap(right - (bottom - top) / 2, (top + bottom) / 2, "the name screen",
                () -> screen() instanceof NameScreen);
        EditText field = (EditText) ViewManager.instance().getNameScreenView();
        until("the old name shown", () -> "ANNA".equals(field.getText().toString()));
        device.type("BOB");
        tap(552, 230, "the menu", () -> screen() instanceof MenuScreen);
        assertEquals("BOB", prefs().getString("Name", null));
        assertEquals("BOB", Profile.instance().getName());

        // back in the menu leaves the game for the home screen
        device.back();
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen() instanceof MenuScreen);

        // with no store to open, the rate link asks for a rating next time
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        device.tap(576, 1036);
        until("the toast", () -> "Rate us next time :)".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent nextStarted() {
        Intent[] started = new Intent[1];
        until("an activity started",
                () -> (started[0] = shadowOf(device.getActivity()).getNextStartedActivity()) != null);
        return started[0];
    }
}
