/*
 * Wire protocol buffer message pairing a MobRequestBase (tag 1) with an unsigned 64-bit uid (tag
 * 2). Callers either use the public constructor or fill a Builder and call build, which routes
 * through the private constructor. Both fields are final and may be null.
 */
package zus.im.tcplogin.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CoCoRpcBaseRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long uid;

    public CoCoRpcBaseRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private CoCoRpcBaseRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CoCoRpcBaseRequest)) return false;
        CoCoRpcBaseRequest o = (CoCoRpcBaseRequest) other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // message whose real hash is 0 recomputes it on each call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: with baseinfo null and uid 5L the result is 0*37 + 5 = 5.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CoCoRpcBaseRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
            super();
        }

        public Builder(CoCoRpcBaseRequest message) {
            super(message);
            // A null source message leaves both fields null, the same as the no-argument
            // constructor.
            if (message == null) return;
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
        public CoCoRpcBaseRequest build() {
            return new CoCoRpcBaseRequest(this);
        }
    }

}
