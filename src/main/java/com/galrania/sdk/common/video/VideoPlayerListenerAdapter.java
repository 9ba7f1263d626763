/*
 * Gives empty bodies only for onBufferingUpdate, onPlaybackPaused, onPlaybackStopped and
 * onSeekComplete; the class stays abstract, so a subclass must still implement every other
 * VideoPlayerListener method.
 */
package com.galrania.sdk.common.video;

/**
 * 视频播放器监听器适配器
 *
 * <p>提供 {@link VideoPlayerListener} 部分回调的空实现，子类只需重写关心的回调方法。</p>
 */
public abstract class VideoPlayerListenerAdapter implements VideoPlayerListener {

    @Override
    public void onBufferingUpdate(VideoPlayer player, int percent) {
        // 默认空实现
    }

    @Override
    public void onPlaybackPaused(VideoPlayer player) {
        // 默认空实现
    }

    @Override
    public void onPlaybackStopped(VideoPlayer vp) {
        // 默认空实现
    }

    @Override
    public void onSeekComplete(VideoPlayer player) {
        // 默认空实现
    }
}
