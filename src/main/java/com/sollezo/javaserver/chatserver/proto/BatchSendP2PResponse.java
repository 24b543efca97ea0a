/*
 * A Wire protobuf message with one required INT32 ret, built through a chained Builder whose
 * build() checks required fields before construction; equals and a cached hashCode both rest on
 * ret alone.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BatchSendP2PResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * 响应码
   */
  @ProtoField(label = REQUIRED, type = INT32, tag = 1)
  public final Integer ret;

  public BatchSendP2PResponse(Integer ret) {
    this.ret = ret;
  }

  private BatchSendP2PResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BatchSendP2PResponse)) return false;
    BatchSendP2PResponse o = (BatchSendP2PResponse) other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For ret 7 this gives 7, which is stored and returned on later calls without recomputing.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BatchSendP2PResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(BatchSendP2PResponse message) {
      super(message);
      if (message == null) return;
      // The message's fields are final, so changing ret means copying into this builder and
      // building a new response.
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public BatchSendP2PResponse build() {
      checkRequiredFields();
      return new BatchSendP2PResponse(this);
    }
  }
}
