/*
 * Stores one match as an immutable value: a date held as a long, the mode, an opponent held as a
 * long, and a victory flag. All four are set once in the constructor and only read afterwards.
 */
package il.co.mibelix;

public class Match {
    private final long date;
    private final Mode matchType;
    private final long opponent;
    private final boolean victory;

    public Match(long date, Mode matchType, long opponent, boolean victory) {
        this.date = date;
        this.matchType = matchType;
        this.victory = victory;
        this.opponent = opponent;
    }

    public long getDate() {
        return date;
    }

    public Mode getMatchType() {
        return matchType;
    }

    public long getOpponent() {
        return opponent;
    }

    public boolean isVictory() {
        return victory;
    }
}
