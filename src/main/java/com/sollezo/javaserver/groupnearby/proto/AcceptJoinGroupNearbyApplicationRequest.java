/*
 * Immutable Wire request naming a uid, a gid and a requestUid, plus an optional MobRequestBase
 * header. Builder collects the values and build() enforces the three REQUIRED fields. The private
 * constructor then copies the values and the builder's unknown fields into the final message. Two
 * messages are equal when all four declared fields match, with null matching null.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AcceptJoinGroupNearbyApplicationRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_GID = 0L;
  public static final Long DEFAULT_REQUESTUID = 0L;

  /**
   * With no label this field is optional, and build() does not check it.
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(label = REQUIRED, tag = 2, type = UINT64)
  public final Long uid;

  @ProtoField(label = REQUIRED, tag = 3, type = UINT64)
  public final Long gid;

  /**
   * Third REQUIRED UINT64 field. Like uid and gid it is a signed Long in Java, so values past
   * 2^63-1 appear negative.
   */
  @ProtoField(label = REQUIRED, tag = 4, type = UINT64)
  public final Long requestUid;

  /**
   * Direct construction bypasses the REQUIRED check, so null ids can reach a message this way.
   */
  public AcceptJoinGroupNearbyApplicationRequest(MobRequestBase baseinfo, Long uid, Long gid, Long requestUid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gid = gid;
    this.requestUid = requestUid;
  }

  private AcceptJoinGroupNearbyApplicationRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gid, builder.requestUid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AcceptJoinGroupNearbyApplicationRequest)) return false;
    AcceptJoinGroupNearbyApplicationRequest other = (AcceptJoinGroupNearbyApplicationRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(gid, other.gid)
        && equals(requestUid, other.requestUid);
  }

  @Override
  public int hashCode() {
    // Cached after first use. With baseinfo null, uid 5, gid 0 and requestUid 2, the result goes
    // 0, then 5, then 5*37+0 = 185, then 185*37+2 = 6847.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (requestUid != null ? requestUid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AcceptJoinGroupNearbyApplicationRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long gid;
    public Long requestUid;

    public Builder() {
    }

    /**
     * Starts from an existing message so single fields can be changed; a null message gives an
     * empty builder.
     */
    public Builder(AcceptJoinGroupNearbyApplicationRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gid = message.gid;
      this.requestUid = message.requestUid;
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

    public Builder requestUid(Long requestUid) {
      this.requestUid = requestUid;
      return this;
    }

    @Override
    public AcceptJoinGroupNearbyApplicationRequest build() {
      // Throws if uid, gid or requestUid is null.
      checkRequiredFields();
      return new AcceptJoinGroupNearbyApplicationRequest(this);
    }
  }
}
