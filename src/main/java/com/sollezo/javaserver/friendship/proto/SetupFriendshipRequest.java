/*
 * Wire protobuf request naming a user id, a second user id called friend and an action code, plus
 * an optional source code, text msg and MobRequestBase header. uid, friend and action are
 * REQUIRED, so Builder.build rejects a builder until all three are set; the public constructor
 * does no such check. Fields are stored as passed, with no defaulting, and equals and hashCode
 * walk all six fields in declaration order.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SetupFriendshipRequest extends Message {

	private static final long serialVersionUID = 0L;

    /**
     * These defaults are for readers of absent fields; construction leaves unset fields null
     * rather than taking these values.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_FRIEND = 0L;
    public static final Integer DEFAULT_ACTION = 0;
    public static final Integer DEFAULT_SOURCE = 0;
    public static final String DEFAULT_MSG = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long friend;

    /**
     * Declared UINT32 but held in a signed Integer, so values above 2147483647 read as negative in
     * Java.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer action;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer source;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String msg;

    public SetupFriendshipRequest(final MobRequestBase baseinfo,
            final Long uid, final Long friend, final Integer action,
            final Integer source, final String msg) {

        this.baseinfo = baseinfo;
        this.uid = uid;
        this.friend = friend;
        this.action = action;
        this.source = source;
        this.msg = msg;
    }

    private SetupFriendshipRequest(final Builder builder) {
        this(builder.baseinfo, builder.uid, builder.friend, builder.action,
                builder.source, builder.msg);
        // setBuilder runs after all six fields are assigned, passing the builder to the Wire base
        // class.
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SetupFriendshipRequest))
            return false;
        final SetupFriendshipRequest other = (SetupFriendshipRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
                && equals(friend, other.friend)
                && equals(action, other.action)
                && equals(source, other.source) && equals(msg, other.msg);
    }

    @Override
    public int hashCode() {
        // Example: uid 1, friend 2, action 3 and the rest null give 0, 1, 1*37+2 = 39, 39*37+3 =
        // 1446, 1446*37 = 53502 and 53502*37 = 1979574. A total of 0 is not cached.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (friend != null ? friend.hashCode() : 0);
            result = result * 37 + (action != null ? action.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SetupFriendshipRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long friend;

        public Integer action;

        public Integer source;

        public String msg;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message, for example to change only the action; with
         * a null message every field stays null.
         */
        public Builder(final SetupFriendshipRequest message) {
            super(message);
            if (message == null)
                return;
            baseinfo = message.baseinfo;
            uid = message.uid;
            friend = message.friend;
            action = message.action;
            source = message.source;
            msg = message.msg;
        }

        public Builder baseinfo(final MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(final Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder friend(final Long friend) {
            this.friend = friend;
            return this;
        }

        public Builder action(final Integer action) {
            this.action = action;
            return this;
        }

        public Builder source(final Integer source) {
            this.source = source;
            return this;
        }

        public Builder msg(final String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public SetupFriendshipRequest build() {
            // Rejects the build unless uid, friend and action are all non-null.
            checkRequiredFields();
            return new SetupFriendshipRequest(this);
        }
    }
}
