package com.galrania.sdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for the ad formats: starts the SDK against the servers' stand-in (stubs/), runs the
 * main looper while background work finishes, and records listener events with the thread they
 * arrived on.
 */
final class AdTestSupport {

    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";

    static final String SPLASH_SLOT = "1167934535";
    static final String INTERSTITIAL_SLOT = "2363344041";
    static final String REWARD_SLOT = "1117637398";
    static final String BANNER_SLOT = "2392713099";
    static final String NATIVE_TEMPLATE_SLOT = "446512218";
    static final String NATIVE_SELF_RENDER_SLOT = "2849865208";
    /** Interstitial slot that the stand-in's remote config limits to 2 loads a day. */
    static final String LIMITED_SLOT = "3000000001";
    /** A slot the stand-in has no ad for. */
    static final String UNKNOWN_SLOT = "4000000009";

    private AdTestSupport() {
    }

    static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    /** init + start of the SDK; true once the start callback reported success. */
    static boolean startSdk() throws InterruptedException {
        GalraNiaSdk sdk = GalraNiaSdk.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(),
                new GalraNiaSdkConfig.Builder(APP_ID, APP_KEY).setDebugMode(true).build());
        final boolean[] result = new boolean[2];
        sdk.start(new GalraNiaInitCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
                result[1] = true;
            }

            @Override
            public void onFailed(GalraNiaError error) {
                result[0] = true;
            }
        });
        StandInAds.await(() -> result[0], 15000);
        return result[1];
    }

    static void stopSdk() {
        GalraNiaSdk.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper and on the wall clock alike, in 50 ms steps, until the
     * condition holds or maxMs have passed.
     */
    static boolean advanceUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long passed = 0; passed <= maxMs; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Whether the stand-in received the ad's tracking URL for the event (impression, click, ...). */
    static boolean tracked(String event, String adId) {
        return !StubServer.await(StubServer.KIND_TRACK,
                r -> r.url.contains("/t/" + event + "?") && r.url.contains("ad=" + adId), 1, 5000).isEmpty();
    }

    /** Advances the main looper clock only. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Listener events in arrival order; each also notes whether it came on the main thread. */
    static final class Events {
        final List<String> names = new CopyOnWriteArrayList<>();
        final List<Boolean> onMain = new CopyOnWriteArrayList<>();

        void add(String name) {
            names.add(name);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }

        boolean has(String name) {
            return names.contains(name);
        }

        int index(String name) {
            return names.indexOf(name);
        }

        boolean allOnMain() {
            return !onMain.contains(Boolean.FALSE);
        }

        @Override
        public String toString() {
            return names.toString();
        }
    }
}
