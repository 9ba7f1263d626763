package com.galrania.sdk.core.click.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.galrania.sdk.common.log.SdkLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class GalraNiaFileProviderCompat {

    private static final String TAG = "GalraNiaFileProvider";

    /**
     * For example, package com.example.app gives authority com.example.app.galrania.fileprovider;
     * the host's provider entry has to declare exactly this string or the lookup below returns
     * null.
     */
    private static final String AUTHORITY_SUFFIX = ".galrania.fileprovider";

    private static final String GALRANIA_ANDROIDX_PROVIDER =
            "com.galrania.sdk.api.GalraNiaAndroidXFileProvider";

    private static final String GALRANIA_SUPPORT_PROVIDER =
            "com.galrania.sdk.api.GalraNiaSupportFileProvider";

    private static final String ANDROIDX_FILE_PROVIDER =
            "androidx.core.content.FileProvider";

    private static final String SUPPORT_FILE_PROVIDER =
            "android.support.v4.content.FileProvider";

    private GalraNiaFileProviderCompat() {
    }

    static String getAuthority(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, getAuthority(context), file);
    }

    /**
     * The SDK's own provider subclasses and the stock classes all map to a stock class whose
     * static getUriForFile is called; any other class name, including a custom subclass, is
     * rejected rather than guessed.
     */
    private static String resolveRuntimeFileProviderClass(String manifestProviderClassName) {
        if (GALRANIA_ANDROIDX_PROVIDER.equals(manifestProviderClassName)
                || ANDROIDX_FILE_PROVIDER.equals(manifestProviderClassName)) {
            return ANDROIDX_FILE_PROVIDER;
        }
        if (GALRANIA_SUPPORT_PROVIDER.equals(manifestProviderClassName)
                || SUPPORT_FILE_PROVIDER.equals(manifestProviderClassName)) {
            return SUPPORT_FILE_PROVIDER;
        }
        throw new IllegalStateException(
                "Unsupported GalraNia FileProvider class: " + manifestProviderClassName
                        + ". Set manifest placeholder galraniaFileProviderClass to "
                        + GALRANIA_ANDROIDX_PROVIDER + " or " + GALRANIA_SUPPORT_PROVIDER);
    }

    static Uri getUriForFile(Context context, String authority, File file) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (authority == null || authority.length() == 0) {
            throw new IllegalArgumentException("authority must not be empty");
        }
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }

        // A null result means no provider is registered under this authority on the device.
        ProviderInfo providerInfo = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "FileProvider not configured: authority=%s", authority);
            }
            throw new IllegalStateException(
                    "GalraNia FileProvider is not configured: " + authority);
        }

        // providerInfo.name is the class named in the provider entry, so this check applies to
        // what the host declared; whether that library is actually present is only found out when
        // the class is loaded below.
        String runtimeClassName = resolveRuntimeFileProviderClass(providerInfo.name);
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG,
                    "Resolve FileProvider: authority=%s, manifestClass=%s, runtimeClass=%s",
                    authority, providerInfo.name, runtimeClassName);
        }
        return invokeGetUriForFile(runtimeClassName, context, authority, file);
    }

    private static Uri invokeGetUriForFile(String providerClassName,
                                           Context context,
                                           String authority,
                                           File file) {
        try {
            // Fails with ClassNotFoundException when the host does not bundle the matching
            // library, even though the manifest names it.
            Class<?> providerClass = Class.forName(providerClassName);
            Method method = providerClass.getMethod(
                    "getUriForFile",
                    Context.class,
                    String.class,
                    File.class);
            // A null receiver works because getUriForFile is static; the authority is passed again
            // so FileProvider resolves the same provider entry.
            Object uri = method.invoke(null, context, authority, file);
            // A null or non-Uri return is treated as a failure rather than passed on.
            if (uri instanceof Uri) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug(TAG,
                            "FileProvider uri created: class=%s, authority=%s, file=%s",
                            providerClassName, authority, file.getAbsolutePath());
                }
                return (Uri) uri;
            }
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG,
                        "FileProvider returned non-Uri result: class=%s",
                        providerClassName);
            }
            throw new IllegalStateException(
                    "FileProvider returned non-Uri result: " + providerClassName);
        } catch (ClassNotFoundException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Missing FileProvider dependency: " + providerClassName, e);
            }
            throw new IllegalStateException(
                    "Missing FileProvider dependency: " + providerClassName, e);
        } catch (NoSuchMethodException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "FileProvider getUriForFile method not found: " + providerClassName, e);
            }
            throw new IllegalStateException(
                    "FileProvider getUriForFile method not found: " + providerClassName, e);
        } catch (IllegalAccessException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "FileProvider getUriForFile method is not accessible: " + providerClassName, e);
            }
            throw new IllegalStateException(
                    "FileProvider getUriForFile method is not accessible: " + providerClassName, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG,
                        "FileProvider failed to build uri: class=" + providerClassName
                                + ", cause=" + (cause != null ? cause.getMessage() : "unknown"));
            }
            // Runtime exceptions from inside FileProvider, such as an IllegalArgumentException for
            // a file outside its configured paths, keep their original type; checked causes are
            // wrapped.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(
                    "FileProvider failed to build uri: " + providerClassName, cause);
        }
    }
}
