/*
 * Carries a request naming a uid and a gid, both required unsigned 64-bit numbers, plus an
 * optional base-info block, as an immutable Wire protobuf message. Builder collects the fields,
 * and build verifies the required ones before handing off to the private constructor. That
 * constructor assigns the fields through the public constructor and then passes the builder to the
 * base class. Equality compares all three fields, and the hash combines them in tag order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AddGroupToFavoriteRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long gid;
    private AddGroupToFavoriteRequest(Builder builder) {
        this(builder.baseinfo,
                builder.uid,
                builder.gid);

        // Runs after the fields are set so the base class can take builder-held data, such as
        // unknown fields, onto the message.
        setBuilder(builder);
    }
    public AddGroupToFavoriteRequest(MobRequestBase baseinfo,
                                     Long uid,
                                     Long gid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AddGroupToFavoriteRequest)) {
            return false;
        }
        AddGroupToFavoriteRequest o1 = (AddGroupToFavoriteRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid)
                && equals(gid, o1.gid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: baseinfo null, uid 7 and gid 3 give 0, then 0*37+7 = 7, then 7*37+3 = 262.
            // Swapping uid and gid gives 3*37+7 = 118, so field order matters.
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<AddGroupToFavoriteRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;

        public Builder() {
        }

        public Builder(AddGroupToFavoriteRequest message) {
            // The base builder sees the message first; a null message then leaves every field
            // unset.
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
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

        @Override
        public AddGroupToFavoriteRequest build() {
            checkRequiredFields();
            return new AddGroupToFavoriteRequest(this);
        }
    }

}
