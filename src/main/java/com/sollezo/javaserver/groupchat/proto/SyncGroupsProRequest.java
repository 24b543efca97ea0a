/*
 * Request message for syncing a user's groups, carrying the uid and a uint64 group change flag
 * alongside optional base info. build() requires both values before the private constructor takes
 * the builder's fields. equals and hashCode use the same three fields in the same order.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncGroupsProRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GROUPCHANGEFLAG = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Required; a value of 0 still counts as set, and only null fails build().
     */
    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long groupChangeFlag;
    public SyncGroupsProRequest(MobRequestBase baseinfo, Long uid, Long groupChangeFlag) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.groupChangeFlag = groupChangeFlag;
    }

    private SyncGroupsProRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.groupChangeFlag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncGroupsProRequest)) return false;
        SyncGroupsProRequest other = (SyncGroupsProRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(groupChangeFlag, other.groupChangeFlag);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example with baseinfo null, uid 3 and groupChangeFlag 4: 0, then 3, then 3*37+4=115.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (groupChangeFlag != null ? groupChangeFlag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SyncGroupsProRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long groupChangeFlag;

        public Builder() {
        }

        public Builder(SyncGroupsProRequest message) {
            super(message);
            // A null source message leaves the builder empty.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.groupChangeFlag = message.groupChangeFlag;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder groupChangeFlag(Long groupChangeFlag) {
            this.groupChangeFlag = groupChangeFlag;
            return this;
        }

        @Override
        public SyncGroupsProRequest build() {
            // build() fails if uid or groupChangeFlag is null.
            checkRequiredFields();
            return new SyncGroupsProRequest(this);
        }
    }
}
