/*
 * Chooses the board slot for the computer's next turn by simulating future turns on integer
 * matrices instead of on the board itself. execute builds the move matrix, caps the depth by the
 * number of white pieces and starts getIdealTurn on a new four-thread pool with an empty cache.
 * getIdealTurn hands each board column to an IdealTurnColumnRunnable, which simulates every
 * available slot in it and recurses with the opposite factor. Scores are net points for the root
 * player: its own gains add and the opponent's subtract. The step count, pool and task counter are
 * static, so every instance shares them, and each searching execute replaces the pool and resets
 * the counter.
 */
package com.mibelix.blackout;

import android.graphics.Point;

import com.mibelix.blackout.pieces.AdjacentPowerball;
import com.mibelix.blackout.pieces.HorizontalPowerball;
import com.mibelix.blackout.pieces.MysteryPiece;
import com.mibelix.blackout.pieces.Piece;
import com.mibelix.blackout.pieces.PowerballPiece;
import com.mibelix.blackout.pieces.VerticalPowerball;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The AI
 */
public class IdealTurnAlgorithm{
    /**
     * Branch estimate at the root; getIdealTurn multiplies it by the number of picks at each
     * level.
     */
    private static final int MIN_CALCULATIONS = 1;
    /**
     * Once the branch estimate reaches this value, levels with an odd number of remaining steps
     * stop at the greedy turn.
     */
    private static final int MAX_CALCULATIONS = 350;
    /**
     * Factor of the root level, where the score is maximised.
     */
    private static final int DEFAULT_FACTOR = 1;
    /**
     * Pool size, and also the most tasks that may be submitted but not yet collected at one time.
     */
    private static final int NUM_OF_THREADS = 4;
    /**
     * Search depth in turns; 0 makes execute pick the lowest-scoring available slot instead of
     * searching.
     */
    private static int numOfSteps = 4; //default
    /**
     * Created anew by each execute that searches, and shut down before it returns.
     */
    private static ExecutorService executorService;
    /**
     * Tasks submitted to the pool and not yet collected by their submitter, counted across all
     * recursion levels.
     */
    private static final AtomicInteger numOfFutures = new AtomicInteger();

    /**
     * Affects every instance, since the field is static.
     */
    public static void setNumOfSteps(int numOfSteps) {
        IdealTurnAlgorithm.numOfSteps = numOfSteps;
    }

    /**
     * Returns the chosen slot, or null when no white piece is left. With numOfSteps 5 and three
     * white pieces the search runs 3 steps, since min caps the depth at the white count.
     */
    public Point execute (Board board) {
        if(numOfSteps == 0){
            // Depth 0 picks the available slot worth the fewest points, with the score unsigned.
            IdealTurn idealTurn = getMinValTurn(getAvailableMoves(board),board);
            return new Point(idealTurn.getSlot().x,idealTurn.getSlot().y);
        }
        int actualCalculations = getNumOfDoableCalculations(board);
        int calculations = Math.min(numOfSteps,actualCalculations);
        if(calculations==0) return null;
        // The counter starts from zero for each search, so the pool limit counts only this
        // search's tasks.
        numOfFutures.set(0);
        executorService = Executors.newFixedThreadPool(NUM_OF_THREADS);
        // Root call: factor 1, branch estimate 1, and a new cache so results from an earlier board
        // are not reused.
        IdealTurn idealTurn = getIdealTurn(getAvailableMoves(board),board,calculations, DEFAULT_FACTOR, MIN_CALCULATIONS, new ConcurrentHashMap<>());
        // Every submitted task has already been collected by getIdealTurn, so shutdown only lets
        // the idle threads end.
        executorService.shutdown();
        return new Point(idealTurn.getSlot().x,idealTurn.getSlot().y);
    }

    public Point executeNumOfSteps(Board board, int numOfSteps){
        // The static depth is overridden just for this call and then restored.
        int initialNumOfSteps = IdealTurnAlgorithm.numOfSteps;
        IdealTurnAlgorithm.numOfSteps = numOfSteps;
        Point point = execute(board);
        IdealTurnAlgorithm.numOfSteps = initialNumOfSteps;
        return point;
    }

    public Point executeGreedy(Board board){
        // With one step, getIdealTurn goes straight to getGreedyTurn.
        return executeNumOfSteps(board,1);
    }

