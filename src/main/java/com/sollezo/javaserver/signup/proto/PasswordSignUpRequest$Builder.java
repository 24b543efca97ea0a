package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder for sign-up requests; no field is required.
 */
public final class PasswordSignUpRequest$Builder extends 
    Message$Builder<PasswordSignUpRequest>{

  public String phoneToken;

  public String saltToken;

  public String password;

  public String nickName;

  public Integer gender;

  public String avatarUrl;

  public PasswordSignUpRequest$Builder () {
    super();
  }

  /**
   * A null message yields an empty builder.
   */
  public PasswordSignUpRequest$Builder (PasswordSignUpRequest message) {
    super(message);
    if (message == null) return;
    this.phoneToken = message.phoneToken;
    this.saltToken = message.saltToken;
    this.password = message.password;
    this.nickName = message.nickName;
    this.gender = message.gender;
    this.avatarUrl = message.avatarUrl;
  }

  public PasswordSignUpRequest$Builder phoneToken (String phoneToken) {
    this.phoneToken = phoneToken;
    return this;
  }

  public PasswordSignUpRequest$Builder saltToken (String saltToken) {
    this.saltToken = saltToken;
    return this;
  }

  public PasswordSignUpRequest$Builder password (String password) {
    this.password = password;
    return this;
  }

  public PasswordSignUpRequest$Builder nickName (String nickName) {
    this.nickName = nickName;
    return this;
  }

  /**
   * Accepts any Integer value, including null, without checking its range.
   */
  public PasswordSignUpRequest$Builder gender (Integer gender) {
    this.gender = gender;
    return this;
  }

  public PasswordSignUpRequest$Builder avatarUrl (String avatarUrl) {
    this.avatarUrl = avatarUrl;
    return this;
  }

  /**
   * The message is built from the builder's current state.
   */
  @Override
  public PasswordSignUpRequest build() {
    return new PasswordSignUpRequest(this);
  }
}
