/*
 * Keeps process-wide ad timeline state in one shared instance and builds each request context from
 * it. Every buildContext call takes the next sequence number, reports the previous request and
 * show times, then records the new request time; markAdShown updates the show time separately.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds AdRequest.context and keeps in-process ad timeline fields.
 */
final class RequestContextFactory {
    private static final RequestContextFactory instance = new RequestContextFactory();

    /**
     * Starts at zero, so the first request in the process gets sequence 1.
     */
    private final AtomicInteger requestSeq = new AtomicInteger();
    private volatile long lastAdRequestTime;
    private volatile long lastAdShowTime;

    private RequestContextFactory() {
    }

    static RequestContextFactory getInstance() {
        return instance;
    }

    GalraNiaAdRequestProto.RequestContext buildContext(String sessionId, long requestTimestamp) {
        GalraNiaAdRequestProto.RequestContext.Builder builder =
                GalraNiaAdRequestProto.RequestContext.newBuilder()
                        .setAdRequestSeq(requestSeq.incrementAndGet());
        if (!isNullOrEmpty(sessionId)) {
            builder.setSessionId(sessionId);
        }
        // Previous values are read before lastAdRequestTime is overwritten, so the first request
        // sends no last-request time and later ones send the preceding request's timestamp; a zero
        // show time is omitted too.
        long previousRequestTime = lastAdRequestTime;
        if (previousRequestTime > 0) {
            builder.setLastAdRequestTime(previousRequestTime);
        }
        long previousShowTime = lastAdShowTime;
        if (previousShowTime > 0) {
            builder.setLastAdShowTime(previousShowTime);
        }
        lastAdRequestTime = requestTimestamp;
        return builder.build();
    }

    void markAdShown() {
        lastAdShowTime = System.currentTimeMillis();
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
