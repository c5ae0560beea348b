/*
 * Builds many random boards per mode and size and checks placement rules on what getGamePieces
 * returns. The first test checks every piece's kind and points. The second checks the spread of
 * points and the share of mystery pieces over 200 boards. The third checks where the three
 * powerballs land relative to the centre and to each other.
 */
package il.co.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import il.co.mibelix.LightWeightPiece.Type;

import org.junit.Test;

public class LightWeightBoardTest {

    /**
     * The board sizes the tests build; the powerball test leaves out 3.
     */
    private static final int[] SIZES = {3, 5, 7, 9};

    /**
     * Every mode and size the game plays: a classic 0-point centre, the rest 1 to 99 points (0 for
     * powerballs); only the mode's own kinds of piece.
     */
    @Test(timeout = 10000)
    public void eachModeFillsTheBoardWithItsOwnPieces() {
        for (Mode mode : Mode.values()) {
            for (int size : SIZES) {
                // 50 boards for each mode and size, since boards are random and one board could
                // miss a case.
                for (int n = 0; n < 50; n++) {
                    LightWeightBoard board = new LightWeightBoard(mode, size);
                    LightWeightPiece[][] pieces = board.getGamePieces();
                    assertEquals(size, board.getBoardSize());
                    // The centre is at index size / 2 on both axes, e.g. [4][4] on a 9 board.
                    LightWeightPiece centre = pieces[size / 2][size / 2];
                    assertEquals(Type.CLASSIC, centre.getType());
                    assertEquals(0, centre.getPoints());
                    for (int x = 0; x < size; x++) {
                        for (int y = 0; y < size; y++) {
                            LightWeightPiece piece = pieces[x][y];
                            // Skipped by identity, since the centre was checked above and, alone
                            // among classic pieces, holds 0 points.
                            if (piece == centre) {
                                continue;
                            }
                            Type type = piece.getType();
                            if (type == Type.CLASSIC || type == Type.MYSTERY) {
                                assertTrue(piece.getPoints() >= 1 && piece.getPoints() <= 99);
                            } else {
                                assertEquals(0, piece.getPoints());
                            }
                            // && binds tighter than ||: a classic piece passes in every mode, a
                            // mystery piece only in Mode.MYSTERY, and any other kind only in
                            // Mode.POWERBALL. In any other mode, only classic pieces pass.
                            assertTrue(type == Type.CLASSIC
                                    || type == Type.MYSTERY && mode == Mode.MYSTERY
                                    || type != Type.MYSTERY && mode == Mode.POWERBALL);
                        }
                    }
                }
            }
        }
    }

    @Test
    public void pointsSpanOneToNinetyNineAndAFifthOfMysteryPiecesAreMystery() {
        int mystery = 0;
        int all = 0;
        boolean one = false;
        boolean ninetyNine = false;
        // 200 boards of 9 × 9 give 16,200 pieces, enough that both ends of the points range are
        // expected to appear and the share is measured closely.
        for (int n = 0; n < 200; n++) {
            LightWeightPiece[][] pieces = new LightWeightBoard(Mode.MYSTERY, 9).getGamePieces();
            for (LightWeightPiece[] column : pieces) {
                for (LightWeightPiece piece : column) {
                    all++;
                    mystery += piece.getType() == Type.MYSTERY ? 1 : 0;
                    one |= piece.getPoints() == 1;
                    ninetyNine |= piece.getPoints() == 99;
                }
            }
        }
        assertTrue(one && ninetyNine);
        // The centre counts in all but is never a mystery piece, so a one-in-five chance elsewhere
        // gives 0.2 × 80 / 81 ≈ 0.198, inside the 0.17 to 0.23 band.
        double share = mystery / (double) all;
        assertTrue("mystery share " + share, share > 0.17 && share < 0.23);
    }

    /**
     * One powerball of each kind, off the centre, none inside another's area: the horizontal
     * ball's row is two rows from the adjacent ball's, the vertical ball's column two columns from
     * it, and the vertical ball shares neither row nor column with the horizontal one.
     */
    @Test(timeout = 10000)
    public void powerballsStayOutOfEachOthersAreas() {
        // Sizes 5, 7 and 9 only; the 3 board is left out.
        for (int size : new int[]{5, 7, 9}) {
            for (int n = 0; n < 200; n++) {
                LightWeightPiece[][] pieces = new LightWeightBoard(Mode.POWERBALL, size).getGamePieces();
                // One slot per Type ordinal, holding the last place that kind was seen.
                int[][] at = new int[Type.values().length][];
                int powerballs = 0;
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        Type type = pieces[x][y].getType();
                        if (type != Type.CLASSIC) {
                            powerballs++;
                            at[type.ordinal()] = new int[]{x, y};
                            assertTrue(x != size / 2 || y != size / 2);
                        }
                    }
                }
                // Exactly three balls. With one slot per kind, if two balls shared a kind, one of
                // the lookups below would be null and the checks would throw.
                assertEquals(3, powerballs);
                int[] adjacent = at[Type.ADJACENT_POWERBALL.ordinal()];
                int[] horizontal = at[Type.HORIZONTAL_POWERBALL.ordinal()];
                int[] vertical = at[Type.VERTICAL_POWERBALL.ordinal()];
                // Index 1 is y, the second array index; e.g. an adjacent ball at y 3 leaves the
                // horizontal one at y 1 or less, or at 5 or more.
                assertTrue(Math.abs(horizontal[1] - adjacent[1]) >= 2);
                assertTrue(Math.abs(vertical[0] - adjacent[0]) >= 2);
                assertNotEquals(horizontal[0], vertical[0]);
                assertNotEquals(horizontal[1], vertical[1]);
            }
        }
    }
}
