/*
 * Holds a request to rename a group as a Wire protobuf message. Callers fill a Builder, and
 * build() checks that uid, gid and name are set before the private constructor copies the
 * builder's values into the immutable message. baseinfo holds a MobRequestBase and is optional.
 * equals compares all four fields, and hashCode computes its value once and keeps it in the
 * inherited hashCode field.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupRenameRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Proto default values. The message fields themselves stay null when a value was never set, so
     * any reader that wants these defaults has to apply them itself.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final String DEFAULT_NAME = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Encoded as UINT64 but held in a signed Long, so ids above Long.MAX_VALUE read back as
     * negative numbers.
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
    public final Long gid;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String name;

    public GroupRenameRequest(MobRequestBase baseinfo, Long uid, Long gid, String name) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.name = name;
    }

    private GroupRenameRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.name);
        // Runs after the fields are copied so the message also takes over any unknown fields the
        // builder collected.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupRenameRequest)) return false;
        GroupRenameRequest other = (GroupRenameRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid)
                && equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet. Each field is folded in
        // with factor 37 and a null field adds 0. For example, with every field null the result
        // stays 0, so the hash is worked out again on each call and still yields 0.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupRenameRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public String name;

        public Builder() {
        }

        public Builder(GroupRenameRequest message) {
            super(message);
            // With a null message every field stays unset, exactly as after the no-arg
            // constructor.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.name = message.name;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public GroupRenameRequest build() {
            // Throws if uid, gid or name is still null. A missing baseinfo passes because it is
            // not REQUIRED.
            checkRequiredFields();
            return new GroupRenameRequest(this);
        }
    }
}
