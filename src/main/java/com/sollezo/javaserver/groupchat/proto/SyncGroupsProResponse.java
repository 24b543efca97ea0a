/*
 * Response listing GroupSyncPB entries under a required int32 result code. The constructor passes
 * the list through immutableCopyOf. A Builder seeded from a message copies the list, so later
 * builder edits do not reach the built message.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SyncGroupsProResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupSyncPB> DEFAULT_GROUPS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Repeated field; a missing list and an empty list hash the same (see hashCode).
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = GroupSyncPB.class)
    public final List<GroupSyncPB> groups;

    public SyncGroupsProResponse(Integer ret, List<GroupSyncPB> groups) {
        this.ret = ret;
        this.groups = immutableCopyOf(groups);
    }

    private SyncGroupsProResponse(Builder builder) {
        this(builder.ret, builder.groups);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncGroupsProResponse)) return false;
        SyncGroupsProResponse other = (SyncGroupsProResponse) o;
        return equals(ret, other.ret)
                && equals(groups, other.groups);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null groups list adds 1, matching an empty list's hash, so ret 0 with no groups
            // gives 0*37+1=1.
            result = result * 37 + (groups != null ? groups.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SyncGroupsProResponse> {

        public Integer ret;
        public List<GroupSyncPB> groups;

        public Builder() {
        }

        public Builder(SyncGroupsProResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.groups = copyOf(message.groups);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder groups(List<GroupSyncPB> groups) {
            // Null elements are rejected here; a null list is allowed.
            this.groups = checkForNulls(groups);
            return this;
        }

        @Override
        public SyncGroupsProResponse build() {
            // Only ret is checked; groups may be empty or absent.
            checkRequiredFields();
            return new SyncGroupsProResponse(this);
        }
    }
}
