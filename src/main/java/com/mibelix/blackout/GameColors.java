/*
 * Holds packed ARGB color ints used by the game's drawing code, grouped by screen element. Every
 * value is fully opaque: Color.rgb sets alpha to 255, and the two argb calls pass 255 explicitly.
 * In most groups a higher suffix number is a darker shade of the same hue.
 */
package com.mibelix.blackout;

import android.graphics.Color;

public class GameColors {

    /**
     * Same RGB value as HEART_TOKEN_2, so the background matches the middle shade.
     */
    public static final int HEART_TOKEN_BACKGROUND = Color.rgb(133, 252, 240);
    public static final int HEART_TOKEN_1 = Color.rgb(255, 255, 255);
    public static final int HEART_TOKEN_2 = Color.rgb(133, 252, 240);
    public static final int HEART_TOKEN_3 = Color.rgb(7, 169, 177);

    /**
     * Opaque white written through argb, the same int value as Color.WHITE.
     */
    public static final int PLAY_TOKEN_BACKGROUND = Color.argb(255,255,255, 255);
    /**
     * Five reds from pale pink to near-black. DailyReward passes _3 and _2 to drawTextWithBorder
     * for its title.
     */
    public static final int PLAY_TOKEN_0 = Color.rgb(255, 223, 223);
    public static final int PLAY_TOKEN_1 = Color.rgb(255, 121, 121);
    public static final int PLAY_TOKEN_2 = Color.rgb(255, 0, 0);
    public static final int PLAY_TOKEN_3 = Color.rgb(147, 0, 0);
    public static final int PLAY_TOKEN_4 = Color.rgb(70, 0, 0);

    /**
     * DailyReward passes this as the last color when drawing the coin count.
     */
    public static final int COINS_BACKGROUND = Color.argb(255, 254, 222, 1);

    public static final int COINS_1 = Color.rgb(252, 231, 109);
    public static final int COINS_2 = Color.rgb(208, 182, 32);
    public static final int COINS_3 = Color.rgb(146, 128, 32);

    public static final int MENU_1 = Color.rgb(44, 44, 44);
    public static final int MENU_2 = Color.rgb(0, 18, 89);

    public static final int IN_GAME_1 = Color.rgb(86, 204, 242);
    public static final int IN_GAME_2 = Color.rgb(47, 128, 237);

    public static final int BUTTON_1 = Color.rgb(239, 240, 236);
    public static final int BUTTON_2 = Color.rgb(223, 235, 253);
    public static final int BUTTON_3 = Color.rgb(167, 204, 245);

    public static final int SEARCH_1 = Color.rgb(241, 164, 131);
    public static final int SEARCH_2 = Color.rgb(233, 114, 63);
    public static final int SEARCH_3 = Color.rgb(202, 77, 23);
    public static final int SEARCH_4 = Color.rgb(108, 41, 13);

    public static final int ACHIEVEMENTS_1 = Color.rgb(160, 225, 157);
    public static final int ACHIEVEMENTS_2 = Color.rgb(106, 209, 101);
    public static final int ACHIEVEMENTS_3 = Color.rgb(62, 185, 55);
    public static final int ACHIEVEMENTS_4 = Color.rgb(39, 120, 35);

    public static final int SHOP_1 = Color.rgb(169, 189, 216);
    public static final int SHOP_2 = Color.rgb(112, 146, 190);
    public static final int SHOP_3 = Color.rgb(73, 112, 163);
    public static final int SHOP_4 = Color.rgb(46, 69, 101);

    public static final int LEADERBOARDS_1 = Color.rgb(252, 225, 75);
    public static final int LEADERBOARDS_2 = Color.rgb(214, 182, 3);
    public static final int LEADERBOARDS_3 = Color.rgb(142, 121, 2);
    public static final int LEADERBOARDS_4 = Color.rgb(78, 66, 1);

    public static final int UNLOCKS_1 = Color.rgb(217, 160, 235);
    public static final int UNLOCKS_2 = Color.rgb(193, 102, 223);
    public static final int UNLOCKS_3 = Color.rgb(154, 40, 191);
    public static final int UNLOCKS_4 = Color.rgb(90, 23, 113);

    public static final int VOTE_1 = Color.rgb(225, 179, 136);
    public static final int VOTE_2 = Color.rgb(207, 132, 63);
    public static final int VOTE_3 = Color.rgb(142, 87, 36);
    public static final int VOTE_4 = Color.rgb(96, 57, 23);

    /**
     * The two window colors differ by one or four steps per channel, with _2 slightly lighter. The
     * title pair instead darkens from _1 to _2.
     */
    public static final int TUTORIAL_WINDOW_BG_1 = Color.rgb(244, 239, 210);
    public static final int TUTORIAL_WINDOW_BG_2 = Color.rgb(245, 241, 214);
    public static final int TUTORIAL_TITLE_BG_1 = Color.rgb(161, 111, 48);
    public static final int TUTORIAL_TITLE_BG_2 = Color.rgb(149, 103, 41);

}
