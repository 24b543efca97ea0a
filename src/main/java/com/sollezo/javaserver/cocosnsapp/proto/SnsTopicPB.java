/*
 * Immutable Wire protobuf message describing a topic. It has a required topic id, sender uid and
 * action type, plus an optional data type, raw content bytes, a repeated list of recipient uids
 * and a client id. The nested Builder collects values, and build() checks the three required
 * fields before the private constructor copies them and passes the recipient list through
 * immutableCopyOf. equals and hashCode span all seven fields, and the hash is cached in the field
 * inherited from Message. SnsTopicEvtPB nests this type as its optional topicdata.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class SnsTopicPB extends Message {
    public static final Long DEFAULT_TOPICID = 0L;
    public static final Long DEFAULT_SENDERUID = 0L;
    public static final Integer DEFAULT_ACTIONTYPE = 0;
    public static final Integer DEFAULT_DATATYPE = 0;
    public static final List<Long> DEFAULT_TOUIDS = Collections.emptyList();
    public static final Long DEFAULT_CLIENTID = 0L;
    /**
     * Like the other defaults, this one is never applied in this class, so unset optional fields
     * are null.
     */
    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
    private static final long serialVersionUID = 0L;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long topicid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long senderuid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT32)
    public final Integer actiontype;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer datatype;
    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString content;
    /**
     * Tags jump from 5 to 7, so tag 6 is unused in this class. Fields are matched on the wire by
     * tag number, not by declaration order.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 7, type = Message.Datatype.UINT64)
    public final List<Long> touids;
    @ProtoField(tag = 8, type = Message.Datatype.UINT64)
    public final Long clientid;

    /**
     * Performs no required-field check, unlike build(), and stores nulls as given.
     */
    public SnsTopicPB(Long topicid, Long senderuid, Integer actiontype, Integer datatype, ByteString content, List<Long> touids, Long clientid) {
        this.topicid = topicid;
        this.senderuid = senderuid;
        this.actiontype = actiontype;
        this.datatype = datatype;
        this.content = content;
        this.touids = immutableCopyOf(touids);
        this.clientid = clientid;
    }

    private SnsTopicPB(Builder builder) {
        this(builder.topicid, builder.senderuid, builder.actiontype, builder.datatype, builder.content, builder.touids, builder.clientid);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SnsTopicPB)) {
            return false;
        }
        SnsTopicPB o = (SnsTopicPB) other;
        if (equals(this.topicid, o.topicid) && equals(this.senderuid, o.senderuid) && equals(this.actiontype, o.actiontype) && equals(this.datatype, o.datatype) && equals(this.content, o.content) && equals(this.touids, o.touids) && equals(this.clientid, o.clientid)) {
            return true;
        }
        return false;
    }

    /**
     * Folds the fields in tag order as previous*37 + fieldHash, using 0 for a null scalar and 1
     * for a null touids list; the two locals swap roles at each step. int arithmetic wraps
     * silently: with topicid 1 and every other field null, the steps give 37, 1369, 50653,
     * 1874161, then 69343958 after touids, and the final *37 overflows to -1729240850. A result of
     * 0 is not cached and is recomputed on each call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        int hashCode;
        int hashCode2 = this.topicid != null ? this.topicid.hashCode() : 0;
        if (this.senderuid != null) {
            result2 = this.senderuid.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode2 * 37);
        if (this.actiontype != null) {
            result2 = this.actiontype.hashCode();
        } else {
            result2 = 0;
        }
        result2 += hashCode * 37;
        if (this.datatype != null) {
            hashCode = this.datatype.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode2 = hashCode + (result2 * 37);
        if (this.content != null) {
            result2 = this.content.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode2 * 37);
        if (this.touids != null) {
            result2 = this.touids.hashCode();
        } else {
            result2 = 1;
        }
        result2 += hashCode * 37;
        if (this.clientid != null) {
            hashCode = this.clientid.hashCode();
        } else {
            hashCode = 0;
        }
        result = hashCode + (result2 * 37);
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SnsTopicPB> {
        public Integer actiontype;
        public Long clientid;
        public ByteString content;
        public Integer datatype;
        public Long senderuid;
        public List<Long> touids;
        public Long topicid;

        public Builder() {
        }

        /**
         * Copies every field from an existing message so that it can be rebuilt with changes.
         * touids goes through copyOf, while the others are assigned directly.
         */
        public Builder(SnsTopicPB message) {
            super(message);
            if (message != null) {
                this.topicid = message.topicid;
                this.senderuid = message.senderuid;
                this.actiontype = message.actiontype;
                this.datatype = message.datatype;
                this.content = message.content;
                this.touids = SnsTopicPB.copyOf(message.touids);
                this.clientid = message.clientid;
            }
        }

        public Builder topicid(Long topicid) {
            this.topicid = topicid;
            return this;
        }

        public Builder senderuid(Long senderuid) {
            this.senderuid = senderuid;
            return this;
        }

        public Builder actiontype(Integer actiontype) {
            this.actiontype = actiontype;
            return this;
        }

        public Builder datatype(Integer datatype) {
            this.datatype = datatype;
            return this;
        }

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        /**
         * checkForNulls screens the list when it is set, so null elements are caught here rather
         * than in build().
         */
        public Builder touids(List<Long> touids) {
            this.touids = checkForNulls(touids);
            return this;
        }

        public Builder clientid(Long clientid) {
            this.clientid = clientid;
            return this;
        }

        /**
         * Fails while topicid, senderuid or actiontype is null; the other four fields are
         * optional.
         */
        public SnsTopicPB build() {
            checkRequiredFields();
            return new SnsTopicPB(this);
        }
    }
}
