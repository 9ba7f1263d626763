/*
 * Loads a native self-render ad, builds its view by hand from the returned material fields, and
 * registers that view for impression and click tracking. The load button calls loadAd, which
 * releases any earlier ad and asks the helper for one at the fixed pixel size.
 * NativeSelfRenderListener.onAdLoaded stores the first ad in mAdData and enables the render
 * button. renderAd then builds the view, attaches it and registers it. mAdData, mAdContainer and
 * mBtnRender are shared by these steps and reset together by destroyAd, so render only works
 * between a successful load and the next destroy or load.
 */
package com.galrania.sdk.example;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdData;
import com.galrania.sdk.api.GalraNiaNativeSelfRenderAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeSelfRenderDemoActivity extends AppCompatActivity {

    /**
     * Makes the load, register and destroy calls used here; this one final instance is reused for
     * every load in the activity.
     */
    private final ExampleNativeSelfRenderAdHelper mAdHelper = new ExampleNativeSelfRenderAdHelper();
    /**
     * This fixed size entry sets both the width and height requested in loadAd and the size of the
     * preview container, so the ad is laid out in the same pixel box it was requested for.
     */
    private final NativeAdSizeOption mSizeOption = NativeAdSizeOption.OPTIONS[2];

    /**
     * These fields stay null until the build methods in onCreate assign them. mAdData is set only
     * by onAdLoaded and cleared by destroyAd.
     */
    private FrameLayout mAdContainer;
    private GalraNiaNativeSelfRenderAdData mAdData;
    private MaterialButton mBtnRender;
    private TextView mTvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_self_render_demo);

        ExampleUi.setupToolbar(this);

        // The builders assign mBtnRender, mAdContainer and mTvLog, so nothing that logs or renders
        // can run until this sequence has finished.
        LinearLayout container = findViewById(R.id.nativeSelfRenderContainer);
        buildSlotCard(container);
        buildActionCard(container);
        buildPreviewCard(container);
        buildLogCard(container);
    }

    @Override
    protected void onDestroy() {
        destroyAd();
        super.onDestroy();
    }

    private void buildSlotCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "原生自渲染广告接入示例",
                "固定使用标准原生自渲染广告位，媒体正式接入时替换为自己的广告位 ID");
        LinearLayout content = ExampleUi.content(card);
        ExampleUi.addInfoLine(this, content, "广告位 ID", "2849865208");
        ExampleUi.addInfoLine(this, content, "请求尺寸(px)", mSizeOption.pixelSizeLabel(this));
        ExampleUi.addInfoLine(this, content, "注册方式", "adData.register(adView, clickableViews, creativeViews)");
    }

    private void buildActionCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "加载与自渲染", "媒体自行构建广告 View，再把曝光和点击区域注册给 SDK");
        LinearLayout content = ExampleUi.content(card);
        ExampleUi.addButton(this, content, "load()", v -> loadAd());
        mBtnRender = ExampleUi.addButton(this, content, "render + register()", v -> renderAd());
        // The button starts disabled. Only onAdLoaded with a non-empty list enables it, and
        // renderAd and destroyAd disable it again.
        mBtnRender.setEnabled(false);
        ExampleUi.addButton(this, content, "destroy()", v -> destroyAdAndLog());
    }

    private void buildPreviewCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "自渲染容器",
                "这里用简单布局示范标题、描述、素材地址和 CTA 的绑定方式");
        mAdContainer = new FrameLayout(this);
        mAdContainer.setBackgroundColor(0xFFF5F5F5);
        ExampleUi.content(card)
                .addView(mAdContainer, new LinearLayout.LayoutParams(
                        mSizeOption.widthPx(this),
                        mSizeOption.heightPx(this)));
    }

    private void buildLogCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "回调日志", "观察加载、曝光、普通点击、创意点击和关闭回调");
        mTvLog = ExampleUi.addLogView(this, ExampleUi.content(card));
    }

    private void loadAd() {
        // This only logs a warning; the load still goes ahead when the SDK is not ready.
        warnIfSdkNotStarted();
        // Destroys the previous ad, clears the preview and disables render before the new request
        // is made.
        destroyAd();
        appendLog("load() -> 2849865208, size="
                + mSizeOption.pixelSizeLabel(this));
        mAdHelper.load(
                this,
                mSizeOption.widthPx(this),
                mSizeOption.heightPx(this),
                new NativeSelfRenderListener());
    }

    private void renderAd() {
        // Covers a render press before any load has succeeded, or after a destroy.
        if (mAdData == null) {
            appendLog("render + register 跳过：还没有广告数据");
            return;
        }
        if (mAdContainer != null) {
            // Removes any earlier rendered view so the container holds only one ad view.
            mAdContainer.removeAllViews();
        }

        LinearLayout adView = createSelfRenderView();
        TextView ctaView = createCtaView();
        adView.addView(ctaView);

        // The whole ad view and the CTA are both clickable. The CTA is also the only creative
        // view, so it appears in both lists, and the listener logs onAdClicked and
        // onAdCreativeClicked separately so the two click paths can be told apart.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adView);
        clickableViews.add(ctaView);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(ctaView);

        // The view is attached to the container before register() is called, so registration
        // receives a view that is already in the layout.
        mAdContainer.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAdHelper.register(mAdData, adView, clickableViews, creativeViews);
        appendLog("register(): adView=整块广告, creativeViews=CTA");

        // Disabling the button here allows one render per loaded ad; a new load is needed before
        // rendering again.
        if (mBtnRender != null) {
            mBtnRender.setEnabled(false);
        }
    }

    private LinearLayout createSelfRenderView() {
        LinearLayout adView = new LinearLayout(this);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setGravity(Gravity.CENTER_VERTICAL);
        adView.setPadding(ExampleUi.dp(this, 14), ExampleUi.dp(this, 14),
                ExampleUi.dp(this, 14), ExampleUi.dp(this, 14));
        adView.setBackgroundColor(Color.WHITE);

        // Each material field becomes one text line. Missing or blank values get a placeholder
        // from addMaterialLine instead of an empty line.
        addMaterialLine(adView, "标题", mAdData.getTitle());
        addMaterialLine(adView, "描述", mAdData.getDescription());
        addMaterialLine(adView, "主图 URL", mAdData.getImageUrl());
        addMaterialLine(adView, "图标 URL", mAdData.getIconUrl());
        addMaterialLine(adView, "广告来源", mAdData.getSource());
        addMaterialLine(adView, "交互类型", mAdData.getInteractionType());
        return adView;
    }

    private TextView createCtaView() {
        TextView cta = new TextView(this);
        // Null or blank CTA text, such as "  ", falls back to the default label.
        cta.setText(hasText(mAdData.getCtaText()) ? mAdData.getCtaText() : "立即查看");
        cta.setTextColor(Color.WHITE);
        cta.setTextSize(15);
        cta.setGravity(Gravity.CENTER);
        cta.setBackgroundColor(0xFF1976D2);
        cta.setPadding(ExampleUi.dp(this, 16), ExampleUi.dp(this, 10),
                ExampleUi.dp(this, 16), ExampleUi.dp(this, 10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ExampleUi.dp(this, 12), 0, 0);
        cta.setLayoutParams(lp);
        return cta;
    }

    private void addMaterialLine(LinearLayout parent, String label, String value) {
        TextView line = new TextView(this);
        line.setText(label + ": " + (hasText(value) ? value : "未下发"));
        line.setTextSize(12);
        line.setTextColor(getColor(R.color.colorTextPrimary));
        line.setPadding(0, ExampleUi.dp(this, 3), 0, ExampleUi.dp(this, 3));
        // Long values such as URLs are capped at two lines each inside the fixed-height container.
        line.setMaxLines(2);
        parent.addView(line);
    }

    private void destroyAdAndLog() {
        destroyAd();
        appendLog("destroy()");
    }

    private void destroyAd() {
        // The ad data is destroyed before the helper, and then the view is cleared and render is
        // disabled. The null checks let this run from loadAd, the destroy button and onDestroy
        // alike.
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
        mAdHelper.destroy();
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        if (mBtnRender != null) {
            mBtnRender.setEnabled(false);
        }
    }

    private void warnIfSdkNotStarted() {
        if (!ExampleSdkInitializer.isReadyForAdLoad()) {
            appendLog("SDK 尚未 start 成功，请先在 SDK 初始化页完成 init/start");
        }
    }

    private void appendLog(String message) {
        ExampleUi.appendLog(mTvLog, message);
    }

    /**
     * Returns true only for non-null text with at least one non-whitespace character; null, "" and
     * "  " all return false.
     */
    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private final class NativeSelfRenderListener implements GalraNiaNativeSelfRenderAdListener {

        @Override
        public void onAdLoaded(List<GalraNiaNativeSelfRenderAdData> ads) {
            // Only the first ad is kept: a list of three ads logs count=3, but the second and
            // third are ignored. A null or empty list leaves mAdData null, logs count=0 and keeps
            // render disabled.
            mAdData = ads != null && !ads.isEmpty() ? ads.get(0) : null;
            appendLog("onAdLoaded: count=" + (ads != null ? ads.size() : 0));
            if (mBtnRender != null) {
                mBtnRender.setEnabled(mAdData != null);
            }
        }

        @Override
        public void onAdLoadFailed(GalraNiaError error) {
            // A failure is only logged. loadAd has already cleared mAdData through destroyAd, so
            // render stays disabled.
            appendLog("onAdLoadFailed: " + ExampleUi.formatError(error));
        }

        @Override
        public void onAdShow(GalraNiaNativeSelfRenderAdData ad) {
            appendLog("onAdShow");
        }

        @Override
        public void onAdShowFailed(GalraNiaNativeSelfRenderAdData ad, GalraNiaError error) {
            appendLog("onAdShowFailed: " + ExampleUi.formatError(error));
        }

        @Override
        public void onAdClicked(GalraNiaNativeSelfRenderAdData ad) {
            appendLog("onAdClicked");
        }

        @Override
        public void onAdClosed(GalraNiaNativeSelfRenderAdData ad) {
            appendLog("onAdClosed");
        }

        @Override
        public void onAdCreativeClicked(GalraNiaNativeSelfRenderAdData ad) {
            appendLog("onAdCreativeClicked");
        }
    }
}
