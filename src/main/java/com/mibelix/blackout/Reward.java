/*
 * Immutable pair of a reward kind (support tokens, play tokens or coins) and an amount of it.
 */
package com.mibelix.blackout;

public class Reward {

    private final RewardType type;
    private final int amount;

    public Reward(RewardType type, int amount) {

        this.type = type;
        this.amount = amount;
    }

    public RewardType getRewardType() { return this.type; }

    public int getAmount() { return this.amount; }

    public enum RewardType {

        SUPPORT_TOKENS, PLAY_TOKENS, COINS
    }

}
