/*
 * Names the single wire protocol used for ad requests. It pairs the value sent in the protocol
 * header with the media type used for Accept and for checking the response Content-Type. The check
 * is a case-insensitive substring test, so parameters such as charset do not affect the result.
 */
package com.galrania.sdk.core;

import java.util.Locale;

/**
 * 广告请求 / 响应内容协议。
 * <p>
 * SDK 广告加载固定使用 {@link #PROTOBUF} 格式。
 */
enum ContentProtocol {

    /**
     * Protobuf 二进制格式：请求体为 AdRequest 序列化字节，响应体为 AdResponse 序列化字节。
     */
    PROTOBUF("protobuf", "application/x-protobuf");

    /** 请求头 {@code X-GalraNia-Ad-Protocol} 的取值，用于服务端区分解析格式。 */
    final String protocolName;

    /** 请求头 {@code Accept} 的取值，也是期望的响应 {@code Content-Type}。 */
    final String contentType;

    ContentProtocol(String protocolName, String contentType) {
        this.protocolName = protocolName;
        this.contentType = contentType;
    }

    /**
     * 校验响应 {@code Content-Type} 是否与本协议一致。
     *
     * @param responseContentType 响应 {@code Content-Type}，可能含 {@code ;charset} 等参数
     * @return {@code true} 表示一致；空值或不一致时返回 {@code false}
     */
    boolean matchesContentType(String responseContentType) {
        return containsContentType(responseContentType, contentType);
    }

    private static boolean containsContentType(String value, String expected) {
        // Null or blank values fail. Otherwise the lowercased value must contain the expected type
        // up to any ';'. For example, "Application/X-Protobuf; charset=utf-8" matches.
        return value != null
                && !value.trim().isEmpty()
                && value.toLowerCase(Locale.US)
                .contains(expected.toLowerCase(Locale.US).split(";")[0]);
    }
}
