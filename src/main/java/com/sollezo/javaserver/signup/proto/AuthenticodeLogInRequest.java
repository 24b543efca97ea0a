/*
 * Immutable Wire protobuf message that carries a country code, a phone number and an authenticode.
 * It is built either through the public constructor or through the nested Builder, whose build()
 * passes the builder's fields to the package constructor. equals compares all three fields with
 * the null-safe helper it inherits. hashCode folds the same fields with multiplier 37 and caches
 * the result in the inherited hashCode field.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class AuthenticodeLogInRequest extends Message {

  /**
   * Fallback values for absent fields. The constructors never apply them, so a field left unset
   * stays null and readers must substitute these themselves.
   */
  public static final Integer DEFAULT_COUNTRYCODE = 0;
  public static final String DEFAULT_PHONE = "";
  public static final String DEFAULT_AUTHENTICODE = "";

  /**
   * Tag numbers fix how each field is encoded on the wire, so renumbering breaks exchange with
   * peers that still use the old tags. UINT32 is held in a signed Integer, so values above
   * 2147483647 read as negative.
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT32)
  public final Integer countryCode;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String phone;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String authenticode;

  public AuthenticodeLogInRequest(Integer countryCode, String phone, String authenticode) {
    this.countryCode = countryCode;
    this.phone = phone;
    this.authenticode = authenticode;
  }

  AuthenticodeLogInRequest(Builder builder) {
    this(builder.countryCode, builder.phone, builder.authenticode);
    // Runs after the three field assignments and passes the builder to the Wire base class, which
    // takes over any unknown fields the builder retained.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AuthenticodeLogInRequest)) return false;
    AuthenticodeLogInRequest o = (AuthenticodeLogInRequest) other;
    return equals(countryCode, o.countryCode)
        && equals(phone, o.phone)
        && equals(authenticode, o.authenticode);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means "not yet computed", so a message whose hash really comes out as 0 is rehashed on
    // every call. Example: countryCode 1 with both strings null gives 1, then 37, then 1369.
    if (result == 0) {
      result = countryCode != null ? countryCode.hashCode() : 0;
      result = result * 37 + (phone != null ? phone.hashCode() : 0);
      result = result * 37 + (authenticode != null ? authenticode.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<AuthenticodeLogInRequest>{

	  public Integer countryCode;

	  public String phone;

	  public String authenticode;

	  public Builder () {
	    super();
	  }

	  public Builder (AuthenticodeLogInRequest message) {
	    super(message);
	    // A null message yields an empty builder. Otherwise each field is copied by reference.
	    if (message == null) return;
	    this.countryCode = message.countryCode;
	    this.phone = message.phone;
	    this.authenticode = message.authenticode;
	  }

	  public Builder countryCode (Integer countryCode) {
	    this.countryCode = countryCode;
	    return this;
	  }

	  public Builder phone (String phone) {
	    this.phone = phone;
	    return this;
	  }

	  public Builder authenticode (String authenticode) {
	    this.authenticode = authenticode;
	    return this;
	  }

	  @Override
	  public AuthenticodeLogInRequest build() {
	    return new AuthenticodeLogInRequest(this);
	  }
	}
}
