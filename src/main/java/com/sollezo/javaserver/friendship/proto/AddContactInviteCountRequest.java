/*
 * Wire protobuf request that pairs an optional MobRequestBase header with a required uint64 user
 * uid and a repeated list of contact phone strings. The Builder collects the three fields and
 * checks each phone list for null entries when it is set. build() refuses a message without a uid.
 * The constructor stores the list through immutableCopyOf, and the Builder copy constructor reads
 * it back with copyOf so that it can be edited.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AddContactInviteCountRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for absent values: uid 0 and an empty phone list.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<String> DEFAULT_PHONE = Collections.emptyList();

    /**
     * 基础数据
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户的uid
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    /**
     * 联系人phone
     */
    @ProtoField(label = Label.REPEATED, tag = 3, type = Datatype.STRING)
    public final List<String> phone;

    /**
     * The public constructor skips the required check, so a null uid is accepted on this path.
     */
    public AddContactInviteCountRequest(MobRequestBase baseinfo, Long uid, List<String> phone) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.phone = immutableCopyOf(phone);
    }

    private AddContactInviteCountRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.phone);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AddContactInviteCountRequest)) return false;
        AddContactInviteCountRequest o = (AddContactInviteCountRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(phone, o.phone);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // A null list adds 1 where other null fields add 0. Example: with all three fields
            // null the hash is (0*37+0)*37+1 = 1. An empty list also hashes to 1 under
            // List.hashCode.
            result = result * 37 + (phone != null ? phone.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddContactInviteCountRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<String> phone;

        public Builder() {
        }

        public Builder(AddContactInviteCountRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.phone = copyOf(message.phone);
        }

        /**
         * 基础数据
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 用户的uid
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 联系人phone
         */
        public Builder phone(List<String> phone) {
            // checkForNulls rejects a list with a null element at set time, before build() runs.
            this.phone = checkForNulls(phone);
            return this;
        }

        @Override
        public AddContactInviteCountRequest build() {
            // Fails if uid is unset; baseinfo and phone may be left empty.
            checkRequiredFields();
            return new AddContactInviteCountRequest(this);
        }
    }
}
