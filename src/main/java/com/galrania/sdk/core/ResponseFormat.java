/*
 * Defines the one response format the SDK handles, pairing a header value with a content type, and
 * tests case-insensitively whether a received content-type string names that type.
 */
package com.galrania.sdk.core;

import java.util.Locale;

enum ResponseFormat {
    PROTOBUF("protobuf", "application/x-protobuf");

    final String headerValue;
    final String contentType;

    ResponseFormat(String headerValue, String contentType) {
        this.headerValue = headerValue;
        this.contentType = contentType;
    }

    boolean matches(String contentType) {
        return containsType(contentType, this.contentType);
    }

    private static boolean containsType(String value, String expected) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        String normalized = expected.toLowerCase(Locale.US);
        // Only the part of the expected type before any ';' is matched, as a substring, so
        // "Application/X-Protobuf; charset=utf-8" matches PROTOBUF.
        return value.toLowerCase(Locale.US).contains(normalized.split(";")[0]);
    }
}
