/*
 * Base ad slot config built through a self-typed Builder, so subclass builders keep their own type
 * across chained setters. The slot ID is trimmed and null becomes empty, and toUri turns it into
 * the ad request URI.
 */
package com.galrania.sdk.api;

import android.net.Uri;

import com.galrania.sdk.common.domain.ApiUrls;

/**
 * 对外广告位基础配置。
 */
@SuppressWarnings("unused")
public class GalraNiaAdSlot {

    /**
     * T is the concrete builder type; self() casts this to T, which holds only when a subclass
     * declares itself as its own T, as in Builder extends GalraNiaAdSlot.Builder<Builder>.
     */
    public static class Builder<T extends Builder<T>> {
        private String slotId;

        /**
         * 广告位 ID
         */
        public T setSlotId(String slotId) {
            this.slotId = slotId;
            return self();
        }

        public GalraNiaAdSlot build() {
            return new GalraNiaAdSlot(this);
        }

        /**
         * 子类 Builder 继承此基类时，可通过此方法获取父类字段值。
         */
        protected String getSlotId() {
            return slotId;
        }

        /**
         * 子类 Builder 继承此基类时，用于链式调用返回子类类型。
         * 示例：public SubSlot.Builder setXxx() { return self(); }
         */
        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }
    }

    protected GalraNiaAdSlot(Builder<?> builder) {
        this.slotId = trimSlotId(builder.getSlotId());
    }

    /**
     * null becomes "" and " abc " becomes "abc", so getSlotId never returns null.
     */
    private static String trimSlotId(String slotId) {
        return slotId == null ? "" : slotId.trim();
    }

    /**
     * Whitespace-only IDs fail this check, but the constructor never calls it, so build accepts
     * them.
     */
    public static boolean isValidSlotId(String slotId) {
        return slotId != null && !slotId.trim().isEmpty();
    }

    private final String slotId;

    /**
     * 获取广告位 ID
     */
    public String getSlotId() {
        return slotId;
    }

    /**
     * 构建广告请求 URI，附带 slotId 参数，存在用户 ID 时附带 userId 参数。
     *
     * @return 带参数的 URI
     */
    public Uri.Builder toUri() {
        Uri.Builder uriBuilder = Uri.parse(ApiUrls.getAdUrl()).buildUpon();
        uriBuilder.appendQueryParameter("slotId", slotId);
        
        // userId is appended only when the SDK config and its user info exist and hasUserId is
        // true.
        GalraNiaSdkConfig config = GalraNiaSdk.getInstance().getConfig();
        GalraNiaUserInfo userInfo = config != null ? config.getUserInfo() : null;
        if (userInfo != null && userInfo.hasUserId()) {
            uriBuilder.appendQueryParameter("userId", userInfo.getUserId());
        }
        
        return uriBuilder;
    }

}
