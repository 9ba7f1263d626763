/*
 * Defines DeviceInfo, a protobuf-lite message that bundles a device's description, identifiers and
 * current state into one record, plus the static methods that decode it and a Builder that
 * assembles it. Every parse starts from the shared DEFAULT_INSTANCE, which gives the library the
 * message's shape, and returns a new message. The Builder holds no field values itself. Its
 * getters read the message it wraps, and each setter or clear first calls copyOnWrite and then
 * changes that message, so a message already returned by build keeps its values. Fields with a has
 * method track whether they were set; the others read as their default when unset.
 */
package com.galrania.sdk.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Serves only as a namespace for the nested message class and holds no state of its own.
 */
public final class GalraNiaAdRequestProto {

  /**
   * Read access goes through DeviceInfoOrBuilder, which both the message and its Builder
   * implement, so code that only reads fields can take either one.
   */
  public static final class DeviceInfo extends
      GeneratedMessageLite<
          DeviceInfo, DeviceInfo.Builder> implements
      DeviceInfoOrBuilder {
    /**
     * Shared prototype with every field at its default. It is handed to the library on every parse
     * and to every new Builder, so all of them start from it and it must stay unchanged.
     */
    private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();

    /**
     * Reads the stream up to its end as a single message, so the stream must hold one encoded
     * DeviceInfo and nothing after it. Malformed bytes raise InvalidProtocolBufferException
     * instead of returning a partial message.
     */
    public static DeviceInfo parseFrom(
        java.io.InputStream input)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    /**
     * Parses the same way as the plain stream form, but the parser also recognizes any extension
     * fields registered in the given registry.
     */
    public static DeviceInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Lets the caller own the CodedInputStream, for example to set its own limits or to keep
     * reading from it afterwards. Parsing stops at the end of input or at a zero tag.
     */
    public static DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    /**
     * Pairs a caller-owned CodedInputStream with an extension registry and otherwise parses
     * exactly like the overloads above.
     */
    public static DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The inherited instance field points at the message being filled. Each mutator returns this,
     * so calls chain, for example setDeviceModel(m).setDeviceBrand(b), before build hands the
     * message out.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          DeviceInfo, Builder> implements
        DeviceInfoOrBuilder {
      /**
       * Private, so code outside the enclosing classes cannot create a builder directly. Passing
       * DEFAULT_INSTANCE makes every new builder start with all fields at their defaults.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public java.lang.String getOs() {
        return instance.getOs();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getOsBytes() {
        return instance.getOsBytes();
      }
      /**
       * copyOnWrite has to run before the change. If build has already returned the wrapped
       * message, the builder first takes its own copy, so that earlier result is not altered.
       */
      public Builder clearOs() {
        copyOnWrite();
        instance.clearOs();
        return this;
      }


      @java.lang.Override
      public java.lang.String getOsVersion() {
        return instance.getOsVersion();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getOsVersionBytes() {
        return instance.getOsVersionBytes();
      }
      public Builder clearOsVersion() {
        copyOnWrite();
        instance.clearOsVersion();
        return this;
      }


      @java.lang.Override
      public java.lang.String getDeviceModel() {
        return instance.getDeviceModel();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDeviceModelBytes() {
        return instance.getDeviceModelBytes();
      }
      /**
       * Replaces any earlier value, so the last call wins. deviceModel tracks no presence, so
       * setting it to the default looks the same as never setting it.
       */
      public Builder setDeviceModel(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceModel(value);
        return this;
      }
      public Builder clearDeviceModel() {
        copyOnWrite();
        instance.clearDeviceModel();
        return this;
      }
      /**
       * Takes the text already encoded as UTF-8 bytes, mirroring getDeviceModelBytes. This method
       * and setDeviceModel write the same field, so whichever runs last decides the value.
       */
      public Builder setDeviceModelBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceModelBytes(value);
        return this;
      }


      @java.lang.Override
      public java.lang.String getDeviceBrand() {
        return instance.getDeviceBrand();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDeviceBrandBytes() {
        return instance.getDeviceBrandBytes();
      }
      public Builder setDeviceBrand(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceBrand(value);
        return this;
      }
      public Builder clearDeviceBrand() {
        copyOnWrite();
        instance.clearDeviceBrand();
        return this;
      }
      public Builder setDeviceBrandBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceBrandBytes(value);
        return this;
      }


      /**
       * Unlike os or deviceModel, idfa tracks presence. This returns true after any setIdfa or
       * setIdfaBytes call, even one with the default value, and false again after clearIdfa.
       */
      @java.lang.Override
      public boolean hasIdfa() {
        return instance.hasIdfa();
      }
      @java.lang.Override
      public java.lang.String getIdfa() {
        return instance.getIdfa();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getIdfaBytes() {
        return instance.getIdfaBytes();
      }
      public Builder setIdfa(
          java.lang.String value) {
        copyOnWrite();
        instance.setIdfa(value);
        return this;
      }
      /**
       * Resets the value to its default and drops the presence bit, so hasIdfa turns false and
       * getIdfa reads the default instead of the old value.
       */
      public Builder clearIdfa() {
        copyOnWrite();
        instance.clearIdfa();
        return this;
      }
      public Builder setIdfaBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setIdfaBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasIdfv() {
        return instance.hasIdfv();
      }
      @java.lang.Override
      public java.lang.String getIdfv() {
        return instance.getIdfv();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getIdfvBytes() {
        return instance.getIdfvBytes();
      }
      public Builder setIdfv(
          java.lang.String value) {
        copyOnWrite();
        instance.setIdfv(value);
        return this;
      }
      public Builder clearIdfv() {
        copyOnWrite();
        instance.clearIdfv();
        return this;
      }
      public Builder setIdfvBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setIdfvBytes(value);
        return this;
      }


      /**
       * Lets the caller tell an androidId explicitly set to the default apart from one that was
       * never set, which getAndroidId alone cannot do.
       */
      @java.lang.Override
      public boolean hasAndroidId() {
        return instance.hasAndroidId();
      }
      @java.lang.Override
      public java.lang.String getAndroidId() {
        return instance.getAndroidId();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAndroidIdBytes() {
        return instance.getAndroidIdBytes();
      }
      public Builder setAndroidId(
          java.lang.String value) {
        copyOnWrite();
        instance.setAndroidId(value);
        return this;
      }
      public Builder clearAndroidId() {
        copyOnWrite();
        instance.clearAndroidId();
        return this;
      }
      public Builder setAndroidIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAndroidIdBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasOaid() {
        return instance.hasOaid();
      }
      @java.lang.Override
      public java.lang.String getOaid() {
        return instance.getOaid();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getOaidBytes() {
        return instance.getOaidBytes();
      }
      public Builder clearOaid() {
        copyOnWrite();
        instance.clearOaid();
        return this;
      }


      /**
       * A plain int with no presence tracking. An unset width reads 0 and cannot be told apart
       * from a width that was set to 0.
       */
      @java.lang.Override
      public int getScreenWidth() {
        return instance.getScreenWidth();
      }
      public Builder clearScreenWidth() {
        copyOnWrite();
        instance.clearScreenWidth();
        return this;
      }


      @java.lang.Override
      public int getScreenHeight() {
        return instance.getScreenHeight();
      }
      public Builder clearScreenHeight() {
        copyOnWrite();
        instance.clearScreenHeight();
        return this;
      }


      /**
       * deviceType does track presence, so an explicitly empty value and a missing one can be told
       * apart here.
       */
      @java.lang.Override
      public boolean hasDeviceType() {
        return instance.hasDeviceType();
      }
      @java.lang.Override
      public java.lang.String getDeviceType() {
        return instance.getDeviceType();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDeviceTypeBytes() {
        return instance.getDeviceTypeBytes();
      }
      public Builder setDeviceType(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceType(value);
        return this;
      }
      public Builder clearDeviceType() {
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }
      public Builder setDeviceTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceTypeBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasLanguage() {
        return instance.hasLanguage();
      }
      @java.lang.Override
      public java.lang.String getLanguage() {
        return instance.getLanguage();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getLanguageBytes() {
        return instance.getLanguageBytes();
      }
      public Builder clearLanguage() {
        copyOnWrite();
        instance.clearLanguage();
        return this;
      }


      @java.lang.Override
      public java.lang.String getUa() {
        return instance.getUa();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUaBytes() {
        return instance.getUaBytes();
      }
      public Builder clearUa() {
        copyOnWrite();
        instance.clearUa();
        return this;
      }


      @java.lang.Override
      public boolean hasIsEmulator() {
        return instance.hasIsEmulator();
      }
      /**
       * Carried as an int, not a boolean, so the message passes any int value through unchanged.
       * hasIsEmulator is what separates an explicit 0 from a value that was never set.
       */
      @java.lang.Override
      public int getIsEmulator() {
        return instance.getIsEmulator();
      }
      public Builder clearIsEmulator() {
        copyOnWrite();
        instance.clearIsEmulator();
        return this;
      }


      @java.lang.Override
      public boolean hasIsCharging() {
        return instance.hasIsCharging();
      }
      @java.lang.Override
      public int getIsCharging() {
        return instance.getIsCharging();
      }
      public Builder clearIsCharging() {
        copyOnWrite();
        instance.clearIsCharging();
        return this;
      }


      @java.lang.Override
      public boolean hasBatteryLevel() {
        return instance.hasBatteryLevel();
      }
      @java.lang.Override
      public int getBatteryLevel() {
        return instance.getBatteryLevel();
      }
      /**
       * Stores the int exactly as given. Nothing here checks a range, so a value such as 150 or -1
       * is kept and sent as it is.
       */
      public Builder setBatteryLevel(int value) {
        copyOnWrite();
        instance.setBatteryLevel(value);
        return this;
      }
      public Builder clearBatteryLevel() {
        copyOnWrite();
        instance.clearBatteryLevel();
        return this;
      }


      @java.lang.Override
      public boolean hasChannelId() {
        return instance.hasChannelId();
      }
      @java.lang.Override
      public java.lang.String getChannelId() {
        return instance.getChannelId();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getChannelIdBytes() {
        return instance.getChannelIdBytes();
      }
      /**
       * Overwrites any channelId already present, including one carried over from the message the
       * builder started from.
       */
      public Builder setChannelId(
          java.lang.String value) {
        copyOnWrite();
        instance.setChannelId(value);
        return this;
      }
      public Builder clearChannelId() {
        copyOnWrite();
        instance.clearChannelId();
        return this;
      }
      public Builder setChannelIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setChannelIdBytes(value);
        return this;
      }


      /**
       * A float with no presence tracking. An unset density reads 0.0f, so any reader that divides
       * by it has to handle zero itself.
       */
      @java.lang.Override
      public float getScreenDensity() {
        return instance.getScreenDensity();
      }
      public Builder clearScreenDensity() {
        copyOnWrite();
        instance.clearScreenDensity();
        return this;
      }


      @java.lang.Override
      public boolean hasIsRooted() {
        return instance.hasIsRooted();
      }
      @java.lang.Override
      public int getIsRooted() {
        return instance.getIsRooted();
      }
      public Builder clearIsRooted() {
        copyOnWrite();
        instance.clearIsRooted();
        return this;
      }


      @java.lang.Override
      public boolean hasTimezone() {
        return instance.hasTimezone();
      }
      @java.lang.Override
      public java.lang.String getTimezone() {
        return instance.getTimezone();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTimezoneBytes() {
        return instance.getTimezoneBytes();
      }
      public Builder clearTimezone() {
        copyOnWrite();
        instance.clearTimezone();
        return this;
      }


      @java.lang.Override
      public boolean hasAppInstallTime() {
        return instance.hasAppInstallTime();
      }
      @java.lang.Override
      public long getAppInstallTime() {
        return instance.getAppInstallTime();
      }
      /**
       * Takes a 64-bit value, so large counts fit without overflow. The unit is whatever the
       * caller supplies, because nothing here converts it.
       */
      public Builder setAppInstallTime(long value) {
        copyOnWrite();
        instance.setAppInstallTime(value);
        return this;
      }
      public Builder clearAppInstallTime() {
        copyOnWrite();
        instance.clearAppInstallTime();
        return this;
      }


      @java.lang.Override
      public boolean hasTotalStorage() {
        return instance.hasTotalStorage();
      }
      @java.lang.Override
      public long getTotalStorage() {
        return instance.getTotalStorage();
      }
      public Builder clearTotalStorage() {
        copyOnWrite();
        instance.clearTotalStorage();
        return this;
      }


      @java.lang.Override
      public boolean hasAvailableStorage() {
        return instance.hasAvailableStorage();
      }
      @java.lang.Override
      public long getAvailableStorage() {
        return instance.getAvailableStorage();
      }
      /**
       * Nothing links this field to totalStorage, so an available value larger than the total is
       * stored without any check.
       */
      public Builder setAvailableStorage(long value) {
        copyOnWrite();
        instance.setAvailableStorage(value);
        return this;
      }
      public Builder clearAvailableStorage() {
        copyOnWrite();
        instance.clearAvailableStorage();
        return this;
      }


      @java.lang.Override
      public boolean hasTotalMemory() {
        return instance.hasTotalMemory();
      }
      @java.lang.Override
      public long getTotalMemory() {
        return instance.getTotalMemory();
      }
      public Builder clearTotalMemory() {
        copyOnWrite();
        instance.clearTotalMemory();
        return this;
      }


      @java.lang.Override
      public boolean hasAvailableMemory() {
        return instance.hasAvailableMemory();
      }
      @java.lang.Override
      public long getAvailableMemory() {
        return instance.getAvailableMemory();
      }
      /**
       * Like availableStorage, this is not compared with totalMemory. Any long, including a
       * negative one, is kept as it is.
       */
      public Builder setAvailableMemory(long value) {
        copyOnWrite();
        instance.setAvailableMemory(value);
        return this;
      }
      public Builder clearAvailableMemory() {
        copyOnWrite();
        instance.clearAvailableMemory();
        return this;
      }


      @java.lang.Override
      public boolean hasBootTime() {
        return instance.hasBootTime();
      }
      @java.lang.Override
      public long getBootTime() {
        return instance.getBootTime();
      }
      /**
       * Sets the presence bit as well as the value, so hasBootTime is true afterwards even when
       * the value passed is 0.
       */
      public Builder setBootTime(long value) {
        copyOnWrite();
        instance.setBootTime(value);
        return this;
      }
      public Builder clearBootTime() {
        copyOnWrite();
        instance.clearBootTime();
        return this;
      }


      @java.lang.Override
      public boolean hasLat() {
        return instance.hasLat();
      }
      /**
       * Stored as a float, which keeps about seven significant digits, so a value of 12.3456789
       * comes back rounded to about 12.345679.
       */
      @java.lang.Override
      public float getLat() {
        return instance.getLat();
      }
      public Builder clearLat() {
        copyOnWrite();
        instance.clearLat();
        return this;
      }


      /**
       * Tracks presence separately from lat, so a message can carry one coordinate without the
       * other. A reader that needs both must check both has methods.
       */
      @java.lang.Override
      public boolean hasLon() {
        return instance.hasLon();
      }
      @java.lang.Override
      public float getLon() {
        return instance.getLon();
      }
      public Builder clearLon() {
        copyOnWrite();
        instance.clearLon();
        return this;
      }


      @java.lang.Override
      public boolean hasOrientation() {
        return instance.hasOrientation();
      }
      @java.lang.Override
      public java.lang.String getOrientation() {
        return instance.getOrientation();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getOrientationBytes() {
        return instance.getOrientationBytes();
      }
      public Builder clearOrientation() {
        copyOnWrite();
        instance.clearOrientation();
        return this;
      }


      @java.lang.Override
      public boolean hasDeviceFingerprint() {
        return instance.hasDeviceFingerprint();
      }
      @java.lang.Override
      public java.lang.String getDeviceFingerprint() {
        return instance.getDeviceFingerprint();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDeviceFingerprintBytes() {
        return instance.getDeviceFingerprintBytes();
      }
      /**
       * Replaces the whole stored string. Nothing here combines it with other fields or checks its
       * form.
       */
      public Builder setDeviceFingerprint(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceFingerprint(value);
        return this;
      }
      public Builder clearDeviceFingerprint() {
        copyOnWrite();
        instance.clearDeviceFingerprint();
        return this;
      }
      public Builder setDeviceFingerprintBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceFingerprintBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasIsDarkMode() {
        return instance.hasIsDarkMode();
      }
      @java.lang.Override
      public int getIsDarkMode() {
        return instance.getIsDarkMode();
      }
      public Builder clearIsDarkMode() {
        copyOnWrite();
        instance.clearIsDarkMode();
        return this;
      }


      @java.lang.Override
      public boolean hasInstalledApps() {
        return instance.hasInstalledApps();
      }
      @java.lang.Override
      public java.lang.String getInstalledApps() {
        return instance.getInstalledApps();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getInstalledAppsBytes() {
        return instance.getInstalledAppsBytes();
      }
      /**
       * Takes one String, which the message stores and returns whole. Any structure inside the
       * text is up to the caller to build and to take apart.
       */
      public Builder setInstalledApps(
          java.lang.String value) {
        copyOnWrite();
        instance.setInstalledApps(value);
        return this;
      }
      public Builder clearInstalledApps() {
        copyOnWrite();
        instance.clearInstalledApps();
        return this;
      }


      @java.lang.Override
      public boolean hasIdfaAuthorized() {
        return instance.hasIdfaAuthorized();
      }
      @java.lang.Override
      public int getIdfaAuthorized() {
        return instance.getIdfaAuthorized();
      }
      /**
       * Stored as a plain int with no range check. hasIdfaAuthorized becomes true even when the
       * value is 0.
       */
      public Builder setIdfaAuthorized(int value) {
        copyOnWrite();
        instance.setIdfaAuthorized(value);
        return this;
      }
      public Builder clearIdfaAuthorized() {
        copyOnWrite();
        instance.clearIdfaAuthorized();
        return this;
      }


      @java.lang.Override
      public boolean hasAgVersion() {
        return instance.hasAgVersion();
      }
      @java.lang.Override
      public java.lang.String getAgVersion() {
        return instance.getAgVersion();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAgVersionBytes() {
        return instance.getAgVersionBytes();
      }
      /**
       * agVersion, agCountry and hmsVersion are separate fields, each with its own presence bit,
       * so setting or clearing one leaves the others as they were.
       */
      public Builder setAgVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setAgVersion(value);
        return this;
      }
      public Builder clearAgVersion() {
        copyOnWrite();
        instance.clearAgVersion();
        return this;
      }
      public Builder setAgVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAgVersionBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasAgCountry() {
        return instance.hasAgCountry();
      }
      @java.lang.Override
      public java.lang.String getAgCountry() {
        return instance.getAgCountry();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAgCountryBytes() {
        return instance.getAgCountryBytes();
      }
      public Builder setAgCountry(
          java.lang.String value) {
        copyOnWrite();
        instance.setAgCountry(value);
        return this;
      }
      public Builder clearAgCountry() {
        copyOnWrite();
        instance.clearAgCountry();
        return this;
      }
      public Builder setAgCountryBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAgCountryBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasHmsVersion() {
        return instance.hasHmsVersion();
      }
      @java.lang.Override
      public java.lang.String getHmsVersion() {
        return instance.getHmsVersion();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getHmsVersionBytes() {
        return instance.getHmsVersionBytes();
      }
      public Builder setHmsVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setHmsVersion(value);
        return this;
      }
      public Builder clearHmsVersion() {
        copyOnWrite();
        instance.clearHmsVersion();
        return this;
      }
      public Builder setHmsVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setHmsVersionBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasCaid() {
        return instance.hasCaid();
      }
      @java.lang.Override
      public java.lang.String getCaid() {
        return instance.getCaid();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCaidBytes() {
        return instance.getCaidBytes();
      }
      /**
       * caid and caidVersion are independent fields. Setting one neither sets nor clears the
       * other, so the caller must keep the two consistent.
       */
      public Builder setCaid(
          java.lang.String value) {
        copyOnWrite();
        instance.setCaid(value);
        return this;
      }
      public Builder clearCaid() {
        copyOnWrite();
        instance.clearCaid();
        return this;
      }
      public Builder setCaidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCaidBytes(value);
        return this;
      }


      @java.lang.Override
      public boolean hasCaidVersion() {
        return instance.hasCaidVersion();
      }
      @java.lang.Override
      public java.lang.String getCaidVersion() {
        return instance.getCaidVersion();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCaidVersionBytes() {
        return instance.getCaidVersionBytes();
      }
      public Builder setCaidVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setCaidVersion(value);
        return this;
      }
      public Builder clearCaidVersion() {
        copyOnWrite();
        instance.clearCaidVersion();
        return this;
      }
      /**
       * Like the other Bytes setters, this writes the same field as setCaidVersion, so whichever
       * call comes last wins.
       */
      public Builder setCaidVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCaidVersionBytes(value);
        return this;
      }
    }
  }
}
