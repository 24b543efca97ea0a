package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder for the login reply; build() leaves unset fields null.
 */
public final class AuthenticodeLogInResponse$Builder extends 
    Message$Builder<AuthenticodeLogInResponse>{

  public UserProfile userProfile;

  public UserConfig userConfig;

  public AuthenticodeLogInResponse$Builder () {
    super();
  }

  /**
   * Copying from a null message leaves both fields null.
   */
  public AuthenticodeLogInResponse$Builder (AuthenticodeLogInResponse message) {
    super(message);
    if (message == null) return;
    this.userProfile = message.userProfile;
    this.userConfig = message.userConfig;
  }

  /**
   * The reference is stored as given and is not copied.
   */
  public AuthenticodeLogInResponse$Builder userProfile (UserProfile userProfile) {
    this.userProfile = userProfile;
    return this;
  }

  public AuthenticodeLogInResponse$Builder userConfig (UserConfig userConfig) {
    this.userConfig = userConfig;
    return this;
  }

  @Override
  public AuthenticodeLogInResponse build() {
    return new AuthenticodeLogInResponse(this);
  }
}
