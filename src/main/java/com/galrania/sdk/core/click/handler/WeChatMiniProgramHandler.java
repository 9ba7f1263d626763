package com.galrania.sdk.core.click.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.core.click.ClickContext;
import com.galrania.sdk.core.click.ClickOutcomeCallback;
import com.galrania.sdk.core.click.ClickResult;

public class WeChatMiniProgramHandler implements InteractionHandler {

    private static final String TAG = "WeChatMiniProgramHandler";

    /**
     * Package name of the WeChat app.
     */
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
     * WeChat mini-program scheme prefix.
     * <p>
     * Plaintext format:  weixin://dl/business/?appid=xxx&amp;path=xxx&amp;query=xxx&amp;env_version=release
     * Encrypted format:  weixin://dl/business/?t=xxx
     */
    private static final String WECHAT_SCHEME_PREFIX = "weixin://dl/business/";

    /** env_version values. */
    private static final String ENV_RELEASE = "release";
    private static final String ENV_DEVELOP = "develop";
    private static final String ENV_TRIAL = "trial";

    @Override
    public ClickResult handle(ClickContext clickContext, ClickOutcomeCallback outcomeCallback) {
        Context context = clickContext.getContext();

        // 1. Check if WeChat is installed
        if (!isWeChatInstalled(context)) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "WeChat is not installed, fallback to browser");
            }
            // Without the app no scheme can resolve, so both scheme attempts are skipped and the
            // result is whatever the browser fallback returns.
            return fallbackToBrowser(clickContext);
        }

        // 2. Build plaintext mini-program URL from configuration fields
        String miniProgramAppId = clickContext.getMiniProgramAppId();
        // Only the app id is required for the plaintext attempt; a null or empty id skips to the
        // deeplink step, while a missing path, query or env version is filled in or dropped by
        // buildPlaintextSchemeUrl.
        if (miniProgramAppId != null && !miniProgramAppId.isEmpty()) {
            String plaintextUrl = buildPlaintextSchemeUrl(
                    miniProgramAppId,
                    clickContext.getMiniProgramPath(),
                    clickContext.getMiniProgramQuery(),
                    clickContext.getMiniProgramEnvVersion());
            // A false return covers both "no activity resolves the URL" and an exception while
            // starting it; either way the deeplink is tried next rather than returning failure.
            if (tryLaunchByScheme(context, plaintextUrl)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Launched mini program via plaintext scheme: appId=%s", miniProgramAppId);
                }
                return ClickResult.success();
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Plaintext scheme launch failed, trying encrypted scheme");
            }
        }

        // 3. Try to use deeplinkUrl as an encrypted scheme (weixin://dl/business/?t=...)
        //    Only attempt this if deeplinkUrl already starts with weixin://dl/business/
        String deeplinkUrl = clickContext.getDeeplinkUrl();
        // A deeplink with any other scheme is never launched here; it falls through to the browser
        // fallback, which opens clickUrl, not the deeplink.
        if (deeplinkUrl != null && deeplinkUrl.startsWith(WECHAT_SCHEME_PREFIX)) {
            if (tryLaunchByScheme(context, deeplinkUrl)) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG, "Launched mini program via encrypted scheme: %s",
                            SdkLogger.redactUrl(deeplinkUrl));
                }
                return ClickResult.success();
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "Encrypted scheme launch failed");
            }
        }

        // 4. All launch methods failed — fallback to browser
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "All mini program launch methods failed, fallback to browser");
        }
        return fallbackToBrowser(clickContext);
    }

    /**
     * Check if WeChat is installed on the device.
     */
    boolean isWeChatInstalled(Context context) {
        try {
            // The returned PackageInfo is discarded; reaching the next line means installed, and
            // only NameNotFoundException maps to false.
            context.getPackageManager()
                    .getPackageInfo(WECHAT_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "WeChat not installed");
            }
            return false;
        }
    }

    /**
     * Build a WeChat mini-program plaintext scheme URL from individual fields.
     * <p>
     * Format: weixin://dl/business/?appid=xxx&amp;path=xxx&amp;query=xxx&amp;env_version=release
     */
    String buildPlaintextSchemeUrl(String appId, String path, String query, String envVersion) {
        Uri.Builder builder = Uri.parse(WECHAT_SCHEME_PREFIX).buildUpon()
                .appendQueryParameter("appid", appId);

        // path defaults to "pages/index/index" if not provided
        String resolvedPath = (path != null && !path.isEmpty()) ? path : "pages/index/index";
        builder.appendQueryParameter("path", resolvedPath);

        // query is optional
        if (query != null && !query.isEmpty()) {
            builder.appendQueryParameter("query", query);
        }

        // env_version — default to "release" (production)
        String resolvedEnv = (envVersion != null && !envVersion.isEmpty()) ? envVersion : ENV_RELEASE;
        builder.appendQueryParameter("env_version", resolvedEnv);

        return builder.build().toString();
    }

    /**
     * Try to launch a URL via Intent with the given scheme.
     *
     * @return true if the intent was successfully started; false otherwise
     */
    boolean tryLaunchByScheme(Context context, String schemeUrl) {
        if (schemeUrl == null || schemeUrl.isEmpty()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Check if there's an activity to handle this intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Resolving first makes a URL that no app handles return false quietly;
                // startActivity can still throw, for example SecurityException, and the catch
                // below turns that into false as well.
                context.startActivity(intent);
                return true;
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.warn(TAG, "No activity can handle scheme: %s", SdkLogger.redactUrl(schemeUrl));
            }
            return false;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Failed to launch scheme: %s", e.getMessage());
            }
            return false;
        }
    }

    /**
     * Fallback to browser using the clickUrl (non-deeplink fallback URL).
     */
    private ClickResult fallbackToBrowser(ClickContext clickContext) {
        // An empty clickUrl ends the whole chain with a failure result, even after both scheme
        // attempts were skipped or failed.
        String clickUrl = clickContext.getClickUrl();
        if (clickUrl != null && !clickUrl.isEmpty()) {
            BrowserHandler browserHandler = new BrowserHandler();
            return browserHandler.handle(clickContext, clickUrl);
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "No clickUrl for browser fallback");
        }
        return ClickResult.failure("no clickUrl for browser fallback");
    }
}
