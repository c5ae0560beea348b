/*
 * Builds a square grid of Piece objects from a LightWeightBoard, colors it as a checkerboard and
 * starts play by turning the center piece black. During play, legalSlot decides which white slots
 * may be chosen, getPoints prices a slot (powerballs sum the white pieces in their row, column or
 * 3x3 area), and turnPiecesBlue or turnPiecesRed recolor the same area. Each frame, draw sizes
 * every number between MIN_FONT_SIZE and MAX_FONT_SIZE by the current non-zero point range. During
 * two tutorial steps it also overlays bouncing pointers on every legal slot. numOfGamePiecesLeft
 * and isEmpty report how many white pieces remain.
 */
package com.mibelix.blackout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.mibelix.blackout.pieces.AdjacentPowerball;
import com.mibelix.blackout.pieces.HorizontalPowerball;
import com.mibelix.blackout.pieces.MysteryPiece;
import com.mibelix.blackout.pieces.Piece;
import com.mibelix.blackout.pieces.PowerballPiece;
import com.mibelix.blackout.pieces.VerticalPowerball;
import com.mibelix.blackout.tutorial.ColoredText;
import com.mibelix.blackout.tutorial.Tutorial;
import com.mibelix.blackout.tutorial.TutorialDrawer;

import il.co.mibelix.LightWeightBoard;
import il.co.mibelix.LightWeightPiece;


public class Board {
	/**
	 * Tutorial caption for the legal-moves steps: the first line is built from three segments so
	 * that only "adjacent" gets the shop color, and the second line is plain.
	 */
	private final ColoredText[] tutorialTextLegalMoves = {
			new ColoredText(new ColoredText[] {
					new ColoredText("select a game piece"),
					new ColoredText("adjacent", GameColors.SHOP_3),
					new ColoredText("to") }),
			new ColoredText("a black piece to gain its points!") };

	/**
	 * Indexed as pieces[x][y] and always square, so one side length serves both dimensions.
	 */
	private final Piece[][] pieces;

	public Board(final LightWeightBoard b) {
		// the board is square

		pieces = new Piece[b.getBoardSize()][b.getBoardSize()];

		final LightWeightPiece[][] gamePieces = b.getGamePieces();

		// Converts each lightweight piece into its drawable Piece subclass. Classic and mystery
		// pieces keep their points, while the powerball constructors take none.
		for (int i = 0; i < b.getBoardSize(); ++i)
			for (int j = 0; j < b.getBoardSize(); ++j) {
				final LightWeightPiece lightWeightPiece = gamePieces[i][j];
				final int points = lightWeightPiece.getPoints();
				switch (lightWeightPiece.getType()) {
				case CLASSIC:
					pieces[i][j] = new Piece(points);
					break;
				case MYSTERY:
					pieces[i][j] = new MysteryPiece(points);
					break;
				case VERTICAL_POWERBALL:
					pieces[i][j] = new VerticalPowerball();
					break;
				case HORIZONTAL_POWERBALL:
					pieces[i][j] = new HorizontalPowerball();
					break;
				case ADJACENT_POWERBALL:
					pieces[i][j] = new AdjacentPowerball();
					break;
				}
				// Cells whose indices share parity (i + j even) turn cream, giving a checkerboard:
				// (0,0) is cream, (0,1) is not.
				if ((i % 2 == 0 && j % 2 == 0) || (i % 2 == 1 && j % 2 == 1))
					pieces[i][j].turnToCream();
			}

		// add center piece to game
		pieces[b.getBoardSize() / 2][b.getBoardSize() / 2].turnToBlack();
		
		//give flickering effect duration
		if(!Tutorial.instance().getStep().equals(Tutorial.Step.DONE))
			setPiecesFlickeringDuration(Piece.TUTORIAL_FLICKERING_DURATION);

		// Smaller boards get larger text. For a 6-wide board and a 720 px adjusted width: (int)
		// 4^2.5 = 32, plus 720 / 15 = 48, gives 80, and MIN_FONT_SIZE becomes 48.
		MAX_FONT_SIZE = (int) Math.pow(10 - getBoardSize(), 2.5) + ApplicationSettings.ADJUSTED_SCREEN_WIDTH / 15;
		MIN_FONT_SIZE = MAX_FONT_SIZE * 3 / 5;
	}

