/*
 * Holds one process-wide session ID, a random UUID created lazily by createSession and kept until
 * clearSession empties it, so repeated createSession calls reuse the same ID.
 */
package com.galrania.sdk.core;

import android.text.TextUtils;

import com.galrania.sdk.common.log.Logger;

import java.util.UUID;

public final class SessionManager {

    private static volatile SessionManager instance;
    /**
     * Null until createSession runs, and null again after clearSession.
     */
    private String sessionId;

    private SessionManager() {}

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void createSession() {
        // A new UUID is generated only when the ID is empty, so a second call keeps the existing
        // ID but still logs the message.
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = UUID.randomUUID().toString();
        }
        if (Logger.isEnabled()) Logger.info("GlobalManager", "New session created: %s", sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void clearSession() {
        this.sessionId = null;
    }
}
