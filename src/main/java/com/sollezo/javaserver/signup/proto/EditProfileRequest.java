/*
 * Wire message that carries a uid and a token plus nickName, avatarUrl and password strings.
 * Builder collects the five values through chained setters, and build() hands them to the package
 * constructor in declaration order. equals and hashCode cover all five fields in that same order,
 * so adding a field means updating the constructor, Builder, equals and hashCode together.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class EditProfileRequest extends Message {

  /**
   * Defaults for absent fields. They are not applied by the constructors, so unset fields stay
   * null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_NICKNAME = "";
  public static final String DEFAULT_AVATARURL = "";
  public static final String DEFAULT_PASSWORD = "";

  /**
   * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read as negative.
   */
  @ProtoField(tag = 2, type = Message.Datatype.UINT64)
  public final Long uid;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String token;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String nickName;

  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String avatarUrl;

  @ProtoField(tag = 6, type = Message.Datatype.STRING)
  public final String password;

  public EditProfileRequest(Long uid, String token, String nickName, String avatarUrl, String password) {
    this.uid = uid;
    this.token = token;
    this.nickName = nickName;
    this.avatarUrl = avatarUrl;
    this.password = password;
  }

  EditProfileRequest(Builder builder) {
    this(builder.uid, builder.token, builder.nickName, builder.avatarUrl, builder.password);
    // Lets the Wire base class take any unknown fields the builder retained.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EditProfileRequest)) return false;
    EditProfileRequest o = (EditProfileRequest) other;
    // Comparison stops at the first field that differs.
    return equals(uid, o.uid)
        && equals(token, o.token)
        && equals(nickName, o.nickName)
        && equals(avatarUrl, o.avatarUrl)
        && equals(password, o.password);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Example: uid 2 with the other fields null gives 2, 74, 2738, 101306, 3748322. Long strings
    // make the intermediate products overflow and wrap, which only affects the hash value.
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (nickName != null ? nickName.hashCode() : 0);
      result = result * 37 + (avatarUrl != null ? avatarUrl.hashCode() : 0);
      result = result * 37 + (password != null ? password.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

	public static final class Builder extends 
	    Message.Builder<EditProfileRequest>{

	  public Long uid;

	  public String token;

	  public String nickName;

	  public String avatarUrl;

	  public String password;

	  public Builder () {
	    super();
	  }

	  public Builder (EditProfileRequest message) {
	    super(message);
	    // A null message gives an empty builder. Otherwise all five fields are copied by
	    // reference.
	    if (message == null) return;
	    this.uid = message.uid;
	    this.token = message.token;
	    this.nickName = message.nickName;
	    this.avatarUrl = message.avatarUrl;
	    this.password = message.password;
	  }

	  /**
	   * Setters accept null, which leaves that field absent in the built message.
	   */
	  public Builder uid (Long uid) {
	    this.uid = uid;
	    return this;
	  }

	  public Builder token (String token) {
	    this.token = token;
	    return this;
	  }

	  public Builder nickName (String nickName) {
	    this.nickName = nickName;
	    return this;
	  }

	  public Builder avatarUrl (String avatarUrl) {
	    this.avatarUrl = avatarUrl;
	    return this;
	  }

	  public Builder password (String password) {
	    this.password = password;
	    return this;
	  }

	  @Override
	  public EditProfileRequest build() {
	    return new EditProfileRequest(this);
	  }
	}
}
