/*
 * Resolves device identifiers and signals (OAID, Android ID, location, installed apps) through one
 * process-wide instance that init builds once from a context and a GalraNiaPrivacyProvider. Every
 * getter first asks the provider for a host-supplied value. It falls back to the SDK's own
 * collection only when the sdkIdentifierCollectionAllowed flag and the provider's matching
 * can-collect check both pass. OAID is tried in order: provider value, the in-memory oaid cache,
 * then a persisted value read through OaidStore; OaidSource is only asked during the prefetch at
 * init. reset tears the instance down so a later init can build a new one.
 */
package com.galrania.sdk.core;

import android.content.Context;
import android.provider.Settings;

import com.galrania.sdk.api.GalraNiaLocation;
import com.galrania.sdk.api.GalraNiaPrivacyProvider;
import com.galrania.sdk.common.log.Logger;
import com.galrania.sdk.common.storage.SpManager;
import com.galrania.sdk.oaid.OaidHelper;

import java.util.List;

public class DeviceInfoCollector {

    /**
     * Set once by initialize under the class lock and cleared by reset; volatile so the unlocked
     * null checks in initialize and getInstance see a fully published object.
     */
    private static volatile DeviceInfoCollector instance;

    private final Context appContext;
    private final GalraNiaPrivacyProvider privacyProvider;
    private final OaidSource oaidSource;
    private final OaidStore oaidStore;
    /**
     * Combined with the provider's per-identifier can-collect checks; when false, the stored OAID
     * and the system Android ID are never read, but provider-supplied values and location still
     * are.
     */
    private final boolean sdkIdentifierCollectionAllowed;
    private final InstalledAppsResolver installedAppsResolver;

    /**
     * In-memory OAID cache, filled with the provider's value by prefetchOaid and resolveOaid and
     * nulled by reset; volatile so a write on one thread is seen by getters on another.
     */
    private volatile String oaid;

    private DeviceInfoCollector(Context appContext,
                                GalraNiaPrivacyProvider privacyProvider,
                                OaidSource oaidSource,
                                OaidStore oaidStore,
                                boolean sdkIdentifierCollectionAllowed,
                                InstalledAppsResolver installedAppsResolver) {
        // Keeps only the application context so the long-lived singleton holds no Activity; a null
        // context would throw here, which initialize prevents by returning early.
        this.appContext = appContext.getApplicationContext();
        this.privacyProvider = privacyProvider;
        this.oaidSource = oaidSource;
        this.oaidStore = oaidStore;
        // The default resolver is needed because init always passes null here, and reset calls
        // reset on this field without a null check.
        this.installedAppsResolver = installedAppsResolver != null ? installedAppsResolver : new InstalledAppsResolver();
        this.sdkIdentifierCollectionAllowed = sdkIdentifierCollectionAllowed;
    }

    /**
     * Builds the production OaidSdkSource and PersistentOaidStore and hands off to initialize; the
     * OAID source is created only for a non-null context, which initialize then requires anyway.
     */
    public static void init(Context context, GalraNiaPrivacyProvider privacyProvider, boolean sdkIdentifierCollectionAllowed) {
        OaidSource oaidSource = context != null ? new OaidSdkSource() : null;
        initialize(context, privacyProvider, oaidSource, new PersistentOaidStore(), sdkIdentifierCollectionAllowed, null);
    }

