/*
 * Immutable Wire protobuf message with a required uint32 updateType and two optional strings,
 * groupName and groupDesc. Unlike the request messages, it has no MobRequestBase field. The nested
 * Builder gathers the fields, and build() fails only when updateType is null. equals compares all
 * three fields; hashCode mixes them in tag order and caches the result in the hashCode field
 * inherited from Message.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateGroupNearbyProfileMsgPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_UPDATETYPE = Integer.valueOf(0);

    public static final String DEFAULT_GROUPNAME = "";

    public static final String DEFAULT_GROUPDESC = "";

    public static final class Builder extends Message.Builder<UpdateGroupNearbyProfileMsgPB> {

        public Integer updateType;

        public String groupName;

        public String groupDesc;

        public Builder() {
        }

        /**
         * Copies the type and both strings from an existing message; a null argument leaves an
         * empty builder.
         */
        public Builder(UpdateGroupNearbyProfileMsgPB message) {
            super(message);
            if (message == null) {
                return;
            }
            updateType = message.updateType;
            groupName = message.groupName;
            groupDesc = message.groupDesc;
        }

        public Builder updateType(Integer updateType) {
            this.updateType = updateType;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder groupDesc(String groupDesc) {
            this.groupDesc = groupDesc;
            return this;
        }

        @Override
        public UpdateGroupNearbyProfileMsgPB build() {
            // Only updateType is required, so either string may be left null and the build still
            // succeeds.
            checkRequiredFields();
            return new UpdateGroupNearbyProfileMsgPB(this);
        }
    }

    /**
     * A uint32 is held in a signed Integer, so values above Integer.MAX_VALUE read back as
     * negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer updateType;

    /**
     * Optional; null means the field is absent, which is not the same as "" to equals.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String groupName;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String groupDesc;

    /**
     * Takes the values as given, without the required-field check that build() applies.
     */
    public UpdateGroupNearbyProfileMsgPB(Integer updateType, String groupName, String groupDesc) {
        this.updateType = updateType;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
    }

    private UpdateGroupNearbyProfileMsgPB(Builder builder) {
        this(builder.updateType, builder.groupName, builder.groupDesc);
        // Copies the builder's unknown fields into the built message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UpdateGroupNearbyProfileMsgPB)) {
            return false;
        }
        UpdateGroupNearbyProfileMsgPB o = (UpdateGroupNearbyProfileMsgPB) obj;
        return equals(updateType, o.updateType)
                && equals(groupName, o.groupName)
                && equals(groupDesc, o.groupDesc);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Zero marks the cache as empty. With updateType=1, groupName null and groupDesc "",
            // the steps give 1, then 1*37+0 = 37, then 37*37+0 = 1369, and that value is stored.
            result = updateType != null ? updateType.hashCode() : 0;
            result = result * 37 + (groupName != null ? groupName.hashCode() : 0);
            result = result * 37 + (groupDesc != null ? groupDesc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
