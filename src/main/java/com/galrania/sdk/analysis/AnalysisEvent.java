/*
 * Holds one event's identifiers, parameter objects and timestamp for EventStore.insertEvents,
 * which turns null parameter objects into {} and records its own created_at alongside this
 * timestamp. The fields are final, but the JSONObject references are stored and returned as given.
 * Changes made to those objects by the creator or through the getters therefore still show up
 * here.
 */
package com.galrania.sdk.analysis;

import org.json.JSONObject;

/**
 * Immutable in-memory representation of one analysis event to be stored.
 */
public final class AnalysisEvent {

    private final String eventId;
    private final String eventKey;
    private final JSONObject commonParams;
    private final JSONObject eventParams;
    private final long timestamp;

    /**
     * Creates an analysis event record.
     *
     * @param eventId event identifier
     * @param eventKey event key
     * @param commonParams common analysis parameters
     * @param eventParams event-specific analysis parameters
     * @param timestamp event timestamp
     */
    public AnalysisEvent(String eventId, String eventKey,
                  JSONObject commonParams, JSONObject eventParams,
                  long timestamp) {
        this.eventId = eventId;
        this.eventKey = eventKey;
        this.commonParams = commonParams;
        this.eventParams = eventParams;
        this.timestamp = timestamp;
    }

    public JSONObject getCommonParams() { return commonParams; }
    public String getEventId() { return eventId; }
    public String getEventKey() { return eventKey; }
    public JSONObject getEventParams() { return eventParams; }
    public long getTimestamp() { return timestamp; }
}
