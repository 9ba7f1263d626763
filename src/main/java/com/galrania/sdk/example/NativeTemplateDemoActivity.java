/*
 * Loads a native template ad, which the SDK renders into a view from a template ID; the activity
 * only hosts the result. The flow runs in two asynchronous stages. First, loadAd releases any
 * earlier ad and requests one at the fixed size, and onAdLoaded stores the first ad and enables
 * render. Second, renderAd clears the container and asks the helper to render with
 * mSizeOption.templateId, and onNativeRenderSuccess then calls attachRenderedView to place
 * ad.getAdView() in the container. mAdData, mAdContainer and mBtnRender are shared by these steps
 * and reset together by destroyAd.
 */
package com.galrania.sdk.example;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdData;
import com.galrania.sdk.api.GalraNiaNativeTemplateAdListener;

import java.util.List;

public class NativeTemplateDemoActivity extends AppCompatActivity {

    private final ExampleNativeTemplateAdHelper mAdHelper = new ExampleNativeTemplateAdHelper();
    /**
     * This one entry supplies the requested width and height, the size of the preview container
     * and the template ID passed to render, so the three stay consistent.
     */
    private final NativeAdSizeOption mSizeOption = NativeAdSizeOption.OPTIONS[0];

    private FrameLayout mAdContainer;
    private GalraNiaNativeTemplateAdData mAdData;

    private MaterialButton mBtnRender;
    private TextView mTvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_template_demo);

        ExampleUi.setupToolbar(this);

        // The builders assign mBtnRender, mAdContainer and mTvLog, so nothing can log or render
        // until these calls have finished.
        LinearLayout container = findViewById(R.id.nativeContainer);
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
        MaterialCardView card = ExampleUi.addCard(this, container, "原生模板广告接入示例",
                "固定使用标准原生模板广告位，媒体正式接入时替换为自己的广告位 ID");
        LinearLayout content = ExampleUi.content(card);
        ExampleUi.addInfoLine(this, content, "广告位 ID", "446512218");
        ExampleUi.addInfoLine(this, content, "请求尺寸(px)", mSizeOption.pixelSizeLabel(this));
        ExampleUi.addInfoLine(this, content, "Template ID", mSizeOption.templateId);
    }

    private void buildActionCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "加载与模板渲染",
                "先 load，拿到广告数据后调用 render(context, templateId)");
        LinearLayout content = ExampleUi.content(card);
        ExampleUi.addButton(this, content, "load()", v -> loadAd());
        mBtnRender = ExampleUi.addButton(this, content, "render()", v -> renderAd());
        // Only onAdLoaded with a non-empty list enables this button, and destroyAd disables it
        // again. renderAd never disables it, so render can be repeated for the same loaded ad.
        mBtnRender.setEnabled(false);
        ExampleUi.addButton(this, content, "destroy()", v -> destroyAdAndLog());
    }

    private void buildPreviewCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "模板广告容器",
                "渲染成功后把 adData.getAdView() 添加到媒体布局中");
        mAdContainer = new FrameLayout(this);
        mAdContainer.setBackgroundColor(0xFFF5F5F5);
        ExampleUi.content(card)
                .addView(mAdContainer, new LinearLayout.LayoutParams(
                        mSizeOption.widthPx(this),
                        mSizeOption.heightPx(this)));
    }

    private void buildLogCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container, "回调日志", "观察加载、模板渲染、曝光、点击和关闭回调");
        mTvLog = ExampleUi.addLogView(this, ExampleUi.content(card));
    }

    private void loadAd() {
        // This only warns; the load proceeds even if the SDK has not started.
        warnIfSdkNotStarted();
        // Destroys the previous ad and clears the preview before the new request is made.
        destroyAd();
        appendLog("load() -> 446512218, size="
                + mSizeOption.pixelSizeLabel(this));
        mAdHelper.load(
                this,
                mSizeOption.widthPx(this),
                mSizeOption.heightPx(this),
                new NativeTemplateListener());
    }

    private void renderAd() {
        if (mAdData == null) {
            appendLog("render() 跳过：还没有广告数据");
            return;
        }
        if (mAdContainer != null) {
            // The old view is cleared before the render request, so the container stays empty
            // while the render is pending and remains empty if onNativeRenderFail fires.
            mAdContainer.removeAllViews();
        }
        appendLog("render() -> " + mSizeOption.templateId);
        // The rendered view is not used here. It is attached only when onNativeRenderSuccess calls
        // attachRenderedView.
        mAdHelper.render(this, mAdData, mSizeOption.templateId);
    }

    private void destroyAdAndLog() {
        destroyAd();
        appendLog("destroy()");
    }

    private void destroyAd() {
        // Each step handles an already-empty state, so this can run from loadAd, the destroy
        // button and onDestroy.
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

    private void attachRenderedView(GalraNiaNativeTemplateAdData ad) {
        // Silently ignores a success callback that arrives without an ad, or before the container
        // exists.
        if (mAdContainer == null || ad == null) {
            return;
        }
        View adView = ad.getAdView();
        if (adView == null) {
            appendLog("getAdView() 返回空");
            return;
        }
        // The container is cleared again because views may have been added since renderAd ran.
        // This keeps exactly one ad view, stretched to the fixed size of the container.
        mAdContainer.removeAllViews();
        mAdContainer.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void warnIfSdkNotStarted() {
        if (!ExampleSdkInitializer.isReadyForAdLoad()) {
            appendLog("SDK 尚未 start 成功，请先在 SDK 初始化页完成 init/start");
        }
    }

    private void appendLog(String message) {
        ExampleUi.appendLog(mTvLog, message);
    }

    private final class NativeTemplateListener implements GalraNiaNativeTemplateAdListener {

        @Override
        public void onAdLoaded(List<GalraNiaNativeTemplateAdData> ads) {
            // Only the first ad is kept. A null or empty list leaves mAdData null, logs count=0
            // and keeps render disabled.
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
        public void onNativeRenderSuccess(GalraNiaNativeTemplateAdData ad) {
            appendLog("onNativeRenderSuccess");
            attachRenderedView(ad);
        }

        @Override
        public void onNativeRenderFail(GalraNiaNativeTemplateAdData ad, GalraNiaError error) {
            appendLog("onNativeRenderFail: " + ExampleUi.formatError(error));
        }

        @Override
        public void onAdShow(GalraNiaNativeTemplateAdData ad) {
            appendLog("onAdShow");
        }

        @Override
        public void onAdShowFailed(GalraNiaNativeTemplateAdData ad, GalraNiaError error) {
            appendLog("onAdShowFailed: " + ExampleUi.formatError(error));
        }

        @Override
        public void onAdClicked(GalraNiaNativeTemplateAdData ad) {
            appendLog("onAdClicked");
        }

        @Override
        public void onAdClosed(GalraNiaNativeTemplateAdData ad) {
            appendLog("onAdClosed");
        }

        @Override
        public void onAdCreativeClicked(GalraNiaNativeTemplateAdData ad) {
            appendLog("onAdCreativeClicked");
        }
    }
}
