/*
 * Supplies empty onStarted and onBuffering bodies, so subclasses implement only the other
 * PlayerListener callbacks.
 */
package com.galrania.sdk.common.video;

public abstract class AbstractPlayerListener implements PlayerListener {
    @Override public void onStarted(VideoPlayer player) {}
    @Override public void onBuffering(VideoPlayer player, int percent) {}
}
