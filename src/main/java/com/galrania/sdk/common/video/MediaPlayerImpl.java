/*
 * Drives the Android system MediaPlayer through the player state kept in BaseVideoPlayer.
 * setDataSource creates and configures a fresh native player, and prepareAsync hands control to
 * it. Its prepared, completion, error, info and size listeners then move the state on and forward
 * events through the base-class notify methods. The expected order is setDataSource, prepareAsync,
 * start after the prepared callback, then pause, seekTo or stop, and release last. Each entry
 * point checks the state first and turns failures into logs or an error state rather than
 * throwing. While playing, a self-reposting task reports position and duration at the configured
 * interval.
 */
package com.galrania.sdk.common.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galrania.sdk.common.log.SdkLogger;

import java.util.Map;

/**
 * MediaPlayer 播放引擎实现。
 *
 * <p>异步准备：使用 {@link MediaPlayer#prepareAsync()} 进行异步准备，
 * 避免主线程阻塞。</p>
 *
 * <p>进度上报：间隔取自 {@link BufferConfig#getProgressIntervalMs()}。</p>
 *
 * @see ExoVideoPlayer ExoPlayer 播放引擎实现
 * @see VideoPlayerFactory 播放器工厂
 */
public class MediaPlayerImpl extends BaseVideoPlayer {
    /**
     * Null until setDataSource and again after release; every method that touches it either passes
     * a state check first or tests it for null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Applied to the native player in setDataSource; while true, the completion callback leaves
     * the state untouched and progress reports keep running.
     */
    private boolean looping = false;
    private VideoSource source;
    /**
     * Application context taken once in the constructor; only the header-carrying setDataSource
     * overload uses it.
     */
    private final Context appContext;

