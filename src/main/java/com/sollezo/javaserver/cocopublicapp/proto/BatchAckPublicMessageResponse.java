/*
 * Immutable protocol-buffer response with a single required int32 result code. The nested
 * Builder's build() refuses to construct it while the code is unset, whereas the public
 * constructor accepts null. Equality and the cached hash depend on that code alone.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BatchAckPublicMessageResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * Return value
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer ret;

  public BatchAckPublicMessageResponse(Integer ret) {
    this.ret = ret;
  }

  private BatchAckPublicMessageResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof BatchAckPublicMessageResponse)) return false;
    return equals(ret, ((BatchAckPublicMessageResponse) obj).ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A stored hash of 0 means nothing is cached yet, so a null or zero ret is recomputed on every
    // call, while ret 7 is computed once and cached as 7.
    return result == 0 ? hashCode = (ret != null ? ret.hashCode() : 0) : result;
  }

  public static final class Builder extends Message.Builder<BatchAckPublicMessageResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(BatchAckPublicMessageResponse message) {
      super(message);
      // A null source message leaves ret null, so build() fails the required-field check until ret
      // is supplied.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public BatchAckPublicMessageResponse build() {
      checkRequiredFields();
      return new BatchAckPublicMessageResponse(this);
    }
  }
}
