package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder for the sign-up reply.
 */
public final class PasswordSignUpResponse$Builder extends 
    Message$Builder<PasswordSignUpResponse>{

  public Integer returnCode;

  public UserConfig userConfig;

  public UserProfile userProfile;

  public PasswordSignUpResponse$Builder () {
    super();
  }

  /**
   * A null message leaves all three fields null.
   */
  public PasswordSignUpResponse$Builder (PasswordSignUpResponse message) {
    super(message);
    if (message == null) return;
    this.returnCode = message.returnCode;
    this.userConfig = message.userConfig;
    this.userProfile = message.userProfile;
  }

  /**
   * Null is allowed here and means the field is absent.
   */
  public PasswordSignUpResponse$Builder returnCode (Integer returnCode) {
    this.returnCode = returnCode;
    return this;
  }

  public PasswordSignUpResponse$Builder userConfig (UserConfig userConfig) {
    this.userConfig = userConfig;
    return this;
  }

  public PasswordSignUpResponse$Builder userProfile (UserProfile userProfile) {
    this.userProfile = userProfile;
    return this;
  }

  @Override
  public PasswordSignUpResponse build() {
    return new PasswordSignUpResponse(this);
  }
}
