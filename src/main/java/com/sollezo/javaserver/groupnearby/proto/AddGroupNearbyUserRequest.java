/*
 * Immutable Wire request with a uid, a gid, a repeated memberUids list and an optional
 * MobRequestBase header. Builder gathers the values, with memberUids passing checkForNulls on the
 * way in. build() requires uid and gid, then the private constructor runs memberUids through
 * immutableCopyOf and attaches the unknown fields. equals compares the four declared fields in
 * order.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AddGroupNearbyUserRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_GID = 0L;
  public static final List<Long> DEFAULT_MEMBERUIDS = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(label = REQUIRED, tag = 2, type = UINT64)
  public final Long uid;

  @ProtoField(label = REQUIRED, tag = 3, type = UINT64)
  public final Long gid;

  /**
   * REPEATED, so no element count is enforced and an empty list is valid. Elements are UINT64
   * values stored as signed Longs.
   */
  @ProtoField(label = REPEATED, tag = 4, type = UINT64)
  public final List<Long> memberUids;

  /**
   * No REQUIRED check happens here, so uid or gid may be null.
   */
  public AddGroupNearbyUserRequest(MobRequestBase baseinfo, Long uid, Long gid, List<Long> memberUids) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.gid = gid;
    this.memberUids = immutableCopyOf(memberUids);
  }

  private AddGroupNearbyUserRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.gid, builder.memberUids);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AddGroupNearbyUserRequest)) return false;
    AddGroupNearbyUserRequest other = (AddGroupNearbyUserRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(gid, other.gid)
        && equals(memberUids, other.memberUids);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      // A null list contributes 1, the same as an empty list's hash. With baseinfo null, uid 2,
      // gid 3 and memberUids [7, 8], the list hash is (31+7)*31+8 = 1186. The result then goes 2,
      // then 2*37+3 = 77, then 77*37+1186 = 4035.
      result = result * 37 + (memberUids != null ? memberUids.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddGroupNearbyUserRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long gid;
    public List<Long> memberUids;

    public Builder() {
    }

    public Builder(AddGroupNearbyUserRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.gid = message.gid;
      // Only the list goes through copyOf; the scalar fields are assigned directly.
      this.memberUids = copyOf(message.memberUids);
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

    public Builder memberUids(List<Long> memberUids) {
      // Assigning the public memberUids field directly skips checkForNulls.
      this.memberUids = checkForNulls(memberUids);
      return this;
    }

    @Override
    public AddGroupNearbyUserRequest build() {
      // Throws on a null uid or gid; memberUids is not checked because it is not REQUIRED.
      checkRequiredFields();
      return new AddGroupNearbyUserRequest(this);
    }
  }
}
