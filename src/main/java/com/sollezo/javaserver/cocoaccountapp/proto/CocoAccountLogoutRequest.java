/*
 * Describes a logout for one account as an immutable Wire protobuf message. It holds an optional
 * base-info block, a required unsigned 64-bit uid, and optional 32-bit device_type and app_type
 * codes. Values flow from the Builder setters into build, which checks uid and then calls the
 * private constructor. That constructor delegates to the public one and afterwards hands the
 * builder to the base class. Equality and the cached hash cover all four fields, combined in tag
 * order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CocoAccountLogoutRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    /**
     * The constructors leave unset codes null; these zeros are there for readers to fall back on.
     */
    public static final Integer DEFAULT_DEVICE_TYPE = 0;
    public static final Integer DEFAULT_APP_TYPE = 0;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    /**
     * INT32 lets negative codes through on the wire, and no range is checked here.
     */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer device_type;
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer app_type;
    private CocoAccountLogoutRequest(Builder builder) {
        this(builder.baseinfo,
                builder.uid,
                builder.device_type,
                builder.app_type);

        // Has to follow the this(...) call, which Java requires to come first. It passes
        // builder-held data, such as unknown fields, to the base class.
        setBuilder(builder);
    }
    public CocoAccountLogoutRequest(MobRequestBase baseinfo,
                                    Long uid,
                                    Integer device_type,
                                    Integer app_type) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.device_type = device_type;
        this.app_type = app_type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CocoAccountLogoutRequest)) {
            return false;
        }
        CocoAccountLogoutRequest o1 = (CocoAccountLogoutRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid)
                && equals(device_type, o1.device_type)
                && equals(app_type, o1.app_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 2, device_type 1 and app_type 3 give 2, then 2*37+1 =
            // 75, then 75*37+3 = 2778.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
            result = result * 37 + (app_type != null ? app_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<CocoAccountLogoutRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer device_type;
        public Integer app_type;

        public Builder() {
        }

        public Builder(CocoAccountLogoutRequest message) {
            super(message);
            // A null message yields an empty builder once the base constructor has run.
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.device_type = message.device_type;
            this.app_type = message.app_type;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        public Builder app_type(Integer app_type) {
            this.app_type = app_type;
            return this;
        }

        @Override
        public CocoAccountLogoutRequest build() {
            // Only uid is required; device_type, app_type and baseinfo may stay null.
            checkRequiredFields();
            return new CocoAccountLogoutRequest(this);
        }
    }

}
