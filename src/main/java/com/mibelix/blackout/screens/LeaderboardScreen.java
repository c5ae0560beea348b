/*
 * Shows a scrollable leaderboard of users fetched from the server, ranked by a composite rating,
 * with a search field and a legend panel that explains the four stat icons. makeHttpRequest loads
 * and sorts the list once, and records each user's rank and the logged-in player. draw paints the
 * visible rows, covers them with header and panel bands, and pins the player's own row near the
 * bottom. update sets the scroll range and handles the close and search buttons. players keeps the
 * full sorted list, and drawnPlayers is the shown subset; rows read their rank from ranks, so a
 * filtered row still shows its place in the full list.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.ViewManager;
import com.mibelix.blackout.buttons.CloseButton;
import com.mibelix.blackout.buttons.GameButton;
import com.mibelix.blackout.buttons.RectangleSearchButton;
import com.fasterxml.jackson.databind.ObjectMapper;

import il.co.mibelix.User;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import static com.mibelix.blackout.ApplicationSettings.ACTUAL_SCREEN_WIDTH;
import static com.mibelix.blackout.ApplicationSettings.SCREEN_HEIGHT;
import static com.mibelix.blackout.GameColors.MENU_1;
import static com.mibelix.blackout.GameColors.MENU_2;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_1;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_2;
import static com.mibelix.blackout.GameColors.PLAY_TOKEN_3;
import static com.mibelix.blackout.GameColors.SHOP_2;
import static com.mibelix.blackout.GameColors.SHOP_3;
import static com.mibelix.blackout.GameColors.SHOP_4;

public class LeaderboardScreen extends ScrollableScreen {

    /**
     * Full list sorted best-first by getRating; null until a fetch succeeds, and reset to null
     * when one fails.
     */
    private LinkedList<User> players;
    /**
     * Rows actually drawn and counted for scrolling. It is always replaced by a new list, never
     * edited in place, by the fetch, the typing filter or the search button.
     */
    private LinkedList<User> drawnPlayers;
    /**
     * The logged-in user's entry from the fetched list, used to highlight and pin their row.
     */
    private User me;
    private final GameButton searchButton = new RectangleSearchButton(new Rect(ACTUAL_SCREEN_WIDTH*7/10, SCREEN_HEIGHT/9, ACTUAL_SCREEN_WIDTH*19/20, (int)(SCREEN_HEIGHT*0.2)));
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Typing filters by case-insensitive substring, and empty text restores the full list.
            // Nothing happens before players has loaded.
            // One filter at a time, each into its own list, shown only once it is complete.
            new Thread(() -> {
                synchronized (this) {
                if (players != null)
                if (s.length() == 0)
                    drawnPlayers = new LinkedList<>(players);
                else{
                    LinkedList<User> found = new LinkedList<>();
                    for(User u : players)
                        if (u.getName().toLowerCase().contains(s.toString().toLowerCase()))
                            found.add(u);
                    drawnPlayers = found;
                }
                }
            }).start();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Sorts by descending rating. Equal ratings compare as 0, and Collections.sort is stable, so
     * tied users keep the server's order and still get consecutive, distinct ranks.
     */
    private Comparator<User> userComparator = new Comparator<User>() {
        @Override
        public int compare(User u1, User u2) {
            if (getRating(u1) > getRating(u2))
                return -1;
            else if (getRating(u2) > getRating(u1))
                return 1;
            else return 0;
        }
    };
    private final GameButton closeButton;
    private final Context context;
    /**
     * User id to 1-based position in the sorted full list, filled during the fetch.
     */
    private final Map<Long, Integer> ranks;
    /**
     * Hides the legend panel. It is only ever set to true here, by the close button.
     */
    private boolean keysClosed;

    public LeaderboardScreen(Context context) {
        this.context = context;
        // Placed in the top-right corner of the legend panel, which starts at 0.67 of the screen
        // height.
        closeButton = new CloseButton(new Rect((int)(ACTUAL_SCREEN_WIDTH*0.83),(int)(SCREEN_HEIGHT*0.67+ACTUAL_SCREEN_WIDTH*0.03), (int)(ACTUAL_SCREEN_WIDTH*0.93), (int)(SCREEN_HEIGHT*0.67+ACTUAL_SCREEN_WIDTH*0.13)));
        ((EditText)ViewManager.instance().getLeaderboardScreenView()).removeTextChangedListener(textWatcher);
        ((EditText)ViewManager.instance().getLeaderboardScreenView()).addTextChangedListener(textWatcher);
        ranks = new HashMap<>();
    }

    /**
     * Returns the same watcher instance that the constructor registers on the leaderboard text
     * field.
     */
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    /**
     * Sums four fractions: modes unlocked over all unlockables, achievements over all
     * achievements, wins over rounds played, and average match rating over 100. Example: 3 of 6
     * modes (0.5), 4 of 10 achievements (0.4), 6 wins, 3 losses and 1 draw (0.6), and rating 80
     * (0.8) give 2.3.
     */
    private double getRating(User u){
        double modesUnlocked = (double)u.getRecords().getStatistics().getNumOfGameModesUnlocked()/(double)UnlocksScreen.instance().unlockables().size();
        double achievements  = (double)u.getRecords().getStatistics().getNumOfAchievementsUnlocked()/(double)AchievementScreen.instance().getAchievements().size();
        int totalRounds      = u.getRecords().getStatistics().getWins()+u.getRecords().getStatistics().getLosses()+u.getRecords().getStatistics().getDraws();
        // With no rounds played the win rate is 0, which avoids dividing by zero.
        double winRate       = (totalRounds==0?0:(u.getRecords().getStatistics().getWins()*100.0/totalRounds))/100;
        double averageRating = ((double)u.getRecords().getStatistics().getAverageMatchRating())/100;
        return modesUnlocked+achievements+winRate+averageRating;
    }


    @Override
    public void makeHttpRequest(Context context) {
        // Fetches before the superclass request runs.
        getLeaderboards(context);
        super.makeHttpRequest(context);
    }

    private void getLeaderboards(Context context) {
        // Fetches only once; a loaded list is reused until a failure resets players to null.
        if (players==null)
            try {
                Profile.instance().login(context);

                // The body is read as a raw LinkedList, and each element is then turned into a
                // User with Jackson's convertValue.
                LinkedList users = RestTemplateFactory.getRestTemplate().getForObject(ServerSettings.url() + "/users", LinkedList.class);
                players   = new LinkedList<>();
                User loggedInUser = null;
                ObjectMapper mapper = new ObjectMapper();
                for(Object o : users)
                    players.add(mapper.convertValue(o, User.class));
                Collections.sort(players, userComparator);
                int rank  = 1;

                for (User u : players) {
                    // Ranks follow the sorted order, so the best-rated user gets 1.
                    ranks.put(u.getId(), rank++);
                    if (u.getId().equals(Profile.instance().getId(context)))
                        loggedInUser  = u;
                }
                // me stays null when the logged-in id is not among the returned users; no row is
                // then pinned or marked as the player's own.
                me        = loggedInUser;
                // Assigned last, so the loading text stays up until the whole fetch, sort and
                // ranking have succeeded.
                drawnPlayers = new LinkedList<>(players);
            } catch (Exception e) {
                // Fetched again on the next request.
                players = null;
            }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setTextSize(SCREEN_HEIGHT/22);
        drawPlayers(canvas, paint);
        // Drawn after the rows, so these bands cover rows that are scrolled under the header (top
        // 0.22 of the height) or under the open legend panel (from 0.67 down).
        paint.setShader(new LinearGradient(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, MENU_1, MENU_2, Shader.TileMode.MIRROR));
        canvas.drawRect(0,0, ACTUAL_SCREEN_WIDTH, (int)(SCREEN_HEIGHT*0.22), paint);
        if (!keysClosed)
            canvas.drawRect(0, (int)(SCREEN_HEIGHT*0.67), ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, paint);
        paint.setShader(null);
        Bank.draw(canvas, paint);
        drawSearchButtonToolbar(canvas, paint);
        drawKeys(canvas, paint);
        super.draw(canvas, paint);
    }

    private void drawPlayers(Canvas canvas, Paint paint) {
        if (drawnPlayers!=null) {
            paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH / 200);
            // Rows start just below the header, shifted by the inherited scroll offset top. Each
            // row takes 0.15 of the height, and its box is 0.12 of the height.
            int top = this.top+(int)(SCREEN_HEIGHT*0.23);
            for (User player: drawnPlayers){
                // Skips rows wholly off screen. With height 1000 and top at -300, the first row
                // starts at -70 and still shows, because -70+150 is above 0.
                if (top < SCREEN_HEIGHT && top+(int)(SCREEN_HEIGHT*0.15) > 0)
                    drawPlayer(canvas, paint, top, player);
                top += (int)(SCREEN_HEIGHT*0.15);
            }
            if (drawnPlayers.size() == 0) {
                paint.setColor(Color.WHITE);
                Paint.Align align = paint.getTextAlign();
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("NO RESULTS", ACTUAL_SCREEN_WIDTH/2, SCREEN_HEIGHT/2, paint);
                paint.setTextAlign(align);
            }
            // Covers the list from 0.82 of the height down, so the pinned row at 0.85 is drawn
            // over an empty band.
            paint.setShader(new LinearGradient(0, 0, ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, MENU_1, MENU_2, Shader.TileMode.MIRROR));
            canvas.drawRect(0, (int) (SCREEN_HEIGHT * 0.82), ACTUAL_SCREEN_WIDTH, SCREEN_HEIGHT, paint);
            paint.setShader(null);
            if (me != null)
                drawPlayer(canvas, paint, (int) (SCREEN_HEIGHT * 0.85), me);
        } else {
            paint.setColor(Color.WHITE);
            Paint.Align align = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.CENTER);
            // Blinks a third dot, shown while MyTime.getTime() mod 1000 is below 500.
            canvas.drawText(MyTime.getTime()%1000<500?"LOADING.."+".":"LOADING..", ACTUAL_SCREEN_WIDTH/2, SCREEN_HEIGHT/2, paint);
            paint.setTextAlign(align);
        }
    }

    private void drawPlayer(Canvas canvas, Paint paint, int top, User player) {
        // Order matters: drawRankArea leaves the paint white and filled, and drawNameArea fills
        // its box with that colour before choosing the text colour.
        drawRankArea(canvas, paint, top, player);
        drawNameArea(canvas, paint, top, player);
        drawStats(canvas, paint, top, player);
        // Outlines the whole row, then restores FILL, because later drawing expects it.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF((int)(ACTUAL_SCREEN_WIDTH*0.05), top, (int)(ACTUAL_SCREEN_WIDTH*0.95), top+(int)(SCREEN_HEIGHT*0.12)), ACTUAL_SCREEN_WIDTH/30, ACTUAL_SCREEN_WIDTH/30, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawStats(Canvas canvas, Paint paint, int top, User user) {
        Gallery.drawLock(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH*0.10), top + (int)(SCREEN_HEIGHT*0.07), 0.09f, Color.WHITE, 1);
        Gallery.drawTrophy(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH*0.29), top + (int)(SCREEN_HEIGHT*0.0715), 0.38f);
        Gallery.drawCrown(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH*0.54), top + (int)(SCREEN_HEIGHT*0.09), (int)(ACTUAL_SCREEN_WIDTH*0.033));
        Gallery.drawStar(canvas, paint, (int)(ACTUAL_SCREEN_WIDTH*0.773), top + (int)(SCREEN_HEIGHT*0.089), (int)(ACTUAL_SCREEN_WIDTH*0.038), false);

        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        // Numbers are centred in the gaps beside the lock, trophy, crown and star icons.
        canvas.drawText("" + user.getRecords().getStatistics().getNumOfGameModesUnlocked(), (int) (ACTUAL_SCREEN_WIDTH * 0.2), top + (int) (SCREEN_HEIGHT * 0.105), paint);
        canvas.drawText("" + user.getRecords().getStatistics().getNumOfAchievementsUnlocked(), (int) (ACTUAL_SCREEN_WIDTH * 0.42), top + (int) (SCREEN_HEIGHT * 0.105), paint);
        int totalRounds      = user.getRecords().getStatistics().getWins()+user.getRecords().getStatistics().getLosses()+user.getRecords().getStatistics().getDraws();
        // Integer win percentage, truncated: 2 wins of 3 rounds shows 66, and no rounds shows 0.
        canvas.drawText("" + (totalRounds==0?0:(100*user.getRecords().getStatistics().getWins()/totalRounds)), (int) (ACTUAL_SCREEN_WIDTH * 0.64), top + (int) (SCREEN_HEIGHT * 0.105), paint);
        canvas.drawText("" + user.getRecords().getStatistics().getAverageMatchRating(), (int) (ACTUAL_SCREEN_WIDTH * 0.86), top + (int) (SCREEN_HEIGHT * 0.105), paint);
        paint.setTextAlign(align);
        // Restores the outline width used by drawPlayer for the row border.
        paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH / 200);
    }

    private void drawNameArea(Canvas canvas, Paint paint, int top, User player) {
        // Box spans 0.35 to 0.93 of the width, beside the rank box, at the same height.
        RectF nameArea = new RectF((int)(ACTUAL_SCREEN_WIDTH*0.35), top + (int)(ACTUAL_SCREEN_WIDTH*0.02), (int)(ACTUAL_SCREEN_WIDTH*0.93), top + (int)(ACTUAL_SCREEN_WIDTH*0.02) + (int)(SCREEN_HEIGHT*0.04));
        canvas.drawRoundRect(nameArea, ACTUAL_SCREEN_WIDTH/30, ACTUAL_SCREEN_WIDTH/30, paint);
        // The player's own name gets a different text colour from everyone else's.
        if (me != null && player.getId().equals(me.getId()))
            paint.setColor(SHOP_3);
        else
            paint.setColor(PLAY_TOKEN_2);
        Rect bounds = new Rect();
        paint.getTextBounds(player.getName(),0, player.getName().length(), bounds);
        Paint.Align align =paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits half the text height below the box centre, so the glyphs appear
        // vertically centred.
        canvas.drawText(player.getName(), nameArea.centerX(), nameArea.centerY()+bounds.height()/2, paint);
        paint.setTextAlign(align);
    }

    private void drawRankArea(Canvas canvas, Paint paint, int top, User player) {
        RectF rankArea = new RectF((int)(ACTUAL_SCREEN_WIDTH*0.07), top + (int)(ACTUAL_SCREEN_WIDTH*0.02), (int)(ACTUAL_SCREEN_WIDTH*0.33), top + (int)(ACTUAL_SCREEN_WIDTH*0.02) + (int)(SCREEN_HEIGHT*0.04));
        if (me != null && player.getId().equals(me.getId())){
            // A vertical three-stop gradient, light in the middle, with a different colour set for
            // the player's own row.
            paint.setShader(new LinearGradient(rankArea.left, rankArea.top, rankArea.left, rankArea.bottom,
                    new int[]{SHOP_2,SHOP_4,SHOP_2}, new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
        }else
            paint.setShader(new LinearGradient(rankArea.left, rankArea.top, rankArea.left, rankArea.bottom,
                    new int[]{PLAY_TOKEN_1,PLAY_TOKEN_3,PLAY_TOKEN_1}, new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
        canvas.drawRoundRect(rankArea, ACTUAL_SCREEN_WIDTH/30, ACTUAL_SCREEN_WIDTH/30, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        // Rank comes from the full-list map, not from the row's position in drawnPlayers.
        String rank = String.valueOf(ranks.get(player.getId()));
        paint.getTextBounds(rank, 0, rank.length(), bounds);
        canvas.drawText(rank, rankArea.centerX(), rankArea.centerY()+bounds.height()/2, paint);
        paint.setTextAlign(align);
        // Outlines the same box after the filled background and the text.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rankArea, ACTUAL_SCREEN_WIDTH/30, ACTUAL_SCREEN_WIDTH/30, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawKeys(Canvas canvas, Paint paint) {
        int top = (int)(SCREEN_HEIGHT*0.67);
        int height = (int)(SCREEN_HEIGHT*0.3);
        // Legend panel from 0.67 to 0.97 of the height, the same band that draw() covers while it
        // is open.
        RectF keysBackground = new RectF((int) (ACTUAL_SCREEN_WIDTH * 0.05), top,(int) (ACTUAL_SCREEN_WIDTH * 0.95), height + top);
        if (!keysClosed) {
            paint.setStrokeWidth(ACTUAL_SCREEN_WIDTH / 200);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(keysBackground, ACTUAL_SCREEN_WIDTH / 30, ACTUAL_SCREEN_WIDTH / 30, paint);
            paint.setStyle(Paint.Style.FILL);
            closeButton.draw(canvas, paint);
            Gallery.drawLock(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.11), top+(int) (SCREEN_HEIGHT * 0.02), 0.11f, Color.WHITE, 1);
            Gallery.drawTrophy(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.1), top+(int) (SCREEN_HEIGHT * 0.1), 0.4f);
            Gallery.drawCrown(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.128), top+(int) (SCREEN_HEIGHT * 0.191), (int) (ACTUAL_SCREEN_WIDTH * 0.03));
            Gallery.drawStar(canvas, paint, (int) (ACTUAL_SCREEN_WIDTH * 0.129), top+(int) (SCREEN_HEIGHT * 0.259), (int) (ACTUAL_SCREEN_WIDTH * 0.04), false);
            // Each label sits at the height of the icon it explains, in the same order as the row
            // stats.
            canvas.drawText("MODES UNLOCKED", (int) (ACTUAL_SCREEN_WIDTH * 0.26), top+(int) (SCREEN_HEIGHT * 0.052), paint);
            canvas.drawText("ACHIEVEMENTS UNLOCKED", (int) (ACTUAL_SCREEN_WIDTH * 0.26), top+(int) (SCREEN_HEIGHT * 0.127), paint);
            canvas.drawText("WIN PERCENTAGE", (int) (ACTUAL_SCREEN_WIDTH * 0.26), top+(int) (SCREEN_HEIGHT * 0.2), paint);
            canvas.drawText("AVERAGE MATCH RATING", (int) (ACTUAL_SCREEN_WIDTH * 0.26), top + (int) (SCREEN_HEIGHT * 0.269), paint);
        }
    }

    private void drawSearchButtonToolbar(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        // White field box spans from 1/20 to 3/4 of the width; the search button starts at 7/10,
        // so it is drawn last to lie over the field's right end.
        canvas.drawRoundRect(ACTUAL_SCREEN_WIDTH/20, SCREEN_HEIGHT/9, ACTUAL_SCREEN_WIDTH*3/4, (int)(SCREEN_HEIGHT*0.2), ACTUAL_SCREEN_WIDTH/30, ACTUAL_SCREEN_WIDTH/30, paint);
        searchButton.draw(canvas, paint);
    }

    @Override
    public void update() {
        // Passes minus (row height times row count, less the visible space). With height 1000 and
        // 10 rows this gives -1060 with the panel open, and -880 once it closes and frees another
        // 0.18.
        super.update(-1*((int)(0.15*SCREEN_HEIGHT*(drawnPlayers==null?0:drawnPlayers.size()))-(int)(SCREEN_HEIGHT*(0.44+(keysClosed?0.18:0)))), 0);
        if (TouchMonitor.touchUp()) {
            if (closeButton.wasPressed()) {
                keysClosed = true;
                // Clears the touch-up flag once a button has handled the touch.
                TouchMonitor.setTouchUp(false);
            }
            if (searchButton.wasPressed()){
                TouchMonitor.setTouchUp(false);
                if (players != null) {
                    // Unlike typing, which matches substrings, the button keeps only names equal
                    // to the text, ignoring case. Empty text restores the full list.
                    String s = ((EditText) ViewManager.instance().getLeaderboardScreenView()).getText().toString();
                    if (s.length() == 0)
                        drawnPlayers = new LinkedList<>(players);
                    else {
                        drawnPlayers = new LinkedList<>();
                        for (User u : players)
                            if (u.getName().toLowerCase().equals(s.toLowerCase()))
                                drawnPlayers.add(u);
                    }
                }
            }
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ViewManager.instance().getLeaderboardScreenView().getWindowToken(),0);
        }

    }

}
