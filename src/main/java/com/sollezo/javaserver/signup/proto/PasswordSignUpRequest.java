/*
 * Wire message carrying six values: phoneToken, saltToken, password, nickName, gender and
 * avatarUrl. Builder gathers them through chained setters, and build() passes them to the package
 * constructor in declaration order. equals and hashCode walk the same six fields in that order, so
 * the constructor, Builder, equals and hashCode must change together when a field is added.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class PasswordSignUpRequest extends Message {

  /**
   * Defaults for absent fields. The constructors never use them, so a field that is not set stays
   * null, including gender.
   */
  public static final String DEFAULT_PHONETOKEN = "";
  public static final String DEFAULT_SALTTOKEN = "";
  public static final String DEFAULT_PASSWORD = "";
  public static final String DEFAULT_NICKNAME = "";
  public static final Integer DEFAULT_GENDER = 0;
  public static final String DEFAULT_AVATARURL = "";

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String phoneToken;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String saltToken;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String password;

  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String nickName;

  /**
   * UINT32 gender is held in a signed Integer, so values above 2147483647 read as negative.
   */
  @ProtoField(tag = 6, type = Message.Datatype.UINT32)
  public final Integer gender;

  @ProtoField(tag = 7, type = Message.Datatype.STRING)
  public final String avatarUrl;

  public PasswordSignUpRequest(String phoneToken, String saltToken, String password, String nickName, Integer gender, String avatarUrl) {
    this.phoneToken = phoneToken;
    this.saltToken = saltToken;
    this.password = password;
    this.nickName = nickName;
    this.gender = gender;
    this.avatarUrl = avatarUrl;
  }

  PasswordSignUpRequest(Builder builder) {
    this(builder.phoneToken, builder.saltToken, builder.password, builder.nickName, builder.gender, builder.avatarUrl);
    // Hands the builder to the Wire base class so any retained unknown fields carry over.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PasswordSignUpRequest)) return false;
    PasswordSignUpRequest o = (PasswordSignUpRequest) other;
    // Each pair is compared null-safely, and the chain stops at the first mismatch.
    return equals(phoneToken, o.phoneToken)
        && equals(saltToken, o.saltToken)
        && equals(password, o.password)
        && equals(nickName, o.nickName)
        && equals(gender, o.gender)
        && equals(avatarUrl, o.avatarUrl);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Example: gender 1 with all strings null gives 0, 0, 0, 0, then 0*37+1 = 1, then 1*37 = 37,
    // which is cached.
    if (result == 0) {
      result = phoneToken != null ? phoneToken.hashCode() : 0;
      result = result * 37 + (saltToken != null ? saltToken.hashCode() : 0);
      result = result * 37 + (password != null ? password.hashCode() : 0);
      result = result * 37 + (nickName != null ? nickName.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (avatarUrl != null ? avatarUrl.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<PasswordSignUpRequest>{

	  public String phoneToken;

	  public String saltToken;

	  public String password;

	  public String nickName;

	  public Integer gender;

	  public String avatarUrl;

	  public Builder () {
	    super();
	  }

	  public Builder (PasswordSignUpRequest message) {
	    super(message);
	    // A null message leaves every builder field null. Otherwise the six values are copied by
	    // reference.
	    if (message == null) return;
	    this.phoneToken = message.phoneToken;
	    this.saltToken = message.saltToken;
	    this.password = message.password;
	    this.nickName = message.nickName;
	    this.gender = message.gender;
	    this.avatarUrl = message.avatarUrl;
	  }

	  public Builder phoneToken (String phoneToken) {
	    this.phoneToken = phoneToken;
	    return this;
	  }

	  public Builder saltToken (String saltToken) {
	    this.saltToken = saltToken;
	    return this;
	  }

	  public Builder password (String password) {
	    this.password = password;
	    return this;
	  }

	  public Builder nickName (String nickName) {
	    this.nickName = nickName;
	    return this;
	  }

	  /**
	   * Stores the Integer as given. Null means the field is absent.
	   */
	  public Builder gender (Integer gender) {
	    this.gender = gender;
	    return this;
	  }

	  public Builder avatarUrl (String avatarUrl) {
	    this.avatarUrl = avatarUrl;
	    return this;
	  }

	  /**
	   * No field is checked before building, so a message can be built with any subset of fields
	   * set.
	   */
	  @Override
	  public PasswordSignUpRequest build() {
	    return new PasswordSignUpRequest(this);
	  }
	}
}
