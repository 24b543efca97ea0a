/*
 * Immutable Wire protobuf reply to a birthday update with a single REQUIRED int32 result code in
 * ret. It is produced by its nested Builder, whose build call rejects a missing ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateBirthdayResponse extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);

  @ProtoField(tag=1, label=Message.Label.REQUIRED, type=Message.Datatype.INT32)
  public final Integer ret;

  public UpdateBirthdayResponse(Integer ret)
  {
    this.ret = ret;
  }

  private UpdateBirthdayResponse(Builder builder)
  {
    this(builder.ret);
    // Lets the base class keep what it takes from the builder, such as unknown fields.
    setBuilder(builder);
  }

  public boolean equals(Object object)
  {
    if (object == this)
      return true;
    if (!(object instanceof UpdateBirthdayResponse))
      return false;
    return equals(this.ret, ((UpdateBirthdayResponse)object).ret);
  }

  public int hashCode()
  {
    // The hash is cached, and 0 means not computed. A null or zero ret hashes to 0 and is
    // therefore recomputed each time, with the same answer.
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

  public static final class Builder extends Message.Builder<UpdateBirthdayResponse>
  {
    public Integer ret;

    public Builder()
    {
    }

    public Builder(UpdateBirthdayResponse response)
    {
      super(response);
      // A null source yields an empty builder.
      if (response == null)
        return;
      this.ret = response.ret;
    }

    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }

    public UpdateBirthdayResponse build()
    {
      // Throws while ret is null.
      checkRequiredFields();
      return new UpdateBirthdayResponse(this);
    }
  }
}
