/*
 * Enumerates three board sizes. Each pairs a display label with a side length of 5, 7 or 9 cells.
 */
package il.co.mibelix;

public enum BoardSize {
    SMALL("SMALL", 5),
    NORMAL("NORMAL", 7),
    LARGE("LARGE", 9);

    private final int size;
    private final String desc;

    BoardSize(String desc, int size) {
        this.size = size;
        this.desc = desc;
    }

    public int getSize() {
        return this.size;
    }

    public String toString() {
        return desc;
    };

}
