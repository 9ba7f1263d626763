/*
 * Plays one video through ExoPlayer and keeps the base class state machine in step with the
 * library's callbacks. setDataSource builds a fresh ExoPlayer and moves from IDLE to INITIALIZED,
 * and prepareAsync attaches a progressive media source and moves to PREPARING. The attached
 * listener then turns PREPARING into PREPARED on STATE_READY, PLAYING into COMPLETED on
 * STATE_ENDED, and any state into ERROR on a playback error. start, pause and stop move between
 * PLAYING, PAUSED and IDLE, while a self-reposting runnable on the main handler reports progress
 * during PLAYING. Remote sources read through one process-wide SimpleCache in the app cache
 * directory.
 */
package com.galrania.sdk.common.video;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoSize;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.File;

public class ExoVideoPlayer extends BaseVideoPlayer {

    /**
     * One cache for every instance in the process. SimpleCache allows only one instance per
     * directory, so it is created lazily under cacheLock and cleared only by releaseCache.
     */
    private static volatile SimpleCache cache;
    private static final Object cacheLock = new Object();

    private final Context context;
    private ExoPlayer player;
    private VideoSource dataSource;

    /**
     * Read in setDataSource to choose the repeat mode of each newly built player.
     */
    private boolean looping = false;

    /**
     * A single Runnable instance, so removeCallbacks finds and cancels exactly the posts made with
     * it.
     */
    private final Runnable progressRunnable = this::updateProgress;

