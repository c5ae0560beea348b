/*
 * Draws the main menu each frame and turns a finished touch into a request for another screen or
 * action. The update method sends each touch-up either to the tutorial handler, where only the
 * highlighted button reacts, or to the full button chain. The matching handler starts the
 * inherited darkening and, after DARKENING_TIME milliseconds, sets a show flag or runs an action
 * on a short-lived timer thread. Those volatile flags are the shared state: other code reads them
 * through the getters, and setRename and setShowPresent let it set them back. The draw method
 * follows the tutorial steps too, darkening the menu and redrawing only the highlighted button on
 * top with a moving pointer and hint text.
 */
package com.mibelix.blackout.screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.DailyReward;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.ViewManager;
import com.mibelix.blackout.buttons.AchievementsButton;
import com.mibelix.blackout.buttons.ArrowButton;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.LeaderboardsButton;
import com.mibelix.blackout.buttons.PresentButton;
import com.mibelix.blackout.buttons.RenameButton;
import com.mibelix.blackout.buttons.ShopButton;
import com.mibelix.blackout.buttons.SpeakerButton;
import com.mibelix.blackout.buttons.UnlocksButton;
import com.mibelix.blackout.buttons.VoteButton;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MenuScreen extends Screen {
    /**
     * Set to true from the timer threads the on...Pressed handlers start, and read through the
     * getters, possibly on another thread; volatile makes those cross-thread writes visible
     * without locking.
     */
    private volatile boolean showAchievements = false,
                    showPresent = false,
                    showUnlock = false,
                    showShop = false,
                    showMatchConfiguration = false,
                    showLeaderboard = false,
                    rename = false;

    /**
     * The first two arguments of each button scale with ACTUAL_SCREEN_WIDTH and SCREEN_HEIGHT and
     * the third with the width, so the layout follows the device size; on a 1080-wide screen the
     * play button's third argument is 1080 / 3 = 360.
     */
    private final GameButton speakerButton = new SpeakerButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 9/10,
                                                               ApplicationSettings.SCREEN_HEIGHT   * 946/1000,
                                                               ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20),
                              playButton = new ArrowButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                                                           (int)(ApplicationSettings.SCREEN_HEIGHT * 0.53),
                                                           ApplicationSettings.ACTUAL_SCREEN_WIDTH / 3,
                                                           0,
                                                           GameColors.PLAY_TOKEN_1,
                                                           GameColors.PLAY_TOKEN_2,
                                                           GameColors.PLAY_TOKEN_3,
                                                           GameColors.PLAY_TOKEN_4),
                              presentButton = new PresentButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                                                                (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2),
                                                                                                          ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10),
                              achievementsButton = new AchievementsButton((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.2),
                                                                          (int)(ApplicationSettings.SCREEN_HEIGHT * 0.25),
                                                                          ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10),
                              shopButton = new ShopButton((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.8),
                                                          (int) (ApplicationSettings.SCREEN_HEIGHT * 0.25),
                                                          ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10),
                              leaderboardsButton = new LeaderboardsButton(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2,
                                                                          (int)(ApplicationSettings.SCREEN_HEIGHT * 0.86),
                                                                          ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10),
                              unlocksButton = new UnlocksButton((int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.2),
                                                                (int)(ApplicationSettings.SCREEN_HEIGHT * 0.81),
                                                                ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10,
                                                                0.22f),
                            voteButton = new VoteButton((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.8),
                                                        (int) (ApplicationSettings.SCREEN_HEIGHT * 0.81),
                                                                                                         ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10);
    /**
     * Stays null until the first drawName call, because its rectangle depends on the measured
     * width of the player name; handleGame checks for null for this reason.
     */
    private GameButton renameButton;

    /**
     * Hint lines for the UNLOCK_MENU step; the nested array forms one line whose middle phrase
     * uses GameColors.UNLOCKS_2, the same colour draw gives the pointer.
     */
    private final ColoredText[] tutorialTextUnlock = new ColoredText[]{new ColoredText("Unlock your first game mode!"),
                                                                  new ColoredText(new ColoredText[]{new ColoredText("Press the"), new ColoredText("lock button", GameColors.UNLOCKS_2), new ColoredText("below.")})};
    private final ColoredText[] tutorialTextPlay = new ColoredText[]{new ColoredText(new ColoredText[]{new ColoredText("Press the"), new ColoredText("play button", GameColors.PLAY_TOKEN_2), new ColoredText("now!")})};

    /**
     * Used to start the store activity and to reach the main looper for work that the timer
     * threads hand back.
     */
    private final Context context;

    public MenuScreen(Context context){
        super();
        this.context = context;
    }

    public void setRename(boolean val){
        rename = val;
    }

    public boolean isRename(){
        return rename;
    }

    public boolean isShowLeaderboard() {
        return showLeaderboard;
    }

    public boolean isShowShop(){
        return showShop;
    }

    public boolean isShowAchievements(){
        return showAchievements ;
    }

    public boolean isShowUnlock(){
        return showUnlock;
    }

    public boolean isShowMatchConfiguration() {
        return showMatchConfiguration;
    }

    public boolean isShowPresent() {
        return showPresent;
    }

    public void setShowPresent(boolean val){
        showPresent = val;
    }

    @Override
    public void draw(Canvas canvas, Paint p) {
        // Skipped during MENU_READY_TO_PLAY so the play button is drawn only once, later, above
        // the darkening.
        if(!Tutorial.instance().getStep().equals(Tutorial.Step.MENU_READY_TO_PLAY)){
            playButton.draw(canvas, p);
        }
        presentButton.draw(canvas, p);

        // A "1" badge beside the present button whenever a daily reward is ready.
        if(DailyReward.getInstance().isRewardTime())
            Gallery.drawTextCircleWithShadow(canvas, p, "1", ApplicationSettings.ACTUAL_SCREEN_WIDTH * 58/100, ApplicationSettings.SCREEN_HEIGHT * 24/100, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 22, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3);

        achievementsButton.draw(canvas, p);

        // Badge with the number of claimable achievements; nothing is drawn when it is zero.
        int num = AchievementScreen.instance().getNumOfClaimableAchievements();
        if(num > 0) {
            Gallery.drawTextCircleWithShadow(canvas, p, String.valueOf(num), ApplicationSettings.ACTUAL_SCREEN_WIDTH * 28/100, ApplicationSettings.SCREEN_HEIGHT * 29/100, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 22, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3);
        }

        shopButton.draw(canvas, p);
        leaderboardsButton.draw(canvas, p);

        // Same idea as the play button: during UNLOCK_MENU the unlocks button is drawn only after
        // the darkening.
        if(!Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_MENU)){
            drawUnlocksButton(canvas, p);
        }

        voteButton.draw(canvas, p);
        drawName(canvas, p);

        // Tutorial overlays come after the normal buttons so the darkening covers them; the
        // highlighted button and its hint are then drawn on top.
        if(Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_MENU)){
            darken(canvas, p, DailyReward.getInstance().getIconPressedTime(), 215, 215);
            p.setColor(GameColors.UNLOCKS_2);
            // Triangle wave with a 1500 ms period: t % 1500 = 0 gives 750 / 750 = 1.0, 750 gives 0
            // and 1125 gives 375 / 750 = 0.5, so the offset swings from W / 8 down to 0 and back.
            // With W = 1080 the integer W / 8 is 135 and the 0.5 case gives 67 after truncation.
            int arrowOffset = (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8 * (Math.abs(750L - MyTime.getTime() % 1500L) / 750.0));
            // Subtracting the offset from x and adding it to y moves the pointer diagonally down
            // and to the left as the offset grows.
            Gallery.drawPointer(canvas, p, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 55/100 - arrowOffset, ApplicationSettings.SCREEN_HEIGHT * 62/100 + arrowOffset, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 135);
            drawUnlocksButton(canvas, p);
            TutorialDrawer.instance().drawText(canvas, p, tutorialTextUnlock, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2, ApplicationSettings.SCREEN_HEIGHT / 4, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);
        }else if(Tutorial.instance().getStep().equals(Tutorial.Step.MENU_READY_TO_PLAY)){
            darken(canvas, p, DailyReward.getInstance().getIconPressedTime(), 215, 215);
            playButton.draw(canvas, p);
            TutorialDrawer.instance().drawText(canvas, p, tutorialTextPlay, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 2, ApplicationSettings.SCREEN_HEIGHT * 82/100, ApplicationSettings.SCREEN_HEIGHT / 15, Color.WHITE, true, 0);

            int arrowOffset = (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 8 * (Math.abs(750L - MyTime.getTime() % 1500L) / 750.0));
            p.setColor(GameColors.PLAY_TOKEN_2);
            // Here the offset is added to x and subtracted from y, so the pointer moves up and to
            // the right as it grows.
            Gallery.drawPointer(canvas, p, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 8/10 + arrowOffset, ApplicationSettings.SCREEN_HEIGHT * 25/100 - arrowOffset, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 10, 135);
        }

        // The reward panel is drawn after all menu buttons and tutorial overlays so it covers
        // them.
        if(showPresent) {
            darken(canvas, p, DailyReward.getInstance().getIconPressedTime(), 220, 220);
            DailyReward.getInstance().draw(canvas, p);
        }

        // Same condition update checks before testing the speaker button, so the button only
        // reacts when it is drawn.
        if(MyMediaPlayer.isReadExternalStoragePermitted())
            speakerButton.draw(canvas, p);

        // Called last, so whatever the base Screen draws lands on top of the menu.
        super.draw(canvas, p);
    }

    private void drawUnlocksButton(Canvas canvas, Paint p){
        unlocksButton.draw(canvas, p);

        // Number of unlockables the player can afford now; the badge is skipped at zero.
        int num = UnlocksScreen.instance().getNumOfAffordableUnlockables();
        if(num > 0) {
            Gallery.drawTextCircleWithShadow(canvas, p, String.valueOf(num), ApplicationSettings.ACTUAL_SCREEN_WIDTH * 28/100, ApplicationSettings.SCREEN_HEIGHT * 85/100, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 22, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3);
        }
    }

    private void drawName(Canvas canvas, Paint p){
        p.setTextSize(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 18);
        p.setColor(Color.WHITE);
        canvas.drawText(Profile.instance().getName(), (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.07), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.96), p);
        // Switched to STROKE only after the text is drawn, so the name stays filled while the box
        // is an outline.
        p.setStyle(Paint.Style.STROKE);

        Rect bounds = new Rect();
        // Measures the name at the text size set above, so the box fits the rendered text.
        p.getTextBounds(Profile.instance().getName(), 0, Profile.instance().getName().length(), bounds);

        int left = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20;
        // The box top sits one text height above 94% of the screen height and its bottom at 98%,
        // around the baseline at 96%.
        int top = (int)(ApplicationSettings.SCREEN_HEIGHT * 0.94 - bounds.height());
        int bottom = (int)(ApplicationSettings.SCREEN_HEIGHT * 0.98);
        // leaves a square of the box's height at the right end for the rename button
        int right = (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.09 + bounds.width() + (bottom - top));
        // Built once from the first measured box; later frames reuse it, so the button keeps that
        // first position.
        if(renameButton == null)
            renameButton = new RenameButton(new Rect(right - (bottom - top), top, right, bottom));

        // The previous stroke width is restored and the style set to FILL afterwards, so the
        // shared Paint is left ready for the next draw calls.
        float originalStrokeWidth = p.getStrokeWidth();
        p.setStrokeWidth(4);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, p);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(originalStrokeWidth);

        renameButton.draw(canvas, p);
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=il.co.mibelix.blackout");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the market
        // scheme.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // launchMarket runs on the timer thread started by onVoteButtonPressed, which has no
            // Looper, so the Toast is posted to the main looper instead of being shown directly.
            new Handler(context.getMainLooper()).post(() -> Toast.makeText(context, "Rate us next time :)", Toast.LENGTH_LONG).show());
        }
    }

    @Override
    public void update() {
        // Input is handled only on a finished touch; a handler that acts calls
        // TouchMonitor.setTouchUp(false) to mark it consumed.
        if(TouchMonitor.touchUp()) {
            // Until the tutorial reaches DONE only the tutorial handler runs, so every other menu
            // button ignores taps.
            if(Tutorial.instance().getStep() == Tutorial.Step.DONE){
                handleGame();
            }else{
                handleTutorial();
            }

            // Runs in the same touch-up whatever the tutorial step, even when a handler above has
            // already consumed it, because touchUp is not read again here.
            if(MyMediaPlayer.isReadExternalStoragePermitted() && speakerButton.wasPressed()){
                onSpeakerButtonPressed();
                TouchMonitor.setTouchUp(false);
            }
        }
    }

    private void handleTutorial(){
        // Only the button the current step highlights reacts; any other tap is left unconsumed.
        if(Tutorial.instance().getStep().equals(Tutorial.Step.UNLOCK_MENU)){
            if(unlocksButton.wasPressed()){
                onLockButtonPressed();
                // The step advances at the press itself, while the show flag follows only after
                // DARKENING_TIME.
                Tutorial.instance().nextStep();
                TouchMonitor.setTouchUp(false);
            }
        }else if(Tutorial.instance().getStep().equals(Tutorial.Step.MENU_READY_TO_PLAY)){
            if(playButton.wasPressed()){
                onPlayButtonPressed();
                Tutorial.instance().nextStep();
                TouchMonitor.setTouchUp(false);
            }
        }
    }

    /**
     * Tests the buttons in a fixed order and acts on the first that reports a press, so one touch
     * triggers at most one action.
     */
    private void handleGame() {
        // While the reward panel is open it takes every touch-up: DailyReward handles it, no menu
        // button is tested, and this branch leaves the touch unconsumed.
        if (showPresent) {
            DailyReward.getInstance().update();
        }else if (achievementsButton.wasPressed()) {
            onAchievementButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if (unlocksButton.wasPressed()) {
            onLockButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if (voteButton.wasPressed()) {
            onVoteButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if (shopButton.wasPressed()) {
            onShopButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if (playButton.wasPressed()) {
            onPlayButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if (leaderboardsButton.wasPressed()) {
            onLeaderboardsButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if(presentButton.wasPressed()){
            onPresentButtonPressed();
            TouchMonitor.setTouchUp(false);
        }else if(renameButton != null && renameButton.wasPressed()){
            onRenameButtonPressed();
            TouchMonitor.setTouchUp(false);
        }
    }

    /**
     * Sets rename after DARKENING_TIME ms on a new single-thread timer. shutdown() right after
     * scheduling refuses new work, but under the default ScheduledThreadPoolExecutor policy the
     * delayed task already queued still runs, and the thread then ends. setDarkeningRequestTime()
     * starts the inherited darkening at the same moment, so the flag flips DARKENING_TIME ms after
     * that request.
     */
    private void onRenameButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                rename = true;
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Same delayed pattern as onRenameButtonPressed, for showAchievements.
     */
    private void onAchievementButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                showAchievements = true;
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Same delayed pattern, for showUnlock; the tutorial's UNLOCK_MENU step uses it too.
     */
    private void onLockButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                showUnlock = true;
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Same delayed pattern, but it runs launchMarket on the timer thread instead of setting a
     * flag.
     */
    private void onVoteButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                launchMarket();
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Same delayed pattern, for showShop.
     */
    private void onShopButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                showShop = true;
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Same delayed pattern, for showMatchConfiguration; the tutorial's MENU_READY_TO_PLAY step
     * uses it too.
     */
    private void onPlayButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(() -> {
            showMatchConfiguration = true;
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * After the delay, sets showLeaderboard on the timer thread and posts the view insertion to
     * the main looper, since Android views may only be changed on the UI thread.
     */
    private void onLeaderboardsButtonPressed(){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                showLeaderboard = true;
                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewManager.instance().getLayout().addView(ViewManager.instance().getLeaderboardScreenView());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                mainHandler.post(myRunnable);
            }
        }, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);

        scheduledExecutorService.shutdown();

        setDarkeningRequestTime();
    }

    /**
     * Unlike the other buttons it opens at once with no delay; the recorded time is what draw
     * passes to darken for the present panel and the tutorial overlays.
     */
    private void onPresentButtonPressed(){
        DailyReward.getInstance().setIconPressedTime(MyTime.getTime());
        showPresent = true;
    }

    /**
     * Flips between silent and sound, with setLockingSilent always kept equal to setSilent.
     */
    private void onSpeakerButtonPressed(){
        if(MyMediaPlayer.isSilent()) {
            MyMediaPlayer.setLockingSilent(false);
            MyMediaPlayer.setSilent(false);
        }else{
            MyMediaPlayer.setLockingSilent(true);
            MyMediaPlayer.setSilent(true);
        }
    }
}
