/*
 * Supplies one random UUID string per install, reading it first from a volatile in-memory field,
 * then from SpManager, and otherwise generating and storing a new one. All callers share the
 * static cache, so once it is resolved every call returns the same value without touching storage.
 */
package com.galrania.sdk.core;

import android.text.TextUtils;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.storage.SpManager;

import java.util.UUID;

/**
 * SDK 维度 uuid。维护内存缓存与 SharedPreferences 中的值。
 */
public abstract class SdkUuidStore {
    private static final String KEY = "galrania_sdk_uuid";
    private static final String LOG_TAG = "SdkUuidStore";
    /**
     * volatile lets the unlocked fast-path read see a value written inside the synchronized block
     * by another thread.
     */
    private static volatile String cachedUuid;

    /**
     * 返回当前 SDK 维度 uuid 串：优先内存，否则 SP，缺省则写入新 UUID 并返回。见 {@link #getCachedUuid()}
     */
    public static String getUuid() {
        String val = cachedUuid;
        if (!TextUtils.isEmpty(val)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(LOG_TAG, "SDK uuid resolved from memory cache");
            }
            return val;
        }
        // Checking again under the class lock keeps two threads that both missed the cache from
        // generating different UUIDs.
        synchronized (SdkUuidStore.class) {
            if (!TextUtils.isEmpty(cachedUuid)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(LOG_TAG, "SDK uuid resolved from memory cache after lock");
                }
                return cachedUuid;
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(LOG_TAG, "SDK uuid read from SharedPreferences start, key=%s", KEY);
            }
            String stored = SpManager.getString(KEY, "");
            // An empty stored string counts as absent, so a blank entry is replaced by a fresh
            // UUID.
            if (!TextUtils.isEmpty(stored)) {
                cachedUuid = stored;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(LOG_TAG, "SDK uuid resolved from SharedPreferences");
                }
                return cachedUuid;
            }
            String created = UUID.randomUUID().toString();
            // The cache is set before the preferences write, so later calls in this process never
            // depend on the stored copy.
            cachedUuid = created;
            SpManager.edit().putString(KEY, created).apply();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(LOG_TAG, "SDK uuid generated and written to SharedPreferences");
            }
            return cachedUuid;
        }
    }

    /**
     * 返回当前内存缓存里的 SDK uuid；若尚无则回落到 {@link #getUuid()}。
     */
    public static String getCachedUuid() {
        String val = cachedUuid;
        if (!TextUtils.isEmpty(val)) {
            return val;
        }
        return getUuid();
    }

}
