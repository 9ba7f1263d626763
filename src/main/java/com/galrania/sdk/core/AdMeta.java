/*
 * Immutable record of an ad instance's type, slot ID and load ID, created by
 * AdInfoRegistry.register.
 */
package com.galrania.sdk.core;

/**
 * 广告运行期元数据
 * Ad runtime metadata
 */
final class AdMeta {
    final String adType;
    final String slotId;
    final String loadId;

    AdMeta(String adType, String slotId, String loadId) {
        this.adType = adType;
        this.slotId = slotId;
        this.loadId = loadId;
    }
}
