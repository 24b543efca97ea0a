/*
 * Carries the reply to a nearby-group sample list as an immutable Wire protobuf message: a
 * required result code and a repeated list of group entries. A caller fills a Builder and calls
 * build(), which checks that ret is set, or uses the public constructor. The list is copied on the
 * way in, equals compares both fields, and the hash is cached after the first call.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGroupNearbySampleListResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupNearbyInfoPB> DEFAULT_NEARBYGROUPS = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = GroupNearbyInfoPB.class, label = Label.REPEATED)
    public final List<GroupNearbyInfoPB> nearbyGroups;

    public GetGroupNearbySampleListResponse(Integer ret, List<GroupNearbyInfoPB> nearbyGroups) {
        this.ret = ret;
        // Stored as a read-only copy, so later edits to the caller's list do not change this
        // reply.
        this.nearbyGroups = immutableCopyOf(nearbyGroups);
    }

    private GetGroupNearbySampleListResponse(Builder builder) {
        this(builder.ret, builder.nearbyGroups);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbySampleListResponse)) {
            return false;
        } else {
            GetGroupNearbySampleListResponse o = (GetGroupNearbySampleListResponse) obj;
            return equals(this.ret, o.ret) && equals(this.nearbyGroups, o.nearbyGroups);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Example: ret=0 with an empty list gives 0*37+1=1, since an empty list hashes to 1; a
            // null list also adds 1.
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.nearbyGroups != null ? this.nearbyGroups.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbySampleListResponse> {

        public Integer ret;
        public List<GroupNearbyInfoPB> nearbyGroups;

        public Builder() {
        }

        public Builder(GetGroupNearbySampleListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // The builder works on its own list copy, so edits through it leave the source reply
            // unchanged.
            this.nearbyGroups = GetGroupNearbySampleListResponse.copyOf(message.nearbyGroups);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder nearbyGroups(List<GroupNearbyInfoPB> nearbyGroups) {
            // Rejects a list containing a null element at this call, before build().
            this.nearbyGroups = checkForNulls(nearbyGroups);
            return this;
        }

        public GetGroupNearbySampleListResponse build() {
            // Throws while ret is null; the list may stay unset.
            checkRequiredFields();
            return new GetGroupNearbySampleListResponse(this);
        }
    }

}