    /**
     * One shared Runnable instance, so removeCallbacks can find and drop every pending post of it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    public MediaPlayerImpl(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String getPlayerName() {
        return "MediaPlayer";
    }

    @Override
    public void setDataSource(VideoSource source) {
        try {
            // Accepted only in IDLE; stop returns the player to IDLE, so a stopped player can be
            // given a new source here, while any other state is rejected and nothing changes.
            if (!checkState("setDataSource", PlayerState.IDLE)) {
                return;
            }
            this.source = source;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();
            // Listeners go on before the source is set and before preparing, so no native callback
            // is missed.
            attachListeners();
            // Local sources use the plain path overload. Remote sources use the Context and Uri
            // overload only when headers exist, because that overload is the one that takes a
            // header map; an empty map falls through to the plain overload.
            if (source.isLocal()) {
                mediaPlayer.setDataSource(source.getUrl());
            } else {
                Map headers = source.getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    mediaPlayer.setDataSource(appContext, Uri.parse(source.getUrl()), headers);
                } else {
                    mediaPlayer.setDataSource(source.getUrl());
                }
            }
            mediaPlayer.setLooping(looping);
            // INITIALIZED is the state prepareAsync requires next.
            state = PlayerState.INITIALIZED;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "DataSource set: %s", SdkLogger.redactUrl(source.getUrl()));
            }
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "setDataSource failed", e);
            }
            notifyError(-1, "setDataSource failed: " + e.getMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (!checkState("prepareAsync", PlayerState.INITIALIZED)) {
                return;
            }
            // The state moves to PREPARING before the call; PREPARED is set later, only by the
            // prepared listener, so start has to wait for that callback.
            state = PlayerState.PREPARING;
            mediaPlayer.prepareAsync();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "prepareAsync called");
            }
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "prepareAsync failed", e);
            }
            notifyError(-1, "prepareAsync failed: " + e.getMessage());
        }
    }

    @Override
    public void start() {
        try {
            // Accepts PREPARED for the first play and PAUSED for a resume.
            if (!checkState("start", PlayerState.PREPARED, PlayerState.PAUSED)) {
                return;
            }
            mediaPlayer.start();
            state = PlayerState.PLAYING;
            // Pushes the volume or mute setting held by the base class onto the native player each
            // time playback starts; when muted, 0f goes to both channels.
            applyVolume(isMuted() ? 0f : getVolume());
            // Must follow the switch to PLAYING, since reportProgress stops reposting in any other
            // state.
            startProgressUpdates();
            notifyStarted();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Playback started");
            }
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "start failed", e);
            }
            notifyError(-1, "start failed: " + e.getMessage());
        }
    }

    @Override
    public void pause() {
        try {
            // Only a playing player can pause; unlike start, a failure here is only logged and the
            // state is left as it was.
            if (!checkState("pause", PlayerState.PLAYING)) {
                return;
            }
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
            stopProgressUpdates();
            notifyPaused();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Playback paused");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "pause failed", e);
            }
        }
    }

    @Override
    public void stop() {
        try {
            if (!checkState("stop", PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.COMPLETED)) {
                return;
            }
            // Progress reports are cancelled first; reset then returns the native player to its
            // idle state, matching the IDLE set just after. No stopped callback is sent from here.
            stopProgressUpdates();
            mediaPlayer.stop();
            mediaPlayer.reset();
            state = PlayerState.IDLE;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Playback stopped");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "stop failed", e);
            }
        }
    }

    @Override
    public void release() {
        try {
            stopProgressUpdates();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            state = PlayerState.RELEASED;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Player released");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "release failed", e);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            // Before setDataSource there is no native player, so a display given then is dropped
            // rather than stored; call this after setDataSource.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "setDisplay failed", e);
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "setSurface failed", e);
            }
        }
    }

    @Override
    protected void applyVolume(float volume) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "applyVolume failed", e);
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Returns 0 instead of querying the native player when there is none, or when it is
            // idle, released or in error.
            if (mediaPlayer == null || state == PlayerState.IDLE
                    || state == PlayerState.RELEASED || state == PlayerState.ERROR) {
                return 0L;
            }
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "getCurrentPosition failed", e);
            }
            return 0L;
        }
    }

    @Override
    public long getDuration() {
        try {
            if (mediaPlayer == null || state == PlayerState.IDLE
                    || state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
                    || state == PlayerState.RELEASED || state == PlayerState.ERROR) {
                return 0L;
            }
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "getDuration failed", e);
            }
            return 0L;
        }
    }

    @Override
    public void seekTo(long positionMs) {
        try {
            if (!checkState("seekTo", PlayerState.PREPARED, PlayerState.PLAYING,
                    PlayerState.PAUSED, PlayerState.COMPLETED)) {
                return;
            }
            // Clamps to the int range MediaPlayer.seekTo takes: -50 becomes 0, and 3,000,000,000
            // becomes 2,147,483,647.
            if (positionMs < 0L) {
                positionMs = 0L;
            }
            if (positionMs > Integer.MAX_VALUE) {
                positionMs = Integer.MAX_VALUE;
            }
            mediaPlayer.seekTo((int) positionMs);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "seekTo: %dms", positionMs);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "seekTo failed", e);
            }
        }
    }

    private void attachListeners() {
        // The only route into PREPARED; start is accepted from here on.
        mediaPlayer.setOnPreparedListener(mp -> {
            state = PlayerState.PREPARED;
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Prepared");
            }
            notifyPrepared();
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            // With looping on, the native player restarts by itself, so the state stays PLAYING
            // and no completion is reported.
            if (looping) {
                return;
            }
            state = PlayerState.COMPLETED;
            stopProgressUpdates();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Playback completed");
            }
            notifyCompletion();
        });

        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = PlayerState.ERROR;
            stopProgressUpdates();
            String detail = "MediaPlayer error: what=" + what + ", extra=" + extra;
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", detail);
            }
            notifyError(what, detail);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });

        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            notifyInfo(percent);
        });

        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // Only first-frame info is acted on; returning false reports every info event as not
            // handled.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("MediaPlayerImpl", "First frame rendered");
                }
                notifyFirstFrame();
            }
            return false;
        });

        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("MediaPlayerImpl", "Video size changed: %dx%d", width, height);
            }
            notifyVideoSizeChanged(width, height);
        });
    }

    private void startProgressUpdates() {
        // Removing first keeps at most one pending post, so a second start does not begin a second
        // report chain.
        handler.removeCallbacks(progressTask);
        // With the default config, the first report arrives 500 ms after start.
        handler.postDelayed(progressTask, BufferConfig.getInstance().getProgressIntervalMs());
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressTask);
    }

    private void reportProgress() {
        try {
            // The chain ends itself once the state is not PLAYING, so pause, completion and error
            // need nothing beyond removeCallbacks.
            if (state != PlayerState.PLAYING || mediaPlayer == null) {
                return;
            }
            long current = mediaPlayer.getCurrentPosition();
            long total = mediaPlayer.getDuration();
            notifyProgress(current, total);
            // Reposts only after a successful report; an exception while reading the position ends
            // the chain until the next start.
            handler.postDelayed(progressTask, BufferConfig.getInstance().getProgressIntervalMs());
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("MediaPlayerImpl", "Progress update failed", e);
            }
        }
    }
}
