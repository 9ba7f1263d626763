/*
 * Opens one click target for the store and deeplink fallback chains by starting an ACTION_VIEW
 * activity, and returns a ClickResult instead of letting exceptions escape. http and https targets
 * are normalized through UrlPolicy. Any other scheme is kept as trimmed text and launched only if
 * some Activity resolves it.
 */
package com.galrania.sdk.core.click.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickResult;
import com.galrania.sdk.core.click.UrlPolicy;

final class ClickTargetOpener {

    private ClickTargetOpener() {
    }

    private static boolean isHttpOrHttps(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        // The comparison ignores case, and a null uri or scheme counts as not web.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static String normalizeTargetUrl(String url) {
        if (url == null) {
            return null;
        }

        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        try {
            Uri uri = Uri.parse(trimmed);
            String scheme = uri.getScheme();
            // A string with no scheme, such as a bare relative path, is rejected rather than
            // guessed at.
            if (scheme == null || scheme.trim().isEmpty()) {
                return null;
            }
            if (isHttpOrHttps(uri)) {
                // UrlPolicy can still reject a web URL, in which case this returns null.
                return UrlPolicy.normalizeHttpOrHttpsUrl(trimmed);
            }
            // Non-web schemes get no further validation here; the resolve check in open is their
            // only gate.
            return trimmed;
        } catch (Exception e) {
            return null;
        }
    }

    static ClickResult open(Context context, String url, String tag, String fieldName) {
        String normalizedUrl = normalizeTargetUrl(url);
        if (normalizedUrl == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(tag, "Skip invalid %s: %s", fieldName, SdkLogger.redactUrl(url));
            }
            return ClickResult.failure(fieldName + " is empty or unsupported");
        }
        // The URL is validated before the context, so an invalid URL is reported first even when
        // the context is null.
        if (context == null) {
            return ClickResult.failure("context is null");
        }

        try {
            Uri uri = Uri.parse(normalizedUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 非 http/https 目标需先确认有可处理的 Activity
            if (!isHttpOrHttps(uri) && intent.resolveActivity(context.getPackageManager()) == null) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(tag, "No handler for %s: %s", fieldName, SdkLogger.redactUrl(normalizedUrl));
                }
                return ClickResult.failure(fieldName + " no handler");
            }
            context.startActivity(intent);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(tag, "Opened %s: %s", fieldName, SdkLogger.redactUrl(normalizedUrl));
            }
            return ClickResult.success();
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(tag, "Open %s failed: %s", fieldName, e.getMessage());
            }
            return ClickResult.failure(e.getMessage());
        }
    }
}
