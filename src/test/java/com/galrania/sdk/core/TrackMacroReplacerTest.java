package com.galrania.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Macro replacement of tracking URLs. */
@RunWith(RobolectricTestRunner.class)
public class TrackMacroReplacerTest {

    private static Map<String, String> macros() {
        Map<String, String> macros = new LinkedHashMap<>();
        macros.put("__REQ_ID__", "req-1");
        macros.put("__SLOT__", "slot 9");
        // Reserved for the SDK: a server value never fills __CLICK_SOURCE__.
        macros.put("__CLICK_SOURCE__", "server");
        return macros;
    }

    @Test
    public void replacesTimestampsClickSourceAndServerMacros() {
        long before = System.currentTimeMillis();
        String url = TrackMacroReplacer.replaceMacros(
                "https://track.sdk.example/clk?r=__REQ_ID__&s=__SLOT__&cs=__CLICK_SOURCE__&t=__TS__&t2=__TIMESTAMP__",
                macros(), "user");
        long after = System.currentTimeMillis();

        String prefix = "https://track.sdk.example/clk?r=req-1&s=slot 9&cs=ur&t=";
        assertTrue(url, url.startsWith(prefix));
        String[] times = url.substring(prefix.length()).split("&t2=");
        assertEquals(times[0], times[1]);
        long ts = Long.parseLong(times[0]);
        assertTrue(ts >= before && ts <= after);
    }

    @Test
    public void autoClickSourceAndUnknownSourceOrMacroStayAsGiven() {
        assertEquals("https://t.example/c?cs=ao",
                TrackMacroReplacer.replaceMacros("https://t.example/c?cs=__CLICK_SOURCE__", null, "auto"));
        assertEquals("https://t.example/c?cs=__CLICK_SOURCE__&x=__UNKNOWN__&p=__PROGRESS__",
                TrackMacroReplacer.replaceMacros(
                        "https://t.example/c?cs=__CLICK_SOURCE__&x=__UNKNOWN__&p=__PROGRESS__", macros(), "other"));
        assertNull(TrackMacroReplacer.replaceMacros(null, macros(), "user"));
    }

    @Test
    public void progressMacroIsFilledOnlyForProgressUrls() {
        assertEquals("https://t.example/v?p=75&r=req-1&cs=__CLICK_SOURCE__",
                TrackMacroReplacer.replaceMacrosWithProgress(
                        "https://t.example/v?p=__PROGRESS__&r=__REQ_ID__&cs=__CLICK_SOURCE__", 75, macros()));
    }
}
