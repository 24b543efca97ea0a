/*
 * Holds a request naming a sender ID and a list of 64-bit friend IDs, plus optional base
 * information, as an immutable Wire protobuf message. The friend list goes through immutableCopyOf
 * when the message is constructed. It goes back out through copyOf when a builder is made from a
 * message, and through checkForNulls in the builder's setter. build() enforces only the required
 * uid before the private constructor copies the builder's values.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MarkGreetingReceivedRequest extends Message {

    /**
     * Protobuf defaults, not applied by this class: unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<Long> DEFAULT_FRIENDS = Collections.emptyList();
    /**
     * 基础信息区
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * 发送用户ID
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;
    /**
     * 好友列表
     */
    @ProtoField(tag = 3, type = UINT64, label = REPEATED)
    public final List<Long> friends;
    private static final long serialVersionUID = 0L;

    public MarkGreetingReceivedRequest(MobRequestBase baseinfo, Long uid, List<Long> friends) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // Both construction routes pass the list through this helper before storing it.
        this.friends = immutableCopyOf(friends);
    }

    private MarkGreetingReceivedRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.friends);
        // Carries unknown fields from the builder into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MarkGreetingReceivedRequest)) return false;
        MarkGreetingReceivedRequest o1 = (MarkGreetingReceivedRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid)
                && equals(friends, o1.friends);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // A null list adds 1, as an empty list does under the List contract. Example: null
            // baseinfo, uid 2 and an empty list give 0, then 2, then 2*37 + 1 = 75.
            result = result * 37 + (friends != null ? friends.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MarkGreetingReceivedRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> friends;

        public Builder() {
        }

        public Builder(MarkGreetingReceivedRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // Wraps the list with copyOf rather than reusing the message's list reference.
            this.friends = copyOf(message.friends);
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder friends(List<Long> friends) {
            // Rejects a list containing null elements before storing it.
            this.friends = checkForNulls(friends);
            return this;
        }

        public MarkGreetingReceivedRequest build() {
            // Throws if uid is null; baseinfo is optional and friends, being REPEATED, is never
            // required.
            checkRequiredFields();
            return new MarkGreetingReceivedRequest(this);
        }
    }
}
