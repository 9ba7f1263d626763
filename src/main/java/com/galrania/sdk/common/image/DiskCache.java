/*
 * Stores raw image bytes as files in a dedicated directory under the app cache dir, one file per
 * URL, named by the MD5 hex of the URL from CacheKeys. get and put each hold the same in-process
 * write lock for their whole run, plus a FileLock while touching the file. This serializes reads
 * and writes within the process and coordinates them with other processes. Files over the per-file
 * limit are never kept, and after each put, trimToSize deletes the least recently modified files
 * once the directory total exceeds maxSize. get refreshes a file's modification time, which is
 * what makes the eviction order LRU.
 */
package com.galrania.sdk.common.image;

import android.content.Context;

import com.galrania.sdk.common.log.Logger;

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
 * Disk cache with LRU eviction, OOM protection, and concurrency safety.
 * Uses FileLock for inter-process synchronization and ReadWriteLock for
 * intra-process thread safety.
 */
public class DiskCache {
    private final File cacheDir;
    /**
     * Limit on the summed length of every file in cacheDir; crossing it triggers eviction down to
     * 80%.
     */
    private final long maxSize;
    /**
     * Always at most maxSize, enforced in the constructor.
     */
    private final long maxFileSize; // Max size per single file (bytes)
    /**
     * Only the write side is ever used, so get and put exclude each other and themselves.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock(); // Read-write lock for intra-process thread safety

    public DiskCache(Context context) {
        this(context, 50 * 1024 * 1024); // 50 MB
    }

    public DiskCache(Context context, long maxSize) {
        this(context, maxSize, 10 * 1024 * 1024); // 10 MB
    }

    DiskCache(Context context, long maxSize, long maxFileSize) {
        this.cacheDir = new File(context.getCacheDir(), "galrania_image_cache");
        // Non-positive sizes fall back to the defaults of 50 MB total and 10 MB per file.
        this.maxSize = maxSize > 0 ? maxSize : 50 * 1024 * 1024;

        // Safety check: single file limit should not exceed total cache limit
        this.maxFileSize = Math.min(maxFileSize > 0 ? maxFileSize : 10 * 1024 * 1024, this.maxSize);

        // A mkdirs failure is only logged. After that, reads miss and writes fail with an
        // IOException that put logs.
        if (!this.cacheDir.exists()) {
            boolean created = this.cacheDir.mkdirs();
            if (Logger.isEnabled()) Logger.debug("ImageDiskCache", "Disk cache dir created: %s, success: %b", this.cacheDir.getAbsolutePath(), created);
        }
    }

    /**
     * Trim cache size (LRU strategy).
     * Called within the write lock.
     */
    private void trimToSize() {
        try {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            // Calculate total size
            long totalSize = 0;
            // Every file in the directory counts, whether or not put wrote it.
            for (File file : files) {
                totalSize += file.length();
            }

            // If under limit, do nothing
            if (totalSize <= maxSize) {
                // Sorting and deleting happen only once the total passes maxSize.
                return;
            }

            // Sort by last modified time (oldest first)
            Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

            // Delete until size is ~80% of max (avoid frequent cleanup)
            long targetSize = (long) (maxSize * 0.8);
            // Eviction stops at 80% of maxSize so the next few puts do not trigger another sweep;
            // with 50 MB that is 41943040 bytes.
            for (File file : files) {
                if (totalSize <= targetSize) {
                    break;
                }

                // Length is read before deleting, and the total only drops when delete succeeds,
                // so undeletable files keep counting.
                long fileSize = file.length();
                if (file.delete()) {
                    totalSize -= fileSize;
                    if (Logger.isEnabled()) Logger.verbose("ImageDiskCache", "LRU evicted: %s (%d bytes)", file.getName(), fileSize);
                }
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) Logger.error("ImageDiskCache", "Error trimming disk cache", e);
        }
    }

