/*
 * Runs one match: the player's pieces turn blue and the opponent's red, the players take turns,
 * and the screen shows scores and a per-turn countdown, then an animated end panel with the match
 * rating and a coin reward. Each frame, update() handles chat, then either the end buttons or
 * doTurn(), which hands off to doMyTurn() or doOpponentTurn(). A thread started in the constructor
 * lowers the shared time field and refreshes lastTime until the board empties or the game is
 * flagged over. From then on lastTime stays fixed and is the start point of the end animations.
 * Single-thread executors compute the ideal move, delay opponent moves and post chat bubbles, so
 * turn, time, idealMove and the scores are written from several threads.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Board;
import com.mibelix.blackout.ChatMessageBubblesManager;
import com.mibelix.blackout.ConnectionManager;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.IdealTurnAlgorithm;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.buttons.ChatBubbleButton;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.MessageOptionButton;
import com.mibelix.blackout.buttons.RectangleHomeButton;
import com.mibelix.blackout.buttons.RetryButton;
import com.mibelix.blackout.pieces.Piece;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;

import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.Mode;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import static android.graphics.Shader.TileMode.MIRROR;
import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.ADJUSTED_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.Gallery.drawClock;
import static com.mibelix.blackout.Gallery.drawCoin;
import static com.mibelix.blackout.Gallery.drawStar;
import static com.mibelix.blackout.Gallery.drawSubMenuTitle;
import static com.mibelix.blackout.Gallery.drawTextWithBorder;

public class GameScreen extends Screen {

    /**
     * Whose move is pending. A null turn makes doTurn() do nothing; it is set while an opponent
     * move is scheduled, and the Board constructor never sets one.
     */
    public enum Turn {ME, OPPONENT}

    /**
     * Text size for the chat options and for the opponent's bubbles, one twentieth of the full
     * screen width.
     */
    protected static final int MESSAGE_OPTION_TEXT_SIZE = ACTUAL_SCREEN_WIDTH / 20;
    protected static final int MESSAGE_OPTION_TEXT_SHADOW_COLOR = Color.rgb(30, 30, 30);
    protected static final int MESSAGE_OPTION_TEXT_BACKGROUND_COLOR = Color.WHITE;

    /**
     * Length of one turn in milliseconds. The time field is reset to it after each move, and the
     * timer bar is scaled against it.
     */
    private static final int TURN_TIME = 15000;

    private final String opponentName;
    protected final Board board;
    private final Context context;
    private final RectangleHomeButton homeButton;
    private final RetryButton retryButton;

    /**
     * Best move for the current human turn, filled in by the background search in doMyTurn(). It
     * is null while unknown and is cleared after each checked move.
     */
    private Point idealMove;
    protected Turn turn;
    /**
     * Time and previous score of each side's latest scoring. drawScore() slides the shown number
     * from the start value to the current score over 300 ms after that time; the zero start times
     * make the first frame show the full score.
     */
    protected long scoredBlueTime = 0;
    protected long scoredRedTime = 0;
    protected int scoredBlueStart = 0;
    protected int scoredRedStart = 0;
    protected int blueScore = 0;
    protected int redScore = 0;
    /**
     * Percentage of counted human moves that matched idealMove. It stays 100 until a move is
     * counted.
     */
    private int matchRating = 100;
    private int numOfIdealMoves = 0;
    private int numOfMoves = 0;
    /**
     * Set once getReward() has paid coins. It limits payment to one time and gates the retry and
     * home buttons in update().
     */
    private boolean rewardEarned = false;

    /**
     * Remaining milliseconds of the current turn. The tick thread lowers it, and it is reset to
     * TURN_TIME under this object's lock. It can go negative, which triggers an automatic move in
     * doMyTurn().
     */
    private int time = GameScreen.TURN_TIME;

    /**
     * Refreshed by the tick thread on each loop. Once that loop ends (board empty or game over)
     * and onBoardEmpty() resets it, MyTime.getTime() - lastTime is the elapsed time that drives
     * every end-of-game animation.
     */
    private long lastTime = MyTime.getTime();

    private boolean homeButtonPressed = false;
    private boolean retryButtonPressed = false;
    private boolean gameOver = false;
    private boolean clockTicking = false;
    private boolean showChatPanel = false;

    private final Random rand = new Random();

    /**
     * Stops a second ideal-move search from starting while one is running. turnCounter lets a
     * finished search see whether a move was made in the meantime.
     */
    private boolean calculatingIdealTurn = false;
    private int turnCounter = 0;

    protected boolean disconnected = false;

    /**
     * Tutorial captions for the GAME_BLINK_COLORS and GAME_TIME_LIMIT steps, drawn by draw() over
     * the board.
     */
    private final ColoredText[] tutorialTextBlinkColorBlue =
            {
                    new ColoredText(
                            new ColoredText[]{
                                    new ColoredText("you are"),
                                    new ColoredText("blue", GameColors.SHOP_3)
                            })
            };
    private final ColoredText[] tutorialTextBlinkColorRed =
            {
                    new ColoredText(
                            new ColoredText[]{
                                    new ColoredText("and your opponent is"),
                                    new ColoredText("red.", GameColors.PLAY_TOKEN_2)
                            })
            };
    private final ColoredText[] tutorialTextTimer =
            {
                    new ColoredText("You're doing great!"),
                    new ColoredText("Let's start the clock.")
            };

    /**
     * Toggle for the chat panel: a square 18% of the screen width on each side, placed just under
     * the top tenth of the screen.
     */
    private final GameButton chatBubbleButton = new ChatBubbleButton(new RectF
                                                                             (
                                                                                     ACTUAL_SCREEN_WIDTH * 3 / 100,
                                                                                     SCREEN_HEIGHT / 10,
                                                                                     ACTUAL_SCREEN_WIDTH * 21 / 100,
                                                                                     SCREEN_HEIGHT / 10 + ACTUAL_SCREEN_WIDTH * 18 / 100
                                                                             ));

    /**
     * Chat choices in two rows inside the chat panel. Bot replies elsewhere are picked by index (0
     * HEY, 1 LUCKY, 2 THANKS, 3 !?, 4 Good game, 5 Bye, 6 Haha!), so reordering this array changes
     * those replies.
     */
    private final MessageOptionButton[] messageOptionButtons = {

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 28 / 100,
                            SCREEN_HEIGHT * 13 / 100,
                            ACTUAL_SCREEN_WIDTH * 40 / 100,
                            SCREEN_HEIGHT * 17 / 100),
                    "HEY",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 43 / 100,
                            SCREEN_HEIGHT * 13 / 100,
                            ACTUAL_SCREEN_WIDTH * 59 / 100,
                            SCREEN_HEIGHT * 17 / 100),
                    "LUCKY",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 62 / 100,
                            SCREEN_HEIGHT * 13 / 100,
                            ACTUAL_SCREEN_WIDTH * 80 / 100,
                            SCREEN_HEIGHT * 17 / 100),
                    "THANKS",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 83 / 100,
                            SCREEN_HEIGHT * 13 / 100,
                            ACTUAL_SCREEN_WIDTH * 93 / 100,
                            SCREEN_HEIGHT * 17 / 100),
                    "!?",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 28 / 100,
                            SCREEN_HEIGHT * 19 / 100,
                            ACTUAL_SCREEN_WIDTH * 60 / 100,
                            SCREEN_HEIGHT * 23 / 100),
                    "Good game :)",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 63 / 100,
                            SCREEN_HEIGHT * 19 / 100,
                            ACTUAL_SCREEN_WIDTH * 75 / 100,
                            SCREEN_HEIGHT * 23 / 100),
                    "Bye",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),

            new MessageOptionButton(
                    new RectF(
                            ACTUAL_SCREEN_WIDTH * 78 / 100,
                            SCREEN_HEIGHT * 19 / 100,
                            ACTUAL_SCREEN_WIDTH * 93 / 100,
                            SCREEN_HEIGHT * 23 / 100),
                    "Haha!",
                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                    MESSAGE_OPTION_TEXT_BACKGROUND_COLOR,
                    MESSAGE_OPTION_TEXT_SIZE),
    };

    public boolean isHomeButtonPressed() {
        return homeButtonPressed;
    }

    public boolean isRetryButtonPressed() {
        return retryButtonPressed;
    }

    public int getMatchRating() {
        return matchRating;
    }

    /**
     * Ends the match without emptying the board. The tick thread then stops, update() shows the
     * end buttons, and drawGameOverResult() shows a win whatever the scores.
     */
    public void setGameOver(boolean value) {
        gameOver = value;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    private boolean isClockTicking() {
        return clockTicking;
    }

    /**
     * Builds the home and retry buttons on the same rectangle, since only one of them is drawn at
     * a time, and starts the tick thread. This constructor leaves turn null, so no turn is played
     * until turn is set.
     */
    public GameScreen(Board board, Context context, String oppName) {
        opponentName = oppName;
        this.board = board;
        this.context = context;

        homeButton =
                new RectangleHomeButton(new Rect((int)(ACTUAL_SCREEN_WIDTH * 0.35),
                                                 (int)(SCREEN_HEIGHT * 0.83),
                                                 (int)(ACTUAL_SCREEN_WIDTH * 0.65),
                                                 (int)(SCREEN_HEIGHT * 0.93)));
        retryButton =
                new RetryButton(new RectF((int)(ACTUAL_SCREEN_WIDTH * 0.35),
                                          (int)(SCREEN_HEIGHT * 0.83),
                                          (int)(ACTUAL_SCREEN_WIDTH * 0.65),
                                          (int)(SCREEN_HEIGHT * 0.93)));

        new Thread(tickRunnable).start();
    }

    /**
     * Creates a fresh board of the given size and mode and gives the first move to the human.
     */
    public GameScreen(int boardSize, Mode mode, Context context, String oppName) {
        this(new Board(new LightWeightBoard(mode, boardSize)), context, oppName);
        turn = Turn.ME;
    }

    /**
     * BOB is the opponent name shown on the score board and in the turn label.
     */
    public GameScreen(int boardSize, Mode mode, Context context) {
        this(boardSize, mode, context, "BOB");
    }

    /**
     * Restarts the elapsed-time base for the end animations. The victory sound plays only when
     * blue is strictly ahead; a draw or loss is silent here.
     */
    public void onBoardEmpty() {

        lastTime = MyTime.getTime();

        if (blueScore > redScore) {

            MyMediaPlayer.play("victory");

            AchievementScreen.instance().unlockVictoryAchievements();
        }
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public Board getBoard() {
        return board;
    }

    /**
     * Pays a third of the blue score scaled by the match rating, plus 100. For example, 600 points
     * at a rating of 75 gives 600 × 0.75 / 3 + 100 = 250. drawReward() calls this every frame, but
     * coins are added and the sound played only on the first call.
     */
    private int getReward() {

        int earned = (int)(blueScore * (matchRating / 100.0) / 3.0) + 100;

        if (!rewardEarned) {
            rewardEarned = true;
            Bank.addCoins(context, earned);
            MyMediaPlayer.play("collecting_coins");
        }

        return earned;
    }

    /**
     * Drawn back to front: the timer, the chat bubbles and button, then either the chat panel with
     * its options or the score board above the board, then the board, any tutorial overlay, and
     * last the end panel, so it covers the rest.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {

        // Vertical gap above the board inside the area below the top tenth. For example, a height
        // of 2000 and a board width of 1000 give (1800 − 1000) / 2 = 400.
        int boardMargin = (int)((SCREEN_HEIGHT * 0.9 - ADJUSTED_SCREEN_WIDTH) / 2.0);

        drawTime(canvas, paint);

        ChatMessageBubblesManager.INSTANCE.draw(canvas, paint);
        chatBubbleButton.draw(canvas, paint);

        if (showChatPanel) {

            drawChatPanel(canvas, paint, boardMargin);

            for (MessageOptionButton messageOptionButton : messageOptionButtons) {
                messageOptionButton.draw(canvas, paint);
            }

        } else {
            drawScore(canvas, paint, boardMargin);
        }

        board.draw(canvas, paint);

        // Only these two tutorial steps draw an overlay. It is painted over the board but under
        // the end panel.
        if (Tutorial.instance().getStep().equals(Tutorial.Step.GAME_BLINK_COLORS)) {
            TutorialDrawer.instance().drawBackgroundMinimized(canvas, paint);
            TutorialDrawer.instance().drawTextMinimized(canvas, paint, tutorialTextBlinkColorBlue);
            TutorialDrawer.instance().drawTextMinimized(canvas, paint, tutorialTextBlinkColorRed, 1, 3000);
        } else if (Tutorial.instance().getStep().equals(Tutorial.Step.GAME_TIME_LIMIT)) {
            TutorialDrawer.instance().drawBackgroundMinimized(canvas, paint);
            TutorialDrawer.instance().drawTextMinimized(canvas, paint, tutorialTextTimer);
        }

        drawGameOver(canvas, paint);

        super.draw(canvas, paint);
    }

    /**
     * After the base request, a lost connection marks this match disconnected and calls
     * ConnectionManager.packetArrived().
     */
    @Override
    public void makeHttpRequest(Context context) {
        super.makeHttpRequest(context);
        if (!ConnectionManager.INSTANCE.isConnected()) {
            setDisconnected(true);
            ConnectionManager.INSTANCE.packetArrived();
        }
    }

    /**
     * Dark rounded panel filling the band between the top tenth and the board, inset by a fiftieth
     * of the height at top and bottom. Alpha is set back to opaque afterwards because the paint is
     * shared.
     */
    private void drawChatPanel(Canvas canvas, Paint paint, int boardMargin) {

        RectF chatPanel =
                new RectF(
                        ACTUAL_SCREEN_WIDTH * 24 / 100,
                        (int)(SCREEN_HEIGHT * 0.1) + SCREEN_HEIGHT / 50,
                        ACTUAL_SCREEN_WIDTH * 97 / 100,
                        (int)(SCREEN_HEIGHT * 0.1) + boardMargin - SCREEN_HEIGHT / 50);

        paint.setColor(Color.rgb(30, 30, 30));
        paint.setAlpha(230);
        canvas.drawRoundRect(chatPanel, ACTUAL_SCREEN_WIDTH / 20, ACTUAL_SCREEN_WIDTH / 20, paint);
        paint.setAlpha(255);
    }

    /**
     * The end panel appears when the board empties or the game is flagged over. Timings count from
     * lastTime: the background grows over 0–690 ms, the result text starts at 690 ms, the rating
     * at 1000 ms, the reward at 1800 ms, and a button after 2300 ms. Retry replaces home while the
     * tutorial is unfinished and the player did not win, the same check update() uses.
     */
    private void drawGameOver(Canvas canvas, Paint paint) {

        if (board.isEmpty() || isGameOver()) {

            drawGameOverBackground(canvas, paint);

            // Text is centred for the panel, and the previous alignment is restored at the end.
            Paint.Align previousAlign = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.CENTER);

            drawGameOverResult(canvas, paint);

            drawGameOverRating(canvas, paint);
            drawReward(canvas, paint);

            if (MyTime.getTime() - lastTime > 2300) {

                if (!Tutorial.instance().getStep().equals(Tutorial.Step.DONE) && redScore >= blueScore) {

                    paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);

                    retryButton.draw(canvas, paint);
                }

                else {
                    homeButton.draw(canvas, paint);
                }
            }

            paint.setTextAlign(previousAlign);
        }
    }

    private void drawGameOverBackground(Canvas canvas, Paint paint) {

        // Alpha rises by one every 3 ms and stops at 240, reached at 720 ms.
        int color1 = Color.argb((int)Math.min(240, (MyTime.getTime() - lastTime) / 3), 38, 38, 38);
        int color2 = Color.argb((int)Math.min(240, (MyTime.getTime() - lastTime) / 3), 18, 18, 18);

        // The box grows outwards from 62% of the screen height; at 690 ms it spans from 27% to
        // 97%.
        RectF box = new RectF(
                ACTUAL_SCREEN_WIDTH / 20,
                (int)(SCREEN_HEIGHT * (0.62 - 0.35 * (Math.min(690, MyTime.getTime() - lastTime) / 690.0))),
                ACTUAL_SCREEN_WIDTH * 19 / 20,
                (int)(SCREEN_HEIGHT * (0.62 + 0.35 * (Math.min(690, MyTime.getTime() - lastTime) / 690.0))));

        // Vertical mirrored gradient, lighter at the edges and darker in the middle. The shader is
        // cleared after drawing so later shapes are not tinted.
        paint.setShader(new LinearGradient(
                box.left, box.top, box.left, box.bottom, new int[]{color1, color2, color1}, new float[]{0, 0.5f, 1}, MIRROR));
        canvas.drawRoundRect(box, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setShader(null);
    }

    private void drawGameOverResult(Canvas canvas, Paint paint) {

        if (MyTime.getTime() - lastTime > 690) {

            int color1;
            int color2;

            char[] text;

            // A game flagged over through setGameOver() always reads as a win, regardless of the
            // scores.
            if (blueScore > redScore || isGameOver()) {
                text = "YOU WIN!".toCharArray();
                color1 = GameColors.SHOP_4;
                color2 = GameColors.SHOP_3;
            }

            else if (blueScore == redScore) {
                text = "DRAW!".toCharArray();
                color1 = GameColors.ACHIEVEMENTS_4;
                color2 = GameColors.ACHIEVEMENTS_3;
            }

            else {
                text = "YOU LOSE!".toCharArray();
                color1 = GameColors.PLAY_TOKEN_4;
                color2 = GameColors.PLAY_TOKEN_3;
            }

            Rect boundsFirstChar = new Rect();
            paint.getTextBounds(text, 0, 1, boundsFirstChar);

            paint.setColor(Color.argb(255, 255, 255, 255));

            // Typewriter effect: one more character every 40 ms after 690 ms. All 8 characters of
            // YOU WIN! are shown by 970 ms.
            int charsShown = 0;

            for (int i = 0; i < text.length; i++) {
                if (MyTime.getTime() - lastTime > 690 + i * 40) {
                    charsShown += 1;
                }
            }

            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 8);

            drawTextWithBorder(canvas, paint,
                               ACTUAL_SCREEN_WIDTH / 2, (int)(SCREEN_HEIGHT * 0.35), String.valueOf(text).substring(0, charsShown), color1, color2, Color.WHITE);
        }
    }

    private void drawGameOverRating(Canvas canvas, Paint paint) {

        if (MyTime.getTime() - lastTime > 1000) {

            paint.setColor(Color.WHITE);

            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 17);
            canvas.drawText("YOUR MATCH RATING", ACTUAL_SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, paint);

            // The rating counts up from 0 over 800 ms. For example, a rating of 75 halfway through
            // shows 400 / 800 × 75 = 37.
            int shownRating = (int)(Math.min(800, MyTime.getTime() - lastTime - 1000) / 800.0 * matchRating);
            // One star per full 20%, plus one: a rating of 100 gives 6 stars and 45 gives 3. The
            // radius shrinks with the square root of the count, so the row's width grows only with
            // that square root.
            int numOfStars = shownRating / 20 + 1;
            int radius = (int)(ACTUAL_SCREEN_WIDTH / 10 / Math.sqrt(numOfStars));

            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 10);

            canvas.drawText(
                    shownRating + "%",
                    ACTUAL_SCREEN_WIDTH / 2,
                    (int)(SCREEN_HEIGHT * 0.58),
                    paint);

            int step = SCREEN_HEIGHT / 100;

            // Stars are spaced one radius apart and centred on the screen.
            for (int i = 0; i < numOfStars; i++) {

                // Lifts each star by one step for each position away from the centre, forming an
                // arc. With 3 stars and a step of 10 the offsets are −10, 0, −10. For an even
                // count the added half step levels the middle pair, so 4 stars give −10, 0, 0,
                // −10.
                int adj =
                        (int)(Math.abs((i + 1) - (numOfStars + 1) / 2.0) * (-step)) +
                                ((numOfStars % 2 == 0) ? step / 2 : 0);

                drawStar(canvas,
                        paint,
                        ACTUAL_SCREEN_WIDTH / 2 - (numOfStars - 1) * radius / 2 + i * radius,
                        (int)(SCREEN_HEIGHT * 0.417 + adj), radius, false);
            }
        }
    }

    private void drawReward(Canvas canvas, Paint paint) {

        if (MyTime.getTime() - lastTime > 1800) {

            drawCoin(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH * 0.35), (int)(SCREEN_HEIGHT * 0.73), ACTUAL_SCREEN_WIDTH / 24);

            // Called every frame once 1800 ms have passed; the coins are paid on the first of
            // these calls.
            int reward = getReward();

            paint.setColor(Color.YELLOW);

            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 17);
            canvas.drawText("REWARD", ACTUAL_SCREEN_WIDTH / 2, (int)(SCREEN_HEIGHT * 0.67), paint);

            paint.setTextSize(ACTUAL_SCREEN_WIDTH / 10);

            // The shown reward counts up to its full value over 500 ms.
            canvas.drawText(
                    "" + (int)(reward * (Math.min(500, MyTime.getTime() - lastTime - 1800) / 500.0)),
                    ACTUAL_SCREEN_WIDTH / 2,
                    (int)(SCREEN_HEIGHT * 0.75),
                    paint);
        }
    }

    /**
     * The opponent's name and red score sit on the right, at 62–97% of the board width. The
     * player's name and blue score sit on the left, at 24–59%. The name titles take the top 30% of
     * the band above the board.
     */
    private void drawScore(Canvas canvas, Paint paint, int boardMargin) {

        int left1 =
                (int)((ACTUAL_SCREEN_WIDTH - ADJUSTED_SCREEN_WIDTH) / 2 + ADJUSTED_SCREEN_WIDTH * 0.62);

        int top =
                (int)(SCREEN_HEIGHT * 0.1) + (int)(SCREEN_HEIGHT * 0.03);

        int bottom =
                (int)(SCREEN_HEIGHT * 0.1) + boardMargin;

        int right1 =
                (int)((ACTUAL_SCREEN_WIDTH - ADJUSTED_SCREEN_WIDTH) / 2 + ADJUSTED_SCREEN_WIDTH * 0.97);

        int left2 =
                (int)((ACTUAL_SCREEN_WIDTH - ADJUSTED_SCREEN_WIDTH) / 2 + ADJUSTED_SCREEN_WIDTH * 0.24);

        int right2 =
                (int)((ACTUAL_SCREEN_WIDTH - ADJUSTED_SCREEN_WIDTH) / 2 + ADJUSTED_SCREEN_WIDTH * 0.59);

        drawSubMenuTitle(canvas, paint,
                new RectF(left1, top, right1, top + (bottom - top) * 3 / 10),
                opponentName, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_2);

        drawSubMenuTitle(canvas, paint,
                new RectF(left2, top, right2, top + (bottom - top) * 3 / 10),
                Profile.instance().getName(), GameColors.SHOP_4, GameColors.SHOP_3);

        paint.setTextSize(ADJUSTED_SCREEN_WIDTH / 10);

        Paint.Align previousAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);

        // Each score slides to its new value over 300 ms after it changed. For example, going from
        // 40 to 100, a frame 150 ms in shows 70.
        double progress = Math.min(1, (MyTime.getTime() - scoredRedTime) / (double)300);

        String score1 = getLongScore((int)((redScore - scoredRedStart) * progress + scoredRedStart));

        progress = Math.min(1, (MyTime.getTime() - scoredBlueTime) / (double)300);

        String score2 = getLongScore((int)((blueScore - scoredBlueStart) * progress + scoredBlueStart));

        // The height measured from the red score string puts both scores on the same baseline.
        Rect bounds = new Rect();
        paint.getTextBounds(score1, 0, score1.length(), bounds);

        int centerX1 = (left1 + right1) / 2;
        int centerY = (top + bottom) / 2;

        drawTextWithBorder(canvas, paint,
                centerX1, centerY + bounds.height() * 2 / 3, score1, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_2, Color.WHITE);

        int centerX2 = (left2 + right2) / 2;

        drawTextWithBorder(canvas, paint,
                centerX2, centerY + bounds.height() * 2 / 3, score2, GameColors.SHOP_4, GameColors.SHOP_3, Color.WHITE);

        paint.setTextAlign(previousAlign);

        // Leaves the paint left-aligned for whatever draws next.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws the clock icon, an outlined track and a filled bar 67% of the screen width long,
     * scaled by the remaining share of TURN_TIME. For example, 7500 ms left fills half the bar,
     * and negative time gives an empty bar. Blue marks the human's turn. Any other turn value,
     * including null while an opponent move is pending, uses red and the opponent's name.
     */
    private void drawTime(Canvas canvas, Paint paint) {

        paint.setColor(Color.WHITE);

        // The stroke width is saved and restored because the paint is shared with other drawing.
        float originalWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(4);
        drawClock(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH * 0.15), (int)(SCREEN_HEIGHT * 0.92), (int)(ACTUAL_SCREEN_WIDTH * 0.07));

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect((int)(ACTUAL_SCREEN_WIDTH * 0.25),
                             (int)(SCREEN_HEIGHT * 0.93),
                             (int)(ACTUAL_SCREEN_WIDTH * 0.93),
                             (int)(SCREEN_HEIGHT * 0.96),
                             ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setStyle(Paint.Style.FILL);

        if (turn == Turn.ME) {
            paint.setShader(new LinearGradient(
                    0, (int)(SCREEN_HEIGHT * 0.92 - ACTUAL_SCREEN_WIDTH * 0.07), ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, new int[]{GameColors.SHOP_3, GameColors.SHOP_4, GameColors.SHOP_3}, new float[]{0, 0.5f, 1}, MIRROR));
        } else {
            paint.setShader(new LinearGradient(
                    0, (int)(SCREEN_HEIGHT * 0.92 - ACTUAL_SCREEN_WIDTH * 0.07), ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, new int[]{GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_2}, new float[]{0, 0.5f, 1}, MIRROR));
        }

        canvas.drawRoundRect((int)(ACTUAL_SCREEN_WIDTH * 0.255),
                             (int)(SCREEN_HEIGHT * 0.933),
                             (int)(ACTUAL_SCREEN_WIDTH * 0.255) + (int)(ACTUAL_SCREEN_WIDTH * 0.67) * Math.max(0, time) / GameScreen.TURN_TIME,
                             (int)(SCREEN_HEIGHT * 0.957),
                             ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
        paint.setShader(null);

        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 17);

        paint.setStrokeWidth(originalWidth);

        if (turn == Turn.ME)
        {
            drawTextWithBorder(canvas, paint,
                    (int)(ACTUAL_SCREEN_WIDTH * 0.27),
                    (int)(SCREEN_HEIGHT * 0.91),
                    Profile.instance().getName() + "'S TURN",
                    GameColors.SHOP_3, GameColors.SHOP_4, Color.WHITE);
        }

        else
            drawTextWithBorder(canvas, paint,
                    (int)(ACTUAL_SCREEN_WIDTH * 0.27),
                    (int)(SCREEN_HEIGHT * 0.91),
                    opponentName + "'S TURN",
                    GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, Color.WHITE);
    }

    /**
     * Left-pads with zeros to four digits: 57 becomes 0057. Numbers with four or more digits are
     * unchanged.
     */
    private String getLongScore(int score) {

        String padded = String.valueOf(score);
        int missingDigits = 4 - padded.length();

        for (int i = 0; i < missingDigits; i++) {
            padded = "0" + padded;
        }

        return padded;
    }

    /**
     * Applies a human move. It scores the move, turns the pieces blue, hands the turn to the
     * opponent with a fresh clock and stops the ticking sound. The score start and time are
     * recorded first for drawScore()'s slide. A move worth exactly 99 points unlocks the piece
     * achievements, and an emptied board triggers onBoardEmpty().
     */
    protected void selectHumanPiece(Point point) {

        board.update();

        scoredBlueTime = MyTime.getTime();
        scoredBlueStart = blueScore;
        blueScore += board.getPoints(point);

        AchievementScreen.instance().unlockScoreAchievements(blueScore);
        if (board.getPoints(point) == 99) {
            AchievementScreen.instance().unlockPieceAchievements();
        }

        board.turnPiecesBlue(point);

        turn = Turn.OPPONENT;

        // Locked because the tick thread subtracts from time under the same lock.
        synchronized (this) {
            time = TURN_TIME;
        }

        clockTicking = false;
        MyMediaPlayer.stop("clock_ticking");

        if (Tutorial.instance().getStep().equals(Tutorial.Step.GAME_BLINK_COLORS)) {
            board.setPiecesFlickeringDuration(Piece.DEFAULT_FLICKERING_DURATION);
        }

        // During the first three game tutorial steps, each human move advances the tutorial by one
        // step.
        if (Tutorial.instance().getStep().equals(Tutorial.Step.GAME_LEGAL_MOVES) ||

            Tutorial.instance().getStep().equals(Tutorial.Step.GAME_BLINK_COLORS) ||

            Tutorial.instance().getStep().equals(Tutorial.Step.GAME_TIME_LIMIT))

            Tutorial.instance().nextStep();

        if (board.numOfGamePiecesLeft() == 0) {
            onBoardEmpty();
        }
    }

    /**
     * Adds one to Wins, Losses or Draws by comparing the two scores alone; the gameOver flag plays
     * no part here. It also adds this match's rating to TotalMatchRating. Each counter is read
     * with a default of 0 and written back by its own apply().
     */
    public void updateProfileStats() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (blueScore > redScore) {

            sharedPreferences.edit().putInt(
                    "Wins",
                    sharedPreferences.getInt("Wins", 0) + 1).apply();
        }

        else if (blueScore < redScore) {

            sharedPreferences.edit().putInt(
                    "Losses",
                    sharedPreferences.getInt("Losses", 0) + 1).apply();
        }

        else {

            sharedPreferences.edit().putInt(
                    "Draws",
                    sharedPreferences.getInt("Draws", 0) + 1).apply();
        }

        sharedPreferences.edit().putInt("TotalMatchRating", sharedPreferences.getInt("TotalMatchRating", 0) + matchRating).apply();
    }

    /**
     * Chat input is handled first. Once the game is over, only the end buttons are checked and no
     * turn is played.
     */
    @Override
    public void update() {

        updateChat();

        if (board.isEmpty() || isGameOver()) {

            // Same condition as in drawGameOver(), so the button checked is the one on screen.
            if (!Tutorial.instance().getStep().equals(Tutorial.Step.DONE) && redScore >= blueScore) {

                if (retryButton.wasPressed()) {

                    // A press counts only after the reward was paid. The inherited darkening
                    // starts now, and a one-shot thread sets the pressed flag after
                    // DARKENING_TIME, so the flag turns true once the screen has darkened.
                    if (rewardEarned) {

                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                        Runnable task = () -> retryButtonPressed = true;
                        worker.schedule(task, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);
                        worker.shutdown();

                        setDarkeningRequestTime();
                    }

                    // The touch is consumed whether or not the press took effect.
                    TouchMonitor.setTouchUp(false);
                }
            }

            else if (homeButton.wasPressed()) {

                if (rewardEarned) {

                    ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                    Runnable task = () -> homeButtonPressed = true;
                    worker.schedule(task, (long) DARKENING_TIME, TimeUnit.MILLISECONDS);
                    worker.shutdown();

                    setDarkeningRequestTime();
                }

                TouchMonitor.setTouchUp(false);
            }

            return;
        }

        doTurn();
    }

    /**
     * A press on the chat button only toggles the panel and returns, so the same touch cannot also
     * hit an option. With the panel open, the first option found pressed closes the panel, shows
     * its text as the player's bubble and may send it.
     */
    private void updateChat() {

        if (chatBubbleButton.wasPressed()) {

            showChatPanel = !showChatPanel;
            TouchMonitor.setTouchUp(false);
            return;
        }

        if (showChatPanel) {

            for (MessageOptionButton msgOptionButton : messageOptionButtons) {

                if (msgOptionButton.wasPressed()) {

                    showChatPanel = false;

                    String text = msgOptionButton.getText();

                    // Against BOT_ONLINE, a HEY sent while pieces remain is echoed back on the
                    // right after 3 s, one time in three.
                    if (AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.BOT_ONLINE) &&

                        text.equals(messageOptionButtons[0].getText())
                        &&

                        !board.isEmpty() &&

                        rand.nextInt(3) == 0) {

                        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                        Runnable task = () -> {

                            ChatMessageBubblesManager.INSTANCE.addMessage(
                                    text,
                                    ACTUAL_SCREEN_WIDTH * 80 / 100,
                                    SCREEN_HEIGHT / 10,
                                    Color.WHITE,
                                    MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                                    MESSAGE_OPTION_TEXT_SIZE,
                                    -1);
                            MyMediaPlayer.play("blop");
                        };

                        worker.schedule(task, 3000, TimeUnit.MILLISECONDS);
                        worker.shutdown();
                    }

                    // The player's bubble sits at 44% of the width in the option's own colours.
                    // Opponent bubbles in this class use 80% of the width, white text and a last
                    // argument of −1.
                    ChatMessageBubblesManager.INSTANCE.addMessage(
                            text,
                            ACTUAL_SCREEN_WIDTH * 44 / 100,
                            SCREEN_HEIGHT / 10,
                            msgOptionButton.getColor2(),
                            msgOptionButton.getColor1(),
                            msgOptionButton.getTextSize(),
                            0);
                    MyMediaPlayer.play("blop");

                    // Only online matches send the message to the server. The send runs on its own
                    // thread; the try covers creating and submitting that task, and a failed
                    // request inside it ends in its Future, unsent.
                    if (AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.ONLINE)) {

                        try {

                            ExecutorService worker = Executors.newSingleThreadExecutor();

                            Runnable task = () -> {

                                RestTemplate template = RestTemplateFactory.getRestTemplate();

                                // Form parameters: the profile id and the chosen option's text.
                                MultiValueMap<String, Object> parameters = new LinkedMultiValueMap<>();

                                parameters.set("id", Profile.instance().getId(null));

                                parameters.set("message", msgOptionButton.getText());

                                template.postForObject(ServerSettings.url() + "/addMessage", parameters, Void.class);
                            };

                            worker.submit(task);
                            worker.shutdown();

                        } catch (Exception e) {
                            // can't send the message
                        }
                    }

                    TouchMonitor.setTouchUp(false);
                    return;
                }
            }
        }
    }

    /**
     * Moves made before the background search finished are not counted, so they neither raise nor
     * lower the rating. Under BOT_ONLINE, after 2 s, a matched move draws LUCKY one time in eight,
     * and a missed one draws THANKS or !? one time in ten each.
     */
    private void checkIfIdealMove(final Point move) {

        if (idealMove == null) {
            return;
        }

        numOfMoves += 1;

        if (move.equals(idealMove)) {

            numOfIdealMoves += 1;

            if (AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.BOT_ONLINE)) {

                final int rnd = rand.nextInt(8);

                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                Runnable task = () -> {

                    String text = null;

                    switch (rnd) {
                        case 0:
                            text = messageOptionButtons[1].getText();
                            break;
                        default:
                    }

                    if (text != null) {

                        ChatMessageBubblesManager.INSTANCE.addMessage(
                                text,
                                ACTUAL_SCREEN_WIDTH * 80 / 100,
                                SCREEN_HEIGHT / 10,
                                Color.WHITE,
                                MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                                MESSAGE_OPTION_TEXT_SIZE,
                                -1);
                        MyMediaPlayer.play("blop");
                    }
                };

                worker.schedule(task, 2000, TimeUnit.MILLISECONDS);
                worker.shutdown();
            }
        }

        else {

            if (AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.BOT_ONLINE)) {

                final int rnd = rand.nextInt(10);

                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                Runnable task = () -> {

                    String text = null;

                    switch (rnd) {
                        case 0:
                            text = messageOptionButtons[2].getText();
                            break;
                        case 1:
                            text = messageOptionButtons[3].getText();
                            break;
                    }

                    if (text != null) {

                        ChatMessageBubblesManager.INSTANCE.addMessage(
                                text,
                                ACTUAL_SCREEN_WIDTH * 80 / 100,
                                SCREEN_HEIGHT / 10,
                                Color.WHITE,
                                MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                                MESSAGE_OPTION_TEXT_SIZE,
                                -1);
                        MyMediaPlayer.play("blop");
                    }
                };

                worker.schedule(task, 2000, TimeUnit.MILLISECONDS);
                worker.shutdown();
            }
        }

        // The rating is ideal moves over counted moves, as a percentage: 3 of 4 gives 75.
        // numOfMoves is at least 1 here, so the division is defined.
        matchRating = (int)(100.0 * numOfIdealMoves / numOfMoves);

        // Clearing idealMove makes doMyTurn() start a new search for the next human turn.
        idealMove = null;
    }

    /**
     * A null selection plays nothing this frame, so the call repeats on later frames. ONLINE
     * applies the move at once. Other modes wait until the pieces' flickering has run, plus
     * 4000–8999 ms under BOT_ONLINE when the chosen move differs from the greedy one.
     */
    private void doOpponentTurn() {

        final Point point = getOpponentSlotSelection();

        if (point == null) {
            return;
        }

        if (AchievementScreen.instance().getCurrentDifficulty() == Difficulty.ONLINE) {

            updateAfterOpponentTurn(point);
        }

        else {

            // The flicker length is read from the top-left piece.
            long delay = board.getPieces()[0][0].getFlickeringDuration();

            if (AchievementScreen.instance().getCurrentDifficulty() == Difficulty.BOT_ONLINE &&

                !new IdealTurnAlgorithm().executeGreedy(board).equals(point)) {

                delay += (4000 + rand.nextInt(5000));
            }

            // Nulling turn makes doTurn() skip until the scheduled move sets Turn.ME, so only one
            // opponent move is scheduled at a time.
            turn = null;

            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

            Runnable task = () -> updateAfterOpponentTurn(point);

            // Time already spent this turn is subtracted from the delay. For example, a 6000 ms
            // delay with 2000 ms gone (time 13000) waits 4000 ms; the wait is never below zero.
            worker.schedule(task, Math.max(0, delay - (TURN_TIME - time)), TimeUnit.MILLISECONDS);
            worker.shutdown();
        }
    }

    /**
     * The opponent's move for offline play; null means no move yet. It is protected, so subclasses
     * can override it.
     */
    protected Point getOpponentSlotSelection() {
        return new IdealTurnAlgorithm().execute(board);
    }

    /**
     * Runs on the executor thread for delayed moves and on the calling thread for ONLINE. It
     * scores the move for red and turns its pieces red. It then consumes any pending touch, so
     * that touch is not taken as the human's move, and gives the turn back with a full clock.
     */
    private void updateAfterOpponentTurn(final Point point) {

        board.update();

        scoredRedTime = MyTime.getTime();
        scoredRedStart = redScore;

        // Under BOT_ONLINE, a move worth 90 points or more draws Haha! one time in five, 2 s
        // later.
        if (board.getPoints(point) >= 90 &&

            AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.BOT_ONLINE)) {

            final int rnd = rand.nextInt(5);

            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

            Runnable task = () -> {

                String text = null;

                switch (rnd) {
                    case 0:
                        text = messageOptionButtons[6].getText();
                        break;
                    default:
                }

                if (text != null) {

                    ChatMessageBubblesManager.INSTANCE.addMessage(
                            text,
                            ACTUAL_SCREEN_WIDTH * 80 / 100,
                            SCREEN_HEIGHT / 10,
                            Color.WHITE,
                            MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                            MESSAGE_OPTION_TEXT_SIZE,
                            -1);
                    MyMediaPlayer.play("blop");
                }
            };

            worker.schedule(task, 2000, TimeUnit.MILLISECONDS);
            worker.shutdown();
        }

        redScore += board.getPoints(point);
        board.turnPiecesRed(point);

        TouchMonitor.setTouchUp(false);

        turn = Turn.ME;
        synchronized (this) {
            time = TURN_TIME;
        }

        clockTicking = false;

        if (board.numOfGamePiecesLeft() == 0) {

            onBoardEmpty();

            // When the bot empties the board under BOT_ONLINE, Good game or Bye follows after 3 s,
            // each one time in four.
            if (AchievementScreen.instance().getCurrentDifficulty().equals(Difficulty.BOT_ONLINE)) {

                final int rnd = rand.nextInt(4);

                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

                Runnable task = () -> {

                    String text = null;

                    switch (rnd) {
                        case 0:
                            text = messageOptionButtons[4].getText();
                            break;
                        case 1:
                            text = messageOptionButtons[5].getText();
                            break;
                    }

                    if (text != null) {

                        ChatMessageBubblesManager.INSTANCE.addMessage(
                                text,
                                ACTUAL_SCREEN_WIDTH * 80 / 100,
                                SCREEN_HEIGHT / 10,
                                Color.WHITE,
                                MESSAGE_OPTION_TEXT_SHADOW_COLOR,
                                MESSAGE_OPTION_TEXT_SIZE,
                                -1);
                        MyMediaPlayer.play("blop");
                    }
                };

                worker.schedule(task, 3000, TimeUnit.MILLISECONDS);
                worker.shutdown();
            }
        }
    }

    /**
     * Starts one background four-step search for idealMove per human turn. When time has run out,
     * the greedy move is played for the player; otherwise a touch release on a legal slot is
     * played and consumed. A release outside a legal slot is not consumed here. Both paths raise
     * turnCounter before applying the move.
     */
    private void doMyTurn() {

        if (idealMove == null && !calculatingIdealTurn) {

            calculatingIdealTurn = true;

            ExecutorService executor = Executors.newSingleThreadExecutor();

            Runnable task = () -> {

                // Snapshot taken when the search starts. If a move was made before it finishes,
                // the counters differ and the result is dropped.
                int copyOfTurnCounter = turnCounter;

                Point ideal = new IdealTurnAlgorithm().executeNumOfSteps(board, 4);

                if (copyOfTurnCounter == turnCounter) {
                    idealMove = ideal;
                }

                calculatingIdealTurn = false;
            };

            executor.execute(task);

            executor.shutdown();
        }

        // time goes below zero only after the tick thread has counted down a whole turn, which
        // happens only in the final tutorial step or after the tutorial.
        if (time < 0) {

            Point move = new IdealTurnAlgorithm().executeGreedy(board);

            if (move != null) {

                turnCounter += 1;
                selectHumanPiece(move);
                checkIfIdealMove(move);
            }
        }

        else if (TouchMonitor.touchUp()) {

            Point move = touchPiece();

            if (board.legalSlot(move)) {

                TouchMonitor.setTouchUp(false);

                turnCounter += 1;
                selectHumanPiece(move);
                checkIfIdealMove(move);
            }
        }
    }

    /**
     * On the human's turn, the ticking sound starts once less than 5.5 s remain. clockTicking is
     * reset after each move, so the sound can start again next turn.
     */
    private void doTurn() {

        if (turn == null) {
            return;
        }

        if (turn == Turn.ME) {

            doMyTurn();

            if (time < 5500 && !isClockTicking()) {
                MyMediaPlayer.play("clock_ticking");
                clockTicking = true;
            }
        }

        else {
            doOpponentTurn();
        }
    }

    /**
     * Loops about every 16 ms until the board empties or the game is flagged over. The clock runs
     * only in the GAME_FINAL tutorial step or once the tutorial is DONE, so earlier steps have no
     * time limit. Real elapsed time is subtracted rather than a fixed 16, so the clock stays right
     * when a sleep runs long.
     */
    private void tickWhile(final Turn currTurn) {
        while (!board.isEmpty() && !isGameOver()) {
            try {
                Thread.sleep(16);
                if (Tutorial.instance().getStep().equals(Tutorial.Step.DONE) || Tutorial.instance().getStep().equals(Tutorial.Step.GAME_FINAL)) {
                    synchronized (this) {
                        time -= MyTime.getTime() - lastTime;
                    }
                }
                lastTime = MyTime.getTime();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the last touch-up point to a board cell, using the same top margin as draw(). Cells are
     * square, with side board width / board size: for a width of 1000 and size 5 the side is 200,
     * and a touch 450 px right of the board's left edge falls in column 2. Returns a Point with x
     * as the column and y as the row, or null outside the grid.
     */
    private Point touchPiece() {

        int startY = (int)((SCREEN_HEIGHT * 0.9 - ADJUSTED_SCREEN_WIDTH) / 2.0 + SCREEN_HEIGHT * 0.1);
        int startX = (ACTUAL_SCREEN_WIDTH - ADJUSTED_SCREEN_WIDTH) / 2;

        for (int col = 0; col < board.getBoardSize(); col++) {

            for (int row = 0; row < board.getBoardSize(); row++) {

                int side = ADJUSTED_SCREEN_WIDTH / board.getBoardSize();

                Rect touchArea =
                        new Rect(col * side + startX,
                                 row * side + startY,
                                 (col + 1) * side + startX,
                                 (row + 1) * side + startY);

                if (touchArea.contains(TouchMonitor.getUpCoordinates().x,
                                       TouchMonitor.getUpCoordinates().y)) {

                    return new Point(col, row);
                }
            }
        }

        return null;
    }

    /**
     * An instance field, so it is set before the constructor body starts the thread that runs it.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickWhile(turn);
        }
    };
}
