/*
 * Wraps a single Statistics object. The no-argument constructor starts from all-zero statistics.
 */
package il.co.mibelix;

public class Records {
    private final Statistics statistics;
    public Records(){
        this(new Statistics());
    }
    public Records(Statistics statistics) {
        this.statistics = statistics;
    }

    public Statistics getStatistics() {
        return this.statistics;
    }
}
