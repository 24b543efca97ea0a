/*
 * Requests a user's nearby-group settings, as an immutable Wire protobuf message holding an
 * optional request header and a required uid. A caller sets the values on a Builder and calls
 * build(), which refuses to build without a uid, or passes both to the public constructor. equals
 * compares both fields and hashCode is cached after its first computation.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetGroupNearbySettingsRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * REQUIRED UINT64 kept in a signed Long, so values above Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    public GetGroupNearbySettingsRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private GetGroupNearbySettingsRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbySettingsRequest)) {
            return false;
        } else {
            GetGroupNearbySettingsRequest o = (GetGroupNearbySettingsRequest) obj;
            // Both fields must match; a null header equals only another null header.
            return equals(this.baseinfo, o.baseinfo) && equals(this.uid, o.uid);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            // Example: baseinfo null and uid=0 give 0*37+0=0, which looks like "not computed", so
            // that request rehashes on every call.
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbySettingsRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise both references are taken from the
         * source.
         */
        public Builder(GetGroupNearbySettingsRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public GetGroupNearbySettingsRequest build() {
            // Throws while uid is null; baseinfo may stay unset.
            checkRequiredFields();
            return new GetGroupNearbySettingsRequest(this);
        }
    }

}
