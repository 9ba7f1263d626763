/*
 * Immutable holder of one ad's request, load, ad and slot identifiers plus eCPM, handed to callers
 * and event records. Any identifier may be null, and toString prints all five for logging.
 */
package com.galrania.sdk.api;

/**
 * 广告元信息，用于外部流程与事件记录。
 */
@SuppressWarnings("unused")
public class GalraNiaAdMeta {

    /**
     * 请求标识。
     */
    private final String requestId;
    /**
     * 加载标识。
     */
    private final String loadId;
    /**
     * 广告标识。
     */
    private final String adId;
    /**
     * 广告位标识。
     */
    private final String slotId;
    /**
     * 广告 ECPM。
     */
    private final int ecpm;

    /**
     * Leaves eCPM at 0, which getEcpm treats as not specified.
     */
    public GalraNiaAdMeta(String requestId, String loadId, String adId, String slotId) {
        this(requestId, loadId, adId, slotId, 0);
    }

    public GalraNiaAdMeta(String requestId, String loadId, String adId, String slotId, int ecpm) {
        this.requestId = requestId;
        this.loadId = loadId;
        this.adId = adId;
        this.slotId = slotId;
        this.ecpm = ecpm;
    }

    public String getAdId() {
        return adId;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * 获取广告 ECPM，未指定时为 0。
     */
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example requestId='null'.
        return "GalraNiaAdMeta{" +
                "requestId='" + requestId + '\'' +
                ", loadId='" + loadId + '\'' +
                ", adId='" + adId + '\'' +
                ", slotId='" + slotId + '\'' +
                ", ecpm=" + ecpm +
                '}';
    }
}
