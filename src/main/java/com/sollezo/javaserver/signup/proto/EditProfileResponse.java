/*
 * Single-field Wire message returning a UserProfile. It is built through the public constructor or
 * Builder, whose build() calls the private constructor.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EditProfileResponse extends Message {

  @ProtoField(tag = 2)
  public final UserProfile userProfile;

  public EditProfileResponse(UserProfile userProfile) {
    this.userProfile = userProfile;
  }

  /**
   * Private, so this path is reached only from Builder.build(). setBuilder then passes the
   * builder's unknown fields to the base class.
   */
  private EditProfileResponse(Builder builder) {
    this(builder.userProfile);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EditProfileResponse)) return false;
    EditProfileResponse o = (EditProfileResponse) other;
    return equals(userProfile, o.userProfile);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null profile hashes to 0 and is never cached. Otherwise the result is the profile's own
      // hash.
      result = userProfile != null ? userProfile.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<EditProfileResponse> {
    public UserProfile userProfile;

    public Builder() {
    }

    public Builder(EditProfileResponse message) {
      super(message);
      if (message == null) return;
      // Shares the same UserProfile object with the source message rather than copying it.
      this.userProfile = message.userProfile;
    }

    public Builder userProfile(UserProfile userProfile) {
      this.userProfile = userProfile;
      return this;
    }

    @Override
    public EditProfileResponse build() {
      return new EditProfileResponse(this);
    }
  }
}
