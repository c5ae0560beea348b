/*
 * Holds a run of tutorial text either as a single string with its own colour or as a composite of
 * sub-runs. A composite's text is its parts joined with no separator, and its own colour is always
 * DEFAULT_COLOR. getStringWidth measures pixel width with the given Paint; for a composite it
 * measures the parts joined by single spaces.
 */
package com.mibelix.blackout.tutorial;

import android.graphics.Paint;
import android.graphics.Rect;

import com.mibelix.blackout.GameColors;

public class ColoredText {

    /**
     * isDefaultColor compares against this value, so an explicit colour equal to it also counts as
     * default.
     */
    public static final int DEFAULT_COLOR = GameColors.SHOP_4;

    private final String lineOfText;
    private final ColoredText[] subColoredText;
    private final int textColor;

    public ColoredText(String lineOfText){
        this(lineOfText,DEFAULT_COLOR);
    }

    public ColoredText(String lineOfText, int textColor){
        this.lineOfText = lineOfText;
        this.textColor = textColor;
        this.subColoredText = null;
    }

    /**
     * Composite form; each part's text must already be built, and the combined text is
     * concatenated without spaces.
     */
    public ColoredText(ColoredText... subColoredText){
        this.subColoredText = subColoredText;
        StringBuffer sb = new StringBuffer();
        for(ColoredText subText : subColoredText){
            sb.append(subText.getLineOfText());
        }
        this.lineOfText = sb.toString();
        this.textColor = DEFAULT_COLOR;
    }

    /**
     * Width comes from the text's bounding rectangle, which depends on the Paint's current text
     * size.
     */
    public int getStringWidth(Paint paint){
        if(subColoredText == null) {
            Rect bounds = new Rect();
            paint.getTextBounds(getLineOfText(), 0, getLineOfText().length(), bounds);
            return bounds.width();
        }else{
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i  < subColoredText.length; i++){
                ColoredText coloredText = subColoredText[i];
                sb.append(coloredText.getLineOfText());
                // A space goes between neighbouring parts only, e.g. three parts give two spaces.
                if(i != subColoredText.length - 1){
                    sb.append(" ");
                }
            }
            String res = sb.toString();
            Rect bounds = new Rect();
            paint.getTextBounds(res, 0, res.length(), bounds);
            return bounds.width();
        }
    }

    public String getLineOfText() {
        return lineOfText;
    }


    public int getTextColor() {
        return textColor;
    }

    public boolean isDefaultColor(){
        return getTextColor() == DEFAULT_COLOR;
    }

    public ColoredText[] getSubColoredText() {
        return subColoredText;
    }
}
