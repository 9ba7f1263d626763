package com.galrania.sdk.common.video;

/**
 * 播放回调监听器接口
 * <p>用于接收视频播放过程中的各种事件通知（加载、进度、缓冲、完成等）。</p>
 */
public interface PlaybackListener {
	
	/**
	 * 准备完成回调
	 * <p>当播放器完成准备工作后触发此回调。</p>
	 */
	void onPrepared();
	
	/**
	 * 加载中回调
	 * <p>当播放器需要加载或缓冲数据时触发此回调。</p>
	 */
	void onLoading();
	
	/**
	 * 播放进度回调
	 * <p>定期触发回调，报告当前播放位置和总时长。</p>
	 * 
	 * @param position 当前播放位置（毫秒）
	 * @param duration 视频总时长（毫秒）
	 */
	void onProgress(long position, long duration);
	
	/**
	 * 缓冲状态变化回调
	 * 
	 * @param isBuffering true 表示正在缓冲，false 表示缓冲完成
	 */
	void onBuffering(boolean isBuffering);
	
	/**
	 * 播放完成回调
	 */
	void onCompleted();
	
	/**
	 * 播放停止回调
	 * <p>当播放器完全停止时触发此回调。</p>
	 */
	void onStopped();
	
	/**
	 * 播放错误回调
	 * 
	 * @param errorCode 错误码
	 * @param message 错误描述信息
	 */
	void onError(int errorCode, String message);
}