    /**
     * Available moves are kept in a matrix: 1 = available, 0 = white but not yet reachable, -1 = black.
     *
     * The search is a minimax over the remaining steps: with factor 1 the turn with the most points is chosen,
     * with factor -1 (the opponent) the turn with the fewest points. Every move is simulated on a copy of the
     * matrix, adjacent white slots become available and the search recurses with one step less.
     * Results are cached per factor and matrix.
     *
     * The search falls back to the greedy turn when only one step is left, or on an odd number of steps
     * once the number of evaluated branches reaches MAX_CALCULATIONS.
     * Columns of the board are evaluated on up to NUM_OF_THREADS worker threads.
     */


    //CALCULATION PART START:

    public class IdealTurnKey{
        /**
         * Cache key: whose turn it is (1 or -1) and the move matrix after the simulated move. The
         * map relies on the matrix not changing after the key is stored; the matrices used here
         * come from fresh copies that are not written afterwards.
         */
        private final int factor;
        private final int[][] availableMoves;

        public IdealTurnKey(int factor, int[][] availableMoves) {
            this.factor = factor;
            this.availableMoves = availableMoves;
        }

        public int getFactor() {
            return factor;
        }

        public int[][] getAvailableMoves() {
            return availableMoves;
        }

        @Override
        public boolean equals(Object obj) {
            IdealTurnKey o = (IdealTurnKey) obj;
            // Equal when the factor and every cell of the matrices match.
            return o.getFactor() == this.getFactor() && Arrays.deepEquals(this.availableMoves, o.getAvailableMoves());
        }

        //will return always the same Hashcode for the same matrix.
        private int getAvailableMovesHashCode(int[][] availableMoves){
            // Values are joined in row order without separators; matrices that give the same
            // string share a hash code, and equals then tells them apart.
            StringBuilder stringBuilder = new StringBuilder();
            for (int[] arr: availableMoves){
                for(int value:arr){
                    stringBuilder.append(value);
                }
            }
            return stringBuilder.toString().hashCode();
        }

        @Override
        public int hashCode() {
            // Adding the factor makes the two players' keys for one matrix differ in hash by 2.
            return this.factor + getAvailableMovesHashCode(this.availableMoves);
        }
    }

    public class IdealTurn{
        /**
         * Slot of the move taken at this level.
         */
        private final Point slot;
        /**
         * Net score from the root player's view; minimising levels store it here too.
         */
        private final int maxPoints;

        public IdealTurn(Point slot, int maxPoints) {
            this.slot = slot;
            this.maxPoints = maxPoints;
        }

        public Point getSlot() {
            return slot;
        }

        public int getMaxPoints() {
            return maxPoints;
        }
    }

    /**
     * Scores every available slot of column innerX against the matrix newAvailableMoves and writes
     * the results into that column of idealTurns. Each task writes a different column, so tasks
     * running at once never write the same cell, and getIdealTurn reads the array only after
     * collecting them.
     */
    private class IdealTurnColumnRunnable implements Runnable{
        private final Integer innerActualCalculations;
        private final int[][] newAvailableMoves;
        private final Integer innerCalculations;
        private final IdealTurn[][] idealTurns;
        private final Integer innerX;
        private final int factor;
        private final ConcurrentHashMap<IdealTurnKey, IdealTurn> map;
        private final Board board;

