/*
 * Checks the leaderboard screen against players registered on a fresh server. The expected ranking
 * is Carl, Bob, Ann, Bobby, and a nameless player must not appear. Typing then narrows the rows by
 * name as it is typed, a tap runs a search, and a name that matches nobody shows an empty result.
 */
package com.mibelix.blackout.online;

import static org.junit.Assert.assertTrue;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.screens.LeaderboardScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.start.Device;

import il.co.mibelix.Statistics;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeaderboardTest extends Online {

    /**
     * Each player row shown, name to rank: the rank is drawn just before the name.
     */
    private Map<String, String> rows() {
        // All shown texts in drawing order, so each rank directly precedes its name.
        List<String> texts = ShownText.of(device);
        Map<String, String> rows = new HashMap<>();
        // Starts at 1 because each name looks back one entry; a name drawn twice keeps the rank
        // before its last occurrence.
        for (int i = 1; i < texts.size(); i++) {
            if (Set.of("Carl", "Bob", "Bobby", "Ann").contains(texts.get(i))) {
                rows.put(texts.get(i), texts.get(i - 1));
            }
        }
        return rows;
    }

    @Test
    public void playersAreRankedFilteredAsTypedAndSearchedByName() throws Exception {
        server = Online.startServer(ApplicationSettings.VERSION);
        // Each rival registers and logs in with its statistics, then is closed at once so no
        // heartbeat keeps running.
        new Online.Rival("Carl", new Statistics(10, 0, 0, 0, 0, 100)).close();
        new Online.Rival("Bob", new Statistics(1, 1, 0, 0, 0, 100)).close();
        new Online.Rival("Bobby", new Statistics(0, 1, 0, 0, 0, 0)).close();
        // Registered with no name, so none of the four names in rows() can stand for it.
        new Online.Rival(null, new Statistics()).close();
        Online.returningPlayer(1000, "Ann");
        device = Online.start();
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));

        device.tap(360, 1100);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof LeaderboardScreen));
        assertTrue(Device.await(10000, () -> {
            Map<String, String> rows = rows();
            return "1".equals(rows.get("Carl")) && "2".equals(rows.get("Bob")) && "3".equals(rows.get("Ann"))
                    && "4".equals(rows.get("Bobby"));
        }));

        assertTrue(device.type("bob"));
        // "bob" keeps both Bob and Bobby, so the filter ignores case, while Ann's own row stays.
        assertTrue(Device.await(5000, () -> rows().keySet().equals(Set.of("Bob", "Bobby", "Ann"))));

        device.tap(594, 199);
        // After the search tap, Bobby drops out and only Bob stays besides Ann.
        assertTrue(Device.await(5000, () -> rows().keySet().equals(Set.of("Bob", "Ann"))));

        assertTrue(device.type("nobody"));
        assertTrue(Online.awaitShown(device, 5000, "NO RESULTS"));
    }
}
