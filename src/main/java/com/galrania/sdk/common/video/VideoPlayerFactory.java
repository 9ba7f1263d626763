/*
 * Creates VideoPlayer instances. create uses a creator registered through setDefaultCreator when
 * one exists, and otherwise, or when that creator throws, builds the MediaPlayer-based player. The
 * two named methods build one specific engine directly and wrap any construction failure in
 * RuntimeException.
 */
package com.galrania.sdk.common.video;

import android.content.Context;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 视频播放器工厂类
 *
 * <p>提供创建 ExoPlayer 和 MediaPlayer 实例的静态方法，所有方法均为静态方法。</p>
 *
 * <p><b>使用示例：</b></p>
 * <pre>
 * // 创建 ExoPlayer 实例
 * VideoPlayer player = VideoPlayerFactory.createExoPlayer(context);
 *
 * // 创建 MediaPlayer 实例
 * VideoPlayer player = VideoPlayerFactory.createMediaPlayer(context);
 * </pre>
 */
public abstract class VideoPlayerFactory {

    /**
     * Hook for supplying another engine; create passes the caller's context straight to it.
     */
    public interface PlayerCreator {
        VideoPlayer create(android.content.Context context);
    }

    /**
     * volatile, so a creator registered on one thread is seen by create on another; null means
     * none is registered.
     */
    private static volatile PlayerCreator creator;

    /**
     * Replaces any earlier creator; passing null sends create back to the MediaPlayer fallback.
     */
    public static void setDefaultCreator(PlayerCreator creator) {
        VideoPlayerFactory.creator = creator;
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("VideoPlayerFactory", "Default PlayerCreator registered");
        }
    }

    /**
     * 创建 ExoPlayer 播放器实例
     *
     * @param context 上下文对象，不能为空
     * @return VideoPlayer 播放器实例
     * @throws RuntimeException 如果创建播放器实例失败
     */
    public static VideoPlayer createExoPlayer(android.content.Context context) {
        try {
            ExoVideoPlayer player = new ExoVideoPlayer(context);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerFactory", "Created ExoPlayerImpl");
            }
            return player;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("VideoPlayerFactory", "createExoPlayer failed", e);
            }
            throw new RuntimeException("Failed to create ExoPlayerImpl", e);
        }
    }

    /**
     * 创建 MediaPlayer 播放器实例
     *
     * <p>MediaPlayer 为 Android 系统自带的播放引擎。</p>
     *
     * @param context 上下文对象，不能为空
     * @return VideoPlayer 播放器实例
     * @throws RuntimeException 如果创建播放器实例失败
     */
    public static VideoPlayer createMediaPlayer(android.content.Context context) {
        try {
            // A null context throws inside the MediaPlayerImpl constructor and leaves this method
            // wrapped in RuntimeException.
            MediaPlayerImpl player = new MediaPlayerImpl(context);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerFactory", "Created MediaPlayerImpl");
            }
            return player;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("VideoPlayerFactory", "createMediaPlayer failed", e);
            }
            throw new RuntimeException("Failed to create MediaPlayerImpl", e);
        }
    }

    public static VideoPlayer create(android.content.Context context) {
        try {
            // Read once into a local, so a concurrent setDefaultCreator cannot change it between
            // the null test and the call.
            PlayerCreator c = creator;
            if (c != null) {
                VideoPlayer player = c.create(context);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("VideoPlayerFactory", "Created player via registered creator: %s", player.getPlayerName());
                }
                return player;
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("VideoPlayerFactory", "No registered creator, falling back to MediaPlayerImpl");
            }
            return createMediaPlayer(context);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("VideoPlayerFactory", "create failed, falling back to MediaPlayerImpl", e);
            }
            // Any exception from the creator path is logged and answered with a MediaPlayer-based
            // player; if that fallback also fails, its RuntimeException leaves this method.
            return createMediaPlayer(context);
        }
    }
}
