/*
 * Immutable Wire protobuf message that sets a user's badge count as an int32, with a nested
 * Builder. The Builder collects baseinfo, uid and badge, and build checks that uid and badge are
 * present before the private constructor copies them. The baseinfo field may stay null. Equality
 * and the cached hash cover all three fields in the same order.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateBadgeRequest extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_BADGE = Integer.valueOf(0);
  /**
   * These defaults are not applied by either constructor, so unset fields remain null.
   */
  public static final Long DEFAULT_UID = Long.valueOf(0L);

  /**
   * This field is declared first, but its tag 3 fixes its place in the protobuf schema;
   * declaration order has no effect on the wire.
   */
  @ProtoField(tag=3, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer badge;

  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;

  /**
   * This uint64 is held in a signed Long, so values above Long.MAX_VALUE read as negative.
   */
  @ProtoField(tag=2, label=Message.Label.REQUIRED, type=Message.Datatype.UINT64)
  public final Long uid;

  public UpdateBadgeRequest(MobRequestBase baseinfo, Long uid, Integer badge)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.badge = badge;
  }

  private UpdateBadgeRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.badge);
    // Lets the Wire base class keep data from the builder, such as unknown fields.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateBadgeRequest))
      return false;
    UpdateBadgeRequest request = (UpdateBadgeRequest)object;
    return (equals(this.baseinfo, request.baseinfo)) && (equals(this.uid, request.uid)) && (equals(this.badge, request.badge));
  }

  public int hashCode()
  {
    // The result is cached, and 0 means not yet computed. Example: baseinfo null, uid 2 and badge
    // 3 give 0, then 2, then 2*37+3 = 77.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.badge != null ? this.badge.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateBadgeRequest>
  {
    public Integer badge;
    public MobRequestBase baseinfo;
    public Long uid;

    public Builder()
    {
    }

    public Builder(UpdateBadgeRequest request)
    {
      super(request);
      // A null source leaves every field unset.
      if (request == null)
        return;
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.badge = request.badge;
    }

    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder badge(Integer badge)
    {
      this.badge = badge;
      return this;
    }

    public UpdateBadgeRequest build()
    {
      // Throws if uid or badge is null; baseinfo is optional.
      checkRequiredFields();
      return new UpdateBadgeRequest(this);
    }

    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
