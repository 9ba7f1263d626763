/*
 * Turns an image request into cache keys. buildKey joins the URL, the decode size, the bitmap
 * config and each transformation's key into one string. hashKey reduces a string to a hex MD5
 * digest that can serve as a file name. Both return an empty string for a null or empty URL, so
 * callers must treat that value as "no key".
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;

import com.galrania.sdk.common.log.SdkLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 图片缓存键生成器
 */
public abstract class ImageCacheKey {

    /**
     * 构建完整的缓存键
     * <p>
     * 格式: {url}_w{width}_h{height}_c{configName}[_t{transformKey}]
     *
     * @param url             图片 URL
     * @param requestedWidth  请求宽度
     * @param requestedHeight 请求高度
     * @param config          解码配置
     * @param transformations 变换列表
     * @return 缓存键字符串，输入无效时返回空字符串
     */
    public static String buildKey(String url, int requestedWidth, int requestedHeight,
                                  Bitmap.Config config, List<ImageTransformation> transformations) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        // Example: url "u", size 100x200, a null config and no transformations give
        // "u_w100_h200_cDEFAULT". Transformations are appended in list order, so the same set in
        // another order yields a different key.
        StringBuilder keyBuilder = new StringBuilder(url);

        // 添加解码尺寸
        keyBuilder.append("_w").append(requestedWidth);
        keyBuilder.append("_h").append(requestedHeight);

        // 添加 Bitmap Config
        String configName = config != null ? config.name() : "DEFAULT";
        keyBuilder.append("_c").append(configName);

        // 添加变换键
        if (transformations != null && !transformations.isEmpty()) {
            for (ImageTransformation transformation : transformations) {
                keyBuilder.append("_t").append(transformation.getKey());
            }
        }

        return keyBuilder.toString();
    }

    /**
     * 对 URL 进行 MD5 哈希，用作安全的文件名
     *
     * @param url 原始 URL
     * @return MD5 哈希字符串，输入为空时返回空字符串
     */
    public static String hashKey(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return md5(url);
    }

    static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xFF turns a negative byte into 0..255 before hex conversion.
                // Values under 16 give one digit, so a zero is padded in front; byte 5 becomes
                // "05". The 16-byte digest therefore always gives 32 characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 不可用时降级，返回 URL 的 hashCode
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("ImageCacheKey", "MD5 algorithm not available", e);
            }
            // The fallback is a decimal hashCode, not hex, so these names differ in form and
            // length from those of the MD5 path.
            return String.valueOf(input.hashCode());
        }
    }
}
