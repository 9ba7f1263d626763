/*
 * Classifies the active connection as one of seven int codes: 0 for none, 1 for Wi-Fi, 2 to 5 for
 * 2G through 5G cellular, and 6 for unknown. getNetworkType asks ConnectivityManager for the
 * active network and its transports. Wi-Fi wins; cellular goes on to getMobileNetworkType, which
 * checks phone-state permission, reads TelephonyManager's data network type and maps it through
 * mapNetworkType. Failures end in 0 in the connectivity steps and 6 in the telephony step, never
 * in an exception.
 */
package com.galrania.sdk.common.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 网络状态检测工具类
 */
public abstract class NetworkHelper {

    /**
     * These are private, so callers of getNetworkType see only the raw int values.
     */
    private static final int TYPE_NONE    = 0;
    private static final int TYPE_WIFI    = 1;
    private static final int TYPE_2G      = 2;
    private static final int TYPE_3G      = 3;
    private static final int TYPE_4G      = 4;
    private static final int TYPE_5G      = 5;
    private static final int TYPE_UNKNOWN = 6;

    /**
     * Groups radio technologies by generation. Any subtype not listed, including
     * NETWORK_TYPE_UNKNOWN, maps to 6 rather than 0, so a cellular link still counts as connected.
     */
    private static int mapNetworkType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;

            case TelephonyManager.NETWORK_TYPE_NR:
                // API 29 以下将 NR 视为 4G
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? TYPE_5G : TYPE_4G;

            default:
                return TYPE_UNKNOWN;
        }
    }

    @SuppressLint("MissingPermission")
    private static int getMobileNetworkType(Context context) {
        try {
            // READ_BASIC_PHONE_STATE exists only from Android 13, so older releases check
            // READ_PHONE_STATE alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+: either READ_BASIC_PHONE_STATE or READ_PHONE_STATE is sufficient
                if (context.checkSelfPermission(Manifest.permission.READ_BASIC_PHONE_STATE) ==
                        android.content.pm.PackageManager.PERMISSION_GRANTED ||
                        context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                                android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null TelephonyManager falls through to the final return of 6 without
                    // logging.
                    if (telephonyManager != null) {
                        return mapNetworkType(telephonyManager.getDataNetworkType());
                    }
                } else {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.warn("NetworkHelper", "Permission denied to read phone state");
                    }
                }
            } else if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                    android.content.pm.PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    return mapNetworkType(telephonyManager.getDataNetworkType());
                }
            } else {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("NetworkHelper", "Permission denied to read phone state");
                }
            }
        } catch (SecurityException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NetworkHelper", "Permission denied to read phone state");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NetworkHelper", "Error getting mobile network type: %s", e.getMessage());
            }
        }
        // Also returned when permission is missing, so "cellular, generation unknown" (6) stays
        // distinct from "no network" (0).
        return TYPE_UNKNOWN;
    }

    /**
     * 获取当前网络类型。
     */
    public static int getNetworkType(Context context) {
        // Example: a cellular LTE network with READ_PHONE_STATE granted yields 4; with the
        // permission missing, it yields 6.
        if (context == null) {
            return TYPE_NONE;
        }

        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return TYPE_NONE;
        }

        try {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return TYPE_NONE;
            }

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) {
                return TYPE_NONE;
            }

            // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports
            // counts as 1. Any other transport, such as Ethernet, returns 0.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return TYPE_WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return getMobileNetworkType(context);
            }
            return TYPE_NONE;
        } catch (SecurityException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("NetworkHelper", "SecurityException: " + e.getMessage());
            }
            return TYPE_NONE;
        }
    }

    /**
     * 安全获取 ConnectivityManager
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        try {
            // Any exception here, including one from getApplicationContext, becomes null, which
            // getNetworkType reports as 0.
            Context appContext = context.getApplicationContext();
            return (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("NetworkHelper", "Failed to get ConnectivityManager: %s", e.getMessage());
            }
            return null;
        }
    }
}
