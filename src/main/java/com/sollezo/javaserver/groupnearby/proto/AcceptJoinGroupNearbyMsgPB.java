/*
 * Immutable Wire message with a single REQUIRED ret, declared UINT32 but held in a signed Integer.
 * It is produced by Builder.build() after the required-field check, or directly through the public
 * constructor, which checks nothing.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AcceptJoinGroupNearbyMsgPB extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  /**
   * Unsigned on the wire, so values of 2^31 and above read back as negative Integers.
   */
  @ProtoField(label = REQUIRED, tag = 1, type = UINT32)
  public final Integer ret;

  public AcceptJoinGroupNearbyMsgPB(Integer ret) {
    this.ret = ret;
  }

  private AcceptJoinGroupNearbyMsgPB(Builder builder) {
    this(builder.ret);
    // Carries the builder's unknown fields over; it has to follow the delegating this(...) call.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AcceptJoinGroupNearbyMsgPB)) return false;
    AcceptJoinGroupNearbyMsgPB other = (AcceptJoinGroupNearbyMsgPB) o;
    return equals(ret, other.ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash equals ret's value, so 12 caches 12; null gives 0 and is recomputed each time.
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AcceptJoinGroupNearbyMsgPB> {

    public Integer ret;

    public Builder() {
    }

    public Builder(AcceptJoinGroupNearbyMsgPB message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AcceptJoinGroupNearbyMsgPB build() {
      // Throws if ret was never set.
      checkRequiredFields();
      return new AcceptJoinGroupNearbyMsgPB(this);
    }
  }
}
