/*
 * Builds a black FrameLayout that holds a SurfaceView and a centered ProgressBar, creates a
 * VideoPlayer from VideoPlayerFactory, and bridges the two. play hands the URL to the player and
 * calls prepareAsync at once if the surface is valid, otherwise later from surfaceCreated.
 * onPrepared then sets prepared, hides the progress bar, applies mute, and starts playback.
 * Surface destruction saves the position and playing state, and surfaceCreated restores them once
 * the player is prepared. A reported video size makes the view fit itself inside its parent and
 * the SurfaceView inside itself at the video's aspect ratio.
 */
package com.galrania.sdk.common.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 视频播放视图。
 * <p>
 * 提供 Surface、缓冲指示、视频尺寸适配，以及对外生命周期回调。
 * 播放器内核通过 {@link VideoPlayerFactory} 创建。
 * <p>
 * 生命周期由 Surface 回调驱动：
 * - surfaceCreated：绑定新 Surface 到播放器
 * - surfaceDestroyed：清除旧 Surface，防止播放器访问已释放的 Surface
 */
public class VideoPlayerView extends FrameLayout {

    /**
     * UI listener; every call to it is null-checked, so leaving it unset is allowed.
     */
    private PlaybackListener callback;
    private MonitorCallback monitorCallback;

    private String videoUrl;
    private boolean muted = false;
    /**
     * True from onPrepared until stop, release or completion; it gates resume and the restore path
     * in surfaceCreated.
     */
    private boolean prepared = false;
    /**
     * Set once play has handed a data source to the player; surfaceCreated prepares only then.
     */
    private boolean dataSourceSet = false;

    /**
     * Created once in init and set to null only by release; after that play reports error 1001 and
     * the other methods do nothing.
     */
    private VideoPlayer player;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;

