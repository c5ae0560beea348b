/*
 * Tracks one two-player match: its board, both player ids, its settings, two chat queues, the last
 * chosen slot, whose turn it is and the outcome. The board is built once in the constructor from
 * the settings' mode and side length. Recording a slot through setLastSlotChosen also flips the
 * turn, so each move must pass through it exactly once. Chat messages are queued in a list chosen
 * by the id passed in, and readMessage with the same id drains that list oldest first.
 */
package il.co.mibelix;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Game {
    private final LightWeightBoard lightWeightBoard;
    private final Long playerOneId;
    private final Long playerTwoId;
    private final List<String> playerOneChatMessages = new LinkedList<>();
    private final List<String> playerTwoChatMessages = new LinkedList<>();
    private final MatchSettings matchSettings;
    private Slot lastSlotChosen;
    private boolean matchOver;
    /**
     * Stays null until setWinner is called.
     */
    private Long winner;
    private Long turn;

    public Game(Long playerOneId, Long playerTwoId, MatchSettings matchSettings) {
        this.lightWeightBoard = new LightWeightBoard(matchSettings.getMatchType(), matchSettings.getBoardSize().getSize());
        this.playerOneId = playerOneId;
        this.playerTwoId = playerTwoId;
        this.matchSettings = matchSettings;
        matchOver = false;
        // Player one always moves first.
        turn = playerOneId;
    }

    public Game() {
        // Both ids are 0 here, so getOpponentId and switchTurns always yield 0.
        this(0L, 0L, new MatchSettings());
    }

    public void addMessage(Long senderId, String msg) {
        // Locking on Game.class rather than on this makes chat access on every Game instance wait
        // on one shared lock.
        synchronized (Game.class) {
            // Any id other than player one's, including an unknown id, lands in the second list.
            if (senderId.equals(playerOneId)) {
                playerOneChatMessages.add(msg);
            } else {
                playerTwoChatMessages.add(msg);
            }
        }
    }

    public String readMessage(Long playerId) {
        synchronized (Game.class) {
            // Stays null when the chosen queue is empty, so callers get null to mean there is no
            // message.
            String message = null;
            if (playerId.equals(playerOneId)) {
                if (playerOneChatMessages.size() > 0) {
                    message = playerOneChatMessages.get(0);
                    playerOneChatMessages.remove(0);
                }
            } else {
                if (playerTwoChatMessages.size() > 0) {
                    message = playerTwoChatMessages.get(0);
                    playerTwoChatMessages.remove(0);
                }
            }
            return message;
        }
    }


    public LightWeightBoard getLightWeightBoard() {
        return lightWeightBoard;
    }

    public void setMatchOver(boolean matchOver) {
        this.matchOver = matchOver;
    }

    public boolean isMatchOver() {
        return matchOver;
    }

    public void setWinner(long winner) {
        this.winner = winner;
    }

    public Long getWinnerId() {
        return winner;
    }

    public Long getOpponentId(Long playerId) {
        // Any id that is not player one's, even an unknown id, maps to player one.
        return playerId.equals(playerOneId) ? playerTwoId : playerOneId;
    }

    public boolean isMyTurn(Long playerId) {
        return playerId.equals(turn);
    }

    public Slot getLastSlotChosen() {
        return lastSlotChosen;
    }

    public void setLastSlotChosen(Slot lastSlotChosen) {
        this.lastSlotChosen = lastSlotChosen;
        switchTurns();
    }

    private void switchTurns() {
        // When both ids are equal, the turn never changes.
        if (turn.equals(playerOneId)) {
            turn = playerTwoId;
        } else {
            turn = playerOneId;
        }
    }
}
