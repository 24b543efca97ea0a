/*
 * Holds one result of a location-based user search as an immutable Wire protobuf message: an
 * account summary, a distance and an optional last-online time. Values arrive either through the
 * public constructor or through the Builder. The Builder's build() requires profile and distance
 * and then delegates to the private constructor. equals and hashCode cover all three fields.
 */
package com.sollezo.javaserver.social.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * LBS查询结果返回
 */
public final class LBSUserProfilePB extends Message {

    /**
     * Protobuf defaults; unset fields stay null rather than taking these values.
     */
    public static final Integer DEFAULT_DISTANCE = 0;
    public static final Long DEFAULT_TIME = 0L;
    /**
     * 用户识别码：账号信息
     */
    @ProtoField(tag = 1, label = REQUIRED)
    public final SimpleCocoAccountPB profile;
    /**
     * 距离信息
     */
    @ProtoField(tag = 2, type = UINT32, label = REQUIRED)
    public final Integer distance;
    /**
     * 最后在线时间
     */
    @ProtoField(tag = 3, type = UINT64)
    public final Long time;

    /**
     * No required-field check here, so profile or distance may be null.
     */
    public LBSUserProfilePB(SimpleCocoAccountPB profile, Integer distance, Long time) {
        this.profile = profile;
        this.distance = distance;
        this.time = time;
    }

    private LBSUserProfilePB(Builder builder) {
        this(builder.profile, builder.distance, builder.time);
        // Keeps any unknown fields collected on the builder.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LBSUserProfilePB)) return false;
        LBSUserProfilePB o1 = (LBSUserProfilePB) o;
        return equals(profile, o1.profile)
                && equals(distance, o1.distance)
                && equals(time, o1.time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: null profile, distance 3 and null time give 0, then 0*37 + 3 = 3, then 3*37
            // + 0 = 111.
            result = profile != null ? profile.hashCode() : 0;
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LBSUserProfilePB> {

        public SimpleCocoAccountPB profile;
        public Integer distance;
        public Long time;

        public Builder() {
        }

        public Builder(LBSUserProfilePB message) {
            super(message);
            // A null message leaves all three fields null.
            if (message == null) return;
            this.profile = message.profile;
            this.distance = message.distance;
            this.time = message.time;
        }

        public Builder profile(SimpleCocoAccountPB profile) {
            this.profile = profile;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public LBSUserProfilePB build() {
            // Throws if profile or distance is null; time is optional.
            checkRequiredFields();
            return new LBSUserProfilePB(this);
        }
    }
}
