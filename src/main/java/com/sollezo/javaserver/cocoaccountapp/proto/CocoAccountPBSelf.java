/*
 * Holds one account's full profile as an immutable Wire protobuf message with 26 tagged fields, of
 * which uid, name and cocoid are required and two are repeated string lists. A message is made
 * either through the public constructor, which takes every field in tag order, or through the
 * nested Builder: its setters fill public fields, and build() checks the required ones before
 * passing the builder to the private constructor. Builder(message) goes the other way, seeding a
 * builder from an existing message so a caller can change a few fields and build a new message.
 * equals and hashCode cover every field, and hashCode caches its result in the inherited hashCode
 * field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CocoAccountPBSelf extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default values, one per field, named DEFAULT_ plus the field name in capitals. The
     * constructors never apply them, so an unset field stays null on the message, and a reader who
     * wants the proto default substitutes the matching constant.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_COCOID = "";
    public static final String DEFAULT_GENDER = "";
    public static final String DEFAULT_AVATAR_THUM = "";
    public static final String DEFAULT_AVATAR_ORIGINAL = "";
    /**
     * A shared immutable empty list serves as the default for both repeated picture fields.
     */
    public static final List<String> DEFAULT_PROFILE_PICTURE_THUMS = Collections.emptyList();
    public static final List<String> DEFAULT_PROFILE_PICTURE_ORIGINALS = Collections.emptyList();
    public static final String DEFAULT_STATUS = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_COUNTRY_CODE = "";
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_MOBILE = "";
    public static final String DEFAULT_FACEBOOK_ID = "";
    public static final String DEFAULT_FACEBOOK_TOKEN = "";
    public static final Long DEFAULT_FACEBOOK_EXPIRE = 0L;
    public static final Long DEFAULT_CREATED = 0L;
    public static final Long DEFAULT_UPDATED = 0L;
    public static final Boolean DEFAULT_AUTOPERMIT = false;
    public static final Boolean DEFAULT_EMAILAUTH = false;
    public static final Boolean DEFAULT_PHONEAUTH = false;
    public static final Integer DEFAULT_BIRTHYEAR = 0;
    public static final Integer DEFAULT_BIRTHMONTH = 0;
    public static final Integer DEFAULT_BIRTHDAY = 0;
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_COCONUMBER = "";

    /**
     * Tag numbers, not Java names, identify fields on the wire. Renaming a field keeps the
     * encoding, but changing a tag or a type breaks exchange with peers that use the old layout.
     * REQUIRED means build() refuses a builder whose uid is still null. UINT64 is held in a signed
     * Long, so values above Long.MAX_VALUE read as negative in Java.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * Required like uid and cocoid; only null fails the required check, so an empty string passes
     * it.
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String cocoid;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String gender;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String avatar_thum;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String avatar_original;

    /**
     * Each element of a repeated field is written as its own tag entry in list order, and that
     * order also takes part in equals.
     */
    @ProtoField(tag = 7, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> profile_picture_thums;

    @ProtoField(tag = 8, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> profile_picture_originals;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String status;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public final String email;

    @ProtoField(tag = 11, type = Datatype.STRING)
    public final String country_code;

    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String phone;

    @ProtoField(tag = 13, type = Datatype.STRING)
    public final String mobile;

    @ProtoField(tag = 14, type = Datatype.STRING)
    public final String facebook_ID;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String facebook_token;

    /**
     * These three UINT64 values are stored as given, with no unit or range check here.
     */
    @ProtoField(tag = 16, type = Datatype.UINT64)
    public final Long facebook_expire;

    @ProtoField(tag = 17, type = Datatype.UINT64)
    public final Long created;

    @ProtoField(tag = 18, type = Datatype.UINT64)
    public final Long updated;

    /**
     * A boxed Boolean has three states: true, false, or null when the field was left out.
     */
    @ProtoField(tag = 19, type = Datatype.BOOL)
    public final Boolean autopermit;

    @ProtoField(tag = 20, type = Datatype.BOOL)
    public final Boolean emailAuth;

    @ProtoField(tag = 21, type = Datatype.BOOL)
    public final Boolean phoneAuth;

    /**
     * The birth date is split into three INT32 parts with no validation, so a month of 13 or a day
     * of 0 is stored as given.
     */
    @ProtoField(tag = 22, type = Datatype.INT32)
    public final Integer birthYear;

    @ProtoField(tag = 23, type = Datatype.INT32)
    public final Integer birthMonth;

    @ProtoField(tag = 24, type = Datatype.INT32)
    public final Integer birthDay;

    @ProtoField(tag = 25, type = Datatype.STRING)
    public final String alias;

    @ProtoField(tag = 26, type = Datatype.STRING)
    public final String coconumber;

    /**
     * Takes every field in tag order. Parameters of the same type sit next to each other, the
     * three Booleans and the three birth Integers (named bYear, bMonth, bDay), so swapping two of
     * them still compiles and silently misplaces values.
     */
    public CocoAccountPBSelf(Long uid, String name, String cocoid, String gender, String avatar_thum,
            String avatar_original, List<String> profile_picture_thums, List<String> profile_picture_originals,
            String status, String email, String country_code, String phone, String mobile, String facebook_ID,
            String facebook_token, Long facebook_expire, Long created, Long updated, Boolean autoPermit, 
            Boolean emailAuth, Boolean phoneAuth, Integer bYear, Integer bMonth, Integer bDay,
            String alias, String coconumber) {
        this.uid = uid;
        this.name = name;
        this.cocoid = cocoid;
        this.gender = gender;
        this.avatar_thum = avatar_thum;
        this.avatar_original = avatar_original;
        // The two lists go through Wire's immutableCopyOf, so the message's lists cannot be
        // modified. Every other field is stored as the same reference the caller passed.
        this.profile_picture_thums = immutableCopyOf(profile_picture_thums);
        this.profile_picture_originals = immutableCopyOf(profile_picture_originals);
        this.status = status;
        this.email = email;
        this.country_code = country_code;
        this.phone = phone;
        this.mobile = mobile;
        this.facebook_ID = facebook_ID;
        this.facebook_token = facebook_token;
        this.facebook_expire = facebook_expire;
        this.created = created;
        this.updated = updated;
        this.autopermit = autoPermit;
        this.emailAuth = emailAuth;
        this.phoneAuth = phoneAuth;
        this.birthYear = bYear;
        this.birthMonth = bMonth;
        this.birthDay = bDay;
        this.alias = alias;
        this.coconumber = coconumber;
    }

    /**
     * Called from Builder.build(). It passes the builder's public fields through the public
     * constructor. setBuilder then lets the Message base take over builder state that the
     * constructor has no parameter for, such as unknown fields.
     */
    private CocoAccountPBSelf(Builder builder) {
        this(builder.uid, builder.name, builder.cocoid, builder.gender, builder.avatar_thum, builder.avatar_original,
                builder.profile_picture_thums, builder.profile_picture_originals, builder.status, builder.email,
                builder.country_code, builder.phone, builder.mobile, builder.facebook_ID, builder.facebook_token,
                builder.facebook_expire, builder.created, builder.updated, builder.autopermit,
                builder.emailAuth, builder.phoneAuth, builder.birthYear, builder.birthMonth, builder.birthDay,
                builder.alias, builder.coconumber);
        setBuilder(builder);
    }

    /**
     * Checks identity first, then type, then compares the fields one by one in declaration order
     * through the inherited two-argument equals. The chain stops at the first field that differs.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof CocoAccountPBSelf))
            return false;
        CocoAccountPBSelf o = (CocoAccountPBSelf) other;
        return equals(uid, o.uid) && equals(name, o.name) && equals(cocoid, o.cocoid) && equals(gender, o.gender)
                && equals(avatar_thum, o.avatar_thum) && equals(avatar_original, o.avatar_original)
                && equals(profile_picture_thums, o.profile_picture_thums)
                && equals(profile_picture_originals, o.profile_picture_originals) && equals(status, o.status)
                && equals(email, o.email) && equals(country_code, o.country_code) && equals(phone, o.phone)
                && equals(mobile, o.mobile) && equals(facebook_ID, o.facebook_ID)
                && equals(facebook_token, o.facebook_token) && equals(facebook_expire, o.facebook_expire)
                && equals(created, o.created) && equals(updated, o.updated) && equals(autopermit, o.autopermit)
                && equals(emailAuth, o.emailAuth) && equals(phoneAuth, o.phoneAuth)
                && equals(birthYear, o.birthYear) && equals(birthMonth, o.birthMonth) && equals(birthDay, o.birthDay)
                && equals(alias, o.alias) && equals(coconumber, o.coconumber);
    }

    @Override
    public int hashCode() {
        // The inherited transient hashCode field acts as a cache in which 0 means "not yet
        // computed". A message whose fields fold to exactly 0 is therefore recomputed on every
        // call, which costs only time because every field is final.
        int result = hashCode;
        if (result == 0) {
            // Folds each field into the result with the multiplier 37, a null scalar counting as
            // 0. For example, uid 5 followed by a null name and a null cocoid gives 5, then 185,
            // then 6845.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (cocoid != null ? cocoid.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (avatar_thum != null ? avatar_thum.hashCode() : 0);
            result = result * 37 + (avatar_original != null ? avatar_original.hashCode() : 0);
            // A null list adds 1, the same value an empty List.hashCode gives, so a null list and
            // an empty list hash alike.
            result = result * 37 + (profile_picture_thums != null ? profile_picture_thums.hashCode() : 1);
            result = result * 37 + (profile_picture_originals != null ? profile_picture_originals.hashCode() : 1);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (email != null ? email.hashCode() : 0);
            result = result * 37 + (country_code != null ? country_code.hashCode() : 0);
            result = result * 37 + (phone != null ? phone.hashCode() : 0);
            result = result * 37 + (mobile != null ? mobile.hashCode() : 0);
            result = result * 37 + (facebook_ID != null ? facebook_ID.hashCode() : 0);
            result = result * 37 + (facebook_token != null ? facebook_token.hashCode() : 0);
            result = result * 37 + (facebook_expire != null ? facebook_expire.hashCode() : 0);
            result = result * 37 + (created != null ? created.hashCode() : 0);
            result = result * 37 + (updated != null ? updated.hashCode() : 0);
            result = result * 37 + (autopermit != null ? autopermit.hashCode() : 0);
            result = result * 37 + (emailAuth != null ? emailAuth.hashCode() : 0);
            result = result * 37 + (phoneAuth != null ? phoneAuth.hashCode() : 0);
            result = result * 37 + (birthYear != null ? birthYear.hashCode() : 0);
            result = result * 37 + (birthMonth != null ? birthMonth.hashCode() : 0);
            result = result * 37 + (birthDay != null ? birthDay.hashCode() : 0);
            result = result * 37 + (alias != null ? alias.hashCode() : 0);
            result = result * 37 + (coconumber != null ? coconumber.hashCode() : 0);
            // The cache is written only after the whole fold in the local variable, so no thread
            // reads a partial value. A thread that races this one at worst computes the same
            // number again.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable staging area whose public fields all start null. Each setter returns this so calls
     * chain, e.g. new Builder().uid(7L).name("a").cocoid("b").build().
     */
    public static final class Builder extends Message.Builder<CocoAccountPBSelf> {

        public Long uid;
        public String name;
        public String cocoid;
        public String gender;
        public String avatar_thum;
        public String avatar_original;
        public List<String> profile_picture_thums;
        public List<String> profile_picture_originals;
        public String status;
        public String email;
        public String country_code;
        public String phone;
        public String mobile;
        public String facebook_ID;
        public String facebook_token;
        public Long facebook_expire;
        public Long created;
        public Long updated;
        public Boolean autopermit;
        public Boolean emailAuth;
        public Boolean phoneAuth;
        public Integer birthYear;
        public Integer birthMonth;
        public Integer birthDay;
        public String alias;
        public String coconumber;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing message so it can be edited and rebuilt. super copies
         * the base state first, and a null argument leaves every field null, as the no-argument
         * constructor does.
         */
        public Builder(CocoAccountPBSelf cocoAccount) {
            super(cocoAccount);
            if (cocoAccount == null)
                return;
            this.uid = cocoAccount.uid;
            this.name = cocoAccount.name;
            this.cocoid = cocoAccount.cocoid;
            this.gender = cocoAccount.gender;
            this.avatar_thum = cocoAccount.avatar_thum;
            this.avatar_original = cocoAccount.avatar_original;
            // The message holds lists from immutableCopyOf. copyOf gives the builder its own lists
            // instead of sharing the message's.
            this.profile_picture_thums = copyOf(cocoAccount.profile_picture_thums);
            this.profile_picture_originals = copyOf(cocoAccount.profile_picture_originals);
            this.status = cocoAccount.status;
            this.email = cocoAccount.email;
            this.country_code = cocoAccount.country_code;
            this.phone = cocoAccount.phone;
            this.mobile = cocoAccount.mobile;
            this.facebook_ID = cocoAccount.facebook_ID;
            this.facebook_token = cocoAccount.facebook_token;
            this.facebook_expire = cocoAccount.facebook_expire;
            this.created = cocoAccount.created;
            this.updated = cocoAccount.updated;
            this.autopermit = cocoAccount.autopermit;
            this.emailAuth = cocoAccount.emailAuth;
            this.phoneAuth = cocoAccount.phoneAuth;
            this.birthYear = cocoAccount.birthYear;
            this.birthMonth = cocoAccount.birthMonth;
            this.birthDay = cocoAccount.birthDay;
            this.alias = cocoAccount.alias;
            this.coconumber = cocoAccount.coconumber;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder cocoid(String cocoid) {
            this.cocoid = cocoid;
            return this;
        }

        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder avatar_thum(String avatar_thum) {
            this.avatar_thum = avatar_thum;
            return this;
        }

        public Builder avatar_original(String avatar_original) {
            this.avatar_original = avatar_original;
            return this;
        }

        public Builder profile_picture_thums(List<String> profile_picture_thums) {
            // checkForNulls rejects a list that holds a null element before it is stored, since a
            // null cannot be written as a repeated string.
            this.profile_picture_thums = checkForNulls(profile_picture_thums);
            return this;
        }

        public Builder profile_picture_originals(List<String> profile_picture_originals) {
            this.profile_picture_originals = checkForNulls(profile_picture_originals);
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder country_code(String country_code) {
            this.country_code = country_code;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder facebook_ID(String facebook_ID) {
            this.facebook_ID = facebook_ID;
            return this;
        }

        public Builder facebook_token(String facebook_token) {
            this.facebook_token = facebook_token;
            return this;
        }

        public Builder facebook_expire(Long facebook_expire) {
            this.facebook_expire = facebook_expire;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        public Builder updated(Long updated) {
            this.updated = updated;
            return this;
        }

        /**
         * From here on, parameter names differ from the field names, but each setter still assigns
         * the matching field.
         */
        public Builder autopermit(Boolean hasset) {
            this.autopermit = hasset;
            return this;
        }

        public Builder emailAuth(Boolean auth) {
            this.emailAuth = auth;
            return this;
        }

        public Builder phoneAuth(Boolean auth) {
            this.phoneAuth = auth;
            return this;
        }

        public Builder birthYear(Integer year) {
            this.birthYear = year;
            return this;
        }

        public Builder birthMonth(Integer month) {
            this.birthMonth = month;
            return this;
        }

        public Builder birthDay(Integer day) {
            this.birthDay = day;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder coconumber(String num) {
            this.coconumber = num;
            return this;
        }

        @Override
        public CocoAccountPBSelf build() {
            // Fails the build if uid, name or cocoid is still null. A builder with uid 1 and a
            // name but no cocoid throws here instead of returning a message that lacks a required
            // field.
            checkRequiredFields();
            return new CocoAccountPBSelf(this);
        }
    }
}
