/*
 * Holds the metadata of one stored event: creation time, event and session ids, app id, sequence,
 * retry count, priority and expiry time. All fields are final and set once in the constructor, so
 * an instance cannot change after it is built and can be passed between threads as it is.
 */
package com.galrania.sdk.analysis;

/**
 * 事件记录的不可变版本。
 */
public final class EventRecord {
    private final long createdAt;
    private final String eventId;
    private final String eventKey;
    private final String sessionId;
    private final String appId;
    private final long sequence;
    private final int retryCount;
    private final int priority;
    private final long expiresAt;

    /**
     * Stores every argument exactly as given, with no null or range checks, so null ids and
     * negative counts pass through unchanged.
     */
    public EventRecord(long createdAt, String eventId, String eventKey,
                       String sessionId, String appId, long sequence,
                       int retryCount, int priority, long expiresAt) {
        this.createdAt = createdAt;
        this.eventId = eventId;
        this.eventKey = eventKey;
        this.sessionId = sessionId;
        this.appId = appId;
        this.sequence = sequence;
        this.retryCount = retryCount;
        this.priority = priority;
        this.expiresAt = expiresAt;
    }

    public String getSessionId() { return sessionId; }
    public String getEventId() { return eventId; }
    public String getEventKey() { return eventKey; }
    public String getAppId() { return appId; }
    public long getCreatedAt() { return createdAt; }
    public long getSequence() { return sequence; }
}
