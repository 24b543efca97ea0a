/*
 * Carries a sync request as a Wire protobuf message: an optional base-info block plus two required
 * unsigned 64-bit numbers, uid and friendsupdate. Callers fill a Builder and call build, which
 * checks the required fields before running the private constructor; the public constructor skips
 * that check. The fields are final, and equality and the cached hash cover all three.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncMessageRequest extends Message {

    /**
     * Neither constructor applies these defaults; an unset uid or friendsupdate stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_FRIENDSUPDATE = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * UINT64 is held in a signed Long, so values of 2^63 and above read back as negative numbers.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long friendsupdate;
    private SyncMessageRequest(Builder builder) {
        this(builder.baseinfo,
                builder.uid,
                builder.friendsupdate);

        setBuilder(builder);
    }
    public SyncMessageRequest(MobRequestBase baseinfo,
                              Long uid,
                              Long friendsupdate) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.friendsupdate = friendsupdate;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SyncMessageRequest)) {
            return false;
        }
        SyncMessageRequest o1 = (SyncMessageRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid)
                && equals(friendsupdate, o1.friendsupdate);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks "not yet computed", so a result that really is 0, as when all fields are
        // null, is recomputed on every call. Example: baseinfo null, uid 7 and friendsupdate 3
        // give (0*37+7)*37+3 = 262.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (friendsupdate != null ? friendsupdate
                    .hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<SyncMessageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long friendsupdate;

        public Builder() {
        }

        public Builder(SyncMessageRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.friendsupdate = message.friendsupdate;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder friendsupdate(Long friendsupdate) {
            this.friendsupdate = friendsupdate;
            return this;
        }

        @Override
        public SyncMessageRequest build() {
            // Fails while uid or friendsupdate is still null; baseinfo may stay unset.
            checkRequiredFields();
            return new SyncMessageRequest(this);
        }
    }

}
