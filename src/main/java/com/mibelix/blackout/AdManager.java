package com.mibelix.blackout;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import adnetwork.InterstitialAd;

/**
 * Shows a full-screen ad after a game, once the days of grace since the first run are over and
 * for as long as the player has not supported the game. None of its methods throws.
 */
public class AdManager {

    public static final long DAYS_OF_GRACE = 3L * 24 * 60 * 60 * 1000;

    private static Context context;
    private static boolean playAds = true;
    private static long firstRunTime = Long.MAX_VALUE;
    private static InterstitialAd interstitialAd;

    public static void setContext(Context context) {
        AdManager.context = context;
    }

    public static synchronized void prepareAds() {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            playAds = settings.getBoolean("playAds", true);
            if (!settings.contains("FirstRunTime")) {
                settings.edit().putLong("FirstRunTime", System.currentTimeMillis()).apply();
            }
            firstRunTime = settings.getLong("FirstRunTime", System.currentTimeMillis());
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
            }
            interstitialAd.load();
        } catch (Exception e) {
        }
    }

    public static synchronized void showAd() {
        try {
            if (playAds && isDaysOfGraceOver() && interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                interstitialAd.load();
            }
        } catch (Exception e) {
        }
    }

    public static void setPlayAds(boolean playAds) {
        AdManager.playAds = playAds;
    }

    public static boolean isDaysOfGraceOver() {
        return System.currentTimeMillis() - firstRunTime > DAYS_OF_GRACE;
    }
}
