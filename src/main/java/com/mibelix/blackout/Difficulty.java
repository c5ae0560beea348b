/*
 * Lists the game's difficulty and play modes as seven enum constants.
 */
package com.mibelix.blackout;

public enum Difficulty {
    TUTORIAL, EASY, NORMAL, HARD, EXPERT, ONLINE, BOT_ONLINE
}
