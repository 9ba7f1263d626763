/*
 * Callback contract for load, show, render, click, close and video events, with each failure
 * reported as an int code plus a message.
 */
package com.galrania.sdk.core;

public interface AdCallback {
        void onAdLoaded();
        void onAdLoadFailed(int errorCode, String errorMessage);
        void onAdShowFailed(int errorCode, String errorMessage);
        void onRenderFail(int errorCode, String errorMessage);
        void onAdClicked();
        void onAdClosed();
        void onRenderSuccess();
        void onVideoPlayComplete();
        void onVideoPlayStart();
    }
