/*
 * Defines, for protobuf lite, the ad request message sent by the SDK and two enums it relies on:
 * the load mode and the ad type. AdRequest holds eight optional sub-messages (meta, context, user,
 * app, device, network, privacy and slot) plus the SDK version string. Reads go through
 * AdRequestOrBuilder, so a built message and a builder in progress answer them the same way. Each
 * Builder keeps one message instance and copies it before every change, so built messages never
 * change. Both enums turn wire numbers into constants through forNumber, which also backs their
 * value maps and range verifiers.
 */
package com.galrania.sdk.proto;

public final class GalraNiaAdRequestProto {
  /**
   * Read-only view shared by AdRequest and its Builder, so code that only inspects a request can
   * take either one without building it first.
   */
  public interface AdRequestOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * For message fields, has is the only way to tell an unset field from one set to an empty
     * message, since the getter returns a default instance in both cases under protobuf rules.
     */
    boolean hasMeta();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta getMeta();

    boolean hasContext();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext getContext();

    boolean hasUserInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.UserInfo getUserInfo();

    boolean hasAppInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo getAppInfo();

    boolean hasDeviceInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo getDeviceInfo();

    boolean hasNetworkInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo getNetworkInfo();

    boolean hasPrivacyInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo getPrivacyInfo();

    boolean hasSlotInfo();
    com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo getSlotInfo();

