/*
 * Immutable Wire request carrying a uid, a repeated list of msgIds and an optional MobRequestBase
 * header. On the way in, the list passes through checkForNulls in the builder setter and through
 * immutableCopyOf in the constructor. Only uid is REQUIRED, so an empty or absent msgIds list
 * still passes build().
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

public final class AckGroupNearbyActionMessageRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final List<Long> DEFAULT_MSGIDS = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(label = REQUIRED, tag = 2, type = UINT64)
  public final Long uid;

  /**
   * REPEATED, so build() imposes no minimum length; each element is a UINT64 held as a signed
   * Long.
   */
  @ProtoField(label = REPEATED, tag = 3, type = UINT64)
  public final List<Long> msgIds;

  public AckGroupNearbyActionMessageRequest(MobRequestBase baseinfo, Long uid, List<Long> msgIds) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    // Both paths, through the builder or the public constructor, store the list via
    // immutableCopyOf.
    this.msgIds = immutableCopyOf(msgIds);
  }

  private AckGroupNearbyActionMessageRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.msgIds);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AckGroupNearbyActionMessageRequest)) return false;
    AckGroupNearbyActionMessageRequest other = (AckGroupNearbyActionMessageRequest) o;
    return equals(baseinfo, other.baseinfo)
        && equals(uid, other.uid)
        && equals(msgIds, other.msgIds);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // A null list adds 1, the same as an empty list's own hash. With baseinfo null, uid 1 and
      // msgIds [4], the list hash is 31+4 = 35, and the result goes 0, then 1, then 1*37+35 = 72.
      result = result * 37 + (msgIds != null ? msgIds.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AckGroupNearbyActionMessageRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public List<Long> msgIds;

    public Builder() {
    }

    public Builder(AckGroupNearbyActionMessageRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      // The list goes through copyOf, while the other fields are assigned as they are.
      this.msgIds = copyOf(message.msgIds);
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder msgIds(List<Long> msgIds) {
      // checkForNulls vets the list here; assigning the public msgIds field directly skips that
      // check.
      this.msgIds = checkForNulls(msgIds);
      return this;
    }

    @Override
    public AckGroupNearbyActionMessageRequest build() {
      checkRequiredFields();
      return new AckGroupNearbyActionMessageRequest(this);
    }
  }
}
