/*
 * Carries the one required status code that answers a group profile edit. As with the other
 * responses, callers set ret on a Builder and call build, which fails while ret is null. The
 * private constructor then stores ret and keeps unknown wire data through setBuilder.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EditGroupNearbyProfileResponse extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer ret;

  public EditGroupNearbyProfileResponse(Integer ret) {
    this.ret = ret;
  }

  private EditGroupNearbyProfileResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof EditGroupNearbyProfileResponse)) return false;
    return equals(ret, ((EditGroupNearbyProfileResponse) o).ret);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Stores the hash in the inherited field after the first call. Because a null or zero ret
    // hashes to 0, that case is recomputed on each call.
    return result != 0 ? result : (hashCode = ret != null ? ret.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<EditGroupNearbyProfileResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(EditGroupNearbyProfileResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public EditGroupNearbyProfileResponse build() {
      checkRequiredFields();
      return new EditGroupNearbyProfileResponse(this);
    }
  }
}
