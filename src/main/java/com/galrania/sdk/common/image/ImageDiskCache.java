/*
 * Stores raw image bytes as files under the app cache directory, one file per key, named by
 * ImageCacheKey.hashKey. put writes a file and then calls trim, which evicts the least recently
 * modified files once the directory exceeds maxSize. get reads a file back and refreshes its
 * modification time, so reads count toward that order. Both paths take the in-process write lock
 * first and then a file lock on the channel, shared for reads and exclusive for writes. Every IO
 * failure is logged and turns into a null result or a skipped write.
 */
package com.galrania.sdk.common.image;

import android.content.Context;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 图片磁盘缓存
 * <p>
 * 将图片原始字节数据持久化到磁盘。
 * 文件名通过 URL 的 MD5 哈希生成。
 * <p>
 * 存储路径：context.getCacheDir()/galrania_image_cache/
 * 默认容量上限：50MB
 */
public class ImageDiskCache {

    private static final String LOG_TAG = "ImageDiskCache";
    private static final String CACHE_DIR_NAME = "galrania_image_cache";
    private static final long DEFAULT_MAX_SIZE_BYTES = 50L * 1024 * 1024; // 50MB
    private static final long DEFAULT_MAX_FILE_SIZE_BYTES = 10L * 1024 * 1024; // 10MB

    private final File cacheDir;
    /**
     * Total byte budget for the directory; trim only starts evicting once the total goes above it.
     */
    private final long maxSize;
    // 单个文件最大字节数。put 与 get 双向校验：
    //  - put：data.length > maxFileSize 跳过写入；
    //  - get：file.length() > maxFileSize 删除文件并返回 null。
    private final long maxFileSize;
    // 进程内互斥：get、put（含 trim）都持写锁。
    // 跨进程：通过 FileLock（FileChannel#lock）协调，读路径持共享锁，写路径持独占锁。
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 创建磁盘缓存（使用默认容量限制 50MB）
     *
     * @param context Android Context
     */
    public ImageDiskCache(Context context) {
        this(context, DEFAULT_MAX_SIZE_BYTES);
    }

    /**
     * 创建磁盘缓存
     *
     * @param context  Android Context
     * @param maxSize  最大缓存容量（字节）
     */
    public ImageDiskCache(Context context, long maxSize) {
        this(context, maxSize, DEFAULT_MAX_FILE_SIZE_BYTES);
    }

