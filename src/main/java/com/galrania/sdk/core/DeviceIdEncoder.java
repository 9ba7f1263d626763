/*
 * Encodes the Android ID and OAID for the common parameters that createDeviceInfo builds, where no
 * cipher key version travels with the values: each ID becomes URL-safe Base64 of its UTF-8 bytes
 * without padding. A null or empty ID gives null, so the matching field stays unset.
 */
package com.galrania.sdk.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class DeviceIdEncoder {

    private DeviceIdEncoder() {
    }

    static String encodeAndroidId(String androidId) {
        return encode(androidId);
    }

    static String encodeOaid(String oaid) {
        return encode(oaid);
    }

    private static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
