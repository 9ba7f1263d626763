/*
 * Immutable reward description pairing a name with an integer amount; the class is final and both
 * values are fixed at construction.
 */
package com.galrania.sdk.api;

public final class GalraNiaRewardItem {

    private final String name;

    private final int amount;

    public GalraNiaRewardItem(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The name is quoted and the amount printed as a plain number, for example
        // RewardItem{name='coins', amount=10}.
        return "RewardItem{" +
                "name='" + name + '\'' +
                ", amount=" + amount +
                '}';
    }
}
