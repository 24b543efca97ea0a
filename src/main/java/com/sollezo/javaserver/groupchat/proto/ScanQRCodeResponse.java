/*
 * Response message for a QR code scan: a required int32 result code, an optional uint64 id, an
 * optional group record and a repeated list of group users. The public constructor stores its list
 * through immutableCopyOf. A Builder seeded from a message copies that list, so editing the
 * builder's list does not reach the message. Only ret is checked at build time.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ScanQRCodeResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_QRCODEUID = 0L;
    /**
     * Empty-list default for users; the constructor does not put it in place of a null list.
     */
    public static final List<GroupUserPB> DEFAULT_USERS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long qrcodeUid;

    @ProtoField(tag = 3)
    public final GroupInfoPB group;

    /**
     * Repeated field of GroupUserPB entries, kept in the order they are given.
     */
    @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = GroupUserPB.class)
    public final List<GroupUserPB> users;

    public ScanQRCodeResponse(Integer ret, Long qrcodeUid, GroupInfoPB group, List<GroupUserPB> users) {
        this.ret = ret;
        this.qrcodeUid = qrcodeUid;
        this.group = group;
        // The stored value is whatever immutableCopyOf returns for the given list, not the
        // caller's list object itself.
        this.users = immutableCopyOf(users);
    }

    private ScanQRCodeResponse(Builder builder) {
        this(builder.ret, builder.qrcodeUid, builder.group, builder.users);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScanQRCodeResponse)) return false;
        ScanQRCodeResponse other = (ScanQRCodeResponse) o;
        return equals(ret, other.ret)
                && equals(qrcodeUid, other.qrcodeUid)
                && equals(group, other.group)
                && equals(users, other.users);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (qrcodeUid != null ? qrcodeUid.hashCode() : 0);
            result = result * 37 + (group != null ? group.hashCode() : 0);
            // A null list adds 1 instead of 0, which equals an empty list's own hash, so null and
            // empty users hash the same. Example with ret 0 and the other fields null or empty: 0,
            // 0, 0, then 0*37+1=1.
            result = result * 37 + (users != null ? users.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ScanQRCodeResponse> {

        public Integer ret;
        public Long qrcodeUid;
        public GroupInfoPB group;
        public List<GroupUserPB> users;

        public Builder() {
        }

        public Builder(ScanQRCodeResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.qrcodeUid = message.qrcodeUid;
            this.group = message.group;
            // The list is copied so that edits through this builder's list leave the source
            // message untouched.
            this.users = copyOf(message.users);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder qrcodeUid(Long qrcodeUid) {
            this.qrcodeUid = qrcodeUid;
            return this;
        }

        public Builder group(GroupInfoPB group) {
            this.group = group;
            return this;
        }

        public Builder users(List<GroupUserPB> users) {
            // Rejects a list that holds null elements; a null list itself is accepted.
            this.users = checkForNulls(users);
            return this;
        }

        @Override
        public ScanQRCodeResponse build() {
            // Only ret is required; qrcodeUid, group and users may be absent.
            checkRequiredFields();
            return new ScanQRCodeResponse(this);
        }
    }
}
