/*
 * Wire protobuf request with only a required uint64 user id and an optional MobRequestBase header.
 * Builder.build rejects a builder without uid. The private constructor then routes both fields
 * through the public one and passes the builder to the Wire base class. equals and hashCode use
 * both fields, and the hash is cached.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncFriendMessageListRequest extends Message {

	private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    public SyncFriendMessageListRequest(final MobRequestBase baseinfo,
            final Long uid) {

        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private SyncFriendMessageListRequest(final Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SyncFriendMessageListRequest))
            return false;
        final SyncFriendMessageListRequest other = (SyncFriendMessageListRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null and uid 7 give 0*37+7 = 7. With both fields null the hash is
            // 0, which is never cached.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SyncFriendMessageListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        /**
         * Copies baseinfo and uid from the message; with a null message both stay null.
         */
        public Builder(final SyncFriendMessageListRequest message) {
            super(message);
            if (message == null)
                return;
            baseinfo = message.baseinfo;
            uid = message.uid;
        }

        public Builder baseinfo(final MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(final Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public SyncFriendMessageListRequest build() {
            checkRequiredFields();
            return new SyncFriendMessageListRequest(this);
        }
    }
}
