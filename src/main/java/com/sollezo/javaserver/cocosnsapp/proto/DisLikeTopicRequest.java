/*
 * Immutable Wire protobuf request to dislike a topic, carrying the caller's base request info, a
 * user ID and a topic ID. Messages come from the public constructor or from the nested Builder,
 * whose build step checks the required fields before copying the builder's values into a new
 * message. Equality compares all three fields, and the hash is computed once and then cached.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.Message.Label;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class DisLikeTopicRequest extends Message {

    /**
     * Defaults for the two required IDs; the constructor does not apply them, so an unset field
     * stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TOPICID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户ID
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    /**
     * topicid
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long topicid;

    public DisLikeTopicRequest(MobRequestBase baseinfo, Long uid, Long topicid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.topicid = topicid;
    }

    /**
     * Only reached from Builder.build, after the required fields were checked; setBuilder also
     * passes the builder to the Message base class.
     */
    DisLikeTopicRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.topicid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DisLikeTopicRequest)) return false;
        DisLikeTopicRequest o = (DisLikeTopicRequest) other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(topicid, o.topicid);
    }

    @Override
    public int hashCode() {
        // A cached 0 means "not yet computed", so a message whose real hash is 0 recomputes it on
        // every call; for example, null baseinfo, uid 5 and topicid 7 give 0, then 5, then 5*37+7
        // = 192.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

	public static final class Builder extends Message.Builder<DisLikeTopicRequest> {

	    public MobRequestBase baseinfo;

	    public Long uid;

	    public Long topicid;

	    public Builder() {
	    }

	    public Builder(DisLikeTopicRequest message) {
	        super(message);
	        if (message != null) {
	            this.baseinfo = message.baseinfo;
	            this.uid = message.uid;
	            this.topicid = message.topicid;
	        }
	    }

	    public Builder baseinfo(MobRequestBase baseinfo) {
	        this.baseinfo = baseinfo;
	        return this;
	    }

	    public Builder uid(Long uid) {
	        this.uid = uid;
	        return this;
	    }

	    public Builder topicid(Long topicid) {
	        this.topicid = topicid;
	        return this;
	    }

	    @Override
	    public DisLikeTopicRequest build() {
	        // Throws when uid or topicid, both marked REQUIRED, is still null; baseinfo is
	        // optional and may stay unset.
	        checkRequiredFields();
	        return new DisLikeTopicRequest(this);
	    }
	}
}