    /**
     * Last accepted video size. Both stay zero until a positive size arrives, and while either is
     * zero updateSurfaceSize keeps the SurfaceView at MATCH_PARENT.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The SurfaceView is added before the progress bar, so the bar draws on top of it. The
     * player's listener is set here, once, for the whole life of the view.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(surfaceView);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams pbParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(progressBar, pbParams);

        surfaceView.getHolder().addCallback(surfaceCallback);

        player = VideoPlayerFactory.create(context);
        player.setListener(playerListener);
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    public void setMonitorCallback(MonitorCallback callback) {
        this.monitorCallback = callback;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Stores the flag even without a player, so onPrepared can apply it later, then reports the
     * new value through callback.onBuffering.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
        if (player != null) {
            player.setMuted(mute);
        }
        if (callback != null) {
            callback.onBuffering(muted);
        }
    }

    /**
     * Returns 0 once the player has been released; the same holds for getDuration.
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0L;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0L;
    }

    /**
     * 开始播放。
     * <p>
     * Surface 已就绪时直接绑定并开始准备；否则等 surfaceCreated 回来后再开始准备。
     */
    public void play() {
        // A null URL and an empty URL are treated alike; error 1001 goes through onError, which
        // hides the progress bar and calls callback.onError.
        if (player == null || videoUrl == null || videoUrl.isEmpty()) {
            onError(1001, "Video URL is empty");
            return;
        }

        setProgressVisible(true);

        // A new source is built from the current videoUrl on every call.
        VideoSource source = new VideoSource.VideoSourceBuilder(videoUrl).build();
        player.setDataSource(source);
        dataSourceSet = true;

        // If the surface is not valid yet, nothing more happens here; surfaceCreated later sees
        // player and videoUrl set with prepared false and runs the same display, onUrlReady and
        // prepareAsync steps.
        if (surfaceView.getHolder().getSurface() != null
                && surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(surfaceView.getHolder());
            // The value from getPlayerName is what monitorCallback receives as the URL.
            String actualUrl = player.getPlayerName();
            if (monitorCallback != null) {
                monitorCallback.onUrlReady(actualUrl);
            }
            player.prepareAsync();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Acts only on a prepared player that is not playing. The display is rebound when the surface
     * is valid, because surfaceDestroyed may have cleared it.
     */
    public void resume() {
        if (player != null && !player.isPlaying() && prepared) {
            if (surfaceView != null
                    && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.start();
        }
    }

    /**
     * Clears prepared, so resume does nothing afterwards until a later preparation reaches
     * onPrepared.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            prepared = false;
        }
    }

    /**
     * 释放播放器。
     * <p>
     * 调用 stop + release 后丢弃播放器引用，之后不能再复用。
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            prepared = false;
        }
        // Runs even when there is no player, so keep-screen-on is always cleared.
        setKeepScreenOn(false);
    }

    /**
     * Surface 生命周期回调。
     * <p>
     * surfaceCreated：绑定新 Surface 到播放器
     * surfaceDestroyed：清除旧 Surface，防止播放器访问已释放的 Surface
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Two paths. A prepared player only needs the new surface bound, then a seek to
        // savedPosition and a restart if it was playing. An unprepared player with a URL starts
        // preparation, which completes a play call made before the surface existed.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "surfaceCreated");
            }
            if (player != null && videoUrl != null && dataSourceSet) {
                if (prepared) {
                    player.setDisplay(holder);
                    // 恢复播放位置
                    if (savedPosition >= 0) {
                        // Example: if the surface was destroyed at 12000 ms while playing, this
                        // seeks to 12000, start follows, then savedPosition returns to -1 and
                        // wasPlaying to false, so a later recreation does not seek again.
                        player.seekTo(savedPosition);
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("VideoPlayerView", "surfaceCreated: restore position to %dms", savedPosition);
                        }
                        savedPosition = -1;
                    }
                    // 恢复播放（如果之前在播放）
                    if (wasPlaying) {
                        player.start();
                        wasPlaying = false;
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.debug("VideoPlayerView", "surfaceCreated: resume playback after surface recreated");
                        }
                    }
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("VideoPlayerView", "surfaceCreated: rebind display to recreated Surface");
                    }
                    return;
                }
                // Also reached after stop or completion, because both clear prepared, so a
                // recreated surface issues prepareAsync again with the current data source.
                player.setDisplay(holder);
                String actualUrl = player.getPlayerName();
                if (monitorCallback != null) {
                    monitorCallback.onUrlReady(actualUrl);
                }
                player.prepareAsync();
            }
        }

        // Passes the surface's own reported size as the container size, whereas onSizeChanged
        // passes this view's size.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "surfaceChanged: width=%d, height=%d", width, height);
            }
            updateSurfaceSize(width, height);
        }

        // wasPlaying is recorded even before preparation, but the position only once prepared, so
        // a surface lost mid-preparation leaves savedPosition at -1.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "surfaceDestroyed");
            }
            if (player != null) {
                // 记录播放状态
                wasPlaying = player.isPlaying();
                // 保存当前播放位置
                if (prepared) {
                    savedPosition = player.getCurrentPosition();
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("VideoPlayerView", "surfaceDestroyed: saved position=%dms, wasPlaying=%b", 
                            savedPosition, wasPlaying);
                    }
                }
                // 暂停播放再移除 Surface
                if (wasPlaying) {
                    player.pause();
                }
                // 解除播放器与已销毁 Surface 的绑定
                player.setSurface((Surface) null);
            }
        }
    };

    /**
     * -1 means nothing is saved. Written in surfaceDestroyed and consumed in surfaceCreated; the
     * callback only reads these fields when invoked, after construction, so their place after it
     * does not matter.
     */
    private long savedPosition = -1;
    private boolean wasPlaying = false;

    /**
     * 内核事件回调。
     * <p>
     * 播放器事件转发给监控回调和 UI 回调。
     */
    private final VideoPlayerListenerAdapter playerListener = new VideoPlayerListenerAdapter() {
        // Playback starts automatically once prepared, with the stored mute flag applied first;
        // the monitor gets a success result with code 0 and a null message.
        @Override
        public void onPrepared(VideoPlayer p) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "onPrepared");
            }
            prepared = true;
            setProgressVisible(false);
            p.setMuted(muted);
            p.start();
            setKeepScreenOn(true);

            if (monitorCallback != null) {
                monitorCallback.onPrepareResult(p.getPlayerName(), true, 0, null);
            }
            if (callback != null) {
                callback.onPrepared();
            }
        }

        @Override
        public void onFirstFrameRendered(VideoPlayer p) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "onFirstFrameRendered");
            }
            if (callback != null) {
                callback.onLoading();
            }
        }

        @Override
        public void onPlaybackStarted(VideoPlayer p) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "onPlaybackStarted");
            }
            if (callback != null) {
                callback.onCompleted();
            }
        }

        // Clearing prepared stops resume from restarting finished media and sends a recreated
        // surface down the prepare path.
        @Override
        public void onCompletion(VideoPlayer p) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "onCompleted");
            }
            prepared = false;
            setKeepScreenOn(false);
            if (callback != null) {
                callback.onStopped();
            }
        }

        @Override
        public void onProgress(VideoPlayer p, long position, long duration) {
            if (VideoPlayerView.this.callback != null) {
                VideoPlayerView.this.callback.onProgress(position, duration);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer p, int width, int height) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "onVideoSizeChanged: width=%d, height=%d", width, height);
            }
            setVideoSize(width, height);
        }

        // Every player error goes to the monitor twice, as a failed prepare result and as a player
        // error, whatever phase it occurs in. The UI callback sees it as code 1002 with the
        // player's message, without the player's own code.
        @Override
        public void onError(VideoPlayer p, int what, String error) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("VideoPlayerView", "Player error: code=%d, message=%s", what, error);
            }
            if (monitorCallback != null) {
                monitorCallback.onPrepareResult(p.getPlayerName(), false, what, error);
                monitorCallback.onPlayerError(p.getPlayerName(), what, error);
            }
            VideoPlayerView.this.onError(1002, error);
        }
    };

    /**
     * Non-positive sizes and repeated sizes are ignored, so layout is redone only on a real
     * change: fitToParent resizes this view within its parent, then refreshSurfaceSize fits the
     * SurfaceView within this view's current size.
     */
    public void setVideoSize(int width, int height) {
        // 只在尺寸真正变化时更新布局
        if (width > 0 && height > 0) {
            if (width != videoWidth || height != videoHeight) {
                this.videoWidth = width;
                this.videoHeight = height;
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("VideoPlayerView", "setVideoSize: width=%d, height=%d", width, height);
                }
                fitToParent();
                refreshSurfaceSize();
            } else if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerView", "ignore unchanged video size: width=%d, height=%d", width, height);
            }
        } else if (SdkLogger.isEnabled()) {
            SdkLogger.warn("VideoPlayerView", "ignore invalid video size: width=%d, height=%d", width, height);
        }
    }

    /**
     * When the layout params set by fitToParent take effect, this runs and refits the SurfaceView
     * to the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当 FrameLayout 尺寸变化时更新 Surface 大小
        updateSurfaceSize(w, h);
    }

    /**
     * 更新 Surface 大小
     * <p>
     * 视频最终以居中画面呈现，因此这里要按视频比例把 SurfaceView 约束到居中的目标区域。
     */
    private void updateSurfaceSize(int containerWidth, int containerHeight) {
        // Returning on a non-positive height also guards the division below; a zero width only
        // gives a ratio of 0 and a 0-sized target.
        if (containerHeight <= 0) {
            return;
        }

        // 如果视频尺寸还没获取到，保持 MATCH_PARENT
        if (videoWidth <= 0 || videoHeight <= 0) {
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            surfaceView.setLayoutParams(params);
            return;
        }

        float videoRatio = (float) videoWidth / videoHeight;
        float containerRatio = (float) containerWidth / containerHeight;

        int targetWidth;
        int targetHeight;

        // Example: video 1920x1080 (ratio about 1.778) in a 1080x1920 container (0.5625) is wider,
        // so the target is 1080 by (int)(1080 / 1.778) = 607.
        if (videoRatio > containerRatio) {
            // 视频更宽，以宽度为准
            targetWidth = containerWidth;
            targetHeight = (int) (containerWidth / videoRatio);
        } else {
            // 视频更高，以高度为准
            targetHeight = containerHeight;
            // Example: video 1080x1920 (0.5625) in a 1920x1080 container gives 1080 high by
            // (int)(1080 * 0.5625) = 607 wide; equal ratios also land here, and truncation can
            // cost a pixel.
            targetWidth = (int) (containerHeight * videoRatio);
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("VideoPlayerView", "updateSurfaceSize: video=%dx%d, surface=%dx%d, final=%dx%d",
                    videoWidth, videoHeight, containerWidth, containerHeight, targetWidth, targetHeight);
        }

        // 更新 SurfaceView 大小
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(targetWidth, targetHeight, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
    }

    /**
     * Falls back to the SurfaceView's size while this view is unmeasured, and does nothing if both
     * sizes are zero, leaving the fit to onSizeChanged once a size is assigned.
     */
    private void refreshSurfaceSize() {
        if (surfaceView == null) {
            return;
        }

        // 这里使用当前 View 尺寸作为容器大小参考；若 View 本身还没测量到，再退回 SurfaceView 自身尺寸。
        int containerWidth = getWidth();
        int containerHeight = getHeight();

        if (containerWidth <= 0 || containerHeight <= 0) {
            containerWidth = surfaceView.getWidth();
            containerHeight = surfaceView.getHeight();
        }

        if (containerWidth > 0 && containerHeight > 0) {
            updateSurfaceSize(containerWidth, containerHeight);
        }
    }

    /**
     * Acts only on a View parent. If the parent is not laid out yet, the same work is posted to
     * its queue, and layoutInParent checks the parent's size again when it runs.
     */
    private void fitToParent() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        ViewParent parent = getParent();
        if (!(parent instanceof View)) {
            return;
        }

        final View parentView = (View) parent;
        if (parentView.getWidth() > 0 && parentView.getHeight() > 0) {
            layoutInParent(parentView);
            return;
        }

        parentView.post(() -> layoutInParent(parentView));
    }

    /**
     * Changes the existing FrameLayout.LayoutParams in place and sets them again so a new layout
     * is requested; other parent layout types leave this view's size unchanged. Example: parent
     * 1080x1920 with video 1280x720 gives 1080x607, centered.
     */
    private void layoutInParent(View parentView) {
        // 只在 LayoutParams 是 FrameLayout.LayoutParams 时调整自身大小。
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }

        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }

        // 视频宽高比
        float videoRatio = (float) videoWidth / videoHeight;
        float parentRatio = (float) parentWidth / parentHeight;

        int targetWidth;
        int targetHeight;

        if (videoRatio > parentRatio) {
            // 视频更宽，以父容器宽度为准
            targetWidth = parentWidth;
            targetHeight = (int) (parentWidth / videoRatio);
        } else {
            // 视频更高或等比，以父容器高度为准
            targetHeight = parentHeight;
            targetWidth = (int) (parentHeight * videoRatio);
        }

        // 调整自身大小并居中
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shared by the local 1001 case and player errors mapped to 1002; it always hides the progress
     * bar before notifying the callback.
     */
    private void onError(int code, String desc) {
        if (SdkLogger.isEnabled()) {
            SdkLogger.error("VideoPlayerView", "Error: code=%d, message=%s", code, desc);
        }
        setProgressVisible(false);
        if (callback != null) {
            callback.onError(code, desc);
        }
    }

    /**
     * 错误监控回调
     */
    public interface MonitorCallback {
        /**
         * URL 就绪（播放前）
         *
         * @param actualPlayerUrl 播放器 getPlayerName() 返回的值
         */
        void onUrlReady(String actualPlayerUrl);
        
        /**
         * 播放器错误
         *
         * @param playerName 播放器名称
         * @param errorCode  错误码
         * @param errorMsg   错误信息
         */
        void onPlayerError(String playerName, int errorCode, String errorMsg);
        
        /**
         * Prepare 结果
         *
         * @param actualPlayerUrl 播放器 getPlayerName() 返回的值
         * @param success         是否成功
         * @param errorCode       错误码
         * @param errorMsg        错误信息
         */
        void onPrepareResult(String actualPlayerUrl, boolean success, int errorCode, String errorMsg);
    }
}
