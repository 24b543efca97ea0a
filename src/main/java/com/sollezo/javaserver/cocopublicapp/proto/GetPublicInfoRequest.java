/*
 * Immutable protocol-buffer request with optional request metadata and two required uint64 ids,
 * one for the user and one for the account being looked up. The nested Builder collects the
 * values, and build() checks that both ids are set before the private constructor stores them and
 * attaches the builder's remaining state. Equality compares all three fields, and the hash
 * combines them in declaration order.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 获取公众号信息
 */
public final class GetPublicInfoRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  /**
   * Defaults for the id fields; the constructors store whatever they are given, so an unset id
   * stays null rather than taking this value.
   */
  public static final Long DEFAULT_PID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
  public final Long uid;

  @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
  public final Long pid;

  public GetPublicInfoRequest(MobRequestBase baseinfo, Long uid, Long pid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.pid = pid;
  }

  private GetPublicInfoRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.pid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof GetPublicInfoRequest)) return false;
    GetPublicInfoRequest o = (GetPublicInfoRequest) obj;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(pid, o.pid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // Fields fold in order as result*37 + hash: baseinfo null, uid 7 and pid 9 give 0, then 7,
      // then 7*37+9 = 268.
      result = result * 37 + (pid != null ? pid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetPublicInfoRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long pid;

    public Builder() {
    }

    public Builder(GetPublicInfoRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.pid = message.pid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder pid(Long pid) {
      this.pid = pid;
      return this;
    }

    @Override
    public GetPublicInfoRequest build() {
      checkRequiredFields();
      return new GetPublicInfoRequest(this);
    }
  }
}
