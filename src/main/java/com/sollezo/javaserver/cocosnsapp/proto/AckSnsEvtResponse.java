/*
 * Returns one required signed 32-bit result code for an event acknowledgement as an immutable Wire
 * message. Builder.build checks that ret was set, while the public constructor accepts null.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckSnsEvtResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public AckSnsEvtResponse(Integer ret) {
    this.ret = ret;
  }

  private AckSnsEvtResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckSnsEvtResponse)) return false;
    AckSnsEvtResponse other = (AckSnsEvtResponse) o;
    // Null-safe comparison of ret, so two messages whose ret is null count as equal.
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // ret 3 hashes to 3; ret 0 hashes to 0, which looks uncomputed, so the cache never holds it.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckSnsEvtResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(AckSnsEvtResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AckSnsEvtResponse build() {
      // Fails when ret is null.
      checkRequiredFields();
      return new AckSnsEvtResponse(this);
    }
  }
}