	public int getBoardSize() {
		// Row length equals column count because the constructor allocates a square array.
		return pieces[0].length;
	}

	public Piece[][] getPieces() {
		return pieces;
	}
	
	public Piece getPiece(Point point) {
		return pieces[point.x][point.y];
	}

	public int getPoints(Point point) {
		// A powerball's value is the sum of the white pieces it would clear, not its own points.
		// Since each branch tests its own type, the branches do not exclude one another.
		if (pieces[point.x][point.y] instanceof PowerballPiece) {
			int sum = 0;
			// Horizontal keeps point.y fixed and walks the first index x across the whole row.
			if (pieces[point.x][point.y] instanceof HorizontalPowerball)
				for (int i = 0; i < getBoardSize(); ++i)
					if (pieces[i][point.y].isWhite())
						sum += pieces[i][point.y].getPoints();

			if (pieces[point.x][point.y] instanceof VerticalPowerball)
				for (int i = 0; i < getBoardSize(); ++i)
					if (pieces[point.x][i].isWhite())
						sum += pieces[point.x][i].getPoints();
			// Scans the 3x3 block around the point, skipping cells off the board, so a corner such
			// as (0,0) covers only 4 cells.
			if (pieces[point.x][point.y] instanceof AdjacentPowerball)
				for (int i = point.x - 1; i <= point.x + 1; ++i)
					for (int j = point.y - 1; j <= point.y + 1; ++j)
						if (i >= 0 && i < getBoardSize() && j >= 0
								&& j < getBoardSize() && pieces[i][j].isWhite())
							sum += pieces[i][j].getPoints();

			// The powerball's own cell lies inside each scanned area, so it counts only if it is
			// itself white.
			return sum;
		}

		return pieces[point.x][point.y].getPoints();
	}
	
	public void turnPiecesBlue(Point point){
		if (pieces[point.x][point.y] instanceof HorizontalPowerball)
			for (int i = 0; i < getBoardSize(); ++i)
				if (pieces[i][point.y].isWhite())
					pieces[i][point.y].turnToBlue();

		if (pieces[point.x][point.y] instanceof VerticalPowerball)
			for (int i = 0; i < getBoardSize(); ++i)
				if (pieces[point.x][i].isWhite())
					pieces[point.x][i].turnToBlue();
		if (pieces[point.x][point.y] instanceof AdjacentPowerball)
			for (int i = point.x - 1; i <= point.x + 1; ++i)
				for (int j = point.y - 1; j <= point.y + 1; ++j)
					if (i >= 0 && i < getBoardSize() && j >= 0
							&& j < getBoardSize() && pieces[i][j].isWhite())
						pieces[i][j].turnToBlue();
		
		// After its area, the selected piece itself turns blue whether or not it was white.
		getPiece(point).turnToBlue();
	}
	
	public void turnPiecesRed(Point point){
		if (pieces[point.x][point.y] instanceof HorizontalPowerball)
			for (int i = 0; i < getBoardSize(); ++i)
				if (pieces[i][point.y].isWhite())
					pieces[i][point.y].turnToRed();

		if (pieces[point.x][point.y] instanceof VerticalPowerball)
			for (int i = 0; i < getBoardSize(); ++i)
				if (pieces[point.x][i].isWhite())
					pieces[point.x][i].turnToRed();
		if (pieces[point.x][point.y] instanceof AdjacentPowerball)
			for (int i = point.x - 1; i <= point.x + 1; ++i)
				for (int j = point.y - 1; j <= point.y + 1; ++j)
					if (i >= 0 && i < getBoardSize() && j >= 0
							&& j < getBoardSize() && pieces[i][j].isWhite())
						pieces[i][j].turnToRed();
		
		// Same areas and order as turnPiecesBlue, but in red.
		getPiece(point).turnToRed();
	}
	
