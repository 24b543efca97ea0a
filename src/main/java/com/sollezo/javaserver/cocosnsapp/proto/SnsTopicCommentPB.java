/*
 * Wire protobuf message for one comment on a topic. It has four REQUIRED fields (topic, sender and
 * comment ids plus an action code), optional comment type, reply-to uid, data type and raw content
 * bytes, and a repeated list of target uids. It is embedded as SnsCommentEvtPB.commentdata and
 * kept as a list in SnsTopicDBPB. The Builder collects values, build() enforces the required ones,
 * and the private constructor delegates to the public one, where touids passes through
 * immutableCopyOf. equals and hashCode span all nine fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class SnsTopicCommentPB extends Message
{
    public static final Long DEFAULT_TOPICID = Long.valueOf(0L);

    public static final Long DEFAULT_SENDERUID = Long.valueOf(0L);

    public static final Long DEFAULT_COMMENTID = Long.valueOf(0L);

    public static final Integer DEFAULT_ACTIONTYPE = Integer.valueOf(0);

    public static final Integer DEFAULT_COMMENTTYPE = Integer.valueOf(0);

    public static final Long DEFAULT_REPLYTOUID = Long.valueOf(0L);

    public static final Integer DEFAULT_DATATYPE = Integer.valueOf(0);

    /**
     * Protobuf defaults for the fields. Unset fields remain null in the object, and this class
     * never reads these constants, so callers substitute them when needed.
     */
    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;

    public static final List<Long> DEFAULT_TOUIDS = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    /**
     * The UINT64 fields here are all held in signed Longs, so values past Long.MAX_VALUE read as
     * negative.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long topicid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long senderuid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long commentid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.INT32)
    public final Integer actiontype;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer commenttype;

    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long replytouid;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer datatype;

    /**
     * Opaque bytes held as an okio ByteString. Nothing in this class ties their interpretation to
     * datatype; that is up to the code reading the message.
     */
    @ProtoField(tag = 8, type = Message.Datatype.BYTES)
    public final ByteString content;

    /**
     * A repeated uint64 field. The public constructor passes it through immutableCopyOf, and the
     * Builder setter passes it through checkForNulls.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 9, type = Message.Datatype.UINT64)
    public final List<Long> touids;

    /**
     * Performs no REQUIRED-field check; only Builder.build does that.
     */
    public SnsTopicCommentPB(Long topicid, Long senderuid, Long commentid, Integer actiontype, Integer commenttype, Long replytouid, Integer datatype, ByteString content, List<Long> touids)
    {
        this.topicid = topicid;
        this.senderuid = senderuid;
        this.commentid = commentid;
        this.actiontype = actiontype;
        this.commenttype = commenttype;
        this.replytouid = replytouid;
        this.datatype = datatype;
        this.content = content;
        this.touids = immutableCopyOf(touids);
    }

    private SnsTopicCommentPB(Builder builder)
    {
        this(builder.topicid, builder.senderuid, builder.commentid, builder.actiontype, builder.commenttype, builder.replytouid, builder.datatype, builder.content, builder.touids);
        setBuilder(builder);
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof SnsTopicCommentPB))
            return false;
        SnsTopicCommentPB that = (SnsTopicCommentPB)other;
        // Compares the nine fields in declaration order through the inherited two-argument equals
        // helper, stopping at the first mismatch.
        return (equals(this.topicid, that.topicid)) && (equals(this.senderuid, that.senderuid)) && (equals(this.commentid, that.commentid)) && (equals(this.actiontype, that.actiontype)) && (equals(this.commenttype, that.commenttype)) && (equals(this.replytouid, that.replytouid)) && (equals(this.datatype, that.datatype)) && (equals(this.content, that.content)) && (equals(this.touids, that.touids));
    }

    public int hashCode()
    {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed.
        // Null scalars add 0, but a null touids adds 1. int arithmetic wraps: with topicid 1 and
        // the next six fields null, the running value reaches 2565726409 at datatype, which wraps
        // to -1729240887.
        int result = this.hashCode;
        if (result == 0)
        {
            result = this.topicid != null ? this.topicid.hashCode() : 0;
            result = result * 37 + (this.senderuid != null ? this.senderuid.hashCode() : 0);
            result = result * 37 + (this.commentid != null ? this.commentid.hashCode() : 0);
            result = result * 37 + (this.actiontype != null ? this.actiontype.hashCode() : 0);
            result = result * 37 + (this.commenttype != null ? this.commenttype.hashCode() : 0);
            result = result * 37 + (this.replytouid != null ? this.replytouid.hashCode() : 0);
            result = result * 37 + (this.datatype != null ? this.datatype.hashCode() : 0);
            result = result * 37 + (this.content != null ? this.content.hashCode() : 0);
            result = result * 37 + (this.touids != null ? this.touids.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SnsTopicCommentPB>
    {
        public Long commentid;
        public ByteString content;
        public Integer datatype;
        public Long replytouid;
        public Long senderuid;
        public Integer actiontype;
        public Integer commenttype;
        public Long topicid;
        public List<Long> touids;

        public Builder()
        {
        }

        /**
         * Copy constructor. A null source leaves every field null. touids goes through copyOf,
         * while content and the scalar fields are assigned directly.
         */
        public Builder(SnsTopicCommentPB pb)
        {
            super(pb);
            if (pb == null)
                return;
            this.topicid = pb.topicid;
            this.senderuid = pb.senderuid;
            this.commentid = pb.commentid;
            this.actiontype = pb.actiontype;
            this.commenttype = pb.commenttype;
            this.replytouid = pb.replytouid;
            this.datatype = pb.datatype;
            this.content = pb.content;
            this.touids = SnsTopicCommentPB.copyOf(pb.touids);
        }

        public SnsTopicCommentPB.Builder actiontype(Integer actiontype)
        {
            this.actiontype = actiontype;
            return this;
        }

        public SnsTopicCommentPB build()
        {
            // Throws when topicid, senderuid, commentid or actiontype is null. The other five
            // fields may stay unset.
            checkRequiredFields();
            return new SnsTopicCommentPB(this);
        }

        public SnsTopicCommentPB.Builder commentid(Long commentid)
        {
            this.commentid = commentid;
            return this;
        }

        public SnsTopicCommentPB.Builder commenttype(Integer commenttype)
        {
            this.commenttype = commenttype;
            return this;
        }

        public SnsTopicCommentPB.Builder content(ByteString content)
        {
            this.content = content;
            return this;
        }

        public SnsTopicCommentPB.Builder datatype(Integer datatype)
        {
            this.datatype = datatype;
            return this;
        }

        public SnsTopicCommentPB.Builder replytouid(Long replytouid)
        {
            this.replytouid = replytouid;
            return this;
        }

        public SnsTopicCommentPB.Builder senderuid(Long senderuid)
        {
            this.senderuid = senderuid;
            return this;
        }

        public SnsTopicCommentPB.Builder topicid(Long topicid)
        {
            this.topicid = topicid;
            return this;
        }

        public SnsTopicCommentPB.Builder touids(List<Long> touids)
        {
            // checkForNulls throws NullPointerException if an element of the list is null.
            this.touids = checkForNulls(touids);
            return this;
        }
    }
}
