/*
 * Taps the 5-token pack with the default store and checks that the game starts a purchase through
 * the activity. Robolectric only records that start, so no result ever comes back. The game is
 * then expected to end the order on its own, credit nothing, keep ads on, stay in the shop and
 * still go back to the menu.
 */
package com.mibelix.blackout.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Billing;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnpaidPurchaseTest {

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void buyingAPackThatTheStoreLeavesUnpaidAddsNothingAndTheGameGoesOn() {
        // 2 heart tokens, the number that must still be there at the end.
        Player.returning().putInt("HeartTokens", 2).apply();
        device = Device.start(false);
        Player.openShop(device);
        assertTrue(Device.await(10000, () -> ShownText.of(device).contains("$4.95")));

        // The tap is expected to hit the 5-token pack, which the product id checked below
        // confirms.
        device.tap(558, 625);
        // Robolectric's shadow activity records an IntentSender start instead of opening it, so
        // this waits for the game to have sent the buy request.
        assertTrue(Device.await(10000, () -> shadowOf(device.getActivity()).getLastIntentSenderRequest() != null));
        ShadowActivity.IntentSenderRequest request = shadowOf(device.getActivity()).getLastIntentSenderRequest();
        // 1001 is the request code the game starts the purchase with.
        assertEquals(1001, request.requestCode);
        assertEquals("heart_tokens_5", shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent())
                .getSavedIntent().getStringExtra("productId"));
        // The order must end even though no result for request 1001 arrives.
        assertTrue(Device.await(10000, () -> !Billing.isDuringOrder()));

        // A further 500 ms so that a late credit would show in the checks below.
        device.waitMs(500);
        assertEquals(2, Bank.getHeartTokens());
        assertEquals(2, Player.prefs().getInt("HeartTokens", 0));
        assertEquals(0, Player.prefs().getInt("NumOfSupports", 0));
        assertTrue(Player.prefs().getBoolean("playAds", true));
        assertTrue(device.getScreen() instanceof ShopScreen);
        device.back();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
    }
}
