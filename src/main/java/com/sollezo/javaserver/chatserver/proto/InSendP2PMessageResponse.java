/*
 * Immutable Wire protobuf response whose single required ret field holds a signed 32-bit value at
 * tag 1. Builder.build() rejects an unset ret, while the public constructor accepts null.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InSendP2PMessageResponse extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors do not apply this default, so ret stays null unless set, although build()
   * refuses that case.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer ret;

  public InSendP2PMessageResponse(Integer ret) {
    this.ret = ret;
  }

  private InSendP2PMessageResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof InSendP2PMessageResponse)) return false;
    InSendP2PMessageResponse o = (InSendP2PMessageResponse) obj;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With a single field the hash is just ret's hash: ret 5 gives 5. ret 0 also hashes to 0,
      // which reads as uncached, so it is recomputed on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<InSendP2PMessageResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(InSendP2PMessageResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public InSendP2PMessageResponse build() {
      checkRequiredFields();
      return new InSendP2PMessageResponse(this);
    }
  }
}
