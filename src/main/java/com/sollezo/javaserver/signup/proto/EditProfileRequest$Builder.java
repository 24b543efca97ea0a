package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder for profile edits; the public fields can also be assigned directly without the setters.
 */
public final class EditProfileRequest$Builder extends 
    Message$Builder<EditProfileRequest>{

  public Long uid;

  public String token;

  public String nickName;

  public String avatarUrl;

  public String password;

  public EditProfileRequest$Builder () {
    super();
  }

  /**
   * Copies all five fields; a null message copies none of them.
   */
  public EditProfileRequest$Builder (EditProfileRequest message) {
    super(message);
    if (message == null) return;
    this.uid = message.uid;
    this.token = message.token;
    this.nickName = message.nickName;
    this.avatarUrl = message.avatarUrl;
    this.password = message.password;
  }

  public EditProfileRequest$Builder uid (Long uid) {
    this.uid = uid;
    return this;
  }

  public EditProfileRequest$Builder token (String token) {
    this.token = token;
    return this;
  }

  public EditProfileRequest$Builder nickName (String nickName) {
    this.nickName = nickName;
    return this;
  }

  public EditProfileRequest$Builder avatarUrl (String avatarUrl) {
    this.avatarUrl = avatarUrl;
    return this;
  }

  public EditProfileRequest$Builder password (String password) {
    this.password = password;
    return this;
  }

  /**
   * Nothing here checks that uid or token has been set.
   */
  @Override
  public EditProfileRequest build() {
    return new EditProfileRequest(this);
  }
}
