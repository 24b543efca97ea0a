/*
 * Immutable protobuf message for an animated image chat item: an id, preview, full and MP4 URLs,
 * pixel dimensions and raw thumbnail bytes, all optional. A Builder collects values through
 * chaining setters. build() turns them into a message through the private constructor, which also
 * hands the builder to the Message base. equals and hashCode cover all seven fields and treat null
 * as an ordinary value, and the hash is cached after first use.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;

public final class IMChatGifItemPB extends Message {

    public static final String DEFAULT_GIFID = "";
    public static final String DEFAULT_PREVURL = "";
    public static final String DEFAULT_URL = "";
    public static final Integer DEFAULT_WIDTH = 0;
    public static final Integer DEFAULT_HEIGHT = 0;
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;
    public static final String DEFAULT_MP4URL = "";

    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = STRING)
    public final String gifid;
    @ProtoField(tag = 2, type = STRING)
    public final String prevurl;
    @ProtoField(tag = 3, type = STRING)
    public final String url;
    /**
     * width and height are UINT32 held in a signed Integer, so a value above Integer.MAX_VALUE
     * reads back as negative.
     */
    @ProtoField(tag = 4, type = UINT32)
    public final Integer width;
    @ProtoField(tag = 5, type = UINT32)
    public final Integer height;
    /**
     * okio ByteString is immutable, so the builder, the message and any copy can share one
     * instance without duplicating the bytes.
     */
    @ProtoField(tag = 6, type = BYTES)
    public final ByteString thumb_bytes;
    @ProtoField(tag = 7, type = STRING)
    public final String mp4url;
    public IMChatGifItemPB(String gifid, String prevurl, String url, Integer width, Integer height, ByteString thumb_bytes, String mp4url) {
        this.gifid = gifid;
        this.prevurl = prevurl;
        this.url = url;
        this.width = width;
        this.height = height;
        this.thumb_bytes = thumb_bytes;
        this.mp4url = mp4url;
    }

    private IMChatGifItemPB(Builder builder) {
        this(builder.gifid, builder.prevurl, builder.url, builder.width, builder.height, builder.thumb_bytes, builder.mp4url);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatGifItemPB)) return false;
        IMChatGifItemPB other = (IMChatGifItemPB) o;
        // ByteString equality compares contents. Two messages whose thumbnails hold equal bytes in
        // different instances are therefore equal.
        return equals(gifid, other.gifid)
                && equals(prevurl, other.prevurl)
                && equals(url, other.url)
                && equals(width, other.width)
                && equals(height, other.height)
                && equals(thumb_bytes, other.thumb_bytes)
                && equals(mp4url, other.mp4url);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. The
        // first field's hash ends up scaled by 37^6 = 2565726409 with int overflow wrapping
        // silently, so the field order changes the result. Zero means not yet cached.
        int result = hashCode;
        if (result == 0) {
            result = gifid != null ? gifid.hashCode() : 0;
            result = result * 37 + (prevurl != null ? prevurl.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (width != null ? width.hashCode() : 0);
            result = result * 37 + (height != null ? height.hashCode() : 0);
            result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
            result = result * 37 + (mp4url != null ? mp4url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatGifItemPB> {

        public String gifid;
        public String prevurl;
        public String url;
        public Integer width;
        public Integer height;
        public ByteString thumb_bytes;
        public String mp4url;

        public Builder() {
        }

        /**
         * Copies every field by reference. A null message yields an empty builder.
         */
        public Builder(IMChatGifItemPB message) {
            super(message);
            if (message == null) return;
            this.gifid = message.gifid;
            this.prevurl = message.prevurl;
            this.url = message.url;
            this.width = message.width;
            this.height = message.height;
            this.thumb_bytes = message.thumb_bytes;
            this.mp4url = message.mp4url;
        }

        public Builder gifid(String gifid) {
            this.gifid = gifid;
            return this;
        }

        public Builder prevurl(String prevurl) {
            this.prevurl = prevurl;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder width(Integer width) {
            this.width = width;
            return this;
        }

        public Builder height(Integer height) {
            this.height = height;
            return this;
        }

        public Builder thumb_bytes(ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }

        public Builder mp4url(String mp4url) {
            this.mp4url = mp4url;
            return this;
        }

        @Override
        public IMChatGifItemPB build() {
            // No validation runs here, since no field is REQUIRED. An empty builder gives a
            // message with every field null.
            return new IMChatGifItemPB(this);
        }
    }
}
