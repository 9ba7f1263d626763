/*
 * Looks up resource IDs by type and name in the context's own package and caches each answer in a
 * shared 128-entry LRU cache. The typed wrappers only fix the type string. findViewByName resolves
 * the name against the view's context and then calls findViewById.
 */
package com.galrania.sdk.common.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.LruCache;
import android.view.View;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 统一的资源查找工具类，按名称查找资源 ID 和 View。
 */
public abstract class ResourceHelper {

    /**
     * Shared by all callers; android.util.LruCache synchronizes its methods and evicts the least
     * recently used key beyond 128 entries.
     */
    private static final LruCache<String, Integer> resourceIdCache = new LruCache<>(128);

    /**
     * 通过资源类型和名称获取资源 ID
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null || name == null || type == null) {
            return 0;
        }

        // 构建缓存键：packageName:type:name
        String cacheKey = context.getPackageName() + ":" + type + ":" + name;

        // 查缓存
        Integer cached = resourceIdCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        // 缓存未命中，查询并存入缓存
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(name, type, context.getPackageName());
            // A 0 result is cached too, so repeated lookups of a missing name skip getIdentifier
            // until evicted. Lookups that throw aren't cached.
            resourceIdCache.put(cacheKey, id);
            return id;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ResourceHelper", "Failed to get resource id: name=%s, type=%s", name, type);
            }
            return 0;
        }
    }

    /**
     * 获取 id 类型资源
     */
    public static int getIdResourceId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * 获取 layout 类型资源 ID。
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * 获取 drawable 类型资源
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * 通过资源名称查找 View。
     *
     * @param view 父 View
     * @param name 资源名称（不含包名前缀）
     * @return 找到的 View，未找到返回 null
     */
    public static View findViewByName(View view, String name) {
        if (view == null || name == null) {
            return null;
        }

        try {
            // 通过资源 ID 获取 View
            int id = getIdResourceId(view.getContext(), name);
            // 0 means the package has no such id. findViewById can still return null when the id
            // exists but no view under this parent has it.
            if (id == 0) {
                return null;
            }
            return view.findViewById(id);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ResourceHelper", "Failed to find view: %s", name);
            }
        }
        return null;
    }

}
