package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mibelix.blackout.activities.LoadingActivity;
import com.mibelix.blackout.activities.MainActivity;
import com.mibelix.blackout.panels.GamePanel;
import com.mibelix.blackout.screens.MusicOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void theStartLeadsToTheMusicPrompt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(loading).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(720, ApplicationSettings.ACTUAL_SCREEN_WIDTH);
        assertEquals(1280, ApplicationSettings.SCREEN_HEIGHT);
        assertTrue(MyMediaPlayer.isReadExternalStoragePermitted());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        GamePanel panel = (GamePanel) ViewManager.instance().getMainGameView();
        assertTrue(panel.getScreen() instanceof MusicOnScreen);
        panel.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }
}
