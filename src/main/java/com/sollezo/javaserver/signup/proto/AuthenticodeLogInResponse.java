package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Login reply holding the user profile and user config; both are nested messages and either may be
 * null.
 */
public final class AuthenticodeLogInResponse extends Message {

  @ProtoField(tag = 2)
  public final UserProfile userProfile;

  @ProtoField(tag = 3)
  public final UserConfig userConfig;

  public AuthenticodeLogInResponse(UserProfile userProfile, UserConfig userConfig) {
    this.userProfile = userProfile;
    this.userConfig = userConfig;
  }

  /**
   * Copies the builder fields into the message and then passes the builder to the superclass.
   */
  AuthenticodeLogInResponse(AuthenticodeLogInResponse$Builder builder) {
    this(builder.userProfile, builder.userConfig);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AuthenticodeLogInResponse)) return false;
    AuthenticodeLogInResponse o = (AuthenticodeLogInResponse) other;
    return equals(userProfile, o.userProfile)
        && equals(userConfig, o.userConfig);
  }

  @Override
  public int hashCode() {
    // A cached 0 is taken to mean not yet computed.
    int result = hashCode;
    if (result == 0) {
      // Two null fields give a hash of 0.
      result = userProfile != null ? userProfile.hashCode() : 0;
      result = result * 37 + (userConfig != null ? userConfig.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
