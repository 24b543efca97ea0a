/*
 * Immutable Wire protobuf message that asks for the details of one sticker, carrying a
 * MobRequestBase header, the user ID and the sticker ID. Callers either use the public
 * constructor, which checks nothing, or fill the nested Builder and call build(), which rejects a
 * missing uid or sid before handing off to the private constructor. equals and hashCode cover all
 * three fields, and hashCode caches its result in the base class.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetStickerDetailRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Values a reader should assume for an unset uid or sid; no code here writes them into the
     * fields, so a null uid stays null and does not equal a uid of 0.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_SID = 0L;

    /**
     * MobRequestBase结构体
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户ID
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    /**
     * sticker id
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long sid;

    public GetStickerDetailRequest(MobRequestBase baseinfo, Long uid, Long sid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.sid = sid;
    }

    private GetStickerDetailRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.sid);
        // Carries any unknown fields held by the builder over to the new message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetStickerDetailRequest)) {
            return false;
        }
        GetStickerDetailRequest o = (GetStickerDetailRequest) other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(sid, o.sid);
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty; e.g. baseinfo null, uid 5, sid 7 gives 0, then 0*37+5=5,
        // then 5*37+7=192, which is stored for later calls.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStickerDetailRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long sid;

        public Builder() {
        }

        public Builder(GetStickerDetailRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.sid = message.sid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        @Override
        public GetStickerDetailRequest build() {
            // Fails when uid or sid, the REQUIRED fields, is still null; baseinfo may stay unset.
            checkRequiredFields();
            return new GetStickerDetailRequest(this);
        }
    }
}
