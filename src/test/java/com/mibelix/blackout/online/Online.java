package com.mibelix.blackout.online;

import android.preference.PreferenceManager;

import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;
import com.mibelix.blackout.ShownText;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.MusicOnScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.start.Device;

import gameserver.GameServer;

import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.Records;
import il.co.mibelix.Statistics;
import il.co.mibelix.User;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * For the online tests: the stand-in server on a free port, the saved state a returning player
 * has, what the screen shows, a second player who plays over HTTP as the client does, and the
 * stop of all three after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class Online {

    static final RestTemplate REST = RestTemplateFactory.getRestTemplate();

    protected GameServer server;
    protected Rival rival;
    protected Device device;

    @After
    public void stop() {
        device.stop();
        if (rival != null) {
            rival.close();
        }
        server.stop();
    }

    static GameServer startServer(int latestVersion) throws IOException {
        GameServer server = GameServer.start(0, latestVersion);
        System.setProperty("blackout.server.port", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * A player who picked a name and finished the tutorial (which unlocks classic), saved as the
     * game saves them.
     */
    static void returningPlayer(long id, String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("step", 11).putBoolean("ClassicUnlocked", true)
                .putString("Name", name).putLong("ProfileId", id).commit();
    }

    /**
     * Starts the game, storage allowed, and answers the music prompt with no.
     */
    static Device start() {
        Device device = Device.start(true);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MusicOnScreen));
        device.tap(464, 1011);
        return device;
    }

    static boolean awaitShown(Device device, long timeoutMs, String... texts) {
        return Device.await(timeoutMs, () -> ShownText.of(device).containsAll(Arrays.asList(texts)));
    }

    static User[] users() {
        return REST.getForObject(ServerSettings.url() + "/users", User[].class);
    }

    static MatchSettings searchedMatchSettings() {
        return REST.getForObject(ServerSettings.url() + "/searchedMatchSettings", MatchSettings.class);
    }

    /**
     * From the menu (awaited), through the match configuration's defaults (online, classic,
     * normal board) to the waiting screen.
     */
    static WaitingScreen searchOnline(Device device) {
        assertTrue(Device.await(10000, () -> device.getScreen() instanceof MenuScreen));
        device.tap(360, 678);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof MatchConfigurationScreen));
        device.tap(360, 1126);
        assertTrue(Device.await(5000, () -> device.getScreen() instanceof WaitingScreen));
        return (WaitingScreen) device.getScreen();
    }

    /**
     * The second player, logged in; every second it reports alive and, once given settings,
     * searches with them (the server answers FOUND while its game lasts).
     */
    static final class Rival implements AutoCloseable {

        final long id;
        private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor();
        private volatile MatchSettings searching;
        volatile GameSearchingStatus status;

        Rival(String name, Statistics statistics) {
            id = REST.getForObject(ServerSettings.url() + "/register/", Long.class);
            REST.postForObject(ServerSettings.url() + "/login", new User(name, id, new Records(statistics)), Void.class);
            heartbeat.scheduleWithFixedDelay(() -> {
                try {
                    post("/reportAlive", id);
                    if (searching != null) {
                        search(searching);
                    }
                } catch (RuntimeException e) {
                    // the server is gone: nothing to report to
                }
            }, 0, 1, TimeUnit.SECONDS);
        }

        void keepSearching(MatchSettings settings) {
            searching = settings;
        }

        GameSearchingStatus search(MatchSettings settings) {
            MultiValueMap<String, Object> values = new LinkedMultiValueMap<>();
            values.set("id", id);
            values.set("matchSettings", settings);
            status = REST.postForObject(ServerSettings.url() + "/searchGame", values, GameSearchingStatus.class);
            return status;
        }

        <T> T get(String call, Class<T> type) {
            return REST.getForObject(ServerSettings.url() + "/" + id + "/" + call, type);
        }

        String post(String call, Object body) {
            return REST.postForObject(ServerSettings.url() + call, body, String.class);
        }

        void send(String call, String key, Object value) {
            MultiValueMap<String, Object> values = new LinkedMultiValueMap<>();
            values.set("id", id);
            values.set(key, value);
            REST.postForObject(ServerSettings.url() + call, values, Void.class);
        }

        @Override
        public void close() {
            heartbeat.shutdownNow();
        }
    }
}
