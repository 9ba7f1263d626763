/*
 * Provides a shared base for VideoPlayer implementations. It holds the state field that subclasses
 * move between states and checks it against allowed states before an action. It tracks mute with
 * the volume to restore, and reposts every listener event onto the main thread. Subclasses supply
 * setVolumeInternal and call the notify methods as their engine reports events.
 */
package com.galrania.sdk.common.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrania.sdk.common.log.Logger;

import java.util.Arrays;

/**
 * 播放器抽象基类。
 * <p>
 * 封装状态校验、静音控制、事件通知等通用逻辑。
 *
 * <h3>状态校验说明</h3>
 * <p>
 * {@link #checkState(String, PlayerState...)} 校验当前状态是否在允许列表中，
 * 不在时记录警告日志并返回 {@code false}，调用方据此跳过后续操作。
 */
public abstract class BasePlayer implements VideoPlayer {

    private static final String TAG = "VideoPlayer";

    /**
     * The handler is bound to the main looper, so listener callbacks run on the UI thread whatever
     * thread calls a notify method.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** 当前播放器状态，子类可直接读写 */
    protected volatile @NonNull PlayerState state = PlayerState.IDLE;

    /** 事件监听回调，子类可直接读写 */
    protected volatile @Nullable PlayerListener listener;

    /** 当前音量 */
    private float volume = 1.0F;

    /** 是否静音 */
    private boolean muted = false;

    /** 静音前的音量，取消静音时恢复 */
    private float savedVolume = 1.0F;

    // ==================== 状态校验 ====================

    /**
     * 校验当前状态是否允许执行指定操作。
     * <p>
     * 如果当前状态不在允许列表中，记录警告日志并返回 {@code false}，
     * 调用方应跳过后续底层播放器调用。
     *
     * @param action 操作名称（用于日志）
     * @param allowedStates 允许执行该操作的状态列表
     * @return true 表示状态合法可执行，false 表示状态非法应跳过
     */
    protected boolean checkState(@NonNull String action, @NonNull PlayerState... allowedStates) {
        // For example, in state PREPARED with allowed states PLAYING and PAUSED nothing matches,
        // so a warning is logged and false is returned; an empty list always gives false.
        for (PlayerState allowed : allowedStates) {
            if (state == allowed) {
                return true;
            }
        }
        if (Logger.isEnabled()) {
            Logger.warn(TAG, "[%s] Invalid state for %s: current=%s, allowed=%s",
                    getPlayerName(), action, state, Arrays.toString(allowedStates));
        }
        return false;
    }

    // ==================== 音量控制 ====================

    @Override
    public void setMute(boolean mute) {
        try {
            // Only a real change acts, so muting twice keeps the first saved volume instead of
            // overwriting it with 0; for example, volume 0.6 is saved on mute, the volume is set
            // to 0, and unmute restores 0.6.
            if (mute && !muted) {
                savedVolume = volume;
                muted = true;
                setVolumeInternal(0f);
            } else if (!mute && muted) {
                muted = false;
                setVolumeInternal(savedVolume);
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "[%s] setMute failed", getPlayerName(), e);
            }
        }
    }

    /**
     * 获取当前音量，静音时为 0。
     */
    public float getVolume() {
        // This reports 0 while muted, regardless of the stored volume.
        if (muted) {
            return 0.0F;
        }
        return volume;
    }

    /**
     * 是否静音。
     */
    public boolean isMuted() {
        return muted;
    }

    // ==================== 状态查询 ====================

    @Override
    public boolean isPlaying() {
        // Only the PLAYING state counts, and every other state returns false.
        return state == PlayerState.PLAYING;
    }

    // ==================== 监听器 ====================

    @Override
    public void setListener(@Nullable PlayerListener listener) {
        // The listener field is volatile, so a listener set on any thread is seen when the posted
        // runnables run.
        this.listener = listener;
    }

    /**
     * 设置底层播放器音量。子类实现。
     * <p>
     * 基类的 {@link #setMute(boolean)} 统一处理静音状态逻辑，
     * 子类仅需实现实际的底层音量设置。
     *
     * @param volume 目标音量（0.0 ~ 1.0）
     */
    protected abstract void setVolumeInternal(float volume);

    // ==================== 事件通知（主线程调度） ====================

    protected void notifyPrepared() {
        // The listener is read when the runnable runs, not when it is posted, so clearing it first
        // suppresses events already queued.
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onPrepared(this);
            }
        });
    }

    protected void notifyPlayStart() {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onPlayStart(this);
            }
        });
    }

    protected void notifyProgress(long currentPosition, long duration) {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onProgress(this, currentPosition, duration);
            }
        });
    }

    protected void notifySeekComplete() {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onSeekComplete(this);
            }
        });
    }

    protected void notifyCompleted() {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onCompleted(this);
            }
        });
    }

    protected void notifyError(int what, String msg) {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onError(this, what, msg);
            }
        });
    }

    protected void notifyBuffering(int percent) {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onBuffering(this, percent);
            }
        });
    }

    protected void notifyFirstFrame() {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onFirstFrame(this);
            }
        });
    }

    protected void notifyVideoSize(int width, int height) {
        handler.post(() -> {
            PlayerListener l = listener;
            if (l != null) {
                l.onVideoSizeChanged(this, width, height);
            }
        });
    }
}
