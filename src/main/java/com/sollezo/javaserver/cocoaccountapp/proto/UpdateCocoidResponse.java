/*
 * Immutable Wire protobuf reply to a cocoid update holding one REQUIRED int32 result code in ret.
 * It is built through its nested Builder, and build refuses a null ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateCocoidResponse extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);

  @ProtoField(tag=1, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer ret;

  public UpdateCocoidResponse(Integer ret)
  {
    this.ret = ret;
  }

  private UpdateCocoidResponse(Builder builder)
  {
    this(builder.ret);
    // Lets the Wire base class keep builder data such as unknown fields.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateCocoidResponse))
      return false;
    return equals(this.ret, ((UpdateCocoidResponse)object).ret);
  }

  public int hashCode()
  {
    // The hash is cached in the inherited field, with 0 meaning not computed. A null or zero ret
    // hashes to 0 and is recomputed on every call.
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

  public static final class Builder extends Message.Builder<UpdateCocoidResponse>
  {
    public Integer ret;

    public Builder()
    {
    }

    public Builder(UpdateCocoidResponse response)
    {
      super(response);
      // A null source starts the builder empty.
      if (response == null)
        return;
      this.ret = response.ret;
    }

    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }

    public UpdateCocoidResponse build()
    {
      // Throws while ret is still null.
      checkRequiredFields();
      return new UpdateCocoidResponse(this);
    }
  }
}
