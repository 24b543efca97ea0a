/*
 * Single-field Wire message returning a cocoId string. Its builder constructor is private, so the
 * builder path runs only through Builder.build(), which sits inside this class.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class CheckPhoneTokenResponse extends Message {

  public static final String DEFAULT_COCOID = "";

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String cocoId;

  public CheckPhoneTokenResponse(String cocoId) {
    this.cocoId = cocoId;
  }

  /**
   * Private, so outside code creates instances only through the public constructor or
   * Builder.build().
   */
  private CheckPhoneTokenResponse(Builder builder) {
    this(builder.cocoId);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CheckPhoneTokenResponse)) return false;
    CheckPhoneTokenResponse o = (CheckPhoneTokenResponse) other;
    return equals(cocoId, o.cocoId);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A null cocoId hashes to 0, which is never cached, so the hash is recomputed on each call.
    if (result == 0) {
      result = cocoId != null ? cocoId.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CheckPhoneTokenResponse> {
    public String cocoId;

    /**
     * Java inserts the implicit super() call here, matching the explicit super() in the other
     * builders.
     */
    public Builder() {
    }

    public Builder(CheckPhoneTokenResponse message) {
      super(message);
      if (message == null) return;
      // Copies the reference only. A null message leaves cocoId null.
      this.cocoId = message.cocoId;
    }

    public Builder cocoId(String cocoId) {
      this.cocoId = cocoId;
      return this;
    }

    @Override
    public CheckPhoneTokenResponse build() {
      return new CheckPhoneTokenResponse(this);
    }
  }
}
