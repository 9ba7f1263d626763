/*
 * Builds and shows a compliance info dialog for an ad entirely in code. A white vertical layout
 * sits inside a transparent ScrollView and lists the app name, developer, version and ICP record
 * from AppInfo, followed by tappable privacy, permission and terms links that only pass their URL
 * to an AdActionListener. Rows appear only for non-empty values, while the three dividers are
 * always added. After the dialog is shown, its window and every ancestor of the ScrollView are
 * made transparent so only the white root paints, and the window width is set to 85% of the
 * screen.
 */
package com.galrania.sdk.render;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.core.AppInfo;

/**
 * 广告信息对话框。
 * 展示隐私策略、权限列表等广告合规信息。
 */
public abstract class AdInfoDialog {

    /**
     * Receives link taps; the dialog itself opens nothing and stays open after a tap.
     */
    public interface AdActionListener {
        void onLinkClick(String url);
        void onPermissionListClick(String url);
    }


    /**
     * Shows the dialog with no dismiss callback.
     */
    public static void show(Context context, AppInfo appInfo, AdActionListener listener) {
        show(context, appInfo, listener, null);
    }


    public static void show(Context context, AppInfo appInfo,
                            AdActionListener listener, DialogInterface.OnDismissListener onDismiss) {
        // Without a context or AppInfo nothing is built or shown, and the call returns silently.
        if (context == null || appInfo == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 最外层用透明 ScrollView 承载，确保 AlertDialog 内联布局不会有残留背景
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is converted through dpToPx; at density 2.75, 24dp becomes 66px horizontally and
        // 20dp becomes 55px vertically.
        int hPad = dpToPx(context, 24);
        int vPad = dpToPx(context, 20);
        root.setPadding(hPad, vPad, hPad, vPad);

        // 纯色白色背景，确保不透明，不会显示成灰色
        root.setBackgroundColor(0xFFFFFFFF);

        // ===== 标题 =====
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText("关于此广告");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF212121); //深灰色
        title.setTypeface(null, Typeface.BOLD);
        // Width 0 with weight 1 lets the title take all remaining width in the horizontal row.
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleRow);

        // Dividers are added unconditionally, so a section whose rows are all empty still leaves
        // two divider lines next to each other.
        addDivider(context, root);

        // ===== 广告信息 =====
        if (!TextUtils.isEmpty(appInfo.getAppName())) {
            addInfoRow(context, root, "应用名称", appInfo.getAppName());
        }
        if (!TextUtils.isEmpty(appInfo.getDeveloperName())) {
            addInfoRow(context, root, "开发者", appInfo.getDeveloperName());
        }
        if (!TextUtils.isEmpty(appInfo.getVersionName())) {
            addInfoRow(context, root, "版本", appInfo.getVersionName());
        }

        addDivider(context, root);

