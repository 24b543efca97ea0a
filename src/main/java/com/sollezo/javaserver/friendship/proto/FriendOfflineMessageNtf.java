/*
 * Wire protobuf notification that bundles friend messages under one timestamp: a required uint64
 * maxtimeflag and a repeated list of FriendMessageNtf. Builder sets both fields and checks the
 * list for null entries. build() requires maxtimeflag, and the constructor stores msgs through
 * immutableCopyOf.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class FriendOfflineMessageNtf extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_MAXTIMEFLAG = 0L;
    public static final List<FriendMessageNtf> DEFAULT_MSGS = Collections.emptyList();

    /**
     * 本次推送离线消息中最大时间戳
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long maxtimeflag;

    /**
     * 朋友离线消息列表
     */
    @ProtoField(label = Label.REPEATED, messageType = FriendMessageNtf.class, tag = 2)
    public final List<FriendMessageNtf> msgs;

    /**
     * maxtimeflag is not checked on this path; only Builder.build() enforces it.
     */
    public FriendOfflineMessageNtf(Long maxtimeflag, List<FriendMessageNtf> msgs) {
        this.maxtimeflag = maxtimeflag;
        this.msgs = immutableCopyOf(msgs);
    }

    private FriendOfflineMessageNtf(Builder builder) {
        this(builder.maxtimeflag, builder.msgs);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FriendOfflineMessageNtf)) return false;
        FriendOfflineMessageNtf o = (FriendOfflineMessageNtf) other;
        return equals(maxtimeflag, o.maxtimeflag)
                && equals(msgs, o.msgs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = maxtimeflag != null ? maxtimeflag.hashCode() : 0;
            // Example: maxtimeflag 7 with msgs null hashes to 7*37+1 = 260. An empty list also
            // hashes to 1, so null and empty msgs give the same value.
            result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FriendOfflineMessageNtf> {

        public Long maxtimeflag;
        public List<FriendMessageNtf> msgs;

        public Builder() {
        }

        public Builder(FriendOfflineMessageNtf message) {
            super(message);
            if (message == null) return;
            this.maxtimeflag = message.maxtimeflag;
            // copyOf gives the builder a list that it can change apart from the message's stored
            // list.
            this.msgs = copyOf(message.msgs);
        }

        /**
         * 本次推送离线消息中最大时间戳
         */
        public Builder maxtimeflag(Long maxtimeflag) {
            this.maxtimeflag = maxtimeflag;
            return this;
        }

        /**
         * 朋友离线消息列表
         */
        public Builder msgs(List<FriendMessageNtf> msgs) {
            // A null entry in the list is rejected here, before build().
            this.msgs = checkForNulls(msgs);
            return this;
        }

        @Override
        public FriendOfflineMessageNtf build() {
            // Fails if maxtimeflag is missing; msgs may be empty.
            checkRequiredFields();
            return new FriendOfflineMessageNtf(this);
        }
    }
}