    /**
     * <pre>
     * 请求发起的sdk版本号
     * </pre>
     */
    java.lang.String getSdkVersion();
    /**
     * <pre>
     * 请求发起的sdk版本号
     * </pre>
     */
    com.google.protobuf.ByteString
        getSdkVersionBytes();
  }
  /**
   * <pre>
   * 广告请求
   * </pre>
   *
   * Protobuf type {@code AdRequest}
   */
  public  static final class AdRequest extends
      com.google.protobuf.GeneratedMessageLite<
          AdRequest, AdRequest.Builder> implements
      AdRequestOrBuilder {
    /**
     * The shared empty request; every Builder starts from it, so it must never be changed in
     * place, and that is why every builder setter copies first.
     */
    private static final AdRequest DEFAULT_INSTANCE = new AdRequest();

    /**
     * Protobuf type {@code AdRequest}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          AdRequest, Builder> implements
        AdRequestOrBuilder {
      /**
       * The constructor is private, so builders can only be created from inside AdRequest, and
       * each starts out pointing at DEFAULT_INSTANCE rather than at its own copy.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public boolean hasMeta() {
        // Getters read the builder's current instance directly, with no copy, so they reflect
        // every setter called so far.
        return instance.hasMeta();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta getMeta() {
        return instance.getMeta();
      }
      public Builder setMeta(com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta value) {
        // copyOnWrite gives the builder its own instance before the change; without it the first
        // setter would modify DEFAULT_INSTANCE, or a message already handed out by build().
        copyOnWrite();
        instance.setMeta(value);
        return this;
      }
      public Builder setMeta(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta.Builder builderForValue) {
        copyOnWrite();
        // The sub-builder is built at this moment, so later changes to builderForValue do not
        // reach this request; call setMeta again to pick them up.
        instance.setMeta(builderForValue.build());
        return this;
      }
      public Builder mergeMeta(com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta value) {
        copyOnWrite();
        // Unlike setMeta, merging into a meta that is already set combines the two field by field
        // under protobuf merge rules: scalar fields set in value replace the old ones and nested
        // messages merge recursively. If meta is unset, the result equals value.
        instance.mergeMeta(value);
        return this;
      }
      public Builder clearMeta() {
        copyOnWrite();
        // After clearing, hasMeta returns false and getMeta returns the default instance again,
        // not null.
        instance.clearMeta();
        return this;
      }

      /**
       * Context uses the same pattern as meta: reads go straight to the instance, and every write
       * copies first and returns this for chaining.
       */
      @java.lang.Override
      public boolean hasContext() {
        return instance.hasContext();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext getContext() {
        return instance.getContext();
      }
      public Builder setContext(com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext value) {
        copyOnWrite();
        instance.setContext(value);
        return this;
      }
      public Builder setContext(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext.Builder builderForValue) {
        copyOnWrite();
        // As with meta, the context sub-builder is snapshotted here, and later edits to it are not
        // seen.
        instance.setContext(builderForValue.build());
        return this;
      }
      public Builder mergeContext(com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext value) {
        copyOnWrite();
        // Merges into any existing context field by field, or simply sets it when none is present.
        instance.mergeContext(value);
        return this;
      }
      public Builder clearContext() {
        copyOnWrite();
        instance.clearContext();
        return this;
      }

      /**
       * User info accessors; presence is tracked separately from the value, so check hasUserInfo
       * before treating an empty result as "no user data".
       */
      @java.lang.Override
      public boolean hasUserInfo() {
        return instance.hasUserInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.UserInfo getUserInfo() {
        return instance.getUserInfo();
      }
      public Builder setUserInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.UserInfo value) {
        copyOnWrite();
        instance.setUserInfo(value);
        return this;
      }
      public Builder setUserInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.UserInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setUserInfo(builderForValue.build());
        return this;
      }
      public Builder mergeUserInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.UserInfo value) {
        copyOnWrite();
        // Merging keeps user fields set by earlier calls unless value sets them too.
        instance.mergeUserInfo(value);
        return this;
      }
      public Builder clearUserInfo() {
        copyOnWrite();
        instance.clearUserInfo();
        return this;
      }

      /**
       * App info carries a MediaAppInfo; the accessor name and the type name differ, so search for
       * both when tracing its use.
       */
      @java.lang.Override
      public boolean hasAppInfo() {
        return instance.hasAppInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo getAppInfo() {
        return instance.getAppInfo();
      }
      public Builder setAppInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo value) {
        copyOnWrite();
        instance.setAppInfo(value);
        return this;
      }
      public Builder setAppInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAppInfo(builderForValue.build());
        return this;
      }
      public Builder mergeAppInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo value) {
        copyOnWrite();
        // Combines with any app info already present rather than replacing it outright.
        instance.mergeAppInfo(value);
        return this;
      }
      public Builder clearAppInfo() {
        copyOnWrite();
        instance.clearAppInfo();
        return this;
      }

      /**
       * Device info accessors follow the same copy-on-write rule as the other message fields.
       */
      @java.lang.Override
      public boolean hasDeviceInfo() {
        return instance.hasDeviceInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo getDeviceInfo() {
        return instance.getDeviceInfo();
      }
      public Builder setDeviceInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo value) {
        copyOnWrite();
        instance.setDeviceInfo(value);
        return this;
      }
      public Builder setDeviceInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setDeviceInfo(builderForValue.build());
        return this;
      }
      public Builder mergeDeviceInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo value) {
        copyOnWrite();
        // Device fields set earlier survive a merge unless value overrides them.
        instance.mergeDeviceInfo(value);
        return this;
      }
      public Builder clearDeviceInfo() {
        copyOnWrite();
        instance.clearDeviceInfo();
        return this;
      }

      /**
       * Network info accessors; reads reflect the builder state at the moment of the call.
       */
      @java.lang.Override
      public boolean hasNetworkInfo() {
        return instance.hasNetworkInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo getNetworkInfo() {
        return instance.getNetworkInfo();
      }
      public Builder setNetworkInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo value) {
        copyOnWrite();
        instance.setNetworkInfo(value);
        return this;
      }
      public Builder setNetworkInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setNetworkInfo(builderForValue.build());
        return this;
      }
      public Builder mergeNetworkInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo value) {
        copyOnWrite();
        // Merging network info keeps fields from earlier calls that value leaves unset.
        instance.mergeNetworkInfo(value);
        return this;
      }
      public Builder clearNetworkInfo() {
        copyOnWrite();
        instance.clearNetworkInfo();
        return this;
      }

      /**
       * Privacy info accessors; hasPrivacyInfo is the only way to tell an absent block from an
       * empty one.
       */
      @java.lang.Override
      public boolean hasPrivacyInfo() {
        return instance.hasPrivacyInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo getPrivacyInfo() {
        return instance.getPrivacyInfo();
      }
      public Builder setPrivacyInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo value) {
        copyOnWrite();
        instance.setPrivacyInfo(value);
        return this;
      }
      public Builder setPrivacyInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setPrivacyInfo(builderForValue.build());
        return this;
      }
      public Builder mergePrivacyInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo value) {
        copyOnWrite();
        // Merging privacy info combines it with any block already set, field by field.
        instance.mergePrivacyInfo(value);
        return this;
      }
      public Builder clearPrivacyInfo() {
        copyOnWrite();
        instance.clearPrivacyInfo();
        return this;
      }

      /**
       * Slot info accessors, the last of the eight message fields, with the same semantics as the
       * others.
       */
      @java.lang.Override
      public boolean hasSlotInfo() {
        return instance.hasSlotInfo();
      }
      @java.lang.Override
      public com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo getSlotInfo() {
        return instance.getSlotInfo();
      }
      public Builder setSlotInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo value) {
        copyOnWrite();
        instance.setSlotInfo(value);
        return this;
      }
      public Builder setSlotInfo(
          com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setSlotInfo(builderForValue.build());
        return this;
      }
      public Builder mergeSlotInfo(com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo value) {
        copyOnWrite();
        // Combines with any slot info already present rather than replacing it.
        instance.mergeSlotInfo(value);
        return this;
      }
      public Builder clearSlotInfo() {
        copyOnWrite();
        instance.clearSlotInfo();
        return this;
      }

      /**
       * <pre>
       * 请求发起的sdk版本号
       * </pre>
       */
      @java.lang.Override
      public java.lang.String getSdkVersion() {
        // Returns the version as a Java String; getSdkVersionBytes exposes the same field as raw
        // bytes.
        return instance.getSdkVersion();
      }
      /**
       * <pre>
       * 请求发起的sdk版本号
       * </pre>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSdkVersionBytes() {
        return instance.getSdkVersionBytes();
      }
      /**
       * <pre>
       * 请求发起的sdk版本号
       * </pre>
       */
      public Builder setSdkVersion(
          java.lang.String value) {
        copyOnWrite();
        // The interface declares no hasSdkVersion, so an empty version and one never set look the
        // same to readers.
        instance.setSdkVersion(value);
        return this;
      }
      /**
       * <pre>
       * 请求发起的sdk版本号
       * </pre>
       */
      public Builder setSdkVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Sets the same field as setSdkVersion, from raw bytes instead of a String; whichever of
        // the two is called last wins.
        instance.setSdkVersionBytes(value);
        return this;
      }
      /**
       * <pre>
       * 请求发起的sdk版本号
       * </pre>
       */
      public Builder clearSdkVersion() {
        copyOnWrite();
        // Resets the version to its default, which readers cannot tell apart from never having set
        // it.
        instance.clearSdkVersion();
        return this;
      }
    }
  }
  /**
   * <pre>
   * 广告加载模式
   * </pre>
   *
   * Protobuf enum {@code AdLoadType}
   */
  public enum AdLoadType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * 默认值，未知类型
     * </pre>
     *
     * <code>AD_LOAD_TYPE_UNKNOWN = 0;</code>
     */
    AD_LOAD_TYPE_UNKNOWN(0),
    /**
     * <pre>
     * 预加载
     * </pre>
     *
     * <code>AD_LOAD_TYPE_PRELOAD = 1;</code>
     */
    AD_LOAD_TYPE_PRELOAD(1),
    /**
     * <pre>
     * 普通加载
     * </pre>
     *
     * <code>AD_LOAD_TYPE_LOAD = 2;</code>
     */
    AD_LOAD_TYPE_LOAD(2),
    /**
     * Stands for a wire number that forNumber does not know; it is a placeholder with no real
     * number, which is why getNumber refuses it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 默认值，未知类型
     * </pre>
     *
     * <code>AD_LOAD_TYPE_UNKNOWN = 0;</code>
     */
    public static final int AD_LOAD_TYPE_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     * 预加载
     * </pre>
     *
     * <code>AD_LOAD_TYPE_PRELOAD = 1;</code>
     */
    public static final int AD_LOAD_TYPE_PRELOAD_VALUE = 1;
    /**
     * <pre>
     * 普通加载
     * </pre>
     *
     * <code>AD_LOAD_TYPE_LOAD = 2;</code>
     */
    public static final int AD_LOAD_TYPE_LOAD_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      // Throws instead of returning -1, so the placeholder number never leaks into serialized
      // output or comparisons.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AdLoadType valueOf(int value) {
      // Kept only for older callers; it behaves exactly like forNumber, including returning null
      // for unknown numbers.
      return forNumber(value);
    }

    /**
     * Maps a wire number to a constant: forNumber(1) gives AD_LOAD_TYPE_PRELOAD, while
     * forNumber(5) or forNumber(-1) gives null, never UNRECOGNIZED, so callers must handle null.
     */
    public static AdLoadType forNumber(int value) {
      switch (value) {
        case 0: return AD_LOAD_TYPE_UNKNOWN;
        case 1: return AD_LOAD_TYPE_PRELOAD;
        case 2: return AD_LOAD_TYPE_LOAD;
        default: return null;
      }
    }

    /**
     * Exposes the number-to-constant lookup for the protobuf runtime; it goes through forNumber,
     * so it inherits its null for unknown numbers.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<AdLoadType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once and shared; stateless, because it only forwards to forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AdLoadType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AdLoadType>() {
            @java.lang.Override
            public AdLoadType findValueByNumber(int number) {
              return AdLoadType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return AdLoadTypeVerifier.INSTANCE;
    }

    /**
     * Range check for the protobuf runtime: a number counts as known exactly when forNumber
     * returns a constant, so isInRange(2) is true and isInRange(3) is false.
     */
    private static final class AdLoadTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AdLoadTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return AdLoadType.forNumber(number) != null;
            }
          };

    /**
     * The wire number given to each constant; for UNRECOGNIZED it is -1 but is never returned,
     * because getNumber throws first.
     */
    private final int value;

    /**
     * Enum constructors are private by language rule; each constant passes its wire number once
     * here.
     */
    private AdLoadType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   * 广告类型
   * </pre>
   *
   * Protobuf enum {@code AdType}
   */
  public enum AdType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * 未知类型
     * </pre>
     *
     * <code>AD_TYPE_UNSPECIFIED = 0;</code>
     */
    AD_TYPE_UNSPECIFIED(0),
    /**
     * <pre>
     * 开屏
     * </pre>
     *
     * <code>AD_TYPE_SPLASH = 1;</code>
     */
    AD_TYPE_SPLASH(1),
    /**
     * <pre>
     * banner
     * </pre>
     *
     * <code>AD_TYPE_BANNER = 2;</code>
     */
    AD_TYPE_BANNER(2),
    /**
     * <pre>
     * 插屏
     * </pre>
     *
     * <code>AD_TYPE_INTERSTITIAL = 3;</code>
     */
    AD_TYPE_INTERSTITIAL(3),
    /**
     * <pre>
     * 自渲染信息流原生
     * </pre>
     *
     * <code>AD_TYPE_NATIVE_SELF_RENDER = 4;</code>
     */
    AD_TYPE_NATIVE_SELF_RENDER(4),
    /**
     * <pre>
     * 模板渲染信息流原生
     * </pre>
     *
     * <code>AD_TYPE_NATIVE_TEMPLATE = 5;</code>
     */
    AD_TYPE_NATIVE_TEMPLATE(5),
    /**
     * <pre>
     * 激励视频
     * </pre>
     *
     * <code>AD_TYPE_REWARD_VIDEO = 6;</code>
     */
    AD_TYPE_REWARD_VIDEO(6),
    /**
     * Holds wire numbers outside 0 to 6; as with AdLoadType, it has no usable number.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 未知类型
     * </pre>
     *
     * <code>AD_TYPE_UNSPECIFIED = 0;</code>
     */
    public static final int AD_TYPE_UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * 开屏
     * </pre>
     *
     * <code>AD_TYPE_SPLASH = 1;</code>
     */
    public static final int AD_TYPE_SPLASH_VALUE = 1;
    /**
     * <pre>
     * banner
     * </pre>
     *
     * <code>AD_TYPE_BANNER = 2;</code>
     */
    public static final int AD_TYPE_BANNER_VALUE = 2;
    /**
     * <pre>
     * 插屏
     * </pre>
     *
     * <code>AD_TYPE_INTERSTITIAL = 3;</code>
     */
    public static final int AD_TYPE_INTERSTITIAL_VALUE = 3;
    /**
     * <pre>
     * 自渲染信息流原生
     * </pre>
     *
     * <code>AD_TYPE_NATIVE_SELF_RENDER = 4;</code>
     */
    public static final int AD_TYPE_NATIVE_SELF_RENDER_VALUE = 4;
    /**
     * <pre>
     * 模板渲染信息流原生
     * </pre>
     *
     * <code>AD_TYPE_NATIVE_TEMPLATE = 5;</code>
     */
    public static final int AD_TYPE_NATIVE_TEMPLATE_VALUE = 5;
    /**
     * <pre>
     * 激励视频
     * </pre>
     *
     * <code>AD_TYPE_REWARD_VIDEO = 6;</code>
     */
    public static final int AD_TYPE_REWARD_VIDEO_VALUE = 6;


    @java.lang.Override
    public final int getNumber() {
      // Throws for the placeholder so that -1 cannot be mistaken for a real ad type.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AdType valueOf(int value) {
      // Deprecated alias that returns exactly what forNumber returns.
      return forNumber(value);
    }

    /**
     * For example, forNumber(4) gives AD_TYPE_NATIVE_SELF_RENDER and forNumber(7) gives null. Zero
     * maps to AD_TYPE_UNSPECIFIED, the value an unset field reads as.
     */
    public static AdType forNumber(int value) {
      switch (value) {
        case 0: return AD_TYPE_UNSPECIFIED;
        case 1: return AD_TYPE_SPLASH;
        case 2: return AD_TYPE_BANNER;
        case 3: return AD_TYPE_INTERSTITIAL;
        case 4: return AD_TYPE_NATIVE_SELF_RENDER;
        case 5: return AD_TYPE_NATIVE_TEMPLATE;
        case 6: return AD_TYPE_REWARD_VIDEO;
        default: return null;
      }
    }

    /**
     * Lookup handed to the protobuf runtime, backed by forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<AdType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AdType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AdType>() {
            @java.lang.Override
            public AdType findValueByNumber(int number) {
              return AdType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return AdTypeVerifier.INSTANCE;
    }

    /**
     * A number is in range only for 0 through 6, the cases forNumber handles; -1 is out of range
     * even though UNRECOGNIZED uses it.
     */
    private static final class AdTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AdTypeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              return AdType.forNumber(number) != null;
            }
          };

    /**
     * Fixed per constant at creation; read only by getNumber.
     */
    private final int value;

    private AdType(int value) {
      this.value = value;
    }
  }

}
