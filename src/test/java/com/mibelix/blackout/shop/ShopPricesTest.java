/*
 * Holds back the store's price answers and checks that the shop shows LOADING with no prices
 * meanwhile. Once the store answers, the shop must show each pack's token count and price.
 * LateStore's answering flag, set by the test, is all that switches the store from errors to its
 * base answers.
 */
package com.mibelix.blackout.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopPricesTest {

    /**
     * The store, unreachable until the test lets it answer.
     */
    static class LateStore extends PlayStore {
        /**
         * Volatile so that a store query on another thread sees the test's write.
         */
        volatile boolean answering;

        LateStore(Context context) {
            super(context);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            // Until the flag is set, every price query gets an error response.
            return answering ? super.getSkuDetails(apiVersion, packageName, type, skusBundle) : response(BILLING_RESPONSE_RESULT_ERROR);
        }
    }

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void theShopShowsLoadingUntilTheStoreGivesEachPackItsPrice() {
        Player.returning().apply();
        LateStore store = new LateStore(RuntimeEnvironment.getApplication());
        device = Device.start(false, store);
        Player.openShop(device);
        // Gives the shop 1.5 s in which any price query it makes is refused, so the loading text
        // is checked while the store keeps failing.
        device.waitMs(1500);
        List<String> shown = ShownText.of(device);
        // On failure, the message lists everything shown.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("LOADING..")));
        assertFalse(shown.contains("$0.99"));

        store.answering = true;
        assertTrue(Device.await(10000, () -> ShownText.of(device).contains("$9.90")));
        shown = ShownText.of(device);
        // Each pack is shown as a count and a price: 1 for $0.99, 5 for $4.95, 10 for $9.90.
        assertTrue(shown.toString(), shown.containsAll(List.of("1", "$0.99", "5", "$4.95", "10", "$9.90")));
        assertFalse(shown.stream().anyMatch(text -> text.startsWith("LOADING..")));
    }
}
