/*
 * Immutable Wire protobuf message that pairs one required topic id with a repeated list of comment
 * ids. The nested Builder gathers both values, and build() checks the required id before the
 * private constructor runs. The constructor stores the list through immutableCopyOf, and equals
 * and hashCode compare both fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SnsTopicIdDataPB extends Message {
    public static final Long DEFAULT_TOPICID = 0L;
    public static final List<Long> DEFAULT_COMMENTID = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long topicid;
    @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.UINT64)
    public final List<Long> commentid;

    public SnsTopicIdDataPB(Long topicid, List<Long> commentid) {
        this.topicid = topicid;
        // Keeps the result of immutableCopyOf rather than the argument itself.
        this.commentid = immutableCopyOf(commentid);
    }

    private SnsTopicIdDataPB(Builder builder) {
        this(builder.topicid, builder.commentid);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SnsTopicIdDataPB)) {
            return false;
        }
        SnsTopicIdDataPB o = (SnsTopicIdDataPB) other;
        if (equals(this.topicid, o.topicid) && equals(this.commentid, o.commentid)) {
            return true;
        }
        return false;
    }

    /**
     * Computed lazily and cached. A null list contributes 1, whereas a null topicid contributes 0.
     * topicid 2 with an empty list gives 2*37 + 1 = 75, because an empty List hashes to 1.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int hashCode;
        int result2;
        if (this.topicid != null) {
            result2 = this.topicid.hashCode();
        } else {
            result2 = 0;
        }
        hashCode = result2 * 37;
        if (this.commentid != null) {
            result2 = this.commentid.hashCode();
        } else {
            result2 = 1;
        }
        result = hashCode + result2;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SnsTopicIdDataPB> {
        public List<Long> commentid;
        public Long topicid;

        public Builder() {
        }

        public Builder(SnsTopicIdDataPB message) {
            super(message);
            if (message != null) {
                this.topicid = message.topicid;
                // The list goes through copyOf, while topicid is assigned directly.
                this.commentid = SnsTopicIdDataPB.copyOf(message.commentid);
            }
        }

        public Builder topicid(Long topicid) {
            this.topicid = topicid;
            return this;
        }

        /**
         * The list is screened with checkForNulls when it is set, not later in build().
         */
        public Builder commentid(List<Long> commentid) {
            this.commentid = checkForNulls(commentid);
            return this;
        }

        /**
         * Only topicid is checked here; an unset comment list is allowed.
         */
        public SnsTopicIdDataPB build() {
            checkRequiredFields();
            return new SnsTopicIdDataPB(this);
        }
    }
}
