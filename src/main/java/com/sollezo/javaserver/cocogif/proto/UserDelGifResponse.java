/*
 * Immutable protocol-buffer message holding one required int32 result code in tag 1. It is created
 * either through the public constructor or through the nested Builder, whose build() checks that
 * the code is set first. Equality and the hash depend only on that code, and the hash is cached in
 * the inherited hashCode field.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserDelGifResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer ret;

  public UserDelGifResponse(Integer ret) {
    this.ret = ret;
  }

  private UserDelGifResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserDelGifResponse)) return false;
    return equals(ret, ((UserDelGifResponse) obj).ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero marks the cache as empty, so ret 5 computes and caches 5, but a null ret or a ret of 0
    // hashes to 0 and is recomputed on every call.
    return result == 0 ? hashCode = (ret != null ? ret.hashCode() : 0) : result;
  }

  public static final class Builder extends Message.Builder<UserDelGifResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(UserDelGifResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public UserDelGifResponse build() {
      checkRequiredFields();
      return new UserDelGifResponse(this);
    }
  }
}
