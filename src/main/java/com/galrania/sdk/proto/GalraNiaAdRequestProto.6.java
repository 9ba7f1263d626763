package com.galrania.sdk.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GalraNiaAdRequestProto {

  public interface AdRequestOrBuilder extends
      MessageLiteOrBuilder {

    java.lang.String getSdkVersion();

    com.google.protobuf.ByteString
        getSdkVersionBytes();

    boolean hasMeta();

    RequestMeta getMeta();

    boolean hasContext();

    RequestContext getContext();

    boolean hasAppInfo();

    MediaAppInfo getAppInfo();

    boolean hasDeviceInfo();

    DeviceInfo getDeviceInfo();

    boolean hasNetworkInfo();

    NetworkInfo getNetworkInfo();

    boolean hasSlotInfo();

    SlotInfo getSlotInfo();

    boolean hasUserInfo();

    UserInfo getUserInfo();

    boolean hasPrivacyInfo();

    PrivacyInfo getPrivacyInfo();
  }

  public  static final class AdRequest extends
      com.google.protobuf.GeneratedMessageLite<
          AdRequest, AdRequest.Builder> implements
      AdRequestOrBuilder {
    private AdRequest() {
      sdkVersion_ = "";
    }
    private int bitField0_;
    public static final int SDK_VERSION_FIELD_NUMBER = 1;
    private java.lang.String sdkVersion_;

    private void clearSdkVersion() {

      sdkVersion_ = getDefaultInstance().getSdkVersion();
    }

    public static final int META_FIELD_NUMBER = 2;
    private RequestMeta meta_;

    private void clearMeta() {  meta_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int CONTEXT_FIELD_NUMBER = 3;
    private RequestContext context_;

    private void clearContext() {  context_ = null;
      bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int APP_INFO_FIELD_NUMBER = 4;
    private MediaAppInfo appInfo_;

    private void clearAppInfo() {  appInfo_ = null;
      bitField0_ = (bitField0_ & ~0x00000004);
    }

    public static final int DEVICE_INFO_FIELD_NUMBER = 5;
    private DeviceInfo deviceInfo_;

    private void clearDeviceInfo() {  deviceInfo_ = null;
      bitField0_ = (bitField0_ & ~0x00000008);
    }

    public static final int NETWORK_INFO_FIELD_NUMBER = 6;
    private NetworkInfo networkInfo_;

    private void clearNetworkInfo() {  networkInfo_ = null;
      bitField0_ = (bitField0_ & ~0x00000010);
    }

    public static final int SLOT_INFO_FIELD_NUMBER = 7;
    private SlotInfo slotInfo_;

    public static final int USER_INFO_FIELD_NUMBER = 8;
    private UserInfo userInfo_;

    public static final int PRIVACY_INFO_FIELD_NUMBER = 9;
    private PrivacyInfo privacyInfo_;

    private void clearPrivacyInfo() {  privacyInfo_ = null;
      bitField0_ = (bitField0_ & ~0x00000080);
    }

    private static final AdRequest DEFAULT_INSTANCE = new AdRequest();
    static {
      GeneratedMessageLite.registerDefaultInstance(AdRequest.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<AdRequest> PARSER;
  }

  public interface RequestContextOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasSessionId();

    java.lang.String getSessionId();

    com.google.protobuf.ByteString
        getSessionIdBytes();

    boolean hasAdRequestSeq();

    int getAdRequestSeq();

    boolean hasLastAdRequestTime();

    long getLastAdRequestTime();

    boolean hasLastAdShowTime();

    long getLastAdShowTime();
  }

  public  static final class RequestContext extends
      com.google.protobuf.GeneratedMessageLite<
          RequestContext, RequestContext.Builder> implements
      RequestContextOrBuilder {
    private RequestContext() {
      sessionId_ = "";
    }
    private int bitField0_;
    public static final int SESSION_ID_FIELD_NUMBER = 1;
    private java.lang.String sessionId_;

    @Override
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    public java.lang.String getSessionId() {
      return sessionId_;
    }

    @Override
    public com.google.protobuf.ByteString
        getSessionIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
    }

    private void setSessionId(
        java.lang.String value) {
      value.getClass();
  bitField0_ |= 0x00000001;
      sessionId_ = value;
    }

    private void clearSessionId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      sessionId_ = getDefaultInstance().getSessionId();
    }

    private void setSessionIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();
  bitField0_ |= 0x00000001;  
    }

    public static final int AD_REQUEST_SEQ_FIELD_NUMBER = 2;
    private int adRequestSeq_;

    @Override
    public boolean hasAdRequestSeq() {
      return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public int getAdRequestSeq() {
      return adRequestSeq_;
    }

    private void setAdRequestSeq(int value) {
      bitField0_ |= 0x00000002;
      adRequestSeq_ = value;
    }

    private void clearAdRequestSeq() {
      bitField0_ = (bitField0_ & ~0x00000002);
      adRequestSeq_ = 0;
    }

    public static final int LAST_AD_REQUEST_TIME_FIELD_NUMBER = 3;
    private long lastAdRequestTime_;

    @Override
    public boolean hasLastAdRequestTime() {
      return ((bitField0_ & 0x00000004) != 0);
    }

    @Override
    public long getLastAdRequestTime() {
      return lastAdRequestTime_;
    }

    private void setLastAdRequestTime(long value) {
      bitField0_ |= 0x00000004;
      lastAdRequestTime_ = value;
    }

    private void clearLastAdRequestTime() {
      bitField0_ = (bitField0_ & ~0x00000004);
      lastAdRequestTime_ = 0L;
    }

    public static final int LAST_AD_SHOW_TIME_FIELD_NUMBER = 4;
    private long lastAdShowTime_;

    @Override
    public boolean hasLastAdShowTime() {
      return ((bitField0_ & 0x00000008) != 0);
    }

    @Override
    public long getLastAdShowTime() {
      return lastAdShowTime_;
    }

    private void setLastAdShowTime(long value) {
      bitField0_ |= 0x00000008;
      lastAdShowTime_ = value;
    }

    private void clearLastAdShowTime() {
      bitField0_ = (bitField0_ & ~0x00000008);
      lastAdShowTime_ = 0L;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestContext, Builder> implements
        RequestContextOrBuilder {
      // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestContext.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasSessionId() {
        return instance.hasSessionId();
      }

      @Override
      public java.lang.String getSessionId() {
        return instance.getSessionId();
      }

      @Override
      public com.google.protobuf.ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }

      public Builder setSessionId(
          java.lang.String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }

      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }

      public Builder setSessionIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

      @Override
      public boolean hasAdRequestSeq() {
        return instance.hasAdRequestSeq();
      }

      @Override
      public int getAdRequestSeq() {
        return instance.getAdRequestSeq();
      }

      public Builder setAdRequestSeq(int value) {
        copyOnWrite();
        instance.setAdRequestSeq(value);
        return this;
      }

      public Builder clearAdRequestSeq() {
        copyOnWrite();
        instance.clearAdRequestSeq();
        return this;
      }

      @Override
      public boolean hasLastAdRequestTime() {
        return instance.hasLastAdRequestTime();
      }

      @Override
      public long getLastAdRequestTime() {
        return instance.getLastAdRequestTime();
      }

      public Builder setLastAdRequestTime(long value) {
        copyOnWrite();
        instance.setLastAdRequestTime(value);
        return this;
      }

      public Builder clearLastAdRequestTime() {
        copyOnWrite();
        instance.clearLastAdRequestTime();
        return this;
      }

      @Override
      public boolean hasLastAdShowTime() {
        return instance.hasLastAdShowTime();
      }

      @Override
      public long getLastAdShowTime() {
        return instance.getLastAdShowTime();
      }

      public Builder setLastAdShowTime(long value) {
        copyOnWrite();
        instance.setLastAdShowTime(value);
        return this;
      }

      public Builder clearLastAdShowTime() {
        copyOnWrite();
        instance.clearLastAdShowTime();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestContext();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "sessionId_",
              "adRequestSeq_",
              "lastAdRequestTime_",
              "lastAdShowTime_",
            };
            String info =
                "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1208\u0000" +
                "\u0002\u1004\u0001\u0003\u1002\u0002\u0004\u1002\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestContext> parser = PARSER;
          if (parser == null) {
            synchronized (RequestContext.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestContext>(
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
      default:
        throw null;
      }
    }


    private static final RequestContext DEFAULT_INSTANCE = new RequestContext();
    static {
      GeneratedMessageLite.registerDefaultInstance(RequestContext.class, DEFAULT_INSTANCE);
    }

    public static RequestContext getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestContext> PARSER;

    public static com.google.protobuf.Parser<RequestContext> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RequestContext prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static RequestContext parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestContext parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestContext parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestContext parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestContext parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestContext parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestContext parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestContext parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestContext parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestContext parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestContext parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestContext parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
  }

  public interface RequestMetaOrBuilder extends
      MessageLiteOrBuilder {

    java.lang.String getRequestId();

    com.google.protobuf.ByteString
        getRequestIdBytes();

    long getRequestTimestamp();
  }

  public  static final class RequestMeta extends
      com.google.protobuf.GeneratedMessageLite<
          RequestMeta, RequestMeta.Builder> implements
      RequestMetaOrBuilder {
    private RequestMeta() {
      requestId_ = "";
    }
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private java.lang.String requestId_;

    @Override
    public java.lang.String getRequestId() {
      return requestId_;
    }

    @Override
    public com.google.protobuf.ByteString
        getRequestIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
    }

    private void setRequestId(
        java.lang.String value) {
      value.getClass();
  
      requestId_ = value;
    }

    private void clearRequestId() {

      requestId_ = getDefaultInstance().getRequestId();
    }

    private void setRequestIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      requestId_ = value.toStringUtf8();

    }

    public static final int REQUEST_TIMESTAMP_FIELD_NUMBER = 2;
    private long requestTimestamp_;

    @Override
    public long getRequestTimestamp() {
      return requestTimestamp_;
    }

    private void setRequestTimestamp(long value) {
      
      requestTimestamp_ = value;
    }

    private void clearRequestTimestamp() {
      
      requestTimestamp_ = 0L;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestMeta, Builder> implements
        RequestMetaOrBuilder {
      // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.RequestMeta.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.lang.String getRequestId() {
        return instance.getRequestId();
      }

      @Override
      public com.google.protobuf.ByteString
          getRequestIdBytes() {
        return instance.getRequestIdBytes();
      }

      public Builder setRequestId(
          java.lang.String value) {
        copyOnWrite();
        instance.setRequestId(value);
        return this;
      }

      public Builder clearRequestId() {
        copyOnWrite();
        instance.clearRequestId();
        return this;
      }

      public Builder setRequestIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRequestIdBytes(value);
        return this;
      }

      @Override
      public long getRequestTimestamp() {
        return instance.getRequestTimestamp();
      }

      public Builder setRequestTimestamp(long value) {
        copyOnWrite();
        instance.setRequestTimestamp(value);
        return this;
      }

      public Builder clearRequestTimestamp() {
        copyOnWrite();
        instance.clearRequestTimestamp();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestMeta();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "requestId_",
              "requestTimestamp_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestMeta> parser = PARSER;
          if (parser == null) {
            synchronized (RequestMeta.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestMeta>(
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
      default:
        throw null;
      }
    }


    private static final RequestMeta DEFAULT_INSTANCE = new RequestMeta();
    static {
      GeneratedMessageLite.registerDefaultInstance(RequestMeta.class, DEFAULT_INSTANCE);
    }

    public static RequestMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestMeta> PARSER;

    public static com.google.protobuf.Parser<RequestMeta> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RequestMeta prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static RequestMeta parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestMeta parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestMeta parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestMeta parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestMeta parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestMeta parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestMeta parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestMeta parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestMeta parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestMeta parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestMeta parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestMeta parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
  }

}
