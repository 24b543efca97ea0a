/*
 * Immutable Wire protobuf reply to a badge update that carries a REQUIRED int32 result code in
 * ret. It is built through its nested Builder, and build refuses a null ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateBadgeResponse extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);

  @ProtoField(tag=1, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer ret;

  public UpdateBadgeResponse(Integer ret)
  {
    this.ret = ret;
  }

  private UpdateBadgeResponse(Builder builder)
  {
    this(builder.ret);
    // Hands the builder to the base class so unknown fields and similar builder data carry over.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateBadgeResponse))
      return false;
    return equals(this.ret, ((UpdateBadgeResponse)object).ret);
  }

  public int hashCode()
  {
    // The hash is cached in the inherited field, with 0 meaning not computed. A null or zero ret
    // gives 0, which is just recomputed on each call.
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

  public static final class Builder extends Message.Builder<UpdateBadgeResponse>
  {
    public Integer ret;

    public Builder()
    {
    }

    public Builder(UpdateBadgeResponse response)
    {
      super(response);
      // With a null source the builder starts empty.
      if (response == null)
        return;
      this.ret = response.ret;
    }

    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }

    public UpdateBadgeResponse build()
    {
      // Throws while ret is still null.
      checkRequiredFields();
      return new UpdateBadgeResponse(this);
    }
  }
}
