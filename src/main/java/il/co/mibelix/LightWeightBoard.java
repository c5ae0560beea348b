/*
 * Builds a square grid of pieces once, at construction, from a mode and a side length. Powerballs
 * are placed first when the mode calls for them. The centre cell then gets a zero-point classic
 * piece, and every cell still null gets a random piece worth 1 to 99 points. In MYSTERY mode about
 * one in five of those random pieces is a mystery piece. Because the fill step only touches null
 * cells, this order keeps the powerballs and the centre from being overwritten.
 */
package il.co.mibelix;

import java.util.Random;

public class LightWeightBoard {
    private final LightWeightPiece[][] gamePieces;
    private final int boardSize;

    public LightWeightBoard() {
        // Defaults to CLASSIC mode on a 7x7 board.
        this(Mode.CLASSIC, 7);
    }

    public LightWeightBoard(Mode mode, int boardSize) {
        this.boardSize = boardSize;
        // The first index is a Slot's x and the second is its y.
        gamePieces = new LightWeightPiece[this.boardSize][this.boardSize];
        initBoard(mode);
    }

    public LightWeightPiece[][] getGamePieces() {
        return gamePieces;
    }

    public int getBoardSize() {
        return boardSize;
    }

    private void initBoard(Mode mode) {
        Random random = new Random();
        generatePowerballs(gamePieces, random, mode);
        // Integer division picks the centre, so size 7 gives [3][3]. For an even size such as 4,
        // it picks [2][2], the lower-right of the middle four cells.
        gamePieces[boardSize / 2][boardSize / 2] = new LightWeightPiece();
        for (int i = 0; i < getBoardSize(); ++i) {
            for (int j = 0; j < getBoardSize(); ++j) {
                if (gamePieces[i][j] == null) {
                    if (mode == Mode.MYSTERY) {
                        // nextInt(5) returns 0 to 4, so the chance is 1 in 5.
                        boolean isMystery = random.nextInt(5) == 0;
                        if (isMystery) {
                            // nextInt(99) returns 0 to 98, so after adding 1 the points run from 1
                            // to 99.
                            gamePieces[i][j] = new LightWeightPiece(LightWeightPiece.Type.MYSTERY, random.nextInt(99) + 1);
                        } else {
                            gamePieces[i][j] = new LightWeightPiece(random.nextInt(99) + 1);
                        }
                    } else {
                        gamePieces[i][j] = new LightWeightPiece(random.nextInt(99) + 1);
                    }
                }
            }
        }
    }

    /**
     * Only POWERBALL mode places the three powerballs, each worth 0 points, and only on boards of 5
     * or more, where they fit. Each placement depends on the previous one.
     */
    private void generatePowerballs(LightWeightPiece[][] gamePieces, Random random, Mode mode) {
        if (mode == Mode.POWERBALL && boardSize >= 5) {
            Slot adjacentPowerBallSlot = generateAdjacentPowerball(random);
            gamePieces[adjacentPowerBallSlot.getX()][adjacentPowerBallSlot.getY()] = new LightWeightPiece(LightWeightPiece.Type.ADJACENT_POWERBALL, 0);
            Slot horizontalPowerBallSlot = generateHorizontalPowerball(random, adjacentPowerBallSlot.getY());
            gamePieces[horizontalPowerBallSlot.getX()][horizontalPowerBallSlot.getY()] = new LightWeightPiece(LightWeightPiece.Type.HORIZONTAL_POWERBALL, 0);
            Slot verticalPowerBallSlot = generateVerticalPowerball(random, horizontalPowerBallSlot, adjacentPowerBallSlot.getX());
            gamePieces[verticalPowerBallSlot.getX()][verticalPowerBallSlot.getY()] = new LightWeightPiece(LightWeightPiece.Type.VERTICAL_POWERBALL, 0);
        }
    }

    /**
     * Retries uniformly random cells until it draws one that is not the centre, which is 24 of 25
     * cells on a 5x5 board.
     */
    private Slot generateAdjacentPowerball(Random random) {
        Slot adjacentPowerBallSlot;
        do {
            adjacentPowerBallSlot = new Slot(random.nextInt(getBoardSize()), random.nextInt(getBoardSize()));
        } while (adjacentPowerBallSlot.getX() == getBoardSize() / 2 && adjacentPowerBallSlot.getY() == getBoardSize() / 2);
        return adjacentPowerBallSlot;
    }

    /**
     * Rejects any column within one of the adjacent powerball's column, and rejects the centre.
     * For example, on a 7x7 board with the adjacent powerball at y=3, columns 2 to 4 are rejected,
     * so only y in {0,1,5,6} passes.
     */
    private Slot generateHorizontalPowerball(Random random, int adjacentPowerBallYPos) {
        Slot horizontalPowerBallSlot;
        do {
            horizontalPowerBallSlot = new Slot(random.nextInt(getBoardSize()),
                    random.nextInt(getBoardSize()));
        }
        while (Math.abs(horizontalPowerBallSlot.getY() - adjacentPowerBallYPos) <= 1 || (horizontalPowerBallSlot.getX() == getBoardSize() / 2 && horizontalPowerBallSlot.getY() == getBoardSize() / 2));
        return horizontalPowerBallSlot;
    }

    /**
     * Needs a row at least two away from the adjacent powerball's row, a row and a column that
     * both differ from the horizontal powerball's, and a cell other than the centre. Together with
     * the column rule for the horizontal powerball, these checks put all three powerballs on
     * separate cells.
     */
    private Slot generateVerticalPowerball(Random random, Slot horizontalPowerBallSlot, int adjacentPowerBallXPos) {
        Slot verticalPowerBallSlot = null;
        do {
            verticalPowerBallSlot = new Slot(random.nextInt(getBoardSize()), random.nextInt(getBoardSize()));
        } while (Math.abs(verticalPowerBallSlot.getX() - adjacentPowerBallXPos) <= 1
                || verticalPowerBallSlot.getX() == horizontalPowerBallSlot.getX()
                || verticalPowerBallSlot.getY() == horizontalPowerBallSlot.getY()
                || (verticalPowerBallSlot.getX() == getBoardSize() / 2 && verticalPowerBallSlot.getY() == getBoardSize() / 2));
        return verticalPowerBallSlot;
    }

}
