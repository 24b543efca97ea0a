/*
 * Wraps one required int32 result code as an immutable Wire message. It is built either directly
 * through the constructor or through the Builder, whose build() refuses a null ret.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportWithoutBlockResponse extends Message {

  public static final Integer DEFAULT_RET = 0;
  private static final long serialVersionUID = 0L;
  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public ReportWithoutBlockResponse(Integer ret) {
    this.ret = ret;
  }

  private ReportWithoutBlockResponse(ReportWithoutBlockResponse.Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ReportWithoutBlockResponse)) return false;
    ReportWithoutBlockResponse other = (ReportWithoutBlockResponse) o;
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Integer.hashCode is the value itself, so ret 5 caches 5; ret 0 or null gives 0, which the
      // cache reads as unset and so recomputes on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ReportWithoutBlockResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(ReportWithoutBlockResponse message) {
      super(message);
      // A null message gives an empty builder with ret unset.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public ReportWithoutBlockResponse build() {
      checkRequiredFields();
      return new com.sollezo.javaserver.misc.proto.ReportWithoutBlockResponse(this);
    }
  }
}
