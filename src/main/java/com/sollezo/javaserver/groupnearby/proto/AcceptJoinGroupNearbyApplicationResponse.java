/*
 * Immutable Wire reply with one REQUIRED signed 32-bit ret field. It is built either through
 * Builder, whose build() rejects a null ret, or through the unchecked public constructor.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AcceptJoinGroupNearbyApplicationResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Constant only; nothing here substitutes it for a missing ret, which stays null.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer ret;

  public AcceptJoinGroupNearbyApplicationResponse(Integer ret) {
    this.ret = ret;
  }

  private AcceptJoinGroupNearbyApplicationResponse(Builder builder) {
    this(builder.ret);
    // Copies the unknown fields the builder holds. This is legal only after this(...), which must
    // be the first statement.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AcceptJoinGroupNearbyApplicationResponse)) return false;
    AcceptJoinGroupNearbyApplicationResponse other = (AcceptJoinGroupNearbyApplicationResponse) o;
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A ret of 3 hashes to 3. Both 0 and null give 0, which is never cached, so those values are
      // recomputed on each call.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AcceptJoinGroupNearbyApplicationResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * Prefills ret from an existing reply; a null argument returns early and leaves ret unset.
     */
    public Builder(AcceptJoinGroupNearbyApplicationResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AcceptJoinGroupNearbyApplicationResponse build() {
      checkRequiredFields();
      return new AcceptJoinGroupNearbyApplicationResponse(this);
    }
  }
}
