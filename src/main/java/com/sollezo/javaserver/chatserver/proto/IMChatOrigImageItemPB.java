/*
 * Immutable Wire protocol-buffer message carrying one image entry: a file size, three URL strings,
 * two width/height pairs and raw thumbnail bytes, all optional. Callers fill a Builder through its
 * chained setters and call build(), which passes through the private constructor into the public
 * one. A Builder made from an existing message copies every field, so a changed copy can be built.
 * Equality and the cached hash cover all nine fields in declaration order, and a null field means
 * the value was not set.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class IMChatOrigImageItemPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor applies these constants, and nulls are stored as given; each constant
     * only names the value an unset field stands for, such as 0 for a missing size or
     * ByteString.EMPTY for missing thumbnail bytes.
     */
    public static final Long DEFAULT_FILESIZE = 0L;
    public static final String DEFAULT_IMGPREVURL = "";
    public static final String DEFAULT_IMGURL = "";
    public static final Integer DEFAULT_IMGWIDTH = 0;
    public static final Integer DEFAULT_IMGHEIGHT = 0;
    public static final String DEFAULT_ORIGIMGURL = "";
    public static final Integer DEFAULT_ORIGIMGWIDTH = 0;
    public static final Integer DEFAULT_ORIGIMGHEIGHT = 0;
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;

    /**
     * Each tag number is the field's identity on the wire, so changing or reusing a tag breaks
     * decoding of data written under the same schema. UINT64 is unsigned, so a size above
     * Long.MAX_VALUE would read back as a negative Long.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long filesize;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String imgprevurl;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String imgurl;

    /**
     * As UINT32 the width is unsigned on the wire; a value above Integer.MAX_VALUE would read back
     * as a negative Integer, and the same holds for the other three dimensions.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer imgwidth;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer imgheight;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String origimgurl;

    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer origimgwidth;

    @ProtoField(tag = 8, type = Datatype.UINT32)
    public final Integer origimgheight;

    @ProtoField(tag = 9, type = Datatype.BYTES)
    public final ByteString thumb_bytes;

    /**
     * Fields are assigned exactly as passed with no checks, so any of them may be null; no field
     * here is marked required, so an all-null instance is valid.
     */
    public IMChatOrigImageItemPB(Long filesize, String imgprevurl, String imgurl, Integer imgwidth, Integer imgheight, String origimgurl, Integer origimgwidth, Integer origimgheight, ByteString thumb_bytes) {
        this.filesize = filesize;
        this.imgprevurl = imgprevurl;
        this.imgurl = imgurl;
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
        this.origimgurl = origimgurl;
        this.origimgwidth = origimgwidth;
        this.origimgheight = origimgheight;
        this.thumb_bytes = thumb_bytes;
    }

    private IMChatOrigImageItemPB(Builder builder) {
        this(builder.filesize, builder.imgprevurl, builder.imgurl, builder.imgwidth, builder.imgheight, builder.origimgurl, builder.origimgwidth, builder.origimgheight, builder.thumb_bytes);
        // Runs after every field is set and hands the builder to the Message base, so state the
        // builder holds beyond these nine fields goes with the built message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The identity check short-circuits, and the instanceof test also returns false for null.
        // Each field is then compared with the base-class helper, which treats two nulls as equal,
        // and the chain stops at the first mismatch.
        if (other == this) return true;
        if (!(other instanceof IMChatOrigImageItemPB)) return false;
        IMChatOrigImageItemPB o = (IMChatOrigImageItemPB) other;
        return equals(filesize, o.filesize)
                && equals(imgprevurl, o.imgprevurl)
                && equals(imgurl, o.imgurl)
                && equals(imgwidth, o.imgwidth)
                && equals(imgheight, o.imgheight)
                && equals(origimgurl, o.origimgurl)
                && equals(origimgwidth, o.origimgwidth)
                && equals(origimgheight, o.origimgheight)
                && equals(thumb_bytes, o.thumb_bytes);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed;
        // this works because every field is final. An all-null message hashes to 0 and is
        // recomputed on each call. Each step multiplies by 37 and adds the next field's hash, or 0
        // for null, and int overflow simply wraps.
        int result = hashCode;
        if (result == 0) {
            result = filesize != null ? filesize.hashCode() : 0;
            result = result * 37 + (imgprevurl != null ? imgprevurl.hashCode() : 0);
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (imgwidth != null ? imgwidth.hashCode() : 0);
            result = result * 37 + (imgheight != null ? imgheight.hashCode() : 0);
            result = result * 37 + (origimgurl != null ? origimgurl.hashCode() : 0);
            result = result * 37 + (origimgwidth != null ? origimgwidth.hashCode() : 0);
            result = result * 37 + (origimgheight != null ? origimgheight.hashCode() : 0);
            result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<IMChatOrigImageItemPB> {

        public Long filesize;
        public String imgprevurl;
        public String imgurl;
        public Integer imgwidth;
        public Integer imgheight;
        public String origimgurl;
        public Integer origimgwidth;
        public Integer origimgheight;
        public ByteString thumb_bytes;

        public Builder() {
        }

        /**
         * Copies all nine field references from the message; when message is null the copying is
         * skipped and every field stays null, as with the no-arg constructor.
         */
        public Builder(IMChatOrigImageItemPB message) {
            super(message);
            if (message == null) return;
            this.filesize = message.filesize;
            this.imgprevurl = message.imgprevurl;
            this.imgurl = message.imgurl;
            this.imgwidth = message.imgwidth;
            this.imgheight = message.imgheight;
            this.origimgurl = message.origimgurl;
            this.origimgwidth = message.origimgwidth;
            this.origimgheight = message.origimgheight;
            this.thumb_bytes = message.thumb_bytes;
        }

        /**
         * Each setter only stores its argument and returns this for chaining; passing null clears
         * the field.
         */
        public IMChatOrigImageItemPB.Builder filesize(Long filesize) {
            this.filesize = filesize;
            return this;
        }

        public IMChatOrigImageItemPB.Builder imgprevurl(String imgprevurl) {
            this.imgprevurl = imgprevurl;
            return this;
        }

        public IMChatOrigImageItemPB.Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        public IMChatOrigImageItemPB.Builder imgwidth(Integer imgwidth) {
            this.imgwidth = imgwidth;
            return this;
        }

        public IMChatOrigImageItemPB.Builder imgheight(Integer imgheight) {
            this.imgheight = imgheight;
            return this;
        }

        public IMChatOrigImageItemPB.Builder origimgurl(String origimgurl) {
            this.origimgurl = origimgurl;
            return this;
        }

        public IMChatOrigImageItemPB.Builder origimgwidth(Integer origimgwidth) {
            this.origimgwidth = origimgwidth;
            return this;
        }

        public IMChatOrigImageItemPB.Builder origimgheight(Integer origimgheight) {
            this.origimgheight = origimgheight;
            return this;
        }

        public IMChatOrigImageItemPB.Builder thumb_bytes(ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }

        @Override
        public IMChatOrigImageItemPB build() {
            // There is no checkRequiredFields call because no field is required, so build()
            // succeeds even on an empty builder.
            return new IMChatOrigImageItemPB(this);
        }
    }

}
