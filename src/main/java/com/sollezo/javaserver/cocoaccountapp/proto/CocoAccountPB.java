/*
 * Holds one account record as an immutable protocol buffer message for the Square Wire runtime,
 * with fifteen tagged fields, five of them required. Callers fill the nested Builder through
 * chained setters and call build(), which checks the required fields before a private constructor
 * copies each value into final fields. equals compares all fifteen fields and hashCode folds them
 * into a cached value, so two messages with the same contents match in hash-based collections.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CocoAccountPB extends Message {

    /**
     * The DEFAULT_ values are not applied by either constructor: an unset field stays null, and a
     * reader of the message substitutes the matching default itself.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_COCOID = "";
    public static final String DEFAULT_GENDER = "";
    public static final String DEFAULT_AVATAR_THUM = "";
    public static final String DEFAULT_AVATAR_ORIGINAL = "";
    public static final List<String> DEFAULT_PROFILE_PICTURE_THUMS = Collections.emptyList();
    public static final List<String> DEFAULT_PROFILE_PICTURE_ORIGINALS = Collections.emptyList();
    public static final String DEFAULT_STATUS = "";
    public static final Boolean DEFAULT_ISFRIEND = false;
    public static final Boolean DEFAULT_ISBLOCK = false;
    public static final String DEFAULT_ALIAS = "";
    public static final String DEFAULT_COUNTRY_CODE = "";
    public static final String DEFAULT_MD5PHONE = "";
    public static final String DEFAULT_COCONUMBER = "";
    private static final long serialVersionUID = 0L;
    /**
     * Tag numbers identify fields in the encoded bytes, so changing a tag breaks decoding of data
     * written earlier. UINT64 is carried in a signed Long, so values above Long.MAX_VALUE show up
     * as negative numbers.
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long uid;
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String name;
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String cocoid;
    @ProtoField(tag = 4, type = STRING)
    public final String gender;
    @ProtoField(tag = 5, type = STRING)
    public final String avatar_thum;
    @ProtoField(tag = 6, type = STRING)
    public final String avatar_original;
    /**
     * REPEATED fields keep their element order, so index i of profile_picture_thums lines up with
     * index i of profile_picture_originals only if the caller supplied them in the same order.
     */
    @ProtoField(tag = 7, type = STRING, label = REPEATED)
    public final List<String> profile_picture_thums;
    @ProtoField(tag = 8, type = STRING, label = REPEATED)
    public final List<String> profile_picture_originals;
    @ProtoField(tag = 9, type = STRING)
    public final String status;
    @ProtoField(tag = 10, type = BOOL, label = REQUIRED)
    public final Boolean isfriend;
    @ProtoField(tag = 11, type = BOOL, label = REQUIRED)
    public final Boolean isblock;
    @ProtoField(tag = 12, type = STRING)
    public final String alias;
    @ProtoField(tag = 13, type = STRING)
    public final String country_code;
    @ProtoField(tag = 14, type = STRING)
    public final String md5phone;
    @ProtoField(tag = 15, type = STRING)
    public final String coconumber;

    /**
     * Unlike build(), this public constructor runs no required-field check, so it can create a
     * message whose uid, name, cocoid, isfriend or isblock is null.
     */
    public CocoAccountPB(Long uid, String name, String cocoid, String gender, String avatar_thum, String avatar_original, List<String> profile_picture_thums, List<String> profile_picture_originals, String status, Boolean isfriend, Boolean isblock, String alias, String country_code, String md5phone, String coconumber) {
        this.uid = uid;
        this.name = name;
        this.cocoid = cocoid;
        this.gender = gender;
        this.avatar_thum = avatar_thum;
        this.avatar_original = avatar_original;
        // The two lists pass through immutableCopyOf, while the strings and boxed values are
        // assigned directly because those types are immutable.
        this.profile_picture_thums = immutableCopyOf(profile_picture_thums);
        this.profile_picture_originals = immutableCopyOf(profile_picture_originals);
        this.status = status;
        this.isfriend = isfriend;
        this.isblock = isblock;
        this.alias = alias;
        this.country_code = country_code;
        this.md5phone = md5phone;
        this.coconumber = coconumber;
    }

    private CocoAccountPB(Builder builder) {
        this(builder.uid, builder.name, builder.cocoid, builder.gender, builder.avatar_thum, builder.avatar_original, builder.profile_picture_thums, builder.profile_picture_originals, builder.status, builder.isfriend, builder.isblock, builder.alias, builder.country_code, builder.md5phone, builder.coconumber);
        // The fields are copied first through the public constructor, and then setBuilder hands
        // the builder to the Message base class.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CocoAccountPB)) return false;
        CocoAccountPB other = (CocoAccountPB) o;
        // Each pair goes through the base class's static equals helper, and the && chain stops at
        // the first differing field.
        return (equals(uid, other.uid))
                && (equals(name, other.name))
                && (equals(cocoid, other.cocoid))
                && (equals(gender, other.gender))
                && (equals(avatar_thum, other.avatar_thum))
                && (equals(avatar_original, other.avatar_original))
                && (equals(profile_picture_thums, other.profile_picture_thums))
                && (equals(profile_picture_originals, other.profile_picture_originals))
                && (equals(status, other.status))
                && (equals(isfriend, other.isfriend))
                && (equals(isblock, other.isblock))
                && (equals(alias, other.alias))
                && (equals(country_code, other.country_code))
                && (equals(md5phone, other.md5phone))
                && (equals(coconumber, other.coconumber));
    }

    @Override
    public int hashCode() {
        // hashCode here is the cache field inherited from Message; zero means not yet computed, so
        // a message whose hash happens to work out to 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // Each later field multiplies the running result by 37 before adding its own hash, so
            // swapping the values of two string fields, such as alias and status, normally changes
            // the result.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (cocoid != null ? cocoid.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (avatar_thum != null ? avatar_thum.hashCode() : 0);
            result = result * 37 + (avatar_original != null ? avatar_original.hashCode() : 0);
            // A null list adds 1 rather than the 0 used for a null scalar field.
            result = result * 37 + (profile_picture_thums != null ? profile_picture_thums.hashCode() : 1);
            result = result * 37 + (profile_picture_originals != null ? profile_picture_originals.hashCode() : 1);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (isfriend != null ? isfriend.hashCode() : 0);
            result = result * 37 + (isblock != null ? isblock.hashCode() : 0);
            result = result * 37 + (alias != null ? alias.hashCode() : 0);
            result = result * 37 + (country_code != null ? country_code.hashCode() : 0);
            result = result * 37 + (md5phone != null ? md5phone.hashCode() : 0);
            result = result * 37 + (coconumber != null ? coconumber.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable staging area whose public fields start null; setters return this so calls can be
     * chained before build().
     */
    public static final class Builder extends Message.Builder<CocoAccountPB> {

        public Long uid;
        public String name;
        public String cocoid;
        public String gender;
        public String avatar_thum;
        public String avatar_original;
        public List<String> profile_picture_thums;
        public List<String> profile_picture_originals;
        public String status;
        public Boolean isfriend;
        public Boolean isblock;
        public String alias;
        public String country_code;
        public String md5phone;
        public String coconumber;

        public Builder() {
        }

        /**
         * A null message leaves every builder field null, the same as the no-argument constructor.
         */
        public Builder(CocoAccountPB message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.name = message.name;
            this.cocoid = message.cocoid;
            this.gender = message.gender;
            this.avatar_thum = message.avatar_thum;
            this.avatar_original = message.avatar_original;
            // The lists go through CocoAccountPB.copyOf and are not shared with the source
            // message, so editing the builder's list cannot affect that message.
            this.profile_picture_thums = CocoAccountPB.copyOf(message.profile_picture_thums);
            this.profile_picture_originals = CocoAccountPB.copyOf(message.profile_picture_originals);
            this.status = message.status;
            this.isfriend = message.isfriend;
            this.isblock = message.isblock;
            this.alias = message.alias;
            this.country_code = message.country_code;
            this.md5phone = message.md5phone;
            this.coconumber = message.coconumber;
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
            // checkForNulls validates the incoming list before storing it, so a bad list is
            // rejected at the setter instead of later during build().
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

        public Builder isfriend(Boolean isfriend) {
            this.isfriend = isfriend;
            return this;
        }

        public Builder isblock(Boolean isblock) {
            this.isblock = isblock;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder country_code(String country_code) {
            this.country_code = country_code;
            return this;
        }

        public Builder md5phone(String md5phone) {
            this.md5phone = md5phone;
            return this;
        }

        public Builder coconumber(String coconumber) {
            this.coconumber = coconumber;
            return this;
        }

        @Override
        public CocoAccountPB build() {
            // Checks the fields labelled REQUIRED (uid, name, cocoid, isfriend and isblock) and
            // rejects the build if any is unset; the message is constructed only after this check
            // passes.
            checkRequiredFields();
            return new CocoAccountPB(this);
        }
    }
}
