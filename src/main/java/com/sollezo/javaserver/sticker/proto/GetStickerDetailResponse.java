/*
 * Immutable Wire protobuf reply to a sticker detail request: a return code plus an optional
 * StickerPB holding the sticker itself. It is built either directly or through the nested Builder,
 * whose build() insists only on ret; equals compares both fields null-safely and hashCode caches
 * its result in the base class.
 */
package com.sollezo.javaserver.sticker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetStickerDetailResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * 返回码
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * sticker详细信息
     */
    @ProtoField(tag = 2)
    public final StickerPB stickerDetail;

    public GetStickerDetailResponse(Integer ret, StickerPB stickerDetail) {
        this.ret = ret;
        this.stickerDetail = stickerDetail;
    }

    private GetStickerDetailResponse(Builder builder) {
        this(builder.ret, builder.stickerDetail);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetStickerDetailResponse)) {
            return false;
        }
        GetStickerDetailResponse o = (GetStickerDetailResponse) other;
        return equals(ret, o.ret) && equals(stickerDetail, o.stickerDetail);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: ret 0 and no stickerDetail give 0*37+0=0, which looks the same as an empty
        // cache, so that hash is recomputed on every call.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (stickerDetail != null ? stickerDetail.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStickerDetailResponse> {

        /**
         * ret is encoded as UINT32 but held in a signed Integer, so codes above 2147483647 read
         * back as negative numbers.
         */
        public Integer ret;
        public StickerPB stickerDetail;

        public Builder() {
        }

        public Builder(GetStickerDetailResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.stickerDetail = message.stickerDetail;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder stickerDetail(StickerPB stickerDetail) {
            this.stickerDetail = stickerDetail;
            return this;
        }

        @Override
        public GetStickerDetailResponse build() {
            // Only ret is REQUIRED: a reply without stickerDetail builds, a reply without ret
            // fails here.
            checkRequiredFields();
            return new GetStickerDetailResponse(this);
        }
    }
}
