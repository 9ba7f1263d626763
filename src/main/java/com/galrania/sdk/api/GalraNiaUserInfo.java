/*
 * Immutable user profile built through a fluent Builder whose setters store raw values, while the
 * private constructor does all cleanup. Strings are trimmed and null becomes an empty string, a
 * null gender becomes UNKNOWN, and interests are flattened into one semicolon-joined string. The
 * three yes/no traits stay nullable Booleans, so each has a has-method that separates unknown from
 * false, and toString reports only which fields are present.
 */
package com.galrania.sdk.api;

import java.util.ArrayList;

/**
 * 用户相关信息。
 */
public final class GalraNiaUserInfo {

    /**
     * build() may be called repeatedly, and each result snapshots the current values. Interests
     * added earlier stay in the list for later builds, because nothing clears it.
     */
    public static final class Builder {

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * The user's age. Set the value to 0 if the age is unknown.
         */
        public Builder setAge(int age) {
            // Stored unchecked. toString counts only a positive age as present, so 0 or a negative
            // value reads as unknown.
            this.age = age;
            return this;
        }

        /**
         * The user's gender.
         */
        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        /**
         * Sets whether personalized ads are allowed. The default value is true.
         */
        public Builder setPersonalizedAdEnabled(boolean personalizedAdEnabled) {
            this.personalizedAdEnabled = personalizedAdEnabled;
            return this;
        }

        /**
         * Sets whether the user is a paying user. The default value is null, which means unknown.
         */
        public Builder setPaidUser(boolean paidUser) {
            // Boxing the argument moves the field from null to a definite value, and no setter
            // returns it to null, so unknown is kept only by never calling this. The same holds
            // for setNewUser and setLoggedIn.
            this.paidUser = paidUser;
            return this;
        }

        /**
         * Sets whether the user is a new user. The default value is null, which means unknown.
         */
        public Builder setNewUser(boolean newUser) {
            this.newUser = newUser;
            return this;
        }

        /**
         * Sets whether the user is logged in. The default value is null, which means unknown.
         */
        public Builder setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
            return this;
        }

        /**
         * The user's country.
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The province where the user is located.
         */
        public Builder setProvince(String province) {
            this.province = province;
            return this;
        }

        /**
         * The user's city.
         */
        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        /**
         * Adds a user interest.
         */
        public Builder addInterest(String interest) {
            // Null and blank entries are dropped and surrounding spaces are trimmed, so
            // addInterest("  golf ") stores "golf" and addInterest("   ") stores nothing.
            // Duplicates are kept.
            if (interest != null && !interest.trim().isEmpty()) {
                interests.add(interest.trim());
            }
            return this;
        }

        public GalraNiaUserInfo build() {
            return new GalraNiaUserInfo(this);
        }

        private String userId = "";
        private int age = 0;
        private Gender gender = Gender.UNKNOWN;
        private boolean personalizedAdEnabled = true;
        private final ArrayList<String> interests = new ArrayList<>();
        private Boolean paidUser = null;
        private Boolean newUser = null;
        private Boolean loggedIn = null;
        private String country = "";
        private String province = "";
        private String city = "";
    }

    /**
     * Builds a profile with only the defaults: empty strings, age 0, UNKNOWN gender, personalized
     * ads enabled, no interests and all three flags unknown.
     */
    public static GalraNiaUserInfo empty() {
        return new Builder().build();
    }

    public enum Gender {
        /**
         * 性别未知。
         */
        UNKNOWN,
        /**
         * 男。
         */
        MALE,
        /**
         * 女。
         */
        FEMALE
    }

    private final String userId;
    private final int age;
    private final Gender gender;
    private final boolean personalizedAdEnabled;
    private final String interests;
    private final Boolean paidUser;
    private final Boolean newUser;
    private final Boolean loggedIn;
    private final String country;
    private final String province;
    private final String city;

    private GalraNiaUserInfo(Builder builder) {
        // Because the value is trimmed here, a user id made only of spaces ends up empty and
        // hasUserId reports false.
        userId = normalize(builder.userId);
        age = builder.age;
        gender = builder.gender != null ? builder.gender : Gender.UNKNOWN;
        personalizedAdEnabled = builder.personalizedAdEnabled;
        // Joined at build time, so later addInterest calls on the same builder do not change this
        // instance.
        interests = joinInterests(builder.interests);
        paidUser = builder.paidUser;
        newUser = builder.newUser;
        loggedIn = builder.loggedIn;
        country = normalize(builder.country);
        province = normalize(builder.province);
        city = normalize(builder.city);
    }

    private static String normalize(String value) {
        // Null and surrounding whitespace collapse to one form, which lets the has-methods test
        // only for emptiness.
        return value == null ? "" : value.trim();
    }

    private static String joinInterests(ArrayList<String> values) {
        StringBuilder builder = new StringBuilder();
        // The separator goes before every entry except the first, so [golf, chess] becomes
        // "golf;chess" and an empty list becomes "".
        for (int index = 0; index < values.size(); index++) {
            if (index > 0) {
                builder.append(";");
            }
            builder.append(values.get(index));
        }
        return builder.toString();
    }

    public String getUserId() {
        return userId;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    public String getInterests() {
        return interests;
    }

    public boolean isPaidUser() {
        // Unknown and false both read as false here; hasPaidUser tells them apart.
        return Boolean.TRUE.equals(paidUser);
    }

    public boolean isNewUser() {
        return Boolean.TRUE.equals(newUser);
    }

    public boolean isLoggedIn() {
        return Boolean.TRUE.equals(loggedIn);
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean hasUserId() {
        return userId != null && !userId.isEmpty();
    }

    public boolean hasPaidUser() {
        return paidUser != null;
    }

    public boolean hasNewUser() {
        return newUser != null;
    }

    public boolean hasLoggedIn() {
        return loggedIn != null;
    }

    public boolean hasCountry() {
        return country != null && !country.isEmpty();
    }

    public boolean hasProvince() {
        return province != null && !province.isEmpty();
    }

    public boolean hasCity() {
        return city != null && !city.isEmpty();
    }

    @Override
    public String toString() {
        // Prints presence flags instead of values, so the user id, location and interests never
        // appear in this string. A gender of UNKNOWN and an age of 0 or less both report as
        // absent.
        return "GalraNiaUserInfo{" +
                "hasUserId=" + hasUserId() +
                ", hasAge=" + (age > 0) +
                ", hasGender=" + (gender != Gender.UNKNOWN) +
                ", personalizedAdEnabled=" + personalizedAdEnabled +
                ", hasInterests=" + (interests != null && !interests.isEmpty()) +
                ", hasPaidUser=" + hasPaidUser() +
                ", hasNewUser=" + hasNewUser() +
                ", hasLoggedIn=" + hasLoggedIn() +
                ", hasCountry=" + hasCountry() +
                ", hasProvince=" + hasProvince() +
                ", hasCity=" + hasCity() +
                '}';
    }
}
