/*
 * Carries one GIF entry as an immutable protocol buffer message: an id, a preview URL, a full URL,
 * a pixel width and height, and an MP4 URL, each in its own numbered field. An instance comes from
 * one of two places. The public constructor takes every value as given. Builder's setters fill
 * mutable public fields, and build() passes them to the private constructor. No field carries a
 * required label, so build() does no required-field check and any field may stay null. equals and
 * hashCode cover all six fields, and the hash is cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GifPB extends Message {

    /**
     * Neither constructor nor the builder substitutes these defaults, so a field left unset stays
     * null.
     */
    public static final String DEFAULT_GIFID = "";
    public static final String DEFAULT_PREVURL = "";
    public static final String DEFAULT_URL = "";
    public static final Integer DEFAULT_WIDTH = 0;
    public static final Integer DEFAULT_HEIGHT = 0;
    public static final String DEFAULT_MP4URL = "";
    private static final long serialVersionUID = 0L;
    /**
     * gif id
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String gifid;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String prevurl;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String url;
    /**
     * The UINT32 value is held in a signed Integer, so a value of 2^31 or more reads back negative
     * in Java.
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer width;
    @ProtoField(tag = 5, type = Message.Datatype.UINT32)
    public final Integer height;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String mp4url;

    public GifPB(String gifid, String prevurl, String url,
                 Integer width, Integer height, String mp4url) {
        this.gifid = gifid;
        this.prevurl = prevurl;
        this.url = url;
        this.width = width;
        this.height = height;
        this.mp4url = mp4url;
    }

    private GifPB(Builder builder) {
        this(builder.gifid, builder.prevurl, builder.url, builder.width,
                builder.height, builder.mp4url);
        // Hands the builder to the base Message after the fields are assigned; the public
        // constructor skips this step.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GifPB)) return false;
        GifPB o = (GifPB) other;
        return equals(gifid, o.gifid)
                && equals(prevurl, o.prevurl)
                && equals(url, o.url)
                && equals(width, o.width)
                && equals(height, o.height)
                && equals(mp4url, o.mp4url);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a message whose fields all hash to zero, such as one
        // with every field null, recomputes on each call. Example with only width 2 and height 3
        // set: 0, 0, 0, then 0*37+2=2, 2*37+3=77, 77*37+0=2849.
        int result = hashCode;
        if (result == 0) {
            result = gifid != null ? gifid.hashCode() : 0;
            result = result * 37 + (prevurl != null ? prevurl.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (width != null ? width.hashCode() : 0);
            result = result * 37 + (height != null ? height.hashCode() : 0);
            result = result * 37 + (mp4url != null ? mp4url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GifPB> {

        public String gifid;

        public String prevurl;

        public String url;

        public Integer width;

        public Integer height;

        public String mp4url;

        public Builder() {
        }

        public Builder(GifPB message) {
            super(message);
            if (message == null) return;
            this.gifid = message.gifid;
            this.prevurl = message.prevurl;
            this.url = message.url;
            this.width = message.width;
            this.height = message.height;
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

        public Builder mp4url(String mp4url) {
            this.mp4url = mp4url;
            return this;
        }

        @Override
        public GifPB build() {
            return new GifPB(this);
        }
    }

}
