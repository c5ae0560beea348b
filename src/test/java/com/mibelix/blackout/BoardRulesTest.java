/*
 * Checks the board rules and the computer's move choice on 5 x 5 boards built from text rows. Each
 * board is filled into a LightWeightBoard, indexed [x][y], and wrapped in a Board. The tests cover
 * which slots are legal, what a capture scores, and which piece IdealTurnAlgorithm picks at depth
 * zero, greedily and at deeper search depths. Tutorial.initialize runs with the application before
 * each test.
 */
package com.mibelix.blackout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.mibelix.blackout.pieces.Piece;
import com.mibelix.blackout.tutorial.Tutorial;

import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.LightWeightPiece;
import il.co.mibelix.LightWeightPiece.Type;
import il.co.mibelix.Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    @Before
    public void tutorial() {
        Tutorial.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * A 5 x 5 board, rows from the top; a number is a classic piece, ?N a mystery piece worth N,
     * H, V and A the horizontal, vertical and adjacent powerballs.
     */
    private static Board board(String... rows) {
        // Pieces are stored column first, so the row text y fills getGamePieces()[x][y].
        LightWeightBoard light = new LightWeightBoard(Mode.CLASSIC, 5);
        for (int y = 0; y < 5; y++) {
            // Trimming and splitting on runs of spaces lets columns be padded for alignment. Each
            // row needs at least five cells, or the index into cells throws.
            String[] cells = rows[y].trim().split(" +");
            for (int x = 0; x < 5; x++) {
                String cell = cells[x];
                // The letters and the ? prefix are tested before parseInt, which would throw on
                // them. A plain 0 is the black starting piece.
                light.getGamePieces()[x][y] = cell.equals("H") ? new LightWeightPiece(Type.HORIZONTAL_POWERBALL)
                        : cell.equals("V") ? new LightWeightPiece(Type.VERTICAL_POWERBALL)
                        : cell.equals("A") ? new LightWeightPiece(Type.ADJACENT_POWERBALL)
                        : cell.startsWith("?") ? new LightWeightPiece(Type.MYSTERY, Integer.parseInt(cell.substring(1)))
                        : new LightWeightPiece(Integer.parseInt(cell));
            }
        }
        return new Board(light);
    }

    /**
     * The centre (2,2) is the black 0. H is at (1,2), V at (2,1), A at the corner (0,0), and a
     * mystery piece worth 77 at (1,3).
     */
    private static final String[] AREAS = {
            " A  1  2  3  4",
            " 5  6  V  7  8",
            "10  H  0 20 30",
            " 9 ?77 11 12 13",
            "14 15 16 17 18"};

    @Test
    public void onlyWhitePiecesNextToABlackOneAreLegal() {
        Board board = board(AREAS);
        Piece centre = board.getPiece(new Point(2, 2));
        assertFalse(centre.isWhite());
        assertEquals(0, centre.getPoints());
        assertFalse(board.legalSlot(new Point(2, 2)));
        assertFalse(board.legalSlot(null));
        // These are the four orthogonal neighbours of the black centre: H, 20, V and 11.
        for (Point p : new Point[]{new Point(1, 2), new Point(3, 2), new Point(2, 1), new Point(2, 3)}) {
            assertTrue(board.legalSlot(p));
        }
        // diagonal neighbours and the corners do not count
        assertFalse(board.legalSlot(new Point(1, 1)));
        assertFalse(board.legalSlot(new Point(0, 0)));
        assertFalse(board.legalSlot(new Point(4, 4)));

        // Taking the H at (1,2) blackens all of row 2. After update, (0,1) and (4,3) touch black
        // pieces. (0,0) still touches only the white 1 and 5.
        board.turnPiecesBlue(new Point(1, 2));
        board.update();
        // the horizontal powerball took its whole row: an edge piece above it is now legal
        assertTrue(board.legalSlot(new Point(0, 1)));
        assertTrue(board.legalSlot(new Point(4, 3)));
        assertFalse(board.legalSlot(new Point(0, 0)));
    }

    @Test
    public void aCaptureScoresThePieceOrThePowerballsArea() {
        Board board = board(AREAS);
        assertEquals(20, board.getPoints(new Point(3, 2)));
        assertEquals(77, board.getPoints(new Point(1, 3)));
        // The H's row is 10 + 0 + 20 + 30 = 60. The powerball and the black centre add nothing.
        // The V's column is 2 + 0 + 11 + 16 = 29.
        assertEquals(10 + 20 + 30, board.getPoints(new Point(1, 2)));
        assertEquals(2 + 11 + 16, board.getPoints(new Point(2, 1)));
        // a corner powerball covers 2 x 2
        assertEquals(1 + 5 + 6, board.getPoints(new Point(0, 0)));

        // The red capture takes the whole row as the blue one does, but row 1, here (0,1), stays
        // white.
        board.turnPiecesRed(new Point(1, 2));
        for (int x = 0; x < 5; x++) {
            assertFalse(board.getPiece(new Point(x, 2)).isWhite());
        }
        assertTrue(board.getPiece(new Point(0, 1)).isWhite());
        // the vertical ball's column has lost the centre only
        assertEquals(2 + 11 + 16, board.getPoints(new Point(2, 1)));
        board.turnPiecesBlue(new Point(0, 0));
        // 24 white pieces at the start. The row took 4 more than the centre, and the corner ball
        // took itself and its 3 neighbours: 24 - 4 - 4 = 16, counted before update.
        assertEquals(24 - 4 - 4, board.numOfGamePiecesLeft());
        board.update();
        // Once update has run, captured pieces score 0.
        assertEquals(0, board.getPiece(new Point(4, 2)).getPoints());
        assertEquals(0, board.getPiece(new Point(1, 1)).getPoints());
    }

    @Test
    public void depthZeroTakesTheLowestAndGreedyTheHighestLegalPiece() {
        Board board = board(
                " 1  1  1  1  1",
                " 1  1 20  1  1",
                " 1 40  0 30  1",
                " 1  1 ?45 1  1",
                " 1  1  1  1  1");
        // IdealTurnAlgorithm's depth is static. At 0 the legal pieces are 20, 40, 30 and the
        // mystery 45, and the lowest, 20 at (2,1), is taken.
        IdealTurnAlgorithm.setNumOfSteps(0);
        assertEquals(new Point(2, 1), new IdealTurnAlgorithm().execute(board));
        // a mystery piece is valued at 50 before it is opened
        assertEquals(new Point(2, 3), new IdealTurnAlgorithm().executeGreedy(board));
    }

    @Test
    public void aDeeperSearchDoesNotOpenABigPieceToTheOpponent() {
        Board board = board(
                " 1  1  1  1  1",
                " 1  1 10  1  1",
                "99 20  0  5  1",
                " 1  1 10  1  1",
                " 1  1  1  1  1");
        // Greedy takes the 20 at (1,2), which leaves the 99 at (0,2) next to a black piece for the
        // opponent. Depth 2 is expected to take a 10 instead, and depth 4 to avoid (1,2) as well.
        assertEquals(new Point(1, 2), new IdealTurnAlgorithm().executeGreedy(board));
        Point deeper = new IdealTurnAlgorithm().executeNumOfSteps(board, 2);
        assertEquals(10, board.getPoints(deeper));
        assertNotEquals(new Point(1, 2), new IdealTurnAlgorithm().executeNumOfSteps(board, 4));
    }

    @Test
    public void twoPowerballsInOneRowEndTheSearch() {
        Board board = board(
                " 1  1  1  1  1",
                " 1  1  1  1  1",
                " H  H  0  1  1",
                " 1  1  1  1  1",
                " 1  1  1  1  1");
        // The legal slots are the H at (1,2) and three 1s. Its row also holds the second H at
        // (0,2), and the search must still return the H.
        assertEquals(new Point(1, 2), new IdealTurnAlgorithm().executeGreedy(board));
    }
}
