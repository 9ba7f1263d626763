/*
 * Encrypts identifiers with AES-GCM. It uses the key from remote config when that key is present
 * and valid, and the built-in key otherwise. currentCipher reads the config on each call and pairs
 * the decoded key with its version in a SensitiveCipher. That cipher's encrypt emits Base64 of a
 * fresh 12-byte IV followed by the ciphertext and tag. Key decoding is cached, under a lock, for
 * the last valid key string.
 */
package com.galrania.sdk.common.security;

import android.util.Base64;

import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 敏感标识加密工具。
 *
 * <p>默认密钥为开发/兜底密钥；远程配置 {@code sensitive_encrypt_key}
 * 和 {@code sensitive_encrypt_key_version} 可下发密钥与密钥版本。
 * 输出格式为 Base64(12字节随机IV + AES-GCM(密文+tag))。</p>
 */
public abstract class SensitiveEncryptor {

    private static final String PLATFORM_TAG = "SensitiveEncryptor";

    /** 开发/兜底密钥：AES key 的 Base64 编码。 */
    private static final String DEV_FALLBACK_KEY_B64 =
            "<BASE64_AES_KEY_PLACEHOLDER>";
    private static final int DEV_FALLBACK_KEY_VERSION = 1;

    private static final SecureRandom random = new SecureRandom();
    private static volatile String cachedKeyString;
    /**
     * The cache holds a single entry: only the most recently decoded valid key is kept, so
     * alternating between two key strings decodes again each time.
     */
    private static volatile byte[] cachedKey;
    private static final Object lock = new Object();

    /** 当前有效的加密密钥和密钥版本。 */
    public static final class SensitiveCipher {
        private final byte[] key;
        private final int keyVersion;

        private SensitiveCipher(byte[] key, int keyVersion) {
            this.key = key;
            this.keyVersion = keyVersion;
        }

        public int getKeyVersion() {
            return keyVersion;
        }

        public String encrypt(String value) {
            // Null is returned for empty input and when no key could be decoded, so callers must
            // handle a null result.
            if (value == null || value.isEmpty() || key == null) {
                return null;
            }
            try {
                // A fresh random IV per call makes the same value encrypt to different text each
                // time; GCM requires that an IV is never repeated under one key.
                byte[] iv = new byte[12];
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                        new GCMParameterSpec(128, iv));
                byte[] cipherText = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                byte[] combined = new byte[iv.length + cipherText.length];
                System.arraycopy(iv, 0, combined, 0, iv.length);
                System.arraycopy(cipherText, 0, combined, iv.length, cipherText.length);
                // For a 5-byte value the output is 12 IV bytes, 5 ciphertext bytes and a 16-byte
                // tag, 33 bytes in all, which NO_WRAP Base64 renders as 44 characters with no line
                // breaks.
                return Base64.encodeToString(combined, Base64.NO_WRAP);
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(PLATFORM_TAG, "encrypt sensitive identifier failed", e);
                }
                return null;
            }
        }
    }

    /** 获取最新远程密钥和密钥版本；缺失或非法时回退兜底密钥。 */
    public static SensitiveCipher currentCipher() {
        RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
        // Both settings must exist. A remote key without a version, or a version without a key,
        // falls back to the built-in key.
        if (remoteConfig.hasKey("sensitive_encrypt_key")
                && remoteConfig.hasKey("sensitive_encrypt_key_version")) {
            String remoteKeyB64 = remoteConfig.getString("sensitive_encrypt_key", "");
            int remoteKeyVersion = remoteConfig.getInt("sensitive_encrypt_key_version", -1);
            byte[] remoteKey = decodeKey(remoteKeyB64);
            // A key that is not valid Base64 or is not 16, 24 or 32 bytes long, or a version not
            // above zero, also falls back.
            if (remoteKey != null && remoteKeyVersion > 0) {
                return new SensitiveCipher(remoteKey, remoteKeyVersion);
            }
        }
        byte[] devKey = decodeKey(DEV_FALLBACK_KEY_B64);
        // If the built-in key fails to decode, the cipher holds a null key and encrypt returns
        // null for every value.
        return new SensitiveCipher(devKey, DEV_FALLBACK_KEY_VERSION);
    }

    private static byte[] decodeKey(String keyB64) {
        if (keyB64 == null || keyB64.isEmpty()) {
            return null;
        }
        byte[] local = cachedKey;
        if (keyB64.equals(cachedKeyString) && local != null && local == cachedKey) {
            return local;
        }
        synchronized (lock) {
            if (keyB64.equals(cachedKeyString) && cachedKey != null) {
                return cachedKey;
            }
            try {
                byte[] decoded = Base64.decode(keyB64, Base64.NO_WRAP);
                // Invalid keys are not cached, so the previous valid key stays in the cache and
                // the bad string is decoded again on every call.
                if (!isValidKeyLength(decoded)) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn(PLATFORM_TAG, "invalid sensitive encrypt key length");
                    }
                    return null;
                }
                cachedKeyString = null;
                cachedKey = decoded;
                cachedKeyString = keyB64;
                return decoded;
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error(PLATFORM_TAG, "decode sensitive encrypt key failed", e);
                }
                return null;
            }
        }
    }

    private static boolean isValidKeyLength(byte[] key2) {
        return key2 != null
                && (key2.length == 16 || key2.length == 24 || key2.length == 32);
    }
}
