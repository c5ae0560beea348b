package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.UnlocksScreen;

import org.junit.Test;

/**
 * Where coins and support tokens come from and go: the daily reward, achievements, unlocks.
 */
public class CoinsTest extends DeviceJobs {

    @Test
    public void theDailyRewardAndAchievementsPayOnceAndCoinsBuyAMode() {
        long now = System.currentTimeMillis();
        prefs().edit().putInt("step", 11).putString("Name", "ANNA").putInt("Coins", 7900)
                .putBoolean("ClassicUnlocked", true).putInt("Tutorial", 1).putInt("VictoryAny", 2).commit();
        start();
        until("the menu", () -> screen() instanceof MenuScreen);

        // too few coins for mystery: no unlock
        device.tap(144, 1036);
        until("the unlocks", () -> screen() instanceof UnlocksScreen);
        device.tap(550, 1138);
        device.waitMs(300);
        assertFalse(prefs().getBoolean("MysteryUnlocked", false));
        assertEquals(7900, Bank.getCoins());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);

        // the daily reward: 500 coins, then nothing until a day has passed
        MenuScreen menu = (MenuScreen) screen();
        device.tap(360, 256);
        until("the present", menu::isShowPresent);
        device.tap(360, 1060);
        until("the reward", () -> Bank.getCoins() == 8400);
        assertTrue(prefs().getLong("LastDailyRewardTime", 0) >= now);
        device.tap(360, 1060);
        device.waitMs(300);
        assertEquals(8400, prefs().getInt("Coins", 0));
        device.back();
        until("the present closed", () -> !menu.isShowPresent());
        assertTrue(screen() == menu);

        // now mystery is bought
        device.tap(144, 1036);
        until("the unlocks", () -> screen() instanceof UnlocksScreen);
        device.tap(550, 1138);
        until("mystery unlocked", () -> prefs().getBoolean("MysteryUnlocked", false));
        assertEquals(400, Bank.getCoins());
        assertEquals(2, UnlocksScreen.instance().getUnlocked());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);

        // achievements: the tutorial's support tokens, two victories' coins, each paid once
        device.tap(144, 320);
        until("the achievements", () -> screen() instanceof AchievementScreen);
        assertEquals(2, AchievementScreen.instance().getNumOfClaimableAchievements());
        device.tap(550, 678);
        until("the tutorial's tokens", () -> Bank.getHeartTokens() == 2);
        device.tap(550, 678);
        until("the victories' coins", () -> Bank.getCoins() == 500);
        device.tap(550, 678);
        device.waitMs(300);
        assertEquals(500, prefs().getInt("Coins", 0));
        assertEquals(2, prefs().getInt("HeartTokens", 0));
        assertEquals(0, AchievementScreen.instance().getNumOfClaimableAchievements());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);
    }
}
