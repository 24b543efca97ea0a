/*
 * Wire message that returns a UserProfile and a UserConfig together, built through the public
 * constructor or the nested Builder. Both nested messages are held by reference, so equals and
 * hashCode delegate to their own equals and hashCode.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AuthenticodeLogInResponse extends Message {

  /**
   * Nested message field, so no Datatype is given. Tag 2 here is the profile, while tag 3 is the
   * config.
   */
  @ProtoField(tag = 2)
  public final UserProfile userProfile;

  @ProtoField(tag = 3)
  public final UserConfig userConfig;

  public AuthenticodeLogInResponse(UserProfile userProfile, UserConfig userConfig) {
    this.userProfile = userProfile;
    this.userConfig = userConfig;
  }

  AuthenticodeLogInResponse(Builder builder) {
    this(builder.userProfile, builder.userConfig);
    // The Wire base class takes over the builder's retained unknown fields here, after both
    // references are assigned.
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
    int result = hashCode;
    // A null part contributes 0. Example: a null profile with a config whose hash is 5 gives
    // 0*37+5 = 5.
    if (result == 0) {
      result = userProfile != null ? userProfile.hashCode() : 0;
      result = result * 37 + (userConfig != null ? userConfig.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<AuthenticodeLogInResponse>{

	  public UserProfile userProfile;

	  public UserConfig userConfig;

	  public Builder () {
	    super();
	  }

	  public Builder (AuthenticodeLogInResponse message) {
	    super(message);
	    // The copy is shallow: the new builder and the original message share the same profile and
	    // config objects.
	    if (message == null) return;
	    this.userProfile = message.userProfile;
	    this.userConfig = message.userConfig;
	  }

	  public Builder userProfile (UserProfile userProfile) {
	    this.userProfile = userProfile;
	    return this;
	  }

	  public Builder userConfig (UserConfig userConfig) {
	    this.userConfig = userConfig;
	    return this;
	  }

	  @Override
	  public AuthenticodeLogInResponse build() {
	    return new AuthenticodeLogInResponse(this);
	  }
	}
}
