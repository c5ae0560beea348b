/*
 * Holds one unlockable game mode: its description, cost, pref string and unlocked flag. Every
 * field except the flag is final. unlock() only sets the flag to true, and nothing here sets it
 * back to false.
 */
package com.mibelix.blackout.unlocks;

import il.co.mibelix.Mode;

public class Unlockable {
    private final String description;
    private final Mode mode;
    private final int cost;
    private final String pref;

    private boolean unlocked;

    public Unlockable(String description, int cost, String pref, boolean unlocked, Mode mode) {
        this.description = description;
        this.cost = cost;
        this.pref = pref;
        this.unlocked = unlocked;
        this.mode = mode;
    }

    public String getDescription() {
        return description;
    }

    public Mode getMode() {
        return mode;
    }

    public int getCost() {
        return cost;
    }

    public String getPref() {
        return pref;
    }

    public boolean isUnlocked() {
        return this.unlocked;
    }

    public void unlock() {
        unlocked = true;
    }

    /**
     * The name is the mode's toString(), so two items built with the same mode report the same
     * name.
     */
    public String getName() {
        return mode.toString();
    }
}
