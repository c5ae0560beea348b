/*
 * Static helpers that paint game icons, buttons, tokens, chat bubbles, panels and text onto an
 * Android Canvas with a Paint the caller passes in. Shapes are sized from the ApplicationSettings
 * screen dimensions and coloured from GameColors. Most button methods go through drawRoundButton,
 * drawPressedRoundButton, drawRectangleButton or drawPressedRectangleButton. Those paint a base, a
 * moving sheen and an inner board, then run a Runnable that draws the icon, then lay a second
 * sheen over it. Animation is read from MyTime.getTime() modulo a period, often folded into a 0..1
 * triangle wave, so each frame is recomputed from the current time and nothing is stored. The one
 * Paint is mutated throughout: colour, shader, style, stroke and alignment are changed and only
 * some methods restore what they touch, so callers should reset whatever they need afterwards.
 */
package com.mibelix.blackout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

/**
 * Has no fields and every method is static, so the only state carried between calls is whatever
 * each method leaves behind on the Paint it was handed.
 */
public class Gallery {

	/**
	 * Draws a white disc of radius fontSize, a gradient disc at 80% of that radius over it, and
	 * the text in white. For fontSize 40 the outer disc is radius 40, leaving an 8-pixel white
	 * ring around the 32-radius gradient disc. The text is placed by subtracting half its measured
	 * width from cx, which centres it only when the Paint's alignment is LEFT. Text size and
	 * colour are left changed.
	 */
	public static void drawTextCircleWithShadow(Canvas canvas, Paint paint, String text, int cx, int cy, float fontSize, int shadowColor, int baseColor){
		paint.setTextSize(fontSize);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, fontSize, paint);
		// The gradient runs corner to corner across the outer circle's bounding square, from
		// shadowColor to baseColor at the middle and back, which puts a light diagonal band
		// through the inner disc.
		paint.setShader(new LinearGradient(cx - fontSize, cy - fontSize, cx + fontSize, cy + fontSize, new int[]{shadowColor,baseColor,shadowColor},new float[]{0,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy, fontSize * 8f/ 10f, paint);
		// The shader has to be cleared here, or the text would be filled with the gradient instead
		// of white.
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		// Adding half the bounds height to cy pushes the baseline down so the glyphs sit roughly
		// centred on cy.
		canvas.drawText(text, cx - textBounds.width()/2, cy + textBounds.height()/2, paint);
	}
	
	/**
	 * Paints a shadowed rounded option box with centred text. The text size, alignment and colour
	 * are set here; only the alignment is restored afterwards, and the colour stays baseColor.
	 */
	public static void drawInGameMessageOption(Canvas canvas, Paint paint, String text, int fontSize, RectF rect, int baseColor, int backgroundColor){
		paint.setColor(backgroundColor);
		paint.setAlpha(200);
		// The shadow is the same box moved down by an eighth of its height, so for a box 80 high
		// it shows as a 10-pixel band under the bottom edge. Alpha 200 lets what is behind show
		// through.
		canvas.drawRoundRect(rect.left, rect.top + rect.height()/8f, rect.right, rect.bottom + rect.height()/8f, ApplicationSettings.ACTUAL_SCREEN_WIDTH/20, ApplicationSettings.ACTUAL_SCREEN_WIDTH/20, paint);
		// Back to full opacity so the face drawn next fully covers the shadow wherever the two
		// overlap.
		paint.setAlpha(255);
		canvas.drawRoundRect(rect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/20, ApplicationSettings.ACTUAL_SCREEN_WIDTH/20, paint);

		// The alignment is saved because CENTER is needed to place the text at rect.centerX(); it
		// is put back once the text is drawn.
		Paint.Align align = paint.getTextAlign();
		paint.setTextAlign(Align.CENTER);
		paint.setColor(baseColor);
		paint.setAlpha(230);
		paint.setTextSize(fontSize);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, rect.centerX(), rect.centerY() + textBounds.height()/2, paint);
		paint.setAlpha(255);
		paint.setTextAlign(align);
	}
	/**
	 * Draws a black triangle, then a yellow one at 85% of its size over it, which leaves a black
	 * rim, then a black exclamation mark. Both triangles point up: drawTriangle with angle 270
	 * aims its first corner at negative y, which is up on a Canvas. Stroke width and cap are
	 * restored, but the colour is left black.
	 */
	public static void drawWarningSign(Canvas canvas, Paint paint, int cx, int cy, int radius){
		//drawing the triangle
		paint.setColor(Color.BLACK);
		drawTriangle(canvas, paint, cx, cy, radius, false, 270);
		paint.setColor(Color.YELLOW);
		drawTriangle(canvas, paint, cx, cy, radius*85/100, false, 270);
		paint.setColor(Color.BLACK);
		float origWidth = paint.getStrokeWidth();
		Paint.Cap cap = paint.getStrokeCap();
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A stroke one hundredth of the screen width with a round cap gives the bar rounded ends.
		// The bar runs from 0.4 radius above cy down to cy, and the dot sits at cy + radius/6 with
		// radius radius/15.
		paint.setStrokeWidth(ApplicationSettings.ACTUAL_SCREEN_WIDTH/100);
		canvas.drawLine(cx, cy - radius*4/10, cx, cy, paint);
		canvas.drawCircle(cx, cy + radius/6, radius/15, paint);
		paint.setStrokeWidth(origWidth);
		paint.setStrokeCap(cap);
	}
	/**
	 * (left, top) is the top-left of the stem, not the middle; every part extends right and
	 * down from it. Widths scale with ADJUSTED_SCREEN_WIDTH and heights with SCREEN_HEIGHT, both
	 * multiplied by size. The stroke width is left changed.
	 */
	public static void drawTrophy(Canvas canvas, Paint paint, int left, int top, float size){
		// The figure's vertical centre line is at left + 0.075 * ADJUSTED_SCREEN_WIDTH * size,
		// half the width of the top bar. That is why the achievements buttons subtract that amount
		// from cx when placing it.
		paint.setColor(Color.WHITE);
		//stem
		canvas.drawRect(left, top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .15 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .01 * size) + top, paint);
		//base
		canvas.drawRect(left - (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .03 * size), (int)(ApplicationSettings.SCREEN_HEIGHT * .02 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .18 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .025 * size) + top, paint);
		//cup
		paint.setStrokeWidth(ApplicationSettings.ADJUSTED_SCREEN_WIDTH/100);
		// This line and the next run from the outer ends of the second bar, at 0.022 height, down
		// to one shared point on the centre line at 0.06 height, forming a V.
		canvas.drawLine(left - (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .03 * size), (int)(ApplicationSettings.SCREEN_HEIGHT * .022 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .06 * size) + top, paint);
		canvas.drawLine((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .18 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .022 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .06 * size) + top, paint);
		
		// Fills the body between the two slanted lines, inset 0.02 of the width from the top bar's
		// left end.
		canvas.drawRect((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .02 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .01 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .13 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .04 * size) + top, paint);
		
		// The cup's rounded bottom is a circle on the centre line whose radius follows the width
		// scale (0.055), not the height scale.
		canvas.drawCircle((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .04 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .055 * size), paint);
		
