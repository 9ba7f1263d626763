package com.galrania.sdk.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;


/**
 * Serves only as a namespace for the nested message class and holds no state of its own.
 */
public final class GalraNiaAdRequestProto {

    private GalraNiaAdRequestProto() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * 隐私信息
     */
    public static final class PrivacyInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    PrivacyInfo, PrivacyInfo.Builder> implements
            PrivacyInfoOrBuilder {
        private PrivacyInfo() {
            gdprConsent_ = "";
            attStatus_ = "";
        }

        private int bitField0_;
        public static final int GDPR_CONSENT_FIELD_NUMBER = 1;
        private java.lang.String gdprConsent_;

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return Whether the gdprConsent field is set.
         */
        @java.lang.Override
        public boolean hasGdprConsent() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return The gdprConsent.
         */
        @java.lang.Override
        public java.lang.String getGdprConsent() {
            return gdprConsent_;
        }

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return The bytes for gdprConsent.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getGdprConsentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(gdprConsent_);
        }

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @param value The gdprConsent to set.
         */
        private void setGdprConsent(
                java.lang.String value) {
            value.getClass();
            bitField0_ |= 0x00000001;
            gdprConsent_ = value;
        }

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         */
        private void clearGdprConsent() {
            bitField0_ = (bitField0_ & ~0x00000001);
            gdprConsent_ = DEFAULT_INSTANCE.getGdprConsent();
        }

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @param value The bytes for gdprConsent to set.
         */
        private void setGdprConsentBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            gdprConsent_ = value.toStringUtf8();
            bitField0_ |= 0x00000001;
        }

        public static final int CCPA_OPT_OUT_FIELD_NUMBER = 2;
        private int ccpaOptOut_;

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         *
         * @return Whether the ccpaOptOut field is set.
         */
        @java.lang.Override
        public boolean hasCcpaOptOut() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         *
         * @return The ccpaOptOut.
         */
        @java.lang.Override
        public int getCcpaOptOut() {
            return ccpaOptOut_;
        }

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         *
         * @param value The ccpaOptOut to set.
         */
        private void setCcpaOptOut(int value) {
            bitField0_ |= 0x00000002;
            ccpaOptOut_ = value;
        }

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         */
        private void clearCcpaOptOut() {
            bitField0_ = (bitField0_ & ~0x00000002);
            ccpaOptOut_ = 0;
        }

        public static final int LIMIT_AD_TRACKING_FIELD_NUMBER = 3;
        private int limitAdTracking_;

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         *
         * @return Whether the limitAdTracking field is set.
         */
        @java.lang.Override
        public boolean hasLimitAdTracking() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         *
         * @return The limitAdTracking.
         */
        @java.lang.Override
        public int getLimitAdTracking() {
            return limitAdTracking_;
        }

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         *
         * @param value The limitAdTracking to set.
         */
        private void setLimitAdTracking(int value) {
            bitField0_ |= 0x00000004;
            limitAdTracking_ = value;
        }

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         */
        private void clearLimitAdTracking() {
            bitField0_ = (bitField0_ & ~0x00000004);
            limitAdTracking_ = 0;
        }

        public static final int COPPA_CHILD_DIRECTED_FIELD_NUMBER = 4;
        private int coppaChildDirected_;

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         *
         * @return Whether the coppaChildDirected field is set.
         */
        @java.lang.Override
        public boolean hasCoppaChildDirected() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         *
         * @return The coppaChildDirected.
         */
        @java.lang.Override
        public int getCoppaChildDirected() {
            return coppaChildDirected_;
        }

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         *
         * @param value The coppaChildDirected to set.
         */
        private void setCoppaChildDirected(int value) {
            bitField0_ |= 0x00000008;
            coppaChildDirected_ = value;
        }

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         */
        private void clearCoppaChildDirected() {
            bitField0_ = (bitField0_ & ~0x00000008);
            coppaChildDirected_ = 0;
        }

        public static final int ATT_STATUS_FIELD_NUMBER = 5;
        private java.lang.String attStatus_;

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return Whether the attStatus field is set.
         */
        @java.lang.Override
        public boolean hasAttStatus() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return The attStatus.
         */
        @java.lang.Override
        public java.lang.String getAttStatus() {
            return attStatus_;
        }

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return The bytes for attStatus.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAttStatusBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(attStatus_);
        }

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @param value The attStatus to set.
         */
        private void setAttStatus(
                java.lang.String value) {
            value.getClass();
            bitField0_ |= 0x00000010;
            attStatus_ = value;
        }

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         */
        private void clearAttStatus() {
            bitField0_ = (bitField0_ & ~0x00000010);
            attStatus_ = DEFAULT_INSTANCE.getAttStatus();
        }

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @param value The bytes for attStatus to set.
         */
        private void setAttStatusBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            attStatus_ = value.toStringUtf8();
            bitField0_ |= 0x00000010;
        }

        public static PrivacyInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PrivacyInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PrivacyInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PrivacyInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PrivacyInfo parseFrom(
                byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static PrivacyInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PrivacyInfo parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PrivacyInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PrivacyInfo parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PrivacyInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PrivacyInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static PrivacyInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PrivacyInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 隐私信息
         * </pre>
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PrivacyInfo, Builder> implements
                PrivacyInfoOrBuilder {
            // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.PrivacyInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @return Whether the gdprConsent field is set.
             */
            @java.lang.Override
            public boolean hasGdprConsent() {
                return instance.hasGdprConsent();
            }

            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @return The gdprConsent.
             */
            @java.lang.Override
            public java.lang.String getGdprConsent() {
                return instance.getGdprConsent();
            }

            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @return The bytes for gdprConsent.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getGdprConsentBytes() {
                return instance.getGdprConsentBytes();
            }

            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @param value The gdprConsent to set.
             * @return This builder for chaining.
             */
            public Builder setGdprConsent(
                    java.lang.String value) {
                copyOnWrite();
                instance.setGdprConsent(value);
                return this;
            }

            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearGdprConsent() {
                copyOnWrite();
                instance.clearGdprConsent();
                return this;
            }

            /**
             * <pre>
             * GDPR
             * </pre>
             * <p>
             * <code>optional string gdpr_consent = 1;</code>
             *
             * @param value The bytes for gdprConsent to set.
             * @return This builder for chaining.
             */
            public Builder setGdprConsentBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setGdprConsentBytes(value);
                return this;
            }

            /**
             * <pre>
             * CCPA
             * </pre>
             * <p>
             * <code>optional int32 ccpa_opt_out = 2;</code>
             *
             * @return Whether the ccpaOptOut field is set.
             */
            @java.lang.Override
            public boolean hasCcpaOptOut() {
                return instance.hasCcpaOptOut();
            }

            /**
             * <pre>
             * CCPA
             * </pre>
             * <p>
             * <code>optional int32 ccpa_opt_out = 2;</code>
             *
             * @return The ccpaOptOut.
             */
            @java.lang.Override
            public int getCcpaOptOut() {
                return instance.getCcpaOptOut();
            }

            /**
             * <pre>
             * CCPA
             * </pre>
             * <p>
             * <code>optional int32 ccpa_opt_out = 2;</code>
             *
             * @param value The ccpaOptOut to set.
             * @return This builder for chaining.
             */
            public Builder setCcpaOptOut(int value) {
                copyOnWrite();
                instance.setCcpaOptOut(value);
                return this;
            }

            /**
             * <pre>
             * CCPA
             * </pre>
             * <p>
             * <code>optional int32 ccpa_opt_out = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCcpaOptOut() {
                copyOnWrite();
                instance.clearCcpaOptOut();
                return this;
            }

            /**
             * <pre>
             * 是否限制广告追踪
             * </pre>
             * <p>
             * <code>optional int32 limit_ad_tracking = 3;</code>
             *
             * @return Whether the limitAdTracking field is set.
             */
            @java.lang.Override
            public boolean hasLimitAdTracking() {
                return instance.hasLimitAdTracking();
            }

            /**
             * <pre>
             * 是否限制广告追踪
             * </pre>
             * <p>
             * <code>optional int32 limit_ad_tracking = 3;</code>
             *
             * @return The limitAdTracking.
             */
            @java.lang.Override
            public int getLimitAdTracking() {
                return instance.getLimitAdTracking();
            }

            /**
             * <pre>
             * 是否限制广告追踪
             * </pre>
             * <p>
             * <code>optional int32 limit_ad_tracking = 3;</code>
             *
             * @param value The limitAdTracking to set.
             * @return This builder for chaining.
             */
            public Builder setLimitAdTracking(int value) {
                copyOnWrite();
                instance.setLimitAdTracking(value);
                return this;
            }

            /**
             * <pre>
             * 是否限制广告追踪
             * </pre>
             * <p>
             * <code>optional int32 limit_ad_tracking = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLimitAdTracking() {
                copyOnWrite();
                instance.clearLimitAdTracking();
                return this;
            }

            /**
             * <pre>
             * COPPA
             * </pre>
             * <p>
             * <code>optional int32 coppa_child_directed = 4;</code>
             *
             * @return Whether the coppaChildDirected field is set.
             */
            @java.lang.Override
            public boolean hasCoppaChildDirected() {
                return instance.hasCoppaChildDirected();
            }

            /**
             * <pre>
             * COPPA
             * </pre>
             * <p>
             * <code>optional int32 coppa_child_directed = 4;</code>
             *
             * @return The coppaChildDirected.
             */
            @java.lang.Override
            public int getCoppaChildDirected() {
                return instance.getCoppaChildDirected();
            }

            /**
             * <pre>
             * COPPA
             * </pre>
             * <p>
             * <code>optional int32 coppa_child_directed = 4;</code>
             *
             * @param value The coppaChildDirected to set.
             * @return This builder for chaining.
             */
            public Builder setCoppaChildDirected(int value) {
                copyOnWrite();
                instance.setCoppaChildDirected(value);
                return this;
            }

            /**
             * <pre>
             * COPPA
             * </pre>
             * <p>
             * <code>optional int32 coppa_child_directed = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCoppaChildDirected() {
                copyOnWrite();
                instance.clearCoppaChildDirected();
                return this;
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @return Whether the attStatus field is set.
             */
            @java.lang.Override
            public boolean hasAttStatus() {
                return instance.hasAttStatus();
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @return The attStatus.
             */
            @java.lang.Override
            public java.lang.String getAttStatus() {
                return instance.getAttStatus();
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @return The bytes for attStatus.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getAttStatusBytes() {
                return instance.getAttStatusBytes();
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @param value The attStatus to set.
             * @return This builder for chaining.
             */
            public Builder setAttStatus(
                    java.lang.String value) {
                copyOnWrite();
                instance.setAttStatus(value);
                return this;
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearAttStatus() {
                copyOnWrite();
                instance.clearAttStatus();
                return this;
            }

            /**
             * <pre>
             * ATT
             * </pre>
             * <p>
             * <code>optional string att_status = 5;</code>
             *
             * @param value The bytes for attStatus to set.
             * @return This builder for chaining.
             */
            public Builder setAttStatusBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAttStatusBytes(value);
                return this;
            }
        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PrivacyInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "bitField0_",
                            "gdprConsent_",
                            "ccpaOptOut_",
                            "limitAdTracking_",
                            "coppaChildDirected_",
                            "attStatus_",
                    };
                    java.lang.String info =
                            "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u1208\u0000" +
                            "\u0002\u1004\u0001\u0003\u1004\u0002\u0004\u1004\u0003\u0005\u1208\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PrivacyInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (PrivacyInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<PrivacyInfo>(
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


        private static final PrivacyInfo DEFAULT_INSTANCE;

        static {
            PrivacyInfo defaultInstance = new PrivacyInfo();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    PrivacyInfo.class, defaultInstance);
        }

        public static PrivacyInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<PrivacyInfo> PARSER;

        public static com.google.protobuf.Parser<PrivacyInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PrivacyInfoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return Whether the gdprConsent field is set.
         */
        boolean hasGdprConsent();

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return The gdprConsent.
         */
        java.lang.String getGdprConsent();

        /**
         * <pre>
         * GDPR
         * </pre>
         * <p>
         * <code>optional string gdpr_consent = 1;</code>
         *
         * @return The bytes for gdprConsent.
         */
        com.google.protobuf.ByteString
        getGdprConsentBytes();

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         *
         * @return Whether the ccpaOptOut field is set.
         */
        boolean hasCcpaOptOut();

        /**
         * <pre>
         * CCPA
         * </pre>
         * <p>
         * <code>optional int32 ccpa_opt_out = 2;</code>
         *
         * @return The ccpaOptOut.
         */
        int getCcpaOptOut();

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         *
         * @return Whether the limitAdTracking field is set.
         */
        boolean hasLimitAdTracking();

        /**
         * <pre>
         * 是否限制广告追踪
         * </pre>
         * <p>
         * <code>optional int32 limit_ad_tracking = 3;</code>
         *
         * @return The limitAdTracking.
         */
        int getLimitAdTracking();

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         *
         * @return Whether the coppaChildDirected field is set.
         */
        boolean hasCoppaChildDirected();

        /**
         * <pre>
         * COPPA
         * </pre>
         * <p>
         * <code>optional int32 coppa_child_directed = 4;</code>
         *
         * @return The coppaChildDirected.
         */
        int getCoppaChildDirected();

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return Whether the attStatus field is set.
         */
        boolean hasAttStatus();

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return The attStatus.
         */
        java.lang.String getAttStatus();

        /**
         * <pre>
         * ATT
         * </pre>
         * <p>
         * <code>optional string att_status = 5;</code>
         *
         * @return The bytes for attStatus.
         */
        com.google.protobuf.ByteString
        getAttStatusBytes();
    }

    public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> implements UserInfoOrBuilder {
        public static final int USER_AGE_FIELD_NUMBER = 1;
        public static final int USER_GENDER_FIELD_NUMBER = 2;
        public static final int IS_PAID_USER_FIELD_NUMBER = 3;
        public static final int IS_NEW_USER_FIELD_NUMBER = 4;
        public static final int USER_ID_FIELD_NUMBER = 5;
        public static final int IS_LOGGED_IN_FIELD_NUMBER = 6;
        public static final int COUNTRY_FIELD_NUMBER = 7;
        public static final int PROVINCE_FIELD_NUMBER = 8;
        public static final int CITY_FIELD_NUMBER = 9;
        public static final int USER_INTEREST_TAGS_FIELD_NUMBER = 10;
        public static final int UUID_FIELD_NUMBER = 11;
        
        private int bitField0_;
        private int userAge_;
        private String userGender_ = "";
        private int isPaidUser_;
        private int isNewUser_;
        private String userId_ = "";
        private int isLoggedIn_;
        private String country_ = "";
        private String province_ = "";
        private String city_ = "";
        private Internal.ProtobufList<String> userInterestTags_ = emptyProtobufList();
        private String uuid_ = "";
        
        private UserInfo() {
        }
        
        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        
        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UserInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                        "bitField0_",
                        "userAge_",
                        "userGender_",
                        "isPaidUser_",
                        "isNewUser_",
                        "userId_",
                        "isLoggedIn_",
                        "country_",
                        "province_",
                        "city_",
                        "userInterestTags_",
                        "uuid_",
                    };
                    // Encoded schema describing the field layout for the lite runtime
                    String info =
                        "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0001\u0000" +
                        "\u0001\u1004\u0000\u0002\u1208\u0001\u0003\u1004\u0002\u0004" +
                        "\u1004\u0003\u0005\u1208\u0004\u0006\u1004\u0005\u0007\u1208" +
                        "\u0006\b\u1208\u0007\t\u1208\b\n\u021a\u000b\u1208\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<UserInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (UserInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<UserInfo>(
                                    DEFAULT_INSTANCE
                                );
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
        
        public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, Builder> implements UserInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
            
            @Override
            public int getUserAge() {
                return instance.getUserAge();
            }
            
            public Builder setUserAge(int value) {
                copyOnWrite();
                instance.setUserAge(value);
                return this;
            }
            
            public Builder clearUserAge() {
                copyOnWrite();
                instance.clearUserAge();
                return this;
            }
            
            @Override
            public String getUserGender() {
                return instance.getUserGender();
            }
            
            public Builder setUserGender(String value) {
                copyOnWrite();
                instance.setUserGender(value);
                return this;
            }
            
            public Builder clearUserGender() {
                copyOnWrite();
                instance.clearUserGender();
                return this;
            }
            
            public Builder setUserGenderBytes(ByteString value) {
                copyOnWrite();
                instance.setUserGenderBytes(value);
                return this;
            }
            
            @Override
            public int getIsPaidUser() {
                return instance.getIsPaidUser();
            }
            
            public Builder setIsPaidUser(int value) {
                copyOnWrite();
                instance.setIsPaidUser(value);
                return this;
            }
            
            public Builder clearIsPaidUser() {
                copyOnWrite();
                instance.clearIsPaidUser();
                return this;
            }
            
            @Override
            public int getIsNewUser() {
                return instance.getIsNewUser();
            }
            
            public Builder setIsNewUser(int value) {
                copyOnWrite();
                instance.setIsNewUser(value);
                return this;
            }
            
            public Builder clearIsNewUser() {
                copyOnWrite();
                instance.clearIsNewUser();
                return this;
            }
            
            @Override
            public String getUserId() {
                return instance.getUserId();
            }
            
            public Builder setUserId(String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }
            
            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }
            
            public Builder setUserIdBytes(ByteString value) {
                copyOnWrite();
                instance.setUserIdBytes(value);
                return this;
            }
            
            @Override
            public int getIsLoggedIn() {
                return instance.getIsLoggedIn();
            }
            
            public Builder setIsLoggedIn(int value) {
                copyOnWrite();
                instance.setIsLoggedIn(value);
                return this;
            }
            
            public Builder clearIsLoggedIn() {
                copyOnWrite();
                instance.clearIsLoggedIn();
                return this;
            }
            
            @Override
            public String getCountry() {
                return instance.getCountry();
            }
            
            public Builder setCountry(String value) {
                copyOnWrite();
                instance.setCountry(value);
                return this;
            }
            
            public Builder clearCountry() {
                copyOnWrite();
                instance.clearCountry();
                return this;
            }
            
            public Builder setCountryBytes(ByteString value) {
                copyOnWrite();
                instance.setCountryBytes(value);
                return this;
            }
            
            @Override
            public String getProvince() {
                return instance.getProvince();
            }
            
            public Builder setProvince(String value) {
                copyOnWrite();
                instance.setProvince(value);
                return this;
            }
            
            public Builder clearProvince() {
                copyOnWrite();
                instance.clearProvince();
                return this;
            }
            
            public Builder setProvinceBytes(ByteString value) {
                copyOnWrite();
                instance.setProvinceBytes(value);
                return this;
            }
            
            @Override
            public String getCity() {
                return instance.getCity();
            }
            
            public Builder setCity(String value) {
                copyOnWrite();
                instance.setCity(value);
                return this;
            }
            
            public Builder clearCity() {
                copyOnWrite();
                instance.clearCity();
                return this;
            }
            
            public Builder setCityBytes(ByteString value) {
                copyOnWrite();
                instance.setCityBytes(value);
                return this;
            }
            
            @Override
            public List<String> getUserInterestTagsList() {
                return Collections.unmodifiableList(
                    instance.getUserInterestTagsList()
                );
            }
            
            @Override
            public int getUserInterestTagsCount() {
                return instance.getUserInterestTagsCount();
            }
            
            @Override
            public String getUserInterestTags(final int index) {
                return instance.getUserInterestTags(index);
            }
            
            @Override
            public ByteString getUserInterestTagsBytes(final int index) {
                return instance.getUserInterestTagsBytes(index);
            }
            
            public Builder setUserInterestTags(final int index, final String value) {
                copyOnWrite();
                instance.setUserInterestTags(index, value);
                return this;
            }
            
            public Builder addUserInterestTags(final String value) {
                copyOnWrite();
                instance.addUserInterestTags(value);
                return this;
            }
            
            public Builder addAllUserInterestTags(final Iterable<String> value) {
                copyOnWrite();
                instance.addAllUserInterestTags(value);
                return this;
            }
            
            public Builder clearUserInterestTags() {
                copyOnWrite();
                instance.clearUserInterestTags();
                return this;
            }
            
            public Builder addUserInterestTagsBytes(final ByteString value) {
                copyOnWrite();
                instance.addUserInterestTagsBytes(value);
                return this;
            }
            
            @Override
            public String getUuid() {
                return instance.getUuid();
            }
            
            public Builder setUuid(String value) {
                copyOnWrite();
                instance.setUuid(value);
                return this;
            }
            
            public Builder clearUuid() {
                copyOnWrite();
                instance.clearUuid();
                return this;
            }
            
            public Builder setUuidBytes(ByteString value) {
                copyOnWrite();
                instance.setUuidBytes(value);
                return this;
            }
            
            @Override
            public boolean hasUserAge() {
                return instance.hasUserAge();
            }
            
            @Override
            public boolean hasUserGender() {
                return instance.hasUserGender();
            }
            
            @Override
            public ByteString getUserGenderBytes() {
                return instance.getUserGenderBytes();
            }
            
            @Override
            public boolean hasIsPaidUser() {
                return instance.hasIsPaidUser();
            }
            
            @Override
            public boolean hasIsNewUser() {
                return instance.hasIsNewUser();
            }
            
            @Override
            public boolean hasUserId() {
                return instance.hasUserId();
            }
            
            @Override
            public ByteString getUserIdBytes() {
                return instance.getUserIdBytes();
            }
            
            @Override
            public boolean hasIsLoggedIn() {
                return instance.hasIsLoggedIn();
            }
            
            @Override
            public boolean hasCountry() {
                return instance.hasCountry();
            }
            
            @Override
            public ByteString getCountryBytes() {
                return instance.getCountryBytes();
            }
            
            @Override
            public boolean hasProvince() {
                return instance.hasProvince();
            }
            
            @Override
            public ByteString getProvinceBytes() {
                return instance.getProvinceBytes();
            }
            
            @Override
            public boolean hasCity() {
                return instance.hasCity();
            }
            
            @Override
            public ByteString getCityBytes() {
                return instance.getCityBytes();
            }
            
            @Override
            public boolean hasUuid() {
                return instance.hasUuid();
            }
            
            @Override
            public ByteString getUuidBytes() {
                return instance.getUuidBytes();
            }
        }
        
        @Override
        public int getUserAge() {
            return userAge_;
        }
        
        @Override
        public String getUserGender() {
            return userGender_;
        }
        
        @Override
        public ByteString getUserGenderBytes() {
            return ByteString.copyFromUtf8(userGender_);
        }
        
        @Override
        public int getIsPaidUser() {
            return isPaidUser_;
        }
        
        @Override
        public int getIsNewUser() {
            return isNewUser_;
        }
        
        @Override
        public String getUserId() {
            return userId_;
        }
        
        @Override
        public ByteString getUserIdBytes() {
            return ByteString.copyFromUtf8(userId_);
        }
        
        @Override
        public int getIsLoggedIn() {
            return isLoggedIn_;
        }
        
        @Override
        public String getCountry() {
            return country_;
        }
        
        @Override
        public ByteString getCountryBytes() {
            return ByteString.copyFromUtf8(country_);
        }
        
        @Override
        public String getProvince() {
            return province_;
        }
        
        @Override
        public ByteString getProvinceBytes() {
            return ByteString.copyFromUtf8(province_);
        }
        
        @Override
        public String getCity() {
            return city_;
        }
        
        @Override
        public ByteString getCityBytes() {
            return ByteString.copyFromUtf8(city_);
        }
        
        @Override
        public List<String> getUserInterestTagsList() {
            return userInterestTags_;
        }
        
        @Override
        public int getUserInterestTagsCount() {
            return userInterestTags_.size();
        }
        
        @Override
        public String getUserInterestTags(final int index) {
            return userInterestTags_.get(index);
        }
        
        @Override
        public ByteString getUserInterestTagsBytes(final int index) {
            return ByteString.copyFromUtf8(
                userInterestTags_.get(index)
            );
        }
        
        @Override
        public String getUuid() {
            return uuid_;
        }
        
        @Override
        public ByteString getUuidBytes() {
            return ByteString.copyFromUtf8(uuid_);
        }
        
        @Override
        public boolean hasUserAge() {
            return (bitField0_ & 1) != 0;
        }
        
        @Override
        public boolean hasUserGender() {
            return (bitField0_ & 2) != 0;
        }
        
        @Override
        public boolean hasIsPaidUser() {
            return (bitField0_ & 4) != 0;
        }
        
        @Override
        public boolean hasIsNewUser() {
            return (bitField0_ & 8) != 0;
        }
        
        @Override
        public boolean hasUserId() {
            return (bitField0_ & 16) != 0;
        }
        
        @Override
        public boolean hasIsLoggedIn() {
            return (bitField0_ & 32) != 0;
        }
        
        @Override
        public boolean hasCountry() {
            return (bitField0_ & 64) != 0;
        }
        
        @Override
        public boolean hasProvince() {
            return (bitField0_ & 128) != 0;
        }
        
        @Override
        public boolean hasCity() {
            return (bitField0_ & 256) != 0;
        }
        
        @Override
        public boolean hasUuid() {
            return (bitField0_ & 512) != 0;
        }
        
        private void setUserAge(int value) {
            bitField0_ |= 1;
            userAge_ = value;
        }
        
        private void clearUserAge() {
            bitField0_ &= ~1;
            userAge_ = 0;
        }
        
        private void setUserGender(String value) {
            value.getClass();
            bitField0_ |= 2;
            userGender_ = value;
        }
        
        private void clearUserGender() {
            bitField0_ &= ~2;
            userGender_ = getDefaultInstance().getUserGender();
        }
        
        private void setUserGenderBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            userGender_ = value.toStringUtf8();
            bitField0_ |= 2;
        }
        
        private void setIsPaidUser(int value) {
            bitField0_ |= 4;
            isPaidUser_ = value;
        }
        
        private void clearIsPaidUser() {
            bitField0_ &= ~4;
            isPaidUser_ = 0;
        }
        
        private void setIsNewUser(int value) {
            bitField0_ |= 8;
            isNewUser_ = value;
        }
        
        private void clearIsNewUser() {
            bitField0_ &= ~8;
            isNewUser_ = 0;
        }
        
        private void setUserId(String value) {
            value.getClass();
            bitField0_ |= 16;
            userId_ = value;
        }
        
        private void clearUserId() {
            bitField0_ &= ~16;
            userId_ = getDefaultInstance().getUserId();
        }
        
        private void setUserIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            userId_ = value.toStringUtf8();
            bitField0_ |= 16;
        }
        
        private void setIsLoggedIn(int value) {
            bitField0_ |= 32;
            isLoggedIn_ = value;
        }
        
        private void clearIsLoggedIn() {
            bitField0_ &= ~32;
            isLoggedIn_ = 0;
        }
        
        private void setCountry(String value) {
            value.getClass();
            bitField0_ |= 64;
            country_ = value;
        }
        
        private void clearCountry() {
            bitField0_ &= ~64;
            country_ = getDefaultInstance().getCountry();
        }
        
        private void setCountryBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            country_ = value.toStringUtf8();
            bitField0_ |= 64;
        }
        
        private void setProvince(String value) {
            value.getClass();
            bitField0_ |= 128;
            province_ = value;
        }
        
        private void clearProvince() {
            bitField0_ &= ~128;
            province_ = getDefaultInstance().getProvince();
        }
        
        private void setProvinceBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            province_ = value.toStringUtf8();
            bitField0_ |= 128;
        }
        
        private void setCity(String value) {
            value.getClass();
            bitField0_ |= 256;
            city_ = value;
        }
        
        private void clearCity() {
            bitField0_ &= ~256;
            city_ = getDefaultInstance().getCity();
        }
        
        private void setCityBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            city_ = value.toStringUtf8();
            bitField0_ |= 256;
        }
        
        private void ensureUserInterestTagsIsMutable() {
            Internal.ProtobufList<String> tmp = userInterestTags_;
            if (!tmp.isModifiable()) {
                userInterestTags_ =
                    GeneratedMessageLite.mutableCopy(tmp);
            }
        }
        
        private void setUserInterestTags(int index, String value) {
            value.getClass();
            ensureUserInterestTagsIsMutable();
            userInterestTags_.set(index, value);
        }
        
        private void addUserInterestTags(String value) {
            value.getClass();
            ensureUserInterestTagsIsMutable();
            userInterestTags_.add(value);
        }
        
        private void addAllUserInterestTags(
                Iterable<String> values) {
            ensureUserInterestTagsIsMutable();
            AbstractMessageLite
                .addAll(values, userInterestTags_);
        }
        
        private void clearUserInterestTags() {
            userInterestTags_ = emptyProtobufList();
        }
        
        private void addUserInterestTagsBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            ensureUserInterestTagsIsMutable();
            userInterestTags_.add(value.toStringUtf8());
        }
        
        private void setUuid(String value) {
            value.getClass();
            bitField0_ |= 512;
            uuid_ = value;
        }
        
        private void clearUuid() {
            bitField0_ &= ~512;
            uuid_ = getDefaultInstance().getUuid();
        }
        
        private void setUuidBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            uuid_ = value.toStringUtf8();
            bitField0_ |= 512;
        }
        
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        
        public static Builder newBuilder(UserInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        
        public static UserInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        
        public static UserInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry
            );
        }
        
        public static UserInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        
        public static UserInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry
            );
        }
        
        public static UserInfo parseFrom(InputStream input)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        
        public static UserInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry
            );
        }
        
        public static UserInfo parseDelimitedFrom(
                InputStream input)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        
        public static UserInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry
            );
        }
        
        public static UserInfo parseFrom(CodedInputStream input)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        
        public static UserInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry
            );
        }
        
        public static UserInfo parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        
        public static UserInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry
            );
        }
        
        public static Parser<UserInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        
        private static final UserInfo DEFAULT_INSTANCE;
        static {
            UserInfo defaultInstance = new UserInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite
                .registerDefaultInstance(UserInfo.class, defaultInstance);
        }
        
        private static volatile Parser<UserInfo> PARSER;
    }

    public interface UserInfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:UserInfo)
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * @return Whether the userId field is set.
         */
        boolean hasUserId();
        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * @return The userId.
         */
        java.lang.String getUserId();
        /**
         * <pre>
         * 用户ID
         * </pre>
         *
         * @return The bytes for userId.
         */
        com.google.protobuf.ByteString
        getUserIdBytes();

        /**
         * <pre>
         * 设备唯一标识
         * </pre>
         *
         * @return Whether the uuid field is set.
         */
        boolean hasUuid();
        /**
         * <pre>
         * 设备唯一标识
         * </pre>
         *
         * @return The uuid.
         */
        java.lang.String getUuid();
        /**
         * <pre>
         * 设备唯一标识
         * </pre>
         *
         * @return The bytes for uuid.
         */
        com.google.protobuf.ByteString
        getUuidBytes();

        /**
         * <pre>
         * 用户年龄
         * </pre>
         *
         * @return Whether the userAge field is set.
         */
        boolean hasUserAge();
        /**
         * <pre>
         * 用户年龄
         * </pre>
         *
         * @return The userAge.
         */
        int getUserAge();

        /**
         * <pre>
         * 用户性别
         * </pre>
         *
         * @return Whether the userGender field is set.
         */
        boolean hasUserGender();
        /**
         * <pre>
         * 用户性别
         * </pre>
         *
         * @return The userGender.
         */
        java.lang.String getUserGender();
        /**
         * <pre>
         * 用户性别
         * </pre>
         *
         * @return The bytes for userGender.
         */
        com.google.protobuf.ByteString
        getUserGenderBytes();

        /**
         * <pre>
         * 用户兴趣标签
         * </pre>
         *
         * @return A list containing the userInterestTags.
         */
        java.util.List<java.lang.String>
        getUserInterestTagsList();
        /**
         * <pre>
         * 用户兴趣标签
         * </pre>
         *
         * @return The count of userInterestTags.
         */
        int getUserInterestTagsCount();
        /**
         * <pre>
         * 用户兴趣标签
         * </pre>
         *
         * @param index The index of the element to return.
         * @return The userInterestTags at the given index.
         */
        java.lang.String getUserInterestTags(int index);
        /**
         * <pre>
         * 用户兴趣标签
         * </pre>
         *
         * @param index The index of the element to return.
         * @return The bytes of the userInterestTags at the given index.
         */
        com.google.protobuf.ByteString
        getUserInterestTagsBytes(int index);

        /**
         * <pre>
         * 用户所在国家
         * </pre>
         *
         * @return Whether the country field is set.
         */
        boolean hasCountry();
        /**
         * <pre>
         * 用户所在国家
         * </pre>
         *
         * @return The country.
         */
        java.lang.String getCountry();
        /**
         * <pre>
         * 用户所在国家
         * </pre>
         *
         * @return The bytes for country.
         */
        com.google.protobuf.ByteString
        getCountryBytes();

        /**
         * <pre>
         * 用户所在省/州
         * </pre>
         *
         * @return Whether the province field is set.
         */
        boolean hasProvince();
        /**
         * <pre>
         * 用户所在省/州
         * </pre>
         *
         * @return The province.
         */
        java.lang.String getProvince();
        /**
         * <pre>
         * 用户所在省/州
         * </pre>
         *
         * @return The bytes for province.
         */
        com.google.protobuf.ByteString
        getProvinceBytes();

        /**
         * <pre>
         * 用户所在城市
         * </pre>
         *
         * @return Whether the city field is set.
         */
        boolean hasCity();
        /**
         * <pre>
         * 用户所在城市
         * </pre>
         *
         * @return The city.
         */
        java.lang.String getCity();
        /**
         * <pre>
         * 用户所在城市
         * </pre>
         *
         * @return The bytes for city.
         */
        com.google.protobuf.ByteString
        getCityBytes();

        /**
         * <pre>
         * 是否为新用户
         * </pre>
         *
         * @return Whether the isNewUser field is set.
         */
        boolean hasIsNewUser();
        /**
         * <pre>
         * 是否为新用户
         * </pre>
         *
         * @return The isNewUser.
         */
        int getIsNewUser();

        /**
         * <pre>
         * 是否为付费用户
         * </pre>
         *
         * @return Whether the isPaidUser field is set.
         */
        boolean hasIsPaidUser();
        /**
         * <pre>
         * 是否为付费用户
         * </pre>
         *
         * @return The isPaidUser.
         */
        int getIsPaidUser();

        /**
         * <pre>
         * 用户是否登录
         * </pre>
         *
         * @return Whether the isLoggedIn field is set.
         */
        boolean hasIsLoggedIn();
        /**
         * <pre>
         * 用户是否登录
         * </pre>
         *
         * @return The isLoggedIn.
         */
        int getIsLoggedIn();
    }

    /**
     * <pre>
     * 单个广告位的请求配置信息
     * </pre>
     *
     * Protobuf type {@code SlotInfo}
     */
    public static final class SlotInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    SlotInfo, SlotInfo.Builder> implements
            // @@protoc_insertion_point(message_implements:SlotInfo)
            SlotInfoOrBuilder {
        private int bitField0_;
        private SlotInfo() {
            slotId_ = "";
            currency_ = "";
        }

        public static final int SLOT_ID_FIELD_NUMBER = 1;
        private java.lang.String slotId_;
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         */
        @java.lang.Override
        public java.lang.String getSlotId() {
            return slotId_;
        }
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSlotIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(slotId_);
        }
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         */
        private void setSlotId(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            slotId_ = value;
        }
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         */
        private void clearSlotId() {
            slotId_ = getDefaultInstance().getSlotId();
        }
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         */
        private void setSlotIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            slotId_ = value.toStringUtf8();
        }

        public static final int AD_TYPE_FIELD_NUMBER = 2;
        private int adType_;
        /**
         * <pre>
         * 广告类型
         * </pre>
         *
         * <code>.AdType ad_type = 2;</code>
         */
        @java.lang.Override
        public AdType getAdType() {
            AdType result = AdType.forNumber(adType_);
            return result == null ? AdType.UNRECOGNIZED : result;
        }
        /**
         * <code>.AdType ad_type = 2;</code>
         * @return The enum numeric value on the wire for adType.
         */
        @java.lang.Override
        public int getAdTypeValue() {
            return adType_;
        }
        /**
         * <pre>
         * 广告类型
         * </pre>
         *
         * <code>.AdType ad_type = 2;</code>
         */
        private void setAdType(AdType value) {
            adType_ = value.getNumber();
        }
        /**
         * <code>.AdType ad_type = 2;</code>
         * @param value The enum numeric value on the wire for adType to set.
         */
        private void setAdTypeValue(int value) {
            adType_ = value;
        }
        /**
         * <pre>
         * 广告类型
         * </pre>
         *
         * <code>.AdType ad_type = 2;</code>
         */
        private void clearAdType() {
            adType_ = 0;
        }

        public static final int WIDTH_FIELD_NUMBER = 3;
        private int width_;
        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         */
        @java.lang.Override
        public boolean hasWidth() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         */
        @java.lang.Override
        public int getWidth() {
            return width_;
        }
        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         */
        private void setWidth(int value) {
            bitField0_ |= 0x00000001;
            width_ = value;
        }
        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         */
        private void clearWidth() {
            bitField0_ = (bitField0_ & ~0x00000001);
            width_ = 0;
        }

        public static final int HEIGHT_FIELD_NUMBER = 4;
        private int height_;
        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         */
        @java.lang.Override
        public boolean hasHeight() {
            return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         */
        @java.lang.Override
        public int getHeight() {
            return height_;
        }
        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         */
        private void setHeight(int value) {
            bitField0_ |= 0x00000002;
            height_ = value;
        }
        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         */
        private void clearHeight() {
            bitField0_ = (bitField0_ & ~0x00000002);
            height_ = 0;
        }

        public static final int AD_COUNT_FIELD_NUMBER = 5;
        private int adCount_;
        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         */
        @java.lang.Override
        public boolean hasAdCount() {
            return ((bitField0_ & 0x00000004) != 0);
        }
        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         */
        @java.lang.Override
        public int getAdCount() {
            return adCount_;
        }
        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         */
        private void setAdCount(int value) {
            bitField0_ |= 0x00000004;
            adCount_ = value;
        }
        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         */
        private void clearAdCount() {
            bitField0_ = (bitField0_ & ~0x00000004);
            adCount_ = 0;
        }

        public static final int BANNER_SIZE_TYPE_FIELD_NUMBER = 11;
        private int bannerSizeType_;
        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         * @return Whether the bannerSizeType field is set.
         */
        @java.lang.Override
        @java.lang.Deprecated public boolean hasBannerSizeType() {
            return ((bitField0_ & 0x00000008) != 0);
        }
        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         * @return The bannerSizeType.
         */
        @java.lang.Override
        @java.lang.Deprecated public int getBannerSizeType() {
            return bannerSizeType_;
        }
        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         * @param value The bannerSizeType to set.
         */
        private void setBannerSizeType(int value) {
            bitField0_ |= 0x00000008;
            bannerSizeType_ = value;
        }
        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         */
        private void clearBannerSizeType() {
            bitField0_ = (bitField0_ & ~0x00000008);
            bannerSizeType_ = 0;
        }

        public static final int LOAD_TYPE_FIELD_NUMBER = 12;
        private int loadType_;
        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return Whether the loadType field is set.
         */
        @java.lang.Override
        public boolean hasLoadType() {
            return ((bitField0_ & 0x00000010) != 0);
        }
        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return The loadType.
         */
        @java.lang.Override
        public AdLoadType getLoadType() {
            AdLoadType result = AdLoadType.forNumber(loadType_);
            return result == null ? AdLoadType.UNRECOGNIZED : result;
        }
        /**
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return The enum numeric value on the wire for loadType.
         */
        @java.lang.Override
        public int getLoadTypeValue() {
            return loadType_;
        }
        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         * @param value The loadType to set.
         */
        private void setLoadType(AdLoadType value) {
            loadType_ = value.getNumber();
            bitField0_ |= 0x00000010;
        }
        /**
         * <code>optional .AdLoadType load_type = 12;</code>
         * @param value The enum numeric value on the wire for loadType to set.
         */
        private void setLoadTypeValue(int value) {
            bitField0_ |= 0x00000010;
            loadType_ = value;
        }
        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         */
        private void clearLoadType() {
            bitField0_ = (bitField0_ & ~0x00000010);
            loadType_ = 0;
        }

        public static final int BID_FLOOR_FIELD_NUMBER = 13;
        private long bidFloor_;
        /**
         * <code>optional int64 bid_floor = 13;</code>
         * @return Whether the bidFloor field is set.
         */
        @java.lang.Override
        public boolean hasBidFloor() {
            return ((bitField0_ & 0x00000020) != 0);
        }
        /**
         * <code>optional int64 bid_floor = 13;</code>
         * @return The bidFloor.
         */
        @java.lang.Override
        public long getBidFloor() {
            return bidFloor_;
        }
        /**
         * <code>optional int64 bid_floor = 13;</code>
         * @param value The bidFloor to set.
         */
        private void setBidFloor(long value) {
            bitField0_ |= 0x00000020;
            bidFloor_ = value;
        }
        /**
         * <code>optional int64 bid_floor = 13;</code>
         */
        private void clearBidFloor() {
            bitField0_ = (bitField0_ & ~0x00000020);
            bidFloor_ = 0L;
        }

        public static final int CURRENCY_FIELD_NUMBER = 14;
        private java.lang.String currency_;
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return Whether the currency field is set.
         */
        @java.lang.Override
        public boolean hasCurrency() {
            return ((bitField0_ & 0x00000040) != 0);
        }
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return The currency.
         */
        @java.lang.Override
        public java.lang.String getCurrency() {
            return currency_;
        }
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return The bytes for currency.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCurrencyBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(currency_);
        }
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @param value The currency to set.
         */
        private void setCurrency(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            bitField0_ |= 0x00000040;
            currency_ = value;
        }
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         */
        private void clearCurrency() {
            bitField0_ = (bitField0_ & ~0x00000040);
            currency_ = getDefaultInstance().getCurrency();
        }
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @param value The bytes for currency to set.
         */
        private void setCurrencyBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            currency_ = value.toStringUtf8();
            bitField0_ |= 0x00000040;
        }

        public static SlotInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SlotInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SlotInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SlotInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SlotInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SlotInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SlotInfo parseFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SlotInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SlotInfo parseDelimitedFrom(java.io.InputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SlotInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SlotInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SlotInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(SlotInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 单个广告位的请求配置信息
         * </pre>
         *
         * Protobuf type {@code SlotInfo}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SlotInfo, Builder> implements
                // @@protoc_insertion_point(builder_implements:SlotInfo)
                SlotInfoOrBuilder {
            // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.SlotInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 广告位 ID
             * </pre>
             *
             * <code>string slot_id = 1;</code>
             * @return The slotId.
             */
            @java.lang.Override
            public java.lang.String getSlotId() {
                return instance.getSlotId();
            }
            /**
             * <pre>
             * 广告位 ID
             * </pre>
             *
             * <code>string slot_id = 1;</code>
             * @return The bytes for slotId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSlotIdBytes() {
                return instance.getSlotIdBytes();
            }
            /**
             * <pre>
             * 广告位 ID
             * </pre>
             *
             * <code>string slot_id = 1;</code>
             * @param value The slotId to set.
             * @return This builder for chaining.
             */
            public Builder setSlotId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSlotId(value);
                return this;
            }
            /**
             * <pre>
             * 广告位 ID
             * </pre>
             *
             * <code>string slot_id = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearSlotId() {
                copyOnWrite();
                instance.clearSlotId();
                return this;
            }
            /**
             * <pre>
             * 广告位 ID
             * </pre>
             *
             * <code>string slot_id = 1;</code>
             * @param value The bytes for slotId to set.
             * @return This builder for chaining.
             */
            public Builder setSlotIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSlotIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 广告类型
             * </pre>
             *
             * <code>.AdType ad_type = 2;</code>
             * @return The adType.
             */
            @java.lang.Override
            public AdType getAdType() {
                return instance.getAdType();
            }
            /**
             * <code>.AdType ad_type = 2;</code>
             * @return The enum numeric value on the wire for adType.
             */
            @java.lang.Override
            public int getAdTypeValue() {
                return instance.getAdTypeValue();
            }
            /**
             * <pre>
             * 广告类型
             * </pre>
             *
             * <code>.AdType ad_type = 2;</code>
             * @param value The adType to set.
             * @return This builder for chaining.
             */
            public Builder setAdType(AdType value) {
                copyOnWrite();
                instance.setAdType(value);
                return this;
            }
            /**
             * <code>.AdType ad_type = 2;</code>
             * @param value The enum numeric value on the wire for adType to set.
             * @return This builder for chaining.
             */
            public Builder setAdTypeValue(int value) {
                copyOnWrite();
                instance.setAdTypeValue(value);
                return this;
            }
            /**
             * <pre>
             * 广告类型
             * </pre>
             *
             * <code>.AdType ad_type = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearAdType() {
                copyOnWrite();
                instance.clearAdType();
                return this;
            }

            /**
             * <pre>
             * 广告位宽度
             * </pre>
             *
             * <code>optional int32 width = 3;</code>
             * @return Whether the width field is set.
             */
            @java.lang.Override
            public boolean hasWidth() {
                return instance.hasWidth();
            }
            /**
             * <pre>
             * 广告位宽度
             * </pre>
             *
             * <code>optional int32 width = 3;</code>
             * @return The width.
             */
            @java.lang.Override
            public int getWidth() {
                return instance.getWidth();
            }
            /**
             * <pre>
             * 广告位宽度
             * </pre>
             *
             * <code>optional int32 width = 3;</code>
             * @param value The width to set.
             * @return This builder for chaining.
             */
            public Builder setWidth(int value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }
            /**
             * <pre>
             * 广告位宽度
             * </pre>
             *
             * <code>optional int32 width = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            /**
             * <pre>
             * 广告位高度
             * </pre>
             *
             * <code>optional int32 height = 4;</code>
             * @return Whether the height field is set.
             */
            @java.lang.Override
            public boolean hasHeight() {
                return instance.hasHeight();
            }
            /**
             * <pre>
             * 广告位高度
             * </pre>
             *
             * <code>optional int32 height = 4;</code>
             * @return The height.
             */
            @java.lang.Override
            public int getHeight() {
                return instance.getHeight();
            }
            /**
             * <pre>
             * 广告位高度
             * </pre>
             *
             * <code>optional int32 height = 4;</code>
             * @param value The height to set.
             * @return This builder for chaining.
             */
            public Builder setHeight(int value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }
            /**
             * <pre>
             * 广告位高度
             * </pre>
             *
             * <code>optional int32 height = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

            /**
             * <pre>
             * 请求广告数量
             * </pre>
             *
             * <code>optional int32 ad_count = 5;</code>
             * @return Whether the adCount field is set.
             */
            @java.lang.Override
            public boolean hasAdCount() {
                return instance.hasAdCount();
            }
            /**
             * <pre>
             * 请求广告数量
             * </pre>
             *
             * <code>optional int32 ad_count = 5;</code>
             * @return The adCount.
             */
            @java.lang.Override
            public int getAdCount() {
                return instance.getAdCount();
            }
            /**
             * <pre>
             * 请求广告数量
             * </pre>
             *
             * <code>optional int32 ad_count = 5;</code>
             * @param value The adCount to set.
             * @return This builder for chaining.
             */
            public Builder setAdCount(int value) {
                copyOnWrite();
                instance.setAdCount(value);
                return this;
            }
            /**
             * <pre>
             * 请求广告数量
             * </pre>
             *
             * <code>optional int32 ad_count = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearAdCount() {
                copyOnWrite();
                instance.clearAdCount();
                return this;
            }

            /**
             * <pre>
             * Banner 尺寸类型
             * </pre>
             *
             * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
             * @return Whether the bannerSizeType field is set.
             */
            @java.lang.Override
            @java.lang.Deprecated public boolean hasBannerSizeType() {
                return instance.hasBannerSizeType();
            }
            /**
             * <pre>
             * Banner 尺寸类型
             * </pre>
             *
             * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
             * @return The bannerSizeType.
             */
            @java.lang.Override
            @java.lang.Deprecated public int getBannerSizeType() {
                return instance.getBannerSizeType();
            }
            /**
             * <pre>
             * Banner 尺寸类型
             * </pre>
             *
             * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
             * @param value The bannerSizeType to set.
             * @return This builder for chaining.
             */
            @java.lang.Deprecated public Builder setBannerSizeType(int value) {
                copyOnWrite();
                instance.setBannerSizeType(value);
                return this;
            }
            /**
             * <pre>
             * Banner 尺寸类型
             * </pre>
             *
             * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
             * @return This builder for chaining.
             */
            @java.lang.Deprecated public Builder clearBannerSizeType() {
                copyOnWrite();
                instance.clearBannerSizeType();
                return this;
            }

            /**
             * <pre>
             * 广告加载类型
             * </pre>
             *
             * <code>optional .AdLoadType load_type = 12;</code>
             * @return Whether the loadType field is set.
             */
            @java.lang.Override
            public boolean hasLoadType() {
                return instance.hasLoadType();
            }
            /**
             * <pre>
             * 广告加载类型
             * </pre>
             *
             * <code>optional .AdLoadType load_type = 12;</code>
             * @return The loadType.
             */
            @java.lang.Override
            public AdLoadType getLoadType() {
                return instance.getLoadType();
            }
            /**
             * <code>optional .AdLoadType load_type = 12;</code>
             * @return The enum numeric value on the wire for loadType.
             */
            @java.lang.Override
            public int getLoadTypeValue() {
                return instance.getLoadTypeValue();
            }
            /**
             * <pre>
             * 广告加载类型
             * </pre>
             *
             * <code>optional .AdLoadType load_type = 12;</code>
             * @param value The loadType to set.
             * @return This builder for chaining.
             */
            public Builder setLoadType(AdLoadType value) {
                copyOnWrite();
                instance.setLoadType(value);
                return this;
            }
            /**
             * <code>optional .AdLoadType load_type = 12;</code>
             * @param value The enum numeric value on the wire for loadType to set.
             * @return This builder for chaining.
             */
            public Builder setLoadTypeValue(int value) {
                copyOnWrite();
                instance.setLoadTypeValue(value);
                return this;
            }
            /**
             * <pre>
             * 广告加载类型
             * </pre>
             *
             * <code>optional .AdLoadType load_type = 12;</code>
             * @return This builder for chaining.
             */
            public Builder clearLoadType() {
                copyOnWrite();
                instance.clearLoadType();
                return this;
            }

            /**
             * <code>optional int64 bid_floor = 13;</code>
             * @return Whether the bidFloor field is set.
             */
            @java.lang.Override
            public boolean hasBidFloor() {
                return instance.hasBidFloor();
            }
            /**
             * <code>optional int64 bid_floor = 13;</code>
             * @return The bidFloor.
             */
            @java.lang.Override
            public long getBidFloor() {
                return instance.getBidFloor();
            }
            /**
             * <code>optional int64 bid_floor = 13;</code>
             * @param value The bidFloor to set.
             * @return This builder for chaining.
             */
            public Builder setBidFloor(long value) {
                copyOnWrite();
                instance.setBidFloor(value);
                return this;
            }
            /**
             * <code>optional int64 bid_floor = 13;</code>
             * @return This builder for chaining.
             */
            public Builder clearBidFloor() {
                copyOnWrite();
                instance.clearBidFloor();
                return this;
            }

            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @return Whether the currency field is set.
             */
            @java.lang.Override
            public boolean hasCurrency() {
                return instance.hasCurrency();
            }
            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @return The currency.
             */
            @java.lang.Override
            public java.lang.String getCurrency() {
                return instance.getCurrency();
            }
            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @return The bytes for currency.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getCurrencyBytes() {
                return instance.getCurrencyBytes();
            }
            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @param value The currency to set.
             * @return This builder for chaining.
             */
            public Builder setCurrency(
                    java.lang.String value) {
                copyOnWrite();
                instance.setCurrency(value);
                return this;
            }
            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @return This builder for chaining.
             */
            public Builder clearCurrency() {
                copyOnWrite();
                instance.clearCurrency();
                return this;
            }
            /**
             * <pre>
             * 货币类型
             * </pre>
             *
             * <code>optional string currency = 14;</code>
             * @param value The bytes for currency to set.
             * @return This builder for chaining.
             */
            public Builder setCurrencyBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCurrencyBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:SlotInfo)
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SlotInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "bitField0_",
                            "slotId_",
                            "adType_",
                            "width_",
                            "height_",
                            "adCount_",
                            "bannerSizeType_",
                            "loadType_",
                            "bidFloor_",
                            "currency_",
                    };
                    java.lang.String info =
                            "\0\t\0\u0001\u0001\u000e\t\0\0\0\u0001\u0208\u0002\f\u0003\u1004\0\u0004\u1004\u0001\u0005\u1004\u0002\u000b\u1004\u0003\f\u100c\u0004\r\u1002\u0005\u000e\u1208\u0006";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SlotInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (SlotInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<SlotInfo>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                default: {
                    throw null;
                }
            }
        }


        // @@protoc_insertion_point(class_scope:SlotInfo)
        private static final SlotInfo DEFAULT_INSTANCE;
        static {
            SlotInfo defaultInstance = new SlotInfo();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SlotInfo.class, defaultInstance);
        }

        public static SlotInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SlotInfo> PARSER;

        public static com.google.protobuf.Parser<SlotInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SlotInfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:SlotInfo)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         * @return The slotId.
         */
        java.lang.String getSlotId();
        /**
         * <pre>
         * 广告位 ID
         * </pre>
         *
         * <code>string slot_id = 1;</code>
         * @return The bytes for slotId.
         */
        com.google.protobuf.ByteString
        getSlotIdBytes();

        /**
         * <pre>
         * 广告类型
         * </pre>
         *
         * <code>.AdType ad_type = 2;</code>
         * @return The adType.
         */
        AdType getAdType();
        /**
         * <code>.AdType ad_type = 2;</code>
         * @return The enum numeric value on the wire for adType.
         */
        int getAdTypeValue();

        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         * @return Whether the width field is set.
         */
        boolean hasWidth();
        /**
         * <pre>
         * 广告位宽度
         * </pre>
         *
         * <code>optional int32 width = 3;</code>
         * @return The width.
         */
        int getWidth();

        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         * @return Whether the height field is set.
         */
        boolean hasHeight();
        /**
         * <pre>
         * 广告位高度
         * </pre>
         *
         * <code>optional int32 height = 4;</code>
         * @return The height.
         */
        int getHeight();

        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         * @return Whether the adCount field is set.
         */
        boolean hasAdCount();
        /**
         * <pre>
         * 请求广告数量
         * </pre>
         *
         * <code>optional int32 ad_count = 5;</code>
         * @return The adCount.
         */
        int getAdCount();

        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         * @return Whether the bannerSizeType field is set.
         */
        @java.lang.Deprecated boolean hasBannerSizeType();
        /**
         * <pre>
         * Banner 尺寸类型
         * </pre>
         *
         * <code>optional int32 banner_size_type = 11 [deprecated = true];</code>
         * @return The bannerSizeType.
         */
        @java.lang.Deprecated int getBannerSizeType();

        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return Whether the loadType field is set.
         */
        boolean hasLoadType();
        /**
         * <pre>
         * 广告加载类型
         * </pre>
         *
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return The loadType.
         */
        AdLoadType getLoadType();
        /**
         * <code>optional .AdLoadType load_type = 12;</code>
         * @return The enum numeric value on the wire for loadType.
         */
        int getLoadTypeValue();

        /**
         * <code>optional int64 bid_floor = 13;</code>
         * @return Whether the bidFloor field is set.
         */
        boolean hasBidFloor();
        /**
         * <code>optional int64 bid_floor = 13;</code>
         * @return The bidFloor.
         */
        long getBidFloor();

        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return Whether the currency field is set.
         */
        boolean hasCurrency();
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return The currency.
         */
        java.lang.String getCurrency();
        /**
         * <pre>
         * 货币类型
         * </pre>
         *
         * <code>optional string currency = 14;</code>
         * @return The bytes for currency.
         */
        com.google.protobuf.ByteString
        getCurrencyBytes();
    }

  public interface DeviceInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:DeviceInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string os = 1;</code>
     * @return The os.
     */
    java.lang.String getOs();
    /**
     * <code>string os = 1;</code>
     * @return The bytes for os.
     */
    com.google.protobuf.ByteString
        getOsBytes();

    /**
     * <code>string os_version = 2;</code>
     * @return The osVersion.
     */
    java.lang.String getOsVersion();
    /**
     * <code>string os_version = 2;</code>
     * @return The bytes for osVersion.
     */
    com.google.protobuf.ByteString
        getOsVersionBytes();

    /**
     * <code>string device_model = 3;</code>
     * @return The deviceModel.
     */
    java.lang.String getDeviceModel();
    /**
     * <code>string device_model = 3;</code>
     * @return The bytes for deviceModel.
     */
    com.google.protobuf.ByteString
        getDeviceModelBytes();

    /**
     * <code>string device_brand = 4;</code>
     * @return The deviceBrand.
     */
    java.lang.String getDeviceBrand();
    /**
     * <code>string device_brand = 4;</code>
     * @return The bytes for deviceBrand.
     */
    com.google.protobuf.ByteString
        getDeviceBrandBytes();

    /**
     * <code>int32 screen_width = 5;</code>
     * @return The screenWidth.
     */
    int getScreenWidth();

    /**
     * <code>int32 screen_height = 6;</code>
     * @return The screenHeight.
     */
    int getScreenHeight();

    /**
     * <code>float screen_density = 7;</code>
     * @return The screenDensity.
     */
    float getScreenDensity();

    /**
     * <code>optional string oaid = 8;</code>
     * @return Whether the oaid field is set.
     */
    boolean hasOaid();
    /**
     * <code>optional string oaid = 8;</code>
     * @return The oaid.
     */
    java.lang.String getOaid();
    /**
     * <code>optional string oaid = 8;</code>
     * @return The bytes for oaid.
     */
    com.google.protobuf.ByteString
        getOaidBytes();

    /**
     * <code>optional string idfa = 9;</code>
     * @return Whether the idfa field is set.
     */
    boolean hasIdfa();
    /**
     * <code>optional string idfa = 9;</code>
     * @return The idfa.
     */
    java.lang.String getIdfa();
    /**
     * <code>optional string idfa = 9;</code>
     * @return The bytes for idfa.
     */
    com.google.protobuf.ByteString
        getIdfaBytes();

    /**
     * <code>optional string idfv = 10;</code>
     * @return Whether the idfv field is set.
     */
    boolean hasIdfv();
    /**
     * <code>optional string idfv = 10;</code>
     * @return The idfv.
     */
    java.lang.String getIdfv();
    /**
     * <code>optional string idfv = 10;</code>
     * @return The bytes for idfv.
     */
    com.google.protobuf.ByteString
        getIdfvBytes();

    /**
     * <code>optional string caid = 11;</code>
     * @return Whether the caid field is set.
     */
    boolean hasCaid();
    /**
     * <code>optional string caid = 11;</code>
     * @return The caid.
     */
    java.lang.String getCaid();
    /**
     * <code>optional string caid = 11;</code>
     * @return The bytes for caid.
     */
    com.google.protobuf.ByteString
        getCaidBytes();

    /**
     * <code>optional string caid_version = 12;</code>
     * @return Whether the caidVersion field is set.
     */
    boolean hasCaidVersion();
    /**
     * <code>optional string caid_version = 12;</code>
     * @return The caidVersion.
     */
    java.lang.String getCaidVersion();
    /**
     * <code>optional string caid_version = 12;</code>
     * @return The bytes for caidVersion.
     */
    com.google.protobuf.ByteString
        getCaidVersionBytes();

    /**
     * <code>optional string android_id = 13;</code>
     * @return Whether the androidId field is set.
     */
    boolean hasAndroidId();
    /**
     * <code>optional string android_id = 13;</code>
     * @return The androidId.
     */
    java.lang.String getAndroidId();
    /**
     * <code>optional string android_id = 13;</code>
     * @return The bytes for androidId.
     */
    com.google.protobuf.ByteString
        getAndroidIdBytes();

    /**
     * <code>string ua = 14;</code>
     * @return The ua.
     */
    java.lang.String getUa();
    /**
     * <code>string ua = 14;</code>
     * @return The bytes for ua.
     */
    com.google.protobuf.ByteString
        getUaBytes();

    /**
     * <code>optional string language = 15;</code>
     * @return Whether the language field is set.
     */
    boolean hasLanguage();
    /**
     * <code>optional string language = 15;</code>
     * @return The language.
     */
    java.lang.String getLanguage();
    /**
     * <code>optional string language = 15;</code>
     * @return The bytes for language.
     */
    com.google.protobuf.ByteString
        getLanguageBytes();

    /**
     * <code>optional string timezone = 16;</code>
     * @return Whether the timezone field is set.
     */
    boolean hasTimezone();
    /**
     * <code>optional string timezone = 16;</code>
     * @return The timezone.
     */
    java.lang.String getTimezone();
    /**
     * <code>optional string timezone = 16;</code>
     * @return The bytes for timezone.
     */
    com.google.protobuf.ByteString
        getTimezoneBytes();

    /**
     * <code>optional string hms_version = 17;</code>
     * @return Whether the hmsVersion field is set.
     */
    boolean hasHmsVersion();
    /**
     * <code>optional string hms_version = 17;</code>
     * @return The hmsVersion.
     */
    java.lang.String getHmsVersion();
    /**
     * <code>optional string hms_version = 17;</code>
     * @return The bytes for hmsVersion.
     */
    com.google.protobuf.ByteString
        getHmsVersionBytes();

    /**
     * <code>optional string ag_version = 18;</code>
     * @return Whether the agVersion field is set.
     */
    boolean hasAgVersion();
    /**
     * <code>optional string ag_version = 18;</code>
     * @return The agVersion.
     */
    java.lang.String getAgVersion();
    /**
     * <code>optional string ag_version = 18;</code>
     * @return The bytes for agVersion.
     */
    com.google.protobuf.ByteString
        getAgVersionBytes();

    /**
     * <code>optional string ag_country = 19;</code>
     * @return Whether the agCountry field is set.
     */
    boolean hasAgCountry();
    /**
     * <code>optional string ag_country = 19;</code>
     * @return The agCountry.
     */
    java.lang.String getAgCountry();
    /**
     * <code>optional string ag_country = 19;</code>
     * @return The bytes for agCountry.
     */
    com.google.protobuf.ByteString
        getAgCountryBytes();

    /**
     * <code>optional float lat = 20;</code>
     * @return Whether the lat field is set.
     */
    boolean hasLat();
    /**
     * <code>optional float lat = 20;</code>
     * @return The lat.
     */
    float getLat();

    /**
     * <code>optional float lon = 21;</code>
     * @return Whether the lon field is set.
     */
    boolean hasLon();
    /**
     * <code>optional float lon = 21;</code>
     * @return The lon.
     */
    float getLon();

    /**
     * <code>optional int64 boot_time = 22;</code>
     * @return Whether the bootTime field is set.
     */
    boolean hasBootTime();
    /**
     * <code>optional int64 boot_time = 22;</code>
     * @return The bootTime.
     */
    long getBootTime();

    /**
     * <code>optional int64 app_install_time = 23;</code>
     * @return Whether the appInstallTime field is set.
     */
    boolean hasAppInstallTime();
    /**
     * <code>optional int64 app_install_time = 23;</code>
     * @return The appInstallTime.
     */
    long getAppInstallTime();

    /**
     * <code>optional int32 is_emulator = 24;</code>
     * @return Whether the isEmulator field is set.
     */
    boolean hasIsEmulator();
    /**
     * <code>optional int32 is_emulator = 24;</code>
     * @return The isEmulator.
     */
    int getIsEmulator();

    /**
     * <code>optional int32 is_rooted = 25;</code>
     * @return Whether the isRooted field is set.
     */
    boolean hasIsRooted();
    /**
     * <code>optional int32 is_rooted = 25;</code>
     * @return The isRooted.
     */
    int getIsRooted();

    /**
     * <code>optional string device_type = 26;</code>
     * @return Whether the deviceType field is set.
     */
    boolean hasDeviceType();
    /**
     * <code>optional string device_type = 26;</code>
     * @return The deviceType.
     */
    java.lang.String getDeviceType();
    /**
     * <code>optional string device_type = 26;</code>
     * @return The bytes for deviceType.
     */
    com.google.protobuf.ByteString
        getDeviceTypeBytes();

    /**
     * <code>optional string channel_id = 27;</code>
     * @return Whether the channelId field is set.
     */
    boolean hasChannelId();
    /**
     * <code>optional string channel_id = 27;</code>
     * @return The channelId.
     */
    java.lang.String getChannelId();
    /**
     * <code>optional string channel_id = 27;</code>
     * @return The bytes for channelId.
     */
    com.google.protobuf.ByteString
        getChannelIdBytes();

    /**
     * <code>optional string device_fingerprint = 28;</code>
     * @return Whether the deviceFingerprint field is set.
     */
    boolean hasDeviceFingerprint();
    /**
     * <code>optional string device_fingerprint = 28;</code>
     * @return The deviceFingerprint.
     */
    java.lang.String getDeviceFingerprint();
    /**
     * <code>optional string device_fingerprint = 28;</code>
     * @return The bytes for deviceFingerprint.
     */
    com.google.protobuf.ByteString
        getDeviceFingerprintBytes();

    /**
     * <code>optional int64 total_storage = 29;</code>
     * @return Whether the totalStorage field is set.
     */
    boolean hasTotalStorage();
    /**
     * <code>optional int64 total_storage = 29;</code>
     * @return The totalStorage.
     */
    long getTotalStorage();

    /**
     * <code>optional int64 available_storage = 30;</code>
     * @return Whether the availableStorage field is set.
     */
    boolean hasAvailableStorage();
    /**
     * <code>optional int64 available_storage = 30;</code>
     * @return The availableStorage.
     */
    long getAvailableStorage();

    /**
     * <code>optional int64 total_memory = 31;</code>
     * @return Whether the totalMemory field is set.
     */
    boolean hasTotalMemory();
    /**
     * <code>optional int64 total_memory = 31;</code>
     * @return The totalMemory.
     */
    long getTotalMemory();

    /**
     * <code>optional int64 available_memory = 32;</code>
     * @return Whether the availableMemory field is set.
     */
    boolean hasAvailableMemory();
    /**
     * <code>optional int64 available_memory = 32;</code>
     * @return The availableMemory.
     */
    long getAvailableMemory();

    /**
     * <code>optional int32 battery_level = 33;</code>
     * @return Whether the batteryLevel field is set.
     */
    boolean hasBatteryLevel();
    /**
     * <code>optional int32 battery_level = 33;</code>
     * @return The batteryLevel.
     */
    int getBatteryLevel();

    /**
     * <code>optional int32 is_charging = 34;</code>
     * @return Whether the isCharging field is set.
     */
    boolean hasIsCharging();
    /**
     * <code>optional int32 is_charging = 34;</code>
     * @return The isCharging.
     */
    int getIsCharging();

    /**
     * <code>optional int32 is_dark_mode = 35;</code>
     * @return Whether the isDarkMode field is set.
     */
    boolean hasIsDarkMode();
    /**
     * <code>optional int32 is_dark_mode = 35;</code>
     * @return The isDarkMode.
     */
    int getIsDarkMode();

    /**
     * <code>optional string orientation = 36;</code>
     * @return Whether the orientation field is set.
     */
    boolean hasOrientation();
    /**
     * <code>optional string orientation = 36;</code>
     * @return The orientation.
     */
    java.lang.String getOrientation();
    /**
     * <code>optional string orientation = 36;</code>
     * @return The bytes for orientation.
     */
    com.google.protobuf.ByteString
        getOrientationBytes();

    /**
     * <code>optional int32 idfa_authorized = 37;</code>
     * @return Whether the idfaAuthorized field is set.
     */
    boolean hasIdfaAuthorized();
    /**
     * <code>optional int32 idfa_authorized = 37;</code>
     * @return The idfaAuthorized.
     */
    int getIdfaAuthorized();

    /**
     * <code>optional string installed_apps = 38;</code>
     * @return Whether the installedApps field is set.
     */
    boolean hasInstalledApps();
    /**
     * <code>optional string installed_apps = 38;</code>
     * @return The installedApps.
     */
    java.lang.String getInstalledApps();
    /**
     * <code>optional string installed_apps = 38;</code>
     * @return The bytes for installedApps.
     */
    com.google.protobuf.ByteString
        getInstalledAppsBytes();
  }

  /*
   * Defines DeviceInfo, a protobuf-lite message that bundles a device's description, identifiers and
   * current state into one record, plus the static methods that decode it and a Builder that
   * assembles it. Every parse starts from the shared DEFAULT_INSTANCE, which gives the library the
   * message's shape, and returns a new message. The Builder holds no field values itself. Its
   * getters read the message it wraps, and each setter or clear first calls copyOnWrite and then
   * changes that message, so a message already returned by build keeps its values. Fields with a has
   * method track whether they were set; the others read as their default when unset.
   */
  /**
   * Read access goes through DeviceInfoOrBuilder, which both the message and its Builder
   * implement, so code that only reads fields can take either one.
   */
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
    /**
     * <code>string os = 1;</code>
     */
    private void clearOs() {

      os_ = getDefaultInstance().getOs();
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
    /**
     * <code>string os_version = 2;</code>
     */
    private void clearOsVersion() {

      osVersion_ = getDefaultInstance().getOsVersion();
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
    /**
     * <code>string device_model = 3;</code>
     */
    private void clearDeviceModel() {

      deviceModel_ = getDefaultInstance().getDeviceModel();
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
    /**
     * <code>string device_brand = 4;</code>
     */
    private void clearDeviceBrand() {

      deviceBrand_ = getDefaultInstance().getDeviceBrand();
    }

    private int screenWidth_;
    @Override
    public int getScreenWidth() {
      return screenWidth_;
    }
    private void setScreenWidth(int value) {
      
      screenWidth_ = value;
    }
    /**
     * <code>int32 screen_width = 5;</code>
     */
    private void clearScreenWidth() {

      screenWidth_ = 0;
    }

    private int screenHeight_;
    @Override
    public int getScreenHeight() {
      return screenHeight_;
    }
    private void setScreenHeight(int value) {
      
      screenHeight_ = value;
    }
    /**
     * <code>int32 screen_height = 6;</code>
     */
    private void clearScreenHeight() {

      screenHeight_ = 0;
    }

    private float screenDensity_;
    @Override
    public float getScreenDensity() {
      return screenDensity_;
    }
    private void setScreenDensity(float value) {
      
      screenDensity_ = value;
    }
    /**
     * <code>float screen_density = 7;</code>
     */
    private void clearScreenDensity() {

      screenDensity_ = 0F;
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
    /**
     * <code>optional string oaid = 8;</code>
     */
    private void clearOaid() {
      bitField0_ = (bitField0_ & ~0x00000001);
      oaid_ = getDefaultInstance().getOaid();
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
    /**
     * <code>optional string idfa = 9;</code>
     */
    private void clearIdfa() {
      bitField0_ = (bitField0_ & ~0x00000002);
      idfa_ = getDefaultInstance().getIdfa();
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
    /**
     * <code>optional string idfv = 10;</code>
     */
    private void clearIdfv() {
      bitField0_ = (bitField0_ & ~0x00000004);
      idfv_ = getDefaultInstance().getIdfv();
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
    /**
     * <code>optional string caid = 11;</code>
     * @param value The caid to set.
     */
    private void setCaid(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
      caid_ = value;
    }
    /**
     * <code>optional string caid = 11;</code>
     */
    private void clearCaid() {
      bitField0_ = (bitField0_ & ~0x00000008);
      caid_ = getDefaultInstance().getCaid();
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
    /**
     * <code>optional string caid_version = 12;</code>
     */
    private void clearCaidVersion() {
      bitField0_ = (bitField0_ & ~0x00000010);
      caidVersion_ = getDefaultInstance().getCaidVersion();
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
    /**
     * <code>optional string android_id = 13;</code>
     * @param value The androidId to set.
     */
    private void setAndroidId(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000020;
      androidId_ = value;
    }
    /**
     * <code>optional string android_id = 13;</code>
     */
    private void clearAndroidId() {
      bitField0_ = (bitField0_ & ~0x00000020);
      androidId_ = getDefaultInstance().getAndroidId();
    }
    /**
     * <code>optional string android_id = 13;</code>
     * @param value The bytes for androidId to set.
     */
    private void setAndroidIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      androidId_ = value.toStringUtf8();
      bitField0_ |= 0x00000020;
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
    /**
     * <code>string ua = 14;</code>
     */
    private void clearUa() {

      ua_ = getDefaultInstance().getUa();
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
    /**
     * <code>optional string language = 15;</code>
     */
    private void clearLanguage() {
      bitField0_ = (bitField0_ & ~0x00000040);
      language_ = getDefaultInstance().getLanguage();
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
    /**
     * <code>optional string timezone = 16;</code>
     */
    private void clearTimezone() {
      bitField0_ = (bitField0_ & ~0x00000080);
      timezone_ = getDefaultInstance().getTimezone();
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
    /**
     * <code>optional string hms_version = 17;</code>
     */
    private void clearHmsVersion() {
      bitField0_ = (bitField0_ & ~0x00000100);
      hmsVersion_ = getDefaultInstance().getHmsVersion();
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
    /**
     * <code>optional string ag_version = 18;</code>
     * @param value The agVersion to set.
     */
    private void setAgVersion(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000200;
      agVersion_ = value;
    }
    /**
     * <code>optional string ag_version = 18;</code>
     */
    private void clearAgVersion() {
      bitField0_ = (bitField0_ & ~0x00000200);
      agVersion_ = getDefaultInstance().getAgVersion();
    }
    /**
     * <code>optional string ag_version = 18;</code>
     * @param value The bytes for agVersion to set.
     */
    private void setAgVersionBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      agVersion_ = value.toStringUtf8();
      bitField0_ |= 0x00000200;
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
    /**
     * <code>optional string ag_country = 19;</code>
     * @param value The agCountry to set.
     */
    private void setAgCountry(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000400;
      agCountry_ = value;
    }
    /**
     * <code>optional string ag_country = 19;</code>
     */
    private void clearAgCountry() {
      bitField0_ = (bitField0_ & ~0x00000400);
      agCountry_ = getDefaultInstance().getAgCountry();
    }
    /**
     * <code>optional string ag_country = 19;</code>
     * @param value The bytes for agCountry to set.
     */
    private void setAgCountryBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      agCountry_ = value.toStringUtf8();
      bitField0_ |= 0x00000400;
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
    /**
     * <code>optional float lat = 20;</code>
     */
    private void clearLat() {
      bitField0_ = (bitField0_ & ~0x00000800);
      lat_ = 0F;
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
    /**
     * <code>optional float lon = 21;</code>
     */
    private void clearLon() {
      bitField0_ = (bitField0_ & ~0x00001000);
      lon_ = 0F;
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
    /**
     * <code>optional int64 boot_time = 22;</code>
     * @param value The bootTime to set.
     */
    private void setBootTime(long value) {
      bitField0_ |= 0x00002000;
      bootTime_ = value;
    }
    /**
     * <code>optional int64 boot_time = 22;</code>
     */
    private void clearBootTime() {
      bitField0_ = (bitField0_ & ~0x00002000);
      bootTime_ = 0L;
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
    /**
     * <code>optional int64 app_install_time = 23;</code>
     * @param value The appInstallTime to set.
     */
    private void setAppInstallTime(long value) {
      bitField0_ |= 0x00004000;
      appInstallTime_ = value;
    }
    /**
     * <code>optional int64 app_install_time = 23;</code>
     */
    private void clearAppInstallTime() {
      bitField0_ = (bitField0_ & ~0x00004000);
      appInstallTime_ = 0L;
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
    /**
     * <code>optional int32 is_emulator = 24;</code>
     */
    private void clearIsEmulator() {
      bitField0_ = (bitField0_ & ~0x00008000);
      isEmulator_ = 0;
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
    /**
     * <code>optional int32 is_rooted = 25;</code>
     */
    private void clearIsRooted() {
      bitField0_ = (bitField0_ & ~0x00010000);
      isRooted_ = 0;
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
    /**
     * <code>optional string device_type = 26;</code>
     */
    private void clearDeviceType() {
      bitField0_ = (bitField0_ & ~0x00020000);
      deviceType_ = getDefaultInstance().getDeviceType();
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
    /**
     * <code>optional string channel_id = 27;</code>
     */
    private void clearChannelId() {
      bitField0_ = (bitField0_ & ~0x00040000);
      channelId_ = getDefaultInstance().getChannelId();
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
    /**
     * <code>optional string device_fingerprint = 28;</code>
     */
    private void clearDeviceFingerprint() {
      bitField0_ = (bitField0_ & ~0x00080000);
      deviceFingerprint_ = getDefaultInstance().getDeviceFingerprint();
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
    /**
     * <code>optional int64 total_storage = 29;</code>
     */
    private void clearTotalStorage() {
      bitField0_ = (bitField0_ & ~0x00100000);
      totalStorage_ = 0L;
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
    /**
     * <code>optional int64 available_storage = 30;</code>
     * @param value The availableStorage to set.
     */
    private void setAvailableStorage(long value) {
      bitField0_ |= 0x00200000;
      availableStorage_ = value;
    }
    /**
     * <code>optional int64 available_storage = 30;</code>
     */
    private void clearAvailableStorage() {
      bitField0_ = (bitField0_ & ~0x00200000);
      availableStorage_ = 0L;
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
    /**
     * <code>optional int64 total_memory = 31;</code>
     */
    private void clearTotalMemory() {
      bitField0_ = (bitField0_ & ~0x00400000);
      totalMemory_ = 0L;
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
    /**
     * <code>optional int64 available_memory = 32;</code>
     * @param value The availableMemory to set.
     */
    private void setAvailableMemory(long value) {
      bitField0_ |= 0x00800000;
      availableMemory_ = value;
    }
    /**
     * <code>optional int64 available_memory = 32;</code>
     */
    private void clearAvailableMemory() {
      bitField0_ = (bitField0_ & ~0x00800000);
      availableMemory_ = 0L;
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
    /**
     * <code>optional int32 battery_level = 33;</code>
     * @param value The batteryLevel to set.
     */
    private void setBatteryLevel(int value) {
      bitField0_ |= 0x01000000;
      batteryLevel_ = value;
    }
    /**
     * <code>optional int32 battery_level = 33;</code>
     */
    private void clearBatteryLevel() {
      bitField0_ = (bitField0_ & ~0x01000000);
      batteryLevel_ = 0;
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
    /**
     * <code>optional int32 is_charging = 34;</code>
     */
    private void clearIsCharging() {
      bitField0_ = (bitField0_ & ~0x02000000);
      isCharging_ = 0;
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
    /**
     * <code>optional int32 is_dark_mode = 35;</code>
     */
    private void clearIsDarkMode() {
      bitField0_ = (bitField0_ & ~0x04000000);
      isDarkMode_ = 0;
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
    /**
     * <code>optional string orientation = 36;</code>
     */
    private void clearOrientation() {
      bitField0_ = (bitField0_ & ~0x08000000);
      orientation_ = getDefaultInstance().getOrientation();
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
    /**
     * <code>optional int32 idfa_authorized = 37;</code>
     */
    private void clearIdfaAuthorized() {
      bitField0_ = (bitField0_ & ~0x10000000);
      idfaAuthorized_ = 0;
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
    /**
     * <code>optional string installed_apps = 38;</code>
     */
    private void clearInstalledApps() {
      bitField0_ = (bitField0_ & ~0x20000000);
      installedApps_ = getDefaultInstance().getInstalledApps();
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


    /**
     * Shared prototype with every field at its default. It is handed to the library on every parse
     * and to every new Builder, so all of them start from it and it must stay unchanged.
     */
    private static final DeviceInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DeviceInfo();
      GeneratedMessageLite.registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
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

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.DeviceInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    public static com.google.protobuf.Parser<DeviceInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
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
       * <code>string os = 1;</code>
       * @param value The os to set.
       * @return This builder for chaining.
       */
      public Builder setOs(
          java.lang.String value) {
        copyOnWrite();
        instance.setOs(value);
        return this;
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
      /**
       * <code>string os = 1;</code>
       * @param value The bytes for os to set.
       * @return This builder for chaining.
       */
      public Builder setOsBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOsBytes(value);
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
      /**
       * <code>string os_version = 2;</code>
       * @param value The osVersion to set.
       * @return This builder for chaining.
       */
      public Builder setOsVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setOsVersion(value);
        return this;
      }
      public Builder clearOsVersion() {
        copyOnWrite();
        instance.clearOsVersion();
        return this;
      }
      /**
       * <code>string os_version = 2;</code>
       * @param value The bytes for osVersion to set.
       * @return This builder for chaining.
       */
      public Builder setOsVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOsVersionBytes(value);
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
      /**
       * <code>optional string oaid = 8;</code>
       * @param value The oaid to set.
       * @return This builder for chaining.
       */
      public Builder setOaid(
          java.lang.String value) {
        copyOnWrite();
        instance.setOaid(value);
        return this;
      }
      public Builder clearOaid() {
        copyOnWrite();
        instance.clearOaid();
        return this;
      }
      /**
       * <code>optional string oaid = 8;</code>
       * @param value The bytes for oaid to set.
       * @return This builder for chaining.
       */
      public Builder setOaidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOaidBytes(value);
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
      /**
       * <code>int32 screen_width = 5;</code>
       * @param value The screenWidth to set.
       * @return This builder for chaining.
       */
      public Builder setScreenWidth(int value) {
        copyOnWrite();
        instance.setScreenWidth(value);
        return this;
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
      /**
       * <code>int32 screen_height = 6;</code>
       * @param value The screenHeight to set.
       * @return This builder for chaining.
       */
      public Builder setScreenHeight(int value) {
        copyOnWrite();
        instance.setScreenHeight(value);
        return this;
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
      /**
       * <code>optional string language = 15;</code>
       * @param value The language to set.
       * @return This builder for chaining.
       */
      public Builder setLanguage(
          java.lang.String value) {
        copyOnWrite();
        instance.setLanguage(value);
        return this;
      }
      public Builder clearLanguage() {
        copyOnWrite();
        instance.clearLanguage();
        return this;
      }
      /**
       * <code>optional string language = 15;</code>
       * @param value The bytes for language to set.
       * @return This builder for chaining.
       */
      public Builder setLanguageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setLanguageBytes(value);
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
      /**
       * <code>string ua = 14;</code>
       * @param value The ua to set.
       * @return This builder for chaining.
       */
      public Builder setUa(
          java.lang.String value) {
        copyOnWrite();
        instance.setUa(value);
        return this;
      }
      public Builder clearUa() {
        copyOnWrite();
        instance.clearUa();
        return this;
      }
      /**
       * <code>string ua = 14;</code>
       * @param value The bytes for ua to set.
       * @return This builder for chaining.
       */
      public Builder setUaBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setUaBytes(value);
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
      /**
       * <code>optional int32 is_emulator = 24;</code>
       * @param value The isEmulator to set.
       * @return This builder for chaining.
       */
      public Builder setIsEmulator(int value) {
        copyOnWrite();
        instance.setIsEmulator(value);
        return this;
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
      /**
       * <code>optional int32 is_charging = 34;</code>
       * @param value The isCharging to set.
       * @return This builder for chaining.
       */
      public Builder setIsCharging(int value) {
        copyOnWrite();
        instance.setIsCharging(value);
        return this;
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
      /**
       * <code>float screen_density = 7;</code>
       * @param value The screenDensity to set.
       * @return This builder for chaining.
       */
      public Builder setScreenDensity(float value) {
        copyOnWrite();
        instance.setScreenDensity(value);
        return this;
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
      /**
       * <code>optional int32 is_rooted = 25;</code>
       * @param value The isRooted to set.
       * @return This builder for chaining.
       */
      public Builder setIsRooted(int value) {
        copyOnWrite();
        instance.setIsRooted(value);
        return this;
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
      /**
       * <code>optional string timezone = 16;</code>
       * @param value The timezone to set.
       * @return This builder for chaining.
       */
      public Builder setTimezone(
          java.lang.String value) {
        copyOnWrite();
        instance.setTimezone(value);
        return this;
      }
      public Builder clearTimezone() {
        copyOnWrite();
        instance.clearTimezone();
        return this;
      }
      /**
       * <code>optional string timezone = 16;</code>
       * @param value The bytes for timezone to set.
       * @return This builder for chaining.
       */
      public Builder setTimezoneBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTimezoneBytes(value);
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
      /**
       * <code>optional int64 total_storage = 29;</code>
       * @param value The totalStorage to set.
       * @return This builder for chaining.
       */
      public Builder setTotalStorage(long value) {
        copyOnWrite();
        instance.setTotalStorage(value);
        return this;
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
      /**
       * <code>optional int64 total_memory = 31;</code>
       * @param value The totalMemory to set.
       * @return This builder for chaining.
       */
      public Builder setTotalMemory(long value) {
        copyOnWrite();
        instance.setTotalMemory(value);
        return this;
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
      /**
       * <code>optional float lat = 20;</code>
       * @param value The lat to set.
       * @return This builder for chaining.
       */
      public Builder setLat(float value) {
        copyOnWrite();
        instance.setLat(value);
        return this;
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
      /**
       * <code>optional float lon = 21;</code>
       * @param value The lon to set.
       * @return This builder for chaining.
       */
      public Builder setLon(float value) {
        copyOnWrite();
        instance.setLon(value);
        return this;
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
      /**
       * <code>optional string orientation = 36;</code>
       * @param value The orientation to set.
       * @return This builder for chaining.
       */
      public Builder setOrientation(
          java.lang.String value) {
        copyOnWrite();
        instance.setOrientation(value);
        return this;
      }
      public Builder clearOrientation() {
        copyOnWrite();
        instance.clearOrientation();
        return this;
      }
      /**
       * <code>optional string orientation = 36;</code>
       * @param value The bytes for orientation to set.
       * @return This builder for chaining.
       */
      public Builder setOrientationBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOrientationBytes(value);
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
      /**
       * <code>optional int32 is_dark_mode = 35;</code>
       * @param value The isDarkMode to set.
       * @return This builder for chaining.
       */
      public Builder setIsDarkMode(int value) {
        copyOnWrite();
        instance.setIsDarkMode(value);
        return this;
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
      /**
       * <code>optional string installed_apps = 38;</code>
       * @param value The bytes for installedApps to set.
       * @return This builder for chaining.
       */
      public Builder setInstalledAppsBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setInstalledAppsBytes(value);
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

  public interface NetworkInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:NetworkInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>int32 network_type = 1;</code>
     * @return The networkType.
     */
    int getNetworkType();
  }
  /**
   * <pre>
   * 网络信息
   * </pre>
   *
   * Protobuf type {@code NetworkInfo}
   */
  public  static final class NetworkInfo extends
      com.google.protobuf.GeneratedMessageLite<
          NetworkInfo, NetworkInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:NetworkInfo)
      NetworkInfoOrBuilder {
    private NetworkInfo() {
    }
    public static final int NETWORK_TYPE_FIELD_NUMBER = 1;
    private int networkType_;
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>int32 network_type = 1;</code>
     * @return The networkType.
     */
    @java.lang.Override
    public int getNetworkType() {
      return networkType_;
    }
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>int32 network_type = 1;</code>
     * @param value The networkType to set.
     */
    private void setNetworkType(int value) {
      
      networkType_ = value;
    }
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>int32 network_type = 1;</code>
     */
    private void clearNetworkType() {

      networkType_ = 0;
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * 网络信息
     * </pre>
     *
     * Protobuf type {@code NetworkInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo, Builder> implements
        // @@protoc_insertion_point(builder_implements:NetworkInfo)
        com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfoOrBuilder {
      // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>int32 network_type = 1;</code>
       * @return The networkType.
       */
      @java.lang.Override
      public int getNetworkType() {
        return instance.getNetworkType();
      }
      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>int32 network_type = 1;</code>
       * @param value The networkType to set.
       * @return This builder for chaining.
       */
      public Builder setNetworkType(int value) {
        copyOnWrite();
        instance.setNetworkType(value);
        return this;
      }
      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>int32 network_type = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearNetworkType() {
        copyOnWrite();
        instance.clearNetworkType();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:NetworkInfo)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "networkType_",
            };
            java.lang.String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo>(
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
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:NetworkInfo)
    private static final com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo DEFAULT_INSTANCE;
    static {
      NetworkInfo defaultInstance = new NetworkInfo();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        NetworkInfo.class, defaultInstance);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.NetworkInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<NetworkInfo> PARSER;

    public static com.google.protobuf.Parser<NetworkInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MediaAppInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:MediaAppInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @return The appId.
     */
    java.lang.String getAppId();
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @return The bytes for appId.
     */
    com.google.protobuf.ByteString
        getAppIdBytes();

    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return Whether the appName field is set.
     */
    boolean hasAppName();
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return The appName.
     */
    java.lang.String getAppName();
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return The bytes for appName.
     */
    com.google.protobuf.ByteString
        getAppNameBytes();

    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @return The appVersion.
     */
    java.lang.String getAppVersion();
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @return The bytes for appVersion.
     */
    com.google.protobuf.ByteString
        getAppVersionBytes();

    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @return The packageName.
     */
    java.lang.String getPackageName();
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @return The bytes for packageName.
     */
    com.google.protobuf.ByteString
        getPackageNameBytes();

    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return Whether the appCategory field is set.
     */
    boolean hasAppCategory();
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return The appCategory.
     */
    java.lang.String getAppCategory();
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return The bytes for appCategory.
     */
    com.google.protobuf.ByteString
        getAppCategoryBytes();
  }
  /**
   * <pre>
   * 媒体应用信息
   * </pre>
   *
   * Protobuf type {@code MediaAppInfo}
   */
  public  static final class MediaAppInfo extends
      com.google.protobuf.GeneratedMessageLite<
          MediaAppInfo, MediaAppInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:MediaAppInfo)
      MediaAppInfoOrBuilder {
    private MediaAppInfo() {
      appId_ = "";
      appName_ = "";
      appVersion_ = "";
      packageName_ = "";
      appCategory_ = "";
    }
    private int bitField0_;
    public static final int APP_ID_FIELD_NUMBER = 1;
    private java.lang.String appId_;
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @return The appId.
     */
    @java.lang.Override
    public java.lang.String getAppId() {
      return appId_;
    }
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @return The bytes for appId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appId_);
    }
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @param value The appId to set.
     */
    private void setAppId(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      appId_ = value;
    }
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     */
    private void clearAppId() {

      appId_ = getDefaultInstance().getAppId();
    }
    /**
     * <pre>
     * 应用ID
     * </pre>
     *
     * <code>string app_id = 1;</code>
     * @param value The bytes for appId to set.
     */
    private void setAppIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      appId_ = value.toStringUtf8();

    }

    public static final int APP_NAME_FIELD_NUMBER = 2;
    private java.lang.String appName_;
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return Whether the appName field is set.
     */
    @java.lang.Override
    public boolean hasAppName() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return The appName.
     */
    @java.lang.Override
    public java.lang.String getAppName() {
      return appName_;
    }
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @return The bytes for appName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appName_);
    }
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @param value The appName to set.
     */
    private void setAppName(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000001;
      appName_ = value;
    }
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     */
    private void clearAppName() {
      bitField0_ = (bitField0_ & ~0x00000001);
      appName_ = getDefaultInstance().getAppName();
    }
    /**
     * <pre>
     * 应用名称
     * </pre>
     *
     * <code>optional string app_name = 2;</code>
     * @param value The bytes for appName to set.
     */
    private void setAppNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      appName_ = value.toStringUtf8();
      bitField0_ |= 0x00000001;
    }

    public static final int APP_VERSION_FIELD_NUMBER = 3;
    private java.lang.String appVersion_;
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @return The appVersion.
     */
    @java.lang.Override
    public java.lang.String getAppVersion() {
      return appVersion_;
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @return The bytes for appVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @param value The appVersion to set.
     */
    private void setAppVersion(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      appVersion_ = value;
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     */
    private void clearAppVersion() {

      appVersion_ = getDefaultInstance().getAppVersion();
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_version = 3;</code>
     * @param value The bytes for appVersion to set.
     */
    private void setAppVersionBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      appVersion_ = value.toStringUtf8();

    }

    public static final int PACKAGE_NAME_FIELD_NUMBER = 4;
    private java.lang.String packageName_;
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @return The packageName.
     */
    @java.lang.Override
    public java.lang.String getPackageName() {
      return packageName_;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @return The bytes for packageName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPackageNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(packageName_);
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @param value The packageName to set.
     */
    private void setPackageName(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      packageName_ = value;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     */
    private void clearPackageName() {

      packageName_ = getDefaultInstance().getPackageName();
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_name = 4;</code>
     * @param value The bytes for packageName to set.
     */
    private void setPackageNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      packageName_ = value.toStringUtf8();

    }

    public static final int APP_CATEGORY_FIELD_NUMBER = 5;
    private java.lang.String appCategory_;
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return Whether the appCategory field is set.
     */
    @java.lang.Override
    public boolean hasAppCategory() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return The appCategory.
     */
    @java.lang.Override
    public java.lang.String getAppCategory() {
      return appCategory_;
    }
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @return The bytes for appCategory.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppCategoryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appCategory_);
    }
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @param value The appCategory to set.
     */
    private void setAppCategory(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
      appCategory_ = value;
    }
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     */
    private void clearAppCategory() {
      bitField0_ = (bitField0_ & ~0x00000002);
      appCategory_ = getDefaultInstance().getAppCategory();
    }
    /**
     * <pre>
     * 应用分类
     * </pre>
     *
     * <code>optional string app_category = 5;</code>
     * @param value The bytes for appCategory to set.
     */
    private void setAppCategoryBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      appCategory_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * 媒体应用信息
     * </pre>
     *
     * Protobuf type {@code MediaAppInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo, Builder> implements
        // @@protoc_insertion_point(builder_implements:MediaAppInfo)
        com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfoOrBuilder {
      // Construct using com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 应用ID
       * </pre>
       *
       * <code>string app_id = 1;</code>
       * @return The appId.
       */
      @java.lang.Override
      public java.lang.String getAppId() {
        return instance.getAppId();
      }
      /**
       * <pre>
       * 应用ID
       * </pre>
       *
       * <code>string app_id = 1;</code>
       * @return The bytes for appId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppIdBytes() {
        return instance.getAppIdBytes();
      }
      /**
       * <pre>
       * 应用ID
       * </pre>
       *
       * <code>string app_id = 1;</code>
       * @param value The appId to set.
       * @return This builder for chaining.
       */
      public Builder setAppId(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppId(value);
        return this;
      }
      /**
       * <pre>
       * 应用ID
       * </pre>
       *
       * <code>string app_id = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppId() {
        copyOnWrite();
        instance.clearAppId();
        return this;
      }
      /**
       * <pre>
       * 应用ID
       * </pre>
       *
       * <code>string app_id = 1;</code>
       * @param value The bytes for appId to set.
       * @return This builder for chaining.
       */
      public Builder setAppIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppIdBytes(value);
        return this;
      }

      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @return Whether the appName field is set.
       */
      @java.lang.Override
      public boolean hasAppName() {
        return instance.hasAppName();
      }
      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @return The appName.
       */
      @java.lang.Override
      public java.lang.String getAppName() {
        return instance.getAppName();
      }
      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @return The bytes for appName.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppNameBytes() {
        return instance.getAppNameBytes();
      }
      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @param value The appName to set.
       * @return This builder for chaining.
       */
      public Builder setAppName(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppName(value);
        return this;
      }
      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppName() {
        copyOnWrite();
        instance.clearAppName();
        return this;
      }
      /**
       * <pre>
       * 应用名称
       * </pre>
       *
       * <code>optional string app_name = 2;</code>
       * @param value The bytes for appName to set.
       * @return This builder for chaining.
       */
      public Builder setAppNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 应用版本
       * </pre>
       *
       * <code>string app_version = 3;</code>
       * @return The appVersion.
       */
      @java.lang.Override
      public java.lang.String getAppVersion() {
        return instance.getAppVersion();
      }
      /**
       * <pre>
       * 应用版本
       * </pre>
       *
       * <code>string app_version = 3;</code>
       * @return The bytes for appVersion.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppVersionBytes() {
        return instance.getAppVersionBytes();
      }
      /**
       * <pre>
       * 应用版本
       * </pre>
       *
       * <code>string app_version = 3;</code>
       * @param value The appVersion to set.
       * @return This builder for chaining.
       */
      public Builder setAppVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppVersion(value);
        return this;
      }
      /**
       * <pre>
       * 应用版本
       * </pre>
       *
       * <code>string app_version = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppVersion() {
        copyOnWrite();
        instance.clearAppVersion();
        return this;
      }
      /**
       * <pre>
       * 应用版本
       * </pre>
       *
       * <code>string app_version = 3;</code>
       * @param value The bytes for appVersion to set.
       * @return This builder for chaining.
       */
      public Builder setAppVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppVersionBytes(value);
        return this;
      }

      /**
       * <pre>
       * 包名
       * </pre>
       *
       * <code>string package_name = 4;</code>
       * @return The packageName.
       */
      @java.lang.Override
      public java.lang.String getPackageName() {
        return instance.getPackageName();
      }
      /**
       * <pre>
       * 包名
       * </pre>
       *
       * <code>string package_name = 4;</code>
       * @return The bytes for packageName.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getPackageNameBytes() {
        return instance.getPackageNameBytes();
      }
      /**
       * <pre>
       * 包名
       * </pre>
       *
       * <code>string package_name = 4;</code>
       * @param value The packageName to set.
       * @return This builder for chaining.
       */
      public Builder setPackageName(
          java.lang.String value) {
        copyOnWrite();
        instance.setPackageName(value);
        return this;
      }
      /**
       * <pre>
       * 包名
       * </pre>
       *
       * <code>string package_name = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearPackageName() {
        copyOnWrite();
        instance.clearPackageName();
        return this;
      }
      /**
       * <pre>
       * 包名
       * </pre>
       *
       * <code>string package_name = 4;</code>
       * @param value The bytes for packageName to set.
       * @return This builder for chaining.
       */
      public Builder setPackageNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPackageNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @return Whether the appCategory field is set.
       */
      @java.lang.Override
      public boolean hasAppCategory() {
        return instance.hasAppCategory();
      }
      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @return The appCategory.
       */
      @java.lang.Override
      public java.lang.String getAppCategory() {
        return instance.getAppCategory();
      }
      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @return The bytes for appCategory.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppCategoryBytes() {
        return instance.getAppCategoryBytes();
      }
      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @param value The appCategory to set.
       * @return This builder for chaining.
       */
      public Builder setAppCategory(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppCategory(value);
        return this;
      }
      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppCategory() {
        copyOnWrite();
        instance.clearAppCategory();
        return this;
      }
      /**
       * <pre>
       * 应用分类
       * </pre>
       *
       * <code>optional string app_category = 5;</code>
       * @param value The bytes for appCategory to set.
       * @return This builder for chaining.
       */
      public Builder setAppCategoryBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppCategoryBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:MediaAppInfo)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "appId_",
              "appName_",
              "appVersion_",
              "packageName_",
              "appCategory_",
            };
            java.lang.String info =
                "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u1208" +
                "\u0000\u0003\u0208\u0004\u0208\u0005\u1208\u0001";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        // fall through
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo>(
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
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:MediaAppInfo)
    private static final com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo DEFAULT_INSTANCE;
    static {
      MediaAppInfo defaultInstance = new MediaAppInfo();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        MediaAppInfo.class, defaultInstance);
    }

    public static com.galrania.sdk.proto.GalraNiaAdRequestProto.MediaAppInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<MediaAppInfo> PARSER;

    public static com.google.protobuf.Parser<MediaAppInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /*
   * Defines, for protobuf lite, the ad request message sent by the SDK and two enums it relies on:
   * the load mode and the ad type. AdRequest holds eight optional sub-messages (meta, context, user,
   * app, device, network, privacy and slot) plus the SDK version string. Reads go through
   * AdRequestOrBuilder, so a built message and a builder in progress answer them the same way. Each
   * Builder keeps one message instance and copies it before every change, so built messages never
   * change. Both enums turn wire numbers into constants through forNumber, which also backs their
   * value maps and range verifiers.
   */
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

        // Presence bits: 1 meta, 2 context, 4 appInfo, 8 deviceInfo, 16 networkInfo, 32 slotInfo, 64 userInfo, 128 privacyInfo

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
    /**
     * The shared empty request; every Builder starts from it, so it must never be changed in
     * place, and that is why every builder setter copies first.
     */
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
