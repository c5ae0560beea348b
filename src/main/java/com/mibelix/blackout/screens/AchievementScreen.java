/*
 * Builds and shows a scrolling list of achievement goals whose progress is stored in the default
 * SharedPreferences, and pays out each goal's reward when it is claimed. Game code sets the
 * current difficulty and then calls the unlock methods, which raise or increment stored counters
 * and then run checkAchievements to mark newly reached goals and announce one of them. Each goal's
 * claim state is a separate boolean key made of its preference key, its goal and "Claimed". The
 * draw, update, moveToUnlocked and getNumOfClaimableAchievements paths all test that key the same
 * way. Rows are 0.36 screen heights apart and shifted by the inherited scroll value top, so draw
 * and update must lay rows out the same way for touches to land on the drawn claim buttons.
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

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.Reward;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.achievements.Achievement;
import com.mibelix.blackout.achievements.PieceAchievement;
import com.mibelix.blackout.achievements.ScoreAchievement;
import com.mibelix.blackout.achievements.TutorialAchievement;
import com.mibelix.blackout.achievements.VictoryAchievement;
import com.mibelix.blackout.buttons.ClaimAchievementButton;
import com.mibelix.blackout.hovers.HoveringAchievement;

import java.util.LinkedList;

public class AchievementScreen extends ScrollableScreen
{
    /**
     * Single shared instance, created by init and returned by instance. It stays null until init
     * has run.
     */
    private static AchievementScreen achievementScreen;

    /**
     * Used only to reach the default SharedPreferences, which hold every counter and claim flag
     * this screen reads or writes.
     */
    private Context context;
    /**
     * The order of this list fixes each row's position and the 1-based "#" number in its title, so
     * inserting an entry shifts the number and scroll offset of every row after it.
     */
    private LinkedList<Achievement> achievements;
    /**
     * Drives the text and fill width of the header bar in drawTrophy.
     */
    private int achievementsCompleted;
    /**
     * Picks which per-difficulty counter the unlock methods touch; when it is null or matches no
     * branch, only the "Any" counters change.
     */
    private Difficulty currentDifficulty;

    /**
     * Builds the instance once. Later calls are ignored even with a different Context, so the
     * first Context passed is the one kept.
     */
    public static void init(Context context)
    {
        if (achievementScreen == null)
        {
            achievementScreen = new AchievementScreen(context);
        }
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static AchievementScreen instance()
    {
        return achievementScreen;
    }

    /**
     * Loads stored progress straight away, so the list and the completed count are ready before
     * the first draw.
     */
    public AchievementScreen(Context context)
    {
        super();
        this.context = context;
        initializeAchievements();
    }

    /**
     * Returns the live list, so a caller that changes it changes what this screen draws, checks
     * and counts.
     */
    public LinkedList<Achievement> getAchievements()
    {
        return achievements;
    }

    /**
     * Rebuilds the whole list from stored values. Calling it again discards the old Achievement
     * objects and recounts achievementsCompleted from scratch. Each entry takes a preference key,
     * the value stored under that key (0 when absent), a goal, a difficulty (null for the
     * cross-difficulty goals) and a reward. Several entries share one key with rising goals. For
     * example, the four "ScoreEasy" entries with goals 540, 600, 660 and 720 all read the same
     * best score, so a stored 610 meets the first two.
     */
    public void initializeAchievements()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        achievements = new LinkedList<Achievement>();

        // Tutorial
        achievements.add(new TutorialAchievement("Tutorial", sp.getInt("Tutorial", 0), 1, Difficulty.TUTORIAL, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));

        // Best scores
        achievements.add(new ScoreAchievement("ScoreAny", sp.getInt("ScoreAny", 0), 810, null, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new ScoreAchievement("ScoreAny", sp.getInt("ScoreAny", 0), 1440, null,new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new ScoreAchievement("ScoreEasy", sp.getInt("ScoreEasy", 0), 540, Difficulty.EASY, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new ScoreAchievement("ScoreEasy", sp.getInt("ScoreEasy", 0), 600, Difficulty.EASY, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new ScoreAchievement("ScoreEasy", sp.getInt("ScoreEasy", 0), 660, Difficulty.EASY, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new ScoreAchievement("ScoreEasy", sp.getInt("ScoreEasy", 0), 720, Difficulty.EASY, new Reward(Reward.RewardType.SUPPORT_TOKENS, 1)));
        achievements.add(new ScoreAchievement("ScoreNormal", sp.getInt("ScoreNormal", 0), 1080, Difficulty.NORMAL, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new ScoreAchievement("ScoreNormal", sp.getInt("ScoreNormal", 0), 1200, Difficulty.NORMAL, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new ScoreAchievement("ScoreNormal", sp.getInt("ScoreNormal", 0), 1320, Difficulty.NORMAL, new Reward(Reward.RewardType.COINS, 400)));
        achievements.add(new ScoreAchievement("ScoreNormal", sp.getInt("ScoreNormal", 0), 1440, Difficulty.NORMAL, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new ScoreAchievement("ScoreHard", sp.getInt("ScoreHard", 0), 1800, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new ScoreAchievement("ScoreHard", sp.getInt("ScoreHard", 0), 2000, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 400)));
        achievements.add(new ScoreAchievement("ScoreHard", sp.getInt("ScoreHard", 0), 2200, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 500)));
        achievements.add(new ScoreAchievement("ScoreHard", sp.getInt("ScoreHard", 0), 2400, Difficulty.HARD, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new ScoreAchievement("ScoreExpert", sp.getInt("ScoreExpert", 0), 1600, Difficulty.EXPERT, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new ScoreAchievement("ScoreExpert", sp.getInt("ScoreExpert", 0), 1800, Difficulty.EXPERT, new Reward(Reward.RewardType.COINS, 500)));
        achievements.add(new ScoreAchievement("ScoreExpert", sp.getInt("ScoreExpert", 0), 2000, Difficulty.EXPERT, new Reward(Reward.RewardType.COINS, 700)));
        achievements.add(new ScoreAchievement("ScoreExpert", sp.getInt("ScoreExpert", 0), 2200, Difficulty.EXPERT, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new ScoreAchievement("ScoreExpert", sp.getInt("ScoreExpert", 0), 2400, Difficulty.EXPERT, new Reward(Reward.RewardType.SUPPORT_TOKENS, 5)));

        // Total Victories
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 2, null, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 5, null, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 10, null, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 20, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 1)));
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 50, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new VictoryAchievement("VictoryAny", sp.getInt("VictoryAny", 0), 100, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new VictoryAchievement("VictoryEasy", sp.getInt("VictoryEasy", 0), 1, Difficulty.EASY, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new VictoryAchievement("VictoryNormal", sp.getInt("VictoryNormal", 0), 2, Difficulty.NORMAL, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new VictoryAchievement("VictoryHard", sp.getInt("VictoryHard", 0), 3, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new VictoryAchievement("VictoryHard", sp.getInt("VictoryHard", 0), 5, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 500)));
        achievements.add(new VictoryAchievement("VictoryOnline", sp.getInt("VictoryOnline", 0), 5, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 1)));
        achievements.add(new VictoryAchievement("VictoryOnline", sp.getInt("VictoryOnline", 0), 10, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new VictoryAchievement("VictoryOnline", sp.getInt("VictoryOnline", 0), 20, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new VictoryAchievement("VictoryOnline", sp.getInt("VictoryOnline", 0), 50, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 5)));

        // Total Pieces
        achievements.add(new PieceAchievement("PieceAny", sp.getInt("PieceAny", 0), 5, null, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new PieceAchievement("PieceAny", sp.getInt("PieceAny", 0), 10, null, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new PieceAchievement("PieceAny", sp.getInt("PieceAny", 0), 20, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 1)));
        achievements.add(new PieceAchievement("PieceAny", sp.getInt("PieceAny", 0), 50, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new PieceAchievement("PieceAny", sp.getInt("PieceAny", 0), 100, null, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new PieceAchievement("PieceEasy", sp.getInt("PieceEasy", 0), 1, Difficulty.EASY, new Reward(Reward.RewardType.COINS, 100)));
        achievements.add(new PieceAchievement("PieceNormal", sp.getInt("PieceNormal", 0), 2, Difficulty.NORMAL, new Reward(Reward.RewardType.COINS, 200)));
        achievements.add(new PieceAchievement("PieceHard", sp.getInt("PieceHard", 0), 3, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 300)));
        achievements.add(new PieceAchievement("PieceHard", sp.getInt("PieceHard", 0), 5, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 400)));
        achievements.add(new PieceAchievement("PieceHard", sp.getInt("PieceHard", 0), 10, Difficulty.HARD, new Reward(Reward.RewardType.COINS, 500)));
        achievements.add(new PieceAchievement("PieceHard", sp.getInt("PieceHard", 0), 15, Difficulty.HARD, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new PieceAchievement("PieceOnline", sp.getInt("PieceOnline", 0), 1, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 1)));
        achievements.add(new PieceAchievement("PieceOnline", sp.getInt("PieceOnline", 0), 3, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 2)));
        achievements.add(new PieceAchievement("PieceOnline", sp.getInt("PieceOnline", 0), 5, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 3)));
        achievements.add(new PieceAchievement("PieceOnline", sp.getInt("PieceOnline", 0), 10, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 4)));
        achievements.add(new PieceAchievement("PieceOnline", sp.getInt("PieceOnline", 0), 20, Difficulty.ONLINE, new Reward(Reward.RewardType.SUPPORT_TOKENS, 5)));

        // Counted when the list is built; checkAchievements adds each goal it completes.
        achievementsCompleted = 0;
        for (Achievement achievement : achievements)
        {
            if(achievement.completed())
            {
                achievementsCompleted += 1;
            }
        }
    }

    /**
     * Running total, kept in step by the constructor's count and by checkAchievements.
     */
    public int getAchievementsCompleted()
    {
        return achievementsCompleted;
    }

    public Difficulty getCurrentDifficulty()
    {
        return currentDifficulty;
    }

    /**
     * Must be set before a game's unlock calls so that they update the matching per-difficulty
     * counters.
     */
    public void setCurrentDifficulty(Difficulty currentDifficulty)
    {
        this.currentDifficulty = currentDifficulty;
    }

    /**
     * Stores 1 under "Tutorial", which meets that entry's goal of 1. Repeat calls rewrite the same
     * value and never raise it further.
     */
    public void unlockTutorialAchievements()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("Tutorial", 1).apply();

        checkAchievements();
    }

    /**
     * Scrolls so that the first reached but unclaimed row sits at the top of the list area. Each
     * row before it adds 0.36 screen heights. With a height of 1000, a match at the third entry
     * gives top = -720. If no row qualifies, the loop ends without touching the scroll state.
     */
    public void moveToUnlocked()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentHeight = 0;

        for (Achievement achievement : achievements)
        {
            if(achievement.getCurrent() >= achievement.getGoal() && !sp.getBoolean(achievement.getPref() + achievement.getGoal() + "Claimed", false))
            {
                top = -1 * currentHeight;
                verticalGap = top;
                verticalBoost = 0;
                return;
            }
            // Same 0.36 row step as draw and update, so the offset lines up with the drawn rows.
            currentHeight += (int)(ApplicationSettings.SCREEN_HEIGHT * 0.36);
        }
    }

    /**
     * Keeps the highest score seen rather than the latest: a run of 500 after a stored 600 leaves
     * 600 in place. "ScoreAny" is updated whatever the difficulty. Per-difficulty keys exist only
     * for EASY, NORMAL, HARD and EXPERT, so online play updates only "ScoreAny". Because the test
     * is >=, an equal score just rewrites the same value.
     */
    public void unlockScoreAchievements(int score)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if(score >= sp.getInt("ScoreAny", 0))
        {
            sp.edit().putInt("ScoreAny", score).apply();
        }
        if(currentDifficulty == Difficulty.EASY)
        {
            if(score >= sp.getInt("ScoreEasy", 0))
            {
                sp.edit().putInt("ScoreEasy", score).apply();
            }
        }
        if(currentDifficulty == Difficulty.NORMAL)
        {
            if(score >= sp.getInt("ScoreNormal", 0))
            {
                sp.edit().putInt("ScoreNormal", score).apply();
            }
        }
        if(currentDifficulty == Difficulty.HARD) {
            if (score >= sp.getInt("ScoreHard", 0))
            {
                sp.edit().putInt("ScoreHard", score).apply();
            }
        }
        if(currentDifficulty == Difficulty.EXPERT) {
            if (score >= sp.getInt("ScoreExpert", 0))
            {
                sp.edit().putInt("ScoreExpert", score).apply();
            }
        }

        checkAchievements();
    }

    /**
     * Adds one to "PieceAny" and to the counter for the current difficulty. EXPERT has no counter
     * of its own here. Each increment reads the stored value and writes it back with apply, which
     * updates the in-memory preferences at once, so the checkAchievements call at the end sees the
     * new count.
     */
    public void unlockPieceAchievements()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("PieceAny", sp.getInt("PieceAny", 0) + 1).apply();

        if(currentDifficulty == Difficulty.EASY)
        {
            sp.edit().putInt("PieceEasy", sp.getInt("PieceEasy", 0) + 1).apply();
        }
        if(currentDifficulty == Difficulty.NORMAL)
        {
            sp.edit().putInt("PieceNormal", sp.getInt("PieceNormal", 0) + 1).apply();
        }
        if(currentDifficulty == Difficulty.HARD)
        {
            sp.edit().putInt("PieceHard", sp.getInt("PieceHard", 0) + 1).apply();
        }
        // Online play and bot online play share one counter, so both kinds of game advance the
        // same "PieceOnline" goals.
        if(currentDifficulty == Difficulty.ONLINE || currentDifficulty == Difficulty.BOT_ONLINE)
        {
            sp.edit().putInt("PieceOnline", sp.getInt("PieceOnline", 0) + 1).apply();
        }

        checkAchievements();
    }

    /**
     * Uses the same counting scheme as unlockPieceAchievements, applied to the victory keys.
     * Example: a HARD win that moves "VictoryHard" from 2 to 3 meets the goal-3 HARD entry, and
     * the same call moves "VictoryAny" one step toward its next goal.
     */
    public void unlockVictoryAchievements()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("VictoryAny", sp.getInt("VictoryAny", 0) + 1).apply();

        if(currentDifficulty == Difficulty.EASY)
        {
            sp.edit().putInt("VictoryEasy", sp.getInt("VictoryEasy", 0) + 1).apply();
        }
        if(currentDifficulty == Difficulty.NORMAL)
        {
            sp.edit().putInt("VictoryNormal", sp.getInt("VictoryNormal", 0) + 1).apply();
        }
        if(currentDifficulty == Difficulty.HARD)
        {
            sp.edit().putInt("VictoryHard", sp.getInt("VictoryHard", 0) + 1).apply();
        }
        // ONLINE and BOT_ONLINE wins both count toward "VictoryOnline".
        if(currentDifficulty == Difficulty.ONLINE || currentDifficulty == Difficulty.BOT_ONLINE)
        {
            sp.edit().putInt("VictoryOnline", sp.getInt("VictoryOnline", 0) + 1).apply();
        }

        checkAchievements();
    }

    /**
     * Copies each entry's stored value into it and completes the first entry that has newly met
     * its goal. For that entry it bumps the running count, shows a hover with its number and name,
     * and plays a sound. It returns right after that one, so one call completes at most one goal,
     * and entries later in the list keep their old current values until another call. When a score
     * jump meets two goals at once, the second is announced by a later call.
     */
    public void checkAchievements()
    {
        int index = 0;
        for(Achievement achievement : achievements)
        {
            index += 1;
            // Entries that share a key all receive the same value, so each of their goals is
            // tested against one counter.
            achievement.setCurrent(PreferenceManager.getDefaultSharedPreferences(context).getInt(achievement.getPref(), 0));
            if (!achievement.completed() && achievement.getCurrent() >= achievement.getGoal())
            {
                achievement.complete();
                achievementsCompleted += 1;
                // index is 1-based, as in draw, so the number in the hover matches the "#" shown
                // on that row.
                HoveringAchievement.set(new HoveringAchievement("#" + index + " " + achievement.getName()));
                MyMediaPlayer.play("achievement_unlocked");
                return;
            }
        }
    }

    /**
     * Draws the visible rows first, then the header gradient over the top quarter of the screen,
     * so rows scrolled under the header are hidden behind it. The trophy bar, the Bank display and
     * the inherited drawing then go on top. The stroke width set here is used by the row borders
     * and is reset to 1 before the superclass draws.
     */
    public void draw(Canvas canvas, Paint paint)
    {
        paint.setStrokeWidth(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 200);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // Rows start 0.28 screen heights down, just below the 0.25-high header, shifted by the
        // scroll offset top.
        int currentHeight = (int)(ApplicationSettings.SCREEN_HEIGHT * 0.28) + top;
        int index = 1;
        for(Achievement achievement : achievements)
        {
            // Skips rows that are wholly off screen. A row spans 0.33 screen heights and is drawn
            // when its bottom edge is past y = 0 and its top edge is above the screen height. With
            // a height of 1000, a row at -400 (bottom at -70) is skipped, and a row at -300
            // (bottom at 30) is drawn.
            if(currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * .33) > 0 && currentHeight < ApplicationSettings.SCREEN_HEIGHT)
            {
                drawLayout(canvas, paint, achievement, currentHeight, index);

                // The claim button appears only for reached goals whose claim flag is unset. Its
                // rectangle must match the one built in update, which does the hit test.
                if (achievement.getCurrent() >= achievement.getGoal() && !sp.getBoolean(achievement.getPref() + achievement.getGoal() + "Claimed", false))
                {
                    (new ClaimAchievementButton(
                            new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.63),
                                    (int)(ApplicationSettings.SCREEN_HEIGHT * 0.20) + currentHeight,
                                    (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.95 - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.03)),
                                    currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.30)))).draw(canvas, paint);
                }
            }

            // The index grows for every entry, drawn or not, so row numbers stay fixed while
            // scrolling.
            currentHeight += (int)(ApplicationSettings.SCREEN_HEIGHT * 0.36);
            index += 1;
        }

        paint.setShader(new LinearGradient(0, 0, ApplicationSettings.ACTUAL_SCREEN_WIDTH, ApplicationSettings.SCREEN_HEIGHT
                , GameColors.MENU_1, GameColors.MENU_2, Shader.TileMode.MIRROR));
        canvas.drawRect(0, 0, ApplicationSettings.ACTUAL_SCREEN_WIDTH, (int)(ApplicationSettings.SCREEN_HEIGHT * 0.25), paint);
        paint.setShader(null);

        drawTrophy(canvas, paint);

        Bank.draw(canvas, paint);

        paint.setStrokeWidth(1);

        super.draw(canvas, paint);
    }

    /**
     * Fills the header bar in proportion to completed entries over all entries. A nonzero share
     * under 10 percent is raised to 10 percent. With the 50 entries built here, 1 completed gives
     * 0.02, which is drawn as 0.10, while 0 completed leaves the bar empty. The white outline is
     * always drawn at full width, from 0.05 to 0.95 of the screen width.
     */
    private void drawTrophy(Canvas canvas, Paint paint)
    {
        paint.setTextSize(ApplicationSettings.ADJUSTED_SCREEN_WIDTH / 10);
        String text = achievementsCompleted + " / " + achievements.size();
        // The cast comes before the division; integer division would give 0 for any count below
        // the total.
        float percent = (float)achievementsCompleted / achievements.size() ;

        if(percent < 0.10f && achievementsCompleted != 0)
        {
            percent = 0.10f;
        }

        RectF progressRect = new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.05), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.10),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.05) + (percent * (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.90)), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.23));
        paint.setShader(new LinearGradient(progressRect.left, progressRect.top, progressRect.left, progressRect.bottom,
                new int[]{Color.rgb(106, 209, 101), Color.rgb(62, 185, 55), Color.rgb(106, 209, 101)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR));
        canvas.drawRoundRect(progressRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setShader(null);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.05), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.10),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.95), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.23),
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centers the count horizontally on the screen and vertically on the bar, using text
        // bounds measured at the size set above.
        canvas.drawText(text, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.5) - bounds.width() / 2, progressRect.centerY() + bounds.height() / 2, paint);

        Gallery.drawTrophy(canvas, paint, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.17), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.118), 1.0f);
    }

    /**
     * The frame spans 0.33 screen heights, which leaves a 0.03-height gap before the next row
     * starts 0.36 below. The paint is left in STROKE style.
     */
    private void drawLayoutBorder(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.05), currentHeight,
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.95), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.33),
                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);
    }

    /**
     * Sets the text size for the title. drawLayoutReward sets no size of its own, so it measures
     * its text with whatever size the paint holds when drawLayout calls it next.
     */
    private void drawLayoutTitle(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        String title = "#" + index + " " + achievement.getName();
        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10);
        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);
        Gallery.drawTextWithBorder(canvas, paint, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08),
                currentHeight + bounds.height() + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02), title, Color.BLACK, Color.DKGRAY, Color.WHITE);
    }

    /**
     * Right-aligns the amount so its text ends at 0.90 of the width. The reward icon is placed
     * left of it, offset by the measured text width, so longer amounts push the icon further left.
     * A reward type that matches none of the three branches draws only the number.
     */
    private void drawLayoutReward(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        Rect bounds = new Rect();
        String reward = "" + achievement.getReward().getAmount();
        paint.getTextBounds(reward, 0, reward.length(), bounds);
        if(achievement.getReward().getRewardType() == Reward.RewardType.COINS)
        {
            Gallery.drawCoin(canvas, paint, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.88) - bounds.width() - bounds.height() / 2,
                    bounds.height() / 2 + currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02), bounds.height() / 2 + ApplicationSettings.ACTUAL_SCREEN_WIDTH / 200);
        }
        else if(achievement.getReward().getRewardType() == Reward.RewardType.PLAY_TOKENS)
        {
            Gallery.drawPlayToken(canvas, paint, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.88) - bounds.width() - bounds.height() / 2,
                    bounds.height() / 2 + currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02), bounds.height() / 2 + ApplicationSettings.ACTUAL_SCREEN_WIDTH / 200);
        }
        else if(achievement.getReward().getRewardType() == Reward.RewardType.SUPPORT_TOKENS)
        {
            Gallery.drawHeartToken(canvas, paint, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.88) - bounds.width() - bounds.height() / 2,
                    bounds.height() / 2 + currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02), bounds.height() / 2 + ApplicationSettings.ACTUAL_SCREEN_WIDTH / 200);
        }

        Gallery.drawTextWithBorder(canvas, paint,(int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.90) - bounds.width(),
                currentHeight + bounds.height() + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02), reward, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_2, Color.WHITE);
    }

    /**
     * Draws the details twice at the same spot, first as a dark gray stroke and then as a white
     * fill, which gives white text with a dark outline. The paint is left in FILL style with white
     * color.
     */
    private void drawLayoutInstructions(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20);
        Gallery.drawBoundedText(canvas, paint, achievement.getDetails(),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.84), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.12));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Gallery.drawBoundedText(canvas, paint, achievement.getDetails(),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.84), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.12));
    }

    /**
     * The bar fill is current over goal, capped at 1 and, when nonzero, raised to at least 0.1.
     * Example: 3 of 50 gives 0.06, drawn as 0.10, and 70 of 50 gives 1.4, drawn full. At full
     * width the bar ends at 0.63 of the width minus 0.03 screen heights, the same right edge as
     * its outline, which stops short of where the claim button begins.
     */
    private void drawLayoutProgress(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        float decimal = Math.min(1.0f, (float)achievement.getCurrent() / achievement.getGoal());
        if(decimal > 0 && decimal < 0.1f)
        {
            decimal = 0.1f;
        }

        RectF progressRect = new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.25),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08 + ((ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.55 - ApplicationSettings.SCREEN_HEIGHT * 0.03) * decimal)), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.30));
        paint.setShader(new LinearGradient(progressRect.left, progressRect.top, progressRect.left, progressRect.bottom,
                new int[]{Color.rgb(106, 209, 101), Color.rgb(62, 185, 55), Color.rgb(106, 209, 101)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR));
        canvas.drawRoundRect(progressRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);
        RectF borderRect = new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.08), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.25),
                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.63 - ApplicationSettings.SCREEN_HEIGHT * 0.03), currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.30));
        canvas.drawRoundRect(borderRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setStyle(Paint.Style.FILL);

        // The alignment is saved and restored so that the centered text here does not shift text
        // drawn later with the same paint.
        Paint.Align originalAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        // Score goals show the best stored score rather than a count, and any reached goal shows
        // "completed" in place of either.
        String progress = (achievement instanceof ScoreAchievement) ? "BEST: " + achievement.getCurrent() : (achievement.getCurrent() + " / " + achievement.getGoal());
        if(achievement.getCurrent() >= achievement.getGoal())
        {
            progress = "completed";
        }
        paint.getTextBounds(progress, 0, progress.length(), bounds);
        canvas.drawText(progress, (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.33), (float)currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.275) + bounds.height() / 2, paint);
        paint.setTextAlign(originalAlign);
    }

    /**
     * Order matters: the title sets the text size the reward measures with, and the instructions
     * leave the paint in white FILL for the progress text.
     */
    private void drawLayout(Canvas canvas, Paint paint, Achievement achievement, int currentHeight, int index)
    {
        drawLayoutBorder(canvas, paint, achievement, currentHeight, index);
        drawLayoutTitle(canvas, paint, achievement, currentHeight, index);
        drawLayoutReward(canvas, paint, achievement, currentHeight, index);
        drawLayoutInstructions(canvas, paint, achievement, currentHeight, index);
        drawLayoutProgress(canvas, paint, achievement, currentHeight, index);
    }

    /**
     * Runs the inherited scroll update, then hit-tests a claim button for each visible row, using
     * the same geometry as draw. The first argument comes from the list length: with a height of
     * 1000 and 50 entries it is -(18000 - 720) = -17280, and it grows in magnitude with each entry
     * added.
     */
    public void update()
    {
        super.update(-1 * (int)(ApplicationSettings.SCREEN_HEIGHT * 0.36 * achievements.size() - ApplicationSettings.SCREEN_HEIGHT * 0.72), 0);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        int currentHeight = (int)(ApplicationSettings.SCREEN_HEIGHT * 0.28) + top;
        for(Achievement achievement : achievements)
        {
            if(currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * .33) > 0 && currentHeight < ApplicationSettings.SCREEN_HEIGHT)
            {
                ClaimAchievementButton button = new ClaimAchievementButton(
                        new RectF((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.63),
                                (int)(ApplicationSettings.SCREEN_HEIGHT * 0.20) + currentHeight,
                                (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.95 - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.03)),
                                currentHeight + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.30)));
                // The reached and unclaimed checks are repeated here because a button is built for
                // every visible row, not only claimable ones. A press on a claimed or unreached
                // row does nothing.
                if(button.wasPressed() && achievement.getCurrent() >= achievement.getGoal() && !sp.getBoolean(achievement.getPref() + achievement.getGoal() + "Claimed", false))
                {
                    TouchMonitor.setTouchUp(false);
                    // The flag is written before moveToUnlocked so that the scroll jumps past this
                    // row to the next unclaimed one instead of staying on it.
                    sp.edit().putBoolean(achievement.getPref() + achievement.getGoal() + "Claimed", true).apply();
                    moveToUnlocked();
                    if(achievement.getReward().getRewardType() == Reward.RewardType.COINS)
                    {
                        Bank.addCoins(context, achievement.getReward().getAmount());
                        MyMediaPlayer.play("collecting_coins");
                    }
                    else if(achievement.getReward().getRewardType() == Reward.RewardType.SUPPORT_TOKENS)
                    {
                        Bank.addHeartTokens(context, achievement.getReward().getAmount());
                    }
                }
            }
            // The row step advances for every entry, visible or not, so button positions stay
            // aligned with draw.
            currentHeight += (int)(ApplicationSettings.SCREEN_HEIGHT * 0.36);
        }
    }

    /**
     * Counts reached but unclaimed goals with the same test that draw uses, based on the current
     * values held in memory. Those values change only when the list is built or checkAchievements
     * runs, so a stored counter raised without a check is not counted here.
     */
    public int getNumOfClaimableAchievements()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int accum = 0;
        for(Achievement achievement : achievements)
        {
            if(achievement.getCurrent() >= achievement.getGoal() && !sp.getBoolean(achievement.getPref() + achievement.getGoal() + "Claimed", false))
            {
                accum += 1;
            }
        }

        return accum;
    }

}
