/*
 * Counts visits to four pages: vote, achievements, shop and unlocks. Each count is an int that
 * starts at zero and has its own getter and increment method. The counts only ever rise, since
 * nothing here resets them.
 */
package il.co.mibelix;

public class Monitor {
    private int visitedVotePage = 0;
    private int visitedAchievementsPage = 0;
    private int visitedShopPage = 0;
    private int visitedUnlocksPage = 0;

    public int getVisitedVotePage() {
        return visitedVotePage;
    }

    public void increaseVisitedVotePage() {
        this.visitedVotePage++;
    }

    public int getVisitedAchievementsPage() {
        return visitedAchievementsPage;
    }

    public void increaseVisitedAchievementsPage() {
        this.visitedAchievementsPage++;
    }

    public int getVisitedShopPage() {
        return visitedShopPage;
    }

    public void increaseVisitedShopPage() {
        this.visitedShopPage++;
    }

    public int getVisitedUnlocksPage() {
        return visitedUnlocksPage;
    }

    public void increaseVisitedUnlocksPage() {
        this.visitedUnlocksPage++;
    }
}
