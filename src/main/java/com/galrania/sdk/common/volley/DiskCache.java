/*
 * Cache of responses kept as files, one per cache key, in a directory under java.io.tmpdir (an
 * Android app process points java.io.tmpdir at its own cache directory). Each file holds the
 * key, the entry's metadata and headers, then the body. get() checks the stored key, so a file
 * name shared by two keys never serves the wrong one, and refreshes the file's modification
 * time; put() writes through a temporary file and then, once the directory holds more than
 * maxCacheSizeBytes, deletes the least recently used files down to 90% of it. All methods run
 * under the object's lock.
 */
package com.galrania.sdk.common.volley;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * 磁盘响应缓存：按缓存 key 存文件，超出容量时按最近使用淘汰。
 */
public class DiskCache implements Cache {

    /** Default maximum disk usage in bytes. */
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;

    /** Magic number for the current version of the file format. */
    private static final int CACHE_MAGIC = 0x20150306;

    /** Directory name under java.io.tmpdir. */
    private static final String CACHE_DIR_NAME = "galrania_volley_cache";

    /** The root directory to use for the cache. */
    private final File rootDirectory;

    /** The maximum size of the cache in bytes. */
    private final int maxCacheSizeBytes;

    public DiskCache() {
        this.rootDirectory = new File(System.getProperty("java.io.tmpdir"), CACHE_DIR_NAME);
        this.maxCacheSizeBytes = DEFAULT_DISK_USAGE_BYTES;
    }

    @Override
    public synchronized void initialize() {
        if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SdkRequestQueue", "Unable to create cache dir %s",
                        rootDirectory.getAbsolutePath());
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != CACHE_MAGIC) {
                deleteFile(file);
                return null;
            }
            if (!key.equals(in.readUTF())) {
                // Another key with the same file name; this one is a miss.
                return null;
            }
            Entry entry = new Entry();
            entry.etag = readNullableString(in);
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            int length = in.readInt();
            if (length < 0 || length > file.length()) {
                throw new IOException("Bad body length " + length);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            entry.data = data;
            file.setLastModified(System.currentTimeMillis());
            return entry;
        } catch (IOException e) {
            // A truncated or unreadable file is a miss and is removed.
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SdkRequestQueue", "Cache read failed: %s", e.getMessage());
            }
            deleteFile(file);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (entry == null || entry.data == null || entry.data.length > maxCacheSizeBytes) {
            return;
        }
        initialize();
        File file = getFileForKey(key);
        File tmp = new File(rootDirectory, file.getName() + ".tmp");
        DataOutputStream out = null;
        boolean written = false;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            writeNullableString(out, entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            int headerCount = 0;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        headerCount++;
                    }
                }
            }
            out.writeInt(headerCount);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        out.writeUTF(header.getKey());
                        out.writeUTF(header.getValue());
                    }
                }
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            out.close();
            out = null;
            written = tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
        } catch (IOException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("SdkRequestQueue", "Cache write failed: %s", e.getMessage());
            }
        } finally {
            closeQuietly(out);
            if (!written) {
                deleteFile(tmp);
            }
        }
        if (written) {
            pruneIfNeeded();
        }
    }

    /** Deletes the least recently used files until the directory is under 90% of the limit. */
    private void pruneIfNeeded() {
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxCacheSizeBytes) {
            return;
        }
        Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
        long target = (long) (maxCacheSizeBytes * 0.9f);
        for (File file : files) {
            if (total <= target) {
                break;
            }
            long size = file.length();
            if (file.delete()) {
                total -= size;
            }
        }
    }

    /** The file for a cache key: the SHA-256 hex of the key's UTF-8 bytes. */
    private File getFileForKey(String key) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-256.
            throw new IllegalStateException(e);
        }
        StringBuilder name = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return new File(rootDirectory, name.toString());
    }

    private static void writeNullableString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readNullableString(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        return in.readUTF();
    }

    private static void deleteFile(File file) {
        if (file.exists() && !file.delete() && SdkLogger.isEnabled()) {
            SdkLogger.warn("SdkRequestQueue", "Could not delete cache file %s", file.getName());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing left to do with a stream that fails to close.
        }
    }
}
