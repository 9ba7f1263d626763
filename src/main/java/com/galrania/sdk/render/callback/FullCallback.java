/*
 * Receives the reward video template's events: clicks on the close image, the download button,
 * the ad card, the mute toggle, the ad choice and the compliance elements, the skip or close
 * label with the seconds played, left and in all, and the reward countdown's ticks and end.
 */
package com.galrania.sdk.render.callback;

import android.view.View;

import com.galrania.sdk.core.AppInfo;

public interface FullCallback {
    void onCloseClick();
    void onDownloadClick();
    void onCardClick();
    void onTrack(String eventType);
    void onRewardEarned();
    void onPause();
    void onViewClick(View view);
    void onRewardCountdown(int seconds);
    void onSkipClick(int played, int remaining, int total, boolean rewarded);
    void onUrlOpen(String url);
    void onComplianceClick(AppInfo appInfo, String element);
    void onAdChoiceClick();
}
