/*
 * Checks the quick-play popup offered in the menu while another player is searching. The rival
 * keeps searching every second with small classic settings. Answering yes opens the waiting screen
 * with exactly those settings and pairs the two players. After leaving, answering no clears the
 * seeker's offered settings and keeps the popup from returning, even though the rival's search is
 * still on the server.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.OnlineMatchSeeker;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.BoardSize;
import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Mode;
import il.co.mibelix.Statistics;

import org.junit.Test;

public class QuickPlayTest extends Online {

    private boolean popupShown() {
        // Both are required: the seeker must hold settings to offer and the popup text must be
        // drawn.
        return OnlineMatchSeeker.INSTANCE.getMatchSettings() != null && ShownText.of(device).contains("QUICK PLAY");
    }

    @Test
    public void yesJoinsTheSearchAndNoPutsTheNextPopupOff() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        Online.returningPlayer(1000, "Ann");
        rival = new Online.Rival("Rival", new Statistics());
        MatchSettings offered = new MatchSettings(Mode.CLASSIC, BoardSize.SMALL);
        // Set before the app starts, so the rival's heartbeat is already searching when the menu
        // shows.
        rival.keepSearching(offered);
        device = Online.start();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));

        assertTrue(Device.await(15000, this::popupShown));
        device.tap(230, 1158);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof WaitingScreen));
        WaitingScreen waiting = (WaitingScreen) device.getScreen();
        // The waiting screen takes the offered settings, not the configuration screen's defaults.
        assertTrue(offered.equals(waiting.getMatchSettings()));
        assertTrue(Device.await(5000, () -> rival.status == GameSearchingStatus.FOUND && waiting.getOpponent() != null));
        assertEquals("Rival", waiting.getOpponent().getName());

        // leave before the game starts; the rival searches again
        device.back();
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MenuScreen));
        // The rival's heartbeat still searches with the same settings, so the offer comes back
        // after leaving.
        assertTrue(Device.await(15000, this::popupShown));
        device.tap(489, 1158);
        assertTrue(Device.await(2000, () -> OnlineMatchSeeker.INSTANCE.getMatchSettings() == null));
        // Four seconds span several rival heartbeats, each of which renews the search.
        device.waitMs(4000);
        // The rival is still searching, so the popup's absence below comes from the "no" answer
        // and not from an empty server.
        assertNotNull(Online.searchedMatchSettings());
        assertFalse(popupShown());
    }
}
