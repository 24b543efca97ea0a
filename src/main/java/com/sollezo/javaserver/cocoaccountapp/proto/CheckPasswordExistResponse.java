/*
 * Answers with a required 32-bit result code and an optional flag, is_existed, as an immutable
 * Wire protobuf message. Builder sets either field, build checks ret, and the private constructor
 * then assigns both through the public constructor. Equality and the cached hash cover both fields
 * in tag order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CheckPasswordExistResponse extends Message {

    public static final Integer DEFAULT_RET = 0;
    /**
     * The constructors never apply these, so a missing is_existed stays null and a reader must
     * choose between null and this false default itself.
     */
    public static final Boolean DEFAULT_IS_EXISTED = false;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    // 是否设置过密码
    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean is_existed;
    private CheckPasswordExistResponse(Builder builder) {
        this(builder.ret,
                builder.is_existed);

        setBuilder(builder);
    }
    public CheckPasswordExistResponse(Integer ret,
                                      Boolean is_existed) {
        this.ret = ret;
        this.is_existed = is_existed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CheckPasswordExistResponse)) {
            return false;
        }
        CheckPasswordExistResponse o1 = (CheckPasswordExistResponse) o;
        return equals(ret, o1.ret)
                && equals(is_existed, o1.is_existed);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 0 with is_existed true gives 0*37+1231 = 1231, while false gives 1237
            // and null gives 0.
            result = result * 37 + (is_existed != null ? is_existed.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<CheckPasswordExistResponse> {

        public Integer ret;
        public Boolean is_existed;

        public Builder() {
        }

        public Builder(CheckPasswordExistResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // Copies both fields as they stand, nulls included.
            this.is_existed = message.is_existed;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder is_existed(Boolean is_existed) {
            this.is_existed = is_existed;
            return this;
        }

        @Override
        public CheckPasswordExistResponse build() {
            // Only ret is checked; is_existed may be left null.
            checkRequiredFields();
            return new CheckPasswordExistResponse(this);
        }
    }

}
