/*
 * Shows and grants a once-per-day coin reward. A single shared instance is built by init, which
 * loads the last claim time from the default SharedPreferences. It is then reached through
 * getInstance, which returns null until init has run. Each frame the caller runs update, which
 * pays out when the claim button was pressed and more than a day has passed. It also runs draw,
 * which paints either an animated pointer with the claim button or a countdown to the next reward.
 */
package com.mibelix.blackout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.mibelix.blackout.buttons.ClaimAchievementButton;
import com.mibelix.blackout.buttons.GameButton;

public class DailyReward {

    /**
     * 86,400,000 ms. The product is computed in int, where it fits below the int limit, and is
     * then widened to long.
     */
    private static final long DAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24;

    private static final int NUM_OF_REWARDED_COINS = 500;

    /**
     * Shared instance, set once by init and never replaced afterwards.
     */
    private static DailyReward dailyReward;

    /**
     * Time of the last claim as read back from preferences. It is 0 when no key is stored, so on
     * first run the reward is ready whenever MyTime.getTime() exceeds one day.
     */
    private long lastRewardTime;
    private long iconPressedTime;
    private final GameButton claim;
    private Context context;

    private DailyReward(Context context) {
        // The claim button spans 36% to 66% of the width and 78% to 88% of the height. That is the
        // band where drawTimeLeft puts the countdown baseline (84%), so the two take turns in the
        // same spot.
        claim = new ClaimAchievementButton(new RectF(
                ApplicationSettings.ACTUAL_SCREEN_WIDTH * 36 / 100,
                ApplicationSettings.SCREEN_HEIGHT * 78 / 100,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH * 66 / 100,
                ApplicationSettings.SCREEN_HEIGHT * 88 / 100));

        this.context = context;
    }

    public static void init(Context context) {
        // The outer check skips the lock once the instance exists. The inner check under the class
        // lock stops two racing callers from each building one. Later calls ignore their context.
        if (dailyReward == null) {
            synchronized (DailyReward.class) {
                if (dailyReward == null) {
                    dailyReward = new DailyReward(context);

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    dailyReward.lastRewardTime = settings
                            .getLong("LastDailyRewardTime", 0);
                }
            }
        }
    }

    public static DailyReward getInstance() {
        return dailyReward;
    }

    public void setIconPressedTime(long time) {
        iconPressedTime = time;
    }

    public long getIconPressedTime() {
        return iconPressedTime;
    }

    private void updateLastRewardTime() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the read just below already returns the new time.
        settings.edit()
                .putLong("LastDailyRewardTime", MyTime.getTime())
                .apply();

        // The time is stored before the coins are added, so isRewardTime turns false immediately
        // and the next update cannot pay a second time. The assignment goes through the static
        // field, which refers to this object when it was created by init.
        dailyReward.lastRewardTime = settings
                .getLong("LastDailyRewardTime", 0);

