/*
 * Immutable Wire protocol-buffer message pairing an unsigned 64-bit set id with a sticker title,
 * both optional. A Builder collects the two values, and build() passes them through the private
 * constructor without any required-field check. Equality compares both fields, and the hash is
 * cached after first use.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatShareStickerItemPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_SETID = 0L;
    public static final String DEFAULT_STICKERTITLE = "";

    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long setid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String stickertitle;

    public IMChatShareStickerItemPB(Long setid, String stickertitle) {
        this.setid = setid;
        this.stickertitle = stickertitle;
    }

    private IMChatShareStickerItemPB(Builder builder) {
        this(builder.setid, builder.stickertitle);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IMChatShareStickerItemPB)) return false;
        IMChatShareStickerItemPB o = (IMChatShareStickerItemPB) other;
        return equals(setid, o.setid)
                && equals(stickertitle, o.stickertitle);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: setid 2 and stickertitle "a" give 2, then 2·37 + 97 = 171, which is cached.
            // With both fields null the result is 0, and it is recomputed on each call.
            result = setid != null ? setid.hashCode() : 0;
            result = result * 37 + (stickertitle != null ? stickertitle.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<IMChatShareStickerItemPB> {

        public Long setid;
        public String stickertitle;

        public Builder() {
        }

        public Builder(IMChatShareStickerItemPB message) {
            super(message);
            // When message is null both fields stay null, and build() still succeeds because
            // neither field is required.
            if (message == null) return;
            this.setid = message.setid;
            this.stickertitle = message.stickertitle;
        }

        public IMChatShareStickerItemPB.Builder setid(Long setid) {
            this.setid = setid;
            return this;
        }

        public IMChatShareStickerItemPB.Builder stickertitle(String stickertitle) {
            this.stickertitle = stickertitle;
            return this;
        }

        @Override
        public IMChatShareStickerItemPB build() {
            return new IMChatShareStickerItemPB(this);
        }
    }

}
