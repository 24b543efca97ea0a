/*
 * Asks about one account, identified by a required unsigned 64-bit uid with an optional base-info
 * block, encoded as an immutable Wire protobuf message. Instances come from Builder, whose build
 * checks uid before the private constructor runs, or from the public constructor, which takes the
 * values as given.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CheckPasswordExistRequest extends Message {

    /**
     * An unset uid stays null; this default is only for readers.
     */
    public static final Long DEFAULT_UID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    private CheckPasswordExistRequest(Builder builder) {
        this(builder.baseinfo,
                builder.uid);

        setBuilder(builder);
    }
    public CheckPasswordExistRequest(MobRequestBase baseinfo,
                                     Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CheckPasswordExistRequest)) {
            return false;
        }
        CheckPasswordExistRequest o1 = (CheckPasswordExistRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: baseinfo null and uid 42 give 0*37+42 = 42. Long.hashCode folds in the high
            // 32 bits, so a uid above 2^32 still affects the result.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<CheckPasswordExistRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(CheckPasswordExistRequest message) {
            // A null message is allowed and yields an empty builder.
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

        @Override
        public CheckPasswordExistRequest build() {
            // Fails if uid is null; baseinfo alone may be missing.
            checkRequiredFields();
            return new CheckPasswordExistRequest(this);
        }
    }

}
