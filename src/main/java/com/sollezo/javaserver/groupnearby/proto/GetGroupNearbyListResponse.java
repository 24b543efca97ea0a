/*
 * Holds the reply to a nearby-group listing as an immutable Wire protobuf message. It carries a
 * required result code, a repeated list of group entries, and optional paging values: an offset, a
 * maximum distance and a has-next-page flag. A caller either passes every value to the public
 * constructor, or fills a Builder and calls build(), which checks required fields first.
 * Builder(message) copies an existing reply so a changed copy can be built. equals and hashCode
 * cover every field, and the hash is cached on the message after its first computation.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGroupNearbyListResponse extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Fallback values for each field: a field a Builder never sets stays null in the message, so
     * readers needing a value use these constants.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupNearbyInfoPB> DEFAULT_NEARBYGROUPS = Collections.emptyList();
    public static final Integer DEFAULT_OFFSET = 0;
    public static final Double DEFAULT_MAXDISTANCE = 0.0D;
    public static final Boolean DEFAULT_HASNEXTPAGE = false;

    /**
     * REQUIRED: build() refuses to produce a message while ret is null.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * Tag numbers and wire types fix the encoding, so changing one breaks exchange with peers that
     * still use the old layout.
     */
    @ProtoField(tag = 2, messageType = GroupNearbyInfoPB.class, label = Label.REPEATED)
    public final List<GroupNearbyInfoPB> nearbyGroups;

    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer offset;

    @ProtoField(tag = 4, type = Datatype.DOUBLE)
    public final Double maxDistance;

    @ProtoField(tag = 5, type = Datatype.BOOL)
    public final Boolean hasNextPage;

    public GetGroupNearbyListResponse(Integer ret, List<GroupNearbyInfoPB> nearbyGroups, Integer offset, Double maxDistance, Boolean hasNextPage) {
        this.ret = ret;
        // The list is kept as a read-only copy, so later edits to the caller's or a builder's list
        // do not reach this message.
        this.nearbyGroups = immutableCopyOf(nearbyGroups);
        this.offset = offset;
        this.maxDistance = maxDistance;
        this.hasNextPage = hasNextPage;
    }

    private GetGroupNearbyListResponse(Builder builder) {
        this(builder.ret, builder.nearbyGroups, builder.offset, builder.maxDistance, builder.hasNextPage);
        // Runs after the fields are assigned and passes the builder to Message so data it holds
        // beyond these fields, such as unknown fields, carries over.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbyListResponse)) {
            return false;
        } else {
            GetGroupNearbyListResponse o = (GetGroupNearbyListResponse) obj;
            // Message's equals helper accepts nulls, so two replies leaving the same field unset
            // still compare equal.
            return equals(this.ret, o.ret) && equals(this.nearbyGroups, o.nearbyGroups) && equals(this.offset, o.offset) && equals(this.maxDistance, o.maxDistance) && equals(this.hasNextPage, o.hasNextPage);
        }
    }

    public int hashCode() {
        // 0 also means "not computed yet", so a reply whose real hash is 0 is recomputed on every
        // call; e.g. ret=0 with all else null gives 0, then 0*37+1=1, then 37, 1369, 50653.
        int result = this.hashCode;
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.nearbyGroups != null ? this.nearbyGroups.hashCode() : 1);
            result = result * 37 + (this.offset != null ? this.offset.hashCode() : 0);
            result = result * 37 + (this.maxDistance != null ? this.maxDistance.hashCode() : 0);
            result = result * 37 + (this.hasNextPage != null ? this.hasNextPage.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbyListResponse> {

        public Integer ret;
        public List<GroupNearbyInfoPB> nearbyGroups;
        public Integer offset;
        public Double maxDistance;
        public Boolean hasNextPage;

        public Builder() {
        }

        public Builder(GetGroupNearbyListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // The builder gets its own list copy, so edits made through it cannot alter the source
            // message's list.
            this.nearbyGroups = GetGroupNearbyListResponse.copyOf(message.nearbyGroups);
            this.offset = message.offset;
            this.maxDistance = message.maxDistance;
            this.hasNextPage = message.hasNextPage;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder nearbyGroups(List<GroupNearbyInfoPB> nearbyGroups) {
            // checkForNulls rejects a list holding a null element at this call, before build() is
            // ever reached.
            this.nearbyGroups = checkForNulls(nearbyGroups);
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public Builder maxDistance(Double maxDistance) {
            this.maxDistance = maxDistance;
            return this;
        }

        public Builder hasNextPage(Boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
            return this;
        }

        public GetGroupNearbyListResponse build() {
            // Throws while ret is null; the list and the three paging fields may stay unset.
            checkRequiredFields();
            return new GetGroupNearbyListResponse(this);
        }
    }

}
