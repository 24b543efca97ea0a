/*
 * Defines an immutable Wire protocol-buffer record for one group message. It requires a sender
 * uid, a group id and an int32 type. It also holds an optional nickname, two opaque byte payloads,
 * three more uint64 values and a repeated list of uint64 uids. Construction takes the same two
 * routes as the sibling messages: the public constructor stores values as given, while
 * Builder.build() first rejects a missing REQUIRED field. Hashing is lazy and cached, and equality
 * walks all ten declared fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class GroupNearbyMessagePB extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_FROMUID = 0L;
    public static final String DEFAULT_FROMNICKNAME = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final Long DEFAULT_MSGTIME = 0L;
    /**
     * ByteString.EMPTY is the default for both byte fields, but like the other defaults it is not
     * applied when a field is left null.
     */
    public static final ByteString DEFAULT_MSG = ByteString.EMPTY;
    public static final Long DEFAULT_SENDTIME = 0L;
    public static final Long DEFAULT_DBMSGID = 0L;
    public static final List<Long> DEFAULT_ATUID = Collections.emptyList();
    public static final ByteString DEFAULT_RELATEMSG = ByteString.EMPTY;

    /**
     * Constructor parameters follow tag order, so fromUid comes before gid even though the default
     * constants list gid first.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long fromUid;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long gid;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String fromNickName;

    /**
     * Signed INT32 and REQUIRED: build() fails while it is null, and negative values are valid on
     * the wire.
     */
    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 5, type = Datatype.UINT64)
    public final Long msgTime;

    /**
     * ByteString is immutable, so holding the caller's instance by reference shares no mutable
     * state.
     */
    @ProtoField(tag = 6, type = Datatype.BYTES)
    public final ByteString msg;

    @ProtoField(tag = 7, type = Datatype.UINT64)
    public final Long sendTime;

    @ProtoField(tag = 8, type = Datatype.UINT64)
    public final Long dbmsgid;

    /**
     * Without a PACKED label, each uid is written as its own tag 9 entry; the values are unsigned
     * on the wire but held in signed Longs.
     */
    @ProtoField(label = Label.REPEATED, tag = 9, type = Datatype.UINT64)
    public final List<Long> atUid;

    @ProtoField(tag = 10, type = Datatype.BYTES)
    public final ByteString relatemsg;

    public GroupNearbyMessagePB(final Long fromUid, final Long gid, final String fromNickName, final Integer type, final Long msgTime, final ByteString msg, final Long sendTime, final Long dbmsgid, final List<Long> atUid, final ByteString relatemsg) {
        this.fromUid = fromUid;
        this.gid = gid;
        this.fromNickName = fromNickName;
        this.type = type;
        this.msgTime = msgTime;
        this.msg = msg;
        this.sendTime = sendTime;
        this.dbmsgid = dbmsgid;
        // Only atUid passes through immutableCopyOf; the two ByteString fields are stored by
        // reference.
        this.atUid = immutableCopyOf(atUid);
        this.relatemsg = relatemsg;
    }

    private GroupNearbyMessagePB(final Builder builder) {
        this(builder.fromUid, builder.gid, builder.fromNickName, builder.type, builder.msgTime, builder.msg, builder.sendTime, builder.dbmsgid, builder.atUid, builder.relatemsg);
        setBuilder(builder);
    }

    public boolean equals(final Object other) {
        if (other == this) { return true; }
        if (!(other instanceof GroupNearbyMessagePB)) { return false; }
        final GroupNearbyMessagePB o = (GroupNearbyMessagePB) other;
        return equals(this.fromUid, o.fromUid) && equals(this.gid, o.gid) && equals(this.fromNickName, o.fromNickName) && equals(this.type, o.type) && equals(this.msgTime, o.msgTime) && equals(this.msg, o.msg) && equals(this.sendTime, o.sendTime) && equals(this.dbmsgid, o.dbmsgid) && equals(this.atUid, o.atUid) && equals(this.relatemsg, o.relatemsg);
    }

    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null atUid adds 1, the same as an empty list's hash, so the two hash alike; other
            // null fields add 0. Example with fromUid 7, gid 9 and the rest null: 7*37+9=268, then
            // the null nickname gives 268*37=9916, and each later term repeats the multiply.
            result = (((((((((this.fromUid != null ? this.fromUid.hashCode() : 0) * 37 + (this.gid != null ? this.gid.hashCode() : 0)) * 37 + (this.fromNickName != null ? this.fromNickName.hashCode() : 0)) * 37 + (this.type != null ? this.type.hashCode() : 0)) * 37 + (this.msgTime != null ? this.msgTime.hashCode() : 0)) * 37 + (this.msg != null ? this.msg.hashCode() : 0)) * 37 + (this.sendTime != null ? this.sendTime.hashCode() : 0)) * 37 + (this.dbmsgid != null ? this.dbmsgid.hashCode() : 0)) * 37 + (this.atUid != null ? this.atUid.hashCode() : 1)) * 37 + (this.relatemsg != null ? this.relatemsg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyMessagePB> {

        public Long fromUid;

        public Long gid;

        public String fromNickName;

        public Integer type;

        public Long msgTime;

        public ByteString msg;

        public Long sendTime;

        public Long dbmsgid;

        public List<Long> atUid;

        public ByteString relatemsg;

        public Builder() {
        }

        /**
         * Seeds the builder from a message; a null message leaves every slot null, and atUid goes
         * through copyOf instead of being assigned directly.
         */
        public Builder(final GroupNearbyMessagePB message) {
            super(message);
            if (message == null) { return; }
            this.fromUid = message.fromUid;
            this.gid = message.gid;
            this.fromNickName = message.fromNickName;
            this.type = message.type;
            this.msgTime = message.msgTime;
            this.msg = message.msg;
            this.sendTime = message.sendTime;
            this.dbmsgid = message.dbmsgid;
            this.atUid = copyOf(message.atUid);
            this.relatemsg = message.relatemsg;
        }

        public Builder fromUid(final Long fromUid) {
            this.fromUid = fromUid;
            return this;
        }

        public Builder gid(final Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder fromNickName(final String fromNickName) {
            this.fromNickName = fromNickName;
            return this;
        }

        public Builder type(final Integer type) {
            this.type = type;
            return this;
        }

        public Builder msgTime(final Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public Builder msg(final ByteString msg) {
            this.msg = msg;
            return this;
        }

        public Builder sendTime(final Long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public Builder dbmsgid(final Long dbmsgid) {
            this.dbmsgid = dbmsgid;
            return this;
        }

        public Builder atUid(final List<Long> atUid) {
            // checkForNulls fails on a list that contains a null element; assigning the public
            // field directly skips that check.
            this.atUid = checkForNulls(atUid);
            return this;
        }

        public Builder relatemsg(final ByteString relatemsg) {
            this.relatemsg = relatemsg;
            return this;
        }

        public GroupNearbyMessagePB build() {
            // Throws if fromUid, gid or type is null; the other fields, including atUid, may be
            // left unset.
            checkRequiredFields();
            return new GroupNearbyMessagePB(this);
        }
    }

}
