/*
 * Wire protobuf message carrying an optional request header and two required unsigned 64-bit
 * values, uid and maxtimeflag. Callers fill a Builder, and its build() rejects a null uid or
 * maxtimeflag before passing the builder to the private constructor; the public constructor skips
 * that check. Instances are immutable, compare field by field, and cache their hash in the field
 * inherited from Message.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGreetingFlagRequest extends Message {

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_MAXTIMEFLAG = 0L;

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
  public final Long maxtimeflag;

  public UpdateGreetingFlagRequest(MobRequestBase baseinfo, Long uid, Long maxtimeflag) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.maxtimeflag = maxtimeflag;
  }

  /**
   * setBuilder carries over the unknown fields the builder collected, so tags other than 1 to 3
   * read off the wire survive a rebuild.
   */
  private UpdateGreetingFlagRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.maxtimeflag);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UpdateGreetingFlagRequest)) return false;
    UpdateGreetingFlagRequest o = (UpdateGreetingFlagRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(maxtimeflag, o.maxtimeflag);
  }

  @Override
  public int hashCode() {
    // Zero means the hash has not been computed yet, so a message whose hash really is zero is
    // rehashed on every call. With baseinfo null, uid 7 and maxtimeflag 3 the steps are 0, then
    // 0*37+7=7, then 7*37+3=262.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (maxtimeflag != null ? maxtimeflag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateGreetingFlagRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long maxtimeflag;

    public Builder() {
    }

    public Builder(UpdateGreetingFlagRequest message) {
      super(message);
      // A null source leaves an empty builder, the same as the no-argument constructor.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.maxtimeflag = message.maxtimeflag;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder maxtimeflag(Long maxtimeflag) {
      this.maxtimeflag = maxtimeflag;
      return this;
    }

    @Override
    public UpdateGreetingFlagRequest build() {
      // Throws IllegalStateException while uid or maxtimeflag is still null; baseinfo is optional
      // and may stay unset. The DEFAULT_ constants are not filled in here.
      checkRequiredFields();
      return new UpdateGreetingFlagRequest(this);
    }
  }
}
