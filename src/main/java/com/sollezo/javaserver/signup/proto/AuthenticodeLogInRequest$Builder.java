package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Mutable builder for the login request; nothing is checked, so build() accepts any field left
 * null.
 */
public final class AuthenticodeLogInRequest$Builder extends 
    Message$Builder<AuthenticodeLogInRequest>{

  public Integer countryCode;

  public String phone;

  public String authenticode;

  public AuthenticodeLogInRequest$Builder () {
    super();
  }

  /**
   * A null message gives an empty builder, just as the no-argument constructor does.
   */
  public AuthenticodeLogInRequest$Builder (AuthenticodeLogInRequest message) {
    super(message);
    if (message == null) return;
    this.countryCode = message.countryCode;
    this.phone = message.phone;
    this.authenticode = message.authenticode;
  }

  /**
   * Each setter returns this so that calls can be chained before build().
   */
  public AuthenticodeLogInRequest$Builder countryCode (Integer countryCode) {
    this.countryCode = countryCode;
    return this;
  }

  public AuthenticodeLogInRequest$Builder phone (String phone) {
    this.phone = phone;
    return this;
  }

  public AuthenticodeLogInRequest$Builder authenticode (String authenticode) {
    this.authenticode = authenticode;
    return this;
  }

  /**
   * A new message is made on every call, and later changes to the builder leave messages already
   * built unchanged.
   */
  @Override
  public AuthenticodeLogInRequest build() {
    return new AuthenticodeLogInRequest(this);
  }
}