    /**
     * Safely delete cache file and log when delete fails.
     */
    private void deleteCacheFile(File file) {
        if (file.exists() && !file.delete()) {
            if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "Failed to delete disk cache file: %s", file.getName());
        }
    }

    /**
     * Safely release file lock.
     */
    private static void releaseLock(FileLock fileLock) {
        if (fileLock == null) {
            return;
        }

        try {
            fileLock.release();
        } catch (IOException ignored) {
            // Best-effort cleanup should not mask the original read result.
            if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "releaseLock ignored: %s", ignored.getMessage());
        }
    }

    /**
     * Safely close a stream.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ignored) {
            // Closing is best-effort cleanup; failures should not mask cache results.
            if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "closeQuietly ignored: %s", ignored.getMessage());
        }
    }

    /**
     * Get data from disk cache.
     * Uses write lock to ensure atomic file reads.
     */
    public byte[] get(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }

        // The write lock is taken even for reads because get also updates the file's modification
        // time.
        lock.writeLock().lock(); // Use write lock (write lock excludes all locks)
        try {
            String key = CacheKeys.createKey(url);
            File cacheFile = new File(cacheDir, key);

            if (!cacheFile.exists()) {
                return null;
            }

            // OOM protection: file size validation
            long fileSize = cacheFile.length();

            // Integer.MAX_VALUE limit is 2GB (byte[] array cannot exceed this)
            if (fileSize <= 0 || fileSize > maxFileSize || fileSize > Integer.MAX_VALUE) {
                // File too large or invalid, delete it and return null
                deleteCacheFile(cacheFile);
                // The empty or oversize file has already been deleted at this point. The
                // Integer.MAX_VALUE check also guarantees that the int cast for the buffer below
                // cannot overflow.
                if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "Disk cache file invalid or too large: %s (%d bytes)",
                        Logger.redactUrl(url), fileSize);
                return null;
            }

            // File lock (shared read) ensures safe reading during writes
            FileInputStream fis = null;
            FileLock fileLock = null;
            try {
                fis = new FileInputStream(cacheFile);
                // A shared lock over the whole file lets other processes read concurrently, while
                // an exclusive writer must wait.
                fileLock = fis.getChannel().lock(0, Long.MAX_VALUE, true); // Shared lock, allows multi-process reads

                byte[] data = new byte[(int) fileSize];
                int bytesRead = 0;
                int offset = 0;

                // read may return fewer bytes than asked, so it loops until the buffer is full or
                // the stream ends.
                while (offset < data.length) {
                    bytesRead = fis.read(data, offset, data.length - offset);
                    if (bytesRead == -1) break;
                    offset += bytesRead;
                }

                // A file shorter than its measured length is treated as a miss.
                if (offset < data.length) {
                    return null;
                }

                // Update file modification time (LRU, more reflective of last usage)
                cacheFile.setLastModified(System.currentTimeMillis());

                // offset is the number of bytes actually read.
                if (Logger.isEnabled()) Logger.verbose("ImageDiskCache", "Disk cache hit: %s (%d bytes)", Logger.redactUrl(url), offset);
                return data;
            } catch (IOException e) {
                if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "IO error reading disk cache: %s", e.getMessage());
                // Read errors count as a miss, and the file itself is left in place.
                return null;
            } finally {
                // Release lock and close stream
                releaseLock(fileLock);
                closeQuietly(fis);
            }
        } finally {
            lock.writeLock().unlock(); // Release write lock
        }
    }

    /**
     * Store data into disk cache.
     * Uses write lock to ensure atomic file writes.
     */
    public void put(String url, byte[] data) {
        if (url == null || url.isEmpty() || data == null || data.length == 0) {
            return;
        }

        lock.writeLock().lock(); // Use write lock (exclusive access)
        try {
            // Uses the same MD5 key as get, so a URL maps to the same file in both.
            String key = CacheKeys.createKey(url);
            File cacheFile = new File(cacheDir, key);

            // OOM protection: validate data size
            if (data.length > maxFileSize) {
                // File too large, do not cache
                deleteCacheFile(cacheFile);
                // Any older entry for this URL was just removed, so get cannot return stale data
                // for a payload too large to store.
                if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "Disk cache skip, file too large: %s (%d > %d bytes)",
                        Logger.redactUrl(url), data.length, maxFileSize);
                return;
            }

            // File lock (exclusive write) ensures safe writes during reads
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            FileLock fileLock = null;
            try {
                // Opened in append mode and truncated only once the exclusive lock is held, so a
                // reader in another process never sees the file emptied before the write.
                fos = new FileOutputStream(cacheFile, true);
                // The exclusive lock blocks until no other process holds a lock on the file.
                fileLock = fos.getChannel().lock(); // Exclusive lock, only one process can write
                fos.getChannel().truncate(0);

                bos = new BufferedOutputStream(fos, 8 * 1024);
                bos.write(data);
                // The flush pushes buffered bytes to the file while the lock is still held.
                bos.flush();

                if (Logger.isEnabled()) Logger.verbose("ImageDiskCache", "Disk cache put: %s (%d bytes)", Logger.redactUrl(url), data.length);
            } catch (IOException e) {
                if (Logger.isEnabled()) Logger.warn("ImageDiskCache", "IO error writing disk cache: %s", e.getMessage());
                deleteCacheFile(cacheFile);
            } finally {
                // Release the lock, then close the buffered stream (or the file stream if no buffer was created)
                releaseLock(fileLock);
                // Closing the buffered stream also closes fos. fos is closed directly only when
                // the buffer was never created.
                closeQuietly(bos);
                if (bos == null) {
                    closeQuietly(fos);
                }
            }

            // Trim cache size (called within write lock protection)
            trimToSize();
        } finally {
            // trimToSize ran under this lock, so eviction cannot race with another get or put in
            // this process.
            lock.writeLock().unlock(); // Release write lock
        }
    }
}
