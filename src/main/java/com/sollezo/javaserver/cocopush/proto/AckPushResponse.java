/*
 * Returns a single required signed 32-bit result code as an immutable Wire message. It is made
 * either with the public constructor, which checks nothing, or through Builder, whose build
 * requires ret.
 */
package com.sollezo.javaserver.cocopush.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckPushResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public AckPushResponse(Integer ret) {
    this.ret = ret;
  }

  private AckPushResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckPushResponse)) return false;
    AckPushResponse other = (AckPushResponse) o;
    // Uses Message's null-safe two-argument equals, so two messages with null ret are equal.
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // ret 5 hashes to 5; ret 0 hashes to 0, which the cache reads as unset, so it is recomputed
      // on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckPushResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(AckPushResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AckPushResponse build() {
      // Fails if ret is still null.
      checkRequiredFields();
      return new AckPushResponse(this);
    }
  }
}
