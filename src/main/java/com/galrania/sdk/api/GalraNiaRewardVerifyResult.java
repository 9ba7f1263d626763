/*
 * Immutable outcome of a reward verification, holding the reward item, a transaction id, a
 * verified flag and optional extra string pairs.
 */
package com.galrania.sdk.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GalraNiaRewardVerifyResult {

    private final GalraNiaRewardItem rewardItem;

    private final String transId;

    private final boolean verified;

    /**
     * Raw Map type. Only the constructor assigns it, always null or a copy of a Map<String,
     * String>, which getExtra returns unchecked.
     */
    private final Map extra;

    public GalraNiaRewardVerifyResult(GalraNiaRewardItem rewardItem, String transId, boolean verified, Map<String, String> extra) {
        this.rewardItem = rewardItem;
        this.transId = transId;
        this.verified = verified;
        // Copies the map and then wraps it, so later changes to the caller's map do not show here
        // and the returned map cannot be modified. Null stays null rather than becoming an empty
        // map.
        this.extra = extra == null ? null : Collections.unmodifiableMap(new HashMap<>(extra));
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public GalraNiaRewardItem getRewardItem() {
        return rewardItem;
    }

    public String getTransId() {
        return transId;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public String toString() {
        return "RewardVerifyResult{" +
                "rewardItem=" + rewardItem +
                ", transId='" + transId + '\'' +
                ", verified=" + verified +
                ", extra=" + extra +
                '}';
    }
}
