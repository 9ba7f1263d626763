/*
 * Builds cache key strings for image requests. One overload joins the URL with size, bitmap config
 * and transformation keys into a readable string. The other hashes the bare URL to an MD5 hex
 * string. Both return an empty string for a null or empty URL, so callers must treat that value as
 * no key.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;

import com.galrania.sdk.common.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Generates stable cache keys for image requests.
 */
public abstract class CacheKeys {

    /**
     * Build a request cache key from the request inputs.
     */
    public static String createKey(
            String url,
            int targetWidth,
            int targetHeight,
            Bitmap.Config preferredConfig,
            List<ImageTransformation> transformations) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        StringBuilder keyBuilder = new StringBuilder(url);
        keyBuilder.append("_w").append(targetWidth);
        keyBuilder.append("_h").append(targetHeight);
        // A null config is written as DEFAULT. For example, url "u", 100x200, a null config and
        // one transformation keyed "k" give "u_w100_h200_cDEFAULT_tk".
        keyBuilder.append("_c").append(preferredConfig != null ? preferredConfig.name() : "DEFAULT");

        if (transformations != null && !transformations.isEmpty()) {
            // Keys are appended in list order, so the same transformations in another order yield
            // a different key.
            for (ImageTransformation transformation : transformations) {
                keyBuilder.append("_t").append(transformation.getKey());
            }
        }

        return keyBuilder.toString();
    }

    /**
     * Generate a cache key (MD5 hex) from a URL without request parameters.
     */
    public static String createKey(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        return md5(url);
    }

    /**
     * Compute an MD5 hex string; falls back to the string hash code if MD5 is unavailable.
     */
    static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset.
            byte[] bytes = digest.digest(value.getBytes());
            StringBuilder hexBuilder = new StringBuilder(bytes.length * 2);

            for (byte byteValue : bytes) {
                // Masking with 0xFF drops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff". A single digit such as "a" for 10 is padded to "0a" below, which
                // keeps the result at 32 hex characters.
                String hexValue = Integer.toHexString(0xFF & byteValue);
                if (hexValue.length() == 1) {
                    hexBuilder.append('0');
                }
                hexBuilder.append(hexValue);
            }

            return hexBuilder.toString();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            if (Logger.isEnabled()) {
                Logger.error("ImageCacheKey", "MD5 algorithm not available", noSuchAlgorithmException);
            }
            // The fallback is a decimal hash that may start with a minus sign.
            return String.valueOf(value.hashCode());
        }
    }
}
