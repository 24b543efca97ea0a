package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder for the token check; fields stay null until they are set.
 */
public final class CheckPhoneTokenRequest$Builder extends 
    Message$Builder<CheckPhoneTokenRequest>{

  public String deviceToken;

  public String saltDeviceToken;

  public CheckPhoneTokenRequest$Builder () {
    super();
  }

  /**
   * A null source message leaves the builder empty.
   */
  public CheckPhoneTokenRequest$Builder (CheckPhoneTokenRequest message) {
    super(message);
    if (message == null) return;
    this.deviceToken = message.deviceToken;
    this.saltDeviceToken = message.saltDeviceToken;
  }

  public CheckPhoneTokenRequest$Builder deviceToken (String deviceToken) {
    this.deviceToken = deviceToken;
    return this;
  }

  public CheckPhoneTokenRequest$Builder saltDeviceToken (String saltDeviceToken) {
    this.saltDeviceToken = saltDeviceToken;
    return this;
  }

  /**
   * Each call returns a separate message with the current values.
   */
  @Override
  public CheckPhoneTokenRequest build() {
    return new CheckPhoneTokenRequest(this);
  }
}
