/*
 * Runs a networked match on top of GameScreen, with each step a blocking call to the game server
 * through RestTemplate. requestOnlineBoard fetches the starting board once into a static field.
 * newInstance consumes that board to build the screen and then clears it, so the two must be
 * called in that order for each match. During play, makeHttpRequest polls the server for
 * availability, disconnection, turn and chat messages. Moves flow both ways: the opponent's last
 * slot is read from the server, and the player's own selection is posted before the local board
 * applies it.
 */
package com.mibelix.blackout.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Board;
import com.mibelix.blackout.ChatMessageBubblesManager;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;

import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.Slot;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class OnlineGameScreen extends GameScreen
{
    /**
     * Holds the fetched board between requestOnlineBoard and newInstance. A non-null value means a
     * board is ready and will not be fetched again.
     */
    private static Board onlineBoard;

    public static void requestOnlineBoard()
    {
        if (onlineBoard == null)
        {
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();
            String url = ServerSettings.url() + "/" + Profile.instance().getId(null) + "/getGameBoard";
            onlineBoard = new Board(restTemplate.getForObject(url, LightWeightBoard.class));
        }
    }

    public static GameScreen newInstance(Context context, String opponentName)
    {
        if (onlineBoard == null)
        {
            // A null return tells the caller the board has not been fetched yet.
            return null;
        }

        GameScreen onlineGameScreen = new OnlineGameScreen(onlineBoard, context, opponentName);
        // Clearing the cached board makes the next match fetch a fresh one rather than reuse this
        // one.
        removeOnlineBoard();
        return onlineGameScreen;
    }

    public static void removeOnlineBoard()
    {
        onlineBoard = null;
    }

    private OnlineGameScreen(Board board, Context context, String opponentName)
    {
        super(board, context, opponentName);
    }

    @Override
    public void makeHttpRequest(Context context)
    {
        super.makeHttpRequest(context);

        // Polling happens only while a game is running on a non-empty board and no disconnection
        // has been reported. Once disconnected is true, the server is only sent the base class's
        // alive report.
        if (!isGameOver() && !disconnected && !getBoard().isEmpty())
        {
            // When the server says the opponent is unavailable, the else branch ends the game in
            // the player's favour.
            if (RestTemplateFactory.getRestTemplate().getForObject(ServerSettings.url() + "/" + Profile.instance().getId(context) + "/isOpponentAvailable", Boolean.class))
            {
                RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();

                disconnected = restTemplate.getForObject(ServerSettings.url() + "/" + Profile.instance().getId(context) + "/disconnected", Boolean.class);
                if (!disconnected)
                {
                    if (restTemplate.getForObject(ServerSettings.url() + "/" + Profile.instance().getId(context) + "/isMyTurn", Boolean.class))
                    {
                        turn = Turn.ME;
                    }
                    else
                    {
                        turn = Turn.OPPONENT;
                    }

                    // The player id is the POST body. A non-null reply is shown as a white chat
                    // bubble at 80% of the width and a tenth of the height, and a sound is played.
                    String message = RestTemplateFactory.getRestTemplate().postForObject(ServerSettings.url() + "/readMessage", Profile.instance().getId(context), String.class);
                    if (message != null)
                    {
                        ChatMessageBubblesManager.INSTANCE.addMessage(message, ApplicationSettings.ACTUAL_SCREEN_WIDTH * 80 / 100, ApplicationSettings.SCREEN_HEIGHT / 10, Color.WHITE, MESSAGE_OPTION_TEXT_SHADOW_COLOR, MESSAGE_OPTION_TEXT_SIZE, -1L);

                        MyMediaPlayer.play("blop");
                    }
                }

            }
            else
            {
                // The red score's current value and the time are saved before it is zeroed,
                // presumably so the drop can be animated from the old value; then the game is
                // marked over and a win sound is played.
                scoredRedTime = MyTime.getTime();
                scoredRedStart = redScore;
                redScore = 0;
                setGameOver(true);
                MyMediaPlayer.play("victory");
            }
        }
    }

    @Override
    protected Point getOpponentSlotSelection()
    {
        // The server's last recorded slot is accepted only if the board calls it legal. Otherwise
        // null is returned and no opponent move is taken from this poll.
        Slot lastPieceSelection = RestTemplateFactory.getRestTemplate().getForObject(ServerSettings.url() + "/" + Profile.instance().getId(null) + "/lastPieceSelection", Slot.class);

        if (board.legalSlot(new Point(lastPieceSelection.getX(), lastPieceSelection.getY())))
        {
            return new Point(lastPieceSelection.getX(), lastPieceSelection.getY());
        }

        return null;
    }

    @Override
    protected void selectHumanPiece(Point point)
    {
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplate();

        MultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set("id", Profile.instance().getId(null));
        params.set("slot", new Slot(point.x, point.y));

        // The server is told of the selection first, as a form with "id" and "slot", and only then
        // does the superclass apply it locally.
        restTemplate.postForObject(ServerSettings.url() + "/selectPiece", params, Void.class);

        super.selectHumanPiece(point);
    }
}
