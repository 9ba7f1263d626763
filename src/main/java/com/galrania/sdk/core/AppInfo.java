/*
 * Holds advertiser app details copied once from a protobuf message by the fromProto factory; the
 * fields are set only there and are read through getters afterwards.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.proto.GalraNiaAdResponseProto;

public class AppInfo {
    private String appName;
    private String developerName;
    private String versionName;
    private String privacyUrl;
    private String permissionUrl;
    private String icpLicense;

    private AppInfo() {
    }

    /**
     * A null proto returns an instance whose fields are all null. Otherwise every field is copied
     * from its getter, but only icpLicense is checked for presence, so it alone is set to null
     * when the proto does not carry it.
     */
    public static AppInfo fromProto(GalraNiaAdResponseProto.AdvertiserAppInfo proto) {
        AppInfo info = new AppInfo();
        if (proto == null) {
            return info;
        }

        info.appName = proto.getAppName();
        info.developerName = proto.getDeveloperName();
        info.versionName = proto.getVersionName();
        info.privacyUrl = proto.getPrivacyUrl();
        info.permissionUrl = proto.getPermissionUrl();
        info.icpLicense = proto.hasIcpLicense() ? proto.getIcpLicense() : null;
        return info;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getIcpLicense() {
        return icpLicense;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", developerName='" + developerName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", permissionUrl='" + permissionUrl + '\'' +
                ", icpLicense='" + icpLicense + '\'' +
                '}';
    }
}
