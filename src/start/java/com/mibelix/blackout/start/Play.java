package com.mibelix.blackout.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.activities.LoadingActivity;

import gameserver.GameServer;
import playstore.PlayStore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The program's start: the game on a phone under Robolectric, played from standard input, one
 * command a line; after each, one line names the screen now shown. Commands (X and Y are
 * fractions 0..1 of the screen's width and height): tap X Y, drag X1 Y1 X2 Y2, type TEXT, back,
 * wait MS, shot FILE, quit. While the loading screen shows, shot pictures it; any other command
 * first answers the storage prompt: allowed, or denied when -Dblackout.storage=deny. What the game
 * opens outside itself is named on standard error ("opens: ..."). -Dblackout.data=DIR keeps the
 * game's saved data in DIR between starts.
 * Run by main (mvn -B -q test-compile exec:java), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    private boolean loadingShown;
    private String pending;

    public static void main(String[] args) throws IOException {
        startServer();
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric and the game leave threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        Device device = Device.start(!"deny".equals(System.getProperty("blackout.storage")),
                new PlayStore(RuntimeEnvironment.getApplication()), this::loading);
        try {
            String line = loadingShown ? pending : in.readLine();
            while (line != null) {
                boolean quit = line.trim().equals("quit");
                if (!quit) {
                    command(device, line);
                }
                opened();
                System.out.println(device.getScreen().getClass().getSimpleName());
                line = quit ? null : in.readLine();
            }
        } finally {
            device.stop();
        }
    }

    /**
     * The stand-in game server starts here on a free port, unless the start is pointed at one
     * already running (blackout.server.port set). System.exit ends it.
     */
    private static void startServer() throws IOException {
        if (System.getProperty("blackout.server.port") == null) {
            GameServer server = GameServer.start(0, ApplicationSettings.VERSION);
            System.setProperty("blackout.server.port", String.valueOf(server.getPort()));
        }
    }

    /**
     * Takes the commands given while the loading screen shows; keeps the first that is no shot.
     */
    private void loading(LoadingActivity loading) {
        loadingShown = true;
        try {
            while ((pending = in.readLine()) != null && pending.trim().startsWith("shot ")) {
                Device.shot(Device.screenshot(loading), new File(pending.trim().substring(5).trim()));
                System.out.println("LoadingPanel");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void command(Device device, String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "tap":
                    device.tap(x(words[1]), y(words[2]));
                    break;
                case "drag":
                    device.drag(x(words[1]), y(words[2]), x(words[3]), y(words[4]));
                    break;
                case "type":
                    if (!device.type(line.trim().length() > 4 ? line.trim().substring(5) : "")) {
                        System.err.println("no text field is shown");
                    }
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.waitMs(Long.parseLong(words[1]));
                    break;
                case "shot":
                    device.shot(new File(line.trim().substring(5).trim()));
                    break;
                default:
                    System.err.println("unknown command: " + line);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.err.println("bad command: " + line);
        }
    }

    /**
     * Names on standard error each activity that the game has started outside itself (the
     * store's page, the home screen): on a phone that app would come up.
     */
    private static void opened() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.err.println("opens: " + (intent.getData() != null ? intent.getDataString()
                    : intent.hasCategory(Intent.CATEGORY_HOME) ? "the home screen" : intent.toUri(0)));
        }
    }

    private static int x(String fraction) {
        return (int) (Double.parseDouble(fraction) * Device.WIDTH);
    }

    private static int y(String fraction) {
        return (int) (Double.parseDouble(fraction) * Device.HEIGHT);
    }
}
