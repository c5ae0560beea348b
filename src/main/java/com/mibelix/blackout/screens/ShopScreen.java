/*
 * Shows the support shop as a single shared screen. The constructor loads the stored support count
 * from SharedPreferences, and the price buttons are built later inside makeHttpRequest, once
 * Billing returns prices. Until then draw shows a blinking loading text. update starts a Billing
 * purchase for a pressed button. increaseTimesSupported adds to the stored count. It uses the
 * context field, which only setContext fills, so setContext must run first.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.mibelix.blackout.AdManager;
import com.mibelix.blackout.Billing;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.BuyItemButton;

import java.util.ArrayList;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.GameColors.SHOP_3;
import static com.mibelix.blackout.GameColors.SHOP_4;

public class ShopScreen extends Screen
{
    private BuyItemButton[] buyItemButtons;
    private Context context;
    private int numOfTimesSupported;
    private static ShopScreen shopScreen;
    /**
     * Rows are 9% of the screen height apart, for example 90 pixels on a 1000-pixel-high screen.
     * Both button placement and row drawing use this step.
     */
    private static final int VERTICAL_GAP_BETWEEN_ITEMS = (int) (SCREEN_HEIGHT * 0.09);

    public static void init(Context context)
    {
        // Later calls keep the first instance, so a new context reaches it only through
        // setContext.
        if (shopScreen == null)
        {
            shopScreen = new ShopScreen(context);
        }
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public static ShopScreen instance()
    {
        return shopScreen;
    }

    private void setNumOfTimesSupported(int numOfTimesSupported)
    {
        this.numOfTimesSupported = numOfTimesSupported;
    }

    private int getNumOfTimesSupported()
    {
        return numOfTimesSupported;
    }

    public void increaseTimesSupported(int bought)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // apply updates the in-memory preferences at once, so the read on the next line already
        // returns the new total.
        editor.putInt("NumOfSupports", getNumOfTimesSupported() + bought).apply();

        setNumOfTimesSupported(settings.getInt("NumOfSupports", 0));
    }

    private ShopScreen(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        setNumOfTimesSupported(settings.getInt("NumOfSupports", 0));
    }

    @Override
    public void makeHttpRequest(Context context)
    {
        try
        {
            // Buttons are built once. If fetching prices throws, the exception is swallowed and
            // buyItemButtons stays null, so the next call retries.
            if (buyItemButtons == null)
            {
                ArrayList<String> prices = Billing.getPrices(Billing.values());
                buyItemButtons = new BuyItemButton[Billing.values().length];
                int top = (int) (SCREEN_HEIGHT * 0.4);
                for (int i = 0, j = 0; i < Billing.values().length; i++)
                {
                    // The first row is centred at 40% of the height, and each button spans 65% to
                    // 90% of the width. With a height of 1000, the first button runs from 366 to
                    // 431 and the next row sits at 490.
                    RectF buttonArea = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.65), top - (int) (SCREEN_HEIGHT * 0.0345),
                                                 (int) (ACTUAL_SCREEN_WIDTH * 0.9), top + (int) (SCREEN_HEIGHT * 0.0315));

                    buyItemButtons[j++] = new BuyItemButton(buttonArea, prices.get(i));

                    top += VERTICAL_GAP_BETWEEN_ITEMS;
                }
            }
        }
        catch (Exception ignored)
        {

        }
        finally
        {
            // The finally block makes the heartbeat go out on every call, whether or not the price
            // fetch succeeded.
            super.makeHttpRequest(context);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        drawNumOfTimesSupported(canvas, paint);

        if (buyItemButtons != null)
        {
            drawItemsForSale(canvas, paint);
        }
        else
        {
            paint.setTextSize(SCREEN_HEIGHT / 22);
            paint.setColor(Color.WHITE);
            Paint.Align align = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.CENTER);
            // The third dot shows only in the first half of each 1000-unit cycle, so the text
            // blinks between two and three dots.
            canvas.drawText("LOADING.." + (MyTime.getTime() % 1000 < 500 ? "." : ""), ACTUAL_SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, paint);
            // The caller's text alignment is restored so later text is not centred by accident.
            paint.setTextAlign(align);
        }

        if (AdManager.isDaysOfGraceOver())
        {
            int textSize = (int) (SCREEN_HEIGHT * 0.03);
            paint.setTextSize(textSize);
            int x = ACTUAL_SCREEN_WIDTH / 20;
            int y = SCREEN_HEIGHT * 96 / 100;
            String text = "SUPPORT ONCE TO REMOVE ADS FOR GOOD!";
            Gallery.drawTextWithBorder(canvas, paint, x, y, text, SHOP_3, SHOP_3, Color.WHITE);
        }

        // Drawn last so the darkening fade covers the whole shop.
        super.draw(canvas, paint);
    }

    private void drawNumOfTimesSupported(Canvas canvas, Paint paint)
    {
        paint.setTextSize(SCREEN_HEIGHT / 30);
        Rect bounds = new Rect();
        String textPart1 = "YOU HAVE SUPPORTED";
        paint.getTextBounds(textPart1, 0, textPart1.length(), bounds);
        int part1width = bounds.width();
        String textPart2 = "TIMES";
        paint.getTextBounds(textPart2, 0, textPart2.length(), bounds);
        int part2width = bounds.width();

        int layoutHeight = (int) (SCREEN_HEIGHT * 0.1);
        int layoutWidth = layoutHeight * 6 / 5;
        int top = (int) (SCREEN_HEIGHT * 0.2);
        // The free width after the first text line and the heart box is split into three equal
        // gaps: before the heart, between the heart and the text, and after the text. For example,
        // width 1000, heart box 120 and text 400 give gaps of 160, a heart centre at 220 and text
        // starting at 440.
        int horizontalGap = (ACTUAL_SCREEN_WIDTH - part1width - layoutWidth) / 3;
        int heartX = layoutWidth / 2 + horizontalGap;
        Gallery.drawHeart(canvas, paint, heartX, top, layoutHeight, Color.WHITE, false);
        int textStart = layoutWidth + 2 * horizontalGap;
        int part1Top = top - layoutHeight / 3;
        canvas.drawText(textPart1, textStart, part1Top, paint);
        int part2Top = top + layoutHeight * 8 / 10;
        // "TIMES" is placed so its right edge lines up with the right edge of the first line.
        canvas.drawText(textPart2, textStart + part1width - part2width, part2Top, paint);
        paint.setTextSize((int) (SCREEN_HEIGHT * 0.128));
        String numberOfTimes = "" + getNumOfTimesSupported();
        Gallery.drawTextWithBorder(canvas, paint, textStart, part1Top + (int) (SCREEN_HEIGHT * 0.111), numberOfTimes, SHOP_3, SHOP_4, Color.WHITE);
    }

    private void drawItemsForSale(Canvas canvas, Paint paint)
    {
        int top = (int) (SCREEN_HEIGHT * 0.4);
        for (int i = 0; i < Billing.values().length; i++)
        {
            if (buyItemButtons[i] != null)
            {
                Gallery.drawHeartToken(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.15), top, (int) (SCREEN_HEIGHT * 0.028));

                paint.setTextSize((int) (SCREEN_HEIGHT * 0.06));
                paint.setColor(Color.WHITE);
                String numberPart = "" + Billing.values()[i].getNumOfTokens();
                Rect bounds = new Rect();
                paint.getTextBounds(numberPart, 0, numberPart.length(), bounds);
                // Shifting the baseline down by about half the text height centres the token count
                // on the row's y, which is also the heart token's centre.
                canvas.drawText(numberPart,
                                (int) (ACTUAL_SCREEN_WIDTH * 0.24),
                                top + (int) (bounds.height() * 0.48),
                                paint);

                paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);
                buyItemButtons[i].draw(canvas, paint);
                top += VERTICAL_GAP_BETWEEN_ITEMS;
            }
        }
    }

    @Override
    public void update()
    {
        if (buyItemButtons != null)
        {
            for (int i = 0; i < Billing.values().length; i++)
            {
                if (buyItemButtons[i] != null && buyItemButtons[i].wasPressed())
                {
                    // The release flag is cleared before the purchase starts, so one tap cannot
                    // trigger a second purchase on the next frame.
                    TouchMonitor.setTouchUp(false);

                    Billing.buy(context, Billing.values()[i]);
                }
            }
        }
    }
}
