/*
 * Request message that sends one group message: the sender's uid, the group's gid, the
 * GroupMessagePB itself and an optional base info block. uid, gid and msg are all required, so
 * build() is the checked path, while the public constructor accepts nulls. equals and hashCode
 * walk the four fields in declaration order.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendGroupMessageRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long gid;

    /**
     * msg is a required nested message, and here it is checked only for being non-null.
     */
    @ProtoField(tag = 4, label = Message.Label.REQUIRED)
    public final GroupMessagePB msg;

    public SendGroupMessageRequest(MobRequestBase baseinfo, Long uid, Long gid, GroupMessagePB msg) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.msg = msg;
    }

    private SendGroupMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendGroupMessageRequest)) return false;
        SendGroupMessageRequest other = (SendGroupMessageRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid)
                && equals(msg, other.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example with baseinfo null, uid 1, gid 2 and msg null: 0, then 1, then 1*37+2=39,
            // then 39*37+0=1443.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendGroupMessageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public GroupMessagePB msg;

        public Builder() {
        }

        public Builder(SendGroupMessageRequest message) {
            super(message);
            // With a null source message the builder starts empty.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.msg = message.msg;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder msg(GroupMessagePB msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public SendGroupMessageRequest build() {
            // Throws when uid, gid or msg is null.
            checkRequiredFields();
            return new SendGroupMessageRequest(this);
        }
    }
}
