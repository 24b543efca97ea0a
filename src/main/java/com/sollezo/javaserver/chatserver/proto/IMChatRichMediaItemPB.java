/*
 * Immutable Wire protocol-buffer message for a rich-media entry: a required title, an optional
 * image URL, description and link URL, a numeric link type, and an image width and height. build()
 * checks that title is set before routing the builder through the private constructor. A Builder
 * can be seeded from an existing message to change a copy, and equality and the cached hash cover
 * all seven fields in order.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatRichMediaItemPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors do not apply these defaults; an unset field stays null, and the constant
     * only names the value it stands for.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_IMGURL = "";
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_URL = "";
    public static final Integer DEFAULT_URLTYPE = 0;
    public static final Integer DEFAULT_IMGWIDTH = 0;
    public static final Integer DEFAULT_IMGHEIGHT = 0;

    /**
     * This is the one REQUIRED field: build() throws while title is null, although the public
     * constructor accepts null without a check.
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String title;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String imgurl;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String desc;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String url;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer urltype;

    /**
     * UINT32 is unsigned on the wire, so a width or height above Integer.MAX_VALUE would read back
     * as a negative Integer here.
     */
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer imgWidth;

    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer imgHeight;

    public IMChatRichMediaItemPB(String title, String imgurl, String desc, String url, Integer urltype, Integer imgWidth, Integer imgHeight) {
        this.title = title;
        this.imgurl = imgurl;
        this.desc = desc;
        this.url = url;
        this.urltype = urltype;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    private IMChatRichMediaItemPB(Builder builder) {
        this(builder.title, builder.imgurl, builder.desc, builder.url, builder.urltype, builder.imgWidth, builder.imgHeight);
        // Called only once all fields are set; it passes the builder to the Message base so state
        // the builder holds beyond the seven fields goes with the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IMChatRichMediaItemPB)) return false;
        IMChatRichMediaItemPB o = (IMChatRichMediaItemPB) other;
        return equals(title, o.title)
                && equals(imgurl, o.imgurl)
                && equals(desc, o.desc)
                && equals(url, o.url)
                && equals(urltype, o.urltype)
                && equals(imgWidth, o.imgWidth)
                && equals(imgHeight, o.imgHeight);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, with 0 meaning not yet computed. Example: title "a" (hash
        // 97) with the rest null starts at 97, and six multiplications by 37 follow, wrapped to
        // int. An all-null message hashes to 0 and so is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (desc != null ? desc.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (urltype != null ? urltype.hashCode() : 0);
            result = result * 37 + (imgWidth != null ? imgWidth.hashCode() : 0);
            result = result * 37 + (imgHeight != null ? imgHeight.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<IMChatRichMediaItemPB> {

        public String title;
        public String imgurl;
        public String desc;
        public String url;
        public Integer urltype;
        public Integer imgWidth;
        public Integer imgHeight;

        public Builder() {
        }

        public Builder(IMChatRichMediaItemPB message) {
            super(message);
            // A null message skips the copy and leaves title null, so build() on this builder
            // fails until title() is called.
            if (message == null) return;
            this.title = message.title;
            this.imgurl = message.imgurl;
            this.desc = message.desc;
            this.url = message.url;
            this.urltype = message.urltype;
            this.imgWidth = message.imgWidth;
            this.imgHeight = message.imgHeight;
        }

        public IMChatRichMediaItemPB.Builder title(String title) {
            this.title = title;
            return this;
        }

        public IMChatRichMediaItemPB.Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        public IMChatRichMediaItemPB.Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public IMChatRichMediaItemPB.Builder url(String url) {
            this.url = url;
            return this;
        }

        public IMChatRichMediaItemPB.Builder urltype(Integer urltype) {
            this.urltype = urltype;
            return this;
        }

        public IMChatRichMediaItemPB.Builder imgWidth(Integer imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public IMChatRichMediaItemPB.Builder imgHeight(Integer imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        @Override
        public IMChatRichMediaItemPB build() {
            // Throws before construction if title is still null; without this check a built
            // message could lack its required field.
            checkRequiredFields();
            return new IMChatRichMediaItemPB(this);
        }
    }

}
