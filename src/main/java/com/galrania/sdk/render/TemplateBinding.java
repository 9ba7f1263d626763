/*
 * The immutable result of binding a template: the root view, an optional NativeViewHolder, the
 * template id and a name-to-view map for lookups. The map is copied at construction and exposed
 * only through findView.
 */
package com.galrania.sdk.render;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板绑定结果。
 *
 * <p>非空语义由对应 getter 与 {@code @NonNull} 契约声明，不在构造期强制校验。
 * {@link #holder} 可能为 {@code null}，此时可通过 {@link #findView} / {@link #rootView} 取到 view。</p>
 */
public final class TemplateBinding {

    @NonNull private final View rootView;
    @Nullable private final NativeViewHolder holder;
    @NonNull private final String templateId;
    @NonNull private final Map<String, View> views;

    public TemplateBinding(@NonNull View rootView,
                           @Nullable NativeViewHolder holder,
                           @NonNull String templateId) {
        this(rootView, holder, templateId, null);
    }

    public TemplateBinding(@NonNull View rootView,
                           @Nullable NativeViewHolder holder,
                           @NonNull String templateId,
                           @Nullable Map<String, View> views) {
        this.rootView = rootView;
        this.holder = holder;
        this.templateId = templateId;
        // Null and empty maps both become the immutable empty map. Otherwise a copy is wrapped, so
        // later changes to the caller's map have no effect.
        if (views == null || views.isEmpty()) {
            this.views = Collections.emptyMap();
        } else {
            this.views = Collections.unmodifiableMap(new HashMap<>(views));
        }
    }

    @NonNull
    public View getRootView() { return rootView; }

    @Nullable
    public NativeViewHolder getHolder() { return holder; }

    @NonNull
    public String getTemplateId() { return templateId; }

    @Nullable
    public View findView(@NonNull String logicalName) {
        // Returns null for an unknown name.
        return views.get(logicalName);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends View> T findView(@NonNull String logicalName, @Nullable Class<T> type) {
        View view = views.get(logicalName);
        // Returns null for a null type, an unknown name or a view of another class. For example,
        // asking for TextView when the name maps to an ImageView gives null instead of throwing.
        if (type == null || !type.isInstance(view)) {
            return null;
        }
        return type.cast(view);
    }
}
