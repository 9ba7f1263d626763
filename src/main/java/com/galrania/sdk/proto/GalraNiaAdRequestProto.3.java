package com.galrania.sdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class GalraNiaAdRequestProto {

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
}
