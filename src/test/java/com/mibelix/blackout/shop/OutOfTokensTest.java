/*
 * Starts a player holding no play tokens and no heart tokens and checks that pressing play opens
 * the shop instead of a game, with both balances still at 0 and not below it.
 */
package com.mibelix.blackout.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OutOfTokensTest {

    private Device device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void outOfPlayAndHeartTokensPlayLeadsToTheShop() {
        Player.returning().putInt("PlayTokens", 0).putInt("HeartTokens", 0).apply();
        device = Device.start(false);
        Player.pressPlay(device);
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof ShopScreen));
        assertEquals(0, Bank.getPlayTokens());
        assertEquals(0, Bank.getHeartTokens());
    }
}
