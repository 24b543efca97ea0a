/*
 * Wire protobuf message describing one comment event: numeric ids for the event, the comment and
 * the topic, an action code, an optional embedded SnsTopicCommentPB and a required self-related
 * flag. Instances are usually made through the nested Builder, whose build() checks the REQUIRED
 * fields before the private constructor copies the builder's values in. equals compares all six
 * fields, and hashCode caches a 37-based combination of them. SnsMessageDBPB and SnsTopicEvntNtf
 * hold lists of this message.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SnsCommentEvtPB extends Message
{
    /**
     * Protobuf defaults for the fields. An unset field stays null in the object, and nothing in
     * this class reads these constants, so readers must substitute them themselves.
     */
    public static final Long DEFAULT_EVTID = Long.valueOf(0L);

    public static final Long DEFAULT_COMMENTID = Long.valueOf(0L);

    public static final Integer DEFAULT_ACTIONTYPE = Integer.valueOf(0);

    public static final Long DEFAULT_TOPICID = Long.valueOf(0L);

    public static final Boolean DEFAULT_SELFRELATED = Boolean.valueOf(false);

    private static final long serialVersionUID = 0L;

    /**
     * Wire carries UINT64 in a signed Long, so ids above Long.MAX_VALUE read as negative numbers.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long evtid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long commentid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT32)
    public final Integer actiontype;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT64)
    public final Long topicid;

    /**
     * This is the only field not marked REQUIRED, so it may still be null after build(). With no
     * type given, Wire treats it as an embedded message.
     */
    @ProtoField(tag = 5)
    public final SnsTopicCommentPB commentdata;

    @ProtoField(label = Message.Label.REQUIRED, tag = 6, type = Message.Datatype.BOOL)
    public final Boolean selfRelated;

    /**
     * Assigns the values as given without any required-field check, so this constructor can create
     * an instance whose REQUIRED fields are null.
     */
    public SnsCommentEvtPB(Long evtid, Long commentid, Integer actiontype, Long topicid, SnsTopicCommentPB commentdata, Boolean selfRelated)
    {
        this.evtid = evtid;
        this.commentid = commentid;
        this.actiontype = actiontype;
        this.topicid = topicid;
        this.commentdata = commentdata;
        this.selfRelated = selfRelated;
    }

    /**
     * Java requires this(...) to come first, so every field is set before setBuilder passes the
     * builder to the Message base.
     */
    private SnsCommentEvtPB(Builder builder)
    {
        this(builder.evtid, builder.commentid, builder.actiontype, builder.topicid, builder.commentdata, builder.selfRelated);
        setBuilder(builder);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof SnsCommentEvtPB))
            return false;
        SnsCommentEvtPB that = (SnsCommentEvtPB)other;
        return (equals(this.evtid, that.evtid)) && (equals(this.commentid, that.commentid)) && (equals(this.actiontype, that.actiontype)) && (equals(this.topicid, that.topicid)) && (equals(this.commentdata, that.commentdata)) && (equals(this.selfRelated, that.selfRelated));
    }

    public int hashCode()
    {
        // The hash is computed once and cached in the inherited hashCode field, where 0 means not
        // yet computed. Null fields add 0. Example: evtid 1, commentid 2, actiontype 0, topicid
        // and commentdata null, and selfRelated false give 1, 39, 1443, 53391, 1975467, then
        // 1975467*37+1237 = 73093516.
        int result = this.hashCode;
        if (result == 0)
        {
            result = this.evtid != null ? this.evtid.hashCode() : 0;
            result = result * 37 + (this.commentid != null ? this.commentid.hashCode() : 0);
            result = result * 37 + (this.actiontype != null ? this.actiontype.hashCode() : 0);
            result = result * 37 + (this.topicid != null ? this.topicid.hashCode() : 0);
            result = result * 37 + (this.commentdata != null ? this.commentdata.hashCode() : 0);
            result = result * 37 + (this.selfRelated != null ? this.selfRelated.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SnsCommentEvtPB>
    {
        public Long commentid;
        public SnsTopicCommentPB commentdata;
        public Integer actiontype;
        public Long evtid;
        public Boolean selfRelated;
        public Long topicid;

        public Builder()
        {
        }

        /**
         * Copy constructor. With a null source every field stays null. Otherwise it shares the
         * source's values, including the commentdata message reference.
         */
        public Builder(SnsCommentEvtPB pb)
        {
            super(pb);
            if (pb == null)
                return;
            this.evtid = pb.evtid;
            this.commentid = pb.commentid;
            this.actiontype = pb.actiontype;
            this.topicid = pb.topicid;
            this.commentdata = pb.commentdata;
            this.selfRelated = pb.selfRelated;
        }

        public SnsCommentEvtPB.Builder actiontype(Integer actiontype)
        {
            this.actiontype = actiontype;
            return this;
        }

        public SnsCommentEvtPB build()
        {
            // Throws if any REQUIRED field is still null, which covers every field except
            // commentdata.
            checkRequiredFields();
            return new SnsCommentEvtPB(this);
        }

        public SnsCommentEvtPB.Builder commentdata(SnsTopicCommentPB commentdata)
        {
            this.commentdata = commentdata;
            return this;
        }

        public SnsCommentEvtPB.Builder commentid(Long commentid)
        {
            this.commentid = commentid;
            return this;
        }

        public SnsCommentEvtPB.Builder evtid(Long evtid)
        {
            this.evtid = evtid;
            return this;
        }

        public SnsCommentEvtPB.Builder selfRelated(Boolean selfRelated)
        {
            this.selfRelated = selfRelated;
            return this;
        }

        public SnsCommentEvtPB.Builder topicid(Long topicid)
        {
            this.topicid = topicid;
            return this;
        }
    }
}
