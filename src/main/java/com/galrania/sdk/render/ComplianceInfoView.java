/*
 * One line of advertiser compliance facts required for app-download ads: app name, version,
 * developer, and the privacy and permission links, separated by thin bars. setAppInfo rebuilds the
 * line from an AppInfo and leaves out every element whose value is empty. A tap on an element goes
 * to the OnElementClickListener with the element's name ("app_name", "version", "developer",
 * "privacy" or "permission") and the AppInfo it was built from; the templates open the links or
 * the full app-info dialog from there.
 */
package com.galrania.sdk.render;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.core.AppInfo;

/**
 * 合规信息视图（应用名 | 版本 | 开发者 | 隐私 | 权限）。
 */
public class ComplianceInfoView extends LinearLayout {

    public static final String ELEMENT_APP_NAME = "app_name";
    public static final String ELEMENT_VERSION = "version";
    public static final String ELEMENT_DEVELOPER = "developer";
    public static final String ELEMENT_PRIVACY = "privacy";
    public static final String ELEMENT_PERMISSION = "permission";

    /**
     * 合规元素点击监听
     */
    public interface OnElementClickListener {
        void onElementClick(String element, AppInfo appInfo);
    }

    private AppInfo appInfo;
    private OnElementClickListener listener;

    public ComplianceInfoView(Context context) {
        this(context, null);
    }

    public ComplianceInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplianceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.galrania_compliance_height));
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 按 AppInfo 重建合规信息行；传 null 时清空。
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        removeAllViews();
        if (appInfo == null) {
            return;
        }
        addElement(ELEMENT_APP_NAME, appInfo.getAppName());
        addElement(ELEMENT_VERSION, TextUtils.isEmpty(appInfo.getVersionName()) ? null : "版本 " + appInfo.getVersionName());
        addElement(ELEMENT_DEVELOPER, appInfo.getDeveloperName());
        addElement(ELEMENT_PRIVACY, TextUtils.isEmpty(appInfo.getPrivacyUrl()) ? null : "隐私");
        addElement(ELEMENT_PERMISSION, TextUtils.isEmpty(appInfo.getPermissionUrl()) ? null : "权限");
    }

    /**
     * 设置元素点击监听；传 null 时不再分发点击。
     */
    public void setOnElementClickListener(OnElementClickListener listener) {
        this.listener = listener;
    }

    private void addElement(final String element, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (getChildCount() > 0) {
            addView(createText("|", R.dimen.galrania_compliance_separator_padding_h, R.color.galrania_compliance_separator));
        }
        TextView view = createText(text, R.dimen.galrania_compliance_element_padding_h, R.color.galrania_text_hint);
        view.setTag(element);
        view.setOnClickListener(v -> {
            OnElementClickListener l = listener;
            if (l != null) {
                l.onElementClick(element, appInfo);
            }
        });
        addView(view);
    }

    private TextView createText(String text, int paddingRes, int colorRes) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.galrania_compliance_text));
        view.setTextColor(getResources().getColor(colorRes, getContext().getTheme()));
        int padding = getResources().getDimensionPixelSize(paddingRes);
        view.setPadding(padding, 0, padding, 0);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }
}
