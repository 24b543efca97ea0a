/*
 * Holds a text description, an ordered list of image items and an optional geo item as one
 * immutable Wire protobuf message, with tags 1 to 3 fixing the wire layout. Callers either use the
 * public constructor directly or fill a Builder, whose build runs the private constructor. That
 * constructor delegates to the public one and then hands the builder to the base class. Equality
 * and hashing cover all three fields, and the hash is cached after its first computation.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsImageTopicPB extends Message {

    public static final String DEFAULT_DESC = "";
    /**
     * Neither constructor substitutes these defaults; an unset field stays null, so readers apply
     * them themselves.
     */
    public static final List<IMChatImageItemPB> DEFAULT_IMAGES =
            Collections.emptyList();
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String desc;
    @ProtoField(tag = 2, label = Label.REPEATED, messageType = IMChatImageItemPB.class)
    public final List<IMChatImageItemPB> images;
    @ProtoField(tag = 3)
    public final IMChatGeoItemPB geo;
    private SnsImageTopicPB(Builder builder) {
        this(builder.desc,
                builder.images,
                builder.geo);

        // Has to follow the this(...) call, which Java requires to come first. It lets the base
        // class take builder-held data, such as unknown fields, onto the finished message.
        setBuilder(builder);
    }
    public SnsImageTopicPB(String desc,
                           List<IMChatImageItemPB> images,
                           IMChatGeoItemPB geo) {
        this.desc = desc;
        this.images = immutableCopyOf(images);
        this.geo = geo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SnsImageTopicPB)) {
            return false;
        }
        SnsImageTopicPB o1 = (SnsImageTopicPB) o;
        return equals(desc, o1.desc)
                && equals(images, o1.images)
                && equals(geo, o1.geo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = desc != null ? desc.hashCode() : 0;
            // A null images list adds 1 rather than 0. Example: desc "" with images and geo null
            // gives (0*37+1)*37+0 = 37.
            result = result * 37 + (images != null ? images.hashCode() : 1);
            result = result * 37 + (geo != null ? geo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<SnsImageTopicPB> {

        public String desc;
        public List<IMChatImageItemPB> images;
        public IMChatGeoItemPB geo;

        public Builder() {
        }

        public Builder(SnsImageTopicPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.desc = message.desc;
            this.images = SnsImageTopicPB.copyOf(message.images);
            this.geo = message.geo;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder images(List<IMChatImageItemPB> images) {
            // checkForNulls rejects a list that holds a null element, so bad input fails at this
            // call.
            this.images = checkForNulls(images);
            return this;
        }

        public Builder geo(IMChatGeoItemPB geo) {
            this.geo = geo;
            return this;
        }

        @Override
        public SnsImageTopicPB build() {
            return new SnsImageTopicPB(this);
        }
    }

}
