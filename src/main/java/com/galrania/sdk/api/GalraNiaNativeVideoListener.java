/*
 * Video playback events for native ads, each passing the GalraNiaBaseNativeAdData it concerns;
 * onVideoProgress also carries the current position and total duration.
 */
package com.galrania.sdk.api;

public interface GalraNiaNativeVideoListener {

    void onVideoComplete(GalraNiaBaseNativeAdData data);

    void onVideoError(GalraNiaBaseNativeAdData data, GalraNiaError error);

    void onVideoLoad(GalraNiaBaseNativeAdData data);

    void onVideoPause(GalraNiaBaseNativeAdData data);

    void onVideoProgress(GalraNiaBaseNativeAdData data, long currentPosition, long totalDuration);

    void onVideoResume(GalraNiaBaseNativeAdData data);

    void onVideoStart(GalraNiaBaseNativeAdData data);
}
