package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;

import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.tutorial.Tutorial;

import org.junit.Test;

/**
 * A player who left the tutorial during its game comes back to the menu, one step before play.
 */
public class TutorialResumeTest extends DeviceJobs {

    @Test
    public void aTutorialLeftInItsGameResumesAtThePlayButton() {
        // the step saved is GAME_BLINK_COLORS
        prefs().edit().putInt("step", 8).putString("Name", "ANNA").putBoolean("ClassicUnlocked", true).commit();
        start();
        until("the menu", () -> screen() instanceof MenuScreen);
        assertEquals(Tutorial.Step.MENU_READY_TO_PLAY, Tutorial.instance().getStep());
        assertEquals(3, prefs().getInt("step", 0));
    }
}
