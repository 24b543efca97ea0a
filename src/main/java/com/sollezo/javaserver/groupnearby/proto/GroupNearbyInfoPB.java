/*
 * Defines an immutable Wire protocol-buffer record for one group. It has two required uint64 ids
 * and fourteen optional fields: five strings, two uint32 counts, a double, four more uint64 values
 * and two booleans. The Builder mirrors every field as a public mutable slot with a chained
 * setter. build() verifies the two REQUIRED fields and then passes all sixteen values, in tag
 * order, through the private constructor to the public one. GroupNearbyInfoNotify holds one of
 * these as its required groupInfo field.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GroupNearbyInfoPB extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * These defaults are not applied on construction, so absent optional fields stay null in the
     * message and readers fall back to the constants themselves.
     */
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_OWNER = 0L;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_DESCRIPTION = "";
    public static final String DEFAULT_AVATAR = "";
    public static final Integer DEFAULT_GROUPUSERNUMBER = 0;
    public static final Double DEFAULT_DISTANCE = 0.0;
    public static final Long DEFAULT_CREATED = 0L;
    public static final Boolean DEFAULT_SILENT = false;
    public static final Integer DEFAULT_MAXALLOWNUMBER = 0;
    public static final Long DEFAULT_GROUPINFOUPDATED = 0L;
    public static final Long DEFAULT_USERUPDATED = 0L;
    public static final Long DEFAULT_JOINTIME = 0L;
    public static final String DEFAULT_ORIGINALAVATAR = "";
    public static final String DEFAULT_LANGUAGE = "";
    public static final Boolean DEFAULT_CANCHANGELANG = false;

    /**
     * gid and owner are the only REQUIRED fields; build() throws while either is null, and all
     * other fields may stay null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long gid;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long owner;

    /**
     * Fields with no label are OPTIONAL in Wire, so they may be null after decoding and after
     * building.
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String name;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String description;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String avatar;

    /**
     * UINT32 is held in a signed Integer, so values above Integer.MAX_VALUE appear negative in
     * Java.
     */
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer groupUserNumber;

    /**
     * equals compares this field by Double.equals, so NaN matches NaN while 0.0 does not match
     * -0.0.
     */
    @ProtoField(tag = 7, type = Datatype.DOUBLE)
    public final Double distance;

    /**
     * Like gid and owner, this field and the later uint64 fields use a signed Long, so the upper
     * half of the unsigned range reads as negative.
     */
    @ProtoField(tag = 8, type = Datatype.UINT64)
    public final Long created;

    @ProtoField(tag = 9, type = Datatype.BOOL)
    public final Boolean silent;

    @ProtoField(tag = 10, type = Datatype.UINT32)
    public final Integer maxAllowNumber;

    @ProtoField(tag = 11, type = Datatype.UINT64)
    public final Long groupinfoupdated;

    @ProtoField(tag = 12, type = Datatype.UINT64)
    public final Long userupdated;

    @ProtoField(tag = 13, type = Datatype.UINT64)
    public final Long joinTime;

    /**
     * 修改头像前的群组头像
     */
    @ProtoField(tag = 14, type = Datatype.STRING)
    public final String originalAvatar;

    /**
     * Tag 16 is the highest used. A new field needs a fresh tag plus a matching constructor
     * parameter, equals term, hashCode term, Builder slot, setter and copy line in
     * Builder(message).
     */
    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String language;

    @ProtoField(tag = 16, type = Datatype.BOOL)
    public final Boolean canchangelang;

    /**
     * Parameters follow tag order 1 through 16, and each is assigned as given with no null or
     * REQUIRED check, so direct calls can produce a message lacking gid or owner.
     */
    public GroupNearbyInfoPB(final Long gid, final Long owner, final String name, final String description, final String avatar, final Integer groupUserNumber, final Double distance, final Long created, final Boolean silent, final Integer maxAllowNumber, final Long groupinfoupdated, final Long userupdated, final Long joinTime, final String originalAvatar, final String language, final Boolean canchangelang) {
        this.gid = gid;
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.avatar = avatar;
        this.groupUserNumber = groupUserNumber;
        this.distance = distance;
        this.created = created;
        this.silent = silent;
        this.maxAllowNumber = maxAllowNumber;
        this.groupinfoupdated = groupinfoupdated;
        this.userupdated = userupdated;
        this.joinTime = joinTime;
        this.originalAvatar = originalAvatar;
        this.language = language;
        this.canchangelang = canchangelang;
    }

    private GroupNearbyInfoPB(final Builder builder) {
        this(builder.gid, builder.owner, builder.name, builder.description, builder.avatar, builder.groupUserNumber, builder.distance, builder.created, builder.silent, builder.maxAllowNumber, builder.groupinfoupdated, builder.userupdated, builder.joinTime, builder.originalAvatar, builder.language, builder.canchangelang);
        // Hands the builder to the Message base class, which the public-constructor path never
        // does.
        setBuilder(builder);
    }

    public boolean equals(final Object other) {
        if (other == this) { return true; }
        if (!(other instanceof GroupNearbyInfoPB)) { return false; }
        final GroupNearbyInfoPB o = (GroupNearbyInfoPB) other;
        // Compares the sixteen declared fields in tag order with the null-safe inherited helper;
        // the chain stops at the first mismatch.
        return equals(this.gid, o.gid) && equals(this.owner, o.owner) && equals(this.name, o.name) && equals(this.description, o.description) && equals(this.avatar, o.avatar) && equals(this.groupUserNumber, o.groupUserNumber) && equals(this.distance, o.distance) && equals(this.created, o.created) && equals(this.silent, o.silent) && equals(this.maxAllowNumber, o.maxAllowNumber) && equals(this.groupinfoupdated, o.groupinfoupdated) && equals(this.userupdated, o.userupdated) && equals(this.joinTime, o.joinTime) && equals(this.originalAvatar, o.originalAvatar) && equals(this.language, o.language) && equals(this.canchangelang, o.canchangelang);
    }

    public int hashCode() {
        int result = hashCode;
        // The result is cached in the inherited hashCode field, with zero meaning unset. Each null
        // field adds 0 before the next multiply by 37, and int arithmetic wraps silently across
        // sixteen terms. Example with only gid 1 and owner 2 set: 1*37+2=39, and each of the
        // fourteen null fields after that just multiplies the running value by 37.
        if (result == 0) {
            result = (((((((((((((((this.gid != null ? this.gid.hashCode() : 0) * 37 + (this.owner != null ? this.owner.hashCode() : 0)) * 37 + (this.name != null ? this.name.hashCode() : 0)) * 37 + (this.description != null ? this.description.hashCode() : 0)) * 37 + (this.avatar != null ? this.avatar.hashCode() : 0)) * 37 + (this.groupUserNumber != null ? this.groupUserNumber.hashCode() : 0)) * 37 + (this.distance != null ? this.distance.hashCode() : 0)) * 37 + (this.created != null ? this.created.hashCode() : 0)) * 37 + (this.silent != null ? this.silent.hashCode() : 0)) * 37 + (this.maxAllowNumber != null ? this.maxAllowNumber.hashCode() : 0)) * 37 + (this.groupinfoupdated != null ? this.groupinfoupdated.hashCode() : 0)) * 37 + (this.userupdated != null ? this.userupdated.hashCode() : 0)) * 37 + (this.joinTime != null ? this.joinTime.hashCode() : 0)) * 37 + (this.originalAvatar != null ? this.originalAvatar.hashCode() : 0)) * 37 + (this.language != null ? this.language.hashCode() : 0)) * 37 + (this.canchangelang != null ? this.canchangelang.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyInfoPB> {

        public Long gid;

        public Long owner;

        public String name;

        public String description;

        public String avatar;

        public Integer groupUserNumber;

        public Double distance;

        public Long created;

        public Boolean silent;

        public Integer maxAllowNumber;

        public Long groupinfoupdated;

        public Long userupdated;

        public Long joinTime;

        public String originalAvatar;

        public String language;

        public Boolean canchangelang;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so it can be changed and rebuilt; a null
         * message leaves all slots null. Every field here is a String or a boxed value, so the
         * builder copies references only.
         */
        public Builder(final GroupNearbyInfoPB message) {
            super(message);
            if (message == null) { return; }
            this.gid = message.gid;
            this.owner = message.owner;
            this.name = message.name;
            this.description = message.description;
            this.avatar = message.avatar;
            this.groupUserNumber = message.groupUserNumber;
            this.distance = message.distance;
            this.created = message.created;
            this.silent = message.silent;
            this.maxAllowNumber = message.maxAllowNumber;
            this.groupinfoupdated = message.groupinfoupdated;
            this.userupdated = message.userupdated;
            this.joinTime = message.joinTime;
            this.originalAvatar = message.originalAvatar;
            this.language = message.language;
            this.canchangelang = message.canchangelang;
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining. Since the fields
         * are also public, assigning them directly has the same effect.
         */
        public Builder gid(final Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder owner(final Long owner) {
            this.owner = owner;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder description(final String description) {
            this.description = description;
            return this;
        }

        public Builder avatar(final String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder groupUserNumber(final Integer groupUserNumber) {
            this.groupUserNumber = groupUserNumber;
            return this;
        }

        public Builder distance(final Double distance) {
            this.distance = distance;
            return this;
        }

        public Builder created(final Long created) {
            this.created = created;
            return this;
        }

        public Builder silent(final Boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder maxAllowNumber(final Integer maxAllowNumber) {
            this.maxAllowNumber = maxAllowNumber;
            return this;
        }

        public Builder groupinfoupdated(final Long groupinfoupdated) {
            this.groupinfoupdated = groupinfoupdated;
            return this;
        }

        public Builder userupdated(final Long userupdated) {
            this.userupdated = userupdated;
            return this;
        }

        public Builder joinTime(final Long joinTime) {
            this.joinTime = joinTime;
            return this;
        }

        public Builder originalAvatar(final String originalAvatar) {
            this.originalAvatar = originalAvatar;
            return this;
        }

        public Builder language(final String language) {
            this.language = language;
            return this;
        }

        public Builder canchangelang(final Boolean canchangelang) {
            this.canchangelang = canchangelang;
            return this;
        }

        public GroupNearbyInfoPB build() {
            // Throws if gid or owner is still null; optional fields are not checked.
            checkRequiredFields();
            return new GroupNearbyInfoPB(this);
        }
    }

}
