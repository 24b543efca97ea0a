/*
 * Defines an immutable protobuf message that groups a repeated list of P2PMessageNotify messages
 * with a touid value and an islastbatch flag. None of its fields is labelled REQUIRED. The Builder
 * collects values, and build constructs the message through the private constructor, which
 * delegates to the public one. Since no field is required, build makes no required-field check.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class P2PMessageBatchNotify extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<P2PMessageNotify> DEFAULT_MSGS = Collections.emptyList();
  /**
   * Proto defaults; the constructor stores arguments as given, so an unset touid or islastbatch
   * stays null instead of taking these values.
   */
  public static final Long DEFAULT_TOUID = 0L;
  public static final Boolean DEFAULT_ISLASTBATCH = false;

  @ProtoField(
      label = Label.REPEATED,
      messageType = P2PMessageNotify.class,
      tag = 1
  )
  public final List<P2PMessageNotify> msgs;

  /**
   * UINT64 is carried in a signed Long, so values at or above 2^63 read as negative in Java.
   */
  @ProtoField(
      tag = 2,
      type = Datatype.UINT64
  )
  public final Long touid;

  @ProtoField(
      tag = 3,
      type = Datatype.BOOL
  )
  public final Boolean islastbatch;

  public P2PMessageBatchNotify(List<P2PMessageNotify> msgs, Long touid, Boolean islastbatch) {
    this.msgs = immutableCopyOf(msgs);
    this.touid = touid;
    this.islastbatch = islastbatch;
  }

  private P2PMessageBatchNotify(Builder builder) {
    this(builder.msgs, builder.touid, builder.islastbatch);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof P2PMessageBatchNotify)) return false;
    P2PMessageBatchNotify o = (P2PMessageBatchNotify) other;
    return equals(msgs, o.msgs)
        && equals(touid, o.touid)
        && equals(islastbatch, o.islastbatch);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null msgs list seeds the hash with 1 rather than 0. Each later field is folded in as
      // result*37 + field hash, wrapping silently on int overflow.
      result = msgs != null ? msgs.hashCode() : 1;
      result = result * 37 + (touid != null ? touid.hashCode() : 0);
      result = result * 37 + (islastbatch != null ? islastbatch.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<P2PMessageBatchNotify> {

    public List<P2PMessageNotify> msgs;

    public Long touid;

    public Boolean islastbatch;

    public Builder() {
    }

    public Builder(P2PMessageBatchNotify message) {
      super(message);
      if (message == null) return;
      this.msgs = copyOf(message.msgs);
      this.touid = message.touid;
      this.islastbatch = message.islastbatch;
    }

    public Builder msgs(List<P2PMessageNotify> msgs) {
      // Only the list setter runs checkForNulls; touid and islastbatch are stored unchecked.
      this.msgs = checkForNulls(msgs);
      return this;
    }

    public Builder touid(Long touid) {
      this.touid = touid;
      return this;
    }

    public Builder islastbatch(Boolean islastbatch) {
      this.islastbatch = islastbatch;
      return this;
    }

    @Override
    public P2PMessageBatchNotify build() {
      return new P2PMessageBatchNotify(this);
    }
  }
}
