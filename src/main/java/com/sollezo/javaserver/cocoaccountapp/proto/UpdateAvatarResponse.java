/*
 * Immutable Wire protobuf reply to an avatar update that holds one REQUIRED int32 result code in
 * ret. It is built through its nested Builder, whose build call rejects a missing ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateAvatarResponse extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);

  @ProtoField(tag=1, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer ret;

  public UpdateAvatarResponse(Integer ret)
  {
    this.ret = ret;
  }

  private UpdateAvatarResponse(Builder builder)
  {
    this(builder.ret);
    // Lets the Wire base class keep what it takes from the builder, such as unknown fields.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateAvatarResponse))
      return false;
    return equals(this.ret, ((UpdateAvatarResponse)object).ret);
  }

  public int hashCode()
  {
    // The result is cached in the inherited hashCode field, where 0 means not computed. A ret of
    // null or 0 hashes to 0, so it is simply recomputed on each call.
    int result = this.hashCode;
    if (result == 0)
    {
      result = 0;
      if (this.ret != null)
        result = this.ret.hashCode();
      this.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpdateAvatarResponse>
  {
    public Integer ret;

    public Builder()
    {
    }

    public Builder(UpdateAvatarResponse response)
    {
      super(response);
      // A null source yields an empty builder.
      if (response == null)
        return;
      this.ret = response.ret;
    }

    public UpdateAvatarResponse build()
    {
      // Throws while ret is null, so an unset result code never reaches a built reply.
      checkRequiredFields();
      return new UpdateAvatarResponse(this);
    }

    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
  }
}
