/*
 * Immutable Wire message holding one REQUIRED signed 32-bit ret code. Builder.build() refuses to
 * produce it while ret is null, whereas the public constructor accepts null.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateUserSyncMsgFlagResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * This is only a constant; an unset ret stays null in both the constructor and the builder.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer ret;

  public UpdateUserSyncMsgFlagResponse(Integer ret) {
    this.ret = ret;
  }

  private UpdateUserSyncMsgFlagResponse(Builder builder) {
    this(builder.ret);
    // Copies the builder's unknown fields, which the public constructor has no way to receive.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UpdateUserSyncMsgFlagResponse)) return false;
    UpdateUserSyncMsgFlagResponse other = (UpdateUserSyncMsgFlagResponse) o;
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // An Integer hashes to its own value, so a ret of 7 caches 7. A ret of 0 or null gives 0,
      // which is never kept, so it is recomputed on every call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateUserSyncMsgFlagResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * A null message leaves ret null, so a later build() would throw.
     */
    public Builder(UpdateUserSyncMsgFlagResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public UpdateUserSyncMsgFlagResponse build() {
      checkRequiredFields();
      return new UpdateUserSyncMsgFlagResponse(this);
    }
  }
}
