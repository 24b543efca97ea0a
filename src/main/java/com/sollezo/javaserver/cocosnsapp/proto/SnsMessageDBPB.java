/*
 * Wire protobuf message holding one user's stored event lists: an optional uid, two repeated lists
 * of SnsTopicEvtPB and one repeated list of SnsCommentEvtPB. Values arrive through the public
 * constructor or the Builder, and in both cases the lists pass through immutableCopyOf.
 * Builder(SnsMessageDBPB) lets a stored record be loaded into a builder, edited and rebuilt.
 * equals and hashCode cover the uid and all three lists.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsMessageDBPB extends Message
{
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * Empty-list defaults for the repeated fields. None of the code here reads them.
     */
    public static final List<SnsTopicEvtPB> DEFAULT_TOPICEVTS = Collections.emptyList();
    public static final List<SnsCommentEvtPB> DEFAULT_COMMENTEVTS = Collections.emptyList();
    public static final List<SnsTopicEvtPB> DEFAULT_DELETETOPICEVTS = Collections.emptyList();
    private static final long serialVersionUID = 0L;

    /**
     * UINT64 in a signed Long, so values past Long.MAX_VALUE show up as negative. This is the
     * message's only non-repeated field, and it is optional.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsTopicEvtPB.class, tag = 4)
    public final List<SnsTopicEvtPB> topicevts;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsCommentEvtPB.class, tag = 5)
    public final List<SnsCommentEvtPB> commentevts;

    @ProtoField(label = Message.Label.REPEATED, messageType = SnsTopicEvtPB.class, tag = 6)
    public final List<SnsTopicEvtPB> deletetopicevts;

    public SnsMessageDBPB(Long uid, List<SnsTopicEvtPB> topicevts, List<SnsCommentEvtPB> commentevts, List<SnsTopicEvtPB> deletetopicevts)
    {
        this.uid = uid;
        this.topicevts = immutableCopyOf(topicevts);
        this.commentevts = immutableCopyOf(commentevts);
        this.deletetopicevts = immutableCopyOf(deletetopicevts);
    }

    private SnsMessageDBPB(Builder builder)
    {
        this(builder.uid, builder.topicevts, builder.commentevts, builder.deletetopicevts);
        setBuilder(builder);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof SnsMessageDBPB))
            return false;
        SnsMessageDBPB that = (SnsMessageDBPB)other;
        return (equals(this.uid, that.uid)) && (equals(this.topicevts, that.topicevts)) && (equals(this.commentevts, that.commentevts)) && (equals(this.deletetopicevts, that.deletetopicevts));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            result = this.uid != null ? this.uid.hashCode() : 0;
            // A null list adds 1 here, while a null uid adds 0. Example: uid 3 and three empty
            // lists (each hashing to 1, per the java.util.List contract) give 3*37+1 = 112,
            // 112*37+1 = 4145, then 4145*37+1 = 153366.
            result = result * 37 + (this.topicevts != null ? this.topicevts.hashCode() : 1);
            result = result * 37 + (this.commentevts != null ? this.commentevts.hashCode() : 1);
            result = result * 37 + (this.deletetopicevts != null ? this.deletetopicevts.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SnsMessageDBPB>
    {
        public List<SnsCommentEvtPB> commentevts;
        public List<SnsTopicEvtPB> deletetopicevts;
        public List<SnsTopicEvtPB> topicevts;
        public Long uid;

        public Builder()
        {
        }

        /**
         * Copy constructor. A null source leaves every field null. The three lists go through
         * copyOf, while uid is assigned directly.
         */
        public Builder(SnsMessageDBPB dbpb)
        {
            super(dbpb);
            if (dbpb == null)
                return;
            this.uid = dbpb.uid;
            this.topicevts = SnsMessageDBPB.copyOf(dbpb.topicevts);
            this.commentevts = SnsMessageDBPB.copyOf(dbpb.commentevts);
            this.deletetopicevts = SnsMessageDBPB.copyOf(dbpb.deletetopicevts);
        }

        public Builder commentevts(List<SnsCommentEvtPB> commentevts)
        {
            // checkForNulls throws NullPointerException if any element of the list is null.
            this.commentevts = checkForNulls(commentevts);
            return this;
        }

        public SnsMessageDBPB build()
        {
            // No field is marked REQUIRED, so build skips checkRequiredFields, and an empty
            // Builder yields a message with a null uid.
            return new SnsMessageDBPB(this);
        }

        public Builder deletetopicevts(List<SnsTopicEvtPB> deletetopicevts)
        {
            this.deletetopicevts = checkForNulls(deletetopicevts);
            return this;
        }

        public Builder topicevts(List<SnsTopicEvtPB> topicevts)
        {
            this.topicevts = checkForNulls(topicevts);
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }
    }
}
