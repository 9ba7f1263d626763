/*
 * Classifies the device's active network as a DirectDownloadNetworkType and tests it against a
 * caller-supplied allowed set. getCurrentNetworkType chooses an API by SDK level: from Android 10
 * it reads NetworkCapabilities of the active network, and below that it uses NetworkInfo. Cellular
 * results from both paths are turned into a generation by the shared mapNetworkType. A missing
 * service, network, permission or mapping returns UNKNOWN. isDirectDownloadAllowed builds on this
 * classification, and getNetworkTypeDescription turns a type into a short display label.
 */
package com.galrania.sdk.core.click.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galrania.sdk.api.GalraNiaSdkConfig;

import java.util.Set;

/**
 * 网络工具类
 * <p>
 * 封装 Android 网络状态检测能力。
 * 适配 Android 10 以下、Android 10+、Android 13+ 不同版本的网络信息读取行为。
 */
public class NetworkUtils {

    /**
     * 获取当前实时网络类型
     *
     * @param context 应用 Context
     * @return DirectDownloadNetworkType 枚举值
     */
    public static GalraNiaSdkConfig.DirectDownloadNetworkType getCurrentNetworkType(Context context) {
        // getSystemService can return null, which the next check turns into UNKNOWN.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
        }

        // Q is API 29; the older branch handles API 28 and below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 NetworkCapabilities
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
            }

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) {
                return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
            }

            // WIFI is tested before cellular, so a network reporting both transports counts as
            // WIFI. Any other transport, such as ethernet, falls through to UNKNOWN at the end of
            // the method.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return GalraNiaSdkConfig.DirectDownloadNetworkType.WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // The generation comes from TelephonyManager, not from the capabilities, so it
                // depends on phone-state permission being granted.
                return getMobileNetworkType(context);
            }
        } else {
            // Android 10 以下使用 NetworkInfo
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A NetworkInfo that exists but is not connected is treated the same as having no
            // network.
            if (info == null || !info.isConnected()) {
                return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return GalraNiaSdkConfig.DirectDownloadNetworkType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For TYPE_MOBILE the subtype is a TelephonyManager NETWORK_TYPE constant, so it
                // feeds the same mapping as the newer path.
                return getMobileNetworkTypeLegacy(info.getSubtype());
            }
        }

        return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
    }

    /**
     * 获取移动网络类型（Android 10+）
     */
    @SuppressWarnings("deprecation")
    private static GalraNiaSdkConfig.DirectDownloadNetworkType getMobileNetworkType(Context context) {
        // TIRAMISU is API 33, where READ_BASIC_PHONE_STATE first exists. From that level either
        // permission is enough to read the data network type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+：优先使用最小权限读取蜂窝网络类型。
            if (context.checkSelfPermission(Manifest.permission.READ_BASIC_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    return mapNetworkType(tm.getDataNetworkType());
                }
            }
        } else {
            // Android 10-12：READ_PHONE_STATE 未授权时 getDataNetworkType 抛 SecurityException，需先检查
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    return mapNetworkType(tm.getDataNetworkType());
                }
            }
        }
        // Reached when permission is missing or TelephonyManager is null. A cellular connection
        // without permission therefore reads as UNKNOWN and fails any allowed set that lacks
        // UNKNOWN.
        return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
    }

    /**
     * 获取移动网络类型（Android 10 以下）
     */
    @SuppressWarnings("deprecation")
    private static GalraNiaSdkConfig.DirectDownloadNetworkType getMobileNetworkTypeLegacy(int subtype) {
        return mapNetworkType(subtype);
    }

    /**
     * 将系统 NetworkType 常量映射到 SDK 枚举
     * <p>
     * 未预期/新增类型统一归入 UNKNOWN。
     */
    @SuppressWarnings("deprecation")
    private static GalraNiaSdkConfig.DirectDownloadNetworkType mapNetworkType(int networkType) {
        // Groups radio constants by generation. For example, NETWORK_TYPE_HSPAP gives MOBILE_3G,
        // NETWORK_TYPE_LTE gives MOBILE_4G and NETWORK_TYPE_NR gives MOBILE_5G.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return GalraNiaSdkConfig.DirectDownloadNetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 增强型 EVDO，归入 3G
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return GalraNiaSdkConfig.DirectDownloadNetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return GalraNiaSdkConfig.DirectDownloadNetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return GalraNiaSdkConfig.DirectDownloadNetworkType.MOBILE_5G;
            default:
                // 覆盖 TD_SCDMA 以及所有新增/未预期枚举
                return GalraNiaSdkConfig.DirectDownloadNetworkType.UNKNOWN;
        }
    }

    /**
     * 获取网络类型描述字符串
     *
     * @param networkType DirectDownloadNetworkType 枚举值
     * @return 网络类型描述（用于 UI 显示）
     */
    public static String getNetworkTypeDescription(GalraNiaSdkConfig.DirectDownloadNetworkType networkType) {
        // networkType must not be null, because switching on a null enum throws
        // NullPointerException. The default branch shares the UNKNOWN label with any constant not
        // listed.
        switch (networkType) {
            case WIFI:
                return "WiFi";
            case MOBILE_5G:
                return "5G";
            case MOBILE_4G:
                return "4G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_2G:
                return "2G";
            case UNKNOWN:
            default:
                return "未知";
        }
    }

    /**
     * 检查当前网络是否允许直接下载
     * <p>
     * 结合用户设置的 allowedNetworkTypes 判断当前网络是否允许直接下载。
     *
     * @param context 应用 Context
     * @param allowedTypes 允许直接下载的网络类型集合
     * @return true 表示当前网络在允许列表中，false 表示不允许
     */
    public static boolean isDirectDownloadAllowed(Context context,
                                                   Set<GalraNiaSdkConfig.DirectDownloadNetworkType> allowedTypes) {
        // A null set is treated like an empty one, so both return false without reading the
        // network.
        if (allowedTypes == null || allowedTypes.isEmpty()) {
            // 空集合表示不允许任何网络直接下载
            return false;
        }
        GalraNiaSdkConfig.DirectDownloadNetworkType currentType = getCurrentNetworkType(context);
        // Example: with allowed {WIFI, MOBILE_4G}, an LTE connection with READ_PHONE_STATE granted
        // maps to MOBILE_4G and returns true. The same connection without permission maps to
        // UNKNOWN and returns false.
        return allowedTypes.contains(currentType);
    }
}
