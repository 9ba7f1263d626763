package com.galrania.sdk.proto;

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
}
