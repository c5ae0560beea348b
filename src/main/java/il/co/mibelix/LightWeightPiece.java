/*
 * Holds one board cell's value: a type and a point count, both final. Each constructor chains into
 * the two-argument one. A missing type defaults to CLASSIC and missing points to 0, so the
 * no-argument form gives a zero-point classic piece.
 */
package il.co.mibelix;

public class LightWeightPiece {
    private final Type type;
    private final int points;

    public LightWeightPiece() {
        this(Type.CLASSIC);
    }

    public LightWeightPiece(int points) {
        this(Type.CLASSIC, points);
    }

    public LightWeightPiece(Type type) {
        this(type, 0);
    }

    public LightWeightPiece(Type type, int points) {
        this.type = type;
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        CLASSIC, MYSTERY, HORIZONTAL_POWERBALL, VERTICAL_POWERBALL, ADJACENT_POWERBALL
    }
}
