package com.galrania.sdk.common.video;

/**
 * 视频播放器监听器接口
 *
 * <p>定义了视频播放过程中的各种回调事件，包括播放状态变更、进度更新、错误处理等。</p>
 *
 * <p><b>事件回调：</b></p>
 * <ul>
 * <li>{@link #onPrepared} - 准备完成</li>
 * <li>{@link #onBufferingUpdate} - 缓冲进度更新</li>
 * <li>{@link #onVideoSizeChanged} - 视频尺寸变化</li>
 * <li>{@link #onError} - 播放错误</li>
 * <li>{@link #onProgress} - 播放进度更新</li>
 * <li>{@link #onCompletion} - 播放完成</li>
 * <li>{@link #onPlaybackStarted} - 播放开始</li>
 * <li>{@link #onPlaybackPaused} - 播放暂停</li>
 * <li>{@link #onPlaybackStopped} - 播放停止</li>
 * <li>{@link #onFirstFrameRendered} - 首帧渲染</li>
 * <li>{@link #onSeekComplete} - 跳转完成</li>
 * </ul>
 *
 * <p>如果只需要监听部分事件，可以继承 {@link VideoPlayerListenerAdapter} 并重写关心的方法。</p>
 */
public interface VideoPlayerListener {

    /**
     * 播放器准备完成回调
     *
     * @param player 播放器实例
     */
    void onPrepared(VideoPlayer player);

    /**
     * 缓冲进度更新回调
     *
     * @param player 播放器实例
     * @param percent 缓冲百分比 0-100
     */
    void onBufferingUpdate(VideoPlayer player, int percent);

    /**
     * 视频尺寸变化回调
     *
     * @param player 播放器实例
     * @param width 视频宽度（像素）
     * @param height 视频高度（像素）
     */
    void onVideoSizeChanged(VideoPlayer player, int width, int height);

    /**
     * 播放错误回调
     *
     * @param player 播放器实例
     * @param errorCode 错误代码
     * @param errorMessage 错误描述信息
     */
    void onError(VideoPlayer player, int errorCode, String errorMessage);
    
    /**
     * 播放进度更新回调
     *
     * <p>在播放过程中定期触发，报告当前播放位置和总时长。</p>
     *
     * @param player 播放器实例
     * @param currentMs 当前播放位置（毫秒）
     * @param totalMs 视频总时长（毫秒）
     */
    void onProgress(VideoPlayer player, long currentMs, long totalMs);

    /**
     * 播放完成回调
     *
     * @param player 播放器实例
     */
    void onCompletion(VideoPlayer player);

    /**
     * 播放开始回调
     *
     * @param player 播放器实例
     */
    void onPlaybackStarted(VideoPlayer player);

    /**
     * 播放暂停回调
     *
     * @param player 播放器实例
     */
    void onPlaybackPaused(VideoPlayer player);

    /**
     * 播放停止回调
     *
     * @param player 播放器实例
     */
    void onPlaybackStopped(VideoPlayer player);

    /**
     * 跳转完成回调
     *
     * @param player 播放器实例
     */
    void onSeekComplete(VideoPlayer player);

    /**
     * 首帧渲染完成回调
     *
     * @param player 播放器实例
     */
    void onFirstFrameRendered(VideoPlayer player);
}
