/*
 * Holds one required int32 result code as an immutable Wire message; the Builder copies or sets
 * ret, and build() rejects a null ret before calling the private constructor.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateFriendSilentResponse extends Message {

  public static final Integer DEFAULT_RET = 0;
  private static final long serialVersionUID = 0L;
  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public UpdateFriendSilentResponse(Integer ret) {
    this.ret = ret;
  }

  private UpdateFriendSilentResponse(UpdateFriendSilentResponse.Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UpdateFriendSilentResponse)) return false;
    UpdateFriendSilentResponse other = (UpdateFriendSilentResponse) o;
    // Two responses are equal only when their ret values are equal or both null.
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A cached 0 counts as not computed, so ret 0 or null is rehashed on every call; any other
      // ret hashes to itself, for example 7 gives 7.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateFriendSilentResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(UpdateFriendSilentResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public UpdateFriendSilentResponse build() {
      checkRequiredFields();
      return new com.sollezo.javaserver.misc.proto.UpdateFriendSilentResponse(this);
    }
  }
}
