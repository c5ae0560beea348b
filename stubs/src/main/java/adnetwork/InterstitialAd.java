/*
 * Stand-in for an ad network's full-screen ad: no ad library is named in the game's code and no
 * network is reached. It loads at once and "shows" by counting and saying so on standard error;
 * a shown ad must be loaded again.
 */
package adnetwork;

import android.content.Context;

public class InterstitialAd {

    private static int timesShown;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            timesShown++;
            System.err.println("ad: an interstitial ad is shown");
        }
    }

    public static int getTimesShown() {
        return timesShown;
    }
}
