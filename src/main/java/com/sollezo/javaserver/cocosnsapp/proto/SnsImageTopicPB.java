/*
 * Immutable Wire protobuf message for an image topic post: an optional text description, a
 * repeated list of image items and an optional geo item. The public constructor and the Builder
 * both end in the same constructor, which passes images through immutableCopyOf instead of storing
 * the argument itself. Equality compares all three fields, and the hash is cached after its first
 * computation.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.sollezo.javaserver.chatserver.proto.IMChatGeoItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.Message.Label;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsImageTopicPB extends Message {

    /**
     * Defaults of an empty description and an empty image list; the constructor does not fall back
     * to them for null arguments.
     */
    public static final String DEFAULT_DESC = "";
    public static final List<IMChatImageItemPB> DEFAULT_IMAGES = Collections.emptyList();

    /**
     * 消息内容
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String desc;

    /**
     * 消息图片
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = IMChatImageItemPB.class)
    public final List<IMChatImageItemPB> images;

    @ProtoField(tag = 3)
    public final IMChatGeoItemPB geo;

    public SnsImageTopicPB(String desc, List<IMChatImageItemPB> images, IMChatGeoItemPB geo) {
        this.desc = desc;
        this.images = immutableCopyOf(images);
        this.geo = geo;
    }

    SnsImageTopicPB(Builder builder) {
        this(builder.desc, builder.images, builder.geo);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SnsImageTopicPB)) return false;
        SnsImageTopicPB o = (SnsImageTopicPB) other;
        return equals(desc, o.desc)
                && equals(images, o.images)
                && equals(geo, o.geo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = desc != null ? desc.hashCode() : 0;
            // An absent image list adds 1 rather than 0; with every field null the hash goes 0,
            // then 0*37+1 = 1, then 1*37+0 = 37.
            result = result * 37 + (images != null ? images.hashCode() : 1);
            result = result * 37 + (geo != null ? geo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

	public static final class Builder extends Message.Builder<SnsImageTopicPB> {

	    public String desc;

	    public List<IMChatImageItemPB> images;

	    public IMChatGeoItemPB geo;

	    public Builder() {
	    }

	    public Builder(SnsImageTopicPB message) {
	        super(message);
	        if (message != null) {
	            this.desc = message.desc;
	            this.images = SnsImageTopicPB.copyOf(message.images);
	            this.geo = message.geo;
	        }
	    }

	    public Builder desc(String desc) {
	        this.desc = desc;
	        return this;
	    }

	    /**
	     * Runs the list through checkForNulls, Wire's null-element check, before storing it.
	     */
	    public Builder images(List<IMChatImageItemPB> images) {
	        this.images = checkForNulls(images);
	        return this;
	    }

	    public Builder geo(IMChatGeoItemPB geo) {
	        this.geo = geo;
	        return this;
	    }

	    @Override
	    public SnsImageTopicPB build() {
	        // None of the three fields is REQUIRED, so build creates the message without calling
	        // checkRequiredFields, and an empty Builder is accepted.
	        return new SnsImageTopicPB(this);
	    }
	}
}
