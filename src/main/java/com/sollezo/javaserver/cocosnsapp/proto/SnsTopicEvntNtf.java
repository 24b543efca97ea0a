/*
 * Wire protobuf notification addressed to one uid. It carries an optional new topic event, a
 * repeated list of comment events and a repeated list of removed topic events. Callers fill the
 * Builder, and build() requires only touid before handing the values to the private constructor,
 * whose delegate runs both lists through immutableCopyOf. equals covers all four fields, and
 * hashCode caches a 37-based combination of them.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsTopicEvntNtf extends Message
{
    /**
     * Defaults for touid and the two lists. Unset fields remain null, and nothing here reads these
     * constants.
     */
    public static final Long DEFAULT_TOUID = Long.valueOf(0L);

    public static final List<SnsCommentEvtPB> DEFAULT_COMMENTMSG = Collections.emptyList();

    public static final List<SnsTopicEvtPB> DEFAULT_REMOVEDTOPICS = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    /**
     * The only REQUIRED field; UINT64 is held in a signed Long, so values past Long.MAX_VALUE read
     * as negative.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long touid;

    /**
     * A single optional topic event, unlike removedtopics, which is a list of the same
     * SnsTopicEvtPB type.
     */
    @ProtoField(tag = 2)
    public final SnsTopicEvtPB newtopic;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsCommentEvtPB.class, tag = 3)
    public final List<SnsCommentEvtPB> commentmsg;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsTopicEvtPB.class, tag = 4)
    public final List<SnsTopicEvtPB> removedtopics;

    public SnsTopicEvntNtf(Long touid, SnsTopicEvtPB newtopic, List<SnsCommentEvtPB> commentmsg, List<SnsTopicEvtPB> removedtopics)
    {
        this.touid = touid;
        this.newtopic = newtopic;
        this.commentmsg = immutableCopyOf(commentmsg);
        this.removedtopics = immutableCopyOf(removedtopics);
    }

    private SnsTopicEvntNtf(Builder builder)
    {
        this(builder.touid, builder.newtopic, builder.commentmsg, builder.removedtopics);
        setBuilder(builder);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof SnsTopicEvntNtf))
            return false;
        SnsTopicEvntNtf that = (SnsTopicEvntNtf)other;
        return (equals(this.touid, that.touid)) && (equals(this.newtopic, that.newtopic)) && (equals(this.commentmsg, that.commentmsg)) && (equals(this.removedtopics, that.removedtopics));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // A null newtopic adds 0, but a null list adds 1. Example: touid 2, newtopic null and
            // both lists empty (hash 1 each) give 2, then 74, 2739 and finally 101344.
            result = this.touid != null ? this.touid.hashCode() : 0;
            result = result * 37 + (this.newtopic != null ? this.newtopic.hashCode() : 0);
            result = result * 37 + (this.commentmsg != null ? this.commentmsg.hashCode() : 1);
            result = result * 37 + (this.removedtopics != null ? this.removedtopics.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SnsTopicEvntNtf>
    {
        public List<SnsCommentEvtPB> commentmsg;
        public SnsTopicEvtPB newtopic;
        public List<SnsTopicEvtPB> removedtopics;
        public Long touid;

        public Builder()
        {
        }

        /**
         * Copy constructor. A null source leaves the builder empty. newtopic is shared by
         * reference, while the two lists go through copyOf.
         */
        public Builder(SnsTopicEvntNtf ntf)
        {
            super(ntf);
            if (ntf == null)
                return;
            this.touid = ntf.touid;
            this.newtopic = ntf.newtopic;
            this.commentmsg = SnsTopicEvntNtf.copyOf(ntf.commentmsg);
            this.removedtopics = SnsTopicEvntNtf.copyOf(ntf.removedtopics);
        }

        public SnsTopicEvntNtf.Builder commentmsg(List<SnsCommentEvtPB> commentmsg)
        {
            // checkForNulls throws NullPointerException on a null element, and the removedtopics
            // setter below does the same.
            this.commentmsg = checkForNulls(commentmsg);
            return this;
        }

        public SnsTopicEvntNtf build()
        {
            // Throws if touid is null. The other three fields are optional.
            checkRequiredFields();
            return new SnsTopicEvntNtf(this);
        }

        public SnsTopicEvntNtf.Builder newtopic(SnsTopicEvtPB newtopic)
        {
            this.newtopic = newtopic;
            return this;
        }

        public SnsTopicEvntNtf.Builder removedtopics(List<SnsTopicEvtPB> removedtopics)
        {
            this.removedtopics = checkForNulls(removedtopics);
            return this;
        }

        public SnsTopicEvntNtf.Builder touid(Long touid)
        {
            this.touid = touid;
            return this;
        }
    }
}
