/*
 * Immutable protobuf message describing an image sent in chat: file size, preview and full URLs,
 * pixel width and height, and embedded thumbnail bytes. Callers construct it directly or through
 * Builder. build() copies the builder's six fields and attaches the builder to the Message base
 * through setBuilder. All fields are optional and may be null, and equals, hashCode and the
 * builder's copy constructor each walk the same six fields in tag order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatImageItemPB extends Message {

    /**
     * Proto defaults for absent fields. The class never swaps them in, so an unset field stays
     * null rather than becoming 0L or an empty value.
     */
    public static final Long DEFAULT_FILESIZE = 0L;
    public static final String DEFAULT_IMGPREVURL = "";
    public static final String DEFAULT_IMGURL = "";
    public static final Integer DEFAULT_IMGWIDTH = 0;
    public static final Integer DEFAULT_IMGHEIGHT = 0;
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;

    private static final long serialVersionUID = 0L;
    /**
     * UINT64 held in a signed Long, so sizes past Long.MAX_VALUE come out as negatives.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long filesize;
    @ProtoField(tag = 2, type = STRING)
    public final String imgprevurl;
    @ProtoField(tag = 3, type = STRING)
    public final String imgurl;
    /**
     * imgwidth and imgheight are UINT32 held in Integer, so values above 2147483647 appear
     * negative.
     */
    @ProtoField(tag = 4, type = UINT32)
    public final Integer imgwidth;
    @ProtoField(tag = 5, type = UINT32)
    public final Integer imgheight;
    @ProtoField(tag = 6, type = BYTES)
    public final ByteString thumb_bytes;
    public IMChatImageItemPB(Long filesize, String imgprevurl, String imgurl, Integer imgwidth, Integer imgheight, ByteString thumb_bytes) {
        this.filesize = filesize;
        this.imgprevurl = imgprevurl;
        this.imgurl = imgurl;
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
        this.thumb_bytes = thumb_bytes;
    }

    /**
     * This constructor is reached only from build(). After the fields are copied, setBuilder lets
     * the base class pick up what the builder holds beyond the declared fields, such as unknown
     * tags.
     */
    private IMChatImageItemPB(Builder builder) {
        this(builder.filesize, builder.imgprevurl, builder.imgurl, builder.imgwidth, builder.imgheight, builder.thumb_bytes);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatImageItemPB)) return false;
        IMChatImageItemPB other = (IMChatImageItemPB) o;
        // Compares field by field with the base class's null-safe equals. thumb_bytes is compared
        // by content.
        return equals(filesize, other.filesize)
                && equals(imgprevurl, other.imgprevurl)
                && equals(imgurl, other.imgurl)
                && equals(imgwidth, other.imgwidth)
                && equals(imgheight, other.imgheight)
                && equals(thumb_bytes, other.thumb_bytes);
    }

    @Override
    public int hashCode() {
        // Example with imgwidth 2, imgheight 3 and the rest null: 0, 0, 0, then 2, then 2*37+3 =
        // 77, then 77*37 = 2849. Zero means not yet computed, so an all-null message is rehashed
        // on each call.
        int result = hashCode;
        if (result == 0) {
            result = filesize != null ? filesize.hashCode() : 0;
            result = result * 37 + (imgprevurl != null ? imgprevurl.hashCode() : 0);
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (imgwidth != null ? imgwidth.hashCode() : 0);
            result = result * 37 + (imgheight != null ? imgheight.hashCode() : 0);
            result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatImageItemPB> {

        public Long filesize;
        public String imgprevurl;
        public String imgurl;
        public Integer imgwidth;
        public Integer imgheight;
        public ByteString thumb_bytes;

        public Builder() {
        }

        /**
         * A null message yields an empty builder. Otherwise each field, including the immutable
         * thumb_bytes, is shared rather than copied.
         */
        public Builder(IMChatImageItemPB message) {
            super(message);
            if (message == null) return;
            this.filesize = message.filesize;
            this.imgprevurl = message.imgprevurl;
            this.imgurl = message.imgurl;
            this.imgwidth = message.imgwidth;
            this.imgheight = message.imgheight;
            this.thumb_bytes = message.thumb_bytes;
        }

        public Builder filesize(Long filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder imgprevurl(String imgprevurl) {
            this.imgprevurl = imgprevurl;
            return this;
        }

        public Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        public Builder imgwidth(Integer imgwidth) {
            this.imgwidth = imgwidth;
            return this;
        }

        public Builder imgheight(Integer imgheight) {
            this.imgheight = imgheight;
            return this;
        }

        public Builder thumb_bytes(ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }

        @Override
        public IMChatImageItemPB build() {
            return new IMChatImageItemPB(this);
        }
    }
}
