/*
 * Immutable Wire protobuf message that pairs an event id, a topic id and an action type, all
 * required, with an optional nested SnsTopicPB under tag 4. Callers can use the public
 * constructor, which stores values as given. They can instead fill the nested Builder and call
 * build(), which checks the required fields before the private constructor copies the builder's
 * values. equals and hashCode cover all four fields, and the hash is cached in the field inherited
 * from Message.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SnsTopicEvtPB extends Message {
    /**
     * Defaults are declared here, but nothing in this class ever assigns them, so a field left
     * unset stays null rather than 0.
     */
    public static final Long DEFAULT_EVTID = 0L;
    public static final Long DEFAULT_TOPICID = 0L;
    public static final Integer DEFAULT_ACTIONTYPE = 0;
    private static final long serialVersionUID = 0L;
    /**
     * The wire type is UINT64, but the value is held in a signed Long, so values above
     * Long.MAX_VALUE read back as negative numbers.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long evtid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long topicid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT32)
    public final Integer actiontype;
    @ProtoField(tag = 4)
    public final SnsTopicPB topicdata;

    /**
     * Stores the arguments as given and skips the required-field check that build() performs, so
     * it can produce a message whose required fields are null.
     */
    public SnsTopicEvtPB(Long evtid, Long topicid, Integer actiontype, SnsTopicPB topicdata) {
        this.evtid = evtid;
        this.topicid = topicid;
        this.actiontype = actiontype;
        this.topicdata = topicdata;
    }

    private SnsTopicEvtPB(Builder builder) {
        this(builder.evtid, builder.topicid, builder.actiontype, builder.topicdata);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SnsTopicEvtPB)) {
            return false;
        }
        SnsTopicEvtPB o = (SnsTopicEvtPB) other;
        if (equals(this.evtid, o.evtid) && equals(this.topicid, o.topicid) && equals(this.actiontype, o.actiontype) && equals(this.topicdata, o.topicdata)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached value when it is non-zero, so a computed hash of exactly 0 is recomputed
     * on every call. Fields are folded in tag order as result*37 + fieldHash, with 0 for null. For
     * evtid 1, topicid 2, actiontype 3 and no topicdata: ((1*37+2)*37+3)*37 = 53502.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2;
        int hashCode;
        int hashCode2 = this.evtid != null ? this.evtid.hashCode() : 0;
        if (this.topicid != null) {
            result2 = this.topicid.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode2 * 37);
        if (this.actiontype != null) {
            result2 = this.actiontype.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 + (hashCode * 37);
        if (this.topicdata != null) {
            result2 = this.topicdata.hashCode();
        } else {
            result2 = 0;
        }
        result = result2 + (hashCode * 37);
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SnsTopicEvtPB> {
        public Integer actiontype;
        public Long evtid;
        public SnsTopicPB topicdata;
        public Long topicid;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so that a changed copy can be built. A null
         * message leaves every field null, so build() fails until the required ones are set.
         */
        public Builder(SnsTopicEvtPB message) {
            super(message);
            if (message != null) {
                this.evtid = message.evtid;
                this.topicid = message.topicid;
                this.actiontype = message.actiontype;
                this.topicdata = message.topicdata;
            }
        }

        public Builder evtid(Long evtid) {
            this.evtid = evtid;
            return this;
        }

        public Builder topicid(Long topicid) {
            this.topicid = topicid;
            return this;
        }

        public Builder actiontype(Integer actiontype) {
            this.actiontype = actiontype;
            return this;
        }

        public Builder topicdata(SnsTopicPB topicdata) {
            this.topicdata = topicdata;
            return this;
        }

        /**
         * checkRequiredFields rejects the build while evtid, topicid or actiontype is null.
         * topicdata may stay unset.
         */
        public SnsTopicEvtPB build() {
            checkRequiredFields();
            return new SnsTopicEvtPB(this);
        }
    }
}
