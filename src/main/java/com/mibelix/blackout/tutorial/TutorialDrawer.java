/*
 * Draws the tutorial pop-up: a rounded window that grows open over time, a trapezoid title tab on
 * its top edge, and text revealed one character every 30 ms. The public entry points compute the
 * window or text layout from screen size and elapsed time, then delegate to the fully
 * parameterised drawBackground, drawTitle and drawText overloads. Timing comes either from a
 * passed start time or from the tutorial's current step start time, so a new step restarts both
 * the opening animation and the typing effect. The caller's Paint is shared and modified, with
 * shader and text alignment restored afterwards.
 */
package com.mibelix.blackout.tutorial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Gallery;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.MyTime;

import java.util.LinkedList;
import java.util.List;

public class TutorialDrawer {
	/**
	 * Horizontal growth ends after HORIZONTAL_OPENING_TIME ms, while vertical growth divides by
	 * twice VERTICAL_OPENING_TIME, so it finishes after 1000 ms.
	 */
	public static final long HORIZONTAL_OPENING_TIME = 500, VERTICAL_OPENING_TIME = 500;

	private static final TutorialDrawer tutorialDrawer = new TutorialDrawer();

	/**
	 * Returns the single eagerly created drawer, which keeps no mutable state between calls.
	 */
	public static TutorialDrawer instance() {
		return tutorialDrawer;
	}

