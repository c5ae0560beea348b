/*
 * Buys the 10-token pack through a store that reports every purchase paid and checks the whole
 * path. The game credits 10 heart tokens, saves them with 10 supports and ads turned off, consumes
 * the purchase and ends the order, and a later game shows no ad. PaidStore keeps each purchase it
 * hands out in owned until consumePurchase removes it, and getPurchases reports what is still
 * there, so an empty list at the end shows that the game consumed what it was credited.
 */
package com.mibelix.blackout.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Billing;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import adnetwork.InterstitialAd;
import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidPurchaseTest {

    /**
     * For this test alone, the store reports every purchase paid: it holds it until consumed.
     */
    static class PaidStore extends PlayStore {
        /**
         * JSON purchase records, one per purchase, each naming its productId and purchaseToken.
         */
        final ArrayList<String> owned = new ArrayList<>();

        PaidStore(Context context) {
            super(context);
        }

        @Override
        public synchronized Instrumentation.ActivityResult purchase(Intent buyIntent) {
            try {
                // The token numbers purchases by how many are still held: the first is token-0,
                // and a second bought before the first is consumed is token-1.
                String data = new JSONObject().put("productId", buyIntent.getStringExtra("productId"))
                        .put("purchaseToken", "token-" + owned.size()).toString();
                owned.add(data);
                // RESULT_OK with the OK response code and the purchase data is what a paid
                // purchase returns to the game.
                return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
                        .putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Hands out a copy of owned, so the caller's list does not change when consumePurchase
            // later removes from owned.
            Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
            return bundle;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // The token is matched with its quotes, so consuming token-1 cannot remove the record
            // of token-10.
            boolean consumed = owned.removeIf(data -> data.contains("\"" + purchaseToken + "\""));
            // When no held record has that token, the base store gives the answer.
            return consumed ? BILLING_RESPONSE_RESULT_OK : super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void aPaidPurchaseIsCreditedAndTurnsAdsOffForGood() {
        // The player starts with 2 heart tokens and a first run 4 days back, so ads are on until
        // the purchase.
        Player.returning().putInt("HeartTokens", 2).putLong("FirstRunTime", System.currentTimeMillis() - 4 * Player.DAY).apply();
        PaidStore store = new PaidStore(RuntimeEnvironment.getApplication());
        device = Device.start(false, store);
        Player.openShop(device);
        assertTrue(Device.await(10000, () -> ShownText.of(device).contains("$9.90")));

        // The tap is expected to hit the 10-token pack: 2 tokens plus 10 gives the 12 awaited
        // next.
        device.tap(558, 740);
        assertTrue(Device.await(10000, () -> Bank.getHeartTokens() == 12));
        assertEquals(12, Player.prefs().getInt("HeartTokens", 0));
        // Saved supports go up by the pack's 10 tokens.
        assertEquals(10, Player.prefs().getInt("NumOfSupports", 0));
        assertFalse(Player.prefs().getBoolean("playAds", true));
        // The list is empty only if the game consumed the purchase it was credited for.
        assertTrue(store.owned.isEmpty());
        assertFalse(Billing.isDuringOrder());

        device.back();
        Player.playAGameAndLeave(device);
        assertEquals(0, InterstitialAd.getTimesShown());
    }
}