	public void setPiecesFlickeringDuration(final long flickeringDuration){
		for(int i = 0; i < pieces[0].length; ++i)
			for(int j = 0; j < pieces[0].length; ++j)
				pieces[i][j].setFlickeringDuration(flickeringDuration);
	}
	
	/**
	 * 
	 * @param point
	 * @return true if piece in point is white and has a black piece adjacent to it
	 * and false otherwise 
	 */
	public boolean legalSlot(final Point point){
		if(point==null)
			return false;
		if(!getPiece(point).isWhite())
			return false;
		
		// Only the four orthogonal neighbors count. Each bounds test short-circuits before
		// getPiece, so edge slots never index outside the array.
		return (point.x > 0 && !getPiece(new Point(point.x - 1, point.y)).isWhite()) ||
				(point.y > 0 && !getPiece(new Point(point.x, point.y - 1)).isWhite()) ||
				(point.x < getBoardSize() - 1 && !getPiece(new Point(point.x + 1, point.y)).isWhite()) ||
				(point.y < getBoardSize() - 1 && !getPiece(new Point(point.x, point.y + 1)).isWhite());
	}
	
	/**
	 * Both font limits are fixed per board in the constructor, from the board size and the
	 * adjusted screen width.
	 */
	private final int MAX_FONT_SIZE;
	
	private final int MIN_FONT_SIZE;
	
	// drawing the board on the given canvas and paint
	public void draw(final Canvas canvas, final Paint paint) {
		// initialize variables
		final int boardWidth = ApplicationSettings.ADJUSTED_SCREEN_WIDTH;
		// Centers the square board inside the lower 90% of the screen. For a height of 1280 and a
		// width of 720: 128 + (1152 - 720) / 2 = 344.
		final int offsetY = (int) (ApplicationSettings.SCREEN_HEIGHT * 0.1 + ((ApplicationSettings.SCREEN_HEIGHT * 0.9 - boardWidth) / 2)); // keeping the board in center
		final Typeface tf = paint.getTypeface();
		// The caller's typeface, saved just above, is restored after the pieces are drawn.
		paint.setTypeface(Typeface.create("helvetica", Typeface.NORMAL));

		// The non-zero point range is recomputed every frame, so text sizes shift as pieces
		// change.
		final int maxPiece = arrMaxValue(pieces);
		final int minPiece = arrMinValue(pieces);

		// saving the original settings of the paint (thus not influencing other
		// components that use the paint after this point)
		paint.setShader(null);
		final Paint.Align tempAlign = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.CENTER);

		// drawing
		for (int i = 0; i < getBoardSize(); ++i)
			for (int j = 0; j < getBoardSize(); ++j)
				if (pieces[i][j] instanceof PowerballPiece){
					((PowerballPiece) pieces[i][j]).drawArea(canvas, paint, (ApplicationSettings.ACTUAL_SCREEN_WIDTH - ApplicationSettings.ADJUSTED_SCREEN_WIDTH) / 2, offsetY,
							boardWidth / getBoardSize(), i ,j, getBoardSize());
				}

		// This second pass runs after all powerball areas are drawn, so the pieces and their
		// numbers paint on top of those areas.
		for (int i = 0; i < getBoardSize(); ++i)
			for (int j = 0; j < getBoardSize(); ++j) {
				// Linear scaling, e.g. min 2, max 10, points 6 with limits 48 and 80: 48 + 32 * 4
				// / 8 = 64. Mystery pieces always get the midpoint, and a board where every value
				// is equal uses the maximum.
				final int points = pieces[i][j].getPoints();

				// setting text size based on points
				if (pieces[i][j] instanceof MysteryPiece)
					paint.setTextSize((MIN_FONT_SIZE + MAX_FONT_SIZE) / 2);
				else if (minPiece == maxPiece)
					paint.setTextSize(MAX_FONT_SIZE);
				else
					paint.setTextSize(MIN_FONT_SIZE
							+ (MAX_FONT_SIZE - MIN_FONT_SIZE) * (points - minPiece)
							/ (maxPiece - minPiece));

				pieces[i][j].draw(canvas, paint, i, j, (ApplicationSettings.ACTUAL_SCREEN_WIDTH - ApplicationSettings.ADJUSTED_SCREEN_WIDTH) / 2, offsetY, boardWidth
						/ getBoardSize() / 2);
			}

