/*
 * Carries an acknowledgement of one push as an immutable Wire protobuf message. It holds an
 * optional request header at tag 1 and three required unsigned 64-bit ids for the user, the push
 * and the push server. Only Builder.build checks the required ids; the public constructor takes
 * any values. equals and hashCode cover all four fields, and the hash is cached in the inherited
 * hashCode field.
 */
package com.sollezo.javaserver.cocopush.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckPushRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults for the ids; neither constructor applies them, so an id that is never set stays
   * null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_PUSHID = 0L;
  public static final Long DEFAULT_PUSHSERVER = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long pushid;

  @ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long pushserver;

  /**
   * Performs no required-field check, so null ids can reach a message made this way.
   */
  public AckPushRequest(MobRequestBase baseinfo, Long uid, Long pushid, Long pushserver) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.pushid = pushid;
    this.pushserver = pushserver;
  }

  private AckPushRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.pushid, builder.pushserver);
    // Runs after this(...) because Java requires the constructor call first; it hands the builder
    // to the base Message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckPushRequest)) return false;
    AckPushRequest other = (AckPushRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(pushid, other.pushid)
        && equals(pushserver, other.pushserver);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a hash that really is zero is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      // Example: baseinfo null, uid 5, pushid 7, pushserver 9 gives 0, then 5, then 5*37+7=192,
      // then 192*37+9=7113.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
      result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckPushRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long pushid;
    public Long pushserver;

    public Builder() {
    }

    public Builder(AckPushRequest message) {
      super(message);
      // A null message leaves every field null, so build fails until the three ids are set.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.pushid = message.pushid;
      this.pushserver = message.pushserver;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder pushid(Long pushid) {
      this.pushid = pushid;
      return this;
    }

    public Builder pushserver(Long pushserver) {
      this.pushserver = pushserver;
      return this;
    }

    @Override
    public AckPushRequest build() {
      // Fails while uid, pushid or pushserver is null; baseinfo may stay unset.
      checkRequiredFields();
      return new AckPushRequest(this);
    }
  }
}
