/*
 * Decodes encoded image bytes into a Bitmap, optionally downsampled toward a requested size.
 * decode validates the input and picks a config, then hands off to decodeSampled. decodeSampled
 * runs a bounds-only pass, asks computeInSampleSize for a power-of-two factor and then does the
 * real decode. An OutOfMemoryError triggers one retry at RGB_565, and every other failure is
 * logged and becomes a null result, so no exception reaches callers.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 图片解码器
 * <p>
 * 将 byte[] 数据解码为 Bitmap，支持 inSampleSize 二次采样
 * 和 OOM 降级重试。
 */
public abstract class ImageDecoder {

    /**
     * 解码图片数据为 Bitmap
     * <p>
     * 流程：
     * 1. 如果请求了指定尺寸，先 inJustDecodeBounds 获取原始尺寸
     * 2. 通过 calculateInSampleSize 计算采样率
     * 3. 用 inSampleSize 解码实际 Bitmap
     * 4. OOM 时自动降级 inPreferredConfig 重试一次
     *
     * @param data            图片字节数据
     * @param requestedWidth  目标宽度（0 = 不缩放）
     * @param requestedHeight 目标高度（0 = 不缩放）
     * @param config          Bitmap 颜色配置
     * @return 解码后的 Bitmap，解码失败返回 null
     */
    public static Bitmap decode(byte[] data, int requestedWidth, int requestedHeight,
                                Bitmap.Config config) {
        if (data == null || data.length == 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("ImageDecoder", "Decode failed: data is null or empty");
            }
            return null;
        }

        // A null config defaults to ARGB_8888, which means the RGB_565 retry below is available
        // for it.
        final Bitmap.Config effectiveConfig = config != null ? config : Bitmap.Config.ARGB_8888;

        try {
            return decodeSampled(data, requestedWidth, requestedHeight, effectiveConfig);
        } catch (OutOfMemoryError oom) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("ImageDecoder", "OOM during decode with %s, retrying with RGB_565",
                        effectiveConfig.name());
            }
            // OOM 降级：切换到 RGB_565 重试一次
            if (effectiveConfig != Bitmap.Config.RGB_565) {
                try {
                    return decodeSampled(data, requestedWidth, requestedHeight, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError oom2) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("ImageDecoder", "OOM during decode retry with RGB_565");
                    }
                } catch (Exception e2) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("ImageDecoder", "Error during decode retry", e2);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ImageDecoder", "Error decoding bitmap", e);
            }
            return null;
        }
    }

    private static Bitmap decodeSampled(byte[] data, int requestedWidth, int requestedHeight,
                                         Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 如果请求了尺寸，先获取原始尺寸计算 inSampleSize
        if (requestedWidth > 0 && requestedHeight > 0) {
            // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
            // allocating pixels, and these are the values computeInSampleSize reads.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = computeInSampleSize(options, requestedWidth, requestedHeight);

            if (SdkLogger.isEnabled()) {
                SdkLogger.verbose("ImageDecoder", "Calculated inSampleSize: %d (src: %dx%d, target: %dx%d)",
                        options.inSampleSize, options.outWidth, options.outHeight,
                        requestedWidth, requestedHeight);
            }
        }

        // 实际解码
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (bitmap != null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.verbose("ImageDecoder", "Decoded bitmap: %dx%d, config: %s, size: %d bytes",
                        bitmap.getWidth(), bitmap.getHeight(),
                        bitmap.getConfig() != null ? bitmap.getConfig().name() : "null",
                        bitmap.getByteCount());
            }
        } else if (SdkLogger.isEnabled()) {
            SdkLogger.warn("ImageDecoder", "BitmapFactory.decodeByteArray returned null");
        }

        return bitmap;
    }

    /**
     * 计算 inSampleSize（二次采样率）
     *
     * @param options         BitmapFactory.Options（已设置 inJustDecodeBounds = true）
     * @param requestedWidth  目标宽度
     * @param requestedHeight 目标高度
     * @return inSampleSize 值
     */
    static int computeInSampleSize(BitmapFactory.Options options,
                                    int requestedWidth, int requestedHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // The factor stays 1 unless the source exceeds the target in some dimension. It then
        // doubles while both halved dimensions divided by it still reach the target, so both
        // decoded sides stay at least the requested size. Example: 4000x3000 toward 500x500 gives
        // halves of 2000x1500. Factor 1 passes, and factor 2 passes with 1000x750. At factor 4 the
        // height 375 falls below 500, so 4 is returned and the decode comes out near 1000x750.
        if (height > requestedHeight || width > requestedWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的 2 的幂次方，使采样后的尺寸仍 >= 请求尺寸
            while ((halfHeight / inSampleSize) >= requestedHeight
                    && (halfWidth / inSampleSize) >= requestedWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
