/*
 * Immutable Wire protobuf request for a user's sticker list, sent with a MobRequestBase header,
 * the user ID and the client's last sticker sync timestamp. Instances come from the public
 * constructor or from the nested Builder, whose build() checks that uid and the timestamp are both
 * set. equals and hashCode compare and hash all three fields, with the hash cached in the base
 * class after its first computation.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetStickerListRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Defaults for a reader to assume; they are never written into the fields here, so an unset
     * timestamp is null rather than 0.
     */
    public static final Long DEFAULT_CLIENTSTICKERSYNCTIMESTAMP = 0L;

    /**
     * MobReqBase
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户ID
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    /**
     * 客户端同步时间戳
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long clientStickerSyncTimestamp;

    public GetStickerListRequest(MobRequestBase baseinfo, Long uid, Long clientStickerSyncTimestamp) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.clientStickerSyncTimestamp = clientStickerSyncTimestamp;
    }

    private GetStickerListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.clientStickerSyncTimestamp);
        // Carries any unknown fields held by the builder over to the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetStickerListRequest)) {
            return false;
        }
        GetStickerListRequest o = (GetStickerListRequest) other;
        return equals(baseinfo, o.baseinfo)
            && equals(uid, o.uid)
            && equals(clientStickerSyncTimestamp, o.clientStickerSyncTimestamp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Long.hashCode folds the high 32 bits onto the low ones, so e.g. a timestamp of
            // 4294967297 (2^32+1) contributes 0, the same as a null or 0 timestamp.
            result = result * 37 + (clientStickerSyncTimestamp != null ? clientStickerSyncTimestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStickerListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        /**
         * The timestamp is UINT64 on the wire but a signed Long here, so values of 2^63 and above
         * read as negative.
         */
        public Long clientStickerSyncTimestamp;

        public Builder() {
        }

        public Builder(GetStickerListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.clientStickerSyncTimestamp = message.clientStickerSyncTimestamp;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder clientStickerSyncTimestamp(Long clientStickerSyncTimestamp) {
            this.clientStickerSyncTimestamp = clientStickerSyncTimestamp;
            return this;
        }

        @Override
        public GetStickerListRequest build() {
            // uid and clientStickerSyncTimestamp are both REQUIRED, so a caller with no timestamp
            // still has to set one, such as 0, or this fails.
            checkRequiredFields();
            return new GetStickerListRequest(this);
        }
    }
}