		// reverting back to the given settings
		paint.setTextAlign(tempAlign);
		paint.setTypeface(tf);
		
		if(Tutorial.instance().getStep().equals(Tutorial.Step.GAME_LEGAL_MOVES) || Tutorial.instance().getStep().equals(Tutorial.Step.GAME_BLINK_COLORS)){
			TutorialDrawer.instance().drawBackgroundMinimized(canvas, paint);
			TutorialDrawer.instance().drawTextMinimized(canvas, paint, tutorialTextLegalMoves);
			paint.setColor(GameColors.SHOP_3);
		
			// A triangle wave with a 1500 ms period. The offset is 0 at time % 1500 == 750 and
			// grows to ACTUAL_SCREEN_WIDTH / 24 at either end, so with a width of 720 and time %
			// 1500 == 375 it is 30 * 0.5 = 15.
			final int distanceBetweenLegalMoveTriangle = (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH / 24 * (Math.abs(750L - MyTime.getTime() % 1500L) / 750.0));
			final int radiusOfLegalMoveTriangle = boardWidth / getBoardSize() / 2;
			// Each pointer sits at the horizontal center of column i, near the top of cell row j,
			// and bounces by the offset computed above.
			for(int i = 0; i < getBoardSize(); ++i)
				for(int j = 0; j < getBoardSize(); ++j)
					if (legalSlot(new Point(i, j)))
						Gallery.drawPointer(canvas, paint, (ApplicationSettings.ACTUAL_SCREEN_WIDTH - ApplicationSettings.ADJUSTED_SCREEN_WIDTH) / 2 + i * 2 * radiusOfLegalMoveTriangle + radiusOfLegalMoveTriangle, j * 2 * radiusOfLegalMoveTriangle + offsetY
								- radiusOfLegalMoveTriangle * 4 / 10 + distanceBetweenLegalMoveTriangle, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 15, 90);
		}
	}

	// returns the smallest non-zero points value of the pieces
	// (mystery pieces count as 50)
	private int arrMinValue(final Piece[][] arr) {
		// If every piece has zero points, Integer.MAX_VALUE is returned unchanged.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < getBoardSize(); ++i)
			for (int j = 0; j < getBoardSize(); ++j) {
				int value = arr[i][j].getPoints();
				if(arr[i][j] instanceof MysteryPiece)
					value = 50;
				if (value != 0 && value < min)
					min = value;
			}
		return min;
	}

	// returns the biggest non-zero points value of the pieces
	// (mystery pieces count as 50)
	private int arrMaxValue(final Piece[][] arr) {
		// If every piece has zero points, Integer.MIN_VALUE is returned unchanged.
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < getBoardSize(); ++i)
			for (int j = 0; j < getBoardSize(); ++j) {
				int value = arr[i][j].getPoints();
				if(arr[i][j] instanceof MysteryPiece)
					value = 50;
				if (value != 0 && value > max)
					max = value;
			}
		return max;
	}

	/**
	 * Passes every non-white piece (blue, red or otherwise) through turnToBlack.
	 */
	public void update() {
		for (int i = 0; i < pieces[0].length; ++i)
			for (int j = 0; j < pieces[0].length; ++j)
				if (!pieces[i][j].isWhite())
					pieces[i][j].turnToBlack();
	}

	/**
	 * Adds the points of every piece, white or not.
	 */
	public int sum(){
		int sum = 0;
		for(int i = 0; i < pieces[0].length; ++i)
			for(int j = 0; j < pieces[0].length; ++j)
				sum += pieces[i][j].getPoints();
		
		return sum;
				
	}
	
	/**
	 * White pieces are the ones still available to play.
	 */
	public int numOfGamePiecesLeft(){
		int sum = 0;
		for(int i = 0; i < pieces[0].length; ++i)
			for(int j = 0; j < pieces[0].length; ++j)
				if(pieces[i][j].isWhite())
					++sum;
		return sum;
	}

	public boolean isEmpty(){
		return numOfGamePiecesLeft() == 0;
	}
}
