/*
 * Converts a protobuf ad-tracking message into a read-only model holding a version, a list of
 * tracking events and a map of macro values. Each event carries its URLs and an optional
 * report-once flag. fromProto walks the proto's events and their URLs and maps each event name
 * through parseEventType. It hands the results to private constructors that copy them and wrap
 * them as unmodifiable collections, so every instance is fixed once built. Callers then read all
 * events or filter them with getEventsOfType.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdResponseProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTracking {
    private final int version;
    private final List<TrackEvent> events;
    /**
     * Macro names mapped to values, as taken from the proto's macros map; never null, and empty
     * when no map was given.
     */
    private final Map<String, String> macros;

    /**
     * Copies the incoming list and map before wrapping them, so later changes to the caller's
     * collections do not show through. Null inputs become shared empty collections, which keeps
     * the getters from ever returning null.
     */
    private AdTracking(int version, List<TrackEvent> events, Map<String, String> macros) {
        this.version = version;
        this.events = events != null ? Collections.unmodifiableList(new ArrayList<>(events)) :
            Collections.<TrackEvent>emptyList();
        this.macros = macros != null ? Collections.unmodifiableMap(new HashMap<>(macros)) :
            Collections.<String, String>emptyMap();
    }

    public static AdTracking fromProto(GalraNiaAdResponseProto.AdTracking proto) {
        if (proto == null) {
            // A null proto yields version 0 with no events and no macros rather than a null
            // result.
            return new AdTracking(0, null, null);
        }
        List<TrackEvent> events = new ArrayList<>();
        for (GalraNiaAdResponseProto.TrackEvent eventProto : proto.getEventsList()) {
            List<TrackUrl> urls = new ArrayList<>();
            for (GalraNiaAdResponseProto.TrackUrl urlProto : eventProto.getUrlsList()) {
                urls.add(new TrackUrl(urlProto.getUrl(), urlProto.getRequiredMacrosList()));
            }
            // Both the presence flag and the value are passed, so a consumer can tell an unset
            // report-once field from an explicit false.
            events.add(new TrackEvent(
                    parseEventType(eventProto.getEvent()),
                    urls,
                    eventProto.hasReportOnce(),
                    eventProto.getReportOnce()
            ));
        }
        return new AdTracking(proto.getVersion(), events, proto.getMacrosMap());
    }

    public List<TrackEvent> getEvents() {
        return events;
    }

    public Map<String, String> getMacros() {
        return macros;
    }

    /**
     * Compares enum constants by identity and keeps the original order. For events IMPRESSION,
     * CLICK, IMPRESSION and type IMPRESSION, the result holds the two IMPRESSION events. A null
     * type, an empty event list or no match returns the shared empty list; otherwise a new
     * unmodifiable list is built on each call.
     */
    public List<TrackEvent> getEventsOfType(EventType type) {
        if (type == null || events.isEmpty()) {
            return Collections.<TrackEvent>emptyList();
        }
        List<TrackEvent> filtered = new ArrayList<>();
        for (TrackEvent event : events) {
            if (event.getType() == type) {
                filtered.add(event);
            }
        }
        return filtered.isEmpty() ? Collections.<TrackEvent>emptyList() : Collections.unmodifiableList(filtered);
    }

    @Override
    public String toString() {
        // Shows only the sizes of events and macros, not their contents.
        return "AdTracking{" +
                "version=" + version +
                ", events=" + events.size() +
                ", macros=" + macros.size() +
                '}';
    }

    /**
     * Matches exact, case-sensitive names, so "impression" or any unlisted name maps to
     * UNSPECIFIED, as null does, instead of failing.
     */
    private static EventType parseEventType(String event) {
        if (event == null) {
            return EventType.UNSPECIFIED;
        }
        switch (event) {
            case "IMPRESSION":
                return EventType.IMPRESSION;
            case "CLICK":
                return EventType.CLICK;
            case "AD_CLOSE":
                return EventType.AD_CLOSE;
            case "CLICK_SUCCESS":
                return EventType.CLICK_SUCCESS;
            case "CLICK_FAIL":
                return EventType.CLICK_FAIL;
            case "VIDEO_PROGRESS":
                return EventType.VIDEO_PROGRESS;
            case "VIDEO_COMPLETE":
                return EventType.VIDEO_COMPLETE;
            case "ENDCARD_SHOW":
                return EventType.ENDCARD_SHOW;
            case "SKIP":
                return EventType.SKIP;
            case "VIDEO_PAUSE":
                return EventType.VIDEO_PAUSE;
            case "VIDEO_RESUME":
                return EventType.VIDEO_RESUME;
            case "VIDEO_MUTE":
                return EventType.VIDEO_MUTE;
            case "FULLSCREEN":
                return EventType.FULLSCREEN;
            case "AD_EXPAND":
                return EventType.AD_EXPAND;
            case "REWARD_VERIFY":
                return EventType.REWARD_VERIFY;
            case "DISLIKE":
                return EventType.DISLIKE;
            default:
                return EventType.UNSPECIFIED;
        }
    }

    /**
     * UNSPECIFIED doubles as the fallback for any name parseEventType does not recognise.
     */
    public enum EventType {
        UNSPECIFIED,
        IMPRESSION,
        CLICK,
        AD_CLOSE,
        CLICK_SUCCESS,
        CLICK_FAIL,
        VIDEO_PROGRESS,
        VIDEO_COMPLETE,
        ENDCARD_SHOW,
        SKIP,
        VIDEO_PAUSE,
        VIDEO_RESUME,
        VIDEO_MUTE,
        FULLSCREEN,
        AD_EXPAND,
        REWARD_VERIFY,
        DISLIKE
    }

    public static final class TrackEvent {
        private final EventType type;
        private final List<TrackUrl> urls;
        /**
         * hasReportOnce records whether the proto set the field, and reportOnce holds its value.
         */
        private final boolean hasReportOnce;
        private final boolean reportOnce;

        private TrackEvent(EventType type, List<TrackUrl> urls, boolean hasReportOnce, boolean reportOnce) {
            this.type = type;
            this.urls = urls != null ? Collections.unmodifiableList(new ArrayList<>(urls)) :
                Collections.<TrackUrl>emptyList();
            this.hasReportOnce = hasReportOnce;
            this.reportOnce = reportOnce;
        }

        public EventType getType() {
            return type;
        }

        public List<TrackUrl> getUrls() {
            return urls;
        }

        public boolean hasReportOnce() {
            return hasReportOnce;
        }

        public boolean isReportOnce() {
            return reportOnce;
        }
    }

    public static final class TrackUrl {
        private final String url;
        /**
         * Macro names listed by the proto for this URL, copied and wrapped as unmodifiable; empty
         * when null is given.
         */
        private final List<String> requiredMacros;

        private TrackUrl(String url, List<String> requiredMacros) {
            this.url = url;
            this.requiredMacros = requiredMacros != null ?
                Collections.unmodifiableList(new ArrayList<>(requiredMacros)) :
                Collections.<String>emptyList();
        }

        public String getUrl() {
            return url;
        }

    }
}