	public void drawBackgroundMinimized(Canvas canvas, Paint paint) {
		// The window starts as a strip spanning 0.48–0.52 of the width and widens to 0.05–0.95.
		// Vertically it grows from 0.90 of the height to 0.84–0.97, which is uneven above and
		// below. Math.min caps both progress fractions at 1, so the window stays at full size once
		// opened.
		RectF windowRect = new RectF((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.48 - 0.43 * Math.min(1,
				(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (float) HORIZONTAL_OPENING_TIME))), // left
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.90 - 0.06 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (2f * VERTICAL_OPENING_TIME)))), // top
				(int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.52 + 0.43 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (float) HORIZONTAL_OPENING_TIME))), // right
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.90 + 0.07 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (2f * VERTICAL_OPENING_TIME)))));// bottom

		drawBackground(canvas, paint, windowRect);
	}

	public void drawBackground(Canvas canvas, Paint paint, RectF windowRect, int windowColor1, int windowColor2,
			int titleColor1) {

		paint.setColor(titleColor1);
		// The window rect is first filled in titleColor1, enlarged by width/150 on every side, so
		// a thin rim of that colour surrounds the gradient body.
		canvas.drawRoundRect(new RectF(windowRect.left - ApplicationSettings.ACTUAL_SCREEN_WIDTH / 150, // left
				windowRect.top - ApplicationSettings.ACTUAL_SCREEN_WIDTH / 150, // top
				windowRect.right + ApplicationSettings.ACTUAL_SCREEN_WIDTH / 150, // right
				windowRect.bottom + ApplicationSettings.ACTUAL_SCREEN_WIDTH / 150), ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30,
				ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, paint);

		// The gradient runs vertically across the window and goes windowColor1 to windowColor2 to
		// windowColor1, so the window is lightest or darkest at its middle.
		paint.setShader(new LinearGradient(windowRect.left, windowRect.top, windowRect.left, windowRect.bottom, new int[] {
				windowColor1, windowColor2, windowColor1 }, new float[] { 0, 0.5f, 1f }, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(windowRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30, ApplicationSettings.ACTUAL_SCREEN_WIDTH / 30,
				paint);
		// The shader is cleared so later plain-colour drawing with the same Paint is not painted
		// with this gradient.
		paint.setShader(null);
	}

	public void drawBackground(Canvas canvas, Paint paint, RectF windowRect) {
		drawBackground(canvas, paint, windowRect, GameColors.TUTORIAL_WINDOW_BG_1, GameColors.TUTORIAL_WINDOW_BG_2,
				GameColors.TUTORIAL_TITLE_BG_1);
	}

	public void drawBackgroundDefault(Canvas canvas, Paint paint, int windowColor1, int windowColor2, int titleColor1,
			int titleColor2, String title, long startedDrawingTime) {

		// The window opens from a centred strip to the box 0.05–0.95 of the width and 0.75–0.95 of
		// the height. For example, 250 ms after startedDrawingTime the horizontal fraction is 0.5,
		// giving left = 0.48 − 0.215 = 0.265 of the width. The vertical fraction is 0.25, giving
		// top = 0.85 − 0.025 = 0.825 of the height.
		RectF windowRect = new RectF((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.48 - 0.43 * Math.min(1,
				(MyTime.getTime() - startedDrawingTime) / (float) HORIZONTAL_OPENING_TIME))), // left
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.85 - 0.1 * Math.min(1, (MyTime.getTime() - startedDrawingTime)
						/ (2f * VERTICAL_OPENING_TIME)))), // top
				(int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.52 + 0.43 * Math.min(1,
						(MyTime.getTime() - startedDrawingTime) / (float) HORIZONTAL_OPENING_TIME))), // right
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.85 + 0.1 * Math.min(1, (MyTime.getTime() - startedDrawingTime)
						/ (2f * VERTICAL_OPENING_TIME))))); // bottom

		drawBackground(canvas, paint, windowRect, windowColor1, windowColor2, titleColor1);
		// The title is drawn after the body so the tab overlaps the window's top edge.
		// windowColor2 is passed as the text colour.
		drawTitle(canvas, paint, windowRect, titleColor1, titleColor2, windowColor2, title);
	}

	public void drawBackgroundDefault(Canvas canvas, Paint paint) {

		// Uses the same geometry as the parameterised overload, but times it from the tutorial's
		// current step start.
		RectF windowRect = new RectF((int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.48 - 0.43 * Math.min(1,
				(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (float) HORIZONTAL_OPENING_TIME))), // left
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.85 - 0.1 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (2f * VERTICAL_OPENING_TIME)))), // top
				(int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * (0.52 + 0.43 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (float) HORIZONTAL_OPENING_TIME))), // right
				(int) (ApplicationSettings.SCREEN_HEIGHT * (0.85 + 0.1 * Math.min(1,
						(MyTime.getTime() - Tutorial.instance().getStepStartedTime()) / (2f * VERTICAL_OPENING_TIME))))); // bottom

		drawBackground(canvas, paint, windowRect);
		drawTitle(canvas, paint, windowRect);
	}

	private void drawTitle(Canvas canvas, Paint paint, RectF windowRect, int titleColor1, int titleColor2, int textColor,
			String title) {

		// x0 equals x1, so the gradient is vertical across the tab's height, from top − H/50 to
		// top + H/50.
		paint.setShader(new LinearGradient(windowRect.left + (windowRect.right - windowRect.left) * 2 / 10, // x0
				windowRect.top - ApplicationSettings.SCREEN_HEIGHT / 50, // y0
				windowRect.left + (windowRect.right - windowRect.left) * 2 / 10, // x1
				windowRect.top + ApplicationSettings.SCREEN_HEIGHT / 50, // y1
				new int[] { titleColor1, titleColor2, titleColor1 }, new float[] { 0, 0.5f, 1f }, Shader.TileMode.MIRROR));

		Path path = new Path();
		// The trapezoid is 80% of the window width along its upper edge (10%–90%) and 76% along
		// its lower edge (12%–88%). It straddles the window's top border by H/50 on each side.
		path.moveTo(windowRect.left + (windowRect.right - windowRect.left) * 1 / 10,
				windowRect.top - ApplicationSettings.SCREEN_HEIGHT / 50);
		path.lineTo(windowRect.left + (windowRect.right - windowRect.left) * 9 / 10,
				windowRect.top - ApplicationSettings.SCREEN_HEIGHT / 50);
		path.lineTo(windowRect.left + (windowRect.right - windowRect.left) * 88 / 100,
				windowRect.top + ApplicationSettings.SCREEN_HEIGHT / 50);
		path.lineTo(windowRect.left + (windowRect.right - windowRect.left) * 12 / 100,
				windowRect.top + ApplicationSettings.SCREEN_HEIGHT / 50);

		path.lineTo(windowRect.left + (windowRect.right - windowRect.left) * 1 / 10,
				windowRect.top - ApplicationSettings.SCREEN_HEIGHT / 50);

		canvas.drawPath(path, paint);

		paint.setShader(null);

		// Draw title text
		paint.setTextSize(ApplicationSettings.SCREEN_HEIGHT / 21);
		paint.setColor(textColor);

		Rect bounds = new Rect();
		// title must not be null, since its length is read here.
		paint.getTextBounds(title, 0, title.length(), bounds);

		Paint.Align align = paint.getTextAlign();

		paint.setTextAlign(Paint.Align.CENTER);
		// With CENTER alignment the x value is the window centre. The baseline sits 45% of the
		// text height below the top edge, inside the tab. The caller's alignment is restored
		// afterwards.
		canvas.drawText(title, windowRect.centerX(), windowRect.top + bounds.height() * 45 / 100, paint);
		paint.setTextAlign(align);
	}

	private void drawTitle(Canvas canvas, Paint paint, RectF windowRect) {
		drawTitle(canvas, paint, windowRect, GameColors.TUTORIAL_TITLE_BG_1, GameColors.TUTORIAL_TITLE_BG_2,
				GameColors.TUTORIAL_WINDOW_BG_1, "TUTORIAL");
	}

	public void drawTextMinimized(Canvas canvas, Paint paint, ColoredText[] textToDraw, int currentStepNr,
			long betweenLettersPeriod) {
		// Each step number pushes the first line down by one line height (H/28) from 88% of the
		// screen height.
		int fontSize = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, left = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.1), top = ApplicationSettings.SCREEN_HEIGHT * 88 / 100 + currentStepNr
				* (ApplicationSettings.SCREEN_HEIGHT / 28), heightDiff = ApplicationSettings.SCREEN_HEIGHT / 28;

		TutorialDrawer.instance().drawText(canvas, paint, textToDraw, fontSize, left, top, heightDiff, ColoredText.DEFAULT_COLOR,
				false, betweenLettersPeriod, Tutorial.instance().getStepStartedTime());
	}

	public void drawTextMinimized(Canvas canvas, Paint paint, ColoredText[] textToDraw) {
		// Starts at step position 0 and waits 1000 ms before the first character appears.
		drawTextMinimized(canvas, paint, textToDraw, 0, 1000);
	}

	public void drawText(Canvas canvas, Paint paint, ColoredText[] textToDraw, int textColor, long stepStartedTime) {
		// Normal tutorial text starts at 82% of the screen height with a 1000 ms delay before
		// typing begins.
		int fontSize = ApplicationSettings.ACTUAL_SCREEN_WIDTH / 20, left = (int) (ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.1), top = ApplicationSettings.SCREEN_HEIGHT * 82 / 100, heightDiff = ApplicationSettings.SCREEN_HEIGHT / 28;

		TutorialDrawer.instance().drawText(canvas, paint, textToDraw, fontSize, left, top, heightDiff, textColor, false, 1000,
				stepStartedTime);
	}

	public void drawText(Canvas canvas, Paint paint, ColoredText[] textToDraw) {
		drawText(canvas, paint, textToDraw, ColoredText.DEFAULT_COLOR, Tutorial.instance().getStepStartedTime());
	}

	public void drawText(Canvas canvas, Paint paint, ColoredText[] textToDraw, int fontSize, int left, int top, int heightDiff,
			int defaultColor, boolean centered, long betweenLettersPeriod) {
		drawText(canvas, paint, textToDraw, fontSize, left, top, heightDiff, defaultColor, centered, betweenLettersPeriod,
				Tutorial.instance().getStepStartedTime());
	}

	/**
	 * Draws the revealed prefix of textToDraw line by line, moving down heightDiff each line. When
	 * centered is true, left is treated as the horizontal centre.
	 */
	public void drawText(Canvas canvas, Paint paint, ColoredText[] textToDraw, int fontSize, int left, int top, int heightDiff,
			int defaultColor, boolean centered, long betweenLettersPeriod, long stepStartedTime) {
		// Changes the stroke width and text size on the shared Paint and does not restore them.
		// Only text alignment is restored.
		paint.setStrokeWidth(ApplicationSettings.ADJUSTED_SCREEN_WIDTH / 100);
		Paint.Align align = paint.getTextAlign();
		List<ColoredText> textToDisplay = getTextToDraw(textToDraw, betweenLettersPeriod, stepStartedTime);

		paint.setColor(defaultColor);
		paint.setTextSize(fontSize);
		int lineIndex = 0;
		for (ColoredText line : textToDisplay) {

			// width of the complete line, so centered text does not move while it is being revealed
			int lineWidth = textToDraw[lineIndex].getStringWidth(paint);

			if (line.getSubColoredText() != null) {
				int x = left;

				if (centered) {
					// Shifts left by half the full line width. Revealing more characters extends
					// the text to the right without moving its start.
					x -= lineWidth / 2;
				}

				for (ColoredText part : line.getSubColoredText()) {
					// Alignment is reset before each part so every part starts at x in the
					// caller's original alignment.
					paint.setTextAlign(align);
					if (part.isDefaultColor()) {
						canvas.drawText(part.getLineOfText() + " ", x, top, paint);
					} else {
						Gallery.drawTextWithBorder(canvas, paint, x, top, part.getLineOfText() + " ", part.getTextColor(),
								part.getTextColor(), Color.WHITE);
					}

					Rect bounds = new Rect();
					// a trailing dash keeps some spacing between the parts
					paint.getTextBounds(part.getLineOfText() + "-", 0, part.getLineOfText().length() + 1, bounds);

					// Advances x by the measured width of the part text plus a dash, so each next
					// part starts just after it.
					x += bounds.width();
				}

			} else {

				int x = left;

				if (centered) {
					x -= lineWidth / 2;
				}

				if (line.isDefaultColor()) {
					canvas.drawText(line.getLineOfText() + " ", x, top, paint);
				} else {
					Gallery.drawTextWithBorder(canvas, paint, x, top, line.getLineOfText() + " ", line.getTextColor(),
							line.getTextColor(), Color.WHITE);
				}
			}

			top += heightDiff;
			lineIndex++;
		}
		paint.setTextAlign(align);
	}

	private List<ColoredText> getTextToDraw(ColoredText[] textToDraw, long betweenLettersPeriod, long stepStartedTime) {
		// Characters appear at one per 30 ms after the betweenLettersPeriod delay. For example,
		// with a 1000 ms delay and 1600 ms elapsed, (1600 − 1000) / 30 gives 20 characters. Before
		// the delay ends the value is clamped to 0, so nothing is shown.
		long timePassed = Math.max(0, MyTime.getTime() - betweenLettersPeriod - stepStartedTime);

		int numberOfVisibleCharacters = (int) (timePassed / 30);

		List<ColoredText> visibleCharacters = new LinkedList<ColoredText>();

		boolean fits = true;

		int hasCharacters = 0;
		for (ColoredText line : textToDraw) {

			if (!fits) {
				break;
			}

			// A line is taken whole only if all its characters fit within the visible count. For
			// example, with lines "Hello" and "World" and 7 visible, the first is added whole and
			// the second becomes "Wo".
			if (hasCharacters + line.getLineOfText().length() <= numberOfVisibleCharacters) {

				hasCharacters += line.getLineOfText().length();
				visibleCharacters.add(line);
			} else {

				if (line.getSubColoredText() != null) {

					List<ColoredText> list = new LinkedList<ColoredText>();

					for (ColoredText el : line.getSubColoredText()) {

						if (hasCharacters + el.getLineOfText().length() <= numberOfVisibleCharacters) {
							hasCharacters += el.getLineOfText().length();
							list.add(el);
						} else {

							// The part that crosses the limit is cut to the remaining count, which
							// may be zero and give an empty part. It keeps its colour, and fits is
							// set false so the outer loop stops at the next line.
							list.add(new ColoredText(el.getLineOfText().substring(0, numberOfVisibleCharacters - hasCharacters),
									el.getTextColor()));
							fits = false;
							break;
						}

					}

					ColoredText[] array = new ColoredText[list.size()];
					list.toArray(array);

					// The revealed parts are wrapped as one multi-part line, so drawText still
					// sees one entry per source line.
					visibleCharacters.add(new ColoredText(array));

				} else {
					visibleCharacters.add(new ColoredText(line.getLineOfText()
							.substring(0, numberOfVisibleCharacters - hasCharacters), line.getTextColor()));
					// A single-colour line cut short is always the last visible line, so the
					// method returns at once.
					return visibleCharacters;
				}
			}
		}

		return visibleCharacters;
	}
}
