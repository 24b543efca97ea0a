package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message$Builder;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * Mutable builder; fields stay null until set, and nothing is checked before build().
 */
public final class DisLikeTopicRequest$Builder extends Message$Builder<DisLikeTopicRequest> {

    public MobRequestBase baseinfo;

    public Long uid;

    public Long topicid;

    public DisLikeTopicRequest$Builder() {
    }

    /**
     * A null message gives an empty builder, the same as the no-argument constructor.
     */
    public DisLikeTopicRequest$Builder(DisLikeTopicRequest message) {
        super(message);
        if (message != null) {
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.topicid = message.topicid;
        }
    }

    public DisLikeTopicRequest$Builder baseinfo(MobRequestBase baseinfo) {
        this.baseinfo = baseinfo;
        return this;
    }

    public DisLikeTopicRequest$Builder uid(Long uid) {
        this.uid = uid;
        return this;
    }

    public DisLikeTopicRequest$Builder topicid(Long topicid) {
        this.topicid = topicid;
        return this;
    }

    @Override
    public DisLikeTopicRequest build() {
        // Wire throws here if uid or topicid is still null, before any message exists.
        checkRequiredFields();
        return new DisLikeTopicRequest(this);
    }
}
