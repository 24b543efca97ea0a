/*
 * Immutable Wire protobuf notification carrying one required boolean, supportpush, at tag 1.
 * Builder.build() runs Wire's required-field check, so a built instance never leaves it null.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 本地推送配置
 */
public final class LocalPushConfigNtf extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * The constructors do not apply this default, and the public constructor can still store null.
   */
  public static final Boolean DEFAULT_SUPPORTPUSH = false;

  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.BOOL)
  public final Boolean supportpush;

  public LocalPushConfigNtf(Boolean supportpush) {
    this.supportpush = supportpush;
  }

  private LocalPushConfigNtf(Builder builder) {
    this(builder.supportpush);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof LocalPushConfigNtf)) return false;
    LocalPushConfigNtf o = (LocalPushConfigNtf) obj;
    return equals(supportpush, o.supportpush);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Boolean.hashCode gives 1231 for true and 1237 for false, so the cached value is never 0
      // once supportpush is set. A null field hashes to 0 and is recomputed each time.
      result = supportpush != null ? supportpush.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LocalPushConfigNtf> {

    public Boolean supportpush;

    public Builder() {
    }

    public Builder(LocalPushConfigNtf message) {
      super(message);
      if (message == null) return;
      this.supportpush = message.supportpush;
    }

    public Builder supportpush(Boolean supportpush) {
      this.supportpush = supportpush;
      return this;
    }

    @Override
    public LocalPushConfigNtf build() {
      checkRequiredFields();
      return new LocalPushConfigNtf(this);
    }
  }
}
