/*
 * Wire message carrying one required INT32 ret, with the same shape as
 * AckReceivedDelMessageResponse. Its Builder enforces that ret is set, and equals and hashCode
 * depend on ret alone.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckReceivedDelOffMessageListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  /**
   * Declared REQUIRED, but the public constructor accepts null; only Builder.build() checks that
   * it is present.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer ret;
  
  public AckReceivedDelOffMessageListResponse(Integer ret)
  {
    this.ret = ret;
  }
  
  private AckReceivedDelOffMessageListResponse(Builder builder)
  {
    this(builder.ret);
    setBuilder(builder);
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AckReceivedDelOffMessageListResponse)) {
      return false;
    }
    return equals(this.ret, ((AckReceivedDelOffMessageListResponse)o).ret);
  }
  
  public int hashCode()
  {
    // The cached hash equals ret's value: ret=504 hashes to 504. ret of 0 or null leaves the cache
    // at 0, forcing a recompute on each call.
    int cached = this.hashCode;
    int result = cached;
    if (cached == 0)
    {
      if (this.ret != null) {
        result = this.ret.hashCode();
      } else {
        result = 0;
      }
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<AckReceivedDelOffMessageListResponse>
  {
    public Integer ret;
    
    public Builder() {}
    
    /**
     * Copies ret from an existing response so it can be changed and rebuilt. A null response
     * leaves ret null.
     */
    public Builder(AckReceivedDelOffMessageListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
    
    public AckReceivedDelOffMessageListResponse build()
    {
      checkRequiredFields();
      return new AckReceivedDelOffMessageListResponse(this);
    }
  }
}