    private static void initialize(Context context,
                                   GalraNiaPrivacyProvider privacyProvider,
                                   OaidSource oaidSource,
                                   OaidStore oaidStore,
                                   boolean sdkIdentifierCollectionAllowed,
                                   InstalledAppsResolver installedAppsResolver) {
        // A missing context or provider aborts without creating an instance, so getInstance keeps
        // returning null and callers must check for it.
        if (context == null || privacyProvider == null) {
            if (Logger.isEnabled())
                Logger.warn("DeviceInfoCollector", "DeviceInfoCollector init skipped, context=%s, privacyProvider=%s",
                        context != null, privacyProvider != null);
            return;
        }
        // Double-checked locking: after the first successful call, later init calls are ignored,
        // even with a different provider or flag, until reset clears instance.
        if (instance == null) {
            synchronized (DeviceInfoCollector.class) {
                if (instance == null) {
                    DeviceInfoCollector created = new DeviceInfoCollector(context, privacyProvider, oaidSource, oaidStore, sdkIdentifierCollectionAllowed, installedAppsResolver);
                    // Cleanup runs before the instance is published, so a stored OAID whose source
                    // is input from an earlier run is gone before any resolveOaid call reads the
                    // store.
                    if (created.oaidStore != null) {
                        created.oaidStore.clearInputOaid();
                    }
                    instance = created;
                    if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "DeviceInfoCollector initialized");
                    DeviceInfoState.init();
                    instance.prefetchOaid();
                }
            }
        }
    }

    public static DeviceInfoCollector getInstance() {
        return instance;
    }

    /**
     * Publishes null first so new callers stop getting the old instance, then releases the OAID
     * source and clears the old object's cache and resolver; DeviceInfoState is reset even when
     * there was no instance.
     */
    public static void reset() {
        DeviceInfoCollector previous = instance;
        instance = null;
        if (previous != null && previous.oaidSource != null) previous.oaidSource.release();
        if (previous != null) {
            previous.oaid = null;
            previous.installedAppsResolver.reset();
        }
        DeviceInfoState.reset();
    }

    /**
     * Called once from initialize. A non-empty provider OAID is cached and ends the prefetch;
     * otherwise the OAID source is asked only when the flag and canCollectOaid both allow it, and
     * if not, only the reason for skipping is logged.
     */
    private void prefetchOaid() {
        if (privacyProvider != null) {
            String providerOaid = privacyProvider.getOaid();
            if (providerOaid != null && !providerOaid.isEmpty()) {
                oaid = providerOaid;
                return;
            }
        }
        if (oaidSource != null && privacyProvider != null && sdkIdentifierCollectionAllowed && privacyProvider.canCollectOaid()) {
            if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "OAID prefetch start");
            oaidSource.requestOaid(appContext, new OaidCallback() {
            });
            return;
        }
        if (Logger.isEnabled())
            Logger.debug("DeviceInfoCollector", "OAID prefetch skipped, hasSource=%s, hasPrivacyProvider=%s, canCollect=%s",
                    oaidSource != null, privacyProvider != null, privacyProvider != null && privacyProvider.canCollectOaid());
    }

    /**
     * The first hit wins: provider OAID (which also refreshes the cache), then the cached oaid,
     * both labelled input, then the persistent store if the gate allows. Example: provider returns
     * empty, cache is null, store holds abc with source sdk, gate open, so the result is (abc,
     * sdk); with the gate closed the same call gives an empty OAID with source unknown.
     */
    private OaidResult resolveOaid() {
        if (privacyProvider == null) {
            return OaidResult.empty();
        }
        String providerOaid = privacyProvider.getOaid();
        if (providerOaid != null && !providerOaid.isEmpty()) {
            oaid = providerOaid;
            if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "OAID resolved from privacyProvider");
            return new OaidResult(providerOaid, "input");
        }
        String cachedOaid = oaid;
        if (cachedOaid != null && !cachedOaid.isEmpty()) {
            return new OaidResult(cachedOaid, "input");
        }
        // The cache is checked before this gate, so an OAID the provider supplied earlier is still
        // returned even when collection is now disallowed.
        if (sdkIdentifierCollectionAllowed && privacyProvider.canCollectOaid()) {
            StoredOaid storedOaid = oaidStore != null ? oaidStore.read() : null;
            if (storedOaid != null && storedOaid.hasOaid()) {
                String source = normalizeSource(storedOaid.source);
                if (Logger.isEnabled())
                    Logger.debug("DeviceInfoCollector", "OAID resolved from persistent store, source=%s", source);
                return new OaidResult(storedOaid.oaid, source);
            }
            if (Logger.isEnabled())
                Logger.debug("DeviceInfoCollector", "OAID unavailable after privacyProvider and persistent store lookup");
            return OaidResult.empty();
        }
        if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "OAID collect skipped by privacy gate");
        return OaidResult.empty();
    }

    /**
     * Maps every value other than input or sdk, including null, to unknown, so callers only ever
     * see those three labels.
     */
    static String normalizeSource(String source) {
        if ("input".equals(source) || "sdk".equals(source)) {
            return source;
        }
        return "unknown";
    }

    /**
     * Each getter runs its own resolveOaid, so a value and a source fetched in separate calls come
     * from separate lookups; an empty string means nothing was found.
     */
    public String getOaid() {
        return resolveOaid().oaid;
    }

    public String getOaidSource() {
        return resolveOaid().source;
    }

    /**
     * Returns the provider's Android ID when it is non-empty; otherwise reads
     * Settings.Secure.ANDROID_ID only if the flag and canCollectAndroidId allow it. Every skip or
     * failure yields an empty string, never null, and unlike OAID the result is not cached.
     */
    public String getAndroidId() {
        if (privacyProvider == null) {
            return "";
        }
        String providerAndroidId = privacyProvider.getAndroidId();
        if (providerAndroidId != null && !providerAndroidId.isEmpty()) {
            if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "Android ID resolved from privacyProvider");
            return providerAndroidId;
        }
        String systemAndroidId = null;
        if (sdkIdentifierCollectionAllowed && privacyProvider.canCollectAndroidId()) {
            // Exceptions from the content resolver are logged and swallowed, so a failed lookup
            // reaches the caller only as an empty string.
            try {
                systemAndroidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (Logger.isEnabled()) {
                    Logger.debug("DeviceInfoCollector", "Android ID system lookup finished, present=%s", systemAndroidId != null && !systemAndroidId.isEmpty());
                }
            } catch (Exception e) {
                if (Logger.isEnabled()) Logger.warn("DeviceInfoCollector", "Failed to collect Android ID: %s", e.getMessage());
            }
        } else {
            if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "Android ID collect skipped by privacy gate");
        }
        return systemAndroidId != null ? systemAndroidId : "";
    }

    /**
     * Location comes only from the provider, and sdkIdentifierCollectionAllowed is not consulted;
     * null means either gated off or not supplied.
     */
    public GalraNiaLocation getLocation() {
        if (privacyProvider == null || !privacyProvider.canCollectLocation()) {
            if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "Location collect skipped by privacy gate");
            return null;
        }
        GalraNiaLocation location = privacyProvider.getLocation();
        if (Logger.isEnabled()) Logger.debug("DeviceInfoCollector", "Location resolved from privacyProvider, present=%s", location != null);
        return location;
    }

    /**
     * An empty list from the resolver becomes null, so callers cannot tell no apps from gated-off
     * collection; the list is dereferenced directly, so the resolver must not return null.
     */
    public List getInstalledApps() {
        List apps = installedAppsResolver.resolve(appContext, privacyProvider, sdkIdentifierCollectionAllowed);
        return apps.isEmpty() ? null : apps;
    }

    /**
     * Asynchronous OAID provider: prefetchOaid calls requestOaid, and reset calls release.
     */
    interface OaidSource {
        void requestOaid(Context context, OaidCallback callback);

        void release();
    }

    /**
     * OAID persistence between runs: read supplies resolveOaid's last fallback, and initialize
     * calls clearInputOaid once per instance.
     */
    interface OaidStore {
        StoredOaid read();

        void clearInputOaid();
    }

    /**
     * Immutable stored OAID whose source is already normalised; an empty value means nothing is
     * stored, which hasOaid reports.
     */
    static final class StoredOaid {
        final String oaid;
        final String source;

        StoredOaid(String oaid, String source) {
            this.oaid = oaid;
            this.source = normalizeSource(source);
        }

        static StoredOaid empty() {
            return new StoredOaid("", "unknown");
        }

        boolean hasOaid() {
            return oaid != null && !oaid.isEmpty();
        }
    }

    /**
     * Lookup result whose oaid is never null and whose source is always normalised, so getOaid
     * returns an empty string rather than null.
     */
    private static final class OaidResult {
        final String oaid;
        final String source;

        OaidResult(String oaid, String source) {
            this.oaid = oaid != null ? oaid : "";
            this.source = normalizeSource(source);
        }

        static OaidResult empty() {
            return new OaidResult("", "unknown");
        }
    }

    /**
     * Wraps OaidHelper: with a null callback it only initialises the helper, otherwise it asks the
     * helper for the OAID.
     */
    private static final class OaidSdkSource implements OaidSource {

        private final OaidHelper oaidSdk;

        private OaidSdkSource() {
            this.oaidSdk = OaidHelper.create();
        }

        @Override
        public void requestOaid(Context context, OaidCallback callback) {
            if (callback == null) {
                oaidSdk.init(context);
                return;
            }
            oaidSdk.getOaid(context, new OaidHelper.OaidCallback() {
            });
        }

        @Override
        public void release() {
            oaidSdk.release();
        }
    }

    private static final class PersistentOaidStore implements OaidStore {

        @Override
        public StoredOaid read() {
            // The OAID key alone decides whether anything is stored; the source key is read only
            // when a value exists, and it defaults to unknown.
            String oaidValue = SpManager.getString("galrania_sdk_oaid", "");
            if (oaidValue == null || oaidValue.isEmpty()) {
                return StoredOaid.empty();
            }
            String source = SpManager.getString("galrania_sdk_oaid_source", "unknown");
            return new StoredOaid(oaidValue, source);
        }

        // A persisted OAID that came from the host's input is dropped on init.
        @Override
        public void clearInputOaid() {
            String source = SpManager.getString("galrania_sdk_oaid_source", "unknown");
            if ("input".equals(source)) {
                clearStore();
            }
        }

        /**
         * Removes the value and its source in one edit so neither is left behind without the
         * other.
         */
        public void clearStore() {
            SpManager.edit()
                    .remove("galrania_sdk_oaid")
                    .remove("galrania_sdk_oaid_source")
                    .apply();
        }
    }

    interface OaidCallback {
    }
}
