/*
 * Asks for the details of one nearby group. It names the requesting user uid and the group gid,
 * both required, and may carry an optional request header. Values go into a Builder. build fails
 * unless uid and gid are set, then the private constructor copies the three fields and setBuilder
 * keeps unknown wire data. The message is immutable, and equals and hashCode cover all three
 * fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 获取群信息
 */
public final class GetGroupNearbyInfoRequest extends Message {
  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_GID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
  public final Long uid;

  /**
   * These ids are unsigned 64-bit on the wire but held in a signed Long. An id above
   * Long.MAX_VALUE therefore reads back as a negative number; the same holds for uid.
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
  public final Long gid;

  public GetGroupNearbyInfoRequest(MobRequestBase baseinfo, Long uid, Long gid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gid = gid;
  }

  private GetGroupNearbyInfoRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GetGroupNearbyInfoRequest)) return false;
    GetGroupNearbyInfoRequest other = (GetGroupNearbyInfoRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(gid, other.gid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is built once and then reused. With baseinfo null, uid 1 and gid 2, the result is
    // (0*37+1)*37+2 = 39, which is stored for later calls.
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetGroupNearbyInfoRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long gid;

    public Builder() {
    }

    public Builder(GetGroupNearbyInfoRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gid = message.gid;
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

    @Override
    public GetGroupNearbyInfoRequest build() {
      checkRequiredFields();
      return new GetGroupNearbyInfoRequest(this);
    }
  }
}
