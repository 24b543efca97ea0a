/*
 * Wire message returning a signed returnCode together with a UserConfig and a UserProfile. Here
 * the config has tag 3 and the profile tag 4, unlike AuthenticodeLogInResponse. It is built
 * through the constructor or Builder, and equals and hashCode cover the three fields in
 * constructor order.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class PasswordSignUpResponse extends Message {

  /**
   * Fallback for an absent returnCode. It is not applied here, so an unset code stays null.
   */
  public static final Integer DEFAULT_RETURNCODE = 0;

  /**
   * INT32 is signed, so negative return codes round-trip unchanged, unlike the UINT32 fields in
   * the request messages.
   */
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer returnCode;

  @ProtoField(tag = 3)
  public final UserConfig userConfig;

  @ProtoField(tag = 4)
  public final UserProfile userProfile;

  public PasswordSignUpResponse(Integer returnCode, UserConfig userConfig, UserProfile userProfile) {
    this.returnCode = returnCode;
    this.userConfig = userConfig;
    this.userProfile = userProfile;
  }

  PasswordSignUpResponse(Builder builder) {
    this(builder.returnCode, builder.userConfig, builder.userProfile);
    // Gives the base class the builder's retained unknown fields.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PasswordSignUpResponse)) return false;
    PasswordSignUpResponse o = (PasswordSignUpResponse) other;
    return equals(returnCode, o.returnCode)
        && equals(userConfig, o.userConfig)
        && equals(userProfile, o.userProfile);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Example: returnCode 1 with both nested messages null gives 1, then 37, then 1369.
    if (result == 0) {
      result = returnCode != null ? returnCode.hashCode() : 0;
      result = result * 37 + (userConfig != null ? userConfig.hashCode() : 0);
      result = result * 37 + (userProfile != null ? userProfile.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<PasswordSignUpResponse>{

	  public Integer returnCode;

	  public UserConfig userConfig;

	  public UserProfile userProfile;

	  public Builder () {
	    super();
	  }

	  public Builder (PasswordSignUpResponse message) {
	    super(message);
	    // A shallow copy: the builder shares the config and profile objects with the source
	    // message.
	    if (message == null) return;
	    this.returnCode = message.returnCode;
	    this.userConfig = message.userConfig;
	    this.userProfile = message.userProfile;
	  }

	  public Builder returnCode (Integer returnCode) {
	    this.returnCode = returnCode;
	    return this;
	  }

	  public Builder userConfig (UserConfig userConfig) {
	    this.userConfig = userConfig;
	    return this;
	  }

	  public Builder userProfile (UserProfile userProfile) {
	    this.userProfile = userProfile;
	    return this;
	  }

	  /**
	   * Each call creates a new message from the builder's current values.
	   */
	  @Override
	  public PasswordSignUpResponse build() {
	    return new PasswordSignUpResponse(this);
	  }
	}
}
