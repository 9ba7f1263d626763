/*
 * Demo screen that loads a banner ad through ExampleBannerAdHelper and mounts the returned view in
 * a grey FrameLayout. onCreate builds four cards: slot info, action buttons, the preview container
 * and a callback log. The buttons call load, pauseRefresh, resumeRefresh and destroy on the
 * helper, and BannerListener writes every SDK callback to the log. The banner view is attached
 * only from onAdLoaded and onAdRefreshed. The isReady() label is recomputed after each step that
 * can change the ad's state.
 */
package com.galrania.sdk.example;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.galrania.sdk.api.GalraNiaBannerAd;
import com.galrania.sdk.api.GalraNiaBannerAdListener;
import com.galrania.sdk.api.GalraNiaError;

public class BannerDemoActivity extends AppCompatActivity {

    /**
     * Owns at most one banner ad for the life of the activity and is released in onDestroy.
     */
    private final ExampleBannerAdHelper mAdHelper = new ExampleBannerAdHelper();

    private TextView mTvReady;
    private TextView mTvLog;
    private FrameLayout mBannerContainer;

    /**
     * The slot card shows 640x260 and 30 seconds as fixed text, so changing these constants also
     * needs those strings changed.
     */
    private static final int BANNER_WIDTH_PX = 640;
    private static final int BANNER_HEIGHT_PX = 260;
    private static final int REFRESH_INTERVAL_SEC = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_demo);

        ExampleUi.setupToolbar(this);

        LinearLayout container = findViewById(R.id.bannerContainer);
        buildSlotCard(container);
        buildActionCard(container);
        buildPreviewCard(container);
        buildLogCard(container);
        // Runs after buildActionCard so mTvReady already exists; before any load the helper holds
        // no ad and the label reads false.
        refreshState();
    }

    @Override
    protected void onDestroy() {
        // Destroys the current ad, if any, before the superclass tears the activity down.
        mAdHelper.destroy();
        super.onDestroy();
    }

    private void buildSlotCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container,
                "Banner 广告接入示例",
                "固定使用标准 Banner 广告位，媒体正式接入时替换为自己的广告位 ID");
        LinearLayout content = ExampleUi.content(card);
        ExampleUi.addInfoLine(this, content, "广告位 ID", ExampleAdIds.BANNER_SLOT_ID);
        ExampleUi.addInfoLine(this, content, "请求尺寸(px)", "640x260");
        ExampleUi.addInfoLine(this, content, "自动刷新", "30 秒");
    }

    private void buildActionCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container,
                "加载与刷新控制",
                "onAdLoaded 后通过 getBannerView() 取出广告 View 并挂载到容器");
        LinearLayout content = ExampleUi.content(card);
        mTvReady = ExampleUi.addInfoLine(this, content, "isReady()", "false");
        ExampleUi.addButton(this, content, "load()", v -> loadAd());
        ExampleUi.addButton(this, content, "pauseRefresh()", v -> pauseRefresh());
        ExampleUi.addButton(this, content, "resumeRefresh()", v -> resumeRefresh());
        ExampleUi.addButton(this, content, "destroy()", v -> destroyAd());
    }

    private void buildPreviewCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container,
                "Banner 容器",
                "媒体侧把 SDK 返回的 Banner View 添加到自己的布局中");
        mBannerContainer = new FrameLayout(this);
        mBannerContainer.setBackgroundColor(0xFFF5F5F5);
        ExampleUi.content(card).addView(mBannerContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(ExampleUi.dp(this, 90), BANNER_HEIGHT_PX)));
    }

    private void buildLogCard(LinearLayout container) {
        MaterialCardView card = ExampleUi.addCard(this, container,
                "回调日志",
                "观察加载、曝光、点击、关闭和刷新回调");
        mTvLog = ExampleUi.addLogView(this, ExampleUi.content(card));
    }

    private void loadAd() {
        warnIfSdkNotStarted();
        if (mBannerContainer != null) {
            // The helper destroys the previous ad before loading, so its view is removed at once
            // instead of waiting for the next onAdLoaded.
            mBannerContainer.removeAllViews();
        }
        appendLog("load() -> " + ExampleAdIds.BANNER_SLOT_ID);
        // true enables auto refresh every REFRESH_INTERVAL_SEC seconds, and each refreshed
        // creative comes back through onAdRefreshed.
        mAdHelper.load(this, BANNER_WIDTH_PX, BANNER_HEIGHT_PX, true, REFRESH_INTERVAL_SEC,
                new BannerListener());
        // Right after a new load the label normally shows false; the listener updates it again
        // once a result arrives.
        refreshState();
    }

    private void pauseRefresh() {
        mAdHelper.pauseRefresh();
        appendLog("pauseRefresh()");
    }

    private void resumeRefresh() {
        mAdHelper.resumeRefresh();
        appendLog("resumeRefresh()");
    }

    private void destroyAd() {
        mAdHelper.destroy();
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
        appendLog("destroy()");
        refreshState();
    }

    /**
     * Replaces whatever is in the container with the helper's current banner view at full width
     * and 260px height. If no view exists yet, it only logs and leaves the container unchanged.
     */
    private void attachBannerView() {
        if (mBannerContainer == null) {
            return;
        }
        View bannerView = mAdHelper.getBannerView();
        if (bannerView == null) {
            appendLog("getBannerView() 返回空");
            return;
        }
        mBannerContainer.removeAllViews();
        mBannerContainer.addView(bannerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                BANNER_HEIGHT_PX));
    }

    private void warnIfSdkNotStarted() {
        if (!ExampleSdkInitializer.isReadyForAdLoad()) {
            // Only a warning in the log; loadAd still goes ahead with the request.
            appendLog("SDK 尚未 start 成功，请先在 SDK 初始化页完成 init/start");
        }
    }

    private void refreshState() {
        if (mTvReady != null) {
            mTvReady.setText(String.valueOf(mAdHelper.isReady()));
        }
    }

    private void appendLog(final String message) {
        ExampleUi.appendLog(mTvLog, message);
    }

    /**
     * A new instance is created for every load, and it updates this activity's views from the SDK
     * callbacks.
     */
    private final class BannerListener implements GalraNiaBannerAdListener {
        @Override
        public void onAdLoaded(GalraNiaBannerAd ad) {
            appendLog("onAdLoaded");
            attachBannerView();
            refreshState();
        }

        @Override
        public void onAdLoadFailed(GalraNiaError error) {
            appendLog("onAdLoadFailed: " + ExampleUi.formatError(error));
            refreshState();
        }

        @Override
        public void onAdShow(GalraNiaBannerAd ad) {
            appendLog("onAdShow");
        }

        @Override
        public void onAdClicked(GalraNiaBannerAd ad) {
            appendLog("onAdClicked");
        }

        @Override
        public void onAdClosed(GalraNiaBannerAd ad) {
            appendLog("onAdClosed");
        }

        @Override
        public void onAdDestroyed(GalraNiaBannerAd ad) {
            appendLog("onAdDestroyed");
            refreshState();
        }

        @Override
        public void onAdRefreshed(GalraNiaBannerAd ad) {
            appendLog("onAdRefreshed");
            // The view is attached again after each refresh, replacing the earlier child with
            // whatever getBannerView now returns.
            attachBannerView();
            refreshState();
        }

        @Override
        public void onAdRefreshFailed(GalraNiaError error) {
            // Nothing is reattached here, so the last banner view stays in the container.
            appendLog("onAdRefreshFailed: " + ExampleUi.formatError(error));
        }
    }
}
