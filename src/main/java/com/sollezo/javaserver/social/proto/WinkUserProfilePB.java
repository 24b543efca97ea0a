/*
 * Wire protobuf message pairing a required nested account profile with a required unsigned 32-bit
 * age. Builder collects both, and build() refuses to continue while either is null. The finished
 * message is immutable, with field-wise equality and a cached hash.
 */
package com.sollezo.javaserver.social.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class WinkUserProfilePB extends Message {

  public static final Integer DEFAULT_AGE = 0;

  /**
   * A nested message field. Equality and hashing here rely on SimpleCocoAccountPB's own equals and
   * hashCode.
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final SimpleCocoAccountPB profile;

  @ProtoField(tag = 2, type = UINT32, label = REQUIRED)
  public final Integer age;

  public WinkUserProfilePB(SimpleCocoAccountPB profile, Integer age) {
    this.profile = profile;
    this.age = age;
  }

  private WinkUserProfilePB(Builder builder) {
    this(builder.profile, builder.age);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WinkUserProfilePB)) return false;
    WinkUserProfilePB o = (WinkUserProfilePB) other;
    return equals(profile, o.profile)
        && equals(age, o.age);
  }

  @Override
  public int hashCode() {
    // With profile hash h and age 30 the result is h*37+30. With profile null it is just 30.
    int result = hashCode;
    if (result == 0) {
      result = profile != null ? profile.hashCode() : 0;
      result = result * 37 + (age != null ? age.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WinkUserProfilePB> {

    public SimpleCocoAccountPB profile;
    public Integer age;

    public Builder() {
    }

    /**
     * Shares the source's profile object rather than copying it. That is harmless only because
     * messages are immutable.
     */
    public Builder(WinkUserProfilePB message) {
      super(message);
      if (message == null) return;
      this.profile = message.profile;
      this.age = message.age;
    }

    public Builder profile(SimpleCocoAccountPB profile) {
      this.profile = profile;
      return this;
    }

    public Builder age(Integer age) {
      this.age = age;
      return this;
    }

    @Override
    public WinkUserProfilePB build() {
      // Throws IllegalStateException unless both profile and age have been set.
      checkRequiredFields();
      return new WinkUserProfilePB(this);
    }
  }
}
