package com.galrania.sdk.proto;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GalraNiaAdRequestProto {
  public  static final class DeviceInfo extends
      com.google.protobuf.GeneratedMessageLite<
          DeviceInfo, DeviceInfo.Builder> implements
      DeviceInfoOrBuilder {
    private int bitField0_;
    private String os_ = "";
    @Override
    public String getOs() {
      return os_;
    }
    @Override
    public com.google.protobuf.ByteString
        getOsBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(os_);
    }
    private void setOs(
        String value) {
      value.getClass();
    os_ = value;
    }
    private void setOsBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      os_ = value.toStringUtf8();

    }

    private String osVersion_ = "";
    @Override
    public String getOsVersion() {
      return osVersion_;
    }
    @Override
    public com.google.protobuf.ByteString
        getOsVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(osVersion_);
    }
    private void setOsVersion(
        String value) {
      value.getClass();
    osVersion_ = value;
    }
    private void setOsVersionBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      osVersion_ = value.toStringUtf8();

    }

    private String deviceModel_ = "";
    @Override
    public String getDeviceModel() {
      return deviceModel_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceModelBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceModel_);
    }
    private void setDeviceModel(
        String value) {
      value.getClass();
    deviceModel_ = value;
    }
    private void setDeviceModelBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceModel_ = value.toStringUtf8();

    }

    private String deviceBrand_ = "";
    @Override
    public String getDeviceBrand() {
      return deviceBrand_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceBrandBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceBrand_);
    }
    private void setDeviceBrand(
        String value) {
      value.getClass();
    deviceBrand_ = value;
    }
    private void setDeviceBrandBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceBrand_ = value.toStringUtf8();

    }

    private int screenWidth_;
    @Override
    public int getScreenWidth() {
      return screenWidth_;
    }
    private void setScreenWidth(int value) {
      
      screenWidth_ = value;
    }

    private int screenHeight_;
    @Override
    public int getScreenHeight() {
      return screenHeight_;
    }
    private void setScreenHeight(int value) {
      
      screenHeight_ = value;
    }

    private float screenDensity_;
    @Override
    public float getScreenDensity() {
      return screenDensity_;
    }
    private void setScreenDensity(float value) {
      
      screenDensity_ = value;
    }

    private String oaid_ = "";
    @Override
    public boolean hasOaid() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public String getOaid() {
      return oaid_;
    }
    @Override
    public com.google.protobuf.ByteString
        getOaidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(oaid_);
    }
    private void setOaid(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000001;
      oaid_ = value;
    }
    private void setOaidBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      oaid_ = value.toStringUtf8();
      bitField0_ |= 0x00000001;

    }

    private String idfa_ = "";
    @Override
    public boolean hasIdfa() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @Override
    public String getIdfa() {
      return idfa_;
    }
    @Override
    public com.google.protobuf.ByteString
        getIdfaBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(idfa_);
    }
    private void setIdfa(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000002;
      idfa_ = value;
    }
    private void setIdfaBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      idfa_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;

    }

    private String idfv_ = "";
    @Override
    public boolean hasIdfv() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @Override
    public String getIdfv() {
      return idfv_;
    }
    @Override
    public com.google.protobuf.ByteString
        getIdfvBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(idfv_);
    }
    private void setIdfv(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000004;
      idfv_ = value;
    }
    private void setIdfvBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      idfv_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;

    }

    private String caid_ = "";
    @Override
    public boolean hasCaid() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    @Override
    public String getCaid() {
      return caid_;
    }
    @Override
    public com.google.protobuf.ByteString
        getCaidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(caid_);
    }
    private void setCaidBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      caid_ = value.toStringUtf8();
      bitField0_ |= 0x00000008;

    }

    private String caidVersion_ = "";
    @Override
    public boolean hasCaidVersion() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    @Override
    public String getCaidVersion() {
      return caidVersion_;
    }
    @Override
    public com.google.protobuf.ByteString
        getCaidVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(caidVersion_);
    }
    private void setCaidVersion(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000010;
      caidVersion_ = value;
    }
    private void setCaidVersionBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      caidVersion_ = value.toStringUtf8();
      bitField0_ |= 0x00000010;

    }

    private String androidId_ = "";
    @Override
    public boolean hasAndroidId() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    @Override
    public String getAndroidId() {
      return androidId_;
    }
    @Override
    public com.google.protobuf.ByteString
        getAndroidIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(androidId_);
    }

    private String ua_ = "";
    @Override
    public String getUa() {
      return ua_;
    }
    @Override
    public com.google.protobuf.ByteString
        getUaBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ua_);
    }
    private void setUa(
        String value) {
      value.getClass();
    ua_ = value;
    }
    private void setUaBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ua_ = value.toStringUtf8();

    }

    private String language_ = "";
    @Override
    public boolean hasLanguage() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    @Override
    public String getLanguage() {
      return language_;
    }
    @Override
    public com.google.protobuf.ByteString
        getLanguageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(language_);
    }
    private void setLanguage(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000040;
      language_ = value;
    }
    private void setLanguageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      language_ = value.toStringUtf8();
      bitField0_ |= 0x00000040;

    }

    private String timezone_ = "";
    @Override
    public boolean hasTimezone() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    @Override
    public String getTimezone() {
      return timezone_;
    }
    @Override
    public com.google.protobuf.ByteString
        getTimezoneBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(timezone_);
    }
    private void setTimezone(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000080;
      timezone_ = value;
    }
    private void setTimezoneBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      timezone_ = value.toStringUtf8();
      bitField0_ |= 0x00000080;

    }

    private String hmsVersion_ = "";
    @Override
    public boolean hasHmsVersion() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    @Override
    public String getHmsVersion() {
      return hmsVersion_;
    }
    @Override
    public com.google.protobuf.ByteString
        getHmsVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(hmsVersion_);
    }
    private void setHmsVersion(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000100;
      hmsVersion_ = value;
    }
    private void setHmsVersionBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      hmsVersion_ = value.toStringUtf8();
      bitField0_ |= 0x00000100;

    }

    private String agVersion_ = "";
    @Override
    public boolean hasAgVersion() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    @Override
    public String getAgVersion() {
      return agVersion_;
    }
    @Override
    public com.google.protobuf.ByteString
        getAgVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(agVersion_);
    }

    private String agCountry_ = "";
    @Override
    public boolean hasAgCountry() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    @Override
    public String getAgCountry() {
      return agCountry_;
    }
    @Override
    public com.google.protobuf.ByteString
        getAgCountryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(agCountry_);
    }

    private float lat_;
    @Override
    public boolean hasLat() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    @Override
    public float getLat() {
      return lat_;
    }
    private void setLat(float value) {
      bitField0_ |= 0x00000800;
      lat_ = value;
    }

    private float lon_;
    @Override
    public boolean hasLon() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    @Override
    public float getLon() {
      return lon_;
    }
    private void setLon(float value) {
      bitField0_ |= 0x00001000;
      lon_ = value;
    }

    private long bootTime_;
    @Override
    public boolean hasBootTime() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    @Override
    public long getBootTime() {
      return bootTime_;
    }

    private long appInstallTime_;
    @Override
    public boolean hasAppInstallTime() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    @Override
    public long getAppInstallTime() {
      return appInstallTime_;
    }

    private int isEmulator_;
    @Override
    public boolean hasIsEmulator() {
      return ((bitField0_ & 0x00008000) != 0);
    }
    @Override
    public int getIsEmulator() {
      return isEmulator_;
    }
    private void setIsEmulator(int value) {
      bitField0_ |= 0x00008000;
      isEmulator_ = value;
    }

    private int isRooted_;
    @Override
    public boolean hasIsRooted() {
      return ((bitField0_ & 0x00010000) != 0);
    }
    @Override
    public int getIsRooted() {
      return isRooted_;
    }
    private void setIsRooted(int value) {
      bitField0_ |= 0x00010000;
      isRooted_ = value;
    }

    private String deviceType_ = "";
    @Override
    public boolean hasDeviceType() {
      return ((bitField0_ & 0x00020000) != 0);
    }
    @Override
    public String getDeviceType() {
      return deviceType_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceType_);
    }
    private void setDeviceType(
        String value) {
      value.getClass();
  bitField0_ |= 0x00020000;
      deviceType_ = value;
    }
    private void setDeviceTypeBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceType_ = value.toStringUtf8();
      bitField0_ |= 0x00020000;

    }

    private String channelId_ = "";
    @Override
    public boolean hasChannelId() {
      return ((bitField0_ & 0x00040000) != 0);
    }
    @Override
    public String getChannelId() {
      return channelId_;
    }
    @Override
    public com.google.protobuf.ByteString
        getChannelIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
    }
    private void setChannelId(
        String value) {
      value.getClass();
  bitField0_ |= 0x00040000;
      channelId_ = value;
    }
    private void setChannelIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      channelId_ = value.toStringUtf8();
      bitField0_ |= 0x00040000;

    }

    private String deviceFingerprint_ = "";
    @Override
    public boolean hasDeviceFingerprint() {
      return ((bitField0_ & 0x00080000) != 0);
    }
    @Override
    public String getDeviceFingerprint() {
      return deviceFingerprint_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceFingerprintBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceFingerprint_);
    }
    private void setDeviceFingerprint(
        String value) {
      value.getClass();
  bitField0_ |= 0x00080000;
      deviceFingerprint_ = value;
    }
    private void setDeviceFingerprintBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceFingerprint_ = value.toStringUtf8();
      bitField0_ |= 0x00080000;

    }

    private long totalStorage_;
    @Override
    public boolean hasTotalStorage() {
      return ((bitField0_ & 0x00100000) != 0);
    }
    @Override
    public long getTotalStorage() {
      return totalStorage_;
    }
    private void setTotalStorage(long value) {
      bitField0_ |= 0x00100000;
      totalStorage_ = value;
    }

    private long availableStorage_;
    @Override
    public boolean hasAvailableStorage() {
      return ((bitField0_ & 0x00200000) != 0);
    }
    @Override
    public long getAvailableStorage() {
      return availableStorage_;
    }

    private long totalMemory_;
    @Override
    public boolean hasTotalMemory() {
      return ((bitField0_ & 0x00400000) != 0);
    }
    @Override
    public long getTotalMemory() {
      return totalMemory_;
    }
    private void setTotalMemory(long value) {
      bitField0_ |= 0x00400000;
      totalMemory_ = value;
    }

    private long availableMemory_;
    @Override
    public boolean hasAvailableMemory() {
      return ((bitField0_ & 0x00800000) != 0);
    }
    @Override
    public long getAvailableMemory() {
      return availableMemory_;
    }

    private int batteryLevel_;
    @Override
    public boolean hasBatteryLevel() {
      return ((bitField0_ & 0x01000000) != 0);
    }
    @Override
    public int getBatteryLevel() {
      return batteryLevel_;
    }

    private int isCharging_;
    @Override
    public boolean hasIsCharging() {
      return ((bitField0_ & 0x02000000) != 0);
    }
    @Override
    public int getIsCharging() {
      return isCharging_;
    }
    private void setIsCharging(int value) {
      bitField0_ |= 0x02000000;
      isCharging_ = value;
    }

    private int isDarkMode_;
    @Override
    public boolean hasIsDarkMode() {
      return ((bitField0_ & 0x04000000) != 0);
    }
    @Override
    public int getIsDarkMode() {
      return isDarkMode_;
    }
    private void setIsDarkMode(int value) {
      bitField0_ |= 0x04000000;
      isDarkMode_ = value;
    }

    private String orientation_ = "";
    @Override
    public boolean hasOrientation() {
      return ((bitField0_ & 0x08000000) != 0);
    }
    @Override
    public String getOrientation() {
      return orientation_;
    }
    @Override
    public com.google.protobuf.ByteString
        getOrientationBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(orientation_);
    }
    private void setOrientation(
        String value) {
      value.getClass();
  bitField0_ |= 0x08000000;
      orientation_ = value;
    }
    private void setOrientationBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      orientation_ = value.toStringUtf8();
      bitField0_ |= 0x08000000;

    }

    private int idfaAuthorized_;
    @Override
    public boolean hasIdfaAuthorized() {
      return ((bitField0_ & 0x10000000) != 0);
    }
    @Override
    public int getIdfaAuthorized() {
      return idfaAuthorized_;
    }
    private void setIdfaAuthorized(int value) {
      bitField0_ |= 0x10000000;
      idfaAuthorized_ = value;
    }

    private String installedApps_ = "";
    @Override
    public boolean hasInstalledApps() {
      return ((bitField0_ & 0x20000000) != 0);
    }
    @Override
    public String getInstalledApps() {
      return installedApps_;
    }
    @Override
    public com.google.protobuf.ByteString
        getInstalledAppsBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(installedApps_);
    }
    private void setInstalledApps(
        String value) {
      value.getClass();
  bitField0_ |= 0x20000000;
      installedApps_ = value;
    }
    private void setInstalledAppsBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      installedApps_ = value.toStringUtf8();
      bitField0_ |= 0x20000000;

    }

    // Lite runtime hook: the message info string encodes each field's number, type and presence bit.
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DeviceInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "bitField0_",
            "os_",
            "osVersion_",
            "deviceModel_",
            "deviceBrand_",
            "screenWidth_",
            "screenHeight_",
            "screenDensity_",
            "oaid_",
            "idfa_",
            "idfv_",
            "caid_",
            "caidVersion_",
            "androidId_",
            "ua_",
            "language_",
            "timezone_",
            "hmsVersion_",
            "agVersion_",
            "agCountry_",
            "lat_",
            "lon_",
            "bootTime_",
            "appInstallTime_",
            "isEmulator_",
            "isRooted_",
            "deviceType_",
            "channelId_",
            "deviceFingerprint_",
            "totalStorage_",
            "availableStorage_",
            "totalMemory_",
            "availableMemory_",
            "batteryLevel_",
            "isCharging_",
            "isDarkMode_",
            "orientation_",
            "idfaAuthorized_",
            "installedApps_",
          };
          String info =
              "\u0000&\u0000\u0001\u0001&&\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u0001\b\u1208\u0000\t\u1208" +
              "\u0001\n\u1208\u0002\u000b\u1208\u0003\f\u1208\u0004\r\u1208\u0005\u000e\u0208" +
              "\u000f\u1208\u0006\u0010\u1208\u0007\u0011\u1208\b\u0012\u1208\t\u0013\u1208" +
              "\n\u0014\u1001\u000b\u0015\u1001\f\u0016\u1002\r\u0017\u1002\u000e\u0018\u1004" +
              "\u000f\u0019\u1004\u0010\u001a\u1208\u0011\u001b\u1208\u0012\u001c\u1208\u0013" +
              "\u001d\u1002\u0014\u001e\u1002\u0015\u001f\u1002\u0016 \u1002\u0017!\u1004" +
              "\u0018\"\u1004\u0019#\u1004\u001a$\u1208\u001b%\u1004\u001c&\u1208\u001d";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<DeviceInfo> parser = PARSER;
          if (parser == null) {
            synchronized (DeviceInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<DeviceInfo>(
                    DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      }
      throw null;
    }


    private static final DeviceInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DeviceInfo();
    }

    private static volatile com.google.protobuf.Parser<DeviceInfo> PARSER;

    public static DeviceInfo.Builder newBuilder(DeviceInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DeviceInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DeviceInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
  }
}
