/*
 * Wire protobuf request that carries an optional common header, a user id and a maxtimeflag value,
 * both numbers encoded as unsigned 64-bit integers. Instances come from the public constructor or
 * from Builder; build rejects a missing uid or maxtimeflag, while baseinfo may be absent. Fields
 * are final, and equality and hashing use all three.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateFriendMessageFlagRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Proto defaults for the two numbers; the code does not apply them, so an absent value stays
     * null.
     */
    public static final Long DEFAULT_MAXTIMEFLAG = 0L;

    /**
     * 序列化网络包中的公共头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户id
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;

    /**
     * 最大时间标记
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long maxtimeflag;

    /**
     * Stores the arguments unchecked, so this path can create a message lacking the required
     * values.
     */
    public UpdateFriendMessageFlagRequest(MobRequestBase baseinfo, Long uid, Long maxtimeflag) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.maxtimeflag = maxtimeflag;
    }

    private UpdateFriendMessageFlagRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.maxtimeflag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateFriendMessageFlagRequest)) return false;
        UpdateFriendMessageFlagRequest other = (UpdateFriendMessageFlagRequest) o;
        // Compares the header, uid and maxtimeflag using the base class's null-safe helper.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(maxtimeflag, other.maxtimeflag);
    }

    @Override
    public int hashCode() {
        // Lazily computed and cached in the inherited field. Example: baseinfo null, uid 5,
        // maxtimeflag 7 gives 0, then 0*37+5=5, then 5*37+7=192.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (maxtimeflag != null ? maxtimeflag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateFriendMessageFlagRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long maxtimeflag;

        public Builder() {
        }

        public Builder(UpdateFriendMessageFlagRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.maxtimeflag = message.maxtimeflag;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder maxtimeflag(Long maxtimeflag) {
            this.maxtimeflag = maxtimeflag;
            return this;
        }

        @Override
        public UpdateFriendMessageFlagRequest build() {
            // Throws if uid or maxtimeflag is null before any message is constructed.
            checkRequiredFields();
            return new UpdateFriendMessageFlagRequest(this);
        }
    }
}
