/*
 * Runs the matchmaking wait screen: while no opponent is known it draws two circles orbiting the
 * screen centre under a searching message, and once an opponent or bot name is set and
 * DARKENING_TIME has passed since gameFoundTime it draws that name and a countdown.
 * makeHttpRequest drives the state: it logs in while the status is LOGIN_IS_REQUIRED and posts to
 * /searchGame until the server answers FOUND. After FOUND it fetches the opponent once and then
 * requests the online board on later calls. If no game is found within DELAY_BOT_MATCH
 * milliseconds, it starts a bot game on a background thread and picks a random fake nickname. The
 * request and draw paths share opponent, botName and gameFoundTime, and any request exception
 * resets the search to the login-required state.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;

import il.co.mibelix.FakeNicknames;
import il.co.mibelix.GameSearchingStatus;
import il.co.mibelix.MatchSettings;
import il.co.mibelix.User;

import java.util.Random;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_2;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_3;
import static il.co.mibelix.GameSearchingStatus.FOUND;
import static il.co.mibelix.GameSearchingStatus.LOGIN_IS_REQUIRED;

public class WaitingScreen extends Screen {

    /**
     * Countdown length; drawAfterGameFound caps elapsed time at this many seconds, so the shown
     * digit runs from 5 down to 0 and then stays at 0.
     */
    public static final int DELAY_MATCH_BY_SECONDS = 5;
    /**
     * Fixed at construction; isMatchingToBot measures the bot fallback from this moment.
     */
    private final long searchStartedTime;
    /**
     * The countdown digit changes once per interval, and the digit's text size grows from 0.3 to
     * 1.0 of its maximum within each interval.
     */
    private static final long MILLISECONDS_TO_START_MATCH_POP_INTERVAL = 1000;
    private final MatchSettings matchSettings;


    /**
     * When true, makeHttpRequest skips all network work on every later call.
     */
    public void setSearchStopped(boolean searchStopped) {
        this.searchStopped = searchStopped;
    }

    private boolean searchStopped;
    /**
     * Starts as LOGIN_IS_REQUIRED and is reset to it whenever a request throws.
     */
    private GameSearchingStatus gameSearchingStatus;

    private User opponent;
    private String botName;

    /**
     * Stamped when the real opponent is fetched or the bot match begins; until then it keeps the
     * default 0.
     */
    private long gameFoundTime;
    /**
     * Once set, makeHttpRequest stops issuing any request; nothing shown here clears it.
     */
    private boolean initializaingBotMatch = false;
    private boolean inProgressingOfMovingToGame = false;
    public void setInProgressingOfMovingToGame(boolean inProgressingOfMovingToGame){
        this.inProgressingOfMovingToGame = inProgressingOfMovingToGame;
    }
    public boolean isInProgressingOfMovingToGame(){
        return inProgressingOfMovingToGame;
    }

    public boolean isMatchDelayOver() {
        return MyTime.getTime()>= gameFoundTime;
    }

    public User getOpponent() {
        return opponent;
    }

    public String getBotName() {
        return botName;
    }

    public MatchSettings getMatchSettings() {
        return matchSettings;
    }

    /**
     * Bot fallback delay in milliseconds, e.g. a search started at 10000 switches to a bot only
     * once the time is past 18000 (strict comparison).
     */
    public static final long DELAY_BOT_MATCH = 8000;

    public boolean isMatchingToBot(){
        return MyTime.getTime()>searchStartedTime+DELAY_BOT_MATCH;
    }

    /**
     * True for either a real opponent or a chosen bot name.
     */
    public boolean isOpponentAvailable(){
        return opponent != null ||botName != null;
    }
    public WaitingScreen(MatchSettings matchSettings) {
        this.searchStartedTime = MyTime.getTime();
        this.matchSettings = matchSettings;
        gameSearchingStatus = LOGIN_IS_REQUIRED;
    }

    /**
     * (t % 3600) / 10 maps each 3600 ms to 0..360 degrees, so the outlined circle orbits once per
     * 3.6 s and the filled one once per 7.2 s, both at half the screen width from centre; their
     * size factor (|1800 - t % 3600| + 1800) / 3600 swings between 0.5 at t % 3600 = 1800 and 1.0
     * at 0.
     */
    private void drawBeforeGameFound(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        int radius = ACTUAL_SCREEN_WIDTH/2;
        paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH/15);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(ACTUAL_SCREEN_WIDTH /2 + (float) (Math.cos(Math.toRadians((MyTime.getTime()% 3600.0) /10))*radius),
                SCREEN_HEIGHT /2 + (float) (Math.sin(Math.toRadians((MyTime.getTime()% 3600.0) /10))*radius), (float) (ACTUAL_SCREEN_WIDTH/200 * ((Math.abs(1800 - (MyTime.getTime()% 3600))+1800) / 3600.0)),paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(ACTUAL_SCREEN_WIDTH /2 + (float) (Math.cos(Math.toRadians((MyTime.getTime()% 7200.0) /20))*radius),
                SCREEN_HEIGHT /2 + (float) (Math.sin(Math.toRadians((MyTime.getTime()% 7200.0) /20))*radius), (float) (ACTUAL_SCREEN_WIDTH/40 * ((1800 + Math.abs(1800 - (MyTime.getTime()% 3600))) / 3600.0)),paint);

        paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH/100);
        paint.setTextSize(ACTUAL_SCREEN_WIDTH/15);

        // The caller's alignment is saved and restored after drawing, so later text drawn with the
        // shared Paint keeps its old alignment.
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);


        Gallery.drawTextWithBorder(canvas, paint, ACTUAL_SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, "SEARCHING FOR AN EPIC OPPONENT", PLAY_TOKEN_3, PLAY_TOKEN_2, Color.WHITE);

        paint.setTextAlign(align);

    }

    /**
     * Places the name at a quarter of the height, the second line below it by the name's height
     * plus 1/30 of the screen height, the fixed notice at 80% height, and the countdown midway
     * between those two lines.
     */
    private void drawAfterGameFound(Canvas canvas, Paint paint, String opponentName) {
        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 10);

        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);

        Gallery.drawTextWithBorder(canvas, paint, ACTUAL_SCREEN_WIDTH / 2, SCREEN_HEIGHT / 4, opponentName, PLAY_TOKEN_3, PLAY_TOKEN_2, Color.WHITE);

        Rect boundRect = new Rect();
        paint.getTextBounds(opponentName, 0, opponentName.length(), boundRect);

        paint.setTextSize(ACTUAL_SCREEN_WIDTH / 20);

        String secondLine = "has emerged from the shadows";

        Rect secondBoundRect = new Rect();
        paint.getTextBounds(secondLine, 0, secondLine.length(), secondBoundRect);

        paint.setColor(Color.WHITE);
        int secondLineY = SCREEN_HEIGHT / 4 + boundRect.height() + SCREEN_HEIGHT / 30;
        canvas.drawText(secondLine, ACTUAL_SCREEN_WIDTH / 2, secondLineY, paint);

        String countdownTxt = "the game is about to start";

        int countdownTxtY = 8 * SCREEN_HEIGHT / 10;
        canvas.drawText(countdownTxt, ACTUAL_SCREEN_WIDTH / 2, countdownTxtY, paint);

        Rect countdownRect = new Rect();


        // Example: 2500 ms after gameFoundTime, delay % 1000 is 500, so the size is (0.3 + 0.35)
        // of half the screen height and the digit is 5 - 2 = "3".
        long delay = Math.min(DELAY_MATCH_BY_SECONDS * 1000, MyTime.getTime() - gameFoundTime);
        paint.setTextSize((0.3F + 0.7F*(delay% MILLISECONDS_TO_START_MATCH_POP_INTERVAL)/ MILLISECONDS_TO_START_MATCH_POP_INTERVAL) * SCREEN_HEIGHT / 2.0F);

        String countdown = DELAY_MATCH_BY_SECONDS - (delay / MILLISECONDS_TO_START_MATCH_POP_INTERVAL)+"";

        paint.getTextBounds(countdown, 0, countdown.length(), countdownRect);

        // The vertical position centres the digit's bounds between the second line and the notice,
        // using the measured text heights.
        canvas.drawText(countdown,ACTUAL_SCREEN_WIDTH/2,
                (countdownTxtY+secondLineY)/2 - secondBoundRect.height()/2 + countdownRect.height()/2,
                paint);

        paint.setTextAlign(align);
    }

    /**
     * Uses the real opponent's name, so it must only run when opponent is non-null; draw checks
     * this.
     */
    private void drawAfterGameFound(Canvas canvas, Paint paint){
        drawAfterGameFound(canvas, paint, opponent.getName());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // Until DARKENING_TIME has elapsed since gameFoundTime, the searching animation keeps
        // showing even after a match is known; a bot name is only used when there is no real
        // opponent.
        if ((botName !=null || opponent != null) && MyTime.getTime() - gameFoundTime >=DARKENING_TIME) {
            if(opponent == null) {
                drawAfterGameFound(canvas, paint, botName);
            }else{
                drawAfterGameFound(canvas, paint);
            }
        } else {
            drawBeforeGameFound(canvas, paint);
        }

        super.draw(canvas,paint);
    }

    @Override
    public void update() {

    }

    @Override
    public void makeHttpRequest(Context context) {

        // Both guards stop polling: an explicit stop, or a bot match already started.
        if(!searchStopped && !initializaingBotMatch) {

            RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();

            try {

                // Login does not change the status here, so the same call continues straight to
                // the search post below.
                if(gameSearchingStatus.equals(LOGIN_IS_REQUIRED)){
                    Profile.instance().login(context);
                }


                // On the first FOUND call the opponent is fetched and the found time stamped; each
                // later call requests the online board instead.
                if(gameSearchingStatus.equals(FOUND)){

                    if(opponent == null){
                        opponent = restTemplate.getForObject(ServerSettings.url() + "/"+Profile.instance().getId(context)+"/getOpponent",User.class);
                        gameFoundTime = MyTime.getTime();
                        inProgressingOfMovingToGame = true;
                        setDarkeningRequestTime();
                    }else{
                        OnlineGameScreen.requestOnlineBoard();
                    }

                    super.makeHttpRequest(context);
                }else {

                    // The search post sends the profile id and the match settings, and its answer
                    // becomes the new status.
                    MultiValueMap<String, Object> values = new LinkedMultiValueMap<>();
                    values.set("id", Profile.instance().getId(context));
                    values.set("matchSettings", matchSettings);

                    gameSearchingStatus = restTemplate.postForObject(ServerSettings.url() + "/searchGame", values, GameSearchingStatus.class);

                    // The bot fallback applies only when this poll still isn't FOUND and the bot
                    // delay has passed since construction.
                    if(!gameSearchingStatus.equals(FOUND) && isMatchingToBot()){
                        Profile.instance().login(context);

                        // The bot join runs off the polling thread, and its failures are
                        // swallowed, so a failed join does not reset the search.
                        new Thread(() -> {
                            try {
                                restTemplate.postForObject(ServerSettings.url() + "/joinBotOnlineGame", Profile.instance().getId(context), Void.class);
                            }catch(Exception e){}
                        }).start();

                        inProgressingOfMovingToGame = true;
                        gameFoundTime = MyTime.getTime();
                        setDarkeningRequestTime();
                        // Setting this makes the guard above skip all later polls, so the bot
                        // setup happens once.
                        initializaingBotMatch = true;
                        // nextInt(length) gives an index in [0, length), so any entry of NAMES can
                        // be chosen.
                        botName = FakeNicknames.NAMES[new Random().nextInt(FakeNicknames.NAMES.length)];
                    }
                }

            } catch (Exception e) {
                // Any failure returns to the login step, drops the fetched opponent and removes
                // the online board, so the next poll restarts the search.
                gameSearchingStatus = LOGIN_IS_REQUIRED;
                opponent = null;
                OnlineGameScreen.removeOnlineBoard();
                inProgressingOfMovingToGame = false;
            }
        }
    }
}