        // give user coins
        Bank.addCoins(context, NUM_OF_REWARDED_COINS);
        MyMediaPlayer.play("collecting_coins");
    }

    public void update() {
        if (claim.wasPressed() && isRewardTime()) {
            updateLastRewardTime();
            TouchMonitor.setTouchUp(false);
        }
    }

    public boolean isRewardTime() {
        // The comparison is strict: exactly 24 hours after a claim still returns false, and any
        // later moment returns true.
        return MyTime.getTime() - lastRewardTime
                > DAY_IN_MILLISECONDS;
    }

    public void draw(Canvas canvas, Paint paint) {
        Bank.draw(canvas, paint);

        Gallery.drawPresent(canvas, paint, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2, ApplicationSettings.SCREEN_HEIGHT / 3, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 5, false);
        drawTitle(canvas, paint);
        drawReward(canvas, paint);
        drawFreeText(canvas, paint);

        int maxPointerOffset = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8;
        // Triangle wave with a 1.5 s period. At time%1500 = 0 the offset is the full maximum, at
        // 375 it is half, at 750 it is 0, and it then climbs back. Subtracting it from both x and
        // y makes the pointer slide diagonally.
        int pointerOffset = (int) (maxPointerOffset * (Math.abs(750 - MyTime.getTime() % 1500) / 750.));
        if (isRewardTime()) {
            Gallery.drawPointer(canvas, paint,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 4 - pointerOffset,
                    ApplicationSettings.SCREEN_HEIGHT * 7 / 10 - pointerOffset,
                    ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 45);
            claim.draw(canvas, paint);
        } else {
            drawTimeLeft(canvas, paint);
        }
    }

    private void drawTimeLeft(Canvas canvas, Paint paint) {
        String timeLeftParsed = timeLeftParsed();

        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10);
        Rect bounds = new Rect();
        paint.getTextBounds(timeLeftParsed, 0, timeLeftParsed.length(), bounds);

        // The left edge is the screen center minus half the measured text width, which centers the
        // countdown.
        canvas.drawText(timeLeftParsed,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 - bounds.width() / 2,
                ApplicationSettings.SCREEN_HEIGHT * 84 / 100,
                paint);
    }

    private String timeLeftParsed() {
        // Called only when isRewardTime is false, so elapsed is at most one day. Example: 3,661 s
        // left gives hours 1, rest 61, minutes 1, seconds 1, formatted as 01:01:01.
        int timeLeftSec = (int) ((DAY_IN_MILLISECONDS - (MyTime.getTime() - lastRewardTime)) / 1000);

        int hours = timeLeftSec / 3600;
        int rest = timeLeftSec - hours * 3600;

        int minutes = rest / 60;
        rest -= minutes * 60;

        int seconds = rest;

        String secondsStr = addZeroDigitPadding(String.valueOf(seconds));
        String minutesStr = addZeroDigitPadding(String.valueOf(minutes));
        String hoursStr = addZeroDigitPadding(String.valueOf(hours));

        return new StringBuffer()
                .append(hoursStr)
                .append(":")
                .append(minutesStr)
                .append(":")
                .append(secondsStr)
                .toString();
    }

    private String addZeroDigitPadding(String s) {
        // Only one-character strings get a leading zero, so 7 becomes 07 while 12 or 24 stay
        // unchanged.
        if (s.length() == 1) {
            return "0" + s;
        }
        return s;
    }

    private void drawTitle(Canvas canvas, Paint paint) {
        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 15);

        Rect textBounds = new Rect();
        String title = "DAILY LOGIN REWARD";
        paint.getTextBounds(
                title,
                0,
                title.length(),
                textBounds);

        Gallery.drawTextWithBorder(
                canvas,
                paint,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 - textBounds.width() / 2,
                ApplicationSettings.SCREEN_HEIGHT / 5,
                title,
                GameColors.PLAY_TOKEN_3,
                GameColors.PLAY_TOKEN_2,
                Color.WHITE
        );
    }

    private void drawFreeText(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 11);

        Rect bounds = new Rect();
        String weLoveYouString = "WE LOVE YOU";
        paint.getTextBounds(weLoveYouString, 0, weLoveYouString.length(), bounds);

        // Width and height are kept here because bounds is reused for the second line. That line's
        // baseline sits two thirds of this height below the first.
        int weLoveYouWidth = bounds.width();
        int weLoveYouHeight = bounds.height();


        canvas.drawText(
                weLoveYouString,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 - weLoveYouWidth / 2,
                ApplicationSettings.SCREEN_HEIGHT / 2,
                paint
        );

        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20);

        String freeThings = "FREE COINS EVERY 24 HOURS";
        paint.getTextBounds(freeThings, 0, freeThings.length(), bounds);

        canvas.drawText(
                freeThings,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 - bounds.width() / 2,
                ApplicationSettings.SCREEN_HEIGHT / 2 + 2 * weLoveYouHeight / 3,
                paint
        );

    }

    private void drawReward(Canvas canvas, Paint paint) {
        int rewardBoxWidth = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 6;

        int boxXLeft = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 - rewardBoxWidth;
        int boxY = ApplicationSettings.SCREEN_HEIGHT * 6 / 10;
        int boxYOffset = rewardBoxWidth / 4;

        Gallery.drawBox(canvas, paint, 0, 0,
                boxXLeft,
                boxY - boxYOffset,
                rewardBoxWidth);

        paint.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 23);

        // Alignment is switched to CENTER so the x passed below is the middle of the text. It is
        // restored after drawing so later users of the shared paint keep their alignment.
        Paint.Align previousAlignment = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);

        // The shown amount grows linearly with the time since the last claim and is capped at 500.
        // Example: 12 hours elapsed gives 500 * 43,200,000 / 86,400,000 = 250. The long arithmetic
        // keeps the product from overflowing.
        String coinsStr = String.valueOf(
                Math.min(
                        NUM_OF_REWARDED_COINS,
                        NUM_OF_REWARDED_COINS * (MyTime.getTime() - lastRewardTime) / DAY_IN_MILLISECONDS
                )
        );

        Rect textBounds = new Rect();
        paint.getTextBounds(
                coinsStr,
                0,
                coinsStr.length(),
                textBounds
        );

        Gallery.drawTextWithBorder(
                canvas,
                paint,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                ApplicationSettings.SCREEN_HEIGHT * 6 / 10 - boxYOffset + rewardBoxWidth * 68 / 100 + textBounds.height(),
                coinsStr,
                Color.BLACK,
                Color.rgb(30, 30, 30),
                GameColors.COINS_BACKGROUND
        );
        paint.setTextAlign(previousAlignment);

        // Example with a box width of 180 and a text height of 30: 189 - 30 - 23 = 136, divided by
        // 4 gives a diameter of 34. The coin's y then sits 9*34/4 = 76 px below the text baseline.
        final int coinDiameter = (rewardBoxWidth * 105 / 100 - textBounds.height() - rewardBoxWidth * 13 / 100) / 4;
        Gallery.drawCoin(
                canvas,
                paint,
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2 + (coinDiameter)/12,
                ApplicationSettings.SCREEN_HEIGHT * 6 / 10 - boxYOffset + rewardBoxWidth * 68 / 100 + textBounds.height() + 9 * coinDiameter/4,
                coinDiameter
        );
    }

}
