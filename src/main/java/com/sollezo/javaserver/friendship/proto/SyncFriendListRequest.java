/*
 * Wire protobuf request holding a user id and an update value, both required uint64, plus an
 * optional MobRequestBase header. Callers get a message from the public constructor or from
 * Builder, whose build checks that uid and update are set. The private constructor then stores the
 * builder's fields and passes the builder to the Wire base class. equals and hashCode cover all
 * three fields.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncFriendListRequest extends Message {

	private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_UPDATE = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * A uint64 held in a signed Long, so values past Long.MAX_VALUE read as negative in Java.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long update;

    public SyncFriendListRequest(final MobRequestBase baseinfo,
            final Long uid, final Long update) {

        this.baseinfo = baseinfo;
        this.uid = uid;
        this.update = update;
    }

    private SyncFriendListRequest(final Builder builder) {
        this(builder.baseinfo, builder.uid, builder.update);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SyncFriendListRequest))
            return false;
        final SyncFriendListRequest other = (SyncFriendListRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
                && equals(update, other.update);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: baseinfo null, uid 10 and update 20 give 0, then 0*37+10 = 10, then 10*37+20 =
        // 390.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (update != null ? update.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SyncFriendListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long update;

        public Builder() {
        }

        /**
         * Copies the three fields from the message for editing; with a null message they stay
         * null.
         */
        public Builder(final SyncFriendListRequest message) {
            super(message);
            if (message == null)
                return;
            baseinfo = message.baseinfo;
            uid = message.uid;
            update = message.update;
        }

        public Builder baseinfo(final MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(final Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder update(final Long update) {
            this.update = update;
            return this;
        }

        @Override
        public SyncFriendListRequest build() {
            // Fails unless both uid and update are non-null.
            checkRequiredFields();
            return new SyncFriendListRequest(this);
        }
    }
}
