/*
 * Holds an immutable set of results: wins, losses, draws, the counts of unlocked achievements and
 * game modes, and an average match rating. All are ints set once through the six-argument
 * constructor, and the no-argument form passes six zeros.
 */
package il.co.mibelix;

public class Statistics {
    private final int wins;
    private final int losses;
    private final int draws;
    private final int numOfAchievementsUnlocked;
    private final int numOfGameModesUnlocked;
    private final int averageMatchRating;
    public Statistics() {
        this(0,0,0,0,0,0);
    }
    /**
     * All six parameters are ints, so swapping two arguments still compiles. Keep this exact order
     * at every call site.
     */
    public Statistics(int wins, int losses, int draws, int numOfAchievementsUnlocked, int numOfGameModesUnlocked, int averageMatchRating) {
        this.wins = wins;
        this.losses = losses;
        this.draws = draws;
        this.numOfAchievementsUnlocked = numOfAchievementsUnlocked;
        this.numOfGameModesUnlocked = numOfGameModesUnlocked;
        this.averageMatchRating = averageMatchRating;
    }

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public int getDraws() {
        return draws;
    }

    public int getNumOfAchievementsUnlocked() {
        return numOfAchievementsUnlocked;
    }

    public int getNumOfGameModesUnlocked() {
        return numOfGameModesUnlocked;
    }

    public int getAverageMatchRating() {
        return averageMatchRating;
    }
}