		// These last three shapes form the foot below the cup: a narrow neck, a small round knob,
		// and a wide bar ending at 0.091 * SCREEN_HEIGHT * size below top.
		canvas.drawRect((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .065 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .07 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .085 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .075 * size) + top, paint);
		canvas.drawCircle((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .081 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .015 * size), paint);
		canvas.drawRect((int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .04 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .080 * size) + top, (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .110 * size) + left, (int)(ApplicationSettings.SCREEN_HEIGHT * .091 * size) + top, paint);
		
	}

	/**
	 * Fills rect with a rounded bar whose vertical gradient goes startColor, endColor at mid
	 * height, then startColor again, and writes the title in white over it. The title size is 6%
	 * of ADJUSTED_SCREEN_WIDTH and is not fitted to the rect. Centring is done by subtracting half
	 * the text width, which assumes LEFT alignment.
	 */
	public static void drawSubMenuTitle(Canvas canvas, Paint paint, RectF rect, String title, int startColor, int endColor){
		//draw headline
		
		paint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, new int[]{startColor,endColor,startColor},new float[]{0,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/10, ApplicationSettings.ACTUAL_SCREEN_WIDTH/10, paint);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		
		
		
		paint.setTextSize((float)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * 0.06));
		Rect textBounds = new Rect();
		paint.getTextBounds(title, 0, title.length(), textBounds);
		// The baseline is set half the text height below the centre so the glyphs straddle
		// rect.centerY(); the Paint is left white with the new text size.
		canvas.drawText(title, rect.centerX() - textBounds.width()/2, rect.centerY() + textBounds.height()/2, paint);
	}
	/**
	 * Draws one expanding white ring whose phase comes from time modulo wavePeriod, so wavePeriod
	 * must not be zero or the long modulo throws ArithmeticException. Style and stroke width are
	 * restored; the colour is left white.
	 */
	public static void drawSoundEffect(Canvas canvas, Paint paint, int cx, int cy, int radius, long time, long wavePeriod, float minSegmentSize){
		Paint.Style style = paint.getStyle();
		float width = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		
		// The raw phase is in [0, 1). The next line maps it into [minSegmentSize, 1), so a ring
		// starts at that fraction of radius instead of at the centre. With period 2700, time 1350
		// and minimum 0.55, the phase is 0.5 and then 0.775.
		float fract = ((float)((time%wavePeriod)))/((float)(wavePeriod));
		fract = minSegmentSize + (1f-minSegmentSize) * fract;
		// The stroke thins as the ring grows: at phase 0.775 it is 22.5% of
		// ACTUAL_SCREEN_WIDTH/60, and it reaches 0 as the phase nears 1.
		int segmentWidth = (int) (((ApplicationSettings.ACTUAL_SCREEN_WIDTH/60)) * (1f-fract));
		// A width that truncates to 0 is skipped, because Android draws a stroke width of 0 as a
		// one-pixel hairline rather than nothing.
		if(segmentWidth > 0){
			int arcRadius = (int)(radius * fract);
			if(arcRadius > 0){
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(segmentWidth);
				canvas.drawCircle(cx, cy, arcRadius, paint);
			}
		}
		paint.setStyle(style);
		paint.setStrokeWidth(width);

	}

	/**
	 * Draws a speaker as a rounded box with a triangle pointing left, in the Paint's current
	 * colour unless animated. When animated, three rings are drawn first; they set the colour to
	 * white, and the speaker itself pulses in size.
	 */
	public static void drawSpeaker(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated){
		if(animated){
			long time = MyTime.getTime();
			int maxSoundRadius = 2 * radius;
			float minSegmentSize = 0.55f;
			long wavePeriod = 2700;
			// The three rings read times offset by 0 and by one and two thirds of the 2700 period,
			// so at any moment they sit at evenly spaced phases and spread out in turn. Each may
			// grow to twice the speaker radius.
			drawSoundEffect(canvas, paint, cx, cy, maxSoundRadius, time, wavePeriod, minSegmentSize);
			drawSoundEffect(canvas, paint, cx, cy, maxSoundRadius, MyTime.getTime() + (wavePeriod/ 3), wavePeriod, minSegmentSize);
			drawSoundEffect(canvas, paint, cx, cy, maxSoundRadius, MyTime.getTime() + (2 * wavePeriod/ 3), wavePeriod, minSegmentSize);
			// A triangle wave over 2000 time units: t%2000 = 500 gives |1000-500|/1000 = 0.5. The
			// next line maps this to 0.7..1.0, here 0.85, and the radius is scaled by it.
			float fract = Math.abs(1000-(MyTime.getTime()%2000)) / 1000f;
			fract = (0.7f+0.3f * fract);
			radius *= fract;
		}
		//draw speaker base
		int leftSide = cx-radius;
		int rightSide = cx+radius;
		int topSide = cy-radius;
		// The box covers the left half of the speaker's square, from cx - radius to cx, and the
		// band from 30% to 70% of its height.
		canvas.drawRoundRect(leftSide , topSide + (radius*2)*3/10, leftSide + ((rightSide - leftSide)/2), topSide + ((radius*2)*7/10),ApplicationSettings.ACTUAL_SCREEN_WIDTH/40, ApplicationSettings.ACTUAL_SCREEN_WIDTH/40, paint);


		// The triangle is centred at leftSide + 11/20 of the diameter, which is cx + radius/10.
		// Its size is 4/3 of radius and angle 180 points it to the left, so it overlaps the box
		// and flares out to the left.
		drawTriangle(canvas, paint, leftSide + 11*((rightSide - leftSide))/20, topSide + (radius*2)/2, radius * 4/3, false, 180);

	}

	/**
	 * Draws an outlined clock face with four dots, a hub, two moving hands, two short ticks below
	 * and three wedge shapes above. Style is left FILL, and the cap is reset to BUTT rather than
	 * to what it was before. The stroke width is saved and restored.
	 */
	public static void drawClock(Canvas canvas, Paint paint, int cx, int cy, int radius){
		float thickness = paint.getStrokeWidth();
		paint.setStrokeWidth(ApplicationSettings.ACTUAL_SCREEN_WIDTH/100);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);


		//drawing the main circle border
		canvas.drawCircle(cx, cy, radius, paint);

		// From here on everything is filled, but drawLine and the hands still use the stroke width
		// and round cap set above, because lines are always stroked.
		paint.setStyle(Style.FILL);
		//drawing the main circle marks
		canvas.drawCircle(cx - radius + (radius/7), cy, radius/7, paint);
		canvas.drawCircle(cx + radius - (radius/7), cy, radius/7, paint);
		canvas.drawCircle(cx, cy - radius + (radius/7), radius/7, paint);
		canvas.drawCircle(cx, cy + radius - (radius/7), radius/7, paint);

		//drawing the center of the clock
		canvas.drawCircle(cx, cy, radius/5, paint);

		//drawing the clock hands
		//first find the angle of main hand
		int angle = (int)((MyTime.getTime() * 360 / 2000) % 360);
		int smallHandAngle = (int)((MyTime.getTime() * 360 / 120000) % 360);
		//drawing the main hand
		canvas.drawLine(cx, cy, (int) (cx + ((radius * 3/4) * Math.cos(Math.toRadians(angle)))), (int) (cy + ((radius * 3/4) * Math.sin(Math.toRadians(angle)))), paint);
		//drawing the smaller hand
		canvas.drawLine(cx, cy, (int) (cx + ((radius * 1/2) * Math.cos(Math.toRadians(smallHandAngle)))), (int) (cy + ((radius * 1/2) * Math.sin(Math.toRadians(smallHandAngle)))), paint);

		//drawing the directional hands
		canvas.drawLine((int) (cx + ((radius) * Math.cos(Math.toRadians(115)))), (int) (cy + ((radius) * Math.sin(Math.toRadians(115)))), (int) (cx + ((radius * 5/4) * Math.cos(Math.toRadians(115)))), (int) (cy + ((radius * 5/4) * Math.sin(Math.toRadians(115)))), paint);
		canvas.drawLine((int) (cx + ((radius) * Math.cos(Math.toRadians(65)))), (int) (cy + ((radius) * Math.sin(Math.toRadians(65)))), (int) (cx + ((radius * 5/4) * Math.cos(Math.toRadians(65)))), (int) (cy + ((radius * 5/4) * Math.sin(Math.toRadians(65)))), paint);

		//drawing the clock feet
		canvas.drawArc(new RectF(cx - radius/6, cy - radius - (radius * 2/6) - radius/10, cx + radius/6, cy - radius - radius/10), 180, 180, true, paint);
		// The two side wedges are centred 0.9 radius left and right of cx and 0.9 radius above cy,
		// each with radius radius/3. Their start angles of 135 and 225 tilt them outward toward
		// the upper left and upper right.
		canvas.drawArc(new RectF(cx - radius*9/10 - radius/3, cy - radius*9/10 - radius/3, cx - radius*9/10 + radius/3, cy - radius*9/10 + radius/3), 135, 180, true, paint);
		canvas.drawArc(new RectF(cx + radius*9/10 - radius/3, cy - radius*9/10 - radius/3, cx + radius*9/10 + radius/3, cy - radius*9/10 + radius/3), 225, 180, true, paint);
		
		//restoring paint data
		paint.setStrokeCap(Cap.BUTT);
		paint.setStrokeWidth(thickness);
	}

	/**
	 * Fills two paths: a shadow strip in textColor at alpha 200, then the bubble body in baseColor
	 * over it. Both have rounded corners and a tail at the lower left. With left 0, right 200, top
	 * 0 and bottom 100, the body has corner curves from (0,10) to (20,0) and so on round to
	 * (200,90) and (180,100). It then runs left to (80,100), dips to the tail tip at (20,120) and
	 * comes back to (20,100).
	 */
	private static void drawChatBubbleBackground(Canvas canvas, Paint paint, int leftSide, int rightSide, int topSide, int bottomSide, int baseColor, int textColor){
		paint.setColor(textColor);
		paint.setAlpha(200);
		Path path = new Path();
		// The shadow covers the bubble's outline from 90% of its height down, shifted 10% of the
		// height lower. Its tail reaches y = 130 in the example, so a darker edge shows along the
		// bottom and the tail.
		path.moveTo(leftSide, topSide + (bottomSide - topSide) * 0.9f);
		path.lineTo(rightSide, topSide + (bottomSide - topSide) * 0.9f);
		path.lineTo(rightSide, topSide + ((bottomSide - topSide) * 10/10));
		path.quadTo(rightSide, topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10), leftSide + (rightSide - leftSide) * 0.9f, topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10));
		path.lineTo(leftSide + ((rightSide - leftSide) * 4/10), topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10));
		path.quadTo(leftSide + ((rightSide - leftSide) * 25/100), topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10) + (bottomSide - topSide)/10, leftSide + (rightSide - leftSide)/10, topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10) + (bottomSide - topSide)*0.2f);
		path.quadTo(leftSide + ((rightSide - leftSide) * 15/100), topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10) + (bottomSide - topSide)/10, leftSide + (rightSide - leftSide)/10, topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10));
		path.quadTo(leftSide, topSide + ((bottomSide - topSide) * 10/10) + ((bottomSide - topSide)/10), leftSide, topSide + ((bottomSide - topSide) * 10/10));
		path.lineTo(leftSide, topSide + (bottomSide - topSide) * 0.9f);
		canvas.drawPath(path, paint);
		// setColor replaces the alpha of 200 with baseColor's own alpha, so the body is not forced
		// translucent.
		paint.setColor(baseColor);
		path = new Path();
		path.moveTo(leftSide, topSide + (bottomSide - topSide) * 1/10);
		path.quadTo(leftSide, topSide, leftSide + (rightSide - leftSide) * 1/10, topSide);
		path.lineTo(leftSide + (rightSide - leftSide) * 9/10, topSide);
		path.quadTo(rightSide, topSide, rightSide, topSide + (bottomSide - topSide) * 1/10);
		path.lineTo(rightSide, topSide + (bottomSide - topSide) * 9/10);
		path.quadTo(rightSide, bottomSide, leftSide + ((rightSide - leftSide) * 9/10), bottomSide);
		path.lineTo(leftSide + ((rightSide - leftSide) * 4/10), bottomSide);
		path.quadTo(leftSide + ((rightSide - leftSide) * 25/100), bottomSide + (bottomSide - topSide)/10, leftSide + (rightSide - leftSide)/10, bottomSide + (bottomSide - topSide)*2/10);
		path.quadTo(leftSide + ((rightSide - leftSide) * 15/100), bottomSide + (bottomSide - topSide)/10, leftSide + (rightSide - leftSide)/10, bottomSide);
		path.quadTo(leftSide, bottomSide, leftSide, topSide + ((bottomSide - topSide) * 9/10));
		path.lineTo(leftSide, topSide + (bottomSide - topSide) * 1/10);
		canvas.drawPath(path, paint);
	}
	/**
	 * Sizes a bubble to the measured text at the given font size and centres the text in it. The
	 * bubble has ACTUAL_SCREEN_WIDTH/30 of padding on each side, and its top and bottom are 0.9 of
	 * the text height above and below cy. Alignment is restored; text size and the textColor
	 * colour are left set.
	 */
	public static void drawTextChatBubble(Canvas canvas, Paint paint, String text, int cx, int cy, int fontSize, int baseColor, int textColor){
		paint.setTextSize(fontSize);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);

		drawChatBubbleBackground(canvas, paint, cx - textBounds.width()/2 - ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, cx + textBounds.width()/2 + ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, cy - textBounds.height() * 9/10 , cy + textBounds.height() * 9/10, baseColor, textColor);
		
		Paint.Align align = paint.getTextAlign();
		paint.setTextAlign(Align.CENTER);
		paint.setColor(textColor);
		paint.setAlpha(230);
		// With CENTER alignment x is cy's column cx itself. Half the text height is added to the
		// baseline so the glyphs are centred on cy.
		canvas.drawText(text, cx, cy + textBounds.height()/2, paint);
		paint.setAlpha(255);
		paint.setTextAlign(align);
	}
	/**
	 * Draws a bubble 2 × radius wide and 4/3 × radius tall with a typing indicator of one to three
	 * dots, cycling over 1500 time units.
	 */
	public static void drawChatBubble(Canvas canvas, Paint paint, int cx, int cy, int radius, int baseColor, int textColor){
		// Each 500-unit slice adds a dot: t%1500 = 1200 gives 1200/500 + 1 = 3 dots, and 300 gives
		// 1.
		int numOfPoints = (int) (MyTime.getTime()%(1500)/500+1);
		int circleRadius = radius/8;
		paint.setStyle(Style.FILL);

		drawChatBubbleBackground(canvas, paint, cx - radius, cx + radius, cy - radius*2/3 , cy + radius*2/3, baseColor, textColor);
		paint.setColor(textColor);
		paint.setAlpha(200);
		paint.setStyle(Style.FILL);
		for(int i = 1; i<=numOfPoints;i++){
			// Dot i sits at cx - radius + 2·radius·25i/100, so dots 1, 2 and 3 fall at cx -
			// radius/2, cx and cx + radius/2, each of radius radius/8.
			canvas.drawCircle(cx - radius + 2 * radius * (25 * i)/100, cy, circleRadius, paint);
		}
		paint.setAlpha(255);
	}
	
	/**
	 * Outlines rect with a dashed black rounded border, then draws a title bar over its top edge
	 * with drawSubMenuTitle. The stroke width is left at 4.
	 */
	public static void drawSubMenu(Canvas canvas, Paint paint, RectF rect, String title, int startColor, int endColor, int roundRadius){
		//draw sub menu board
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(4);
		// Dashes are 15 pixels on and 20 off, and the effect is removed right after the border.
		// Otherwise it would stay on the Paint and apply to whatever is drawn with it next.
		paint.setPathEffect(new DashPathEffect(new float[] { 15, 20 }, 0f));
		canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
		paint.setStyle(Style.FILL);
		paint.setPathEffect(null);
		// The title bar is inset 4% of ACTUAL_SCREEN_WIDTH from each side and reaches 2% of
		// SCREEN_HEIGHT above and below rect.top, so it straddles the dashed border line.
		RectF textRect = new RectF(rect.left + (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.04) , rect.top - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02) , rect.right - (int)(ApplicationSettings.ACTUAL_SCREEN_WIDTH * 0.04), rect.top + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.02));
		drawSubMenuTitle(canvas, paint, textRect, title, startColor, endColor);
	}
	
	/**
	 * Builds a raised panel in three layers. First a baseColor4 backing that extends
	 * ADJUSTED_SCREEN_WIDTH/80 past rect on the left, top and right, and /50 below it, so a
	 * thicker lip shows at the bottom. Then a gradient layer of the same size but stopping at
	 * rect.bottom. Last a flat baseColor2 face exactly on rect.
	 */
	private static void drawPanel(Canvas canvas, Paint paint, RectF rect, int baseColor1, int baseColor2, int baseColor3, int baseColor4){
		//draw background
		paint.setColor(baseColor4);
		RectF newRect = new RectF(rect.left - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.top - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.right + ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.bottom + ApplicationSettings.ADJUSTED_SCREEN_WIDTH/50);
		canvas.drawRoundRect(newRect , ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20,ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20, paint);
		// Both gradient end points share the same x, so the colour only changes vertically. The
		// four colours are placed at 0, 20%, 70% and 90% of the way from the top to rect.bottom.
		paint.setShader(new LinearGradient(rect.left - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.top - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.left - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.bottom, new int[]{baseColor1,baseColor2,baseColor3,baseColor4},new float[]{0,0.2f,.7f, 0.9f}, Shader.TileMode.MIRROR));
		newRect = new RectF(rect.left - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.top - ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.right + ApplicationSettings.ADJUSTED_SCREEN_WIDTH/80, rect.bottom);
		canvas.drawRoundRect(newRect , ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20, ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20, paint);
		paint.setShader(null);
		paint.setColor(baseColor2);
		newRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		canvas.drawRoundRect(newRect, ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20, ApplicationSettings.ADJUSTED_SCREEN_WIDTH/20, paint);
	}
	/**
	 * Draws a panel with drawPanel and centres text on it in textColor. The text size is whatever
	 * the Paint already holds, and centring by half the width assumes LEFT alignment.
	 */
	public static void drawTextPanel(Canvas canvas, Paint paint, RectF rect, String text, int textColor, int baseColor1, int baseColor2, int baseColor3, int baseColor4){
		//draw background
		drawPanel(canvas, paint, rect, baseColor1, baseColor2, baseColor3, baseColor4);

		//draw the text
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		paint.setColor(textColor);
		canvas.drawText(text, rect.centerX() - textBounds.width()/2, rect.centerY() + textBounds.height()/2, paint);
	}

	/**
	 * Draws text twice at the same spot: first stroked in borderColor, giving an outline as thick
	 * as the Paint's current stroke width, then filled with a gradient. The colour is restored;
	 * the style is left FILL.
	 */
	public static void drawTextWithBorder(Canvas canvas, Paint paint, int x, int y, String text, int baseColor, int startBaseColor, int borderColor){
		int prevColor = paint.getColor();
		// border
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		canvas.drawText(text, x, y, paint);

		// inside
		paint.setStyle(Style.FILL);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int[] colors = new int[]{startBaseColor, baseColor, startBaseColor};
		float[] positions = new float[]{0.f, 0.5f, 1.0f};
		// The gradient runs from the text's top-left (x, y - height) to its bottom-right (x +
		// width, y), with baseColor in the middle and startBaseColor at both ends. It lines up
		// with the glyphs only when the text starts at x, that is with LEFT alignment.
		LinearGradient gradient = new LinearGradient(x, y-textBounds.height(), x+textBounds.width(), y, colors, positions, TileMode.MIRROR);
		paint.setShader(gradient);
		canvas.drawText(text, x, y, paint);
		paint.setShader(null);

		paint.setColor(prevColor);
	}
	
	/**
	 * Stacks a token disc in the heart token colours, a pulsing red heart at the same centre and
	 * radius, and a moving sheen; each later layer covers the one before.
	 */
	public static void drawHeartToken(Canvas canvas, Paint paint, int cx, int cy, int radius){
		drawToken(canvas, paint, cx, cy, radius, GameColors.HEART_TOKEN_1, GameColors.HEART_TOKEN_2, GameColors.HEART_TOKEN_3);
		
		drawHeart(canvas, paint, cx, cy, radius, Color.RED, true);
		
		addRoundLightning(canvas, paint, cx, cy, radius);
	}

	/**
	 * Draws a crate in grid cell (cordX, cordY), where each cell is 2 × boxWidth square and starts
	 * at (x, y). For cordX 2, boxWidth 30 and x 10, the cell's left edge is 10 + 2·30·2 = 130.
	 */
	public static void drawBox(Canvas canvas, Paint paint, int cordX, int cordY, int x, int y, int boxWidth){
		int origLeftTopX = x+cordX*boxWidth*2;
		int origLeftTopY = y+cordY*boxWidth*2;
		Shader shader = new LinearGradient(origLeftTopX, origLeftTopY+(int)(boxWidth*.1), origLeftTopX, origLeftTopY+(int)(boxWidth*.4), new int[]{Color.rgb(244, 165, 45),Color.rgb(249, 205, 104),Color.WHITE},new float[]{0.2f,0.99f,1}, Shader.TileMode.MIRROR);
		paint.setShader(shader);

		//draw left maniniple
		Path path = new Path();
		// The lid is a trapezoid: its top edge spans 0.4 to 1.6 boxWidth at y 0.1, and its bottom
		// edge widens to 0.25–1.75 at y 0.4, where the crate body begins.
		path.moveTo(origLeftTopX + (int)(boxWidth*.25), origLeftTopY+(int)(boxWidth*.4));
		path.lineTo(origLeftTopX+(int)(boxWidth*.4), origLeftTopY+(int)(boxWidth*.1));
		path.lineTo(origLeftTopX+(int)(boxWidth*1.6), origLeftTopY+(int)(boxWidth*.1));
		path.lineTo(origLeftTopX+(int)(boxWidth*1.75), origLeftTopY+(int)(boxWidth*.4));
		path.lineTo(origLeftTopX + (int)(boxWidth*.25), origLeftTopY+(int)(boxWidth*.4));
		canvas.drawPath(path, paint);
		paint.setShader(null);

		//draw crate
		shader = new LinearGradient(origLeftTopX + (int)(boxWidth*.25), origLeftTopY+(int)(boxWidth*.4), origLeftTopX + (int)(boxWidth*.25), origLeftTopY+(int)(boxWidth*1.75), new int[]{Color.WHITE,Color.rgb(249, 205, 104),Color.rgb(244, 165, 45)},new float[]{0f,0.01f,0.8f}, Shader.TileMode.MIRROR);
		paint.setShader(shader);

		// The body spans 0.25 to 1.75 boxWidth both ways from the lid's bottom edge. The inner
		// panel drawn next is inset to 0.4–1.6 horizontally and 0.55–1.6 vertically.
		Rect rect = new Rect(origLeftTopX+(int)(boxWidth*.25), origLeftTopY+(int)(boxWidth*.4), origLeftTopX+(int)(boxWidth*1.75), origLeftTopY+(int)(boxWidth*1.75));
		canvas.drawRect(rect, paint);
		paint.setShader(null);

		//draw vertical maniniple
		shader = new LinearGradient(origLeftTopX+(int)(boxWidth*.4), origLeftTopY+(int)(boxWidth*.55), origLeftTopX+(int)(boxWidth*.4), origLeftTopY+(int)(boxWidth*1.6), new int[]{Color.WHITE,Color.rgb(188, 132, 16),Color.rgb(151, 106, 103)},new float[]{0f,0.01f,0.8f}, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		rect = new Rect(origLeftTopX+(int)(boxWidth*.4), origLeftTopY+(int)(boxWidth*.55), origLeftTopX+(int)(boxWidth*1.6), origLeftTopY+(int)(boxWidth*1.6));
		canvas.drawRect(rect, paint);
		paint.setShader(null);

	}
	
	/**
	 * Draws a filled heart from two lobe circles and a curved point in baseColor. Animated, it
	 * pulses between 1.0 and 1.3 times radius over 2200 time units. Not animated, time is fixed at
	 * 2200, so |1100 - 2200|·0.3/1100 adds the full 30% and the heart is drawn at its largest
	 * size.
	 */
	public static void drawHeart(Canvas canvas, Paint paint, int cx, int cy, int radius, int baseColor, boolean animated){
		long time = (animated)?MyTime.getTime()%2200:2200;
		// For t%2200 = 1100 the added size is 0, and for 0 or 2199 it is close to 30%. With radius
		// 100 that gives 100 and about 130.
		radius = (int) (radius + (Math.abs(1100 - time) * 0.3 * radius / 1100));
		paint.setColor(baseColor);
		// The lobes are centred 0.27 radius either side of cx and radius/7 above cy, each 0.33
		// radius across. The path below closes the gap between them and curves down to a point 0.8
		// radius below the lobe line.
		canvas.drawCircle((int) (cx - (0.27 * radius)), (int) (cy - radius/7), (int) (0.33 * radius), paint);
		canvas.drawCircle((int) (cx + (0.27 * radius)), (int) (cy - radius/7), (int) (0.33 * radius), paint);

		Path path = new Path();
		path.moveTo((int) (cx - (0.6 * radius)),(int) (cy - radius/7));
		path.lineTo((int) (cx + (0.6 * radius)), (int) (cy - radius/7));
		path.quadTo((int) (cx + (0.6 * radius)), (int) (cy - radius/7 + (0.5 * radius)), cx, (int) (cy - radius/7 + (0.8 * radius)));
		path.quadTo((int) (cx - (0.6 * radius)), (int) (cy - radius/7 + (0.5 * radius)), (int) (cx - (0.6 * radius)),(int) (cy - radius/7));
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Token in the play colours with a white triangle pointing right (angle 0) at 0.6 of radius,
	 * then a sheen.
	 */
	public static void drawPlayToken(Canvas canvas, Paint paint, int cx, int cy, int radius){
		drawToken(canvas, paint, cx, cy, radius, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3);
		
		//Do something to make it look like play button, triangle
		paint.setColor(Color.WHITE);
		drawTriangle(canvas, paint, cx, cy, radius, false, 0);
		
		addRoundLightning(canvas, paint, cx, cy, radius);
	}

	/**
	 * The pressed round button sinks its inner disc: the disc sits only radius/8 above cy, and its
	 * gradient runs color3 to color1, the reverse of drawRoundButton. Unpressed icons are
	 * therefore drawn (radius·0.9)/8 higher than pressed ones. The runnable is called
	 * unconditionally, so it must not be null. Its icon ends up between the board and the final
	 * sheen.
	 */
	public static void drawPressedRoundButton(Canvas canvas, Paint paint, int cx, int cy, int radius, int color1, int color2, int color3, Runnable runnable){
		drawRoundButtonBase(canvas, paint, cx, cy, radius);
		// add lightning effect loop
		addRoundLightning(canvas, paint, cx, cy, radius);
		//drawing the inner board
		paint.setShader(new LinearGradient(cx - (int)(radius * .9), cy - radius/8 - (int)(radius * .9), cx + (int)(radius * .9), cy - radius/8 + (int)(radius * .90), new int[]{color3,color2,color1},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy - radius/8, (int)(radius * .9), paint);
		paint.setShader(null);

		runnable.run();
		
		addRoundLightning(canvas, paint, cx, cy - radius/8, (int)(radius * .9));
	}
	/**
	 * Rectangular counterpart of drawPressedRoundButton. The board is inset by rect.height()/16 on
	 * every side, filled with the reversed gradient and not raised. For a rect 160 high the inset
	 * is 10 pixels.
	 */
	private static void drawPressedRectangleButton(Canvas canvas, Paint paint, RectF rect, int color1, int color2, int color3, Runnable runnable){
		drawRectangleButtonBase(canvas, paint, rect);
		// add lightning effect loop
		addSquareLightning(canvas, paint, rect);
		//drawing the inner board
		RectF boardRect = new RectF(rect.left + rect.height()/16, rect.top + rect.height()/16, rect.right - rect.height()/16, rect.bottom - rect.height()/16);
		paint.setShader(new LinearGradient(boardRect.left, boardRect.top, boardRect.right, boardRect.bottom, new int[]{color3,color2,color1},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(boardRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(null);

		runnable.run();
		
		addSquareLightning(canvas, paint, boardRect);
	}
	/**
	 * Draws the board inset by height/16, first flat in color3, then again raised by an eighth of
	 * its own height with the color1→color3 gradient, so a color3 lip shows below. For a rect 160
	 * high the board is 140 high and rises 17.5. Callers raise their icons by
	 * rect.height()·9/10/8, about the same amount, to stay on the raised face.
	 */
	private static void drawRectangleButton(Canvas canvas, Paint paint, RectF rect, int color1, int color2, int color3, Runnable runnable){
		drawRectangleButtonBase(canvas, paint, rect);
		// add lightning effect loop
		addSquareLightning(canvas, paint, rect);
		//drawing the inner board
		RectF boardRect = new RectF(rect.left + rect.height()/16, rect.top + rect.height()/16, rect.right - rect.height()/16, rect.bottom - rect.height()/16);
		paint.setColor(color3);
		canvas.drawRoundRect(boardRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(new LinearGradient(boardRect.left, boardRect.top - boardRect.height()/8, boardRect.right, boardRect.bottom - boardRect.height()/8, new int[]{color1,color2,color3},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		// boardRect is replaced by the raised rectangle so that the final sheen covers the raised
		// face rather than the flat one beneath it.
		boardRect = new RectF(boardRect.left, boardRect.top - boardRect.height()/8, boardRect.right, boardRect.bottom - boardRect.height()/8);
		canvas.drawRoundRect(boardRect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(null);

		runnable.run();
		
		addSquareLightning(canvas, paint, boardRect);
	}

	/**
	 * Draws the base, a sheen, a flat color3 inner disc at cy - radius/8, then the same disc
	 * raised a further (radius·0.9)/8 with the color1→color3 gradient, so a color3 crescent shows
	 * below. Then it runs the icon runnable and ends with a sheen on the raised disc. For radius
	 * 80 the inner disc has radius 72 and rises another 9 pixels.
	 */
	public static void drawRoundButton(Canvas canvas, Paint paint, int cx, int cy, int radius, int color1, int color2, int color3, Runnable runnable){
		drawRoundButtonBase(canvas, paint, cx, cy, radius);
		// add lightning effect loop
		addRoundLightning(canvas, paint, cx, cy, radius);
		//drawing the inner board
		paint.setColor(color3);
		canvas.drawCircle(cx, cy - radius/8, (int)(radius * .9), paint);
		paint.setShader(new LinearGradient(cx - (int)(radius * .9), cy - radius/8 - (int)(radius * .9) - (int)(radius * .9)/8, cx + (int)(radius * .9), cy - radius/8 + (int)(radius * .90) - (int)(radius * .9)/8, new int[]{color1,color2,color3},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy - radius/8 - (int)(radius * .9)/8, (int)(radius * .9), paint);
		paint.setShader(null);

		runnable.run();
		
		addRoundLightning(canvas, paint, cx, cy - radius/8 - (int)(radius * .9)/8, (int)(radius * .9));
	}


	/**
	 * Each pressed icon button uses colours 2 to 4 of its GameColors set and draws a still icon at
	 * cy - radius/8. The unpressed version uses colours 1 to 3, animates the icon, and raises it
	 * by radius·9/10/8 to match drawRoundButton's lift.
	 */
	public static void drawPressedVoteButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.VOTE_2, GameColors.VOTE_3, GameColors.VOTE_4, new Runnable(){
		
		public void run(){
				drawStar(canvas, paint, cx, cy - radius/8, (int)(radius * .9), false);
			}
		});	
	}
	
	public static void drawVoteButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.VOTE_1, GameColors.VOTE_2, GameColors.VOTE_3, new Runnable(){
		
			public void run(){
				// radius*9/10/8 is integer arithmetic, matching the (int)(radius * .9)/8 lift in
				// drawRoundButton: radius 80 gives 72/8 = 9 in both.
				drawStar(canvas, paint, cx, cy - radius/8 - radius*9/10/8, (int)(radius * .9), true);
			}
		});	
	}

	/**
	 * Fills a crown in the Paint's current colour, 2 × radius wide, running from radius above cy
	 * to 0.8 radius below it. Three points peak at 10%, 0% and 10% of the height, with dips to 35%
	 * at 20% and 80% of the width. The bottom corners are rounded by quad curves over the last
	 * tenth of each side.
	 */
	public static void drawCrown(Canvas canvas, Paint paint, int cx, int cy, int radius){
		int leftSide = cx-radius;
		int rightSide = cx+radius;
		int topSide = cy - radius;
		int bottomSide = cy + radius * 8/10;
		Path path = new Path();
		path.moveTo(leftSide, topSide + (bottomSide - topSide)*1/10);
		path.lineTo(leftSide + (int)((rightSide - leftSide)*.2), topSide + (int)((bottomSide - topSide)*.35));
		path.lineTo(leftSide + (int)((rightSide - leftSide)*.5), topSide);
		path.lineTo(leftSide + (int)((rightSide - leftSide)*.8), topSide + (int)((bottomSide - topSide)*.35));
		path.lineTo(rightSide, topSide + (bottomSide - topSide)*1/10);
		path.lineTo(rightSide, topSide + (bottomSide - topSide)*9/10);
		path.quadTo(rightSide, bottomSide, leftSide + ((rightSide - leftSide)*9/10), bottomSide);
		path.lineTo(leftSide + ((rightSide - leftSide)/10), bottomSide);
		path.quadTo(leftSide, bottomSide, leftSide, topSide + (bottomSide - topSide)*9/10);
		path.lineTo(leftSide, topSide + (bottomSide - topSide)*1/10);
		canvas.drawPath(path, paint);

	}
	public static void drawPressedUnlocksButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius, final float scale){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.UNLOCKS_2, GameColors.UNLOCKS_3, GameColors.UNLOCKS_4, new Runnable(){
		
		public void run(){
				// drawLock's shape spans 0.3·SCREEN_HEIGHT·scale horizontally around originX + 0.1
				// and 0.4 vertically from originY. Subtracting 0.1 and 0.2 of SCREEN_HEIGHT·scale
				// therefore centres the lock on the inner disc. fract 1 draws the left shackle leg
				// at its shortest.
				drawLock(canvas, paint, cx - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale), cy - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale) - radius/8, scale, Color.WHITE, 1);
			}
		});	
	}
	
	public static void drawUnlocksButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius, final float scale){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.UNLOCKS_1, GameColors.UNLOCKS_2, GameColors.UNLOCKS_3, new Runnable(){
		
			public void run(){
				// The shackle fraction is |500 - t%1000|/1000, a triangle wave between 0 and 0.5,
				// so the left leg's end moves between 0.22 and 0.155 of SCREEN_HEIGHT·scale below
				// the origin.
				drawLock(canvas, paint, cx - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale), cy - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale) - radius/8 - radius*9/10/8, scale, Color.WHITE, (float)(Math.abs(500-(MyTime.getTime()%1000)))/1000);
			}
		});	
	}

	public static void drawPressedLeaderboardsButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, GameColors.LEADERBOARDS_4, new Runnable(){
		
			public void run(){
				drawLeaderboards(canvas, paint, cx, cy - radius/8, radius, false);
			}
		});	
	}
	
	
	public static void drawLeaderboardsButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.LEADERBOARDS_1, GameColors.LEADERBOARDS_2, GameColors.LEADERBOARDS_3, new Runnable(){
		
			public void run(){
				drawLeaderboards(canvas, paint, cx, cy - radius/8 - radius*9/10/8, radius, true);
			}
		});	
	}
	
	

	public static void drawPressedShopButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.SHOP_2, GameColors.SHOP_3, GameColors.SHOP_4, new Runnable(){
		
			public void run(){
				drawHeart(canvas, paint, cx, cy - radius/8, (int)(radius * .9), Color.WHITE, false);
			}
		});	
	}
	
	public static void drawShopButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.SHOP_1, GameColors.SHOP_2, GameColors.SHOP_3, new Runnable(){
		
			public void run(){
				drawHeart(canvas, paint, cx, cy - radius/8 - radius*9/10/8, (int)(radius * .9), Color.WHITE, true);
			}
		});	
	}
	public static void drawPressedAchievementsButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.ACHIEVEMENTS_2, GameColors.ACHIEVEMENTS_3, GameColors.ACHIEVEMENTS_4, new Runnable(){
		
			public void run(){
				// The trophy is shifted left by its centre-line offset at scale 0.8, so it is
				// centred on cx, and its top is placed half a radius above the inner disc's
				// centre.
				drawTrophy(canvas, paint, cx - (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * 0.8f), cy - radius/8 - radius*5/10, 0.8f);
			}
		});	
	}
	
	public static void drawAchievementsButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.ACHIEVEMENTS_1, GameColors.ACHIEVEMENTS_2, GameColors.ACHIEVEMENTS_3, new Runnable(){
		
			public void run(){
				// The cast applies to the square root before the multiply, so |500 - t%1000| = 100
				// gives 10·4 = 40 pixels and the top of the cycle gives 22·4 = 88. The bounce is
				// in pixels and does not scale with radius.
				int bounce = (int) Math.sqrt((int)Math.abs(500-(MyTime.getTime()%1000))) * 4;
				drawTrophy(canvas, paint, cx - (int)(ApplicationSettings.ADJUSTED_SCREEN_WIDTH * .075 * 0.8f), cy - radius/8 - radius*9/10/8 - radius*5/10 - bounce, 0.8f);
			}
		});	
	}
	
	public static void drawPressedSearchButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.SEARCH_2, GameColors.SEARCH_3, GameColors.SEARCH_4, new Runnable(){
		
			public void run(){
				drawMagnifyingGlass(canvas, paint, cx, cy, radius, false);
			}
		});	
	}
	
	public static void drawSearchButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.SEARCH_1, GameColors.SEARCH_2, GameColors.SEARCH_3, new Runnable(){
		
			public void run(){
				drawMagnifyingGlass(canvas, paint, cx, cy - radius*9/10/8, radius, true);
			}
		});	
	}

	public static void drawPressedPresentButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawPressedRoundButton(canvas, paint, cx, cy, radius, GameColors.SEARCH_2, GameColors.SEARCH_3, GameColors.SEARCH_4, new Runnable(){
		
			public void run(){
				drawPresent(canvas, paint, cx, cy, radius, false);
			}
		});	
	}

	public static void drawPresentButton(final Canvas canvas, final Paint paint,final int cx,final int cy, final int radius){
		drawRoundButton(canvas, paint, cx, cy, radius, GameColors.SEARCH_1, GameColors.SEARCH_2, GameColors.SEARCH_3, new Runnable(){
		
			public void run(){
				drawPresent(canvas, paint, cx, cy - radius*9/10/8, radius, true);
			}
		});	
	}

	public static void drawRectangleHeartButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleButton(canvas, paint, rect, GameColors.HEART_TOKEN_1, GameColors.HEART_TOKEN_2, GameColors.HEART_TOKEN_3, new Runnable(){
		
			public void run(){
				// The heart is sized 0.55 of the rect height and set a twentieth of the height
				// above centre, plus the board's lift. Since it is not animated, drawHeart draws
				// it at its 1.3× size.
				drawHeart(canvas, paint, (int)rect.centerX(), (int) (rect.centerY() - rect.height()/20f - rect.height() * 9f/10f/8f), (int) (rect.height() * .55), Color.RED, false);
			}
		});	
	}
	public static void drawPressedRectangleHeartButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleButton(canvas, paint, rect, GameColors.HEART_TOKEN_1, GameColors.HEART_TOKEN_2, GameColors.HEART_TOKEN_3, new Runnable(){
		
			public void run(){
				drawHeart(canvas, paint, (int)rect.centerX(), (int) (rect.centerY() - rect.height()/20f), (int) (rect.height() * .55), Color.RED, false);
			}
		});
	}

	/**
	 * Fills a pen shape as a 45° band running from the lower left to the upper right, with a
	 * curved end at the top right, in the Paint's current colour. With size 50 the points are
	 * (cx-50, cy+50), (cx-30, cy+50), (cx+50, cy-30), a curve through control (cx+40, cy-40) to
	 * (cx+30, cy-50), then (cx-50, cy+30) and back.
	 */
	private static void drawPen(Canvas canvas, Paint paint, int cx, int cy, int size){
		int leftSide = cx-size;
		int rightSide = cx+size;
		int bottomSide = cy + size;
		// oneFifth is a fifth of the full 2 × size width and sets the band's thickness along both
		// axes and the length of the curved end.
		int oneFifth = (rightSide - leftSide)/5;
		Path path = new Path();
		path.moveTo(leftSide, bottomSide);
		path.lineTo(leftSide + oneFifth, bottomSide);
		path.lineTo(rightSide, bottomSide - ((rightSide - (leftSide + oneFifth))));
		path.quadTo(rightSide - (oneFifth/2), bottomSide - ((rightSide - (leftSide + oneFifth))) - ((rightSide - (rightSide - (oneFifth/2)))), rightSide - oneFifth, bottomSide - ((rightSide - (leftSide + oneFifth))) - ((rightSide - (rightSide - oneFifth))));
		path.lineTo(leftSide, bottomSide - oneFifth);
		path.lineTo(leftSide, bottomSide );
		canvas.drawPath(path, paint);
	}
	public static void drawRenameButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleButton(canvas, paint, rect, GameColors.SHOP_1, GameColors.SHOP_2, GameColors.SHOP_3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawPen(canvas, paint, (int)rect.centerX(), (int) (rect.centerY() - rect.height() * 9f/10f/8f), (int) (rect.height() * .35));
			}
		});	
	}
	public static void drawPressedRenameButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleButton(canvas, paint, rect, GameColors.SHOP_2, GameColors.SHOP_3, GameColors.SHOP_4, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawPen(canvas, paint, (int)rect.centerX(), (int) (rect.centerY()), (int) (rect.height() * .35));
			}
		});
	}

	public static void drawRectanglePlayButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleButton(canvas, paint, rect, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawTriangle(canvas, paint, (int)rect.centerX(), (int) (rect.centerY() - rect.height() * 9f/10f/8f), (int) (rect.height() * .55), false, 0);
			}
		});	
	}
	public static void drawPressedRectanglePlayButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleButton(canvas, paint, rect, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, GameColors.PLAY_TOKEN_4, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawTriangle(canvas, paint, (int)rect.centerX(), (int) (rect.centerY()), (int) (rect.height() * .55), false, 0);
			}
		});
	}

	public static void drawRectangleSearchButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleButton(canvas, paint, rect, GameColors.SEARCH_1, GameColors.SEARCH_2, GameColors.SEARCH_3, new Runnable(){
		
			public void run(){
				drawMagnifyingGlass(canvas, paint, (int)(rect.centerX() + rect.width()/20f), (int) (rect.centerY() + rect.height()/10f - rect.height() * 9f/10f/8f), (int) (rect.height() * .55), false);
			}
		});
	}
	public static void drawPressedRectangleSearchButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleButton(canvas, paint, rect, GameColors.SEARCH_2, GameColors.SEARCH_3, GameColors.SEARCH_4, new Runnable(){
		
			public void run(){
				drawMagnifyingGlass(canvas, paint, (int)(rect.centerX() + rect.width()/20f), (int) (rect.centerY() + rect.height()/10f), (int) (rect.height() * .55), false);
			}
		});	
	}

	public static void drawRectangleHomeButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleButton(canvas, paint, rect, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawHome(canvas, paint, (int)rect.centerX(), (int) (rect.centerY() - rect.height() * 9f/10f/8f), (int) (rect.height() * .40));
			}
		});	
	}
	public static void drawPressedRectangleHomeButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleButton(canvas, paint, rect, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				drawHome(canvas, paint, (int)rect.centerX(), (int) (rect.centerY()), (int) (rect.height() * .40));
			}
		});
	}

	public static void drawRectangleCloseButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawRectangleTextButton(canvas, paint, rect, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, "X");
	}
	public static void drawPressedRectangleCloseButton(final Canvas canvas, final Paint paint,final RectF rect){
		drawPressedRectangleTextButton(canvas, paint, rect, GameColors.PLAY_TOKEN_1, GameColors.PLAY_TOKEN_2, GameColors.PLAY_TOKEN_3, "X");
	}

	/**
	 * Fills a house in the Paint's current colour inside a square of half-size size. The roof apex
	 * is at top centre and the eaves are at 45% of the height. The walls are at 15% and 85% of the
	 * width, and a door notch runs from 40% to 60% of the width and from 2/3 of the height down to
	 * the bottom. The fill closes the outline from the last wall point back to the left eave.
	 */
	private static void drawHome(Canvas canvas, Paint paint, int cx, int cy, int size){
		int leftSide = cx-size;
		int rightSide = cx+size;
		int topSide = cy - size;
		int bottomSide = cy + size;
		Path path = new Path();
		path.moveTo(leftSide, topSide + (bottomSide - topSide)*45/100);
		path.lineTo((leftSide + rightSide)/2, topSide);
		path.lineTo(rightSide, topSide + (bottomSide - topSide)*45/100);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.85) , topSide + (bottomSide - topSide)*45/100);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.85) , bottomSide);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.6) , bottomSide);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.6) , topSide + (bottomSide - topSide)*2/3);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.4) , topSide + (bottomSide - topSide)*2/3);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.4) , bottomSide);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.15) , bottomSide);
		path.lineTo((int)(leftSide + (rightSide - leftSide)*.15) , topSide + (bottomSide - topSide)*45/100);
		path.moveTo(leftSide, topSide + (bottomSide - topSide)*45/100);
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Draws drawRectangleButton with centred white text in the Paint's current text size. The text
	 * is raised by an eighth of the inset board height so it moves with the raised face. For a
	 * rect 160 high the board is 140 high and the offset is 17. Alignment is restored after
	 * drawing.
	 */
	public static void drawRectangleTextButton(final Canvas canvas, final Paint paint,final RectF rect, int color1, int color2, int color3, final String text){
		drawRectangleButton(canvas, paint, rect, color1, color2, color3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				Rect textBounds = new Rect();
				Align align = paint.getTextAlign();
				paint.setTextAlign(Align.CENTER);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				int offset = (int)(((rect.bottom - rect.height()/16) - (rect.top + rect.height()/16))/8);
				canvas.drawText(text, rect.centerX() , (rect.centerY() + (int)(textBounds.height() * .5)) - offset, paint);	
				paint.setTextAlign(align);
			}
		});
	}

	public static void drawPressedRectangleTextButton(final Canvas canvas, final Paint paint,final RectF rect, int color1, int color2, int color3, final String text){
		drawPressedRectangleButton(canvas, paint, rect, color1, color2, color3, new Runnable(){
		
			public void run(){
				paint.setColor(Color.WHITE);
				Rect textBounds = new Rect();
				Align align = paint.getTextAlign();
				paint.setTextAlign(Align.CENTER);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				// The pressed version adds no offset because drawPressedRectangleButton does not
				// raise its board.
				canvas.drawText(text, rect.centerX() , rect.centerY() + (int)(textBounds.height() * .5), paint);	
				paint.setTextAlign(align);
			}
		});
	}

	/**
	 * Greedy word wrap: words split on single spaces are joined to the current line while the
	 * joined text measures no wider than maxWidth. When the next word would overflow, the line is
	 * drawn at y, y moves down by lineHeight, and that word starts the next line. If "aa bb" fits
	 * and "aa bb cc" does not, "aa bb" goes at y and "cc" at y + lineHeight. A single word wider
	 * than maxWidth is still drawn whole on its own line.
	 */
	public static void drawBoundedText(Canvas canvas, Paint paint, String text, int maxWidth, int lineHeight, int x, int y){
		String[] words = text.split(" ");
		String line = words[0];
		Rect textBounds = new Rect();
		for(int i = 1; i < words.length; i++){
			String temp = line + " " + words[i];
			paint.getTextBounds(temp, 0, temp.length(), textBounds);

			if(textBounds.width() > maxWidth){
				canvas.drawText(line, x, y, paint);
				y += lineHeight;
				line = words[i];
			}
			else
				line = temp;
		}
		// The loop only draws a line when a later word overflows, so this final call draws the
		// last line. With a single word, or an empty string that splits to one empty word, it is
		// the only line drawn.
		canvas.drawText(line, x, y, paint);

	}

	/**
	 * Draws a white crown of size 0.65·radius and a small ball that travels along one of two arcs,
	 * chosen by the animation phase. The phase is the triangle wave |1000 - t%2000|/1000. Not
	 * animated, it is 0, so the ball rests at its first arc's starting point.
	 */
	public static void drawLeaderboards(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated){
		paint.setColor(Color.WHITE);
		float fract = (Math.abs(1000-((animated)?(int)(MyTime.getTime() % 2000):1000)) / 1000f);
		int maxRadius = radius*65/100;
		int movCircRadius = maxRadius*6/10;
		int startAngle1 = 200;
		int addedSpeed = 120;
		int startAngle2 = 220;
		int circleX;
		int circleY;
		// Below 0.5 the ball circles a point left of cx, at angle 200 + fract·240, so the angle
		// goes from 200 to 320 as fract goes from 0 to 0.5; fract 0.25 gives 260, almost straight
		// above that point. Otherwise it circles a point right of cx from 220 to 340 degrees.
		if(fract < .5f){
			circleX = (int) (cx-maxRadius/2 + movCircRadius * Math.cos(Math.toRadians((int)(startAngle1 + fract * 2 * addedSpeed))));
			circleY = (int) (cy-maxRadius*9/10 + movCircRadius * Math.sin(Math.toRadians((int)(startAngle1 + fract * 2 * addedSpeed))));
		}
		else{
			circleX = (int) (cx+maxRadius/2 + movCircRadius * Math.cos(Math.toRadians((int)(startAngle2 + (fract-.5f) * 2 * addedSpeed))));
			circleY = (int) (cy-maxRadius*9/10 + movCircRadius * Math.sin(Math.toRadians((int)(startAngle2 + (fract-.5f) * 2 * addedSpeed))));
		}

		drawCrown(canvas, paint, cx, cy, maxRadius);
		
		canvas.drawCircle(circleX, circleY, maxRadius/4, paint);
	}

	/**
	 * Fills a white star that rotates once every 3600 time units and swells between 0.8 and 1.0 of
	 * its size. The static value 3600 yields angle 265, the same as time 0, and factor 1.0.
	 */
	public static void drawStar(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated){
		paint.setColor(Color.WHITE);
		int time = (animated)?(int)(MyTime.getTime() % 3600):3600;
		// At time 0 the angle is -95, so the first tip's curve, which spans -95 to -85, is centred
		// on -90, straight up on a Canvas.
		int angle = -95 + 10 * time / 100;
		float factor = (0.8f + (Math.abs(1800-time) / 1800f) * 0.2f);
		
		Path path = new Path();
		path.moveTo((float)(cx + factor * 0.8 * radius * Math.cos(Math.toRadians(angle))), (float)(cy + 0.8 * factor * radius * Math.sin(Math.toRadians(angle))));
		// Each pass advances 36°. Odd passes draw a rounded tip at 0.8 of the size, bulging to
		// 0.95 at the tip's middle; even passes put an inner corner at 0.4, 41° past the previous
		// tip's start. That makes five tips and five inner corners. The eleventh pass lands 360°
		// later, retracing the first tip and closing the outline.
		for(int i=1;i<=11;i++){
			if(i%2==1){
				path.lineTo((float)(cx + 0.8 * factor * radius * Math.cos(Math.toRadians(angle))), (float)(cy + 0.8 * factor * radius * Math.sin(Math.toRadians(angle))));
				angle += 5;
				path.quadTo((int)(cx + 0.95 * factor * radius * Math.cos(Math.toRadians(angle))), (int)(cy + 0.95 * factor * radius * Math.sin(Math.toRadians(angle))), (int)(cx + 0.8 * factor * radius * Math.cos(Math.toRadians(angle+5))), (int)(cy + 0.8 * factor * radius * Math.sin(Math.toRadians(angle+5))));
				angle += 5+26;
			}
			else{
				angle += 5;
				path.lineTo((float)(cx + 0.4 * factor * radius * Math.cos(Math.toRadians(angle))), (float)(cy + 0.4 * factor * radius * Math.sin(Math.toRadians(angle))));
				angle += 5+26;
			}
		}
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Draws a white magnifier in stroke style: a lens of radius radius/2 centred at (cx -
	 * radius/5, cy - radius/3), a handle leaving the lens at 45° (down and to the right) for 0.57
	 * radius, and a plus sign inside. The stroke width stays at SCREEN_HEIGHT/140, and the style
	 * is reset to FILL.
	 */
	public static void drawMagnifyingGlass(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated){
		paint.setStyle(Style.STROKE);
		int width = ApplicationSettings.SCREEN_HEIGHT/140;
		paint.setStrokeWidth(width);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx-radius/5, cy-radius/3, radius*5/10, paint);
		int angle = 45;
		float endX = (float) ((cx-radius/5) + (radius*5/10) * Math.cos(Math.toRadians(angle)));
		float endY = (float) ((cy-radius/3) + (radius*5/10) * Math.sin(Math.toRadians(angle)));
		canvas.drawLine(endX, endY, (float) (endX + (radius*0.57) * Math.cos(Math.toRadians(angle))), (float) (endY + (radius*0.57) * Math.sin(Math.toRadians(angle))), paint);
		// The plus sign's arms reach fract × radius/4 from the lens centre. Not animated, fract is
		// |1000 - 1000|/1000 = 0, so the arms shrink to zero length.
		float fract = (Math.abs(1000-((animated)?(int)(MyTime.getTime() % 2000):1000)) / 1000f);
		int secondCircRadius = (radius*5/10)/2;
		canvas.drawLine(cx-radius/5 - secondCircRadius*fract, cy-radius/3, cx-radius/5 + secondCircRadius*fract, cy-radius/3, paint);
		canvas.drawLine(cx-radius/5, cy-radius/3- secondCircRadius*fract, cx-radius/5, cy-radius/3 + secondCircRadius*fract, paint);
		paint.setStyle(Style.FILL);
	}

	/**
	 * Fills rect flat in BUTTON_3, then again with the BUTTON_1→BUTTON_3 gradient, whose axis is
	 * shifted up by an eighth of the rect height.
	 */
	public static void drawRectangleButtonBase(Canvas canvas, Paint paint, RectF rect){
		//drawing the outer board
		paint.setColor(GameColors.BUTTON_3);
		canvas.drawRoundRect(rect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(new LinearGradient(rect.left, rect.top - rect.height()/8, rect.right, rect.bottom - rect.height()/8, new int[]{GameColors.BUTTON_1,GameColors.BUTTON_2,GameColors.BUTTON_3},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(null);
	}
	/**
	 * Draws a flat BUTTON_3 disc at cy and a gradient disc of the same radius at cy - radius/8, so
	 * a BUTTON_3 crescent of depth radius/8 shows along the bottom as the button's edge.
	 */
	public static void drawRoundButtonBase(Canvas canvas, Paint paint, int cx, int cy, int radius){
		//drawing the outer board
		paint.setColor(GameColors.BUTTON_3);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setShader(new LinearGradient(cx - radius, cy - radius/8 - radius, cx + radius, cy - radius/8 + radius, new int[]{GameColors.BUTTON_1,GameColors.BUTTON_2,GameColors.BUTTON_3},new float[]{0f,0.5f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy - radius/8, radius, paint);
		paint.setShader(null);
	}
	/**
	 * Draws a thick line with a round cap, stroke radius/3 wide, from the centre to a point radius
	 * away along angle. Then it adds a triangle at that end, rotated to the same angle, so it
	 * reads as an arrowhead. The stroke width is restored and the cap is reset to BUTT.
	 */
	public static void drawPointer(Canvas canvas, Paint paint, int cx, int cy, int radius, int angle){
		float originStroke = paint.getStrokeWidth();
		paint.setStrokeWidth(radius/3);
		paint.setStrokeCap(Cap.ROUND);
		int endX = (int) (cx + radius * Math.cos(Math.toRadians(angle)));
		int endY = (int) (cy + radius * Math.sin(Math.toRadians(angle)));
		canvas.drawLine(cx, cy, endX, endY, paint);
		paint.setStrokeWidth(originStroke);
		paint.setStrokeCap(Cap.BUTT);
		drawTriangle(canvas, paint, endX, endY, radius, false, angle);
		
	}
	/**
	 * Draws a rounded triangle whose first corner points along angle (0 = right, 90 = down on a
	 * Canvas), with the other corners at +120° and +240°. Corners sit at factor × radius: 0.6 when
	 * static, 0.4 to 0.6 over 2000 time units when animated. Each is rounded by a curve whose
	 * control point lies 0.2 × radius farther out.
	 */
	public static void drawTriangle(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated, int angle){
		
		// Starting 10° early lets each corner be the curve from angle - 10 to angle + 10, centred
		// on the requested direction.
		angle += -10;
		float factor = (animated)?(float) (0.4f + (Math.abs(1000-(MyTime.getTime() % 2000)) / 1000.0) * 0.2):0.6f;
		
		Path path = new Path();
		path.moveTo((int)(cx + factor * radius * Math.cos(Math.toRadians(angle))), (int)(cy + factor * radius * Math.sin(Math.toRadians(angle))));
		
		for(int i=0;i<3;i++){
			path.lineTo((int)(cx + factor * radius * Math.cos(Math.toRadians(angle))), (int)(cy + factor * radius * Math.sin(Math.toRadians(angle))));
			angle += 10;
			path.quadTo((int)(cx + (factor+0.2) * radius * Math.cos(Math.toRadians(angle))), (int)(cy + (factor+0.2) * radius * Math.sin(Math.toRadians(angle))), (int)(cx + factor * radius * Math.cos(Math.toRadians(angle+10))), (int)(cy + factor * radius * Math.sin(Math.toRadians(angle+10))));
			angle += 10+100;
		}
		// After three passes of 120° the angle is the start angle plus 360°, so this line returns
		// to the first point and closes the outline.
		path.lineTo((int)(cx + factor * radius * Math.cos(Math.toRadians(angle))), (int)(cy + factor * radius * Math.sin(Math.toRadians(angle))));
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws a token in the coin colours with a slot in the middle: a gradient rounded bar 0.4 ×
	 * 1.2 radius, overlaid by a COINS_3 bar 0.3 × 1.1 radius, which leaves a thin gradient border.
	 * A sheen is laid on top.
	 */
	public static void drawCoin(Canvas canvas, Paint paint, int cx, int cy, int radius){
		drawToken(canvas, paint, cx, cy, radius, GameColors.COINS_1, GameColors.COINS_2, GameColors.COINS_3);
		
		//Draw the C
		paint.setShader(new LinearGradient(cx - (int) (radius*0.2), cy - (int) (radius*0.6), cx + (int) (radius*0.2), cy + (int) (radius*0.6), new int[]{GameColors.COINS_3,GameColors.COINS_2,GameColors.COINS_1},new float[]{0f,0.8f,1f}, Shader.TileMode.MIRROR));
		RectF rect = new RectF(cx - (int) (radius*0.2), cy - (int) (radius*0.6), cx + (int) (radius*0.2), cy + (int) (radius*0.6));
		canvas.drawRoundRect(rect, radius/10, radius/10, paint);
		paint.setShader(null);

		paint.setColor(GameColors.COINS_3);
		rect = new RectF(cx - (int) (radius*0.15), cy - (int) (radius*0.55), cx + (int) (radius*0.15), cy + (int) (radius*0.55));
		canvas.drawRoundRect(rect, radius/10, radius/10, paint);
		
		addRoundLightning(canvas, paint, cx, cy, radius);
	}
	
	/**
	 * Layers a coin: an edge made of a disc shifted right by radius/6 plus the rectangle joining
	 * it to the centre, then a diagonal gradient face. Over that go a color2 disc at 0.95, a
	 * reversed gradient disc at 0.8 and a color2 disc at 0.75. What remains visible is an outer
	 * gradient rim, a color2 band, a thin gradient ring and a flat color2 centre.
	 */
	private static void drawToken(Canvas canvas, Paint paint, int cx, int cy, int radius, int color1, int color2, int color3){
		paint.setColor(color3);
		paint.setShader(new LinearGradient(cx, cy - radius, cx, cy + radius, new int[]{color2,color3},new float[]{0f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx + (radius/6), cy, radius, paint);
		canvas.drawRect(new Rect(cx, cy-radius, cx + (radius/6), cy+radius), paint);
		paint.setShader(null);
		
		paint.setShader(new LinearGradient(cx - radius, cy - radius, cx + radius, cy + radius, new int[]{color1,color3},new float[]{0f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setShader(null);

		paint.setColor(color2);
		canvas.drawCircle(cx, cy, (int) (radius * 0.95), paint);

		paint.setShader(new LinearGradient(cx - (int) (radius*0.8), cy - (int) (radius*0.8), cx + (int) (radius*0.8), cy + (int) (radius*0.8), new int[]{color3,color1},new float[]{0f,1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy, (int) (radius * 0.8), paint);
		paint.setShader(null);

		paint.setColor(color2);
		canvas.drawCircle(cx, cy, (int) (radius * 0.75), paint);
		
	}
	/**
	 * Adds a space after every third digit, counting from the right: 1234567 becomes "1 234 567"
	 * and 123 stays "123". The digits are added in reverse, so reversing the buffer restores their
	 * order. The counter != length test stops a space being added before the leading digit when
	 * the digit count is a multiple of three.
	 */
	public static String getPunctuatedValue(int value){
		char [] chars = String.valueOf(value).toCharArray();
		StringBuffer buff = new StringBuffer();
		int counter = 0;

		for(int i=chars.length-1; i>= 0; i--){
		 	counter++;
			buff.append(chars[i]);
			if(counter%3 == 0 && counter!=chars.length)
				buff.append(" ");
		}
		return buff.reverse().toString();
	}
	
	/**
	 * Draws a white gift box at 80% of radius, moved down by radius/15: two half-disc bow loops,
	 * three lid strips and two lower panels with a ribbon gap between them. The lid lifts and
	 * settles over 2000 time units. The style is reset to FILL.
	 */
	public static void drawPresent(Canvas canvas, Paint paint, int cx, int cy, int radius, boolean animated){
		radius = radius*8/10;
		paint.setColor(Color.WHITE);
		cy += radius/15;
		int leftSide = cx-radius;
		int rightSide = cx+radius;
		int topSide = cy - radius;
		int bottomSide = cy + radius;
		// lidLift is radius × |1000 - t%2000|/1000 / 10: with the scaled radius of 80 it peaks at
		// 8 pixels at t%2000 = 0 and is 0 at 1000, and it is always 0 when not animated.
		int lidLift =  (int) (radius * (float)((Math.abs(1000-((animated)?(int)(MyTime.getTime() % 2000):1000)) / 1000.0)) / 10f);
		paint.setStyle(Style.STROKE);
		// The two bow loops are upper half-discs, one ending and one starting at the box's centre
		// line, each about 28% of the box width across. They rise with the lid.
		canvas.drawArc(new RectF(leftSide + (rightSide - leftSide)/2 - (rightSide - leftSide) * 14/100*2, topSide + (rightSide - leftSide)/7 - (rightSide - leftSide) * 14/100*3/2 - lidLift, leftSide + (rightSide - leftSide)/2, topSide + (rightSide - leftSide)/7 + (rightSide - leftSide) * 14/100 - lidLift), 180, 180, true, paint);
		
		canvas.drawArc(new RectF(leftSide + (rightSide - leftSide)/2, topSide + (rightSide - leftSide)/7 - (rightSide - leftSide) * 14/100*3/2 - lidLift, leftSide + (rightSide - leftSide)/2 + (rightSide - leftSide) * 14/100*2, topSide + (rightSide - leftSide)/7 + (rightSide - leftSide) * 14/100  - lidLift), 180, 180, true, paint);
		paint.setStyle(Style.FILL);
		
		canvas.drawRoundRect(leftSide + (rightSide - leftSide) * 10/100, topSide + (bottomSide - topSide) * 10/100 - lidLift, leftSide + (rightSide - leftSide) * 38/100 , topSide + (bottomSide - topSide) * 42/100 - lidLift, radius/20, radius/20, paint);
		// The centre ribbon's top moves with the lid while its bottom stays at 92% of the height,
		// so it stretches as the lid lifts.
		canvas.drawRoundRect(leftSide + (rightSide - leftSide) * 4/10, topSide + (bottomSide - topSide) * 10/100 - lidLift, leftSide + (rightSide - leftSide) * 6/10, topSide + (bottomSide - topSide) * 92/100, radius/20, radius/20, paint);
		canvas.drawRoundRect(leftSide + (rightSide - leftSide) * 62/100, topSide + (bottomSide - topSide) * 10/100 - lidLift, leftSide + (rightSide - leftSide) * 9/10, topSide + (bottomSide - topSide) * 42/100 - lidLift, radius/20, radius/20, paint);
		
		canvas.drawRoundRect(leftSide + (rightSide - leftSide) * 15/100, topSide + (bottomSide - topSide) * 44/100 - lidLift, leftSide + (rightSide - leftSide) * 38/100 , topSide + (bottomSide - topSide) * 92/100, radius/20, radius/20, paint);
		canvas.drawRoundRect(leftSide + (rightSide - leftSide) * 62/100, topSide + (bottomSide - topSide) * 44/100 - lidLift, leftSide + (rightSide - leftSide) * 85/100 , topSide + (bottomSide - topSide) * 92/100, radius/20, radius/20, paint);

	}

	/**
	 * Lays a white highlight over rect that fades to transparent at its left and right edges,
	 * peaks at alpha 100, and moves across as its middle stop follows t%4000 divided by 2000. The
	 * shader is cleared afterwards.
	 */
	private static void addSquareLightning(Canvas canvas, Paint paint, RectF rect){
		long time = MyTime.getTime() % 4000;
		paint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, new int[]{Color.argb(0, 255, 255, 255),Color.argb(100, 255, 255, 255), Color.argb(0, 255, 255, 255)}, new float[]{0f,(float) (time/2000.0), 1f}, Shader.TileMode.MIRROR));
		canvas.drawRoundRect(rect, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, ApplicationSettings.ACTUAL_SCREEN_WIDTH/30, paint);
		paint.setShader(null);
	}
	

	/**
	 * Round version of addSquareLightning: the same moving white band, but laid diagonally across
	 * the circle's bounding square and painted as a disc.
	 */
	public static void addRoundLightning(Canvas canvas, Paint paint, int cx, int cy, int radius){
		long time = MyTime.getTime() % 4000;
		paint.setShader(new LinearGradient(cx - radius, cy - radius, cx + radius, cy + radius, new int[]{Color.argb(0, 255, 255, 255),Color.argb(100, 255, 255, 255), Color.argb(0, 255, 255, 255)}, new float[]{0f,(float) (time/2000.0), 1f}, Shader.TileMode.MIRROR));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setShader(null);
	}
	
	/**
	 * Fills a padlock in color with (originX, originY) at the top left of the shackle. Every
	 * offset is a multiple of SCREEN_HEIGHT × scale on both axes, so the shape keeps its
	 * proportions on any screen width. With SCREEN_HEIGHT 1000 and scale 0.5 the unit is 500: the
	 * shackle is 100 wide and the body 150 wide and 100 tall.
	 */
	public static void drawLock(Canvas canvas, Paint paint, int originX, int originY, float scale, int color, float fract){
		paint.setColor(color);
		Path path = new Path();
		path.moveTo(originX, originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.09 * scale));
		path.quadTo(originX, originY, originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale), originY);
		path.quadTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale), originY, originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale));
		path.lineTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.22 * scale));
		path.lineTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.15 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.22 * scale));
		path.lineTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.15 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale));
		path.quadTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.15 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale));
		path.quadTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.1 * scale));
		// The inner edge of the left leg ends at 0.22 - 0.13·fract of the unit: fract 0 gives
		// 0.22, below the body's top at 0.2, so the leg meets the body; fract 1 gives 0.09,
		// leaving the left side raised and open.
		path.lineTo(originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * (0.22-fract*0.13) * scale));
		path.lineTo(originX, originY + (int)(ApplicationSettings.SCREEN_HEIGHT * (0.22-fract*0.13) * scale));
		path.lineTo(originX, originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.09 * scale));
		canvas.drawPath(path, paint);
		
		// The body runs from 0.05 left of originX to 0.25 right of it, and from 0.2 to 0.4 below
		// originY, with corners of 0.07. Its top edge covers the lower ends of both shackle legs.
		canvas.drawRoundRect(new RectF(originX - (int)(ApplicationSettings.SCREEN_HEIGHT * 0.05 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.2 * scale), originX + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.25 * scale), originY + (int)(ApplicationSettings.SCREEN_HEIGHT * 0.4 * scale)), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.07 * scale), (int)(ApplicationSettings.SCREEN_HEIGHT * 0.07 * scale), paint);
		
	}
}
