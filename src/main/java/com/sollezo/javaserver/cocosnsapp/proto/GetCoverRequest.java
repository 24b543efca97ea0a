/*
 * Asks for one user's cover on behalf of another, as an immutable Wire message. It holds an
 * optional header plus required unsigned 64-bit uid and targetuid, where targetuid names the user
 * whose cover is wanted. Only Builder.build enforces that both ids are set; the public constructor
 * does not. equals and a cached hashCode cover all three fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 获取指定用户的封面
 */
public final class GetCoverRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults left unapplied by both constructors, so an unset id remains null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGETUID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long targetuid;

  /**
   * No required-field check, so a message with null ids can be made here.
   */
  public GetCoverRequest(MobRequestBase baseinfo, Long uid, Long targetuid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.targetuid = targetuid;
  }

  private GetCoverRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.targetuid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCoverRequest)) return false;
    GetCoverRequest other = (GetCoverRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(targetuid, other.targetuid);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed; a hash that is genuinely zero is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // Example: baseinfo null, uid 8, targetuid 9 gives 0, then 8, then 8*37+9=305.
      result = result * 37 + (targetuid != null ? targetuid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetCoverRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long targetuid;

    public Builder() {
    }

    public Builder(GetCoverRequest message) {
      super(message);
      // A null message leaves every field null, and build fails until uid and targetuid are set.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.targetuid = message.targetuid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder targetuid(Long targetuid) {
      this.targetuid = targetuid;
      return this;
    }

    @Override
    public GetCoverRequest build() {
      // Fails while uid or targetuid is null; baseinfo is optional.
      checkRequiredFields();
      return new GetCoverRequest(this);
    }
  }
}
