package com.mibelix.blackout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

/**
 * The player's balances: coins, play tokens and heart (support) tokens. They are kept in the
 * default SharedPreferences and cached here, since the getters and draw take no context; every
 * change is written through. Play tokens refill by one every PLAY_TOKEN_REFILL_TIME up to
 * MAX_PLAY_TOKENS, counted from a saved time, so that time spent away counts too.
 */
public class Bank {

    public static final int MAX_PLAY_TOKENS = 5;
    public static final long PLAY_TOKEN_REFILL_TIME = 10 * 60 * 1000;

    private static int coins;
    private static int playTokens = MAX_PLAY_TOKENS;
    private static int heartTokens;
    private static long lastRefillTime = System.currentTimeMillis();

    public static synchronized void updateBalance(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        coins = settings.getInt("Coins", 0);
        playTokens = settings.getInt("PlayTokens", MAX_PLAY_TOKENS);
        heartTokens = settings.getInt("HeartTokens", 0);
        lastRefillTime = settings.getLong("PlayTokenRefillTime", System.currentTimeMillis());
    }

    public static synchronized void update(Context context) {
        long now = System.currentTimeMillis();
        if (playTokens < MAX_PLAY_TOKENS && now - lastRefillTime >= PLAY_TOKEN_REFILL_TIME) {
            while (playTokens < MAX_PLAY_TOKENS && now - lastRefillTime >= PLAY_TOKEN_REFILL_TIME) {
                playTokens++;
                lastRefillTime += PLAY_TOKEN_REFILL_TIME;
            }
            save(context);
        }
    }

    public static synchronized int getCoins() {
        return coins;
    }

    public static synchronized int getPlayTokens() {
        return playTokens;
    }

    public static synchronized int getHeartTokens() {
        return heartTokens;
    }

    public static synchronized void addCoins(Context context, int amount) {
        coins += amount;
        save(context);
    }

    public static synchronized void spendCoins(Context context, int amount) {
        coins -= amount;
        save(context);
    }

    public static synchronized void addPlayTokens(Context context, int amount) {
        playTokens += amount;
        save(context);
    }

    public static synchronized void addHeartTokens(Context context, int amount) {
        heartTokens += amount;
        save(context);
    }

    public static synchronized void spendPlayToken(Context context) {
        if (playTokens >= MAX_PLAY_TOKENS) {
            // the refill clock starts with the first token missing
            lastRefillTime = System.currentTimeMillis();
        }
        playTokens--;
        save(context);
    }

    public static synchronized void spendHeartToken(Context context) {
        heartTokens--;
        save(context);
    }

    private static void save(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("Coins", coins)
                .putInt("PlayTokens", playTokens)
                .putInt("HeartTokens", heartTokens)
                .putLong("PlayTokenRefillTime", lastRefillTime)
                .apply();
    }

    /**
     * The three balances, each an icon and a number, across the strip at the top tenth of the
     * screen. The paint is left as it was found.
     */
    public static void draw(Canvas canvas, Paint paint) {
        int[] balances;
        synchronized (Bank.class) {
            balances = new int[]{coins, playTokens, heartTokens};
        }
        Paint saved = new Paint(paint);
        int radius = ApplicationSettings.SCREEN_HEIGHT / 40;
        int cy = ApplicationSettings.SCREEN_HEIGHT / 20;
        paint.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 25);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < balances.length; i++) {
            int cx = ApplicationSettings.ACTUAL_SCREEN_WIDTH * (1 + 4 * i) / 12;
            int x = cx + radius * 3 / 2;
            int y = cy + (int) (paint.getTextSize() * 0.35);
            String text = "" + balances[i];
            if (i == 0) {
                Gallery.drawCoin(canvas, paint, cx, cy, radius);
                Gallery.drawTextWithBorder(canvas, paint, x, y, text, GameColors.COINS_3, GameColors.COINS_2, GameColors.COINS_BACKGROUND);
            } else if (i == 1) {
                Gallery.drawPlayToken(canvas, paint, cx, cy, radius);
                Gallery.drawTextWithBorder(canvas, paint, x, y, text, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_BACKGROUND);
            } else {
                Gallery.drawHeartToken(canvas, paint, cx, cy, radius);
                Gallery.drawTextWithBorder(canvas, paint, x, y, text, GameColors.HEART_TOKEN_3, GameColors.HEART_TOKEN_2, GameColors.HEART_TOKEN_BACKGROUND);
            }
        }
        paint.set(saved);
    }
}
