/*
 * Holds a user's name, id and records, plus the time of the last alive report. It answers two
 * liveness questions by comparing that time with the current clock. reportAlive stamps
 * System.currentTimeMillis(). isAlive accepts up to 5000 ms since then, and wasRecentlyAlive
 * accepts up to three days.
 */
package il.co.mibelix;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    public static final long MAX_INTERVAL_BETWEEN_I_AM_ALIVE = 5000;
    /**
     * 72*60*60*1000 = 259,200,000 ms. This fits in an int, so the int product does not overflow
     * before it widens to long.
     */
    public static final long RECENTLY_ALIVE_DURATION = 72 * 60 * 60 * 1000;//3 days
    private final String name;
    private final long id;
    private final Records records;
    /**
     * Starts at 0, so before the first report both checks measure from the epoch and return false.
     */
    private long reportedAlive;


    public User() {
        this("", 0L, new Records());
    }

    public User(String name, long id, Records records) {
        this.name = name;
        this.id = id;
        this.records = records;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the primitive id boxed as a Long.
     */
    public Long getId() {
        return id;
    }

    public Records getRecords() {
        return records;
    }

    public void reportAlive() {
        reportedAlive = System.currentTimeMillis();
    }

    public boolean isAlive() {
        boolean alive = false;
        if (System.currentTimeMillis() - reportedAlive <= MAX_INTERVAL_BETWEEN_I_AM_ALIVE) {
            alive = true;
        }
        return alive;
    }

    public boolean wasRecentlyAlive() {
        boolean alive = false;
        if (System.currentTimeMillis() - reportedAlive <= RECENTLY_ALIVE_DURATION) {
            alive = true;
        }
        return alive;
    }
}
