/*
 * Immutable Wire protobuf message that asks for a user's avatar URL to be changed, with a nested
 * Builder. Callers fill the Builder and call build. That call checks the REQUIRED uid and
 * avatarUrl, then hands the builder to the private constructor, which copies the values in. The
 * baseinfo field is optional and may stay null. Equality and the cached hash both cover all three
 * fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateAvatarRequest extends Message
{
  public static final String DEFAULT_AVATARURL = "";
  private static final long serialVersionUID = 0L;
  /**
   * These defaults sit beside the fields, but neither constructor substitutes them, so an unset
   * field stays null.
   */
  public static final Long DEFAULT_UID = Long.valueOf(0L);

  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;

  /**
   * Tag 2 is a protobuf uint64 held in a signed Long, so values above Long.MAX_VALUE show up here
   * as negative.
   */
  @ProtoField(tag=2, label=Message.Label.REQUIRED, type=Message.Datatype.UINT64)
  public final Long uid;

  @ProtoField(tag=3, label=Message.Label.REQUIRED, type=Message.Datatype.STRING)
  public final String avatarUrl;

  public UpdateAvatarRequest(MobRequestBase baseinfo, Long uid, String avatarUrl)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.avatarUrl = avatarUrl;
  }

  private UpdateAvatarRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.avatarUrl);
    // Passes the builder to the Wire base class, so whatever it keeps from the builder, such as
    // unknown fields, stays with this message.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateAvatarRequest))
      return false;
    UpdateAvatarRequest request = (UpdateAvatarRequest)object;
    return (equals(this.baseinfo, request.baseinfo)) && (equals(this.uid, request.uid)) && (equals(this.avatarUrl, request.avatarUrl));
  }

  public int hashCode()
  {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed.
    // Example: baseinfo null, uid 5 and avatarUrl null give 0, then 0*37+5 = 5, then 5*37+0 = 185.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.avatarUrl != null ? this.avatarUrl.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateAvatarRequest>
  {
    public String avatarUrl;
    public MobRequestBase baseinfo;
    public Long uid;

    public Builder()
    {
    }

    public Builder(UpdateAvatarRequest request)
    {
      super(request);
      // A null source leaves an empty builder rather than failing.
      if (request == null)
        return;
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.avatarUrl = request.avatarUrl;
    }

    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder avatarUrl(String avatarUrl)
    {
      this.avatarUrl = avatarUrl;
      return this;
    }

    public UpdateAvatarRequest build()
    {
      // Fails while uid or avatarUrl is still null; a missing baseinfo is accepted.
      checkRequiredFields();
      return new UpdateAvatarRequest(this);
    }

    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