        // ===== 可点击链接 =====
        // 隐私策略：优先用 AppInfo 里的值，再 fallback 到远程配置
        String privacyUrl = appInfo.getPrivacyUrl();
        // AppInfo's privacy URL wins; only when it is null or empty does the remote config key
        // privacy_url supply one, and if both are empty the link is hidden.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = RemoteConfigManager.getInstance().getString("privacy_url", "");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            TextView privacyLink = createLinkItem(context, "隐私政策");
            // The lambda needs an effectively final copy because privacyUrl may have been
            // reassigned above.
            String finalUrl = privacyUrl;
            privacyLink.setOnClickListener(v -> {
                // With a null listener the link still renders, but a tap does nothing.
                if (listener != null) listener.onLinkClick(finalUrl);
            });
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = dpToPx(context, 8);
            root.addView(privacyLink, p);
        }

        // 权限列表
        if (!TextUtils.isEmpty(appInfo.getPermissionUrl())) {
            TextView permLink = createLinkItem(context, "权限列表");
            permLink.setOnClickListener(v -> {
                // The permission URL is read from AppInfo again at tap time rather than captured
                // when the dialog is built.
                if (listener != null) listener.onPermissionListClick(appInfo.getPermissionUrl());
            });
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = dpToPx(context, 8);
            root.addView(permLink, p);
        }

        // 用户协议（从远程配置读取）
        String termsUrl = RemoteConfigManager.getInstance().getString("terms_url", "");
        // The terms URL comes only from the remote config key terms_url; AppInfo is not consulted.
        if (!TextUtils.isEmpty(termsUrl)) {
            TextView termsLink = createLinkItem(context, "用户协议");
            termsLink.setOnClickListener(v -> {
                if (listener != null) listener.onLinkClick(termsUrl);
            });
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = dpToPx(context, 8);
            root.addView(termsLink, p);
        }

        addDivider(context, root);

        // ===== ICP 备案 =====
        if (!TextUtils.isEmpty(appInfo.getIcpLicense())) {
            addInfoRow(context, root, "ICP", appInfo.getIcpLicense());
        }

        // The ScrollView lets the content scroll when the rows are taller than the dialog.
        scrollView.addView(root);

        AlertDialog dialog = builder.create();
        // Zero spacing on all sides removes the default insets AlertDialog puts around a custom
        // view.
        dialog.setView(scrollView, 0, 0, 0, 0);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        // show() must come before the window changes below, because the view hierarchy that wraps
        // the ScrollView is installed when the dialog is shown; earlier, the parent walk and
        // content lookup would find nothing to change.
        dialog.show();

        // 强制所有层级背景透明，只让最内层的 root 内容可见
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // 遍历 content 的所有父容器确保透明
            View contentFrame = window.findViewById(android.R.id.content);
            if (contentFrame != null) contentFrame.setBackgroundColor(Color.TRANSPARENT);
            // Walks from the ScrollView's parent up to and including the decor view, clearing each
            // background.
            markTransparentParents(scrollView, window.getDecorView());

            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Width is 85% of the screen, truncated: a 1080px-wide screen gives 918px. Height
            // keeps the window's existing value.
            lp.width = (int) (screenWidth * 0.85);
            window.setAttributes(lp);
        }
    }

    /**
     * 从 child 向上遍历父节点直到 boundary，把背景全部置为透明
     */
    private static void markTransparentParents(View child, View boundary) {
        // Starts at the child's parent, so the child's own background is untouched. It stops after
        // clearing boundary, or at the first non-View parent when boundary is not an ancestor. A
        // null child does nothing.
        ViewParent p = child != null ? child.getParent() : null;
        while (p instanceof View) {
            View v = (View) p;
            v.setBackgroundColor(Color.TRANSPARENT);
            if (v == boundary) break;
            p = v.getParent();
        }
    }

    /**
     * Adds a horizontal label-value pair with an 8dp top margin; the label gets a full-width colon
     * appended and is drawn in a lighter gray than the value.
     */
    private static void addInfoRow(Context context, LinearLayout root, String label, String value) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView labelView = new TextView(context);
        labelView.setText(label + "：");
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setTextColor(0xFF9E9E9E);

        TextView valueView = new TextView(context);
        valueView.setText(value);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(0xFF616161);

        row.addView(labelView);
        row.addView(valueView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = dpToPx(context, 8);
        root.addView(row, params);
    }

    /**
     * The divider is a 1dp line with 12dp above and 4dp below; at density 2.75 the 1dp height
     * rounds to 3px.
     */
    private static void addDivider(Context context, LinearLayout root) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(context, 1)
        );
        params.topMargin = dpToPx(context, 12);
        params.bottomMargin = dpToPx(context, 4);
        root.addView(divider, params);
    }

    /**
     * A link row shows the text followed by an arrow, in blue, with 6dp of vertical padding that
     * enlarges the tap area; callers attach the click listener.
     */
    private static TextView createLinkItem(Context context, String text) {
        TextView link = new TextView(context);
        link.setText(text + "  →");
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        link.setTextColor(0xFF1976D2);
        int pad = dpToPx(context, 6);
        link.setPadding(0, pad, 0, pad);
        link.setClickable(true);
        return link;
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 1.5 gives 9px, and 1dp at 1.5 gives 2px.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
