/*
 * Wire protobuf message that carries a required uint64 user id, an optional MobRequestBase header,
 * two repeated string lists (phone and nickname) and an optional country code, under ProtoField
 * tags 1 to 5. Callers build one either with the public constructor or with Builder, whose build
 * checks required fields before it calls the private constructor. The message keeps its lists as
 * immutable copies, while Builder holds mutable copies, so a message can be edited into a new one
 * without changing the original. equals and hashCode cover all five fields, and hashCode caches
 * its result in the inherited hashCode field.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class MatchContactFriendsRequest extends Message {

	private static final long serialVersionUID = 0L;

    /**
     * These defaults are for readers of absent fields; the constructors never apply them, so an
     * unset field stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<String> DEFAULT_PHONE = Collections.emptyList();
    public static final List<String> DEFAULT_NICKNAME = Collections
            .emptyList();
    public static final String DEFAULT_COUNTRYCODE = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Marked REQUIRED, so Builder.build fails while uid is null; the public constructor does not
     * check it.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> phone;

    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> nickname;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String countrycode;

    public MatchContactFriendsRequest(final MobRequestBase baseinfo,
            final Long uid, final List<String> phone,
            final List<String> nickname, final String countrycode) {

        this.baseinfo = baseinfo;
        this.uid = uid;
        // Wire's immutableCopyOf stores the lists in immutable form, so later changes to the
        // caller's list do not reach the message.
        this.phone = immutableCopyOf(phone);
        this.nickname = immutableCopyOf(nickname);
        this.countrycode = countrycode;
    }

    private MatchContactFriendsRequest(final Builder builder) {
        this(builder.baseinfo, builder.uid, builder.phone, builder.nickname,
                builder.countrycode);
        // setBuilder runs only after every field is assigned; it hands the builder to the Wire
        // base class so that state gathered on the builder, such as unknown fields, carries over.
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MatchContactFriendsRequest))
            return false;
        final MatchContactFriendsRequest other = (MatchContactFriendsRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
                && equals(phone, other.phone)
                && equals(nickname, other.nickname)
                && equals(countrycode, other.countrycode);
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty, so a message whose hash really works out to 0 is
        // recomputed on every call. A null list adds 1 and a null scalar adds 0; with every field
        // null, the steps are 0, 0, 0*37+1 = 1, 1*37+1 = 38 and 38*37+0 = 1406.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (phone != null ? phone.hashCode() : 1);
            result = result * 37 + (nickname != null ? nickname.hashCode() : 1);
            result = result * 37
                    + (countrycode != null ? countrycode.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<MatchContactFriendsRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public List<String> phone;

        public List<String> nickname;

        public String countrycode;

        public Builder() {
        }

        /**
         * Seeds the builder from a message, for example to change only the country code; with a
         * null message every field stays null. copyOf gives the builder its own lists, so edits to
         * them cannot touch the message's immutable lists.
         */
        public Builder(final MatchContactFriendsRequest message) {
            super(message);
            if (message == null)
                return;
            baseinfo = message.baseinfo;
            uid = message.uid;
            phone = copyOf(message.phone);
            nickname = copyOf(message.nickname);
            countrycode = message.countrycode;
        }

        public Builder baseinfo(final MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(final Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder phone(final List<String> phone) {
            // checkForNulls rejects a list that contains null elements; the list is copied later,
            // when the message constructor runs.
            this.phone = checkForNulls(phone);
            return this;
        }

        public Builder nickname(final List<String> nickname) {
            this.nickname = checkForNulls(nickname);
            return this;
        }

        public Builder countrycode(final String countrycode) {
            this.countrycode = countrycode;
            return this;
        }

        @Override
        public MatchContactFriendsRequest build() {
            // The required-field check comes first, so a builder without uid never reaches the
            // constructor.
            checkRequiredFields();
            return new MatchContactFriendsRequest(this);
        }
    }
}
