/*
 * Works out an HTTP User-Agent string and caches it for the whole process in a static
 * AtomicReference. It first asks the source for the WebView default agent and falls back to the
 * http.agent system property when that is blank. Any runtime or linkage failure counts as "". Only
 * calls with a non-null context store their result, with compareAndSet, so concurrent callers all
 * return whichever value was stored first. A call with a null context only computes the fallback
 * and caches nothing.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.atomic.AtomicReference;

abstract class UserAgentProvider {

    interface UserAgentSource {
        String getWebUserAgent(Context context);
        String getFallbackUserAgent();
    }

    /**
     * Holds a String. It stays null until the first call with a context. An empty string is cached
     * as well, and every later call then returns it.
     */
    private static final AtomicReference cachedUserAgent = new AtomicReference();
    private static final UserAgentSource defaultSource = new UserAgentSource() {
        @Override
        public String getWebUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }

        @Override
        public String getFallbackUserAgent() {
            return System.getProperty("http.agent");
        }
    };

    static String getUserAgent(Context context) {
        return resolveUserAgent(context, defaultSource);
    }

    static String resolveUserAgent(Context context, UserAgentSource source) {
        AtomicReference ref = cachedUserAgent;
        String cached = (String) ref.get();
        if (cached != null) {
            return cached;
        }

        String ua;
        if (context == null) {
            ua = fetchFallbackUserAgent(source);
        } else {
            ua = fetchWebUserAgent(context, source);
            if (isBlank(ua)) {
                ua = fetchFallbackUserAgent(source);
            }
            // compareAndSet keeps the first value stored, and re-reading the reference makes a
            // thread that lost the race return the winner's value.
            ref.compareAndSet(null, ua);
            cached = (String) ref.get();
            if (cached != null) {
                ua = cached;
            }
        }
        return ua;
    }

    private static String fetchWebUserAgent(Context context, UserAgentSource source) {
        String ua = "";
        try {
            ua = source.getWebUserAgent(context);
        } catch (RuntimeException e) {
        } catch (LinkageError e) {
        }
        if (ua == null) {
            ua = "";
        }
        return ua;
    }

    private static String fetchFallbackUserAgent(UserAgentSource source) {
        String ua = "";
        try {
            ua = source.getFallbackUserAgent();
        } catch (RuntimeException e) {
        } catch (LinkageError e) {
        }
        if (ua == null) {
            ua = "";
        }
        return ua;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }
}
