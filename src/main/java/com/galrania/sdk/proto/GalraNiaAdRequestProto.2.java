package com.galrania.sdk.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class GalraNiaAdRequestProto {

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
}