    public ExoVideoPlayer(Context context) {
        // The application context is kept so the player and the cache lookup do not keep an
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPlayerName() {
        return "ExoPlayer";
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Before setDataSource and after release or an error, 0 is returned without querying
            // the backend; any exception also yields 0.
            if (player == null || state == PlayerState.IDLE || state == PlayerState.RELEASED || state == PlayerState.ERROR) {
                return 0L;
            }
            return player.getCurrentPosition();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "getCurrentPosition failed", e);
            return 0L;
        }
    }

    @Override
    public long getDuration() {
        try {
            if (player == null || state == PlayerState.IDLE || state == PlayerState.RELEASED || state == PlayerState.ERROR) {
                return 0L;
            }
            long duration = player.getDuration();
            // ExoPlayer reports an unknown duration as a negative value (C.TIME_UNSET) until the
            // length is known; that value maps to 0 here.
            return duration >= 0 ? duration : 0L;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "getDuration failed", e);
            return 0L;
        }
    }

    @Override
    public void pause() {
        try {
            // Only PLAYING can pause. Only playWhenReady changes, so the backend keeps its
            // position and start resumes from there.
            if (checkState("pause", PlayerState.PLAYING)) {
                player.setPlayWhenReady(false);
                state = PlayerState.PAUSED;
                stopProgressUpdates();
                notifyPaused();
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "Playback paused");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "pause failed", e);
        }
    }

    @Override
    public void release() {
        try {
            // Progress posts are removed first so none stays queued. Release is accepted from any
            // state and leaves the shared cache open.
            stopProgressUpdates();
            if (player != null) {
                player.release();
                player = null;
            }
            state = PlayerState.RELEASED;
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "Player released");
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "release failed", e);
        }
    }

    @Override
    public void seekTo(long position) {
        try {
            // Seeking needs prepared media, so IDLE, INITIALIZED, PREPARING, ERROR and RELEASED
            // are rejected.
            if (checkState("seekTo", PlayerState.PREPARED, PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.COMPLETED)) {
                player.seekTo(position);
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "seekTo: %dms", position);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "seekTo failed", e);
        }
    }

    @Override
    public void start() {
        try {
            // Only PREPARED and PAUSED are accepted; COMPLETED is not among them.
            if (checkState("start", PlayerState.PREPARED, PlayerState.PAUSED)) {
                player.setPlayWhenReady(true);
                state = PlayerState.PLAYING;
                // The mute level is pushed on every start, because a mute toggled before
                // setDataSource found no player to apply it to.
                applyVolume(isMuted() ? 0f : getVolume());
                startProgressUpdates();
                notifyStarted();
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "Playback started");
            }
        } catch (Exception e) {
            // Any exception here, even one thrown after state became PLAYING, ends in ERROR and is
            // reported with code -1.
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "start failed", e);
            notifyError(-1, "start failed: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            if (checkState("stop", PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.COMPLETED)) {
                stopProgressUpdates();
                // clearMediaItems drops the media, so from this IDLE the instance needs
                // setDataSource and prepareAsync again before it can play.
                player.stop();
                player.clearMediaItems();
                state = PlayerState.IDLE;
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "Playback stopped");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "stop failed", e);
        }
    }

    @Override
    public void setDataSource(VideoSource dataSource) {
        try {
            // Only IDLE accepts a source, so a second call without stop is rejected.
            if (checkState("setDataSource", PlayerState.IDLE)) {
                this.dataSource = dataSource;
                // Each accepted call builds a new ExoPlayer, so the listener and repeat mode are
                // attached to it here.
                player = new ExoPlayer.Builder(context).build();
                attachListener();
                player.setRepeatMode(looping ? ExoPlayer.REPEAT_MODE_ONE : ExoPlayer.REPEAT_MODE_OFF);
                state = PlayerState.INITIALIZED;
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "DataSource set: %s", SdkLogger.redactUrl(dataSource.getUrl()));
            }
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "setDataSource failed", e);
            notifyError(-1, "setDataSource failed: " + e.getMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (checkState("prepareAsync", PlayerState.INITIALIZED)) {
                // State becomes PREPARING before prepare, because the STATE_READY callback only
                // acts on PREPARING.
                state = PlayerState.PREPARING;
                MediaSource mediaSource = createMediaSource();
                player.setMediaSource(mediaSource);
                player.prepare();
                if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "prepareAsync called");
            }
        } catch (Exception e) {
            state = PlayerState.ERROR;
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "prepareAsync failed", e);
            notifyError(-1, "prepareAsync failed: " + e.getMessage());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            // Ignored until setDataSource has built a player, so the surface must be supplied
            // after that call.
            if (player != null) player.setVideoSurface(surface);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "setSurface failed", e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (player != null) player.setVideoSurfaceHolder(holder);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "setDisplay failed", e);
        }
    }

    @Override
    protected void applyVolume(float v) {
        try {
            // Without a player this does nothing; start reapplies the level later.
            if (player != null) player.setVolume(v);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "applyVolume failed", e);
        }
    }

    // ---------- 内部方法 ----------
    private MediaSource createMediaSource() {
        // Base reader for both cases; for remote sources it becomes the upstream behind the cache
        // layer.
        DataSource.Factory baseFactory = new DefaultDataSource.Factory(context);

        // 只有远程播放使用缓存，本地文件直接使用 DefaultDataSource
        if (!dataSource.isLocal()) {
            SimpleCache cache = getCache(context);
            // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read failure fall back to the upstream
            // source instead of failing playback.
            baseFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(baseFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("ExoPlayerImpl", "Using CacheDataSource for URL: %s",
                        SdkLogger.redactUrl(dataSource.getUrl()));
            }
        } else if (SdkLogger.isEnabled()) {
            SdkLogger.debug("ExoPlayerImpl", "Using local DataSource for: %s",
                    SdkLogger.redactUrl(dataSource.getUrl()));
        }

        // A progressive source treats the URL as a single media file, not an adaptive stream
        // manifest.
        return new ProgressiveMediaSource.Factory(baseFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(dataSource.getUrl())));
    }

    /**
     * 释放 ExoPlayer SimpleCache
     */
    public static void releaseCache() {
        // 1. 先释放关联的 PreBuffer
        VideoPreBuffer.cancelAllOnInstance();

        // 2. 再释放 ExoPlayer 的 SimpleCache
        synchronized (cacheLock) {
            // Runs under cacheLock so it cannot interleave with creation. cache is nulled in
            // finally, so even after a failed release the next getCache builds a new one.
            if (cache != null) {
                try {
                    cache.release();
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "SimpleCache released");
                } catch (Exception e) {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "releaseSimpleCache failed", e);
                } finally {
                    cache = null;
                }
            }
        }
    }

    private void attachListener() {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                try {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            if (SdkLogger.isEnabled())
                                SdkLogger.debug("ExoPlayerImpl", "Buffering...");
                            break;
                        case Player.STATE_READY:
                            // READY also fires after rebuffering or a seek; the PREPARING guard
                            // makes notifyPrepared fire only once per preparation.
                            if (state == PlayerState.PREPARING) {
                                state = PlayerState.PREPARED;
                                if (SdkLogger.isEnabled())
                                    SdkLogger.debug("ExoPlayerImpl", "Prepared");
                                notifyPrepared();
                            }
                            break;
                        case Player.STATE_ENDED:
                            // Only a PLAYING player completes. The pending progress post is
                            // cancelled here rather than left for its next tick.
                            if (state == PlayerState.PLAYING) {
                                state = PlayerState.COMPLETED;
                                stopProgressUpdates();
                                if (SdkLogger.isEnabled())
                                    SdkLogger.debug("ExoPlayerImpl", "Playback completed");
                                notifyCompletion();
                            }
                            break;
                        case Player.STATE_IDLE:
                            // 忽略
                            break;
                    }
                } catch (Exception e) {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "onPlaybackStateChanged error", e);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                try {
                    // Any playback error, from any state, moves to ERROR; the library's errorCode
                    // is passed through as the listener's code.
                    state = PlayerState.ERROR;
                    stopProgressUpdates();
                    String msg = "ExoPlayer error: " + error.getMessage();
                    if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", msg, error);
                    notifyError(error.errorCode, msg);
                } catch (Exception e) {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "onPlayerError handling failed", e);
                }
            }

            // ExoPlayer 首帧渲染通知
            @Override
            public void onRenderedFirstFrame() {
                try {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "First frame rendered");
                    notifyFirstFrame();
                } catch (Exception e) {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "onRenderedFirstFrame error", e);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                try {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "Video size changed: %dx%d", videoSize.width, videoSize.height);
                    notifyVideoSizeChanged(videoSize.width, videoSize.height);
                } catch (Exception e) {
                    if (SdkLogger.isEnabled())
                        SdkLogger.debug("ExoPlayerImpl", "onVideoSizeChanged error", e);
                }
            }
        });
    }

    /**
     * Removing first keeps at most one pending post, so repeated starts cannot stack parallel
     * loops. The first report comes one interval after start.
     */
    private void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, BufferConfig.getInstance().getProgressIntervalMs());
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Runs on the main thread and reposts only while PLAYING with a player, so the loop ends by
     * itself once the state changes. Example: with a 500 ms interval, 2 s of playback gives
     * reports at 500, 1000, 1500 and 2000 ms.
     */
    private void updateProgress() {
        try {
            if (state == PlayerState.PLAYING && player != null) {
                notifyProgress(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(progressRunnable, BufferConfig.getInstance().getProgressIntervalMs());
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ExoPlayerImpl", "Progress update failed", e);
        }
    }

    private static SimpleCache createCache(Context context) {
        // Double-checked locking on the volatile field. The unlocked check skips the lock once the
        // cache exists, and the locked check stops two threads from each building a SimpleCache.
        if (cache == null) {
            synchronized (cacheLock) {
                if (cache == null) {
                    File cacheDir = new File(context.getCacheDir(), "video_cache");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // 1024L forces long arithmetic; for example, 3000 MB gives 3,145,728,000
                    // bytes, which would not fit in an int.
                    long cacheSize = BufferConfig.getInstance().getCacheSizeMb() * 1024L * 1024L; // MB 转换为字节
                    // The least recently used entries are evicted once the total exceeds this
                    // size.
                    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(cacheSize);
                    cache = new SimpleCache(cacheDir, evictor);
                }
            }
        }
        return cache;
    }

    /**
     * The context is used only on first creation, to locate the cache directory.
     */
    public static SimpleCache getCache(Context context) {
        return createCache(context);
    }
}