        public IdealTurnColumnRunnable(Integer innerCalculations, Integer innerActualCalculations, IdealTurn[][] idealTurns, int factor, Integer innerX, int[][] newAvailableMoves, Board board, ConcurrentHashMap<IdealTurnKey, IdealTurn> map){
            this.map = map;
            this.board = board;
            this.newAvailableMoves = newAvailableMoves;
            this.innerX = innerX;
            this.factor = factor;
            this.idealTurns = idealTurns;
            this.innerActualCalculations = innerActualCalculations;
            this.innerCalculations = innerCalculations;
        }
        @Override
        public void run() {
            for (int y = 0; y < board.getBoardSize(); y++) {
                // A fresh copy for each row keeps one simulated move from leaking into the next.
                int [][] availableMoves = copyMatrix(newAvailableMoves,board.getBoardSize(),board.getBoardSize());
                if(availableMoves[innerX][y]==1){//slot is available
                    // Marks the move, and any slots a powerball clears, as taken, in place on the
                    // copy.
                    turnWhiteIntoBlack(board, availableMoves, innerX, y);
                    // Only neighbours of the picked slot open up, not neighbours of slots a
                    // powerball cleared.
                    availableMoves = checkForNewAvailableMoves(availableMoves, innerX, y,board);

                    //check for new available moves
                    if (getNumOfAvailablePicks(availableMoves) > 0) {
                        // The child level belongs to the other player, so the factor is negated
                        // both in the key and in the call. Entries are written only by the greedy
                        // base case of getIdealTurn, so a hit returns that child's greedy score.
                        IdealTurnKey idealTurnKey = new IdealTurnKey(factor * -1,availableMoves);
                        IdealTurn idealTurn = map.get(idealTurnKey);
                        if(idealTurn!=null){
                            idealTurns[innerX][y] = idealTurn;
                        }else{
                            // Only the score of the child result is kept; the statement below
                            // replaces its slot with this one.
                            idealTurns[innerX][y] = getIdealTurn(availableMoves,board, innerCalculations, factor * -1,innerActualCalculations,map);
                        }
                        // Points are read from newAvailableMoves, the state before the move; on
                        // the copy the slot is already -1 and would score 0. Example: factor 1, a
                        // piece worth 3 and an opponent reply scored -5 give 3 - 5 = -2.
                        idealTurns[innerX][y] = new IdealTurn(new Point(innerX, y), idealTurns[innerX][y].getMaxPoints() + getPiecePoints(newAvailableMoves, board, new Point(innerX, y)) * factor);

                    } else {
                        // The other player has no pick left, so this move's own points end this
                        // line of play.
                        idealTurns[innerX][y] = new IdealTurn(new Point(innerX, y), getPiecePoints(newAvailableMoves, board, new Point(innerX, y)) * factor);
                    }
                }
            }
        }
    }

    /**
     * Minimax over calculations remaining turns for the player given by factor; actualCalculations
     * is the running branch estimate. Example: root estimate 1 with 10 picks gives children 10,
     * then 8 picks give 80, then 6 give 480, which reaches MAX_CALCULATIONS, so a level below that
     * with an odd step count returns the greedy turn.
     */
    private IdealTurn getIdealTurn(int [][] availableMoves,Board board,int calculations, final int factor, final int actualCalculations,
                                   ConcurrentHashMap<IdealTurnKey, IdealTurn> map){
        if(calculations == 1 || (actualCalculations >= MAX_CALCULATIONS && calculations%2 == 1)){
            IdealTurn idealTurn = getGreedyTurn(availableMoves,board,factor);
            // Only this base case fills the cache.
            map.put(new IdealTurnKey(factor,availableMoves),idealTurn);
            return idealTurn;
        }
        int numOfAvailablePicks = getNumOfAvailablePicks(availableMoves);
        IdealTurn [][]  idealTurns = new IdealTurn [board.getBoardSize()][board.getBoardSize()];
        int newCalculations = calculations -1;
        int  newActualCalculations = actualCalculations*numOfAvailablePicks;
        List<Future<?>> futures = new LinkedList<>();
        for (int x = 0; x < board.getBoardSize(); x++) {
            Integer innerX = new Integer(x);
            Integer innerCalculations = new Integer(newCalculations);
            Integer innerActualCalculations = new Integer(newActualCalculations);
            IdealTurnColumnRunnable runnable = new IdealTurnColumnRunnable(innerCalculations,innerActualCalculations,idealTurns,factor,innerX,availableMoves,board,map);
            // A column is submitted only while fewer than NUM_OF_THREADS tasks are outstanding;
            // otherwise the count is undone and the column runs on this thread. Keeping
            // outstanding tasks within the pool size lets each submitted task get a thread while
            // its submitter blocks in get below.
            if(numOfFutures.getAndIncrement() < NUM_OF_THREADS){
                futures.add(executorService.submit(runnable));
            }else{
                numOfFutures.decrementAndGet();
                runnable.run();
            }
        }
        // All columns have to finish before idealTurns is read; get also makes the workers' writes
        // visible to this thread.
        for(Future future: futures){
            try {
                future.get();
                numOfFutures.decrementAndGet();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        // Null cells are slots that were not available. The strict comparison keeps the first best
        // cell in x-then-y order on ties.
        int bestPointsToReturn = Integer.MIN_VALUE + 1;
        int worstPointsToReturn = Integer.MAX_VALUE;
        IdealTurn idealTurnToReturn = null;
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if(factor == 1) {//max
                    if (idealTurns[x][y] != null && idealTurns[x][y].getMaxPoints() > bestPointsToReturn) {
                        bestPointsToReturn = idealTurns[x][y].getMaxPoints();
                        idealTurnToReturn = idealTurns[x][y];
                    }
                }else{//min
                    if (idealTurns[x][y] != null && idealTurns[x][y].getMaxPoints() < worstPointsToReturn) {
                        worstPointsToReturn = idealTurns[x][y].getMaxPoints();
                        idealTurnToReturn = idealTurns[x][y];
                    }
                }
            }
        }
        // Null when no cell was filled.
        return idealTurnToReturn;
    }

