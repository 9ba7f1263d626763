package com.galrania.sdk.core.click.download;

import android.content.Context;
import android.os.Environment;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppDownloadCacheManager {
    private static final String CACHE_SUBDIR = "galrania_apk_cache";
    private static final String NO_AUTO_INSTALL_CACHE_SUFFIX = "#galrania_a_install=false";

    private static final String TAG = "AppDownloadCache";

    private final Context mContext;

    public AppDownloadCacheManager(Context context) {
        // 使用 applicationContext 避免内存泄漏
        this.mContext = context.getApplicationContext();
    }

    private String generateCacheFileName(String url, boolean autoInstallAfterDownload) {
        String fingerprint = autoInstallAfterDownload
                ? url
                : url + NO_AUTO_INSTALL_CACHE_SUFFIX;
        return md5(fingerprint) + ".apk";
    }

    /**
     * Mask an APK URL for safe diagnostics when verbose logs are enabled.
     */
    private String maskUrl(String url) {
        return SdkLogger.redactUrl(url);
    }

    private String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "MD5 unavailable, fallback to hashCode");
            }
            return String.valueOf(input.hashCode());
        }
    }

    /**
     * Clear all downloaded APK cache files.
     */
    public void clearAllCache() {
        File cacheDir = getCacheDirectory();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.delete() && SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Deleted cache: %s", file.getName());
                }
            }
        }
    }

    /**
     * Clear cached APK file for the specified URL.
     *
     * @param url APK download URL.
     */
    public void clearCache(String url) {
        clearCache(url, true);
        clearCache(url, false);
    }

    /**
     * Get or create cache directory.
     *
     * @return Cache directory path.
     */
    public File getCacheDirectory() {
        // 优先使用应用外部私有 Downloads 目录，不可用时 fallback 到缓存目录
        File downloadsDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File baseDir = downloadsDir != null ? downloadsDir : mContext.getCacheDir();
        File cacheDir = new File(baseDir, CACHE_SUBDIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Get cache file path for the specified URL with auto install enabled.
     *
     * @param url APK download URL.
     * @return Cache file path.
     */
    public File getCacheFile(String url) {
        return getCacheFile(url, true);
    }

    /**
     * Get total cache size in bytes.
     *
     * @return Cache size in bytes.
     */
    public long getCacheSize() {
        File cacheDir = getCacheDirectory();
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Check if a valid cache file exists with auto install enabled.
     *
     * @param url APK download URL.
     * @return Valid cache file, or null if invalid/not exists.
     */
    public File getValidCache(String url) {
        return getValidCache(url, true);
    }

    /**
     * Get cache file path for the specified URL.
     *
     * @param url                      APK download URL.
     * @param autoInstallAfterDownload Whether the APK is installed automatically after download.
     * @return Cache file path, or null when URL is invalid.
     */
    public File getCacheFile(String url, boolean autoInstallAfterDownload) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File cacheDir = getCacheDirectory();
        String fileName = generateCacheFileName(url, autoInstallAfterDownload);
        return new File(cacheDir, fileName);
    }

    /**
     * Check if a valid cache file exists.
     *
     * @param url                      APK download URL.
     * @param autoInstallAfterDownload Whether the APK is installed automatically after download.
     * @return Valid cache file, or null if invalid/not exists.
     */
    public File getValidCache(String url, boolean autoInstallAfterDownload) {
        File cacheFile = getCacheFile(url, autoInstallAfterDownload);
        if (cacheFile == null) {
            return null;
        }
        if (!cacheFile.exists()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Cache not exists for url: %s", maskUrl(url));
            }
            return null;
        }
        if (cacheFile.length() == 0) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Cache file is empty, delete it: %s", cacheFile.getName());
            }
            cacheFile.delete();
            return null;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Valid cache found: %s, size=%d bytes", cacheFile.getName(), cacheFile.length());
        }
        return cacheFile;
    }

    /**
     * Clear cached APK file for the specified URL and install mode.
     *
     * @param url                      APK download URL.
     * @param autoInstallAfterDownload Whether the APK is installed automatically after download.
     */
    private void clearCache(String url, boolean autoInstallAfterDownload) {
        File cacheFile = getCacheFile(url, autoInstallAfterDownload);
        if (cacheFile != null && cacheFile.exists() && cacheFile.delete()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Deleted cache for url: %s", maskUrl(url));
            }
        }
    }
}
