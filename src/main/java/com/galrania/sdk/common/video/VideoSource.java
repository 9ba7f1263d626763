/*
 * Describes one video to play: its URL, whether it is a local path, and any request headers, built
 * through VideoSourceBuilder, which rejects an empty URL.
 */
package com.galrania.sdk.common.video;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoSource {
    private final String url;
    private final boolean local;
    private final Map headers;

    public Map getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocal() {
        return local;
    }

    private VideoSource(VideoSourceBuilder builder) {
        this.url = builder.url;
        this.local = builder.local;
        // Headers are copied into an unmodifiable map, or replaced by an empty map when absent, so
        // getHeaders never returns null and later changes to the builder's map do not reach this
        // object.
        this.headers = builder.headers != null ? Collections.unmodifiableMap(new java.util.HashMap(builder.headers)) : Collections.emptyMap();
    }

    @Override
    public String toString() {
        return "VideoSource{" +
                "url='" + url + '\'' +
                ", isLocal=" + local +
                ", headers=" + headers +
                '}';
    }

    public static class VideoSourceBuilder {
        private String url;
        private boolean local = false;       // 默认 false
        private Map headers;

        public VideoSourceBuilder(String url) {
            this.url = url;
        }

        /**
         * Throws IllegalArgumentException for a null or empty URL.
         */
        public VideoSource build() {
            if (this.url == null || this.url.isEmpty()) {
                throw new IllegalArgumentException("Video URL must not be null or empty");
            }
            return new VideoSource(this);
        }
    }
}
