/*
 * Checks that Bank keeps coin, support-token and play-token balances in the default
 * SharedPreferences under the keys Coins, HeartTokens, PlayTokens and PlayTokenRefillTime, and
 * refills play tokens by elapsed time. The first test seeds those keys, starts the game on a
 * Robolectric device and waits for the game's own load to refill. The second calls Bank's static
 * methods directly and reloads with updateBalance to see what was saved.
 */
package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mibelix.blackout.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BankTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void theGameLoadsTheBalancesAndRefillsPlayTokensForTheTimeAway() {
        // The refill time is 2.5 intervals back, so two whole intervals have passed: 0 tokens
        // become 2, and the half interval left over stays in the clock.
        long refill = System.currentTimeMillis() - 5 * Bank.PLAY_TOKEN_REFILL_TIME / 2;
        // commit() writes at once, so the values are saved before the game starts and reads them.
        prefs.edit().putInt("Coins", 250).putInt("HeartTokens", 1).putInt("PlayTokens", 0)
                .putLong("PlayTokenRefillTime", refill).commit();
        Device device = Device.start(true);
        try {
            // The game loads on its own threads, so the saved count is polled for up to 5000 ms.
            assertTrue(Device.await(5000, () -> prefs.getInt("PlayTokens", 0) == 2));
            assertEquals(2, Bank.getPlayTokens());
            assertEquals(250, Bank.getCoins());
            assertEquals(1, Bank.getHeartTokens());
            // the half interval already waited still counts towards the third token
            assertEquals(refill + 2 * Bank.PLAY_TOKEN_REFILL_TIME, prefs.getLong("PlayTokenRefillTime", 0));
        } finally {
            // Stopping in finally keeps the device's threads from outliving a failed assertion.
            device.stop();
        }
    }

    @Test
    public void balancesSurviveARestartAndRefillStopsAtTheMaximum() {
        // With nothing saved under PlayTokens, the loaded stock is expected to be full.
        Bank.updateBalance(context);
        assertEquals(Bank.MAX_PLAY_TOKENS, Bank.getPlayTokens());

        Bank.addCoins(context, 300);
        Bank.spendCoins(context, 100);
        Bank.addHeartTokens(context, 2);
        Bank.spendHeartToken(context);
        Bank.spendPlayToken(context);
        Bank.update(context);
        Bank.updateBalance(context);
        // 300 added less 100 spent leaves 200. Two support tokens less one leaves 1.
        assertEquals(200, Bank.getCoins());
        assertEquals(1, Bank.getHeartTokens());
        // spending from a full stock starts the refill clock now
        assertEquals(Bank.MAX_PLAY_TOKENS - 1, Bank.getPlayTokens());

        // A refill time of 0 puts the clock far in the past, so many intervals count as passed.
        // Refill still stops at MAX_PLAY_TOKENS.
        prefs.edit().putLong("PlayTokenRefillTime", 0).commit();
        Bank.updateBalance(context);
        Bank.update(context);
        assertEquals(Bank.MAX_PLAY_TOKENS, Bank.getPlayTokens());
        // Tokens added directly may take the stock above the maximum.
        Bank.addPlayTokens(context, 1);
        Bank.update(context);
        assertEquals(Bank.MAX_PLAY_TOKENS + 1, Bank.getPlayTokens());
    }
}
