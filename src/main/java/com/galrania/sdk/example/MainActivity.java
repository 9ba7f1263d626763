/*
 * The demo app's start. It initialises and starts the SDK through ExampleSdkInitializer and lists
 * one entry per ad format. Banner and the two native formats open their screens; splash,
 * interstitial and reward video load through their helpers and show as soon as they are loaded
 * (splash into the full-screen splash container). The first entry shows the SDK start result, each
 * full-screen entry its latest callback, and every SDK callback is written to logcat under the tag
 * GalraNiaDemo.
 */
package com.galrania.sdk.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaInterstitialAdListener;
import com.galrania.sdk.api.GalraNiaRewardVerifyResult;
import com.galrania.sdk.api.GalraNiaRewardVideoAdListener;
import com.galrania.sdk.api.GalraNiaSplashAdListener;

public class MainActivity extends AppCompatActivity {

    private final ExampleSplashAdHelper mSplashHelper = new ExampleSplashAdHelper();
    private final ExampleInterstitialAdHelper mInterstitialHelper = new ExampleInterstitialAdHelper();
    private final ExampleRewardAdHelper mRewardHelper = new ExampleRewardAdHelper();

    private final Entry[] mEntries = {
            new Entry("SDK 初始化", "init / start", R.drawable.ic_entry_init, null),
            new Entry("开屏广告", "load 后展示到开屏容器", R.drawable.ic_entry_splash, this::loadSplash),
            new Entry("插屏广告", "load 后 show(activity)", R.drawable.ic_entry_interstitial, this::loadInterstitial),
            new Entry("激励视频广告", "load 后 show(activity)", R.drawable.ic_entry_reward_video, this::loadReward),
            new Entry("Banner 广告", "BannerDemoActivity", R.drawable.ic_entry_banner,
                    () -> startActivity(new Intent(this, BannerDemoActivity.class))),
            new Entry("原生模板广告", "NativeTemplateDemoActivity", R.drawable.ic_entry_native_template,
                    () -> startActivity(new Intent(this, NativeTemplateDemoActivity.class))),
            new Entry("原生自渲染广告", "NativeSelfRenderDemoActivity", R.drawable.ic_entry_native_render,
                    () -> startActivity(new Intent(this, NativeSelfRenderDemoActivity.class))),
    };
    private final EntryAdapter mAdapter = new EntryAdapter();
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExampleUi.setupToolbar(this);
        mSplashContainer = findViewById(R.id.splashContainer);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        startSdk();
    }

    @Override
    protected void onPause() {
        mSplashHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSplashHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        mSplashHelper.destroy();
        mInterstitialHelper.destroy();
        mRewardHelper.destroy();
        super.onDestroy();
    }

    /** Opens the entry at this position as a tap on it would. */
    void openEntry(int position) {
        Entry entry = mEntries[position];
        if (entry.action != null) {
            log(entry.title + " -> open");
            entry.action.run();
        } else {
            startSdk();
        }
    }

    private void startSdk() {
        setInitStatus("初始化中…", false);
        if (!ExampleSdkInitializer.init(this)) {
            setInitStatus("init 失败", false);
            return;
        }
        ExampleSdkInitializer.start(new ExampleSdkInitializer.StartCallback() {
            @Override
            public void onSuccess() {
                setInitStatus("start 成功", true);
            }

            @Override
            public void onFailed(GalraNiaError error) {
                setInitStatus("start 失败: " + ExampleUi.formatError(error), false);
            }
        });
    }

    private void setInitStatus(String status, boolean ok) {
        log("SDK " + status);
        mEntries[0].description = status;
        mEntries[0].ok = ok;
        mAdapter.notifyItemChanged(0);
    }

    private void loadSplash() {
        mSplashHelper.load(this, new DemoAdListener("splash", 1) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ImageView brand = new ImageView(MainActivity.this);
                brand.setImageResource(R.mipmap.sun_fun_logo);
                mSplashContainer.setVisibility(View.VISIBLE);
                mSplashHelper.show(mSplashContainer, brand);
            }

            @Override
            public void onAdShowFailed(GalraNiaError error) {
                super.onAdShowFailed(error);
                hideSplash();
            }

            @Override
            public void onRenderFail(GalraNiaError error) {
                super.onRenderFail(error);
                hideSplash();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                hideSplash();
            }

            private void hideSplash() {
                mSplashHelper.destroy();
                mSplashContainer.removeAllViews();
                mSplashContainer.setVisibility(View.GONE);
            }
        });
    }

    private void loadInterstitial() {
        mInterstitialHelper.load(this, new DemoAdListener("interstitial", 2) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialHelper.show(MainActivity.this);
            }
        });
    }

    private void loadReward() {
        mRewardHelper.load(this, new DemoAdListener("reward", 3) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mRewardHelper.show(MainActivity.this);
            }
        });
    }

    private static void log(String message) {
        ExampleUi.appendLog(null, message);
    }

    /**
     * Logs every callback of the full-screen formats with the format's name in front, and shows the
     * latest one on the format's entry.
     */
    private class DemoAdListener implements GalraNiaSplashAdListener,
            GalraNiaInterstitialAdListener, GalraNiaRewardVideoAdListener {
        private final String name;
        private final int entry;

        DemoAdListener(String name, int entry) {
            this.name = name;
            this.entry = entry;
        }

        private void log(String message) {
            MainActivity.log(message);
            mEntries[entry].description = message;
            mAdapter.notifyItemChanged(entry);
        }

        @Override public void onAdLoaded() { log(name + " onAdLoaded"); }
        @Override public void onAdLoadFailed(GalraNiaError error) { log(name + " onAdLoadFailed: " + ExampleUi.formatError(error)); }
        @Override public void onAdShow() { log(name + " onAdShow"); }
        @Override public void onAdShowFailed(GalraNiaError error) { log(name + " onAdShowFailed: " + ExampleUi.formatError(error)); }
        @Override public void onAdClicked() { log(name + " onAdClicked"); }
        @Override public void onAdClosed() { log(name + " onAdClosed"); }
        @Override public void onAdSkipped() { log(name + " onAdSkipped"); }
        @Override public void onRenderSuccess() { log(name + " onRenderSuccess"); }
        @Override public void onRenderFail(GalraNiaError error) { log(name + " onRenderFail: " + ExampleUi.formatError(error)); }
        @Override public void onVideoPlayStart() { log(name + " onVideoPlayStart"); }
        @Override public void onVideoPlayComplete() { log(name + " onVideoPlayComplete"); }
        @Override public void onVideoPlayError(GalraNiaError error) { log(name + " onVideoPlayError: " + ExampleUi.formatError(error)); }
        @Override public void onTimeout() { log(name + " onTimeout"); }
        @Override public void onAdCountdown(int second) { log(name + " onAdCountdown " + second); }
        @Override public void onRewardVerify(GalraNiaRewardVerifyResult result) { log(name + " onRewardVerify " + result); }
    }

    private static final class Entry {
        final String title;
        final int icon;
        final Runnable action;
        String description;
        boolean ok;

        Entry(String title, String description, int icon, Runnable action) {
            this.title = title;
            this.description = description;
            this.icon = icon;
            this.action = action;
            this.ok = action != null;
        }
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry_card, parent, false);
            return new RecyclerView.ViewHolder(item) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Entry entry = mEntries[position];
            View item = holder.itemView;
            ((ImageView) item.findViewById(R.id.ivIcon)).setImageResource(entry.icon);
            ((TextView) item.findViewById(R.id.tvTitle)).setText(entry.title);
            ((TextView) item.findViewById(R.id.tvDescription)).setText(entry.description);
            item.findViewById(R.id.statusIndicator).setEnabled(entry.ok);
            item.setOnClickListener(v -> openEntry(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mEntries.length;
        }
    }
}
