/*
 * Returns one required signed 32-bit result code for a topic deletion as an immutable Wire
 * message. Only Builder.build checks that ret is present.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DelTopicResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public DelTopicResponse(Integer ret) {
    this.ret = ret;
  }

  private DelTopicResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DelTopicResponse)) return false;
    DelTopicResponse other = (DelTopicResponse) o;
    // Compared null-safely, so two responses with null ret count as equal.
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // ret 6 hashes to 6; ret 0 gives 0, which never sticks in the cache and is recomputed on
      // each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelTopicResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(DelTopicResponse message) {
      super(message);
      // A null message leaves ret null, so build fails.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public DelTopicResponse build() {
      // Fails when ret is null.
      checkRequiredFields();
      return new DelTopicResponse(this);
    }
  }
}
