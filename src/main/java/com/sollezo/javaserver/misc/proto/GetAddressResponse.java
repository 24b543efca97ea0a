/*
 * Returns a required int32 ret code and an optional nested UserLocationPB as an immutable Wire
 * message. The Builder collects both values, build checks that ret is set, and the private
 * constructor copies them and passes the builder to the Message base.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetAddressResponse extends Message {

    private static final long  serialVersionUID = 0L;
    public static final Integer      DEFAULT_RET                = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Tag 2 carries no datatype because it holds a nested message. Equality and hashing delegate
     * to UserLocationPB's own equals and hashCode.
     */
    @ProtoField(tag = 2)
    public final UserLocationPB location;

    public GetAddressResponse(Integer ret, UserLocationPB location)
{
        this.ret = ret;
        this.location = location;
    }

    private GetAddressResponse(Builder builder) {
        this(builder.ret, builder.location);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetAddressResponse))
            return false;
        GetAddressResponse o = (GetAddressResponse)other;
        return (equals(this.ret, o.ret)) && (equals(this.location, o.location));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.location != null ? this.location.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetAddressResponse>
    {
        public Integer ret;
        public UserLocationPB location;

        public Builder()
{
        }

        public Builder(GetAddressResponse message)
{
            super(message);
            // A null message leaves both fields unset, so build would then reject the missing ret.
            if (message == null) return;
            this.ret = message.ret;
            this.location = message.location;
        }

        public Builder ret(Integer ret)
{
            this.ret = ret;
            return this;
        }

        /**
         * A null location simply leaves field 2 absent, since the field is optional.
         */
        public Builder location(UserLocationPB location)
{
            this.location = location;
            return this;
        }

        public GetAddressResponse build()
{
            checkRequiredFields();
            return new GetAddressResponse(this);
        }
    }
}
