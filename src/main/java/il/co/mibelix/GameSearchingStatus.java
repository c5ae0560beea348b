/*
 * Lists the three outcomes of a game search: login required, not found or found.
 */
package il.co.mibelix;

public enum GameSearchingStatus {
    LOGIN_IS_REQUIRED,
    NOT_FOUND,
    FOUND
}
