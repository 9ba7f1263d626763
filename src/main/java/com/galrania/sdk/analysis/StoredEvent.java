/*
 * Holds one log_events row as read back by EventStore.loadPendingEvents, with common and event params
 * kept as the JSON text that was stored.
 */
package com.galrania.sdk.analysis;

/**
 * SQLite 中的事件行。
 *
 */
public final class StoredEvent {
    private final long id;
    private final String eventId;
    private final String eventKey;
    private final String commonParams;
    private final String eventParams;
    private final long timestamp;
    private final int status;
    private final int retryCount;
    private final long createdAt;

    /**
     * The arguments follow the column order of the pending query. id is the table row id that the
     * mark methods take, and eventId is the UUID text assigned when the event was buffered.
     */
    public StoredEvent(long id, String eventId, String eventKey, String commonParams,
                       String eventParams, long timestamp, int status, int retryCount,
                       long createdAt) {
        this.id = id;
        this.eventId = eventId;
        this.eventKey = eventKey;
        this.commonParams = commonParams;
        this.eventParams = eventParams;
        this.timestamp = timestamp;
        this.status = status;
        this.retryCount = retryCount;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getCommonParams() {
        return commonParams;
    }

    public String getEventParams() {
        return eventParams;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
