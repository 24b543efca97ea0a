/*
 * Requests the QR code of one group on behalf of one user. The Builder collects baseinfo, uid and
 * gid, and build fails unless uid and gid are both set. The resulting message is immutable and
 * compares and hashes on all three fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetQRCodeRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;

    /**
     * Optional nested message, so its annotation needs no Datatype and a request without it still
     * builds.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long gid;

    public GetQRCodeRequest(MobRequestBase baseinfo, Long uid, Long gid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
    }

    private GetQRCodeRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid);
        // Copies the builder's unknown fields after the delegating constructor so that re-encoding
        // keeps fields this class does not declare.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetQRCodeRequest))
            return false;
        GetQRCodeRequest other = (GetQRCodeRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(gid, other.gid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The result is cached in the inherited field, and 0 means not computed. With baseinfo
        // null, uid 2 and gid 3: 0, then 0*37+2 = 2, then 2*37+3 = 77.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetQRCodeRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all three fields are copied for
         * editing.
         */
        public Builder(GetQRCodeRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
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

        @Override
        public GetQRCodeRequest build() {
            // Fails while uid or gid is null, so every built request names both a user and a
            // group.
            checkRequiredFields();
            return new GetQRCodeRequest(this);
        }
    }

}
