/*
 * Drives the running game by taps from a saved state: the tutorial step is 11, there are 7900
 * coins, classic is unlocked, and the Tutorial and VictoryAny counters make two achievements
 * claimable. It checks that mystery cannot be bought at 7900 coins and that the daily reward pays
 * 500 once. It then checks that mystery costs 8000 and that each achievement pays once.
 */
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
        // Step 11 is the value the tutorial saves when it is done, so the menu opens without
        // tutorial prompts.
        prefs().edit().putInt("step", 11).putString("Name", "ANNA").putInt("Coins", 7900)
                .putBoolean("ClassicUnlocked", true).putInt("Tutorial", 1).putInt("VictoryAny", 2).commit();
        start();
        until("the menu", () -> screen() instanceof MenuScreen);

        // too few coins for mystery: no unlock
        tap(144, 1036, "the unlocks", () -> screen() instanceof UnlocksScreen);
        // The expected effect is that nothing happens, so a plain tap is followed by settle's two
        // update passes instead of a wait for a condition.
        device.tap(550, 1138);
        settle();
        assertFalse(prefs().getBoolean("MysteryUnlocked", false));
        assertEquals(7900, Bank.getCoins());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);

        // the daily reward: 500 coins, then nothing until a day has passed
        MenuScreen menu = (MenuScreen) screen();
        tap(360, 256, "the present", menu::isShowPresent);
        // 7900 + 500 = 8400.
        tap(360, 1060, "the reward", () -> Bank.getCoins() == 8400);
        assertTrue(prefs().getLong("LastDailyRewardTime", 0) >= now);
        // A second tap on the reward must leave the saved coins at 8400.
        device.tap(360, 1060);
        settle();
        assertEquals(8400, prefs().getInt("Coins", 0));
        device.back();
        until("the present closed", () -> !menu.isShowPresent());
        // Closing the present keeps the same menu instance instead of making a new one.
        assertTrue(screen() == menu);

        // now mystery is bought
        tap(144, 1036, "the unlocks", () -> screen() instanceof UnlocksScreen);
        tap(550, 1138, "mystery unlocked", () -> prefs().getBoolean("MysteryUnlocked", false));
        // 8400 - 400 shows mystery costs 8000, which is more than the 7900 held at first.
        assertEquals(400, Bank.getCoins());
        // The count is two: classic, saved before the start, and mystery.
        assertEquals(2, UnlocksScreen.instance().getUnlocked());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);

        // achievements: the tutorial's support tokens, two victories' coins, each paid once
        tap(144, 320, "the achievements", () -> screen() instanceof AchievementScreen);
        assertEquals(2, AchievementScreen.instance().getNumOfClaimableAchievements());
        // The first claim gives 2 support tokens. The second turns 400 coins into 500. The third,
        // at the same spot, pays nothing, as the saved values show.
        tap(550, 678, "the tutorial's tokens", () -> Bank.getHeartTokens() == 2);
        tap(550, 678, "the victories' coins", () -> Bank.getCoins() == 500);
        device.tap(550, 678);
        settle();
        assertEquals(500, prefs().getInt("Coins", 0));
        assertEquals(2, prefs().getInt("HeartTokens", 0));
        assertEquals(0, AchievementScreen.instance().getNumOfClaimableAchievements());
        device.back();
        until("back in the menu", () -> screen() instanceof MenuScreen);
    }
}
