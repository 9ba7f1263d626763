/*
 * Static, synchronized lookup from native ad instances to their AdMeta. Entries are written once
 * the ad is created and read later by the interaction and render code. Keys are matched through
 * the WeakHashMap's equals and hashCode.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.api.GalraNiaBaseNativeAdData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广告元数据注册表
 * 
 * 使用 WeakHashMap 存储广告实例与元数据的映射，避免内存泄漏。
 * 当广告实例被 GC 后，对应的元数据也会被自动清理。
 * Ad metadata registry using WeakHashMap to avoid memory leaks.
 */
abstract class AdMetaRegistry {
    
    /** 广告元数据映射表 / Ad metadata map */
    private static final Map adMetaMap = Collections.synchronizedMap(new WeakHashMap<>()); // <GalraNiaBaseNativeAdData, AdMeta>
    
    /**
     * 注册广告元数据
     * 在广告加载成功后调用，将广告实例与其元数据关联
     * 
     * @param ad 广告实例
     * @param adType 广告类型
     * @param slotId 广告位ID
     * @param loadId 加载ID
     */
    static void register(GalraNiaBaseNativeAdData ad, String adType, String slotId, String loadId) {
        if (ad == null) return;
        // Registering the same ad again replaces its earlier metadata.
        adMetaMap.put(ad, new AdMeta(adType, slotId, loadId));
    }
    
    /**
     * 查找广告元数据
     * 
     * @param ad 广告实例
     * @return 广告元数据，如果不存在则返回 null
     */
    static AdMeta find(GalraNiaBaseNativeAdData ad) {
        // Null ads, ads never registered and ads already collected all yield null, so callers must
        // handle missing metadata.
        if (ad == null) return null;
        return (AdMeta) adMetaMap.get(ad);
    }
}
