/*
 * Holds a request to set a silent flag on one friend of a user, plus an optional MobRequestBase,
 * as an immutable Wire message. The Builder gathers fields through chained setters. build()
 * insists that uid, friend and silent are all set before passing itself to the private
 * constructor, while the public constructor accepts nulls unchecked. equals and hashCode cover the
 * same four fields in declaration order.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateFriendSilentRequest extends Message {

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_FRIEND = 0L;
  /**
   * Neither constructor applies these defaults, so silent is null, not false, unless it is set.
   */
  public static final Boolean DEFAULT_SILENT = false;
  private static final long serialVersionUID = 0L;
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;
  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;
  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long friend;
  /**
   * Because silent is REQUIRED, it must be set explicitly through the Builder even when the wanted
   * value is false.
   */
  @ProtoField(tag = 4, type = Datatype.BOOL, label = Label.REQUIRED)
  public final Boolean silent;

  public UpdateFriendSilentRequest(MobRequestBase baseinfo, Long uid, Long friend, Boolean silent) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.friend = friend;
    this.silent = silent;
  }

  private UpdateFriendSilentRequest(UpdateFriendSilentRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.friend, builder.silent);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UpdateFriendSilentRequest)) return false;
    UpdateFriendSilentRequest other = (UpdateFriendSilentRequest) o;
    return equals(baseinfo, other.baseinfo)
            && equals(uid, other.uid)
            && equals(friend, other.friend)
            && equals(silent, other.silent);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (friend != null ? friend.hashCode() : 0);
      // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag always changes the
      // hash; with every other field null and silent true the result is 0, 0, 0, then 1231.
      result = result * 37 + (silent != null ? silent.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateFriendSilentRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long friend;
    public Boolean silent;

    public Builder() {
    }

    public Builder(UpdateFriendSilentRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.friend = message.friend;
      this.silent = message.silent;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder friend(Long friend) {
      this.friend = friend;
      return this;
    }

    public Builder silent(Boolean silent) {
      this.silent = silent;
      return this;
    }

    @Override
    public UpdateFriendSilentRequest build() {
      // Fails when any of uid, friend or silent is null; baseinfo is optional.
      checkRequiredFields();
      return new com.sollezo.javaserver.misc.proto.UpdateFriendSilentRequest(this);
    }
  }
}
