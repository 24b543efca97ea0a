/*
 * Immutable Wire protobuf message carrying a uid, a gid and a userSyncMsgFlag, plus an optional
 * MobRequestBase header. Callers fill a Builder, and its build() checks the three REQUIRED fields
 * before passing itself to the private constructor; the public constructor skips that check.
 * equals and hashCode look only at the four declared fields, and hashCode caches its result in the
 * inherited hashCode field.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateUserSyncMsgFlagRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_GID = 0L;
  public static final Long DEFAULT_USERSYNCMSGFLAG = 0L;

  /**
   * No label, so baseinfo is optional and may still be null after build().
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * UINT64 is read into a signed Long, so values above Long.MAX_VALUE show up as negative numbers.
   */
  @ProtoField(label = REQUIRED, tag = 2, type = UINT64)
  public final Long uid;

  @ProtoField(label = REQUIRED, tag = 3, type = UINT64)
  public final Long gid;

  @ProtoField(label = REQUIRED, tag = 4, type = UINT64)
  public final Long userSyncMsgFlag;

  /**
   * No validation happens here, so any argument, including a REQUIRED one, may be null.
   */
  public UpdateUserSyncMsgFlagRequest(MobRequestBase baseinfo, Long uid, Long gid, Long userSyncMsgFlag) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gid = gid;
    this.userSyncMsgFlag = userSyncMsgFlag;
  }

  private UpdateUserSyncMsgFlagRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gid, builder.userSyncMsgFlag);
    // setBuilder carries the builder's unknown fields onto the message. It can only come after
    // this(...), because the delegating call has to be the first statement.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UpdateUserSyncMsgFlagRequest)) return false;
    UpdateUserSyncMsgFlagRequest other = (UpdateUserSyncMsgFlagRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(gid, other.gid)
        && equals(userSyncMsgFlag, other.userSyncMsgFlag);
  }

  @Override
  public int hashCode() {
    // Zero means not computed yet. With baseinfo null, uid 1, gid 2 and flag 3, the result goes 0,
    // then 1, then 1*37+2 = 39, then 39*37+3 = 1446, which is stored for later calls. A sum that
    // really is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (userSyncMsgFlag != null ? userSyncMsgFlag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateUserSyncMsgFlagRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long gid;
    public Long userSyncMsgFlag;

    public Builder() {
    }

    public Builder(UpdateUserSyncMsgFlagRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gid = message.gid;
      this.userSyncMsgFlag = message.userSyncMsgFlag;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder userSyncMsgFlag(Long userSyncMsgFlag) {
      this.userSyncMsgFlag = userSyncMsgFlag;
      return this;
    }

    @Override
    public UpdateUserSyncMsgFlagRequest build() {
      // Throws while uid, gid or userSyncMsgFlag is still null, so a built request always has all
      // three.
      checkRequiredFields();
      return new UpdateUserSyncMsgFlagRequest(this);
    }
  }
}