    /**
     * Updates the matrix in place for taking (x,y). A plain piece marks only its own slot; a
     * horizontal powerball marks every white slot of row y, a vertical one every white slot of
     * column x, and an adjacent one the white slots of the 3x3 block around it, clipped at the
     * edges. Whiteness is read from the board, so slots already at -1 stay -1.
     */
    private void turnWhiteIntoBlack(Board board, int[][] availableMoves, int x, int y) {
        if(board.getPiece(new Point(x,y)) instanceof PowerballPiece){
            if(board.getPiece(new Point(x,y)) instanceof HorizontalPowerball) {
                for (int i = 0; i < board.getBoardSize(); i++) {
                    if(board.getPiece(new Point(i,y)).isWhite()) {
                        availableMoves[i][y] = -1;
                    }
                }
            }
            if(board.getPiece(new Point(x,y)) instanceof VerticalPowerball) {
                for (int i = 0; i < board.getBoardSize(); i++) {
                    if(board.getPiece(new Point(x,i)).isWhite()) {
                        availableMoves[x][i] = -1;
                    }
                }
            }
            if(board.getPiece(new Point(x,y)) instanceof AdjacentPowerball) {
                for (int i = x-1; i <= x+1; i++) {
                    for (int j = y-1; j <= y+1; j++) {
                        if(i >= 0 && i < board.getBoardSize() && j >= 0 && j < board.getBoardSize()
                                && board.getPiece(new Point(i,j)).isWhite()){
                            availableMoves[i][j] = -1;
                        }
                    }
                }
            }
        }else{
            availableMoves[x][y] = -1;
        }
    }


    /**
     * Returns a copy in which the orthogonal neighbours of (x,y) that were 0 become 1; cells at 1
     * or -1 keep their value. Reading from the input while writing to the copy leaves the input
     * unchanged.
     */
    private int[][] checkForNewAvailableMoves(int[][] availableMoves, int x, int y, Board board) {
        int[][] newAvailableMoves = copyMatrix(availableMoves,board.getBoardSize(),board.getBoardSize());
        if(x-1>=0 && availableMoves[x-1][y] == 0) newAvailableMoves[x-1][y] = 1;
        if(x+1<board.getBoardSize() && availableMoves[x+1][y] == 0) newAvailableMoves[x+1][y] = 1;
        if(y-1>=0 && availableMoves[x][y-1] == 0) newAvailableMoves[x][y-1] = 1;
        if(y+1<board.getBoardSize() && availableMoves[x][y+1] == 0) newAvailableMoves[x][y+1] = 1;
        return newAvailableMoves;
    }

    /**
     * Copies cell by cell into new rows, so the result shares no row with the input.
     */
    private int[][] copyMatrix(int[][] matrix, int xBoundary, int yBoundary){
        int[][] newMatrx = new int[xBoundary][yBoundary];
        for (int x = 0; x < xBoundary; x++) {
            for (int y = 0; y < yBoundary; y++) {
                newMatrx[x][y] = matrix[x][y];
            }
        }
        return newMatrx;
    }

    /**
     * Points for taking a slot in the given state, and 0 for a slot already taken. A powerball
     * scores the sum of the other slots it clears, recursing into any powerball among them, which
     * sees this one as taken. A mystery piece counts as 50.
     */
    private int getPiecePoints(int[][] availableMoves, Board board, Point point) {
        // A taken slot scores 0, which also ends powerball recursion at cleared or already-picked
        // slots.
        if(availableMoves[point.x][point.y] == -1) {
            return 0;
        }
        Piece [][] pieces = board.getPieces();
        int adaptivePoints = 0;
        if(pieces[point.x][point.y] instanceof PowerballPiece){
            // The copy is made before marking, so the caller's matrix keeps this slot open.
            availableMoves = copyMatrix(availableMoves, board.getBoardSize(), board.getBoardSize());
            // Marking this slot as taken makes nested powerballs score it 0. Example: a horizontal
            // powerball whose row holds pieces worth 2 and 3 and one taken slot scores 2 + 3 + 0 =
            // 5; cells at 0, white but not yet reachable, still score.
            availableMoves[point.x][point.y] = -1;
            if(pieces[point.x][point.y] instanceof HorizontalPowerball){
                for(int x =0; x < board.getBoardSize(); x++){
                    if(x!=point.x)
                        adaptivePoints += getPiecePoints(availableMoves,board,new Point(x,point.y));
                }
            }
            if(pieces[point.x][point.y] instanceof VerticalPowerball){
                for(int y =0; y < board.getBoardSize(); y++){
                    if(y!=point.y)
                        adaptivePoints += getPiecePoints(availableMoves,board,new Point(point.x,y));
                }
            }
            if(pieces[point.x][point.y] instanceof AdjacentPowerball){
                for (int i = point.x-1; i <= point.x+1; i++) {
                    for (int j = point.y-1; j <= point.y+1; j++) {
                        if(i >= 0 && i < board.getBoardSize() && j >= 0 && j < board.getBoardSize()){
                            if(i != point.x || j!= point.y)
                                adaptivePoints += getPiecePoints(availableMoves,board,new Point(i,j));
                        }
                    }
                }
            }
        }else if(pieces[point.x][point.y] instanceof MysteryPiece) {
            adaptivePoints = 50;
        }else {
            // Any other piece scores its own points.
            adaptivePoints = pieces[point.x][point.y].getPoints();
        }
        return adaptivePoints;
    }


