/*
 * Keeps process-wide counters for ad requests. buildContext is called once per built request: it
 * hands out the next sequence number and reports the previous request and show times. It then
 * records the current request time. markAdShown supplies the show time reported by later requests.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdRequestProto;

import java.util.concurrent.atomic.AtomicInteger;

final class RequestContextTracker {

    private static final RequestContextTracker instance = new RequestContextTracker();

    /**
     * Starts at 0, and incrementAndGet makes the first request's sequence 1.
     */
    private final AtomicInteger adRequestSeq = new AtomicInteger();
    private volatile long lastAdRequestTime;
    private volatile long lastAdShowTime;

    private RequestContextTracker() {
    }

    static RequestContextTracker getInstance() {
        return instance;
    }

    void markAdShown() {
        lastAdShowTime = System.currentTimeMillis();
    }

    /**
     * Times of 0 mean "never happened" and are omitted. The very first request therefore carries
     * only the sequence number and the session id.
     */
    GalraNiaAdRequestProto.RequestContext buildContext(String sessionId, long requestTime) {
        GalraNiaAdRequestProto.RequestContext.Builder builder =
                GalraNiaAdRequestProto.RequestContext.newBuilder()
                        .setAdRequestSeq(adRequestSeq.incrementAndGet());
        if (!isNullOrEmpty(sessionId)) {
            builder.setSessionId(sessionId);
        }
        // read each volatile once so the check and the value match
        long previousRequestTime = lastAdRequestTime;
        if (previousRequestTime > 0L) {
            builder.setLastAdRequestTime(previousRequestTime);
        }
        long previousShowTime = lastAdShowTime;
        if (previousShowTime > 0L) {
            builder.setLastAdShowTime(previousShowTime);
        }
        // This is stored only after the previous value has been read, so each context reports the
        // request before it, not itself.
        lastAdRequestTime = requestTime;
        return builder.build();
    }

    private static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
