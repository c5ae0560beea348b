/*
 * Shows the unlockable game modes as a vertically scrolling list of cards under a header with an
 * overall unlock progress bar and the coin balance. One shared instance is created by init and
 * fetched by instance; construction loads each mode's unlock flag from the default
 * SharedPreferences. draw and update lay the cards out with the same geometry, so the unlock
 * button drawn on a card is the same rectangle whose press update detects. Pressing it saves the
 * flag, unlocks the mode, bumps the count and spends the coins. During the UNLOCK_CLASSIC tutorial
 * step scrolling is frozen, the screen is dimmed around the first card, and a successful unlock
 * advances the tutorial and sets backToMenu.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.DailyReward;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.UnlockUnlockableButton;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;
import com.mibelix.blackout.unlocks.Unlockable;

import java.util.Collection;
import java.util.LinkedList;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.ADJUSTED_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.GameColors.UNLOCKS_1;
import static com.mibelix.blackout.GameColors.UNLOCKS_2;
import static com.mibelix.blackout.GameColors.UNLOCKS_3;
import static il.co.mibelix.Mode.CLASSIC;
import static il.co.mibelix.Mode.MYSTERY;
import static il.co.mibelix.Mode.POWERBALL;

public class UnlocksScreen extends ScrollableScreen {
    /**
     * Shared instance; stays null until init is called, so instance() returns null before that.
     */
    private static UnlocksScreen unlocksScreen;
    /**
     * List order fixes each card's vertical slot, and index 0 must be the classic mode because the
     * tutorial redraws only the first card.
     */
    private LinkedList<Unlockable> unlockables;
    private Context context;
    /**
     * Number of unlocked entries; recounted by initializeUnlocks and incremented in update on each
     * purchase, and drives the header's "n / total" bar.
     */
    private int unlocked;

    // Tutorial variables
    private boolean backToMenu = false;
    /**
     * Three tutorial lines; the first is built from three segments so that only "unlock button" is
     * drawn in UNLOCKS_2.
     */
    private final ColoredText[] tutorialTextUnlockClassic = {new ColoredText(new ColoredText[]{new ColoredText("Press the"), new ColoredText("unlock button", GameColors.UNLOCKS_2), new ColoredText("to unlock")}), new ColoredText("your first game mode!"), new ColoredText("This one is on the house.")};


    /**
     * The context is kept for later preference reads and writes and for Bank.spendCoins.
     */
    private UnlocksScreen(Context context) {
        this.context = context;
        initializeUnlocks();
    }

    /**
     * Only the first call builds the instance; later calls keep it and ignore their context.
     */
    public static void init(Context context) {
        if (unlocksScreen == null)
            unlocksScreen = new UnlocksScreen(context);
    }

    public void setBackToMenu(boolean backToMenu) {
        this.backToMenu = backToMenu;
    }

    public boolean isBackToMenu() {
        return backToMenu;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public static UnlocksScreen instance() {
        return unlocksScreen;
    }

    /**
     * Hands out the live list itself, so callers see and can change the same objects the screen
     * draws.
     */
    public LinkedList<Unlockable> unlockables() {
        return unlockables;
    }

    /**
     * Rebuilds the list from scratch, so calling it again replaces the Unlockable objects and
     * resets the count from the stored flags; a missing preference key reads as locked.
     */
    public void initializeUnlocks() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        unlockables = new LinkedList<>();

        unlockables.add(new Unlockable("Numbers all over the place.", 0, "ClassicUnlocked", prefs.getBoolean("ClassicUnlocked", false), CLASSIC));
        unlockables.add(new Unlockable("Mysterious boxes have unknown values.", 8000, "MysteryUnlocked", prefs.getBoolean("MysteryUnlocked", false), MYSTERY));
        unlockables.add(new Unlockable("Powerballs trigger all game pieces within their area.", 12000, "PowerballUnlocked", prefs.getBoolean("PowerballUnlocked", false), POWERBALL));

        // Recount from the flags just loaded rather than trusting the previous value.
        unlocked = 0;
        for (Unlockable u : unlockables)
            if (u.isUnlocked())
                unlocked++;
    }

    /**
     * Counts modes that are still locked and cost no more than the current balance, e.g. with 9000
     * coins and nothing unlocked: classic (0) and mystery (8000) count, powerball (12000) does
     * not, giving 2.
     */
    public int getNumOfAffordableUnlockables() {
        int counter = 0;
        for (Unlockable u : unlockables)
            if (!u.isUnlocked() && Bank.getCoins() >= u.getCost())
                counter++;
        return counter;
    }

    /**
     * Card n gets its top at initial + offset, with offset growing by 0.36 screen heights per card
     * while a card is 0.33 tall, leaving a 0.03 gap. The offset parameter is a local copy, so
     * callers' values are unchanged.
     */
    private void drawUnlockables(Canvas canvas, Paint paint, int initial, int offset, Collection<Unlockable> unlockables) {
        for (Unlockable u : unlockables) {
            int eTop = initial + offset;

            // Skip cards lying wholly above or below the screen; layout still advances so later
            // cards keep their slots.
            if (eTop + (int) (SCREEN_HEIGHT * 0.33) > 0 && eTop < SCREEN_HEIGHT) {
                // Draw layout
                drawLayout(canvas, paint, u, eTop);

                paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);
                if (!u.isUnlocked() && Bank.getCoins() >= u.getCost()) {
                    // Only the visual; presses are detected in update, which must build this exact
                    // rectangle for taps to line up with what is drawn.
                    new UnlockUnlockableButton(new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.63), (int) (SCREEN_HEIGHT * 0.2) + eTop, (int) (ACTUAL_SCREEN_WIDTH * 0.95 - (int) (SCREEN_HEIGHT * 0.03)), eTop + (int) (SCREEN_HEIGHT * 0.3))).draw(canvas, paint);
                }
            }

            offset += (int) (SCREEN_HEIGHT * 0.36);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The paint is shared with other drawing, so its stroke width is restored before
        // returning.
        float savedStrokeWidth = paint.getStrokeWidth();

        paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH / 200);

        // Cards start at 0.28 screen heights, just below the 0.25 header, shifted by the inherited
        // scroll offset top.
        int initial = (int) (SCREEN_HEIGHT * 0.28) + top;

        // Draw unlockables
        drawUnlockables(canvas, paint, initial, 0, unlockables);

        // Draw menu header
        paint.setShader(new LinearGradient(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, GameColors.MENU_1, GameColors.MENU_2, Shader.TileMode.MIRROR));
        // The header is painted after the cards so cards scrolled upward disappear beneath it.
        canvas.drawRect(0, 0, ACTUAL_SCREEN_WIDTH, (int) (SCREEN_HEIGHT * 0.25), paint);
        paint.setShader(null);
        drawLock(canvas, paint);
        Bank.draw(canvas, paint);

        // Tutorial
        if (Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_CLASSIC)) {
            long pressTime = DailyReward.getInstance().getIconPressedTime();
            darken(canvas, paint, pressTime, 215, 215);

            drawUnlockables(canvas, paint, initial, 0, unlockables.subList(0, 1));

            paint.setColor(UNLOCKS_2);
            // MyTime.getTime() % 1500 runs 0 to 1499, so |750 − t| / 750 falls from 1 to 0 and
            // back; e.g. t = 375 gives 0.5 and x = width/16. Adding x to both coordinates moves
            // the pointer diagonally between 0 and width/8.
            int x = (int) ((ACTUAL_SCREEN_WIDTH / 8) * (Math.abs(750 - MyTime.getTime() % 1500) / 750.0));
            Gallery.drawPointer(canvas, paint, ACTUAL_SCREEN_WIDTH * 4 / 10 + x, SCREEN_HEIGHT * 33 / 100 + x, ACTUAL_SCREEN_WIDTH / 10, 45);

            TutorialDrawer.instance().drawText(canvas, paint, tutorialTextUnlockClassic, ACTUAL_SCREEN_WIDTH / 20, ACTUAL_SCREEN_WIDTH / 2, SCREEN_HEIGHT * 725 / 1000, SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
        }

        paint.setStrokeWidth(savedStrokeWidth);

        super.draw(canvas, paint);
    }

    private void drawLock(Canvas canvas, Paint paint) {
        paint.setTextSize(ADJUSTED_SCREEN_WIDTH / 10);

        String text = unlocked + " / " + unlockables.size();
        // Fraction of modes unlocked, e.g. 1 of 3 gives about 0.33; a nonzero count is never drawn
        // narrower than a tenth of the bar, while zero gives an empty fill.
        float progress = ((float) unlocked) / unlockables.size();
        if (progress < 0.1f && unlocked != 0)
            progress = 0.1f;

        // The fill spans from 5% of the width to 5% plus progress × 90%, so at progress 1 it meets
        // the outline's right edge at 95%.
        RectF progressRegion = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.05), (int) (SCREEN_HEIGHT * 0.1), (int) (ACTUAL_SCREEN_WIDTH * 0.05) + progress * (int) (ACTUAL_SCREEN_WIDTH * 0.9), (int) (SCREEN_HEIGHT * 0.23));
        paint.setShader(new LinearGradient(progressRegion.left, progressRegion.top, progressRegion.left, progressRegion.bottom, new int[]{UNLOCKS_1, UNLOCKS_3, UNLOCKS_1}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR));
        canvas.drawRoundRect(progressRegion, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setShader(null);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The outline always covers the full bar whatever the progress.
        canvas.drawRoundRect((int) (ACTUAL_SCREEN_WIDTH * 0.05), (int) (SCREEN_HEIGHT * 0.1), (int) (ACTUAL_SCREEN_WIDTH * 0.95), (int) (SCREEN_HEIGHT * 0.23), ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the count text horizontally on the screen and vertically in the bar using its
        // measured bounds.
        canvas.drawText(text, (int) (ACTUAL_SCREEN_WIDTH * 0.5) - bounds.width() / 2, progressRegion.centerY() + bounds.height() / 2, paint);

        // Draw lock
        Gallery.drawLock(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.198), (int) (SCREEN_HEIGHT * 0.112), 0.26f, Color.WHITE, 1);
    }

    private void drawLayout(Canvas canvas, Paint paint, Unlockable u, int top) {
        drawLayoutBorder(canvas, paint, u, top);

        drawLayoutTitle(canvas, paint, u, top);

        drawLayoutCost(canvas, paint, u, top);

        drawLayoutInstructions(canvas, paint, u, top);

        drawSmallLock(canvas, paint, u, top);
    }

    private void drawLayoutBorder(Canvas canvas, Paint paint, Unlockable u, int top) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Card frame is 0.33 screen heights tall, matching the culling test in drawUnlockables.
        canvas.drawRoundRect((int) (ACTUAL_SCREEN_WIDTH * 0.05), top, (int) (ACTUAL_SCREEN_WIDTH * 0.95), top + (int) (SCREEN_HEIGHT * 0.33), ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
    }

    private void drawLayoutTitle(Canvas canvas, Paint paint, Unlockable u, int top) {
        String text = u.getName();
        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 10);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Title starts at 20% of the width, leaving room for the small lock box that begins at 8%.
        Gallery.drawTextWithBorder(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.2), top + bounds.height() + (int) (SCREEN_HEIGHT * 0.02), text, Color.BLACK, Color.DKGRAY, Color.WHITE);
    }

    private void drawLayoutCost(Canvas canvas, Paint paint, Unlockable u, int top) {
        // Unlocked cards show no cost bar.
        if (!u.isUnlocked()) {
            Rect bounds = new Rect();
            // Measured at the text size already on the paint, before it is changed below; this
            // height only sizes the coin icon.
            String costText = Gallery.getPunctuatedValue(u.getCost());
            paint.getTextBounds(costText, 0, costText.length(), bounds);
            int size = bounds.height() * 7 / 10 + ACTUAL_SCREEN_WIDTH / 200;

            paint.setTextSize(ADJUSTED_SCREEN_WIDTH / 19);

            // Cost 0 counts as fully affordable; otherwise coins / cost capped at 1, e.g. 4000 of
            // 8000 gives 0.5. A small nonzero balance such as 500 of 12000 (about 0.04) is raised
            // to 0.1; a zero balance stays 0.
            float progress = u.getCost() == 0 ? 1 : Math.min(1, ((float) Bank.getCoins()) / u.getCost());
            costText = u.getCost() == 0 ? "FREE" : Bank.getCoins() + " / " + u.getCost();
            // Once affordable the label shows cost over cost instead of the larger balance, e.g.
            // 15000 coins against 8000 reads "8000 / 8000".
            if (progress == 1 && u.getCost() > 0)
                costText = u.getCost() + " / " + u.getCost();
            else if (progress < 0.1f && Bank.getCoins() != 0)
                progress = 0.1f;

            // Fill right edge is 16% of the width plus progress × 42%, reaching 58% at progress 1
            // to match the outline; even at progress 0 it is 1% wide.
            RectF progressRegion = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.15), top + SCREEN_HEIGHT * 26 / 100, (int) (ACTUAL_SCREEN_WIDTH * 0.16) + progress * (int) (ACTUAL_SCREEN_WIDTH * 0.42), top + SCREEN_HEIGHT * 296 / 1000);
            paint.setShader(new LinearGradient(progressRegion.left, progressRegion.top, progressRegion.left, progressRegion.bottom, new int[]{UNLOCKS_2, UNLOCKS_3, UNLOCKS_2}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(progressRegion, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
            paint.setShader(null);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect((int) (ACTUAL_SCREEN_WIDTH * 0.15), top + (int) (SCREEN_HEIGHT * 0.26), (int) (ACTUAL_SCREEN_WIDTH * 0.58), top + (int) (SCREEN_HEIGHT * 0.296), ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
            paint.setStyle(Paint.Style.FILL);

            Rect textBounds = new Rect();
            paint.getTextBounds(costText, 0, costText.length(), textBounds);
            canvas.drawText(costText, ACTUAL_SCREEN_WIDTH * 24 / 100, progressRegion.centerY() + textBounds.height() / 2, paint);

            // The coin sits at 15% of the width with its bottom near 0.3 screen heights into the
            // card.
            Gallery.drawCoin(canvas, paint, ACTUAL_SCREEN_WIDTH * 15 / 100, top + SCREEN_HEIGHT * 3 / 10 - size, size);
        }
    }

    private void drawLayoutInstructions(Canvas canvas, Paint paint, Unlockable u, int top) {
        // Description drawn twice over the same area: a dark grey stroke pass, then a white fill
        // pass on top, giving outlined text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);
        // Draw description
        Gallery.drawBoundedText(canvas, paint, u.getDescription(), (int) (ACTUAL_SCREEN_WIDTH * 0.84), (int) (SCREEN_HEIGHT * 0.05), (int) (ACTUAL_SCREEN_WIDTH * 0.08), top + (int) (SCREEN_HEIGHT * 0.12));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Gallery.drawBoundedText(canvas, paint, u.getDescription(), (int) (ACTUAL_SCREEN_WIDTH * 0.84), (int) (SCREEN_HEIGHT * 0.05), (int) (ACTUAL_SCREEN_WIDTH * 0.08), top + (int) (SCREEN_HEIGHT * 0.12));
    }

    /**
     * The lock box is a square whose side is the height of sample text at width/10; it gets a
     * gradient fill only when unlocked and a white outline always.
     */
    private void drawSmallLock(Canvas canvas, Paint paint, Unlockable u, int top) {
        Rect bounds = new Rect();
        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 10);
        paint.getTextBounds("TEXT", 0, "TEXT".length(), bounds);
        int halfTextHeight = bounds.height() / 2;

        int size = 2 * halfTextHeight;
        RectF lockBox = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.08), (int) (SCREEN_HEIGHT * 0.02) + top, (int) (ACTUAL_SCREEN_WIDTH * 0.08) + size, top + (int) (SCREEN_HEIGHT * 0.02) + size);
        if (u.isUnlocked()) {
            paint.setShader(new LinearGradient(lockBox.left, lockBox.top, lockBox.left, lockBox.bottom, new int[]{UNLOCKS_1, UNLOCKS_3, UNLOCKS_1}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(lockBox, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
            paint.setShader(null);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(lockBox, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void update() {
        // Scrolling is frozen during the UNLOCK_CLASSIC step so the first card stays under the
        // tutorial pointer.
        if (!Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_CLASSIC)) {
            // Lower scroll bound is −(0.36 H × cards − 0.72 H); with 3 cards that is −0.36 H, one
            // card spacing of upward scroll, and the upper bound is 0.
            final int minPos = -1 * (int) ((SCREEN_HEIGHT * 0.36) * unlockables.size() - SCREEN_HEIGHT * 0.72);
            super.update(minPos, 0);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int initial = (int) (SCREEN_HEIGHT * 0.28) + top;
        int offset = 0;

        // Walks the cards with the same spacing as drawUnlockables; cards without a button still
        // advance the offset so later buttons line up.
        for (Unlockable u : unlockables) {
            if (u.isUnlocked() || Bank.getCoins() < u.getCost()) {
                offset += (int) (SCREEN_HEIGHT * 0.36);
                continue;
            }

            int eTop = initial + offset;

            // Same visibility test as drawing, so a button on an off-screen card cannot be
            // pressed.
            if (eTop + (int) (SCREEN_HEIGHT * 0.33) > 0 && eTop < SCREEN_HEIGHT) {
                RectF buttonRegion = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.63), (int) (SCREEN_HEIGHT * 0.2) + eTop, (int) (ACTUAL_SCREEN_WIDTH * 0.95 - (int) (SCREEN_HEIGHT * 0.03)), eTop + (int) (SCREEN_HEIGHT * 0.3));

                // A fresh button is built each frame over the same rectangle that drawUnlockables
                // drew.
                UnlockUnlockableButton button = new UnlockUnlockableButton(buttonRegion);

                if (button.wasPressed()) {
                    // The flag is saved first; SharedPreferences.apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    prefs.edit().putBoolean(u.getPref(), true).apply();
                    u.unlock();
                    unlocked++;
                    // Charges the mode's cost; for the free classic mode this spends 0.
                    Bank.spendCoins(context, u.getCost());

                    // Tutorial
                    if (Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_CLASSIC)) {
                        backToMenu = true;
                        Tutorial.instance().nextStep();
                    }

                    // The touch-up flag is reset once the press has been consumed.
                    TouchMonitor.setTouchUp(false);

                    // At most one mode is unlocked per update call.
                    break;
                }
            }

            offset += (int) (SCREEN_HEIGHT * 0.36);
        }
    }
}
