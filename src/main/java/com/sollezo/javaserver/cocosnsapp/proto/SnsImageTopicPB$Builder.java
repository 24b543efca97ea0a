package com.sollezo.javaserver.cocosnsapp.proto;

import com.sollezo.javaserver.chatserver.proto.IMChatGeoItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.squareup.wire.Message$Builder;

import java.util.List;

/**
 * Builder for SnsImageTopicPB; setters return the builder so calls can be chained.
 */
public final class SnsImageTopicPB$Builder extends Message$Builder<SnsImageTopicPB> {

    public String desc;

    public List<IMChatImageItemPB> images;

    public IMChatGeoItemPB geo;

    public SnsImageTopicPB$Builder() {
    }

    public SnsImageTopicPB$Builder(SnsImageTopicPB message) {
        super(message);
        if (message != null) {
            this.desc = message.desc;
            // Copies the list so that edits through this builder never touch the source message.
            this.images = SnsImageTopicPB.copyOf(message.images);
            this.geo = message.geo;
        }
    }

    public SnsImageTopicPB$Builder desc(String desc) {
        this.desc = desc;
        return this;
    }

    public SnsImageTopicPB$Builder images(List<IMChatImageItemPB> images) {
        // Wire rejects a list that holds null elements here, at the setter, rather than later in
        // build().
        this.images = checkForNulls(images);
        return this;
    }

    public SnsImageTopicPB$Builder geo(IMChatGeoItemPB geo) {
        this.geo = geo;
        return this;
    }

    @Override
    public SnsImageTopicPB build() {
        return new SnsImageTopicPB(this);
    }
}
