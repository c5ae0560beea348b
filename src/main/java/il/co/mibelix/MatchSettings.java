/*
 * Pairs a mode with a board size and defaults to CLASSIC on a NORMAL, 7-cell board. equals
 * compares the mode and the numeric side length, and hashCode hashes the same two values. This
 * keeps the two consistent when settings are used as hash keys.
 */
package il.co.mibelix;

import java.util.Objects;

public class MatchSettings {
    private final Mode matchType;
    private final BoardSize boardSize;

    public MatchSettings() {
        this.matchType = Mode.CLASSIC;
        this.boardSize = BoardSize.NORMAL;
    }

    public MatchSettings(Mode matchType, BoardSize boardSize) {
        this.matchType = matchType;
        this.boardSize = boardSize;
    }

    public Mode getMatchType() {
        return matchType;
    }

    public BoardSize getBoardSize() {
        return boardSize;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof MatchSettings)) return false;
        MatchSettings other = (MatchSettings) obj;
        // A null mode or board size in either object throws NullPointerException here.
        return matchType.equals(other.matchType) && boardSize.getSize() == other.boardSize.getSize();
    }

    @Override
    public int hashCode() {
        return Objects.hash(matchType, boardSize.getSize());
    }
}
