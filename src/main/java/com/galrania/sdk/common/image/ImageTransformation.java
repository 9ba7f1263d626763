package com.galrania.sdk.common.image;

import android.graphics.Bitmap;

/** 图片变换接口
 *
 * <p>图片变换（如圆角）实现此接口。
 */
public interface ImageTransformation {

	/** 变换图片
	 *
	 * @param source 原始 Bitmap @return 变换后的 Bitmap（可能与原始相同）
	 */
	Bitmap transform(Bitmap source);

	/** 返回变换的标识
	 *
	 * <p>例如圆角变换返回 "round_" 加圆角半径。
	 *
	 * @return 变换的标识字符串
	 */
	String getKey();
}
