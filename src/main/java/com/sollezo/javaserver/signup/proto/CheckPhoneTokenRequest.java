/*
 * Wire message carrying two strings, deviceToken and saltDeviceToken. It has null-safe field-wise
 * equality and a lazily cached hash, and is built through the constructor or the chained Builder.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class CheckPhoneTokenRequest extends Message {

  /**
   * Defaults for absent fields. They are never applied by the constructors, so unset fields remain
   * null.
   */
  public static final String DEFAULT_DEVICETOKEN = "";
  public static final String DEFAULT_SALTDEVICETOKEN = "";

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String deviceToken;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String saltDeviceToken;

  public CheckPhoneTokenRequest(String deviceToken, String saltDeviceToken) {
    this.deviceToken = deviceToken;
    this.saltDeviceToken = saltDeviceToken;
  }

  CheckPhoneTokenRequest(Builder builder) {
    this(builder.deviceToken, builder.saltDeviceToken);
    // Passes the builder to the base class so any unknown fields it kept carry over into the
    // message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CheckPhoneTokenRequest)) return false;
    CheckPhoneTokenRequest o = (CheckPhoneTokenRequest) other;
    return equals(deviceToken, o.deviceToken)
        && equals(saltDeviceToken, o.saltDeviceToken);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Example: deviceToken "a" (hash 97) with a null saltDeviceToken gives 97*37+0 = 3589, which
    // is then cached.
    if (result == 0) {
      result = deviceToken != null ? deviceToken.hashCode() : 0;
      result = result * 37 + (saltDeviceToken != null ? saltDeviceToken.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<CheckPhoneTokenRequest>{

	  public String deviceToken;

	  public String saltDeviceToken;

	  public Builder () {
	    super();
	  }

	  public Builder (CheckPhoneTokenRequest message) {
	    super(message);
	    // A null message leaves both builder fields null.
	    if (message == null) return;
	    this.deviceToken = message.deviceToken;
	    this.saltDeviceToken = message.saltDeviceToken;
	  }

	  public Builder deviceToken (String deviceToken) {
	    this.deviceToken = deviceToken;
	    return this;
	  }

	  /**
	   * Setters return the builder for chaining. build() can be called repeatedly, and each call
	   * creates a new message from the current values.
	   */
	  public Builder saltDeviceToken (String saltDeviceToken) {
	    this.saltDeviceToken = saltDeviceToken;
	    return this;
	  }

	  @Override
	  public CheckPhoneTokenRequest build() {
	    return new CheckPhoneTokenRequest(this);
	  }
	}
}
