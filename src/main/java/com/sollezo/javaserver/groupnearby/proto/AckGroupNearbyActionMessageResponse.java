/*
 * Immutable Wire reply carrying one REQUIRED signed 32-bit ret code. Builder.build() refuses a
 * null ret, while the public constructor takes any value.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AckGroupNearbyActionMessageResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Only a constant; an unset ret remains null rather than taking this value.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer ret;

  public AckGroupNearbyActionMessageResponse(Integer ret) {
    this.ret = ret;
  }

  private AckGroupNearbyActionMessageResponse(Builder builder) {
    this(builder.ret);
    // Attaches the builder's unknown fields; it must follow this(...), which has to run first.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckGroupNearbyActionMessageResponse)) return false;
    AckGroupNearbyActionMessageResponse other = (AckGroupNearbyActionMessageResponse) o;
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A ret of 9 caches 9. Null or 0 yields 0, so the value is recomputed each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckGroupNearbyActionMessageResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * Copies ret from an existing reply; a null message returns early with ret unset.
     */
    public Builder(AckGroupNearbyActionMessageResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AckGroupNearbyActionMessageResponse build() {
      checkRequiredFields();
      return new AckGroupNearbyActionMessageResponse(this);
    }
  }
}
