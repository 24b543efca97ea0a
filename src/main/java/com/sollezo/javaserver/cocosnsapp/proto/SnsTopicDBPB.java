/*
 * Wire protobuf message pairing one required SnsTopicPB with a repeated list of SnsTopicCommentPB.
 * The Builder fills both fields, build() insists that the topic is set, and the constructor passes
 * the comments through immutableCopyOf. equals and hashCode combine the topic and the list.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsTopicDBPB extends Message
{
    public static final List<SnsTopicCommentPB> DEFAULT_COMMENTS = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    /**
     * With no type given, Wire treats this as an embedded message. Builder.build throws if it is
     * null, but the public constructor does not check it.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1)
    public final SnsTopicPB topic;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsTopicCommentPB.class, tag = 2)
    public final List<SnsTopicCommentPB> comments;

    public SnsTopicDBPB(SnsTopicPB topic, List<SnsTopicCommentPB> comments)
    {
        this.topic = topic;
        this.comments = immutableCopyOf(comments);
    }

    private SnsTopicDBPB(Builder builder)
    {
        this(builder.topic, builder.comments);
        setBuilder(builder);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof SnsTopicDBPB))
            return false;
        SnsTopicDBPB that = (SnsTopicDBPB)other;
        return (equals(this.topic, that.topic)) && (equals(this.comments, that.comments));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Example: a topic hashing to 5 and an empty comment list (hash 1) give 5*37+1 = 186.
            // A null list would also add 1, and a null topic adds 0.
            result = this.topic != null ? this.topic.hashCode() : 0;
            result = result * 37 + (this.comments != null ? this.comments.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SnsTopicDBPB>
    {
        public List<SnsTopicCommentPB> comments;
        public SnsTopicPB topic;

        public Builder()
        {
        }

        public Builder(SnsTopicDBPB dbpb)
        {
            super(dbpb);
            if (dbpb == null)
                return;
            this.topic = dbpb.topic;
            // The topic reference is shared with the source, while comments goes through copyOf.
            this.comments = SnsTopicDBPB.copyOf(dbpb.comments);
        }

        public SnsTopicDBPB build()
        {
            checkRequiredFields();
            return new SnsTopicDBPB(this);
        }

        public Builder comments(List<SnsTopicCommentPB> comments)
        {
            // checkForNulls throws NullPointerException if an element of the list is null.
            this.comments = checkForNulls(comments);
            return this;
        }

        public Builder topic(SnsTopicPB topic)
        {
            this.topic = topic;
            return this;
        }
    }
}
