/*
 * Starts the game with no first-run time saved and checks that the game records one. The shop then
 * shows prices without the ad-removal offer, and a game played and left shows no interstitial ad.
 */
package com.mibelix.blackout.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adnetwork.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsInGraceTest {

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void duringTheDaysOfGraceFromTheFirstRunNoAdIsShown() {
        // No FirstRunTime is saved, so this run becomes the first run, which the next wait
        // confirms.
        Player.returning().apply();
        device = Device.start(false);
        assertTrue(Device.await(10000, () -> Player.prefs().contains("FirstRunTime")));
        Player.openShop(device);
        // Waiting for a price first shows the shop has loaded, so the missing offer on the next
        // line is not just a shop still filling in.
        assertTrue(Device.await(10000, () -> ShownText.of(device).contains("$0.99")));
        assertFalse(ShownText.of(device).contains("SUPPORT ONCE TO REMOVE ADS FOR GOOD!"));
        device.back();

        Player.playAGameAndLeave(device);
        assertEquals(0, InterstitialAd.getTimesShown());
    }
}
