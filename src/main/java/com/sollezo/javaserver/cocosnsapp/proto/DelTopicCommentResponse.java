/*
 * Reports the outcome of a comment deletion as one required signed 32-bit result code in an
 * immutable Wire message. Builder.build enforces that ret is set, while the public constructor
 * does not.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DelTopicCommentResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  public DelTopicCommentResponse(Integer ret) {
    this.ret = ret;
  }

  private DelTopicCommentResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DelTopicCommentResponse)) return false;
    DelTopicCommentResponse other = (DelTopicCommentResponse) o;
    // Null-safe through Message's helper, so two responses with null ret are equal.
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // ret 4 hashes to 4; ret 0 yields 0, which the cache treats as not yet computed, so it is
      // recomputed each time.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelTopicCommentResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(DelTopicCommentResponse message) {
      super(message);
      // A null message leaves ret null, and build then fails.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public DelTopicCommentResponse build() {
      // Fails when ret is null.
      checkRequiredFields();
      return new DelTopicCommentResponse(this);
    }
  }
}
