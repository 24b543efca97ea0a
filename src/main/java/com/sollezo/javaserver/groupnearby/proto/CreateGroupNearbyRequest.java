/*
 * Carries a client's request to create a nearby group. It holds the requesting uid, optional name,
 * description, avatar and language strings, the creation point as longitude and latitude, and an
 * optional MobRequestBase header. It is an immutable Wire message filled through its nested
 * Builder, whose build() refuses to finish while uid, longitude or latitude is null and then
 * copies the staged values through the private constructor. equals and hashCode cover all eight
 * fields, with the hash cached after first use.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CreateGroupNearbyRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Fallbacks for the scalar fields. Unset fields stay null on the message, so readers
     * substitute these themselves. baseinfo has no such constant.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_DESCRIPTION = "";
    public static final String DEFAULT_AVATAR = "";
    public static final Double DEFAULT_LONGITUDE = 0.0;
    public static final Double DEFAULT_LATITUDE = 0.0;
    public static final String DEFAULT_LANGUAGE = "";

    /**
     * Unlike the scalar fields, no Datatype is given here, and there is no REQUIRED label, so the
     * header may be null.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    
    /**
     * UINT64 on the wire but a signed Java Long, so ids at or above 2^63 read back negative.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String name;
    
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String description;
    
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String avatar;
    
    /**
     * Coordinates are required. equals goes through Double.equals, which treats NaN as equal to
     * NaN and 0.0 as different from -0.0, so two requests at the same point can compare unequal.
     */
    @ProtoField(tag = 6, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double longitude;
    
    @ProtoField(tag = 7, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double latitude;
    
    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String language;

    /**
     * Stores the arguments in tag order without checking required fields. Only the Builder path
     * enforces uid, longitude and latitude.
     */
    public CreateGroupNearbyRequest(MobRequestBase baseinfo, Long uid, String name, String description, String avatar,
            Double longitude, Double latitude, String language) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.avatar = avatar;
        this.longitude = longitude;
        this.latitude = latitude;
        this.language = language;
    }

    private CreateGroupNearbyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.name, builder.description, builder.avatar, builder.longitude,
                builder.latitude, builder.language);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CreateGroupNearbyRequest)) return false;
        CreateGroupNearbyRequest other = (CreateGroupNearbyRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(name, other.name)
                && equals(description, other.description)
                && equals(avatar, other.avatar)
                && equals(longitude, other.longitude)
                && equals(latitude, other.latitude)
                && equals(language, other.language);
    }

    @Override
    public int hashCode() {
        // Same lazy cache as the other messages: 0 means not computed. A Double hashes from its
        // bit pattern, so -0.0 and 0.0 give different results here.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (description != null ? description.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreateGroupNearbyRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String name;
        public String description;
        public String avatar;
        public Double longitude;
        public Double latitude;
        public String language;

        public Builder() {
        }

        /**
         * Copies all eight fields from an existing request. A null message yields an empty
         * Builder.
         */
        public Builder(CreateGroupNearbyRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.name = message.name;
            this.description = message.description;
            this.avatar = message.avatar;
            this.longitude = message.longitude;
            this.latitude = message.latitude;
            this.language = message.language;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public CreateGroupNearbyRequest build() {
            // Fails while uid, longitude or latitude is null. An empty name or a missing avatar
            // still passes.
            checkRequiredFields();
            return new CreateGroupNearbyRequest(this);
        }
    }
}
