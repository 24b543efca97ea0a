/*
 * Wire message with a single required INT32 ret, built through its Builder, whose build() checks
 * that ret is set; equals and hashCode depend on ret alone.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckReceivedDelMessageResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * Default of 0 for ret. This class does not apply it, so an unset ret stays null.
   */
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer ret;
  
  public AckReceivedDelMessageResponse(Integer ret)
  {
    this.ret = ret;
  }
  
  private AckReceivedDelMessageResponse(Builder builder)
  {
    this(builder.ret);
    setBuilder(builder);
  }
  
  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AckReceivedDelMessageResponse)) {
      return false;
    }
    return equals(this.ret, ((AckReceivedDelMessageResponse)o).ret);
  }
  
  public int hashCode()
  {
    // The hash is ret's Integer hash, which is its value: ret=7 hashes to 7. ret=0 or null gives
    // 0, which leaves the cache at 0, so the hash is recomputed on each call.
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
    extends Message.Builder<AckReceivedDelMessageResponse>
  {
    public Integer ret;
    
    public Builder() {}
    
    public Builder(AckReceivedDelMessageResponse response)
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
    
    /**
     * Fails when ret is null, so a response cannot be built through the Builder without a result
     * code.
     */
    public AckReceivedDelMessageResponse build()
    {
      checkRequiredFields();
      return new AckReceivedDelMessageResponse(this);
    }
  }
}
