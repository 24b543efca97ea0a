/*
 * Carries the one required status code that answers a request to dismiss a nearby group, as a Wire
 * protobuf message. Callers set ret on a Builder and call build, which fails while ret is null.
 * The private constructor then stores the value and passes the builder to setBuilder, so unknown
 * wire data is kept.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DismissGroupNearbyResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * 0：成功，非0为失败
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer ret;

  public DismissGroupNearbyResponse(Integer ret) {
    this.ret = ret;
  }

  private DismissGroupNearbyResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DismissGroupNearbyResponse)) return false;
    return equals(ret, ((DismissGroupNearbyResponse) o).ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Computes the hash once and keeps it in the inherited hashCode field. A null or zero ret
    // hashes to 0, which looks like "not yet computed", so in that case the hash is recomputed on
    // every call.
    return result != 0 ? result : (hashCode = ret != null ? ret.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<DismissGroupNearbyResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(DismissGroupNearbyResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    /**
     * 0：成功，非0为失败
     */
    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public DismissGroupNearbyResponse build() {
      checkRequiredFields();
      return new DismissGroupNearbyResponse(this);
    }
  }
}
