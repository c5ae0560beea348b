package il.co.mibelix;

/**
 * The game modes; the name is what the screens show and what travels in JSON.
 */
public enum Mode {
    CLASSIC,
    MYSTERY,
    POWERBALL
}
