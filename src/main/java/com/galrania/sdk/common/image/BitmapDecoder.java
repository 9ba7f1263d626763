/*
 * Decodes image bytes into a Bitmap, optionally downsampled toward a target size. decode validates
 * the input, defaults the config and calls decodeWithOptions. That method first reads only the
 * image bounds, picks a power-of-two sample size via calculateInSampleSize, then does the real
 * decode. An OutOfMemoryError on the first attempt triggers one retry with RGB_565, and every
 * failure is logged and yields null rather than being thrown.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galrania.sdk.common.log.Logger;

/**
 * Bitmap decoder that handles decoding logic (single responsibility).
 * Supports decode failure retry.
 */
public abstract class BitmapDecoder {

    /**
     * Decode byte array into Bitmap.
     */
    public static Bitmap decode(byte[] imageData, int targetWidth, int targetHeight, Bitmap.Config config) {
        // Null or empty data returns null without touching BitmapFactory.
        if (imageData == null || imageData.length == 0) {
            if (Logger.isEnabled()) Logger.warn("ImageDecoder", "Decode failed: data is null or empty");
            return null;
        }

        // Default config
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap result = null;

        // First attempt (use the requested config)
        try {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. The
            // trailing Exception catch only covers this first attempt.
            result = decodeWithOptions(imageData, targetWidth, targetHeight, config);
        } catch (OutOfMemoryError oom) {
            if (Logger.isEnabled()) Logger.warn("ImageDecoder", "OOM during decode with %s, retrying with RGB_565", config.name());

            // First attempt failed (OOM), try RGB_565 if not already used
            if (config != Bitmap.Config.RGB_565) {
                // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving pixel memory. If
                // the requested config already was RGB_565, no retry is made and null is returned.
                try {
                    // Retry decode (with reduced color format)
                    result = decodeWithOptions(imageData, targetWidth, targetHeight, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    if (Logger.isEnabled()) Logger.error("ImageDecoder", "OOM during decode retry with RGB_565");
                } catch (Exception e) {
                    if (Logger.isEnabled()) Logger.error("ImageDecoder", "Error during decode retry", e);
                }
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) Logger.error("ImageDecoder", "Error decoding bitmap", e);
        }

        return result;
    }

    /**
     * Decode with specified config.
     */
    private static Bitmap decodeWithOptions(byte[] imageData, int targetWidth, int targetHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Calculate sample size
        if (targetWidth > 0 && targetHeight > 0) {
            // With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight and
            // allocates no pixels. If either target is zero or negative, this pass is skipped and
            // the image decodes at full size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            if (Logger.isEnabled()) Logger.verbose("ImageDecoder", "Calculated inSampleSize: %d (src: %dx%d, target: %dx%d)",
                    options.inSampleSize, options.outWidth, options.outHeight, targetWidth, targetHeight);
        }

        // Decode
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        if (bitmap != null) {
            if (Logger.isEnabled()) Logger.verbose("ImageDecoder", "Decoded bitmap: %dx%d, config: %s, size: %d bytes",
                    bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig() != null ? bitmap.getConfig().name() : "null",
                    bitmap.getByteCount());
        } else {
            if (Logger.isEnabled()) Logger.warn("ImageDecoder", "BitmapFactory.decodeByteArray returned null");
        }

        return bitmap;
    }

    /**
     * Calculate reasonable inSampleSize.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the target in both dimensions keep a sample size of 1.
        if (height > targetHeight || width > targetWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles the sample size while the halved source, divided by it, still meets both
            // targets, so the decoded size never drops below the target. Example: 4000x3000 toward
            // 1000x1000 gives halves of 2000x1500. Size 1 passes, but size 2 fails since 750 <
            // 1000, so 2 is returned and the decode is 2000x1500.
            while ((halfHeight / inSampleSize) >= targetHeight
                    && (halfWidth / inSampleSize) >= targetWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
