/*
 * Lifecycle states a player moves through, from IDLE after creation or stop to RELEASED, after
 * which it cannot be reused.
 */
package com.galrania.sdk.common.video;

public enum PlayerState {
    IDLE,           // player created, no data source
    INITIALIZED,    // data source set, not yet prepared
    PREPARING,      // prepareAsync called, waiting for callback
    PREPARED,       // ready to play (onPrepared received)
    PLAYING,        // currently playing
    PAUSED,         // playback paused
    COMPLETED,      // playback finished
    ERROR,          // error occurred
    RELEASED        // released, cannot be reused
}
