/*
 * Bundles a list of GreetingNtf messages with one 64-bit time marker as an immutable Wire protobuf
 * message. The list goes through immutableCopyOf in the constructor and through copyOf when a
 * builder is made from an existing message. The builder's setter runs checkForNulls on the list
 * before storing it. build() checks the required marker and then passes the builder's values to
 * the public constructor.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GreetingOfflineNtf extends Message {

    /**
     * Protobuf defaults; the message fields are not set to these when left empty.
     */
    public static final Long DEFAULT_MAXTIMEFLAG = 0L;
    public static final List<GreetingNtf> DEFAULT_GREETINGS = Collections.emptyList();
    /**
     * 当前招呼信息批次中包含的最大发送时间
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long maxtimeflag;
    /**
     * 招呼列表
     */
    @ProtoField(tag = 2, messageType = GreetingNtf.class, label = REPEATED)
    public final List<GreetingNtf> greetings;
    private static final long serialVersionUID = 0L;

    public GreetingOfflineNtf(Long maxtimeflag, List<GreetingNtf> greetings) {
        this.maxtimeflag = maxtimeflag;
        // Every list, whether it comes from a builder or a direct call, passes through this helper
        // before it is stored.
        this.greetings = immutableCopyOf(greetings);
    }

    private GreetingOfflineNtf(Builder builder) {
        this(builder.maxtimeflag, builder.greetings);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GreetingOfflineNtf)) return false;
        GreetingOfflineNtf o1 = (GreetingOfflineNtf) o;
        // List equality follows the List contract: same elements in the same order.
        return equals(maxtimeflag, o1.maxtimeflag)
                && equals(greetings, o1.greetings);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = maxtimeflag != null ? maxtimeflag.hashCode() : 0;
            // A null list adds 1, the same value the List contract gives an empty list. Example:
            // maxtimeflag 5 and an empty list give 5*37 + 1 = 186.
            result = result * 37 + (greetings != null ? greetings.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GreetingOfflineNtf> {

        public Long maxtimeflag;
        public List<GreetingNtf> greetings;

        public Builder() {
        }

        public Builder(GreetingOfflineNtf message) {
            super(message);
            if (message == null) return;
            this.maxtimeflag = message.maxtimeflag;
            // Wraps the list with copyOf rather than sharing the message's list reference.
            this.greetings = copyOf(message.greetings);
        }

        public Builder maxtimeflag(Long maxtimeflag) {
            this.maxtimeflag = maxtimeflag;
            return this;
        }

        public Builder greetings(List<GreetingNtf> greetings) {
            // checkForNulls rejects a list that holds null elements before it is stored.
            this.greetings = checkForNulls(greetings);
            return this;
        }

        public GreetingOfflineNtf build() {
            // Throws if maxtimeflag is null; greetings is REPEATED and so never counts as missing.
            checkRequiredFields();
            return new GreetingOfflineNtf(this);
        }
    }
}
