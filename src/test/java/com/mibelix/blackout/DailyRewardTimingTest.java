package com.mibelix.blackout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily reward comes due a day after the claim saved as LastDailyRewardTime.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardTimingTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void theRewardComesDueADayAfterTheSavedClaim() {
        long claimed = System.currentTimeMillis() - 48 * HOUR;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("LastDailyRewardTime", claimed).commit();
        DailyReward.init(RuntimeEnvironment.getApplication());
        MyTime.setTime(claimed + 24 * HOUR - 1000);
        assertFalse(DailyReward.getInstance().isRewardTime());
        MyTime.setTime(claimed + 24 * HOUR + 1000);
        assertTrue(DailyReward.getInstance().isRewardTime());
        // a saved time ahead of the clock is no claim to make again
        MyTime.setTime(claimed - HOUR);
        assertFalse(DailyReward.getInstance().isRewardTime());
    }
}
