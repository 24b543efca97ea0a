/*
 * Wire protobuf reply that carries a required int32 result code and a repeated list of strings
 * named formatphones. It follows the same pattern as the request messages here: a public
 * constructor, a Builder whose build checks that ret is set, field-by-field equals, and a hash
 * cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MatchContactFriendsResponse extends Message {

	private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<String> DEFAULT_FORMATPHONES = Collections
            .emptyList();

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> formatphones;

    public MatchContactFriendsResponse(final Integer ret,
            final List<String> formatphones) {

        this.ret = ret;
        // The list is held as an immutable copy; Builder(message) takes a mutable copyOf, so
        // editing the builder cannot change this message.
        this.formatphones = immutableCopyOf(formatphones);
    }

    private MatchContactFriendsResponse(final Builder builder) {
        this(builder.ret, builder.formatphones);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MatchContactFriendsResponse))
            return false;
        final MatchContactFriendsResponse other = (MatchContactFriendsResponse) o;
        return equals(ret, other.ret)
                && equals(formatphones, other.formatphones);
    }

    @Override
    public int hashCode() {
        // Example: ret 0 with formatphones null gives 0 and then 0*37+1 = 1, which is cached. A
        // result of exactly 0 is never cached and is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37
                    + (formatphones != null ? formatphones.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<MatchContactFriendsResponse> {

        public Integer ret;

        public List<String> formatphones;

        public Builder() {
        }

        public Builder(final MatchContactFriendsResponse message) {
            super(message);
            if (message == null)
                return;
            ret = message.ret;
            formatphones = copyOf(message.formatphones);
        }

        public Builder ret(final Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder formatphones(final List<String> formatphones) {
            // Null elements are rejected here; the list itself is copied only when build creates
            // the message.
            this.formatphones = checkForNulls(formatphones);
            return this;
        }

        @Override
        public MatchContactFriendsResponse build() {
            checkRequiredFields();
            return new MatchContactFriendsResponse(this);
        }
    }
}
