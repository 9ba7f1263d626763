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

    public interface AdRequestOrBuilder extends MessageLiteOrBuilder {
        MediaAppInfo getAppInfo();

        RequestContext getContext();

        DeviceInfo getDeviceInfo();

        RequestMeta getMeta();

        NetworkInfo getNetworkInfo();

        PrivacyInfo getPrivacyInfo();

        String getSdkVersion();

        ByteString getSdkVersionBytes();

        SlotInfo getSlotInfo();

        UserInfo getUserInfo();

        boolean hasAppInfo();

        boolean hasContext();

        boolean hasDeviceInfo();

        boolean hasMeta();

        boolean hasNetworkInfo();

        boolean hasPrivacyInfo();

        boolean hasSlotInfo();

        boolean hasUserInfo();
    }

    public static final class AdRequest extends GeneratedMessageLite<AdRequest, AdRequest.Builder> implements AdRequestOrBuilder {
        private static final AdRequest DEFAULT_INSTANCE = new AdRequest();
        private static volatile Parser<AdRequest> PARSER = null;
        private MediaAppInfo appInfo_;
        // Presence bits: 1 meta, 2 context, 4 appInfo, 8 deviceInfo, 16 networkInfo, 32 slotInfo, 64 userInfo, 128 privacyInfo
        private int bitField0_;
        private RequestContext context_;
        private DeviceInfo deviceInfo_;
        private RequestMeta meta_;
        private NetworkInfo networkInfo_;
        private PrivacyInfo privacyInfo_;
        private SlotInfo slotInfo_;
        private UserInfo userInfo_;
        private String sdkVersion_ = "";

        private void clearSlotInfo() {
            this.slotInfo_ = null;
            this.bitField0_ &= -33;
        }

        private void clearUserInfo() {
            this.userInfo_ = null;
            this.bitField0_ &= -65;
        }

        public static AdRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeAppInfo(MediaAppInfo mediaAppInfo) {
            mediaAppInfo.getClass();
            MediaAppInfo mediaAppInfo2 = this.appInfo_;
            if (mediaAppInfo2 == null || mediaAppInfo2 == MediaAppInfo.getDefaultInstance()) {
                this.appInfo_ = mediaAppInfo;
            } else {
                this.appInfo_ = MediaAppInfo.newBuilder(this.appInfo_).mergeFrom(mediaAppInfo).buildPartial();
            }
            this.bitField0_ |= 4;
        }

        private void mergeContext(RequestContext requestContext) {
            requestContext.getClass();
            RequestContext requestContext2 = this.context_;
            if (requestContext2 == null || requestContext2 == RequestContext.getDefaultInstance()) {
                this.context_ = requestContext;
            } else {
                this.context_ = RequestContext.newBuilder(this.context_).mergeFrom(requestContext).buildPartial();
            }
            this.bitField0_ |= 2;
        }

        private void mergeDeviceInfo(DeviceInfo deviceInfo) {
            deviceInfo.getClass();
            DeviceInfo deviceInfo2 = this.deviceInfo_;
            if (deviceInfo2 == null || deviceInfo2 == DeviceInfo.getDefaultInstance()) {
                this.deviceInfo_ = deviceInfo;
            } else {
                this.deviceInfo_ = DeviceInfo.newBuilder(this.deviceInfo_).mergeFrom(deviceInfo).buildPartial();
            }
            this.bitField0_ |= 8;
        }

        private void mergeMeta(RequestMeta requestMeta) {
            requestMeta.getClass();
            RequestMeta requestMeta2 = this.meta_;
            if (requestMeta2 == null || requestMeta2 == RequestMeta.getDefaultInstance()) {
                this.meta_ = requestMeta;
            } else {
                this.meta_ = RequestMeta.newBuilder(this.meta_).mergeFrom(requestMeta).buildPartial();
            }
            this.bitField0_ |= 1;
        }

        private void mergeNetworkInfo(NetworkInfo networkInfo) {
            networkInfo.getClass();
            NetworkInfo networkInfo2 = this.networkInfo_;
            if (networkInfo2 == null || networkInfo2 == NetworkInfo.getDefaultInstance()) {
                this.networkInfo_ = networkInfo;
            } else {
                this.networkInfo_ = NetworkInfo.newBuilder(this.networkInfo_).mergeFrom(networkInfo).buildPartial();
            }
            this.bitField0_ |= 16;
        }

        private void mergePrivacyInfo(PrivacyInfo privacyInfo) {
            privacyInfo.getClass();
            PrivacyInfo privacyInfo2 = this.privacyInfo_;
            if (privacyInfo2 == null || privacyInfo2 == PrivacyInfo.getDefaultInstance()) {
                this.privacyInfo_ = privacyInfo;
            } else {
                this.privacyInfo_ = PrivacyInfo.newBuilder(this.privacyInfo_).mergeFrom(privacyInfo).buildPartial();
            }
            this.bitField0_ |= 128;
        }

        private void mergeSlotInfo(SlotInfo slotInfo) {
            slotInfo.getClass();
            SlotInfo slotInfo2 = this.slotInfo_;
            if (slotInfo2 == null || slotInfo2 == SlotInfo.getDefaultInstance()) {
                this.slotInfo_ = slotInfo;
            } else {
                this.slotInfo_ = SlotInfo.newBuilder(this.slotInfo_).mergeFrom(slotInfo).buildPartial();
            }
            this.bitField0_ |= 32;
        }

        private void mergeUserInfo(UserInfo userInfo) {
            userInfo.getClass();
            UserInfo userInfo2 = this.userInfo_;
            if (userInfo2 == null || userInfo2 == UserInfo.getDefaultInstance()) {
                this.userInfo_ = userInfo;
            } else {
                this.userInfo_ = UserInfo.newBuilder(this.userInfo_).mergeFrom(userInfo).buildPartial();
            }
            this.bitField0_ |= 64;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static AdRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static AdRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Parser<AdRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setAppInfo(MediaAppInfo mediaAppInfo) {
            mediaAppInfo.getClass();
            this.appInfo_ = mediaAppInfo;
            this.bitField0_ |= 4;
        }

        private void setContext(RequestContext requestContext) {
            requestContext.getClass();
            this.context_ = requestContext;
            this.bitField0_ |= 2;
        }

        private void setDeviceInfo(DeviceInfo deviceInfo) {
            deviceInfo.getClass();
            this.deviceInfo_ = deviceInfo;
            this.bitField0_ |= 8;
        }

        private void setMeta(RequestMeta requestMeta) {
            requestMeta.getClass();
            this.meta_ = requestMeta;
            this.bitField0_ |= 1;
        }

        private void setNetworkInfo(NetworkInfo networkInfo) {
            networkInfo.getClass();
            this.networkInfo_ = networkInfo;
            this.bitField0_ |= 16;
        }

        private void setPrivacyInfo(PrivacyInfo privacyInfo) {
            privacyInfo.getClass();
            this.privacyInfo_ = privacyInfo;
            this.bitField0_ |= 128;
        }

        private void setSdkVersion(String str) {
            str.getClass();
            this.sdkVersion_ = str;
        }

        private void setSdkVersionBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.sdkVersion_ = byteString.toStringUtf8();
        }

        private void setSlotInfo(SlotInfo slotInfo) {
            slotInfo.getClass();
            this.slotInfo_ = slotInfo;
            this.bitField0_ |= 32;
        }

        private void setUserInfo(UserInfo userInfo) {
            userInfo.getClass();
            this.userInfo_ = userInfo;
            this.bitField0_ |= 64;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\t\0\u0001\u0001\t\t\0\0\0\u0001\u0208\u0002\u1009\0\u0003\u1009\u0001\u0004\u1009\u0002\u0005\u1009\u0003\u0006\u1009\u0004\u0007\u1009\u0005\b\u1009\u0006\t\u1009\u0007", new Object[]{"bitField0_", "sdkVersion_", "meta_", "context_", "appInfo_", "deviceInfo_", "networkInfo_", "slotInfo_", "userInfo_", "privacyInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AdRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (AdRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                default:
                    throw null;
            }
        }

        @Override
        public MediaAppInfo getAppInfo() {
            MediaAppInfo mediaAppInfo = this.appInfo_;
            return mediaAppInfo == null ? MediaAppInfo.getDefaultInstance() : mediaAppInfo;
        }

        @Override
        public RequestContext getContext() {
            RequestContext requestContext = this.context_;
            return requestContext == null ? RequestContext.getDefaultInstance() : requestContext;
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            DeviceInfo deviceInfo = this.deviceInfo_;
            return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
        }

        @Override
        public RequestMeta getMeta() {
            RequestMeta requestMeta = this.meta_;
            return requestMeta == null ? RequestMeta.getDefaultInstance() : requestMeta;
        }

        @Override
        public NetworkInfo getNetworkInfo() {
            NetworkInfo networkInfo = this.networkInfo_;
            return networkInfo == null ? NetworkInfo.getDefaultInstance() : networkInfo;
        }

        @Override
        public PrivacyInfo getPrivacyInfo() {
            PrivacyInfo privacyInfo = this.privacyInfo_;
            return privacyInfo == null ? PrivacyInfo.getDefaultInstance() : privacyInfo;
        }

        @Override
        public String getSdkVersion() {
            return this.sdkVersion_;
        }

        @Override
        public ByteString getSdkVersionBytes() {
            return ByteString.copyFromUtf8(this.sdkVersion_);
        }

        @Override
        public SlotInfo getSlotInfo() {
            SlotInfo slotInfo = this.slotInfo_;
            return slotInfo == null ? SlotInfo.getDefaultInstance() : slotInfo;
        }

        @Override
        public UserInfo getUserInfo() {
            UserInfo userInfo = this.userInfo_;
            return userInfo == null ? UserInfo.getDefaultInstance() : userInfo;
        }

        @Override
        public boolean hasAppInfo() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public boolean hasContext() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public boolean hasDeviceInfo() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public boolean hasMeta() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public boolean hasNetworkInfo() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public boolean hasPrivacyInfo() {
            return (this.bitField0_ & 128) != 0;
        }

        @Override
        public boolean hasSlotInfo() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override
        public boolean hasUserInfo() {
            return (this.bitField0_ & 64) != 0;
        }

        public static Builder newBuilder(AdRequest adRequest) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(adRequest);
        }

        public static AdRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static AdRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static AdRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static AdRequest parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static AdRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static AdRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static AdRequest parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static AdRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static AdRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static AdRequest parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }
}