    /**
     * Takes the available slot with the highest points, the first in x-then-y order on ties, then
     * multiplies by multiplier so that an opponent's greedy score (multiplier -1) counts against
     * the root player. The winning cell's score is computed a second time when stored.
     */
    private IdealTurn getGreedyTurn(int[][] availableMoves, Board board, int multiplier) {
        int bestPointsToReturn = Integer.MIN_VALUE;
        int bestXtoReturn = 0;
        int bestYtoReturn = 0;
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if (availableMoves[x][y] == 1 && getPiecePoints(availableMoves, board, new Point(x, y)) > bestPointsToReturn) {
                    bestPointsToReturn = getPiecePoints(availableMoves, board, new Point(x, y));
                    bestXtoReturn = x;
                    bestYtoReturn = y;
                }
            }
        }
        bestPointsToReturn *= multiplier;
        return new IdealTurn(new Point(bestXtoReturn, bestYtoReturn), bestPointsToReturn);
    }

    /**
     * Same scan as getGreedyTurn but for the lowest points, returned unsigned; with no available
     * slot it returns (0,0) with Integer.MAX_VALUE.
     */
    private IdealTurn getMinValTurn(int[][] availableMoves,Board board) {
        int min =Integer.MAX_VALUE;
        int bestXtoReturn = 0;
        int bestYtoReturn = 0;
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if(availableMoves[x][y] == 1 && getPiecePoints(availableMoves,board,new Point(x,y)) < min){
                    min = getPiecePoints(availableMoves, board, new Point(x, y));
                    bestXtoReturn = x;
                    bestYtoReturn = y;
                }
            }
        }
        return new IdealTurn(new Point(bestXtoReturn,bestYtoReturn),min);
    }

    /**
     * Counts white pieces; execute uses the count as the deepest possible search and returns null
     * when it is 0.
     */
    private int getNumOfDoableCalculations(Board board) {
        int num = 0;
        Piece [][] pieces = board.getPieces();

        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if(pieces[x][y].isWhite()) num++;
            }
        }
        return num;
    }

    /**
     * Cells are indexed [x][y], the same order as board.getPieces().
     */
    private int[][] getAvailableMoves(Board board) {
        int[][] availableMoves = new int[board.getBoardSize()][board.getBoardSize()];

        Piece[][] pieces = board.getPieces();

        //fill the availableMoves array
        for (int x = 0; x < board.getBoardSize(); x++) {
            for (int y = 0; y < board.getBoardSize(); y++) {
                if(pieces[x][y].isWhite()) {
                    // A white slot is offered only where the board calls it legal; the others wait
                    // at 0 until a neighbouring pick opens them.
                    if(board.legalSlot(new Point(x,y))) availableMoves[x][y] = 1;
                    else availableMoves[x][y] = 0;
                }
                else availableMoves[x][y] = -1;
            }
        }
        return availableMoves;
    }

    /**
     * The inner bound reuses the outer length, so the count relies on a square matrix; every
     * matrix here is boardSize by boardSize.
     */
    private int getNumOfAvailablePicks(int[][] availableMoves) {
        int counter = 0;
        for (int x = 0; x < availableMoves.length; x++) {
            for (int y = 0; y < availableMoves.length; y++) {
                if(availableMoves[x][y] == 1) counter++;
            }
        }
        return counter;
    }
    //CALCULATION PART END
}