    /**
     * 包私有构造器：可指定单文件大小上限（不超过 maxSize）。
     */
    ImageDiskCache(Context context, long maxSize, long maxFileSize) {
        this.cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        // Non-positive limits fall back to the defaults, and maxFileSize is clamped to maxSize.
        // For example, maxSize 5MB with the default 10MB file limit gives a 5MB file limit, so a
        // single entry never exceeds the whole budget.
        this.maxSize = maxSize > 0 ? maxSize : DEFAULT_MAX_SIZE_BYTES;
        this.maxFileSize = Math.min(maxFileSize > 0 ? maxFileSize : DEFAULT_MAX_FILE_SIZE_BYTES,
                this.maxSize);

        // 确保缓存目录存在
        if (!cacheDir.exists()) {
            boolean created = cacheDir.mkdirs();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(LOG_TAG, "Disk cache dir created: %s, success: %b",
                        cacheDir.getAbsolutePath(), created);
            }
        }
    }

    /**
     * 从磁盘获取图片原始字节数据
     *
     * @param cacheKey 缓存键（通常是 URL）
     * @return 图片字节数据，未找到返回 null
     */
    public byte[] get(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            return null;
        }

        // get 同样持写锁，与 put/trim 互斥
        lock.writeLock().lock();
        try {
            // The key is hashed the same way as in put, so both methods map a key to the same file
            // name.
            String cacheFileName = ImageCacheKey.hashKey(cacheKey);
            File cacheFile = new File(cacheDir, cacheFileName);

            if (!cacheFile.exists()) {
                return null;
            }

            long fileLength = cacheFile.length();
            // 读盘前校验 file.length()：无效或超过 maxFileSize 时删除文件并返回 null，不读入内存。
            if (fileLength <= 0 || fileLength > maxFileSize || fileLength > Integer.MAX_VALUE) {
                deleteFile(cacheFile);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "Disk cache file invalid or too large: %s (%d bytes)",
                            SdkLogger.redactUrl(cacheKey), fileLength);
                }
                return null;
            }

            FileInputStream fis = null;
            FileLock fileLock = null;
            byte[] result = null;
            try {
                fis = new FileInputStream(cacheFile);
                // 跨进程共享读锁
                fileLock = fis.getChannel().lock(0, Long.MAX_VALUE, true);
                int fileSize = (int) fileLength;
                byte[] data = new byte[fileSize];
                int totalRead = 0;
                // read may return fewer bytes than requested, so the loop continues from totalRead
                // until the buffer is full or the stream ends.
                while (totalRead < fileSize) {
                    int bytesRead = fis.read(data, totalRead, fileSize - totalRead);
                    if (bytesRead == -1) break;
                    totalRead += bytesRead;
                }
                if (totalRead < fileSize) {
                    return null;
                }
                // Touching the modification time is what makes trim evict by last use rather than
                // by write time.
                cacheFile.setLastModified(System.currentTimeMillis()); // LRU 时间更新
                if (SdkLogger.isEnabled()) {
                    SdkLogger.verbose(LOG_TAG, "Disk cache hit: %s (%d bytes)",
                            SdkLogger.redactUrl(cacheKey), totalRead);
                }
                result = data;
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "IO error reading disk cache: %s", e.getMessage());
                }
            } finally {
                // The file lock is released before the stream is closed, because the lock belongs
                // to that stream's channel.
                releaseLock(fileLock);
                closeQuietly(fis);
            }
            return result;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 将图片字节数据写入磁盘缓存
     *
     * @param cacheKey   缓存键（通常是 URL）
     * @param imageBytes 图片原始字节数据
     */
    public void put(String cacheKey, byte[] imageBytes) {
        if (cacheKey == null || cacheKey.isEmpty() || imageBytes == null || imageBytes.length == 0) {
            return;
        }

        lock.writeLock().lock();
        try {
            String cacheFileName = ImageCacheKey.hashKey(cacheKey);
            File cacheFile = new File(cacheDir, cacheFileName);

            // 单文件超过 maxFileSize 时删除旧文件并跳过写盘
            if (imageBytes.length > maxFileSize) {
                deleteFile(cacheFile);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "Disk cache skip, file too large: %s (%d > %d bytes)",
                            SdkLogger.redactUrl(cacheKey), imageBytes.length, maxFileSize);
                }
                return;
            }

            FileOutputStream fos = null;
            FileLock fileLock = null;
            BufferedOutputStream bos = null;
            try {
                // The file is opened in append mode and truncated only after the exclusive lock is
                // taken, so a put replaces the previous entry for the key.
                fos = new FileOutputStream(cacheFile, true);
                // 跨进程独占文件锁
                fileLock = fos.getChannel().lock();
                fos.getChannel().truncate(0);
                bos = new BufferedOutputStream(fos, 8 * 1024);
                bos.write(imageBytes);
                bos.flush();

                if (SdkLogger.isEnabled()) {
                    SdkLogger.verbose(LOG_TAG, "Disk cache put: %s (%d bytes)",
                            SdkLogger.redactUrl(cacheKey), imageBytes.length);
                }
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "IO error writing disk cache: %s", e.getMessage());
                }
                deleteFile(cacheFile);
            } finally {
                releaseLock(fileLock);
                closeQuietly(bos);
                // Closing the buffered stream also closes fos. fos is closed directly only when
                // the wrapping never happened.
                if (bos == null) {
                    closeQuietly(fos);
                }
            }

            // 容量控制
            trim();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 容量裁剪：当总大小超过上限时，删除最旧的文件（LRU）
     * 目标：裁剪到 80% 以下
     */
    private void trim() {
        try {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            // 计算当前总大小
            long totalSize = 0;
            // Every entry in the directory counts toward the total, whatever its name.
            for (File f : files) {
                totalSize += f.length();
            }

            if (totalSize <= maxSize) {
                return;
            }

            // 按最后修改时间排序（最旧的在前）
            Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

            // 删除最旧的文件直到降到 80% 以下
            long targetSize = (long) (maxSize * 0.8);
            for (File f : files) {
                if (totalSize <= targetSize) {
                    break;
                }
                long fileSize = f.length();
                // totalSize drops only for files that were actually deleted. A failed delete is
                // passed over, and the loop moves on to the next file.
                if (f.delete()) {
                    totalSize -= fileSize;
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.verbose(LOG_TAG, "LRU evicted: %s (%d bytes)", f.getName(), fileSize);
                    }
                }
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(LOG_TAG, "Error trimming disk cache", e);
            }
        }
    }

    private void deleteFile(File file) {
        if (file.exists() && !file.delete()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(LOG_TAG, "Failed to delete disk cache file: %s", file.getName());
            }
        }
    }

    /** 释放 FileLock，忽略 IOException。 */
    private static void releaseLock(FileLock fileLock) {
        if (fileLock != null) {
            try {
                fileLock.release();
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "releaseLock ignored: %s", e.getMessage());
                }
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn(LOG_TAG, "closeQuietly ignored: %s", e.getMessage());
                }
            }
        }
    }
}
