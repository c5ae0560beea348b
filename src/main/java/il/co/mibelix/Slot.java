package il.co.mibelix;

/**
 * A cell of the board, by column (x) and row (y).
 */
public class Slot {
    private final int x;
    private final int y;

    public Slot() {
        this(0, 0);
    }

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
