/*
 * A one-field Wire protobuf message whose required INT32 ret is set through a chained Builder,
 * checked in build() and then copied into the message; hashCode is cached after its first
 * computation.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AckReceivedsP2POffMessageResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * 响应码
   */
  @ProtoField(label = REQUIRED, type = INT32, tag = 1)
  public final Integer ret;

  public AckReceivedsP2POffMessageResponse(Integer ret) {
    this.ret = ret;
  }

  /**
   * The this(...) delegation must come first in Java, so setBuilder sees a message whose ret is
   * already assigned.
   */
  private AckReceivedsP2POffMessageResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AckReceivedsP2POffMessageResponse)) return false;
    AckReceivedsP2POffMessageResponse o = (AckReceivedsP2POffMessageResponse) other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null ret and a ret of 0 both hash to 0, which matches the "not computed" marker, so
      // either is recomputed on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckReceivedsP2POffMessageResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(AckReceivedsP2POffMessageResponse message) {
      super(message);
      // A null source leaves ret null, the same as the no-argument constructor.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AckReceivedsP2POffMessageResponse build() {
      checkRequiredFields();
      return new AckReceivedsP2POffMessageResponse(this);
    }
  }
}
